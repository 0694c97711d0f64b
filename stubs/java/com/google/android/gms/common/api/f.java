// Stand-in for the play services client builder (not rebuilt here): it records the APIs and
// scopes asked for and the callbacks, and builds a client with them.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class f {
    final Context context;
    final List<String> apis = new ArrayList<String>();
    final List<g> connectionCallbacks = new ArrayList<g>();
    final List<h> failureListeners = new ArrayList<h>();

    public f(Context context) {
        this.context = context;
    }

    /** Signs in with the default account. */
    public f a() {
        return this;
    }

    /** Adds an API or a scope by its name. */
    public f a(String apiOrScope) {
        apis.add(apiOrScope);
        return this;
    }

    public f a(g callbacks) {
        connectionCallbacks.add(callbacks);
        return this;
    }

    public f a(h listener) {
        failureListeners.add(listener);
        return this;
    }

    /** Builds the client. */
    public e b() {
        return new e(this);
    }
}
