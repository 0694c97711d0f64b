// Stand-in for the play services client, its builder and its callbacks (not rebuilt here):
// connecting always succeeds, and the callbacks hear of it on the main thread. It keeps the
// leaderboard scores submitted through it.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GoogleApiClient {
    final Builder builder;
    boolean connected = false;
    /** The best score for each leaderboard id. */
    public final Map<String, Integer> scores = new HashMap<String, Integer>();

    GoogleApiClient(Builder builder) {
        this.builder = builder;
    }

    public void connect() {
        // A second connect while connected fires onConnected again here, while the real client
        // then does nothing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                for (ConnectionCallbacks callbacks : builder.connectionCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    public boolean isConnected() {
        return connected;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        /** The connection was suspended for the given cause. */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** Keeps the callbacks and builds a client that calls them. */
    public static final class Builder {
        final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
        }

        public Builder useDefaultAccount() {
            return this;
        }

        /** Adds an API by its name. */
        public Builder addApi(String api) {
            // The API is named by a string here, while the real builder takes Api objects.
            return this;
        }

        /** Adds a scope by its name. */
        public Builder addScope(String scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            // connecting never fails here, so the listener is not kept
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
