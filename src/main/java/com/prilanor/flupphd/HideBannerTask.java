package com.prilanor.flupphd;

import com.google.android.gms.ads.AdView;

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
        // A new view on every run; it replaces the previous pendingAdView.
        AdView adView = new AdView(this.activity);
        adView.setAdUnitId(this.activity.adUnitId);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                activity.adLoaded = true;
            }
        });
        // Stored before the load starts; ShowAdTask attaches this view whether or not adLoaded is
        // set yet.
        this.activity.pendingAdView = adView;
        adView.loadAd(this.activity.adRequest);
    }
}
