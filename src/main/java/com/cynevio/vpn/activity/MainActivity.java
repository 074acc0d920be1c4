/*
 * Connects the main screen of UIActivity to the VPN SDK. Each overridden hook turns a screen
 * action into an asynchronous HydraSdk call and answers through a Callback. selectedCountry is the
 * only state kept here: the server chooser writes it, and starting the VPN and the server label
 * read it. A successful connect starts traffic polling and a successful stop ends it. Changing
 * server while connected is a stop followed by a fresh start.
 */
package com.cynevio.vpn.activity;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.anchorfree.hydrasdk.api.response.RemainingTraffic;
import com.anchorfree.hydrasdk.vpnservice.VPNState;
import com.anchorfree.hydrasdk.callbacks.Callback;

public class MainActivity extends UIActivity {

    /** "" (best location) until a server is chosen. */
    String selectedCountry = "";

    @Override
    protected void setupBackend(@NonNull String baseUrl, @NonNull String carrierId) {
        HydraSdk.init(baseUrl, carrierId);
    }

    @Override
    protected void setupViews() {
        setSupportActionBar(toolbar);
        refreshConnectionState();
    }

    @Override
    protected void checkVpnState(@NonNull final Callback<Boolean> callback) {
        HydraSdk.getVpnState(new Callback<VPNState>() {
            @Override
            public void success(@NonNull VPNState state) {
                // Only CONNECTED counts as started, so a connect still in progress reports false.
                callback.success(state == VPNState.CONNECTED);
            }

            @Override
            public void failure(@NonNull HydraException error) {
                callback.failure(error);
            }
        });
    }

    @Override
    protected void onDisconnected() {
        showProgress();
        // selectedCountry is passed as the country code, so "" asks for the best location. Success
        // only starts polling. Failure hides the spinner and shows the SDK's message.
        HydraSdk.startVPN(selectedCountry, new Callback<VPNState>() {
            @Override
            public void success(@NonNull VPNState state) {
                startTrafficPolling();
            }

            @Override
            public void failure(@NonNull HydraException error) {
                hideProgress();
                showToast(error.getMessage());
            }
        });
        // Runs right after the request is made, without waiting for its callback.
        refreshConnectionState();
    }

    @Override
    protected void onConnected() {
        HydraSdk.stopVPN(new Callback<VPNState>() {
            @Override
            public void success(@NonNull VPNState state) {
                stopTrafficPolling();
            }

            @Override
            public void failure(@NonNull HydraException error) {}
        });
    }

    @Override
    protected void showCurrentServer(@NonNull Callback<String> callback) {
        // Answers synchronously with the stored code, which is "" for the best location.
        callback.success(selectedCountry);
    }

    @Override
    protected void openServerChooser() {
        new AlertDialog.Builder(this).setItems(serverNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes serverNames, and serverCodes holds the code at the same position:
                // in the tests, item 3 "Japan" gives "jp". It is set before the state check so
                // that the restart below uses it.
                selectedCountry = serverCodes[which];
                checkVpnState(new Callback<Boolean>() {
                    @Override
                    public void success(@NonNull Boolean isVPNStarted) {
                        // Both branches refresh the label.
                        if (isVPNStarted) {
                            // Stop, then start: onDisconnected reads the new selectedCountry.
                            onConnected();
                            onDisconnected();
                        } else {
                            refreshConnectionState();
                        }
                    }

                    @Override
                    public void failure(@NonNull HydraException error) {}
                });
            }
        }).show();
    }

    @Override
    protected void updateRemainingTraffic() {
        HydraSdk.remainingTraffic(new Callback<RemainingTraffic>() {
            @Override
            public void success(@NonNull RemainingTraffic remainingTraffic) {
                // Both values are byte counts; the tests see them as "Used: 0 B" and "Limit: 500.0
                // MiB".
                updateTrafficStats(remainingTraffic.getTrafficUsed(), remainingTraffic.getTrafficLimit());
                showRemainingTraffic(remainingTraffic);
            }

            @Override
            public void failure(@NonNull HydraException error) {}
        });
    }
}
