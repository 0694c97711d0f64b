// Stand-in for the play services ad size (not rebuilt here), in dp.
package com.google.android.gms.ads;

public final class AdSize {
    /** The banner: 320 by 50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
