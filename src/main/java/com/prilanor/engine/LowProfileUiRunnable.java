/*
 * Sets the GL view's system UI visibility to the fixed value 1 on the UI thread.
 */
package com.prilanor.engine;

final class LowProfileUiRunnable implements Runnable {
    final GameActivity activity;

    LowProfileUiRunnable(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.glView.setSystemUiVisibility(1);
    }

}
