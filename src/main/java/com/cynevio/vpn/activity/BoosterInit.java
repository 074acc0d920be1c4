/*
 * Asks the system to kill the background processes of every installed package except this app,
 * then shows, as one line of text, how many requests it made and the memory still available. The
 * count is of kill requests, not of processes confirmed stopped. All of it runs once in onCreate,
 * on the main thread.
 */
package com.cynevio.vpn.activity;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.cynevio.vpn.R;
import com.cynevio.vpn.utils.TrafficFormatter;

public class BoosterInit extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        int stopped = 0;
        for (ApplicationInfo app : getPackageManager().getInstalledApplications(0)) {
            if (!app.packageName.equals(getPackageName())) {
                activityManager.killBackgroundProcesses(app.packageName);
                stopped++;
            }
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memory);
        TextView result = new TextView(this);
        result.setPadding(32, 32, 32, 32);
        // With si false the sizes are 1024-based, e.g. 536870912 free bytes show as "512.0 MiB".
        result.setText(getString(R.string.boost_result, stopped, TrafficFormatter.formatBytes(memory.availMem, false)));
        setContentView(result);
    }
}
