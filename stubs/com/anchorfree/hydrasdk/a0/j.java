// Stand-in for the VPN SDK's exception.
package com.anchorfree.hydrasdk.a0;

public class j extends Exception {
    public j(String message) {
        super(message);
    }
}
