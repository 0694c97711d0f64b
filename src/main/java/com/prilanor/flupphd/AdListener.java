package com.prilanor.flupphd;

import com.google.android.gms.ads.a_2;

/**
 * Ad callbacks only change panel readiness while the shown panel is the ad view, so another panel
 * is left alone.
 */
final class AdListener extends a_2 {
    final MainActivity activity;

    AdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        if (activity.panel == activity.adView) {
            // Marks the panel as ready for SlideOutTask and asks for a new layout so it can
            // appear.
            activity.panelReady = true;
            activity.rootLayout.requestLayout();
        }
    }

    @Override
    public final void a(int i) {
        if (activity.panel == activity.adView) {
            activity.panelReady = false;
        }
    }

    @Override
    public final void b() {

    }

    @Override
    public final void c() {

    }

    @Override
    public final void d() {

    }
}
