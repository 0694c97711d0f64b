// Stand-in for the play games API (not rebuilt here): the API and scope by name, and the
// leaderboards, kept in the client.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.e;

public final class c {
    /** The games API. */
    public static final String c = "games";
    /** The games scope. */
    public static final String b = "https://www.googleapis.com/auth/games";

    public static final class h {
        /** Submits a score; a connected client keeps the best for each id. */
        public static void a(e client, String leaderboardId, int score) {
            if (client.d()) {
                Integer best = client.scores.get(leaderboardId);
                if (best == null || score > best) {
                    client.scores.put(leaderboardId, score);
                }
            }
        }

        /** The intent that shows a leaderboard. */
        public static Intent a(e client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboard", leaderboardId);
        }
    }
}
