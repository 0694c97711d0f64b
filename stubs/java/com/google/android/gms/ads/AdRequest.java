// Stand-in for the play services ad request and its builder (not rebuilt here): it carries
// nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
