// Stand-in for the play services ad listener (not rebuilt here): every callback does nothing
// until a subclass overrides it.
package com.google.android.gms.ads;

public class a_2 {
    /** An ad was loaded. */
    public void a() {
    }

    /** Loading failed with the given error code. */
    public void a(int errorCode) {
    }

    /** The ad was opened. */
    public void b() {
    }

    /** The ad was closed. */
    public void c() {
    }

    /** The user left the app through the ad. */
    public void d() {
    }
}
