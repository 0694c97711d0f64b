package com.prilanor.flupphd;

import android.widget.RelativeLayout;

/**
 * Attaches the loaded full-screen ad view to the root layout; RemoveBannerTask detaches it.
 */
final class ShowAdTask implements Runnable {
    final MainActivity activity;

    ShowAdTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Adding a view that already has a parent throws, so a repeated run is skipped here.
        if (this.activity.pendingAdView.getParent() == null) {
            this.activity.rootLayout.addView(this.activity.pendingAdView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
