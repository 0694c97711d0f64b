/*
 * Sets the GL view's system UI visibility to the fixed value 4098 on the UI thread.
 */
package com.prilanor.engine;

final class ImmersiveUiRunnable implements Runnable {
    final GameActivity activity;

    ImmersiveUiRunnable(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.glView.setSystemUiVisibility(4098);
    }

}
