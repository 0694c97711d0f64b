// Stand-in for the play services connection-failure listener (not rebuilt here).
package com.google.android.gms.common.api;

public interface h {
    void a(com.google.android.gms.common.a result);
}
