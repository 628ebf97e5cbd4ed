/*
 * Supplies the IMA ads loader for live-TV playback. It reuses the loader kept on the
 * DirectoTvActivity it was given, and creates that loader, and if needed the Conviva ad session
 * from the activity's convivaAnalytics, on the first request. Every call binds the activity's
 * current player before returning the loader.
 */
package app.player;

import com.conviva.sdk.ConvivaAnalytics;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.ads.AdsLoader;

import pt.rtp.palco.DirectoTvActivity;

/**
 * Ads-loader provider handed to the live-TV media source factory. Kind 9 targets a
 * DirectoTvActivity; it follows the same pattern as the episode screen's provider.
 */
public final class PlaybackCallbacks implements AdsLoader.Provider {
    public final int kind;
    public final Object target;

    public PlaybackCallbacks(Object obj, int i10) {
        this.kind = i10;
        this.target = obj;
    }

    @Override
    public final AdsLoader getAdsLoader(MediaItem.AdsConfiguration adsConfiguration) {
        // target must be a DirectoTvActivity, because any other object makes this cast throw
        // ClassCastException.
        DirectoTvActivity directoTvActivity = (DirectoTvActivity) this.target;
        if (directoTvActivity.imaAdsLoader == null) {
            if (directoTvActivity.adAnalytics == null) {
                directoTvActivity.adAnalytics = ConvivaAnalytics.buildAdAnalytics(directoTvActivity.getApplicationContext(), directoTvActivity.convivaAnalytics);
            }
            // The loader waits 10 s for ad preload, 2 s for VAST loading and 4 s for ad media. Ads
            // scheduled before the resume position still play.
            directoTvActivity.imaAdsLoader = new ImaAdsLoader.Builder(directoTvActivity.getApplicationContext())
                    .setAdPreloadTimeoutMs(10000L).setVastLoadTimeoutMs(2000).setMediaLoadTimeoutMs(4000).setFocusSkipButtonWhenAvailable(true).setPlayAdBeforeStartPosition(true)
                    .setAdErrorListener(directoTvActivity.adErrorListener).setAdEventListener(directoTvActivity.adEventListener).build();
        }
        // The player is rebound on every call, so a loader kept from an earlier player always
        // follows the one currently in use.
        directoTvActivity.imaAdsLoader.setPlayer(directoTvActivity.player);
        return directoTvActivity.imaAdsLoader;
    }
}
