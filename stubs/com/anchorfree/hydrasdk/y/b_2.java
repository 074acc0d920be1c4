// Stand-in for the VPN SDK's callback (no registry serves the SDK): a(T) on success, a(j) on failure.
package com.anchorfree.hydrasdk.y;

import com.anchorfree.hydrasdk.a0.j;

public interface b_2<T> {
    void a(T result);

    void a(j error);
}
