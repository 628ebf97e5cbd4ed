/*
 * Plays streams and on-demand audio through ExoPlayer with client-side IMA ads, reports the
 * content and ad lifecycles to Conviva, and publishes playback state, metadata and a notification
 * for the browser service. The builders create media items, attaching an ad tag URL when one is
 * configured, and store that URL for ad tracking. getAdsLoader lazily creates the IMA loader and
 * the Conviva ad analytics tied to the current video analytics. The ad and player listeners turn
 * events into Conviva calls and refresh the media session. adSessionCount and playbackSessionCount
 * count open sessions, so reportError and endPlaybackSession act only while one is open, and
 * release tears everything down in a fixed order.
 */
package pt.rtp.palco.androidauto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.View;

import com.conviva.sdk.ConvivaAdAnalytics;
import com.conviva.sdk.ConvivaAnalytics;
import com.conviva.sdk.ConvivaSdkConstants;
import com.conviva.sdk.ConvivaVideoAnalytics;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.rtp.palco.App;
import pt.rtp.palco.R;

import ads.RemoteConfig;

import strings.StringDecoder;

public final class AdPlaybackController {
    /**
     * Declared as the interface but always given a ServiceHostImpl by the constructor, which
     * updateMediaSession relies on when it casts it back.
     */
    public final ServiceHost serviceHost;
    public final Context context;
    /**
     * Made visible on every ad event, so it must be assigned before the ads loader starts
     * delivering events.
     */
    public PlayerView playerView = null;
    /**
     * isPreroll, isAutoPlay, isBuffering and isSeeking choose the action set in
     * computePlaybackActions and are passed to the notification as they are; isLive also goes into
     * ad tracking parameters.
     */
    public boolean isPreroll;
    public boolean isAutoPlay;
    public boolean isBuffering;
    public boolean isSeeking;
    public boolean isLive;
    /**
     * Holds a PlaybackStateCompat STATE_* value. updateMediaSession publishes it, and it is set to
     * STATE_ERROR on player errors and to STATE_STOPPED on end of stream and on release.
     */
    public int playbackState;

    /**
     * Bound to the ads loader on every getAdsLoader call; release stops it and sets it to null.
     */
    public ExoPlayer player;

    public ImaAdsLoader adsLoader;
    public DefaultDrmSessionManager drmSessionManager;
    /**
     * Starts as a decoded default. Both builders overwrite it with the tag they build, and the
     * LOADED and STARTED ad events pass it to RemoteConfig.buildTrackingParams.
     */
    public String adUrl = StringDecoder.decode(982466018606561556L);

    /**
     * adTotalCount and adPosition are copied from the pod info on STARTED. updateMediaSession
     * shows "position of total" only when the total is above 1.
     */
    public int adTotalCount = 0;

    public DefaultHttpDataSource.Factory sourceConfig;
    public int adPosition = 0;
    /**
     * Counts ad sessions opened on LOADED. COMPLETED and reportError decrement it only when it is
     * positive, so it never drops below zero.
     */
    public int adSessionCount = 0;
    // Written by the browser service when it starts a stream; nothing reads them.
    public String streamType;
    public int currentAdGroup;
    public int currentAdIndex;
    /**
     * Incremented by each playback or stream request report and decremented only by
     * endPlaybackSession, and only while videoAnalytics is non-null.
     */
    public int playbackSessionCount = 0;

    /**
     * Must be set before the first getAdsLoader call, because the ad analytics is built from
     * whatever value this holds at that moment.
     */
    public ConvivaVideoAnalytics videoAnalytics = null;
    public ConvivaAdAnalytics adAnalytics = null;

    /**
     * Only stores the context and host and builds the HTTP data source factory; the player, loader
     * and analytics are created or assigned later.
     */
    public AdPlaybackController(Context context, AndroidAutoBrowserService.ServiceHostImpl serviceHost) {
        this.context = context;

        this.serviceHost = serviceHost;

        if (sourceConfig == null) {
            // Allows redirects between HTTP and HTTPS and sends a user agent built from the app
            // name, so servers that switch scheme still resolve.
            DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory();
            factory.setAllowCrossProtocolRedirects(true);
            factory.setUserAgent(Util.getUserAgent(context, context.getString(R.string.app_name)));
            sourceConfig = factory;
        }
    }

    /**
     * The ad tag is attached only when audioAdTag differs from the configured value; otherwise the
     * item carries just the content URI. The built tag is also stored in adUrl for later ad
     * tracking.
     */
    public final MediaItem buildAdMediaItem(Uri uri, String mediaTitle, String mediaSubtitle, String mediaTags, String mediaChannel, String mediaDuration, String collectionTitle , String type) {
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(uri);


        if (!RemoteConfig.audioAdTag.equals(StringDecoder.decode(982460284825221396L))) { // NON-NLS
            StringDecoder.decode(982460714321950996L);
            HashMap mediaCredentials = new HashMap<>();
            // The putDecoded call writes one entry and returns the key for the outer put, so this
            // statement stores two entries in the credentials map.
            mediaCredentials.put(putDecoded(982460688552147220L, mediaCredentials, StringDecoder.decode(982460710026983700L), 982460598357834004L),
                    StringDecoder.decode(982460576882997524L));

            mediaCredentials.put(StringDecoder.decode(982460533933324564L), mediaTitle);
            mediaCredentials.put(StringDecoder.decode(982460495278618900L), mediaSubtitle);
            mediaCredentials.put(StringDecoder.decode(982460460918880532L), StringDecoder.decode(982460439444044052L));
            mediaCredentials.put(StringDecoder.decode(982460413674240276L), mediaTags);
            mediaCredentials.put(StringDecoder.decode(982460387904436500L), mediaChannel);
            mediaCredentials.put(StringDecoder.decode(982460349249730836L), mediaDuration);

            // collectionTitle and type are passed straight through with the credentials map. The
            // returned URL becomes both adUrl and the ads-configuration URI of the item.
            adUrl = RemoteConfig.buildAdUrl(RemoteConfig.audioAdTag, StringDecoder.decode(982460319184959764L), collectionTitle, type,
                    mediaCredentials);

            MediaItem.AdsConfiguration.Builder adsInfo = new MediaItem.AdsConfiguration.Builder(Uri.parse(adUrl));
            builder.setAdsConfiguration(adsInfo.build());
        }


        return builder.build();
    }
    /**
     * Follows the same gate as buildAdMediaItem: with no ad tag configured, the item carries only
     * the URI. Otherwise it builds a map and an ad tag, passes ROS where buildAdMediaItem passes
     * type, and attaches the tag and stores it in adUrl.
     */
    public final MediaItem buildMediaItem(Uri uri, String ROS, String formattedTags) {
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(uri);
        if (!RemoteConfig.audioAdTag.equals(StringDecoder.decode(982463368611739924L))) { // NON-NLS
            StringDecoder.decode(982463630604744980L);
            HashMap mediaCredentials = new HashMap<>();
            // The two nested putDecoded calls run innermost first. Each writes one entry, and the
            // outer put adds a third, so three entries precede formattedTags.
            mediaCredentials.put(putDecoded(982463493165791508L, mediaCredentials,
                    putDecoded(982463604834941204L, mediaCredentials, StringDecoder.decode(982463626309777684L), 982463514640627988L),
                    982463450216118548L), StringDecoder.decode(982463428741282068L));
            mediaCredentials.put(StringDecoder.decode(982463402971478292L), formattedTags);
            adUrl = RemoteConfig.buildAdUrl(RemoteConfig.audioAdTag, StringDecoder.decode(982463377201674516L), StringDecoder.decode(982463372906707220L), ROS,
                    mediaCredentials);

            MediaItem.AdsConfiguration.Builder adsInfo = new MediaItem.AdsConfiguration.Builder(Uri.parse(adUrl));
            builder.setAdsConfiguration(adsInfo.build());
        }

        return builder.build();
    }

    /**
     * Creates the loader and the ad analytics once and reuses them until release sets both to
     * null. The player is rebound on every call, so calling again after replacing the player
     * points the loader at the new one.
     */
    public final ImaAdsLoader getAdsLoader() {
        if (adsLoader == null) {

            if (adAnalytics == null) {
                // Built from the current videoAnalytics, so the ad reports attach to the content
                // session that exists at this point.
                adAnalytics = ConvivaAnalytics.buildAdAnalytics(context, videoAnalytics);
            }

            Context applicationContext = context.getApplicationContext();
            // Preloading may take up to 10 s, but a VAST response must arrive within 2 s and ad
            // media within 4 s. Both listeners below receive every error and event from this
            // loader.
            adsLoader = new ImaAdsLoader.Builder(applicationContext)
                    .setAdPreloadTimeoutMs(10000L).setVastLoadTimeoutMs(2000).setMediaLoadTimeoutMs(4000).setFocusSkipButtonWhenAvailable(true).setPlayAdBeforeStartPosition(true).setAdErrorListener(errorListener).setAdEventListener(adEventListener).build();
        }

        adsLoader.setPlayer(player);
        return adsLoader;
    }

    /**
     * Turns any IMA ad error into one fatal ad error through reportError, which has an effect only
     * while an ad session is open.
     */
    public final AdErrorEvent.AdErrorListener errorListener = new AdErrorEvent.AdErrorListener() {
        @Override
        public void onAdError(AdErrorEvent adErrorEvent) {
            try{
                AdError error = adErrorEvent.getError();

                AdError.AdErrorType type = error.getErrorType();
                AdError.AdErrorCode code = error.getErrorCode();

                // The message joins the error code, the error type and the IMA message, separated
                // by decoded strings.
                String errorMessage = StringDecoder.decode(982485431858739476L)
                        + code.toString()
                        + StringDecoder.decode(982485401793968404L)
                        + type.toString()
                        + StringDecoder.decode(982485363139262740L)
                        + error.getMessage();

                reportError(errorMessage);
            }catch (Exception e){
                // If reading the error throws, for example because a part of it is null, a fixed
                // decoded message is reported instead, so the ad session is still closed.
                reportError(StringDecoder.decode(982485311599655188L));
            }
        }
    };

    /**
     * A single instance serves every ad for the life of the controller, so podBreakCount and podId
     * carry over between ad breaks.
     */
    public final AdEvent.AdEventListener adEventListener = new AdEvent.AdEventListener() {
        // Counts ad breaks cumulatively and is never reset. On the third CONTENT_PAUSE_REQUESTED,
        // for example, the break info carries the string "3".
        private int podBreakCount = 0;
        private String podId = null;
        public void onAdEvent(AdEvent event) {
            final Ad ad = event.getAd();

            // Runs before the switch on every event type, so playerView must be non-null whenever
            // the loader delivers events.
            playerView.setVisibility(View.VISIBLE);

            switch (event.getType()) {
                // Each loaded ad opens one ad session in Conviva with its tracking parameters and
                // player info, and adds one to adSessionCount.
                case LOADED:
                    if (ad != null) {
                        HashMap<String, Object> adInfo = RemoteConfig.buildTrackingParams(ad, adUrl, isLive, true);

                        HashMap<String, Object> adMetaData = new HashMap<>();
                        adMetaData.put(StringDecoder.decode(982487927234738452L), RemoteConfig.analyticsKey);
                        adMetaData.put(StringDecoder.decode(982487849925327124L), RemoteConfig.trackingId);

                        adAnalytics.reportAdLoaded(adInfo);
                        adAnalytics.setAdPlayerInfo(adMetaData);

                        adSessionCount += 1;
                    }
                    break;
                case STARTED:
                    if (ad != null) {
                        // The pod counters are copied before updateMediaSession so that the
                        // published metadata shows this ad's position rather than the previous
                        // one.
                        adTotalCount = event.getAd().getAdPodInfo().getTotalAds();
                        adPosition = event.getAd().getAdPodInfo().getAdPosition();

                        updateMediaSession();

                        HashMap<String, Object> adInfo = RemoteConfig.buildTrackingParams(ad, adUrl, isLive, true);

                        adAnalytics.reportAdStarted(adInfo);
                        adAnalytics.reportAdMetric(StringDecoder.decode(982487742551144724L), ConvivaSdkConstants.PlayerState.PLAYING); // NON-NLS
                        adAnalytics.reportAdMetric(StringDecoder.decode(982487643766896916L), ad.getVastMediaBitrate()); // NON-NLS
                        adAnalytics.reportAdMetric(StringDecoder.decode(982487536392714516L), ad.getVastMediaWidth(), ad.getVastMediaHeight()); // NON-NLS
                    }
                    break;
                case SKIPPED:
                    // SKIPPED, PAUSED and AD_BUFFERING call adAnalytics without a null check. This
                    // relies on getAdsLoader having created it before the loader, and on events
                    // not arriving after release.
                    adAnalytics.reportAdSkipped();
                    break;
                case AD_PROGRESS:
                    if (ad != null) {
                        adAnalytics.reportAdMetric(StringDecoder.decode(982487416133630228L), ad.getVastMediaBitrate()); // NON-NLS
                    }
                    break;
                case PAUSED:
                    adAnalytics.reportAdMetric(StringDecoder.decode(982487308759447828L), ConvivaSdkConstants.PlayerState.PAUSED); // NON-NLS
                    break;
                case AD_BUFFERING:
                    adAnalytics.reportAdMetric(StringDecoder.decode(982487209975200020L), ConvivaSdkConstants.PlayerState.BUFFERING); // NON-NLS
                    break;
                case RESUMED:
                    if (ad != null) {
                        adAnalytics.reportAdMetric(StringDecoder.decode(982487111190952212L), ConvivaSdkConstants.PlayerState.PLAYING); // NON-NLS
                        adAnalytics.reportAdMetric(StringDecoder.decode(982487012406704404L), ad.getVastMediaBitrate()); // NON-NLS
                    }
                    break;
                case ALL_ADS_COMPLETED:
                    updateMediaSession();
                    break;
                case COMPLETED:
                    // The session is refreshed first so that the metadata reflects the finished
                    // ad. The ended report and the counter decrement happen only while adAnalytics
                    // exists.
                    updateMediaSession();

                    if (adAnalytics != null) {
                        adAnalytics.reportAdEnded();
                        if (adSessionCount > 0) adSessionCount -= 1;
                    }
                    break;
                case CONTENT_PAUSE_REQUESTED:
                    if (ad != null) {
                        AdPodInfo adPodInfo = ad.getAdPodInfo();
                        // IMA numbers the pre-roll pod 0 and the post-roll pod -1, so this picks
                        // one of three decoded labels: pre-roll, post-roll, or any mid-roll index.
                        podId = adPodInfo.getPodIndex() == 0 ? StringDecoder.decode(982486905032522004L) : adPodInfo.getPodIndex() == -1 ? StringDecoder.decode(982486870672783636L) : StringDecoder.decode(982486832018077972L); // NON-NLS
                        podBreakCount += 1;

                        Map<String, Object> adBreakInfo = new HashMap<>();
                        // The break info holds the pod's maximum duration, the chosen pod label
                        // and the running break count, all as strings.
                        adBreakInfo.put(StringDecoder.decode(982486797658339604L), String.valueOf(adPodInfo.getMaxDuration()));
                        adBreakInfo.put(StringDecoder.decode(982486746118732052L), podId);
                        adBreakInfo.put(StringDecoder.decode(982486694579124500L), String.valueOf(podBreakCount));

                        videoAnalytics.reportAdBreakStarted(ConvivaSdkConstants.AdPlayer.CONTENT, ConvivaSdkConstants.AdType.CLIENT_SIDE, adBreakInfo);
                    }
                    break;
                case CONTENT_RESUME_REQUESTED:
                    // Pairs with the ad break opened on CONTENT_PAUSE_REQUESTED, telling Conviva
                    // that content has resumed.
                    videoAnalytics.reportAdBreakEnded();
                    break;
                case LOG:
                    Map<String, String> adData = event.getAdData();
                    // Only LOG events whose message entry exists and differs from a decoded value
                    // are reported. Other log events are ignored.
                    String adMessage = adData.get(StringDecoder.decode(982486655924418836L));
                    if (adMessage != null && !adMessage.equals(StringDecoder.decode(982486634449582356L))) {
                        String output = StringDecoder.decode(982486582909974804L);
                        // Builds one string of every key and value in the event data, each pair
                        // joined and terminated by decoded separators.
                        for (Map.Entry<String, String> entry : adData.entrySet()) {
                            output = output + entry.getKey() + StringDecoder.decode(982486578615007508L) + entry.getValue() + StringDecoder.decode(982486565730105620L); // NON-NLS
                        }
                        // If the concatenation came out equal to the decoded value, a fixed
                        // decoded message is reported instead.
                        if(!output.equals(StringDecoder.decode(982486552845203732L))){
                            reportError(output);
                        } else reportError(StringDecoder.decode(982486548550236436L));
                    }
                    break;
            }
        }
    };

    /**
     * Registered on the player by code outside this class and removed in release. Every handler
     * updates the state before calling updateMediaSession, so the published state is current.
     */
    public final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlayerError(PlaybackException error) {
            // Set first so that the updateMediaSession call at the end publishes STATE_ERROR.
            playbackState = PlaybackStateCompat.STATE_ERROR;
            String errorMessage = StringDecoder.decode(982485517758085396L);
            try{
                // Recording to Crashlytics and reading the message share one try, so a failure in
                // either keeps the decoded default message.
                FirebaseCrashlytics.getInstance().recordException(error);

                errorMessage = error.getMessage();
            }catch (Exception e){
            }

            // A null message, or one equal to the decoded value, is replaced by a fixed decoded
            // message before the open ad session, if any, is closed.
            if(errorMessage != null && !errorMessage.equals(StringDecoder.decode(982485513463118100L)))
                reportError(errorMessage);
            else reportError(StringDecoder.decode(982485509168150804L));

            // Ends the content session only if one is open and videoAnalytics still exists.
            endPlaybackSession();

            updateMediaSession();
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int reason) {
            // In ExoPlayer, reason 1 is suppression for a transient loss of audio focus and 0 is
            // no suppression. An ad in progress is marked paused or playing, and Conviva is told
            // the app went to the background or foreground.
            if (reason == 1) {
                if (player != null && player.isPlayingAd()) {
                    if (adAnalytics != null)
                        adAnalytics.reportAdMetric(StringDecoder.decode(982485719621548308L), ConvivaSdkConstants.PlayerState.PAUSED); // NON-NLS
                }

                if (player != null) {
                    ConvivaAnalytics.reportAppBackgrounded();
                }
            } else if (reason == 0) {
                if (player != null && player.isPlayingAd()) {
                    if (adAnalytics != null)
                        adAnalytics.reportAdMetric(StringDecoder.decode(982485620837300500L), ConvivaSdkConstants.PlayerState.PLAYING); // NON-NLS
                }

                if (player != null) {
                    ConvivaAnalytics.reportAppForegrounded();
                }
            }
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // 4: the player has reached the end of the stream
            if (playbackState == 4) {
                // At the end of the stream, reportError closes any ad session still open, the
                // content session is ended, and STOPPED is published.
                reportError(StringDecoder.decode(982485522053052692L));
                endPlaybackSession();
                AdPlaybackController.this.playbackState = PlaybackStateCompat.STATE_STOPPED;
                updateMediaSession();
            }
        }
    };

    /**
     * True only while a player exists and is playing an ad. updateMediaSession uses it to choose
     * the ad metadata over the content metadata.
     */
    public final boolean isPlayerPlaying() {
        return player != null && player.isPlayingAd();
    }
    /**
     * Every result includes play/pause, play from media id and play from search. Buffering and
     * seeking take precedence over preroll and autoplay, and a live stream ignores preroll and
     * autoplay altogether.
     */
    public final long computePlaybackActions() {
        if (isLive) {
            // isBuffering adds skip-to-previous and isSeeking adds skip-to-next; with both set,
            // both are added.
            if (isBuffering && isSeeking) {
                return PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
            }

            if (isBuffering) {
                return PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
            }

            if(isSeeking){
                return PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
            }

            return PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;
        } else {
            if (isBuffering && isSeeking) {
                return PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
            }

            if (isBuffering) {
                return PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
            }

            if(isSeeking){
                return PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
            }

            // For example, a non-live item with isPreroll true, isAutoPlay false and neither
            // buffering nor seeking falls through to the isPreroll branch: the base three actions
            // plus rewind.
            if (isAutoPlay && isPreroll) {
                return PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                        | PlaybackStateCompat.ACTION_FAST_FORWARD | PlaybackStateCompat.ACTION_REWIND;

            }

            if (isPreroll) {
                return PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                        | PlaybackStateCompat.ACTION_REWIND;
            }

            if (isAutoPlay) {
                return PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                        | PlaybackStateCompat.ACTION_FAST_FORWARD;
            }

            return PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;
        }
    }

    /**
     * Does nothing unless an ad session is open and adAnalytics exists. Otherwise it reports a
     * fatal ad error, then ends the ad and decrements the count. With adSessionCount at 1, a first
     * call ends the ad and leaves 0, and a second call does nothing.
     */
    public final void reportError(String error) {
        if (adSessionCount > 0 && adAnalytics != null) {
            ConvivaSdkConstants.ErrorSeverity errorType = ConvivaSdkConstants.ErrorSeverity.FATAL;

            if (error != null) {
                // A null message, or one whose trimmed text equals the decoded value, skips the
                // error report, but the ad session is still ended below. release and the
                // end-of-stream handler depend on this to close the ad session.
                if (!error.trim().equals(StringDecoder.decode(982466014311594260L))) { // NON-NLS
                    adAnalytics.reportAdError(error, errorType);
                }
            }

            adAnalytics.reportAdEnded();
            adSessionCount -= 1;
        }
    }

    /**
     * title must be non-null because equals is called on it.
     */
    public final void updateContentInfo(String title, String subtitle, String description) {
        String contentTitle = title;

        // When title equals the decoded value, the reported title is built from subtitle, then the
        // description if it is non-null and differs from another decoded value, then a decoded
        // suffix.
        if (contentTitle.equals(StringDecoder.decode(982465924117281044L))) { // NON-NLS
            String newTitle = subtitle;

            if (description != null && !description.equals(StringDecoder.decode(982465919822313748L))) { // NON-NLS
                newTitle += StringDecoder.decode(982465915527346452L) + description;
            }

            contentTitle = newTitle + StringDecoder.decode(982465898347477268L);
        }

        Map<String, Object> contentInfo = new HashMap<>();
        contentInfo.put(StringDecoder.decode(982465863987738900L), contentTitle);
        // The description is stored under two different decoded keys. Nothing is sent when
        // videoAnalytics is null.
        contentInfo.put(StringDecoder.decode(982465786678327572L), description);
        contentInfo.put(StringDecoder.decode(982465713663883540L), description);

        if(videoAnalytics != null) {
            videoAnalytics.setContentInfo(contentInfo);
        }
    }

    /**
     * Together with the counter, this keeps reportPlaybackEnded from running without a matching
     * playback request. If videoAnalytics is null, the counter is left as it is.
     */
    public final void endPlaybackSession() {
        if (playbackSessionCount > 0) {
            if(videoAnalytics != null){
                videoAnalytics.reportPlaybackEnded();
                playbackSessionCount -= 1;
            }
        }
    }

    /**
     * mediaResolution, collectionTitle, _contentChannel, _contentCollection, _contentSubtitle,
     * _contentTitle and mediaTags must all be non-null, because each is trimmed, compared or
     * sized. videoAnalytics must also exist.
     */
    @SuppressLint("HardwareIds")
    public final void reportPlaybackRequested(String mediaChannel,
                                         String mediaTitle,
                                         String _contentChannel,
                                         String mediaCollection,
                                         String collectionTitle,
                                         String _contentCollection,
                                         String _contentSubtitle,
                                         String mediaResolution,
                                         String _contentSubtitle2,
                                         String _contentTitle,
                                         ArrayList<String> mediaTags,
                                         String isLive,
                                         int durationMS) {
        // The String parameter isLive hides the boolean field of the same name and is sent as the
        // content type.
        String formattedType = isLive;

        String formattedResolution = StringDecoder.decode(982463338546968852L);

        // The resolution starts as a decoded default and takes mediaResolution unless its trimmed
        // text matches either of two decoded values.
        if (!mediaResolution.trim().equals(StringDecoder.decode(982463334252001556L)) && !mediaResolution.trim().equals(StringDecoder.decode(982463329957034260L))) // NON-NLS
            formattedResolution = mediaResolution;


        // If the result equals this decoded value, it is replaced by RemoteConfig.formatOrdinal
        // applied to _contentSubtitle2.
        if(formattedResolution.equals(StringDecoder.decode(982463308482197780L))) {
            formattedResolution = RemoteConfig.formatOrdinal(_contentSubtitle2);
        }

        String formattedTitle = collectionTitle;

        // When collectionTitle equals the decoded value, the title becomes mediaCollection, a
        // decoded separator and the resolution chosen above.
        if (collectionTitle.equals(StringDecoder.decode(982463304187230484L))) // NON-NLS
            formattedTitle = mediaCollection + StringDecoder.decode(982463299892263188L) + formattedResolution;


        HashMap contentInfo = new HashMap<>();
        contentInfo.put(StringDecoder.decode(982463282712394004L), formattedType);
        contentInfo.put(StringDecoder.decode(982463205402982676L), formattedTitle);
        contentInfo.put(StringDecoder.decode(982463128093571348L), false);
        // The putDecoded call stores one decoded entry, and its returned key then holds the device
        // id, so this line writes two entries.
        contentInfo.put(putDecoded(982462982064683284L, contentInfo, StringDecoder.decode(982463063669061908L), 982462814560958740L), RemoteConfig.getDeviceId(context));

        // The duration is included only when positive, so a zero or negative durationMS leaves the
        // key absent.
        if(durationMS > 0){
            contentInfo.put(StringDecoder.decode(982462741546514708L), durationMS);
        }

        contentInfo.put(StringDecoder.decode(982462668532070676L), StringDecoder.decode(982462591222659348L));

        // The same pattern repeats below for the collection, subtitle and title: a trimmed value
        // matching either decoded placeholder is replaced by a decoded default, otherwise the
        // trimmed value is sent.
        if (_contentChannel.trim().equals(StringDecoder.decode(982462574042790164L)) || _contentChannel.trim().equals(StringDecoder.decode(982462569747822868L))) // NON-NLS
            contentInfo.put(StringDecoder.decode(982462488143444244L), StringDecoder.decode(982462428013902100L));
        else contentInfo.put(StringDecoder.decode(982462548272986388L), _contentChannel.trim());

        contentInfo.put(putDecoded(982462363589392660L, contentInfo, StringDecoder.decode(982462415129000212L), 982462350704490772L), StringDecoder.decode(982462281985014036L));

        if (_contentCollection.trim().equals(StringDecoder.decode(982462269100112148L)) || _contentCollection.trim().equals(StringDecoder.decode(982462264805144852L))) // NON-NLS
            contentInfo.put(StringDecoder.decode(982462161725929748L), StringDecoder.decode(982462080121551124L));
        else contentInfo.put(StringDecoder.decode(982462243330308372L), _contentCollection.trim());

        contentInfo.put(putDecoded(982462019992008980L, contentInfo, StringDecoder.decode(982462067236649236L), 982462007107107092L),
                mediaChannel + StringDecoder.decode(982461968452401428L) + mediaTitle);

        contentInfo.put(StringDecoder.decode(982461959862466836L), mediaCollection);


        if(_contentSubtitle.trim().equals(StringDecoder.decode(982461886848022804L)) || _contentSubtitle.trim().equals(StringDecoder.decode(982461882553055508L))) { // NON-NLS
            contentInfo.put(StringDecoder.decode(982461779473840404L), StringDecoder.decode(982461697869461780L));
        }
        else {
            contentInfo.put(StringDecoder.decode(982461861078219028L), _contentSubtitle.trim());
        }


        contentInfo.put(StringDecoder.decode(982461684984559892L), formattedResolution);

        if(_contentTitle.trim().equals(StringDecoder.decode(982461616265083156L)) || _contentTitle.trim().equals(StringDecoder.decode(982461611970115860L))) { // NON-NLS
            contentInfo.put(StringDecoder.decode(982461504595933460L), StringDecoder.decode(982461418696587540L));
        }
        else {
            contentInfo.put(StringDecoder.decode(982461590495279380L), _contentTitle);
        }

        contentInfo.put(StringDecoder.decode(982461405811685652L), StringDecoder.decode(982461328502274324L));

        // Tags are sent in three shapes: none gives two entries of decoded defaults, one tag is
        // sent on its own next to a decoded entry, and several are joined with a decoded
        // separator.
        if (mediaTags.size() == 0)
            contentInfo.put(putDecoded(982461268372732180L, contentInfo, StringDecoder.decode(982461319912339732L), 982461255487830292L), StringDecoder.decode(982461186768353556L));
        else if (mediaTags.size() == 1) {
            contentInfo.put(StringDecoder.decode(982461173883451668L), mediaTags.get(0));
            contentInfo.put(StringDecoder.decode(982461122343844116L), StringDecoder.decode(982461053624367380L));
        } else {
            contentInfo.put(putDecoded(982460989199857940L, contentInfo, StringDecoder.decode(982461040739465492L), 982460976314956052L), TextUtils.join(StringDecoder.decode(982460907595479316L), mediaTags));
        }
        contentInfo.put(StringDecoder.decode(982460899005544724L), StringDecoder.decode(982460808811231508L));
        contentInfo.put(StringDecoder.decode(982460795926329620L), mediaCollection);

        contentInfo.put(StringDecoder.decode(982460761566591252L), StringDecoder.decode(982460735796787476L));

        // Opens a content session in Conviva, and the counter records it so that
        // endPlaybackSession can close it later.
        videoAnalytics.reportPlaybackRequested(contentInfo);

        playbackSessionCount += 1;
    }

    /**
     * contentTitle must be non-null because it is trimmed. The stream is reported as live with a
     * duration of -1, and the call opens a content session just as reportPlaybackRequested does.
     */
    @SuppressLint("HardwareIds")
    public final void reportStreamRequested(String contentTag, String contentTitle, String channelOfOrigin, String contentSeriesName, String streamingURL){
        String fullContentTitle = contentSeriesName;
        // A null or decoded-placeholder series name is replaced by contentTitle, followed by the
        // channel when it is non-null and not the decoded placeholder, then a decoded suffix.
        if (fullContentTitle == null || fullContentTitle.equals(StringDecoder.decode(982465679304145172L))) { // NON-NLS
            fullContentTitle = contentTitle;

            if (channelOfOrigin != null && !channelOfOrigin.equals(StringDecoder.decode(982465675009177876L))) { // NON-NLS
                fullContentTitle = contentTitle + StringDecoder.decode(982465670714210580L) + channelOfOrigin;
            }

            fullContentTitle = fullContentTitle + StringDecoder.decode(982465653534341396L);
        }

        HashMap<String, Object> contentInfo = new HashMap<>();
        contentInfo.put(StringDecoder.decode(982465619174603028L), streamingURL);
        contentInfo.put(StringDecoder.decode(982465541865191700L), fullContentTitle);
        contentInfo.put(StringDecoder.decode(982465464555780372L), true);
        contentInfo.put(StringDecoder.decode(982465400131270932L), -1);

        contentInfo.put(putDecoded(982465245512448276L, contentInfo, StringDecoder.decode(982465327116826900L), 982465078008723732L), RemoteConfig.getDeviceId(context));

        // One of two decoded values is chosen according to whether RemoteConfig.adTagList contains
        // contentTag with a decoded prefix.
        if (RemoteConfig.adTagList.contains(StringDecoder.decode(982465004994279700L) + contentTag)) {
            contentInfo.put(StringDecoder.decode(982465000699312404L), StringDecoder.decode(982464923389901076L));
        }
        else {
            contentInfo.put(StringDecoder.decode(982464906210031892L), StringDecoder.decode(982464828900620564L));
        }

        if(contentTitle.trim().equals(StringDecoder.decode(982464807425784084L)) || contentTitle.trim().equals(StringDecoder.decode(982464803130816788L))) { // NON-NLS
            contentInfo.put(StringDecoder.decode(982464721526438164L), StringDecoder.decode(982464661396896020L));
        }
        else {
            contentInfo.put(StringDecoder.decode(982464781655980308L), contentTitle.trim());
        }

        // The putDecoded calls run innermost first, each writing one entry and returning the next
        // key. The three nested calls and the final put therefore store four entries.
        contentInfo.put(putDecoded(982464420878727444L, contentInfo,
                putDecoded(982464515368007956L, contentInfo,
                        putDecoded(982464596972386580L, contentInfo, StringDecoder.decode(982464648511994132L), 982464584087484692L),
                        982464502483106068L), 982464407993825556L), StringDecoder.decode(982464360749185300L));

        contentInfo.put(StringDecoder.decode(982464347864283412L), contentTag);

        contentInfo.put(StringDecoder.decode(982464309209577748L), channelOfOrigin);
        // The five nested putDecoded calls and the final put store six entries, written from the
        // innermost call outward.
        contentInfo.put(putDecoded(982463828173240596L, contentInfo,
                putDecoded(982463909777619220L, contentInfo,
                        putDecoded(982463974202128660L, contentInfo,
                                putDecoded(982464072986376468L, contentInfo,
                                        putDecoded(982464154590755092L, contentInfo, StringDecoder.decode(982464236195133716L), 982464141705853204L),
                                        982464060101474580L), 982463961317226772L), 982463896892717332L), 982463815288338708L),
                StringDecoder.decode(982463725094025492L));
        contentInfo.put(StringDecoder.decode(982463712209123604L), channelOfOrigin);
        contentInfo.put(StringDecoder.decode(982463677849385236L), StringDecoder.decode(982463652079581460L));

        // Each call adds one to playbackSessionCount, so repeating the request without
        // endPlaybackSession leaves more than one session counted.
        videoAnalytics.reportPlaybackRequested(contentInfo);
        playbackSessionCount += 1;
    }

    /**
     * STOPPED is published while the player still exists, so the last position is included. The ad
     * and content sessions are closed before the analytics objects are released, because both
     * close steps need those objects to be non-null.
     */
    public final void release(){

        playbackState = PlaybackStateCompat.STATE_STOPPED;
        updateMediaSession();

        // Passing a decoded string closes any ad session still open through reportError's
        // ended-and-decrement step.
        reportError(StringDecoder.decode(982460280530254100L));
        endPlaybackSession();

        try{
            if (playerView != null) {
                playerView.setPlayer(null);
                playerView = null;
            }
            // The DRM session manager and the video analytics are released only inside this
            // branch, so they stay alive if player was already null.
            if (player != null) {
                player.removeListener(playerListener);
                player.stop();
                player.release();
                player = null;

                // Any exception from a release step is caught below and skips the steps after it,
                // so later fields may remain non-null.
                if (drmSessionManager != null) drmSessionManager.release();
                drmSessionManager = null;

                if(videoAnalytics != null){
                    videoAnalytics.release();
                    videoAnalytics = null;
                }
            }

            // The ad analytics is released only together with an existing ads loader.
            if(adsLoader != null){
                adsLoader.release();
                adsLoader = null;

                if(adAnalytics != null){
                    adAnalytics.release();
                    adAnalytics = null;
                }
            }

        }catch (Exception e){

        }
    }

    /**
     * Returns without doing anything when there is no host. Otherwise it reads the title,
     * subtitle, description, artwork and ad counters from the host's service, and always shows the
     * notification, even when App.mediaSession is null.
     */
    public final void updateMediaSession() {
        if (serviceHost == null) {
            return;
        }

        List<PlaybackStateCompat.CustomAction> customActions = new ArrayList<>();
        long actions = computePlaybackActions();

        // The state is copied before the local PlaybackStateCompat named playbackState hides the
        // field below.
        int state = playbackState;
        long currentPosition = player != null ? player.getCurrentPosition() : 0L;

        // The position comes from the player, or 0 without one, and the playback speed is fixed at
        // 1.
        PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder().setState(state, currentPosition, 1, SystemClock.elapsedRealtime()).setActions(actions).build();
        // Safe because the constructor only accepts ServiceHostImpl. Any other ServiceHost
        // implementation would make this cast throw.
        AndroidAutoBrowserService.ServiceHostImpl host = (AndroidAutoBrowserService.ServiceHostImpl) serviceHost;

        MediaSessionCompat mediaSession = App.mediaSession;
        AndroidAutoBrowserService mediaService = host.service;

        if(mediaSession != null) {
            // The service's playbackController is consulted here instead of this instance, for
            // both the ad check and the counters below.
            if (mediaService.playbackController.isPlayerPlaying()) {
                StringDecoder.decode(982469424515627284L);
                String adTag;
                // With adPosition 2 and adTotalCount 3, the tag is a decoded prefix, then "2", a
                // decoded separator and "3". A single ad gets a fixed decoded label.
                if (mediaService.playbackController.adTotalCount > 1) {
                    adTag = StringDecoder.decode(982469420220659988L) + mediaService.playbackController.adPosition + StringDecoder.decode(982469364386085140L) + mediaService.playbackController.adTotalCount; // NON-NLS
                } else {
                    adTag = StringDecoder.decode(982469355796150548L);
                }

                MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
                metadataBuilder.putString(StringDecoder.decode(982469304256542996L), mediaService.mediaSubtitle); // NON-NLS
                metadataBuilder.putString(StringDecoder.decode(982469145342753044L), adTag); // NON-NLS
                metadataBuilder.putString(StringDecoder.decode(982468973544061204L), adTag); // NON-NLS
                metadataBuilder.putString(StringDecoder.decode(982468848990009620L), adTag); // NON-NLS
                // Long.MIN_VALUE + 1, the value ExoPlayer uses as C.TIME_UNSET.
                metadataBuilder.putLong(StringDecoder.decode(982468720140990740L), -9223372036854775807L);

                metadataBuilder.putString(StringDecoder.decode(982468582702037268L), mediaService.mediaTitle); // NON-NLS
                metadataBuilder.putString(StringDecoder.decode(982468423788247316L), mediaService.mediaTitle);
                metadataBuilder.putString(StringDecoder.decode(982468251989555476L), mediaService.mediaSubtitle); // NON-NLS
                MediaMetadataCompat metadata = metadataBuilder.build();

                App.mediaSession.setMetadata(metadata);

            } else {
                MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
                metadataBuilder.putString(StringDecoder.decode(982468127435503892L), mediaService.mediaSubtitle); // NON-NLS
                metadataBuilder.putString(StringDecoder.decode(982467968521713940L), mediaService.mediaDescription); // NON-NLS
                metadataBuilder.putString(StringDecoder.decode(982467796723022100L), mediaService.mediaDescription); // NON-NLS
                metadataBuilder.putString(StringDecoder.decode(982467672168970516L), mediaService.mediaDescription); // NON-NLS
                metadataBuilder.putLong(StringDecoder.decode(982467543319951636L), -9223372036854775807L);

                metadataBuilder.putString(StringDecoder.decode(982467405880998164L), mediaService.mediaTitle); // NON-NLS
                metadataBuilder.putString(StringDecoder.decode(982467246967208212L), mediaService.mediaTitle);
                metadataBuilder.putString(StringDecoder.decode(982467075168516372L), mediaService.mediaSubtitle); // NON-NLS
                MediaMetadataCompat metadata = metadataBuilder.build();

                App.mediaSession.setMetadata(metadata);
            }

            // Published after the metadata, and only when a media session exists.
            App.mediaSession.setPlaybackState(playbackState);
        }
        // The notification receives the PlaybackStateCompat built above, together with the flags
        // and ad counters of the service's controller.
        mediaService.notificationHelper.showNotification(mediaService.mediaSubtitle, mediaService.mediaDescription, mediaService.contentIntent, mediaService.artwork, playbackState, mediaService.getSessionToken(),
                mediaService.playbackController.isPreroll, mediaService.playbackController.isBuffering, mediaService.playbackController.isAutoPlay, mediaService.playbackController.isSeeking, mediaService.playbackController.isPlayerPlaying(), mediaService.playbackController.adPosition, mediaService.playbackController.adTotalCount);
    }

    /** Puts the decoded value under key, then gives the next decoded key (the outlined helper R8 made of two puts). */
    private static String putDecoded(long valueId, Map map, String key, long nextKeyId) {
        // When calls are nested, the innermost runs first, so its entry is written before those of
        // the outer calls and the final put.
        map.put(key, StringDecoder.decode(valueId));
        return StringDecoder.decode(nextKeyId);
    }

    /**
     * Declares no methods. updateMediaSession reaches the service only through the ServiceHostImpl
     * cast.
     */
    public interface ServiceHost {

    }
}
