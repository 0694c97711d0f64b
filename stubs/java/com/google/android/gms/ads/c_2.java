// Stand-in for the play services ad request builder (not rebuilt here).
package com.google.android.gms.ads;

public final class c_2 {
    /** Builds the request. */
    public b_2 a() {
        return new b_2();
    }
}
