// Stand-in for the play games API (not rebuilt here): the API and scope by name, and the
// leaderboards, kept in the client.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final String API = "games";
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    public static final class Leaderboards {
        /** Submits a score; a connected client keeps the best for each id. */
        public static void submitScore(GoogleApiClient client, String leaderboardId, int score) {
            if (client.isConnected()) {
                // Scores stay in this client with only the best kept, unlike Play Games, which
                // sends them to its servers.
                Integer best = client.scores.get(leaderboardId);
                if (best == null || score > best) {
                    client.scores.put(leaderboardId, score);
                }
            }
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboard", leaderboardId);
        }
    }
}
