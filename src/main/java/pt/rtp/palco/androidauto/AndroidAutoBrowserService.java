/*
 * Runs a media browser service that publishes a media session and drives playback through an
 * AdPlaybackController built in onCreate. Browsing and search always return empty lists. Clients
 * send custom actions instead, matched by command string in onCustomAction, to load a live stream
 * or an on-demand item with preroll ads, refresh metadata and the notification, query status, and
 * play, pause, seek or stop. The session's transport callbacks repeat the play, pause, 15-second
 * skip, seek and stop paths. Loaded text, artwork and the activity PendingIntent stay in fields so
 * the notification command can reuse them, and the session lives in App.mediaSession for the rest
 * of the app.
 */
package pt.rtp.palco.androidauto;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.media.MediaBrowserServiceCompat;

import com.conviva.sdk.ConvivaAnalytics;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import ads.RemoteConfig;

import java.util.ArrayList;
import java.util.List;

import notification.NotificationHelper;

import pt.rtp.palco.App;
import pt.rtp.palco.DirectoRadioActivity;
import pt.rtp.palco.EpisodioRadioActivity;

import strings.StringDecoder;

public class AndroidAutoBrowserService extends MediaBrowserServiceCompat {

    /**
     * Built in onCreate and used only by the notification command, which passes it the stored
     * text, artwork, intent and a fresh playback state.
     */
    public NotificationHelper notificationHelper;
    /**
     * Owns the ExoPlayer, the ad counters and the session state. It is created in onCreate, so any
     * callback or command that arrives before then would find it null.
     */
    public AdPlaybackController playbackController;

    /**
     * Starting text, replaced whenever a load command supplies its own title, subtitle and
     * description; the notification command reads these fields back.
     */
    public String mediaTitle = StringDecoder.decode(982479912825764116L);
    public String mediaSubtitle = StringDecoder.decode(982479908530796820L);
    public String mediaDescription = StringDecoder.decode(982479904235829524L);
    /**
     * Stays null until a load supplies non-empty artwork bytes. A later load with no bytes keeps
     * the previous bitmap.
     */
    public Bitmap artwork = null;
    /**
     * Set by each load command to open the matching activity. The notification command can pass
     * null if it runs before any load.
     */
    public PendingIntent contentIntent = null;

    // Listeners
    public final ServiceHostImpl playerListener = new ServiceHostImpl(this);

    /** The controller's way back to this service (its session data, notification and token). */
    public static final class ServiceHostImpl implements AdPlaybackController.ServiceHost {
        /**
         * Back-reference that lets the controller reach this service's fields and session.
         */
        public final AndroidAutoBrowserService service;

        public ServiceHostImpl(AndroidAutoBrowserService service) {
            this.service = service;
        }
    }

    /**
     * Registered on the session in onCreate, so transport controls from any session client arrive
     * here and work on the same controller as the matching custom actions.
     */
    public final MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {
        // Skips ahead only while the player reports state 3 (ExoPlayer's STATE_READY). For
        // example, a position of 40000 ms becomes 55000 ms. While buffering or idle, the request
        // is ignored.
        @Override
        public final void onFastForward() {
            AdPlaybackController controller = playbackController;
            ExoPlayer player = controller.player;
            if (player != null && player.getPlaybackState() == 3) {
                ExoPlayer currentPlayer = controller.player;
                currentPlayer.seekTo(currentPlayer.getCurrentPosition() + 15000L);
            }
        }

        // The player is paused only if it is actually playing, but the session state is still set
        // to 2 (paused) and pushed, so clients see a pause even when there is no player.
        @Override
        public final void onPause() {
            AdPlaybackController controller = playbackController;
            ExoPlayer player = controller.player;
            if (player != null && player.isPlaying()) {
                controller.player.setPlayWhenReady(false);
            }
            controller.playbackState = 2;
            controller.updateMediaSession();
        }

        // Mirror of onPause: starts the player if it is idle, then marks the session playing (3)
        // and pushes the update, even when no player exists yet.
        @Override
        public final void onPlay() {
            AdPlaybackController controller = playbackController;
            ExoPlayer player = controller.player;
            if (player != null && !player.isPlaying()) {
                controller.player.setPlayWhenReady(true);
            }
            controller.playbackState = 3;
            controller.updateMediaSession();
        }

        @Override
        public final void onPlayFromMediaId(String mediaId, Bundle extras) {
        }

        @Override
        public final void onPlayFromSearch(String query, Bundle extras) {
        }

        // Uses the index-and-position form of seekTo, so it always targets media item 0. A
        // position of 40000 ms becomes 25000 ms. As with fast-forward, this happens only in the
        // ready state.
        @Override
        public final void onRewind() {
            AdPlaybackController controller = playbackController;
            ExoPlayer player = controller.player;
            if (player != null && player.getPlaybackState() == 3) {
                ExoPlayer currentPlayer = controller.player;
                currentPlayer.seekTo(0, currentPlayer.getCurrentPosition() - 15000L);
            }
        }

        // Passes the requested position straight to the player without clamping. With no player
        // loaded, the request does nothing.
        @Override
        public final void onSeekTo(long position) {
            ExoPlayer player = playbackController.player;
            if (player != null) {
                player.seekTo(position);
            }
        }

        // Skipping has no playlist to act on, so both skip callbacks only log.
        @Override
        public final void onSkipToNext() {
            Log.e(StringDecoder.decode(982485234290243860L), StringDecoder.decode(982485182750636308L));
        }

        @Override
        public final void onSkipToPrevious() {
            Log.e(StringDecoder.decode(982485126916061460L), StringDecoder.decode(982485075376453908L));
        }

        // Releases the controller before stopping the service. onDestroy then runs release again
        // and also frees the shared session.
        @Override
        public final void onStop() {
            playbackController.release();
            stopSelf();
        }
    };

    static {
        StringDecoder.decode(982471473215027476L);
        StringDecoder.decode(982471417380452628L);
        StringDecoder.decode(982471344366008596L);
        StringDecoder.decode(982471241286793492L);
        StringDecoder.decode(982471155387447572L);
        StringDecoder.decode(982471103847840020L);
        StringDecoder.decode(982471048013265172L);
        StringDecoder.decode(982470957818951956L);
        StringDecoder.decode(982470876214573332L);
        StringDecoder.decode(982470790315227412L);
        StringDecoder.decode(982470708710848788L);
        StringDecoder.decode(982470657171241236L);
        StringDecoder.decode(982470588451764500L);
        StringDecoder.decode(982470502552418580L);
        StringDecoder.decode(982470455307778324L);
        StringDecoder.decode(982470356523530516L);
        StringDecoder.decode(982470266329217300L);
        StringDecoder.decode(982470184724838676L);
        StringDecoder.decode(982470085940590868L);
        StringDecoder.decode(982469948501637396L);
        StringDecoder.decode(982469858307324180L);
        StringDecoder.decode(982469729458305300L);
        StringDecoder.decode(982469587724384532L);
    }

    /**
     * Every caller gets the same root id and the same extras, with one boolean flag set, whatever
     * its package or uid.
     */
    @Override
    public final MediaBrowserServiceCompat.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        final Bundle extras = new Bundle();
        extras.putBoolean(StringDecoder.decode(982471864057051412L), true);
        return new MediaBrowserServiceCompat.BrowserRoot(StringDecoder.decode(982471700848294164L), extras);
    }

    /**
     * The tree under any parent is always empty, so content is chosen only through the load custom
     * actions.
     */
    @Override
    public final void onLoadChildren(String parentId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(new ArrayList<>());
    }

    /**
     * Logs the query and answers with an empty list, so search never yields playable items.
     */
    @Override
    public final void onSearch(String query, Bundle extras, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> listResult) {
        Log.e(StringDecoder.decode(982471653603653908L), StringDecoder.decode(982471602064046356L));
        Log.e(StringDecoder.decode(982471563409340692L), StringDecoder.decode(982471511869733140L) + query);

        listResult.sendResult(new ArrayList<>());
    }

    /**
     * The order matters: the session must exist and carry its callback before its token is
     * published to browser clients. The controller is built last because it reaches back into this
     * service.
     */
    @Override
    public final void onCreate() {
        super.onCreate();

        // Kept in a static on App so activities and the notification code can reach the same
        // session that this service releases in onDestroy.
        App.mediaSession = new MediaSessionCompat(this, StringDecoder.decode(982479899940862228L), null, null);
        App.mediaSession.setCallback(sessionCallback, null);
        App.mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // Register the session token with the browser service
        MediaSessionCompat.Token token = App.mediaSession.getSessionToken();
        setSessionToken(token);

        notificationHelper = new NotificationHelper(this);
        playbackController = new AdPlaybackController(this, playerListener);
    }

    /**
     * Releases the player side first, then the shared session. App.mediaSession keeps pointing at
     * the released session afterward.
     */
    @Override
    public final void onDestroy() {
        playbackController.release();
        App.mediaSession.release();
    }

    /**
     * Dispatches on the command string. The status branch answers with its own Bundle. Every other
     * branch acts on the controller, then hands the result to the base class. A command that
     * matches no branch leaves the result unanswered.
     */
    @Override
    public final void onCustomAction(String command, Bundle extras, MediaBrowserServiceCompat.Result<Bundle> result) {
        // Status query: reports whether the player is playing, the ad position and count, and the
        // duration and position as strings.
        if (command.equals(StringDecoder.decode(982479788271712532L))) {

            Bundle data = new Bundle();

            data.putBoolean(StringDecoder.decode(982479719552235796L), playbackController.isPlayerPlaying());
            // When nothing is playing, both ad counters are cleared before they are reported, so a
            // stopped player reports 0 of 0 and not stale counts from an earlier break.
            if (playbackController.isPlayerPlaying()) {
                data.putInt(StringDecoder.decode(982479668012628244L), playbackController.adPosition);
                data.putInt(StringDecoder.decode(982479620767987988L), playbackController.adTotalCount);
            } else {
                playbackController.adTotalCount = 0;
                playbackController.adPosition = 0;
                data.putInt(StringDecoder.decode(982479668012628244L), playbackController.adPosition);
                data.putInt(StringDecoder.decode(982479620767987988L), playbackController.adTotalCount);
            }

            // Values are sent as strings. Both fall back to 0 when no player exists; otherwise
            // they are whatever the player reports, including its unset-time value for an unknown
            // duration.
            data.putString(StringDecoder.decode(982479487624001812L), String.valueOf(playbackController.player != null ? playbackController.player.getDuration() : 0L));
            data.putString(StringDecoder.decode(982479457559230740L), String.valueOf(playbackController.player != null ? playbackController.player.getCurrentPosition() : 0L));

            result.sendResult(data);
        } else if (command.equals(StringDecoder.decode(982479414609557780L))) {

            String mediaId = extras.getString(StringDecoder.decode(982479341595113748L));
            byte[] artworkByte = extras.getByteArray(StringDecoder.decode(982479324415244564L));
            mediaTitle = extras.getString(StringDecoder.decode(982479277170604308L));
            mediaSubtitle = extras.getString(StringDecoder.decode(982479255695767828L));
            mediaDescription = extras.getString(StringDecoder.decode(982479229925964052L));
            String watermark = extras.getString(StringDecoder.decode(982479191271258388L));
            String videoDistributor = extras.getString(StringDecoder.decode(982479144026618132L));
            String watchowner = extras.getString(StringDecoder.decode(982479088192043284L));
            String watchpanel = extras.getString(StringDecoder.decode(982479032357468436L));
            String dAudioMetaCustomerId = extras.getString(StringDecoder.decode(982478963637991700L));
            String dAudioMetaAnalyticsTag = extras.getString(StringDecoder.decode(982478946458122516L));

            // BitmapFactory returns null for bytes it cannot decode, so unreadable data clears the
            // artwork. Empty or missing bytes leave the old artwork in place.
            if (artworkByte != null && artworkByte.length > 0) {
                artwork = BitmapFactory.decodeByteArray(artworkByte, 0, artworkByte.length);
            }

            // Activated before metadata and playback are set, so clients can see the session while
            // the player is still being built.
            App.mediaSession.setActive(true);

            Intent intent = new Intent(this, DirectoRadioActivity.class);

            // From Android 12, a PendingIntent must declare its mutability, so FLAG_MUTABLE is
            // passed there. Older releases get no flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
            }

            // The subtitle, description and title are each written under more than one key. The
            // long value equals ExoPlayer's TIME_UNSET, as used for a stream with no known length.
            MediaMetadataCompat.Builder metadata = new MediaMetadataCompat.Builder();
            metadata.putString(StringDecoder.decode(982478912098384148L), mediaSubtitle);
            metadata.putString(StringDecoder.decode(982478753184594196L), mediaDescription);
            metadata.putString(StringDecoder.decode(982478581385902356L), mediaDescription);
            metadata.putString(StringDecoder.decode(982478456831850772L), mediaDescription);
            metadata.putLong(StringDecoder.decode(982478327982831892L), -9223372036854775807L);
            metadata.putString(StringDecoder.decode(982478190543878420L), mediaTitle);
            metadata.putString(StringDecoder.decode(982478031630088468L), mediaTitle);
            metadata.putString(StringDecoder.decode(982477859831396628L), mediaSubtitle);
            MediaMetadataCompat metadataCompat = metadata.build();
            App.mediaSession.setMetadata(metadataCompat);

            AdPlaybackController controller = this.playbackController;
            Context context = controller.context;
            // Live settings: no preroll, no autoplay flag, and both ad counters reset to zero
            // before the new player exists.
            controller.streamType = StringDecoder.decode(982466010016626964L);
            controller.isLive = true;
            controller.isBuffering = false;
            controller.isPreroll = false;
            controller.isAutoPlay = false;
            controller.isSeeking = false;
            controller.adTotalCount = 0;
            controller.adPosition = 0;
            try {
                // A player left from an earlier item is dropped, with the DRM manager bound to it,
                // so this item is loaded in its place.
                if (controller.player != null) {
                    // Ends the analytics session for the old item before its player is released.
                    // Clearing the DRM manager forces a new one to be built for the new item.
                    controller.endPlaybackSession();
                    controller.player.release();
                    controller.player = null;
                    controller.drmSessionManager = null;
                }
                // The block above nulls any existing player, so this branch runs on every load.
                if (controller.player == null) {
                    controller.currentAdGroup = 0;
                    controller.currentAdIndex = 0;
                    DefaultHttpDataSource.Factory dataSourceFactory = controller.sourceConfig;
                    if (controller.drmSessionManager == null) {
                        controller.drmSessionManager = RemoteConfig.createDrmManager(dataSourceFactory);
                    }
                    DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
                    if (controller.drmSessionManager != null) {
                        // The lambda reads the controller field each time it is asked, not a copy
                        // taken here. A later reassignment of drmSessionManager therefore changes
                        // what the factory gets.
                        mediaSourceFactory.setDrmSessionManagerProvider(item -> controller.drmSessionManager);
                    }
                    // A new view is created for each load, because the ad view provider below and
                    // setPlayer both need the current view.
                    controller.playerView = new PlayerView(context, null);
                    // Ads are wired in only when the remotely configured ad tag differs from a
                    // fixed value. Otherwise the item plays with no ads loader.
                    if (!RemoteConfig.videoAdTag.equals(StringDecoder.decode(982466005721659668L))) {
                        mediaSourceFactory.setAdsLoaderProvider(adsConfiguration -> controller.getAdsLoader());
                        mediaSourceFactory.setAdViewProvider(controller.playerView);
                    }
                    // Built once and reused across loads. Each new player is attached to it below.
                    if (controller.videoAnalytics == null) {
                        controller.videoAnalytics = ConvivaAnalytics.buildVideoAnalytics(context);
                    }
                    // Sends the stream-request report before the player is built, using the
                    // watermark, distributor, owner, panel and media id from the extras.
                    controller.reportStreamRequested(watermark, videoDistributor, watchowner, watchpanel, mediaId);
                    ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(context);
                    playerBuilder.setMediaSourceFactory(mediaSourceFactory);
                    // Two argument-less builder calls in the minified build (constants folded in): read
                    // as the seek increments, matching the 15 s skips below (a guess).
                    playerBuilder.setSeekBackIncrementMs(15000L);
                    playerBuilder.setSeekForwardIncrementMs(15000L);
                    // Assigns the field and a local in one step, so the analytics attach and the
                    // listener below see the same instance.
                    ExoPlayer player = controller.player = playerBuilder.build();
                    controller.videoAnalytics.setPlayer(player);
                    controller.player.addListener(controller.playerListener);
                    controller.playerView.setPlayer(controller.player);
                    AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).setUsage(C.USAGE_MEDIA).build();
                    // Passing true lets ExoPlayer take and give up audio focus itself for this
                    // music-type media usage.
                    controller.player.setAudioAttributes(audioAttributes, true);
                    MediaItem mediaItem = controller.buildMediaItem(Uri.parse(mediaId), dAudioMetaCustomerId, dAudioMetaAnalyticsTag);
                    controller.player.setMediaItem(mediaItem);
                    // playWhenReady is set before prepare, so playback starts as soon as the media
                    // is ready, with no later play call.
                    controller.player.setPlayWhenReady(true);
                    controller.player.prepare();
                }
                // The session is marked playing (3) right after prepare, before any media has
                // buffered.
                controller.playbackState = 3;
                controller.updateMediaSession();
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e(StringDecoder.decode(982466001426692372L), e.getMessage());
                }
            }

            super.onCustomAction(command, extras, result);

        } else if (command.equals(StringDecoder.decode(982477735277345044L))) {

            String mediaId = extras.getString(StringDecoder.decode(982477632198129940L));
            String title = extras.getString(StringDecoder.decode(982477576363555092L));
            String description = extras.getString(StringDecoder.decode(982477507644078356L));

            AdPlaybackController controller = this.playbackController;
            try {
                if (controller.player != null) {
                    controller.updateContentInfo(title, mediaId, description);
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e(StringDecoder.decode(982465962771986708L), e.getMessage());
                }
            }

            super.onCustomAction(command, extras, result);

        } else if (command.equals(StringDecoder.decode(982477451809503508L))) {

            String mediaId = extras.getString(StringDecoder.decode(982477365910157588L));
            String adsrc = extras.getString(StringDecoder.decode(982477348730288404L));
            // These locals shadow the fields of the same names. The fields are filled from their
            // own keys just below, while the locals go to the number parse and buildAdMediaItem.
            String mediaTitle = extras.getString(StringDecoder.decode(982477301485648148L));
            String mediaSubtitle = extras.getString(StringDecoder.decode(982477237061138708L));
            String mediaCover = extras.getString(StringDecoder.decode(982477172636629268L));
            String venueTitle = extras.getString(StringDecoder.decode(982477103917152532L));
            String watermark = extras.getString(StringDecoder.decode(982477035197675796L));
            String customProperty = extras.getString(StringDecoder.decode(982476983658068244L));
            String channelName = extras.getString(StringDecoder.decode(982476936413427988L));
            String adTagType = extras.getString(StringDecoder.decode(982476880578853140L));
            String rating = extras.getString(StringDecoder.decode(982476820449310996L));
            String adCustomVariable = extras.getString(StringDecoder.decode(982476751729834260L));
            String vastSkipOff = extras.getString(StringDecoder.decode(982476695895259412L));
            String broadcastDateTime = extras.getString(StringDecoder.decode(982476631470749972L));
            String exclusionLabel = extras.getString(StringDecoder.decode(982476571341207828L));
            String dAudioMetaCustomerId = extras.getString(StringDecoder.decode(982476515506632980L));
            ArrayList<String> tags = extras.getStringArrayList(StringDecoder.decode(982476451082123540L));
            String dAudioMetaAnalyticsTag = extras.getString(StringDecoder.decode(982476421017352468L));
            // A missing key gives 0, which later means the item starts from the beginning.
            long startPositionMs = extras.getLong(StringDecoder.decode(982476390952581396L));
            byte[] artworkByte = extras.getByteArray(StringDecoder.decode(982476335118006548L));
            this.mediaTitle = extras.getString(StringDecoder.decode(982476287873366292L));
            this.mediaSubtitle = extras.getString(StringDecoder.decode(982476266398529812L));
            this.mediaDescription = extras.getString(StringDecoder.decode(982476240628726036L));

            if (artworkByte != null && artworkByte.length > 0) {
                artwork = BitmapFactory.decodeByteArray(artworkByte, 0, artworkByte.length);
            }

            App.mediaSession.setActive(true);

            Intent intent = new Intent(this, EpisodioRadioActivity.class);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
            }

            MediaMetadataCompat.Builder metadata = new MediaMetadataCompat.Builder();
            metadata.putString(StringDecoder.decode(982476201974020372L), this.mediaSubtitle);
            metadata.putString(StringDecoder.decode(982476043060230420L), this.mediaDescription);
            metadata.putString(StringDecoder.decode(982475871261538580L), this.mediaDescription);
            metadata.putString(StringDecoder.decode(982475746707486996L), this.mediaDescription);
            metadata.putLong(StringDecoder.decode(982475617858468116L), -9223372036854775807L);
            metadata.putString(StringDecoder.decode(982475480419514644L), this.mediaTitle);
            metadata.putString(StringDecoder.decode(982475321505724692L), this.mediaTitle);
            metadata.putString(StringDecoder.decode(982475149707032852L), this.mediaSubtitle);
            MediaMetadataCompat metadataCompat = metadata.build();
            App.mediaSession.setMetadata(metadataCompat);

            AdPlaybackController controller = this.playbackController;
            Context context = controller.context;
            // On-demand settings: not live, preroll and autoplay on, counters zeroed, opposite to
            // the live branch's preroll and autoplay values.
            controller.isLive = false;
            controller.isBuffering = false;
            controller.isPreroll = true;
            controller.isAutoPlay = true;
            controller.isSeeking = false;
            controller.adTotalCount = 0;
            controller.adPosition = 0;
            try {
                // A player left from an earlier item is dropped, with the DRM manager bound to it,
                // so this item is loaded in its place.
                if (controller.player != null) {
                    controller.endPlaybackSession();
                    controller.player.release();
                    controller.player = null;
                    controller.drmSessionManager = null;
                }
                if (controller.player == null) {
                    controller.currentAdGroup = 0;
                    controller.currentAdIndex = 0;
                    DefaultHttpDataSource.Factory dataSourceFactory = controller.sourceConfig;
                    if (controller.drmSessionManager == null) {
                        controller.drmSessionManager = RemoteConfig.createDrmManager(dataSourceFactory);
                    }
                    DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
                    if (controller.drmSessionManager != null) {
                        mediaSourceFactory.setDrmSessionManagerProvider(item -> controller.drmSessionManager);
                    }
                    controller.playerView = new PlayerView(context, null);
                    if (!RemoteConfig.videoAdTag.equals(StringDecoder.decode(982463364316772628L))) {
                        mediaSourceFactory.setAdsLoaderProvider(adsConfiguration -> controller.getAdsLoader());
                        mediaSourceFactory.setAdViewProvider(controller.playerView);
                    }
                    // Parses the local subtitle, not the field. For example, "12" gives 12, while
                    // null or "abc" throws and falls back to 0.
                    int mediaSubtitleNumber;
                    try {
                        mediaSubtitleNumber = Integer.parseInt(mediaSubtitle);
                    } catch (Exception e) {
                        mediaSubtitleNumber = 0;
                    }
                    if (controller.videoAnalytics == null) {
                        controller.videoAnalytics = ConvivaAnalytics.buildVideoAnalytics(context);
                    }
                    // Reports the full ad and item data together with the parsed number, before
                    // the player exists.
                    controller.reportPlaybackRequested(customProperty, adsrc, channelName, adTagType, rating, adCustomVariable,
                            vastSkipOff, broadcastDateTime, exclusionLabel, dAudioMetaCustomerId, tags, mediaId,
                            mediaSubtitleNumber);
                    ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(context);
                    playerBuilder.setMediaSourceFactory(mediaSourceFactory);
                    // Two argument-less builder calls in the minified build (constants folded in): read
                    // as the seek increments, matching the 15 s skips below (a guess).
                    playerBuilder.setSeekBackIncrementMs(15000L);
                    playerBuilder.setSeekForwardIncrementMs(15000L);
                    ExoPlayer player = controller.player = playerBuilder.build();
                    controller.videoAnalytics.setPlayer(player);
                    controller.player.addListener(controller.playerListener);
                    controller.playerView.setPlayer(controller.player);
                    AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).setUsage(C.USAGE_MEDIA).build();
                    controller.player.setAudioAttributes(audioAttributes, true);
                    // Gets the local title and subtitle from this command's extras, not the this.
                    // fields read from other keys.
                    MediaItem mediaItem = controller.buildAdMediaItem(Uri.parse(mediaId), adsrc, mediaSubtitle, mediaCover,
                            venueTitle, dAudioMetaAnalyticsTag, mediaTitle, watermark);
                    controller.player.setMediaItem(mediaItem);
                    // The seek is issued before prepare, so a resumed item starts at the saved
                    // offset. Zero or a missing value skips the seek.
                    if (startPositionMs > 0L) {
                        controller.player.seekTo(startPositionMs);
                    }
                    controller.player.setPlayWhenReady(true);
                    controller.player.prepare();
                }
                controller.playbackState = 3;
                controller.updateMediaSession();
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e(StringDecoder.decode(982463360021805332L), e.getMessage());
                }
            }

            super.onCustomAction(command, extras, result);

        } else if (command.equals(StringDecoder.decode(982475025152981268L))) {

            this.mediaSubtitle = extras.getString(StringDecoder.decode(982474939253635348L));
            mediaDescription = extras.getString(StringDecoder.decode(982474913483831572L));

            if (App.mediaSession != null) {
                if (playbackController.isPlayerPlaying()) {
                    StringDecoder.decode(982474874829125908L);
                    String programName;
                    // Shows a position label only when a break has more than one ad. For example,
                    // position 2 of 3 gives prefix + "2" + separator + "3". A single ad gets a
                    // fixed label instead.
                    if (playbackController.adTotalCount > 1) {
                        programName = StringDecoder.decode(982474870534158612L) + playbackController.adPosition +
                                StringDecoder.decode(982474814699583764L) + playbackController.adTotalCount;
                    } else {
                        programName = StringDecoder.decode(982474806109649172L);
                    }
                    // While playing, the description keys carry the ad label in place of
                    // mediaDescription. When not playing, the branch below restores the
                    // description.
                    MediaMetadataCompat.Builder metadata = new MediaMetadataCompat.Builder();
                    metadata.putString(StringDecoder.decode(982474754570041620L), mediaSubtitle);
                    metadata.putString(StringDecoder.decode(982474595656251668L), programName);
                    metadata.putString(StringDecoder.decode(982474423857559828L), programName);
                    metadata.putString(StringDecoder.decode(982474299303508244L), programName);
                    metadata.putLong(StringDecoder.decode(982474170454489364L), -9223372036854775807L);
                    metadata.putString(StringDecoder.decode(982474033015535892L), mediaTitle);
                    metadata.putString(StringDecoder.decode(982473874101745940L), mediaTitle);
                    metadata.putString(StringDecoder.decode(982473702303054100L), mediaSubtitle);
                    MediaMetadataCompat metadataCompat = metadata.build();
                    App.mediaSession.setMetadata(metadataCompat);
                } else {
                    MediaMetadataCompat.Builder metadata = new MediaMetadataCompat.Builder();
                    metadata.putString(StringDecoder.decode(982473577749002516L), mediaSubtitle);
                    metadata.putString(StringDecoder.decode(982473418835212564L), mediaDescription);
                    metadata.putString(StringDecoder.decode(982473247036520724L), mediaDescription);
                    metadata.putString(StringDecoder.decode(982473122482469140L), mediaDescription);
                    metadata.putLong(StringDecoder.decode(982472993633450260L), -9223372036854775807L);
                    metadata.putString(StringDecoder.decode(982472856194496788L), mediaTitle);
                    metadata.putString(StringDecoder.decode(982472697280706836L), mediaTitle);
                    metadata.putString(StringDecoder.decode(982472525482014996L), mediaSubtitle);
                    MediaMetadataCompat metadataCompat = metadata.build();
                    App.mediaSession.setMetadata(metadataCompat);
                }
            }

            ArrayList<PlaybackStateCompat.CustomAction> customActions = new ArrayList<>();
            // Actions come from the controller and the state from its playbackState field (2 or 3
            // as set elsewhere). The position is 0 when there is no player.
            long actions = playbackController.computePlaybackActions();
            int state = playbackController.playbackState;
            ExoPlayer player = playbackController.player;
            long position = player != null ? player.getCurrentPosition() : 0L;
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // Speed 1.0 with the elapsedRealtime timestamp lets session clients move the shown
            // position forward from this snapshot without new updates.
            PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder().setState(state, position, 1.0F,
                    elapsedRealtime).setActions(actions).build();

            // Passes both the stored session text and the controller's ad and buffering flags, so
            // the notification can show ad progress next to the transport state.
            notificationHelper.showNotification(
                    mediaSubtitle,
                    mediaDescription,
                    contentIntent,
                    artwork,
                    playbackState,
                    getSessionToken(),
                    playbackController.isPreroll,
                    playbackController.isBuffering,
                    playbackController.isAutoPlay,
                    playbackController.isSeeking,
                    playbackController.isPlayerPlaying(),
                    playbackController.adPosition,
                    playbackController.adTotalCount);

            super.onCustomAction(command, extras, result);

        } else if (command.equals(StringDecoder.decode(982472400927963412L))) {

            // Play command, the same steps as onPlay.
            AdPlaybackController controller = this.playbackController;
            ExoPlayer player = controller.player;
            if (player != null && !player.isPlaying()) {
                controller.player.setPlayWhenReady(true);
            }
            controller.playbackState = 3;
            controller.updateMediaSession();
            super.onCustomAction(command, extras, result);

        } else if (command.equals(StringDecoder.decode(982472349388355860L))) {

            // Pause command, the same steps as onPause.
            AdPlaybackController controller = this.playbackController;
            ExoPlayer player = controller.player;
            if (player != null && player.isPlaying()) {
                controller.player.setPlayWhenReady(false);
            }
            controller.playbackState = 2;
            controller.updateMediaSession();
            super.onCustomAction(command, extras, result);

        } else if (command.equals(StringDecoder.decode(982472293553781012L))) {

            // Jumps item 0 to the player's reported duration, that is, to its end.
            ExoPlayer player = playbackController.player;
            if (player != null) {
                player.seekTo(0, player.getDuration());
            }
            super.onCustomAction(command, extras, result);

        } else if (command.equals(StringDecoder.decode(982472203359467796L))) {

            // Custom-action form of onFastForward, with the same ready-state check and 15000 ms
            // step.
            AdPlaybackController controller = this.playbackController;
            ExoPlayer player = controller.player;
            if (player != null && player.getPlaybackState() == 3) {
                ExoPlayer currentPlayer = controller.player;
                currentPlayer.seekTo(currentPlayer.getCurrentPosition() + 15000L);
            }
            super.onCustomAction(command, extras, result);

        } else if (command.equals(StringDecoder.decode(982472117460121876L))) {

            // Custom-action form of onRewind, again targeting item 0.
            AdPlaybackController controller = this.playbackController;
            ExoPlayer player = controller.player;
            if (player != null && player.getPlaybackState() == 3) {
                ExoPlayer currentPlayer = controller.player;
                currentPlayer.seekTo(0, currentPlayer.getCurrentPosition() - 15000L);
            }
            super.onCustomAction(command, extras, result);

        } else if (command.equals(StringDecoder.decode(982472035855743252L))) {

            // The position is read as an int and widened to long. A missing key gives 0, which
            // seeks to the start.
            long msTime = extras.getInt(StringDecoder.decode(982471954251364628L));

            ExoPlayer player = playbackController.player;
            if (player != null) {
                player.seekTo(msTime);
            }
            super.onCustomAction(command, extras, result);

        } else if (command.equals(StringDecoder.decode(982471915596658964L))) {

            // Stop command: releases the controller and stops the service, as onStop does. The
            // base class still receives the result afterward.
            playbackController.release();
            stopSelf();
            super.onCustomAction(command, extras, result);
        }
    }
}
