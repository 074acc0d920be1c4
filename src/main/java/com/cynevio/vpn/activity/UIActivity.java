/*
 * Base screen for the VPN app: subclasses supply the backend calls (state check, connect,
 * disconnect, current server, remaining traffic, server chooser), and this class owns the main
 * layout and drives its views from them. onCreate inflates the layout, lets ButterKnife bind the
 * annotated views, then calls setupBackend and setupViews in that order. While a session runs, a
 * main-thread Handler re-runs trafficUpdater every ten seconds, refreshing the connect button,
 * progress bar, traffic labels and server label from the Hydra SDK state. onResume starts that
 * loop when checkVpnState reports a running session, and onPause stops it.
 */
package com.cynevio.vpn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.anchorfree.hydrasdk.api.response.RemainingTraffic;
import com.anchorfree.hydrasdk.vpnservice.VPNState;
import com.anchorfree.hydrasdk.callbacks.Callback;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.cynevio.vpn.Privacy_Policy;
import com.cynevio.vpn.R;
import com.cynevio.vpn.utils.TrafficFormatter;
import com.cynevio.vpn.activity.SpeedTest.SpeedTest;

public abstract class UIActivity extends AppCompatActivity{

        protected static final String TAG = MainActivity.class.getSimpleName();
        protected Toolbar toolbar;

        ViewFlipper boostFlipper, browserFlipper;

        TextView trafficStats;
        TextView trafficStats2;
        TextView currentServerBtn;
        Button connectBtnTextView;
        ProgressBar conProgressBar;
        ImageView backgroundImage;

        /**
         * Parallel arrays: the code at index i is shown as the name at the same index, so both
         * must keep the same length and order; e.g. "jp" sits at index 3 and maps to "Japan", "de"
         * at index 20 maps to "Germany".
         */
        String[] serverCodes = new String[]{"no", "ru", "in", "jp", "dk", "mx", "it", "fr", "ua", "es", "br", "se", "sg", "au", "cz", "gb", "ie", "tr", "nl", "ca", "de", "hk", "id", "us", "ch", "ar", "ro"};
        String[] serverNames = new String[]{"Norway", "Russia", "India", "Japan", "Denmark", "Mexico", "Italy", "France", "Ukraine", "Spain", "Brazil", "Sweden", "Singapore", "Australia", "Czechia", "UK", "Ireland", "Turkey", "Netherlands", "Canada", "Germany", "Hong Kong", "Indonesia", "USA", "Switzerland", "Argentina", "Romania"};




        /**
         * Self-rescheduling poll: each run refreshes the UI, asks the subclass for remaining
         * traffic, then posts itself again 10,000 ms later on the same handler, so it repeats
         * until stopTrafficPolling removes it.
         */
        final Runnable trafficUpdater = new Runnable() {
            @Override public void run() {
                refreshConnectionState();
                updateRemainingTraffic();
                handler.postDelayed(this, 10_000);
            }
        };

    /**
     * True only when an active network exists and reports itself connected; getActiveNetworkInfo
     * returns null when there is no default network, which the first check guards.
     */
    private  boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);

        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected());
    }


    /**
     * Reports through the callback whether a VPN session is running; onConnectBtnClick and
     * onResume both branch on that Boolean.
     */
    protected abstract void checkVpnState(@NonNull Callback<Boolean> callback);

        /**
         * Bound to the main looper, so trafficUpdater and everything it calls touch views on the
         * UI thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        protected abstract void onConnected();

        protected abstract void onDisconnected();

        /**
         * Called once from onCreate, before setupViews, with the backend base URL and carrier id.
         */
        protected abstract void setupBackend(@NonNull String baseUrl, @NonNull String carrierId);

        protected abstract void showCurrentServer(@NonNull Callback<String> callback);

        protected abstract void updateRemainingTraffic();

        protected abstract void openServerChooser();

        protected abstract void setupViews();
        /**
         * Takes a View so it can serve as a click handler; the argument is not used.
         */
        public void booster(View view)
        {
            Intent boosterIntent=new Intent(UIActivity.this,BoosterInit.class);
            startActivity(boosterIntent);
        }
        public void browser(View view)
        {
            Intent intent=new Intent(UIActivity.this,BrowserActivity.class);
            startActivity(intent);
        }

        protected void hideProgress() {
            conProgressBar.setVisibility(View.GONE);
        }

        protected void showProgress() {
            conProgressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Removing any pending run before posting keeps at most one copy of trafficUpdater queued,
         * so calling this again (e.g. on every onResume) does not double the poll rate.
         */
        protected void startTrafficPolling() {
            stopTrafficPolling();
            handler.post(trafficUpdater);
        }

        /**
         * Cancels the pending poll, then refreshes once so the views show the state at the moment
         * polling stops.
         */
        protected void stopTrafficPolling() {
            handler.removeCallbacks(trafficUpdater);
            refreshConnectionState();
        }

        /**
         * Both queries are asynchronous; a failed state query is ignored and leaves the button and
         * progress bar as they were.
         */
        protected void refreshConnectionState() {
            HydraSdk.getVpnState(new Callback<VPNState>() {
                @Override
                public void failure(@NonNull HydraException error) {}

                @Override
                public void success(@NonNull VPNState connectionState) {
                    // INVISIBLE rather than GONE keeps the traffic labels' space in the layout in
                    // every state other than CONNECTED.
                    trafficStats.setVisibility(connectionState == VPNState.CONNECTED ? View.VISIBLE : View.INVISIBLE);
                    trafficStats2.setVisibility(connectionState == VPNState.CONNECTED ? View.VISIBLE : View.INVISIBLE);

                    switch (connectionState) {
                        case IDLE:
                            connectBtnTextView.setEnabled(true);
                            connectBtnTextView.setBackground(getResources().getDrawable(R.drawable.start));


                            break;
                        // The three connecting phases share one branch: button disabled and
                        // spinner shown until the state moves on.
                        case CONNECTING_CREDENTIALS:
                        case CONNECTING_PERMISSIONS:
                        case CONNECTING_VPN:
                            connectBtnTextView.setEnabled(false);
                            showProgress();
                            Log.i("kmkkk", "success: ");
                            break;
                        // Connected: button re-enabled with the stop drawable, background and
                        // toolbar turned white, the animated cloud loaded by Glide into the
                        // background image, spinner hidden.
                        case CONNECTED:

                            connectBtnTextView.setEnabled(true);

                            backgroundImage.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            toolbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            Glide.with(UIActivity.this).load(R.drawable.gifmaincloud).into(backgroundImage);

                            connectBtnTextView.setBackground(getResources().getDrawable(R.drawable.stop));


                            hideProgress();

                            break;
                        // While paused the button is disabled and the spinner's visibility is left
                        // unchanged.
                        case PAUSED:
                            connectBtnTextView.setEnabled(false);

                            Log.i("kmkkk", "pause: ");
                            break;
                    }
                }
            });
            // Server label: an empty code shows "Best Location", a known code is mapped through
            // serverCodes/serverNames, any other code is shown as received, and a failure falls
            // back to the optimal_server string.
            showCurrentServer(new Callback<String>() {
                @Override
                public void failure(@NonNull HydraException error) {
                    currentServerBtn.setText(R.string.optimal_server);
                }

                @Override
                public void success(@NonNull final String sessionInfo) {
                    // Posted through runOnUiThread so the label and icon change on the UI thread
                    // whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Drawable dr = getResources().getDrawable(R.drawable.loc);
                            // setCompoundDrawables draws with the bounds already set on the
                            // drawable, so the icon is given an explicit 50 by 50 pixel box here.
                            dr.setBounds(0, 0, 50, 50);
                            if (sessionInfo.equals("")) {
                                currentServerBtn.setCompoundDrawables(dr, null, null, null);

                                currentServerBtn.setText("Best Location");
                            } else {
                                if (sessionInfo != null) {
                                    boolean isServerFound = false;
                                    // Linear scan over all 27 codes; the codes are distinct, so at
                                    // most one match sets the text and flips isServerFound.
                                    for (int i = 0; i < serverCodes.length; i++) {
                                        if (sessionInfo.equals(serverCodes[i])) {
                                            currentServerBtn.setText(serverNames[i]);
                                            isServerFound = true;
                                        }
                                    }
                                    if (!isServerFound) {
                                        currentServerBtn.setText(sessionInfo);
                                    }

                                    currentServerBtn.setCompoundDrawables(dr, null, null, null);

                                }
                            }

                        }
                    });
                }
            });
            if (!isNetworkConnected())
            {
                onConnected();
                hideProgress();
            }
        }





        protected void showToast(@NonNull String message) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }

        /**
         * Formats both byte counts with TrafficFormatter and fills them into the traffic_stats and
         * traffic_stats2 format strings; the suppression silences lint's format-argument check on
         * those resources.
         */
        @SuppressLint("StringFormatMatches")
        protected void updateTrafficStats(long bytesUsed, long bytesLimit) {
            String usedMb = TrafficFormatter.formatBytes(bytesUsed, false);
            String limitMb =  TrafficFormatter.formatBytes(bytesLimit, false);
            trafficStats.setText(getResources().getString(R.string.traffic_stats, usedMb));
            trafficStats2.setText(getResources().getString(R.string.traffic_stats2, limitMb));
        }

        protected void showRemainingTraffic(@NonNull RemainingTraffic remainingTraffic) {
            if (!remainingTraffic.isUnlimited()) {
                String usedMb = TrafficFormatter.toMegabytes(remainingTraffic.getTrafficUsed()) + "Mb";
                String limitMb =  TrafficFormatter.toMegabytes(remainingTraffic.getTrafficLimit()) + "Mb";

            }
        }

        /**
         * Failures of the state check are ignored. When it reports true, onConnected runs and the
         * background and toolbar turn grey with the check animation; otherwise onDisconnected
         * runs.
         */
        public void onConnectBtnClick(View view) {
            checkVpnState(new Callback<Boolean>() {
                @Override
                public void failure(@NonNull HydraException error) {}

                @Override
                public void success(@NonNull Boolean isVPNStarted) {
                    // toggle vpn state
                    if (isVPNStarted) {
                        onConnected();

                            backgroundImage.setBackgroundColor(Color.parseColor("#676d70"));
                            toolbar.setBackgroundColor(Color.parseColor("#676d70"));
                            Glide.with(UIActivity.this).load(R.drawable.checkgif).into(backgroundImage);


                    } else {
                        onDisconnected();
                    }
                }
            });
        }

        public void onServerChooserClick(View view) {

            openServerChooser();
        }

        @Override protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The full-screen flag is set on the window before the content view is inflated.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LinearLayout textLayout = findViewById(R.id.textlayout);

            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            task.isSuccessful();
                        }

                    });

            // Views are bound after setContentView; the generated ButterKnife binding looks them
            // up in the inflated layout and throws if a required id is absent.
            setContentView(R.layout.activity_main);
            boostFlipper = findViewById(R.id.viewflipperboost);
            browserFlipper= findViewById(R.id.viewflipperbrowser);
            backgroundImage = findViewById(R.id.imageView);



            ButterKnife.bind(this);
            Log.i("kmkk", "oncreateui: ");

            setupBackend("https://backend.northghost.com/", "YOUR_CARRIER_ID");
            setupViews();
            // Both flippers start cycling their children and are made visible only after
            // setupViews has run.
            boostFlipper.startFlipping();
            boostFlipper.setVisibility(View.VISIBLE);
            browserFlipper.startFlipping();
            browserFlipper.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.main_menu, menu);
            return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            Intent activity;

            // Handled items return true to consume the event, anything else falls through to the
            // superclass; "rate us" builds a store-details URI from this app's own package name.
            switch (id){
                case R.id.speedtest:
                    activity = new Intent(this, SpeedTest.class);
                    startActivity(activity);
                    return true;
                case R.id.rateus:
                    activity = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(activity);
                    return true;
                case R.id.privacypolicy:
                    activity = new Intent(this, Privacy_Policy.class);
                    startActivity(activity);
                    return true;
            }

            return super.onOptionsItemSelected(item);
        }



        @Override
        protected void onPause() {
            super.onPause();
            // Stops the ten-second loop while the screen is not in the foreground and triggers one
            // final refresh.
            stopTrafficPolling();
        }

        @Override
        protected void onResume() {
            super.onResume();
            Log.i("kmkk", "onresume: ");
            // Polling restarts only when a session is running; with no session the loop stays off.
            checkVpnState(new Callback<Boolean>() {
                @Override
                public void failure(@NonNull HydraException error) {}

                @Override
                public void success(@NonNull Boolean isVPNStarted) {
                    if (isVPNStarted) {
                        startTrafficPolling();
                    }
                }
            });
        }

}
