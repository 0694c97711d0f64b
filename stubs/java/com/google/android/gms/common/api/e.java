// Stand-in for the play services client (not rebuilt here): connecting always succeeds, and the
// callbacks hear of it on the main thread. It keeps the leaderboard scores submitted through it.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class e {
    final f builder;
    boolean connected = false;
    /** The best score for each leaderboard id. */
    public final Map<String, Integer> scores = new HashMap<String, Integer>();

    e(f builder) {
        this.builder = builder;
    }

    /** Connects. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                for (g callbacks : builder.connectionCallbacks) {
                    callbacks.a(null);
                }
            }
        });
    }

    /** Disconnects. */
    public void b() {
        connected = false;
    }

    /** Reconnects. */
    public void c() {
        b();
        a();
    }

    /** Whether it is connected. */
    public boolean d() {
        return connected;
    }
}
