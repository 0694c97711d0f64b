// Stand-in for the play services ad size (not rebuilt here), in dp.
package com.google.android.gms.ads;

public final class d_2 {
    /** The banner: 320 by 50 dp. */
    public static final d_2 g = new d_2(320, 50);

    final int width;
    final int height;

    d_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
