package com.prilanor.flupphd;

import android.content.Intent;

import com.google.android.gms.games.Games;

/**
 * Opens the leaderboard screen named by the leaderboard string resource, only when a games client
 * exists and signedIn is set; otherwise it does nothing.
 */
final class ShowLeaderboardTask implements Runnable {
    final MainActivity activity;

    ShowLeaderboardTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.gamesClient != null && this.activity.signedIn) {
            Intent i = Games.Leaderboards.getLeaderboardIntent(this.activity.gamesClient, activity.getString(R.string.leaderboard));
            // The result comes back to the activity under request code 5001.
            activity.startActivityForResult(i, 5001);
        }
    }
}
