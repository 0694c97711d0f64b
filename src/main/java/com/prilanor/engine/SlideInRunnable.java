/*
 * Adds the panel to the root layout on the UI thread, sliding its first child in over half a
 * second from the edge chosen by panelPosition.
 */
package com.prilanor.engine;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class SlideInRunnable implements Runnable {
    final GameActivity activity;

    SlideInRunnable(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Acts only while the panel is detached and ready; clearing panelShown keeps a second
        // queued run from adding it again.
        if ((this.activity.panelShown) && (this.activity.panelReady) && (this.activity.panel.getParent() == null)) {
            this.activity.panelShown = false;
            TranslateAnimation animation;
            // Bottom positions start one child-height below the final place; all other positions
            // start one child-height above it.
            if ((this.activity.panelPosition == AdPosition.BOTTOM_CENTER) || (this.activity.panelPosition == AdPosition.BOTTOM_LEFT) || (this.activity.panelPosition == AdPosition.BOTTOM_RIGHT)) {
                animation = new TranslateAnimation(
                    0.0f,
                    0.0f,
                    this.activity.panel.getChildAt(0).getHeight(),
                    0.0f
                );
            }
            else {
                animation = new TranslateAnimation(
                    0.0f,
                    0.0f,
                    -this.activity.panel.getChildAt(0).getHeight(),
                    0.0f
                );
            }
            animation.setDuration(500L);
            animation.setFillAfter(true);
            // The static game listener receives the animation callbacks; it must implement
            // Animation.AnimationListener, or this cast throws.
            animation.setAnimationListener((Animation.AnimationListener) GameActivity.game);
            this.activity.panel.getChildAt(0).setAnimation(animation);
            this.activity.panel.postInvalidate();
            this.activity.rootLayout.addView(this.activity.panel);
        }
    }

}
