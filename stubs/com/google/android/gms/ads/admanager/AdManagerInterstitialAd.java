/*
 * Stand-in for Google Ad Manager's AdManagerInterstitialAd (not in the served play-services-ads
 * 19.0.1). It serves no ad: every load ends in onAdFailedToLoad (posted to the main thread, where the
 * real SDK reports), so no instance is ever handed out.
 */
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.LoadAdError;

public abstract class AdManagerInterstitialAd {

    /** Error code the ad SDK uses when it has no ad to serve. */
    private static final int ERROR_CODE_NO_FILL = 3;

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            final AdManagerInterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL,
                        "No ad service in this build: no ad to show.", "com.google.android.gms.ads"));
            }
        });
    }

    public abstract void show(Activity activity);
}
