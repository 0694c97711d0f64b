/*
 * Starts a sign-in attempt on the games client, when one exists, by setting signInPending and then
 * reconnecting if it is already connected, or connecting if it is not.
 */
package com.prilanor.flupphd;

final class ToggleConnectionTask implements Runnable {
    final MainActivity activity;

    ToggleConnectionTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.gamesClient != null) {
            // The flag is set before the call, so the client's callbacks can see that the attempt
            // is under way.
            this.activity.signInPending = true;
            if (this.activity.gamesClient.isConnected()) {
                this.activity.gamesClient.reconnect();
            } else {
                this.activity.gamesClient.connect();
            }
        }
    }
}
