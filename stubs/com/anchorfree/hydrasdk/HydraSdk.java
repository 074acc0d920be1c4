// Stand-in for the VPN SDK, which no registry serves: it builds no tunnel, keeps the state in memory
// and counts the traffic used since connecting from android.net.TrafficStats.
package com.anchorfree.hydrasdk;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

import com.anchorfree.hydrasdk.a0.j;
import com.anchorfree.hydrasdk.api.response.RemainingTraffic;
import com.anchorfree.hydrasdk.vpnservice.u0;
import com.anchorfree.hydrasdk.y.b_2;

public class HydraSdk {
    static final long TRAFFIC_LIMIT = 500L * 1024 * 1024;

    private static String baseUrl;
    private static String country = "";
    private static u0 state = u0.IDLE;
    private static long bytesAtConnect;

    public static void init(String backendUrl, String carrierId) {
        baseUrl = backendUrl;
    }

    public static void c(b_2<u0> callback) {
        callback.a(state);
    }

    /** countryCode "" is the best location. */
    public static void startVPN(String countryCode, final b_2<u0> callback) {
        if (baseUrl == null) {
            callback.a(new j("The backend is not set up"));
            return;
        }
        country = countryCode;
        state = u0.CONNECTING_VPN;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (state != u0.CONNECTING_VPN) {
                    callback.a(new j("Connection cancelled"));
                    return;
                }
                bytesAtConnect = totalBytes();
                state = u0.CONNECTED;
                callback.a(state);
            }
        });
    }

    public static void stopVPN(b_2<u0> callback) {
        if (state == u0.IDLE) {
            callback.a(new j("The VPN is not running"));
            return;
        }
        state = u0.IDLE;
        callback.a(state);
    }

    public static void remainingTraffic(b_2<RemainingTraffic> callback) {
        long used = state == u0.CONNECTED ? totalBytes() - bytesAtConnect : 0;
        callback.a(new RemainingTraffic(used, TRAFFIC_LIMIT));
    }

    private static long totalBytes() {
        return TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
    }
}
