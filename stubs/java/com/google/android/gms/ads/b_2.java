// Stand-in for the play services ad request (not rebuilt here): it carries nothing.
package com.google.android.gms.ads;

public final class b_2 {
}
