package com.prilanor.flupphd;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.e_2;

/**
 * Prepares the full-screen ad: a new ad view for adUnitId, loaded with adRequest but not attached;
 * its load callback sets adLoaded.
 */
final class HideBannerTask implements Runnable {
    final MainActivity activity;

    HideBannerTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        e_2 adView = new e_2(this.activity);
        adView.a(this.activity.adUnitId);
        adView.a(new a_2() {
            @Override
            public void a() {
                activity.adLoaded = true;
            }
        });
        this.activity.pendingAdView = adView;
        adView.a(this.activity.adRequest);
    }
}
