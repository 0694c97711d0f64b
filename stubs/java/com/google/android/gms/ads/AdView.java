// Stand-in for the play services ad view (not rebuilt here): a ViewGroup whose first child is a
// plain coloured block in place of the ad; loading always succeeds, on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    AdListener listener = new AdListener();
    String unitId;
    View content;

    public AdView(Context context) {
        super(context);
        content = new View(context);
        content.setBackgroundColor(0xff444444);
        addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The ad's size, in dp. */
    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        content.setLayoutParams(new FrameLayout.LayoutParams((int) (size.width * density), (int) (size.height * density)));
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad for the request; the listener hears of it on the main thread. */
    public void loadAd(AdRequest request) {
        // This stub never calls onAdFailedToLoad, while the real view does when no ad is served.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        listener = new AdListener();
    }
}
