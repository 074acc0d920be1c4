// Stand-in for the VPN SDK, which no registry serves: it builds no tunnel, keeps the state in memory
// and counts the traffic used since connecting from android.net.TrafficStats.
package com.anchorfree.hydrasdk;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.anchorfree.hydrasdk.api.response.RemainingTraffic;
import com.anchorfree.hydrasdk.vpnservice.VPNState;
import com.anchorfree.hydrasdk.callbacks.Callback;

public class HydraSdk {
    static final long TRAFFIC_LIMIT = 500L * 1024 * 1024;

    private static String baseUrl;
    private static String country = "";
    private static VPNState state = VPNState.IDLE;
    private static long bytesAtConnect;

    public static void init(String backendUrl, String carrierId) {
        baseUrl = backendUrl;
    }

    public static void getVpnState(Callback<VPNState> callback) {
        callback.success(state);
    }

    /** countryCode "" is the best location. */
    public static void startVPN(String countryCode, final Callback<VPNState> callback) {
        if (baseUrl == null) {
            callback.failure(new HydraException("The backend is not set up"));
            return;
        }
        country = countryCode;
        state = VPNState.CONNECTING_VPN;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (state != VPNState.CONNECTING_VPN) {
                    callback.failure(new HydraException("Connection cancelled"));
                    return;
                }
                bytesAtConnect = totalBytes();
                state = VPNState.CONNECTED;
                callback.success(state);
            }
        });
    }

    public static void stopVPN(Callback<VPNState> callback) {
        if (state == VPNState.IDLE) {
            callback.failure(new HydraException("The VPN is not running"));
            return;
        }
        state = VPNState.IDLE;
        callback.success(state);
    }

    public static void remainingTraffic(Callback<RemainingTraffic> callback) {
        long used = state == VPNState.CONNECTED ? totalBytes() - bytesAtConnect : 0;
        callback.success(new RemainingTraffic(used, TRAFFIC_LIMIT));
    }

    private static long totalBytes() {
        return TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
    }
}
