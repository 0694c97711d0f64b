/*
 * Slides the first child of gameView.panel off screen over 500 ms and keeps it there. It runs only
 * while the panel is attached, panelReady is set and panelShown is still false, and it sets
 * panelShown at once, so later runs do nothing until something clears that flag.
 */
package com.prilanor.engine;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class SlideOutTask implements Runnable {
    final GameActivity gameView;

    SlideOutTask(GameActivity view) {
        this.gameView = view;
    }

    @Override
    public final void run() {
        if (!this.gameView.panelShown && this.gameView.panelReady && this.gameView.panel.getParent() != null) {
            this.gameView.panelShown = true;
            Animation animation;
            // For the three bottom positions the child moves down by its own height; for any other
            // position it moves up by the same amount.
            if (this.gameView.panelPosition == AdPosition.BOTTOM_CENTER || this.gameView.panelPosition == AdPosition.BOTTOM_LEFT
                    || this.gameView.panelPosition == AdPosition.BOTTOM_RIGHT) {
                animation = new TranslateAnimation(0, 0, 0, this.gameView.panel.getChildAt(0).getHeight());
            } else {
                animation = new TranslateAnimation(0, 0, 0, -this.gameView.panel.getChildAt(0).getHeight());
            }
            animation.setDuration(500);
            // With fill-after the child stays at the end offset instead of jumping back when the
            // animation ends.
            animation.setFillAfter(true);
            animation.setAnimationListener((Animation.AnimationListener) GameActivity.game);
            this.gameView.panel.getChildAt(0).setAnimation(animation);
            // The redraw request lets the newly set animation start.
            this.gameView.panel.postInvalidate();
        }
    }
}
