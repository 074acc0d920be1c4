// Stand-in for the VPN SDK's connection states.
package com.anchorfree.hydrasdk.vpnservice;

public enum u0 {
    IDLE, CONNECTING_CREDENTIALS, CONNECTING_PERMISSIONS, CONNECTING_VPN, CONNECTED, PAUSED
}
