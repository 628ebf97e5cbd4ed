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
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import b4.k0_2;
import b4.q_2;
import b4.y0_2;

import com.conviva.sdk.ConvivaAnalytics;
import com.google.android.exoplayer2.ui.PlayerView;

import ads.RemoteConfig;

import d1.MediaBrowserServiceCompat;

import java.util.ArrayList;

import notification.NotificationHelper;

import pt.rtp.palco.App;
import pt.rtp.palco.DirectoRadioActivity;
import pt.rtp.palco.EpisodioRadioActivity;

import strings.StringDecoder;

import z5.r_2;

public class AndroidAutoBrowserService extends MediaBrowserServiceCompat {

    public NotificationHelper notificationHelper;
    public AdPlaybackController playbackController;

    public String mediaTitle = StringDecoder.decode(982479912825764116L);
    public String mediaSubtitle = StringDecoder.decode(982479908530796820L);
    public String mediaDescription = StringDecoder.decode(982479904235829524L);
    public Bitmap artwork = null;
    public PendingIntent contentIntent = null;

    // Listeners
    public final AdPlaybackController.ServiceHost playerListener = new AdPlaybackController.ServiceHost() {
    };

    public final MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public final void c() {
            AdPlaybackController controller = playbackController;
            k0_2 player = controller.player;
            if (player != null && player.d() == 3) {
                k0_2 currentPlayer = controller.player;
                currentPlayer.g(currentPlayer.x() + 15000L);
            }
        }

        @Override
        public final void e() {
            AdPlaybackController controller = playbackController;
            b4.e_2 player = controller.player;
            if (player != null && player.D()) {
                controller.player.w(false);
            }
            controller.playbackState = 2;
            controller.updatePlaybackState();
        }

        @Override
        public final void f() {
            AdPlaybackController controller = playbackController;
            b4.e_2 player = controller.player;
            if (player != null && !player.D()) {
                controller.player.w(true);
            }
            controller.playbackState = 3;
            controller.updatePlaybackState();
        }

        @Override
        public final void g() {
        }

        @Override
        public final void h() {
        }

        @Override
        public final void i() {
            AdPlaybackController controller = playbackController;
            k0_2 player = controller.player;
            if (player != null && player.d() == 3) {
                k0_2 currentPlayer = controller.player;
                currentPlayer.h(0, currentPlayer.x() - 15000L);
            }
        }

        @Override
        public final void j(long position) {
            b4.e_2 player = playbackController.player;
            if (player != null) {
                player.g(position);
            }
        }

        @Override
        public final void k() {
            Log.e(StringDecoder.decode(982485234290243860L), StringDecoder.decode(982485182750636308L));
        }

        @Override
        public final void l() {
            Log.e(StringDecoder.decode(982485126916061460L), StringDecoder.decode(982485075376453908L));
        }

        @Override
        public final void m() {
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

    @Override
    public final MediaBrowserServiceCompat.BrowserRoot c() {
        final Bundle extras = new Bundle();
        extras.putBoolean(StringDecoder.decode(982471864057051412L), true);
        return new MediaBrowserServiceCompat.BrowserRoot(StringDecoder.decode(982471700848294164L), extras);
    }

    @Override
    public final void d(MediaBrowserServiceCompat.h_2 result) {
        result.c(new ArrayList<>());
    }

    @Override
    public final void e(d1.c_2 listResult, String query) {
        Log.e(StringDecoder.decode(982471653603653908L), StringDecoder.decode(982471602064046356L));
        Log.e(StringDecoder.decode(982471563409340692L), StringDecoder.decode(982471511869733140L) + query);

        listResult.c(new ArrayList<>());
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        App.mediaSession = new MediaSessionCompat(this, StringDecoder.decode(982479899940862228L), null, null);
        App.mediaSession.setCallback(sessionCallback, null);
        App.mediaSession.a.a.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // Register the session token with the browser service
        MediaSessionCompat.Token token = App.mediaSession.a.b;
        if (token == null) {
            throw new IllegalArgumentException("Session token may not be null");
        }
        if (g != null) {
            throw new IllegalStateException("The session token has already been set");
        }
        g = token;
        MediaBrowserServiceCompat.d_2 serviceImpl = a;
        f.a(new d1.f_2(serviceImpl, token));

        notificationHelper = new NotificationHelper(this);
        playbackController = new AdPlaybackController(this, playerListener);
    }

    @Override
    public final void onDestroy() {
        playbackController.release();
        App.mediaSession.c();
    }

    @Override
    public final void b(Bundle extras, d1.d_2 result, String command) {
        if (command.equals(StringDecoder.decode(982479788271712532L))) {

            Bundle data = new Bundle();

            data.putBoolean(StringDecoder.decode(982479719552235796L), playbackController.isPlayerPlaying());
            if (playbackController.isPlayerPlaying()) {
                data.putInt(StringDecoder.decode(982479668012628244L), playbackController.adPosition);
                data.putInt(StringDecoder.decode(982479620767987988L), playbackController.adTotalCount);
            } else {
                playbackController.adTotalCount = 0;
                playbackController.adPosition = 0;
                data.putInt(StringDecoder.decode(982479577818315028L), playbackController.adPosition);
                data.putInt(StringDecoder.decode(982479530573674772L), playbackController.adTotalCount);
            }

            data.putString(StringDecoder.decode(982479487624001812L), StringDecoder.decode(982479461854198036L) + (playbackController.player != null ? playbackController.player.getDuration() : 0L));
            data.putString(StringDecoder.decode(982479457559230740L), StringDecoder.decode(982479418904525076L) + (playbackController.player != null ? playbackController.player.getCurrentPosition() : 0L));

            result.c(data);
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

            if (artworkByte != null && artworkByte.length > 0) {
                artwork = BitmapFactory.decodeByteArray(artworkByte, 0, artworkByte.length);
            }

            App.mediaSession.d(true);

            Intent intent = new Intent(this, DirectoRadioActivity.class);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
            }

            MediaMetadataCompat.Builder metadata = new MediaMetadataCompat.Builder();
            metadata.c(StringDecoder.decode(982478912098384148L), mediaSubtitle);
            metadata.c(StringDecoder.decode(982478753184594196L), mediaDescription);
            metadata.c(StringDecoder.decode(982478581385902356L), mediaDescription);
            metadata.c(StringDecoder.decode(982478456831850772L), mediaDescription);
            metadata.putLong(StringDecoder.decode(982478327982831892L), -9223372036854775807L);
            metadata.c(StringDecoder.decode(982478190543878420L), mediaTitle);
            metadata.c(StringDecoder.decode(982478031630088468L), mediaTitle);
            metadata.c(StringDecoder.decode(982477859831396628L), mediaSubtitle);
            MediaMetadataCompat metadataCompat = metadata.build();
            App.mediaSession.setMetadata(metadataCompat);

            AdPlaybackController controller = this.playbackController;
            Context context = controller.context;
            controller.streamType = StringDecoder.decode(982466010016626964L);
            controller.isLive = true;
            controller.isBuffering = false;
            controller.isPreroll = false;
            controller.isAutoPlay = false;
            controller.isSeeking = false;
            controller.adTotalCount = 0;
            controller.adPosition = 0;
            try {
                if (controller.player == null) {
                    controller.currentAdGroup = 0;
                    controller.currentAdIndex = 0;
                    r_2.a_2 dataSourceFactory = controller.dataSourceFactory;
                    if (controller.drmSessionManager == null) {
                        controller.drmSessionManager = RemoteConfig.buildDrmSessionManager(dataSourceFactory);
                    }
                    c5.k_2 mediaSourceFactory = new c5.k_2(dataSourceFactory);
                    if (controller.drmSessionManager != null) {
                        mediaSourceFactory.f(item -> controller.drmSessionManager);
                    }
                    controller.playerView = new PlayerView(context, null);
                    if (!RemoteConfig.adMode.equals(StringDecoder.decode(982466005721659668L))) {
                        mediaSourceFactory.c = adsConfiguration -> controller.getAdsLoader();
                        mediaSourceFactory.d = controller.playerView;
                    }
                    if (controller.videoAnalytics == null) {
                        controller.videoAnalytics = ConvivaAnalytics.buildVideoAnalytics(context);
                    }
                    controller.setUpLiveAnalytics(watermark, videoDistributor, watchowner, watchpanel, mediaId);
                    q_2.b_2 playerBuilder = new q_2.b_2(context);
                    playerBuilder.b(mediaSourceFactory);
                    playerBuilder.c();
                    playerBuilder.d();
                    k0_2 player = controller.player = playerBuilder.a();
                    controller.videoAnalytics.setPlayer(player);
                    controller.player.j(controller.playerEventListener);
                    controller.playerView.setPlayer(controller.player);
                    d4.d_2 audioAttributes = new d4.d_2(2, 0, 1, 1, 0);
                    controller.player.o0(audioAttributes);
                    y0_2 mediaItem = controller.buildLiveMediaItem(Uri.parse(mediaId), dAudioMetaCustomerId, dAudioMetaAnalyticsTag);
                    controller.player.v(mediaItem);
                    controller.player.w(true);
                    controller.player.c();
                }
                controller.playbackState = 3;
                controller.updatePlaybackState();
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e(StringDecoder.decode(982466001426692372L), e.getMessage());
                }
            }

            super.b(extras, result, command);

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

            super.b(extras, result, command);

        } else if (command.equals(StringDecoder.decode(982477451809503508L))) {

            String mediaId = extras.getString(StringDecoder.decode(982477365910157588L));
            String adsrc = extras.getString(StringDecoder.decode(982477348730288404L));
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
            long startPositionMs = extras.getLong(StringDecoder.decode(982476390952581396L));
            byte[] artworkByte = extras.getByteArray(StringDecoder.decode(982476335118006548L));
            this.mediaTitle = extras.getString(StringDecoder.decode(982476287873366292L));
            this.mediaSubtitle = extras.getString(StringDecoder.decode(982476266398529812L));
            this.mediaDescription = extras.getString(StringDecoder.decode(982476240628726036L));

            if (artworkByte != null && artworkByte.length > 0) {
                artwork = BitmapFactory.decodeByteArray(artworkByte, 0, artworkByte.length);
            }

            App.mediaSession.d(true);

            Intent intent = new Intent(this, EpisodioRadioActivity.class);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
            }

            MediaMetadataCompat.Builder metadata = new MediaMetadataCompat.Builder();
            metadata.c(StringDecoder.decode(982476201974020372L), this.mediaSubtitle);
            metadata.c(StringDecoder.decode(982476043060230420L), this.mediaDescription);
            metadata.c(StringDecoder.decode(982475871261538580L), this.mediaDescription);
            metadata.c(StringDecoder.decode(982475746707486996L), this.mediaDescription);
            metadata.putLong(StringDecoder.decode(982475617858468116L), -9223372036854775807L);
            metadata.c(StringDecoder.decode(982475480419514644L), this.mediaTitle);
            metadata.c(StringDecoder.decode(982475321505724692L), this.mediaTitle);
            metadata.c(StringDecoder.decode(982475149707032852L), this.mediaSubtitle);
            MediaMetadataCompat metadataCompat = metadata.build();
            App.mediaSession.setMetadata(metadataCompat);

            AdPlaybackController controller = this.playbackController;
            Context context = controller.context;
            controller.isLive = false;
            controller.isBuffering = false;
            controller.isPreroll = true;
            controller.isAutoPlay = true;
            controller.isSeeking = false;
            controller.adTotalCount = 0;
            controller.adPosition = 0;
            try {
                if (controller.player == null) {
                    controller.currentAdGroup = 0;
                    controller.currentAdIndex = 0;
                    r_2.a_2 dataSourceFactory = controller.dataSourceFactory;
                    if (controller.drmSessionManager == null) {
                        controller.drmSessionManager = RemoteConfig.buildDrmSessionManager(dataSourceFactory);
                    }
                    c5.k_2 mediaSourceFactory = new c5.k_2(dataSourceFactory);
                    if (controller.drmSessionManager != null) {
                        mediaSourceFactory.f(item -> controller.drmSessionManager);
                    }
                    controller.playerView = new PlayerView(context, null);
                    if (!RemoteConfig.adMode.equals(StringDecoder.decode(982463364316772628L))) {
                        mediaSourceFactory.c = adsConfiguration -> controller.getAdsLoader();
                        mediaSourceFactory.d = controller.playerView;
                    }
                    int mediaSubtitleNumber;
                    try {
                        mediaSubtitleNumber = RemoteConfig.toInt(mediaSubtitle);
                    } catch (Exception e) {
                        mediaSubtitleNumber = 0;
                    }
                    if (controller.videoAnalytics == null) {
                        controller.videoAnalytics = ConvivaAnalytics.buildVideoAnalytics(context);
                    }
                    controller.setUpEpisodeAnalytics(customProperty, adsrc, channelName, adTagType, rating, adCustomVariable,
                            vastSkipOff, broadcastDateTime, exclusionLabel, dAudioMetaCustomerId, tags, mediaId,
                            mediaSubtitleNumber);
                    q_2.b_2 playerBuilder = new q_2.b_2(context);
                    playerBuilder.b(mediaSourceFactory);
                    playerBuilder.c();
                    playerBuilder.d();
                    k0_2 player = controller.player = playerBuilder.a();
                    controller.videoAnalytics.setPlayer(player);
                    controller.player.j(controller.playerEventListener);
                    controller.playerView.setPlayer(controller.player);
                    d4.d_2 audioAttributes = new d4.d_2(2, 0, 1, 1, 0);
                    controller.player.o0(audioAttributes);
                    y0_2 mediaItem = controller.buildEpisodeMediaItem(Uri.parse(mediaId), adsrc, mediaSubtitle, mediaCover,
                            venueTitle, dAudioMetaAnalyticsTag, mediaTitle, watermark);
                    controller.player.v(mediaItem);
                    if (startPositionMs > 0L) {
                        controller.player.g(startPositionMs);
                    }
                    controller.player.w(true);
                    controller.player.c();
                }
                controller.playbackState = 3;
                controller.updatePlaybackState();
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e(StringDecoder.decode(982463360021805332L), e.getMessage());
                }
            }

            super.b(extras, result, command);

        } else if (command.equals(StringDecoder.decode(982475025152981268L))) {

            this.mediaSubtitle = extras.getString(StringDecoder.decode(982474939253635348L));
            mediaDescription = extras.getString(StringDecoder.decode(982474913483831572L));

            if (App.mediaSession != null) {
                if (playbackController.isPlayerPlaying()) {
                    StringDecoder.decode(982474874829125908L);
                    String programName;
                    if (playbackController.adTotalCount > 1) {
                        programName = StringDecoder.decode(982474870534158612L) + playbackController.adPosition +
                                StringDecoder.decode(982474814699583764L) + playbackController.adTotalCount;
                    } else {
                        programName = StringDecoder.decode(982474806109649172L);
                    }
                    MediaMetadataCompat.Builder metadata = new MediaMetadataCompat.Builder();
                    metadata.c(StringDecoder.decode(982474754570041620L), mediaSubtitle);
                    metadata.c(StringDecoder.decode(982474595656251668L), programName);
                    metadata.c(StringDecoder.decode(982474423857559828L), programName);
                    metadata.c(StringDecoder.decode(982474299303508244L), programName);
                    metadata.putLong(StringDecoder.decode(982474170454489364L), -9223372036854775807L);
                    metadata.c(StringDecoder.decode(982474033015535892L), mediaTitle);
                    metadata.c(StringDecoder.decode(982473874101745940L), mediaTitle);
                    metadata.c(StringDecoder.decode(982473702303054100L), mediaSubtitle);
                    MediaMetadataCompat metadataCompat = metadata.build();
                    App.mediaSession.setMetadata(metadataCompat);
                } else {
                    MediaMetadataCompat.Builder metadata = new MediaMetadataCompat.Builder();
                    metadata.c(StringDecoder.decode(982473577749002516L), mediaSubtitle);
                    metadata.c(StringDecoder.decode(982473418835212564L), mediaDescription);
                    metadata.c(StringDecoder.decode(982473247036520724L), mediaDescription);
                    metadata.c(StringDecoder.decode(982473122482469140L), mediaDescription);
                    metadata.putLong(StringDecoder.decode(982472993633450260L), -9223372036854775807L);
                    metadata.c(StringDecoder.decode(982472856194496788L), mediaTitle);
                    metadata.c(StringDecoder.decode(982472697280706836L), mediaTitle);
                    metadata.c(StringDecoder.decode(982472525482014996L), mediaSubtitle);
                    MediaMetadataCompat metadataCompat = metadata.build();
                    App.mediaSession.setMetadata(metadataCompat);
                }
            }

            ArrayList<PlaybackStateCompat.CustomAction> customActions = new ArrayList<>();
            long actions = playbackController.getAvailableActions();
            int state = playbackController.playbackState;
            k0_2 player = playbackController.player;
            long position = player != null ? player.getCurrentPosition() : 0L;
            long elapsedRealtime = SystemClock.elapsedRealtime();
            PlaybackStateCompat playbackState = new PlaybackStateCompat(state, position, 0L, 1.0F, actions, 0, null,
                    elapsedRealtime, customActions, -1L, null);

            notificationHelper.showNotification(
                    mediaSubtitle,
                    mediaDescription,
                    contentIntent,
                    artwork,
                    playbackState,
                    this.g,
                    playbackController.isPreroll,
                    playbackController.isBuffering,
                    playbackController.isAutoPlay,
                    playbackController.isSeeking,
                    playbackController.isPlayerPlaying(),
                    playbackController.adPosition,
                    playbackController.adTotalCount);

            super.b(extras, result, command);

        } else if (command.equals(StringDecoder.decode(982472400927963412L))) {

            AdPlaybackController controller = this.playbackController;
            b4.e_2 player = controller.player;
            if (player != null && !player.D()) {
                controller.player.w(true);
            }
            controller.playbackState = 3;
            controller.updatePlaybackState();
            super.b(extras, result, command);

        } else if (command.equals(StringDecoder.decode(982472349388355860L))) {

            AdPlaybackController controller = this.playbackController;
            b4.e_2 player = controller.player;
            if (player != null && player.D()) {
                controller.player.w(false);
            }
            controller.playbackState = 2;
            controller.updatePlaybackState();
            super.b(extras, result, command);

        } else if (command.equals(StringDecoder.decode(982472293553781012L))) {

            k0_2 player = playbackController.player;
            if (player != null) {
                player.h(0, (int) player.getDuration());
            }
            super.b(extras, result, command);

        } else if (command.equals(StringDecoder.decode(982472203359467796L))) {

            AdPlaybackController controller = this.playbackController;
            k0_2 player = controller.player;
            if (player != null && player.d() == 3) {
                k0_2 currentPlayer = controller.player;
                currentPlayer.g(currentPlayer.x() + 15000L);
            }
            super.b(extras, result, command);

        } else if (command.equals(StringDecoder.decode(982472117460121876L))) {

            AdPlaybackController controller = this.playbackController;
            k0_2 player = controller.player;
            if (player != null && player.d() == 3) {
                k0_2 currentPlayer = controller.player;
                currentPlayer.h(0, currentPlayer.x() - 15000L);
            }
            super.b(extras, result, command);

        } else if (command.equals(StringDecoder.decode(982472035855743252L))) {

            long msTime = extras.getInt(StringDecoder.decode(982471954251364628L));

            b4.e_2 player = playbackController.player;
            if (player != null) {
                player.g(msTime);
            }
            super.b(extras, result, command);

        } else if (command.equals(StringDecoder.decode(982471915596658964L))) {

            playbackController.release();
            stopSelf();
            super.b(extras, result, command);
        }
    }
}
