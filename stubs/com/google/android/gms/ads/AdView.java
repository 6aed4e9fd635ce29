// Stand-in for Google Mobile Ads (not served here): an empty banner view. Nothing is fetched; a
// load reports onAdLoaded afterwards on the main thread, as the app sets its listener after
// loadAd. It never reports a failure.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        // No ad is fetched, so the unit is not needed.
    }

    public void setAdSize(AdSize adSize) {
        // The empty banner has no size of its own.
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }
}
