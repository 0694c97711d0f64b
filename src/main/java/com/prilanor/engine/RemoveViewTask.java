/*
 * Detaches gameView.panel from rootLayout when it has a parent, so a second run finds no parent
 * and does nothing.
 */
package com.prilanor.engine;

final class RemoveViewTask implements Runnable {
    final GameActivity gameView;

    RemoveViewTask(GameActivity view) {
        this.gameView = view;
    }

    @Override
    public final void run() {
        if (this.gameView.panel.getParent() != null) {
            this.gameView.rootLayout.removeView(this.gameView.panel);
        }
    }
}
