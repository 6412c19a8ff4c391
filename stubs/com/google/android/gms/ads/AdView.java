/*
 * Stand-in for the ads service, whose versions served here lack the API this code calls: it
 * builds and runs the project's ad code but never serves an ad. Every load answers "no ad"
 * through its callback.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner that stays empty: loadAd reports "no ad" to the listener set after it. */
public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // The callers set their listener right after loadAd, so the answer comes on a later pass.
        post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(LoadAdError.noFill());
                }
            }
        });
    }
}
