/*
 * Tracks whether the banner has loaded, but only while the activity's panel is the banner itself.
 * A loaded ad sets panelReady and asks the root layout to lay out again; a failed load clears the
 * flag. The other callbacks do nothing.
 */
package com.prilanor.flupphd;

final class AdListener extends com.google.android.gms.ads.AdListener {
    final MainActivity activity;

    AdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded() {
        if (activity.panel == activity.adView) {
            activity.panelReady = true;
            // The new layout pass lets the root layout place the now-filled banner.
            activity.rootLayout.requestLayout();
        }
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        if (activity.panel == activity.adView) {
            activity.panelReady = false;
        }
    }

    @Override
    public final void onAdOpened() {

    }

    @Override
    public final void onAdClosed() {

    }

    @Override
    public final void onAdLeftApplication() {

    }
}
