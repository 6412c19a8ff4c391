/*
 * Stand-in for the ads service, whose versions served here lack the API this code calls: it
 * builds and runs the project's ad code but never serves an ad. Every load answers "no ad"
 * through its callback.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
