/*
 * Stand-in for Google Ad Manager's AdManagerInterstitialAdLoadCallback (not in the served
 * play-services-ads 19.0.1). Only the two callbacks the app overrides.
 */
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.LoadAdError;

public abstract class AdManagerInterstitialAdLoadCallback {

    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
