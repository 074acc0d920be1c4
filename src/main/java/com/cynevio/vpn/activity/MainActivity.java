package com.cynevio.vpn.activity;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.a0.j;
import com.anchorfree.hydrasdk.api.response.RemainingTraffic;
import com.anchorfree.hydrasdk.vpnservice.u0;
import com.anchorfree.hydrasdk.y.b_2;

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
    protected void checkVpnState(@NonNull final b_2<Boolean> callback) {
        HydraSdk.c(new b_2<u0>() {
            @Override
            public void a(@NonNull u0 state) {
                callback.a(state == u0.CONNECTED);
            }

            @Override
            public void a(@NonNull j error) {
                callback.a(error);
            }
        });
    }

    @Override
    protected void onDisconnected() {
        showProgress();
        HydraSdk.startVPN(selectedCountry, new b_2<u0>() {
            @Override
            public void a(@NonNull u0 state) {
                startTrafficPolling();
            }

            @Override
            public void a(@NonNull j error) {
                hideProgress();
                showToast(error.getMessage());
            }
        });
        refreshConnectionState();
    }

    @Override
    protected void onConnected() {
        HydraSdk.stopVPN(new b_2<u0>() {
            @Override
            public void a(@NonNull u0 state) {
                stopTrafficPolling();
            }

            @Override
            public void a(@NonNull j error) {}
        });
    }

    @Override
    protected void showCurrentServer(@NonNull b_2<String> callback) {
        callback.a(selectedCountry);
    }

    @Override
    protected void openServerChooser() {
        new AlertDialog.Builder(this).setItems(serverNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedCountry = serverCodes[which];
                checkVpnState(new b_2<Boolean>() {
                    @Override
                    public void a(@NonNull Boolean isVPNStarted) {
                        // Both branches refresh the label.
                        if (isVPNStarted) {
                            onConnected();
                            onDisconnected();
                        } else {
                            refreshConnectionState();
                        }
                    }

                    @Override
                    public void a(@NonNull j error) {}
                });
            }
        }).show();
    }

    @Override
    protected void updateRemainingTraffic() {
        HydraSdk.remainingTraffic(new b_2<RemainingTraffic>() {
            @Override
            public void a(@NonNull RemainingTraffic remainingTraffic) {
                updateTrafficStats(remainingTraffic.getTrafficUsed(), remainingTraffic.getTrafficLimit());
                showRemainingTraffic(remainingTraffic);
            }

            @Override
            public void a(@NonNull j error) {}
        });
    }
}
