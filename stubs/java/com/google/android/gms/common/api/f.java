// Stand-in for the play services client builder (not rebuilt here): it keeps the callbacks and
// builds a client that calls them.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class f {
    final List<g> connectionCallbacks = new ArrayList<g>();

    public f(Context context) {
    }

    /** Signs in with the default account. */
    public f a() {
        return this;
    }

    /** Adds an API or a scope by its name. */
    public f a(String apiOrScope) {
        return this;
    }

    public f a(g callbacks) {
        connectionCallbacks.add(callbacks);
        return this;
    }

    public f a(h listener) {
        // connecting never fails here, so the listener is not kept
        return this;
    }

    /** Builds the client. */
    public e b() {
        return new e(this);
    }
}
