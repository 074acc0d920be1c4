// Stand-in for the VPN SDK's callback.
package com.anchorfree.hydrasdk.y;

import com.anchorfree.hydrasdk.a0.j;

public interface b_2<T> {
    void a(T result);

    void a(j error);
}
