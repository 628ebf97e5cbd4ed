/*
 * Receives the result of an Ad Manager interstitial load and passes it to the activity reached
 * through the listener, storing the ad on success and clearing it on failure.
 */
package pt.rtp.palco;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import strings.StringDecoder;

public final class InterstitialLoadCallback extends AdManagerInterstitialAdLoadCallback {
    public final MainActivity.MenuLoadTask listener;
    public InterstitialLoadCallback(MainActivity.MenuLoadTask listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(AdManagerInterstitialAd admanagerLoadedAd) {
        this.listener.activity.interstitialAd = admanagerLoadedAd;
        // The ad is shown at once only when the activity's adDismissed flag is already true;
        // otherwise it is just stored.
        if(this.listener.activity.adDismissed) {
            this.listener.activity.showInterstitialAd();
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Nulling the field keeps an ad from an earlier load from remaining in the activity.
        this.listener.activity.interstitialAd = null;

        // Error Report
        if (loadAdError != null && loadAdError.getMessage() != null)
            Log.e(StringDecoder.decode(982378298194508052L), loadAdError.getMessage());
    }
}
