/*
 * Times one full download of a configurable URL and shows the speed in Mbit/s and the amount
 * downloaded. The URL comes from the "speed_test_url" preference and falls back to a string
 * resource. The download runs on a new thread. The finished text is posted back with
 * runOnUiThread, because only the UI thread may change the view.
 */
package com.cynevio.vpn.activity.SpeedTest;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.cynevio.vpn.R;
import com.cynevio.vpn.utils.TrafficFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SpeedTest extends AppCompatActivity {

    TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        result = new TextView(this);
        result.setPadding(32, 32, 32, 32);
        result.setText(R.string.speed_testing);
        setContentView(result);
        final String url = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("speed_test_url", getString(R.string.speed_test_url));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text;
                try {
                    // The clock starts before the connection opens, so connect time counts against
                    // the speed.
                    long start = System.nanoTime();
                    long bytes = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = new URL(url).openStream()) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            bytes += n;
                        }
                    }
                    double seconds = (System.nanoTime() - start) / 1e9;
                    // Speed is bits over seconds over a million: 3145728 bytes in 0.5 s gives
                    // 25165824 bits, which is 50.33 Mbit/s.
                    text = getString(R.string.speed_result, bytes * 8 / seconds / 1e6, TrafficFormatter.formatBytes(bytes, false));
                } catch (IOException e) {
                    // e.toString() keeps the exception class, e.g. "java.net.ConnectException" for
                    // a refused port.
                    text = getString(R.string.speed_failed, e.toString());
                }
                // text is assigned in both the try and the catch, so it is not effectively final.
                // The inner Runnable needs this final copy.
                final String shown = text;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        result.setText(shown);
                    }
                });
            }
        }).start();
    }
}
