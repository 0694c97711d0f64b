// Stand-in for a failed connection's result in play services (not rebuilt here): it may carry a
// resolution, an intent that the activity starts for a result.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public final class ConnectionResult {
    final PendingIntent resolution;

    public ConnectionResult(PendingIntent resolution) {
        this.resolution = resolution;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    /** Starts the resolution; its result comes back with request code 9001. */
    public void startResolutionForResult(Activity activity) throws IntentSender.SendIntentException {
        // The request code is fixed at 9001 here, while the real method takes it as an argument.
        activity.startIntentSenderForResult(resolution.getIntentSender(), 9001, null, 0, 0, 0);
    }
}
