/*
 * Takes pendingAdView out of rootLayout and destroys it, but only while it is attached; a view
 * that is already detached is neither removed nor destroyed.
 */
package com.prilanor.flupphd;

final class RemoveBannerTask implements Runnable {
    final MainActivity activity;

    RemoveBannerTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.pendingAdView != null && this.activity.pendingAdView.getParent() != null) {
            this.activity.rootLayout.removeView(this.activity.pendingAdView);
            this.activity.pendingAdView.destroy();
        }
    }
}
