/*
 * Runs on the UI thread and asks the static game listener to show its prompt.
 */
package com.prilanor.engine;

final class PromptRunnable implements Runnable {
    final GameActivity activity;

    PromptRunnable(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
    	GameActivity.game.showPrompt();

    }

}
