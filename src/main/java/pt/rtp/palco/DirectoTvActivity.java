/*
 * Runs the live channel screen. ProgramLoadTask fetches the channel's program data and channel
 * lists and fills the labels and the two horizontal lists. It then either starts ExoPlayer
 * playback through startPlayback or leaves a still image with a play button. While a player runs,
 * a 30-second handler loop runs ProgramRefreshTask to update the current program and, after more
 * than five whole minutes, ThumbnailLoadTask to recheck availability. programData,
 * currentProgramData, secondaryProgramData and contentId are written by the tasks and read by
 * click handlers, cast checks and the ad URL. Conviva sessions are paired through
 * activePlaybackCount, and the exit paths call reportPlaybackEnded before releasePlayer.
 */
package pt.rtp.palco;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.ChannelAdapter;
import app.home.MultiOptionsAdapter;
import app.player.PlaybackCallbacks;
import app.ui.DirectoTvQualityListener;
import app.ui.IgnoreDialogClickListener;
import app.ui.ItemSpacingDecoration;
import app.ui.ParentalControlBaseActivity;

import ads.AnalyticsReporter;
import ads.PrefsStore;
import ads.DetailPanel;
import ads.NavItem;
import ads.PlaybackFlags;
import ads.PlaybackState;
import ads.RemoteConfig;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import strings.StringDecoder;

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
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Controller for one live channel, chosen by contentId, that also receives taps from both channel
 * lists through onChannelClick. It uses members it does not declare, such as toaster, showSpinner,
 * hideSpinner, isSpinnerVisible and initViews, which therefore come from
 * ParentalControlBaseActivity. It overrides that class's onNetworkLost and onNetworkRestored
 * hooks. Most state is held in public fields so the nested tasks, which only hold a weak reference
 * to the activity, can read and write it after their background work.
 */
public class DirectoTvActivity extends ParentalControlBaseActivity implements ChannelAdapter.ChannelClickListener {

    public static final int DEFAULT_ERROR_CODE = 0;

    static {
        StringDecoder.decode(982535339378718996L);
        StringDecoder.decode(982535279249176852L);
    }


    /**
     * The view fields stay null until onCreate binds them with findViewById. The listeners and
     * tasks that use them are attached or started only after those bindings in onCreate, so moving
     * a listener registration above the findViewById block would break it.
     */
    public RelativeLayout rootLayout = null;

    public RelativeLayout mainContent = null;

    public ConstraintLayout playerContainer = null;

    /**
     * Hosts the player surface and controller, and its visibility also acts as state.
     * ProgramLoadTask sets it INVISIBLE before autoplay, and playerListener and adEventListener
     * make it VISIBLE. onResume restarts playback only when it is VISIBLE and no player exists, so
     * a view left INVISIBLE or GONE keeps playback from resuming.
     */
    public PlayerView playerView = null;

    /**
     * Still image shown instead of video when playback is not started automatically, is not
     * allowed, or has failed. onConfigurationChanged and controllerVisibilityListener read its
     * visibility to decide whether the landscape cast button stays on screen.
     */
    public ImageView playerImage = null;

    /**
     * Back button over the still image. Each branch that shows the image makes this button visible
     * in landscape and hides it in portrait, where the menu bar is shown with its own back button.
     */
    public ImageButton backButton = null;

    /**
     * Overlay for the click-to-play state. It is made visible by ProgramLoadTask when autoplay is
     * off and by castStateListener when a cast session starts connecting; other branches hide it.
     */
    public RelativeLayout defaultPlayerLayout = null;

    /**
     * Starts playback through the top-level CastClickListener that onCreate attaches, which ends
     * in playCurrentStream.
     */
    public ImageButton playButton = null;

    /**
     * Top bar used in portrait. onCreate sizes its height to the status bar height plus a
     * converted 44dp, and it is hidden in landscape and while in picture-in-picture.
     */
    public RelativeLayout menuContainer = null;

    public ImageButton menuBackButton = null;

    public TextView menuTitle = null;

    public TextView titleLabel = null;

    public TextView subtitleLabel = null;

    public Button shareButton = null;

    public ImageButton moreButton = null;

    /**
     * Horizontal list of channel groups. It is filled from ProgramLoadTask's fourth result or
     * ChannelListLoadTask's second, and hidden when the source array has one entry or none.
     */
    public RecyclerView channelGroupList = null;

    public ChannelAdapter channelGroupAdapter = null;

    public NestedScrollView scroller = null;

    public TextView moreShowsLabel = null;

    /**
     * Horizontal list shown under moreShowsLabel. It is filled from ProgramLoadTask's fifth result
     * or ChannelListLoadTask's first, and hidden together with the label when the source array has
     * one entry or none.
     */
    public RecyclerView channelList = null;

    public ChannelAdapter channelAdapter = null;

    public RelativeLayout playerConstraintLayout = null;

    public final String channelGroupId = StringDecoder.decode(982541622915873044L);

    /**
     * Id of the channel being shown. It is passed to ProgramLoadTask and compared with list
     * entries to mark the selected item. It comes from the saved state or the launch intent, and
     * is replaced by onChannelClick and onNewIntent before they reload.
     */
    public String contentId = StringDecoder.decode(982541618620905748L);

    /**
     * True only while a screen was opened from an intent extra and its first successful load has
     * not yet happened. ProgramLoadTask then logs one extra analytics event and clears it, so
     * reloads after channel taps or recreation do not repeat the event.
     */
    public boolean startedFromIntent = false;

    /**
     * System UI flags captured just before the landscape immersive flags are applied. The value -1
     * means nothing has been captured, and the portrait branch of onConfigurationChanged restores
     * the flags only when something has.
     */
    public int savedSystemUiVisibility = -1;

    /**
     * Rebuilt each time the quality dialog opens, with one entry per video format. In each entry,
     * position holds the renderer index, duration the track-group index, volume the format index,
     * and playing whether that format is in the current override. The list order matches dialog
     * rows one onward.
     */
    public final ArrayList<PlaybackState> trackOptions = new ArrayList<>();


    /**
     * Shared cast context. It stays null when Play Services are unavailable or cast setup throws.
     * Its listener is added in onCreate and removed in onDestroy.
     */
    public CastContext castContext;
    public MediaRouteButton castButton;
    /**
     * Two cast buttons drawn by the app next to the library's MediaRouteButton. The second sits on
     * the landscape player overlay, uses the dark icon variants, and its visibility follows the
     * controller and orientation.
     */
    public ImageButton velcroCastButton, velcroCastButtonAlt;


    public ExoPlayer player;
    public FirebaseAnalytics analytics;
    /**
     * Track selector of the current player. It is created anew in each startPlayback call and set
     * to null by releasePlayer, so code that reads it checks for null first.
     */
    public DefaultTrackSelector playbackController;
    /**
     * Track-selection choices that outlive a single player. They are captured from the selector in
     * onPause and onSaveInstanceState, restored from the saved bundle in onCreate, and applied to
     * each new selector in startPlayback.
     */
    public DefaultTrackSelector.Parameters trackSelectionParameters;
    /**
     * DRM session manager, created lazily in startPlayback from the shared data source factory.
     * releasePlayer releases it and sets it to null, so each new player gets a fresh one.
     */
    public DefaultDrmSessionManager drmSessionManager;
    /**
     * HTTP data source factory built once in onCreate and shared by the media source factory and
     * the DRM manager.
     */
    public DefaultHttpDataSource.Factory dataSourceFactoryBuilder;
    /**
     * IMA ads loader. releasePlayer(true) releases it and sets it to null; releasePlayer(false)
     * only detaches it from the player, so the same loader can serve the next player.
     */
    public ImaAdsLoader imaAdsLoader;
    /**
     * Which sensor band the orientation listener last acted on. 0 is a tilt between 45 and 315
     * degrees and 1 is near upright, and a change of band is what triggers the request that
     * restores user rotation.
     */
    public int orientationState;
    private OrientationEventListener orientationListener;
    /**
     * Receiver for the picture-in-picture play and pause actions. It exists only between entering
     * and leaving picture-in-picture, and onDestroy unregisters it if it is still set.
     */
    public BroadcastReceiver pipActionReceiver;

    /**
     * Minutes since the epoch at the last availability check. The refresh loop compares against it
     * to run ThumbnailLoadTask about every six minutes.
     */
    public long lastRefreshMinute = 0;

    /**
     * Root program object from ProgramLoadTask. It is null before the first load and after
     * onNewIntent. The share buttons, the more button, the cast paths, buildStreamUrl and
     * playCurrentStream read it.
     */
    public JSONObject programData;

    /**
     * Secondary object taken from the current-program response. It is set together with
     * currentProgramData and cleared to null by ProgramLoadTask when the response lacks the
     * current program.
     */
    public JSONObject secondaryProgramData = null;

    /**
     * Object describing the program now on air. While it is null the more button does nothing, and
     * ProgramRefreshTask replaces it on every tick that returns the object.
     */
    public JSONObject currentProgramData = null;

    /**
     * Handler and runnable of the 30-second refresh loop. The runnable reposts itself only while
     * both fields are non-null, so clearing them stops the loop after the pending callback is
     * removed.
     */
    public Handler refreshHandler = null;

    public Runnable refreshRunnable = null;

    public DefaultTimeBar progressBar = null;

    public ImageView liveButton = null;

    public ImageButton exoBackButton = null;

    public ImageButton pipButton = null;

    public ImageButton shareIconButton = null;

    public ImageButton settingsButton = null;

    /**
     * True from the moment the pip button is pressed until picture-in-picture ends. It keeps
     * onPause from releasing the player and makes onConfigurationChanged and onResume leave the
     * layout and player alone.
     */
    public boolean inPictureInPicture = false;

    /**
     * Set by onStop and cleared when picture-in-picture starts. Shortly after picture-in-picture
     * ends it tells a dismissed window apart from an expanded one.
     */
    public boolean stoppedInBackground = false;

    /**
     * Becomes true once picture-in-picture has been entered. The exit paths then call
     * finishAndRemoveTask instead of finish, so the task is also removed from the recents list.
     */
    public boolean finishOnExit = false;

    /**
     * True after the fullscreen button forced landscape. It silences the orientation sensor
     * listener and keeps onConfigurationChanged from restoring the portrait layout.
     */
    public boolean fullscreenLocked = false;

    /**
     * Conviva video session, built lazily by startPlayback and reused across player rebuilds. Only
     * onNewIntent and onDestroy release it, so channel taps and network changes keep the same
     * object.
     */
    public ConvivaVideoAnalytics convivaAnalytics = null;

    /**
     * Conviva ad session, built once with the ads loader by PlaybackCallbacks and reported to by
     * adEventListener.
     */
    public ConvivaAdAnalytics adAnalytics = null;

    /**
     * Content name last sent to the analytics session. ProgramRefreshTask compares against it so
     * unchanged metadata is not sent again.
     */
    public String lastContentInfo = StringDecoder.decode(982541614325938452L);



    /**
     * Guards the registration of playbackReceiver in onCreate. onDestroy clears it after
     * unregistering.
     */
    public boolean receiverRegistered = false;
    /**
     * Count of analytics sessions opened by reportPlaybackStart and not yet closed.
     * reportPlaybackEnded reports only while it is above zero, so repeated end calls after one
     * start report once.
     */
    public int activePlaybackCount = 0;

    /**
     * Logs IMA ad errors as a single line built from the error code, the error type and the
     * message, each joined by a fixed separator. If reading any part of the error throws, a fixed
     * fallback message is logged instead. Playback itself is not touched here.
     */
    public final AdErrorEvent.AdErrorListener adErrorListener = new AdErrorEvent.AdErrorListener() {
        @Override
        public final void onAdError(AdErrorEvent adErrorEvent) {
            final DirectoTvActivity activity = DirectoTvActivity.this;

            try {
                AdError error = adErrorEvent.getError();
                AdError.AdErrorType type = error.getErrorType();
                AdError.AdErrorCode code = error.getErrorCode();

                String msg = StringDecoder.decode(982552854255352084L) +
                        code.toString() +
                        StringDecoder.decode(982552824190581012L) +
                        type.toString() +
                        StringDecoder.decode(982552785535875348L) +
                        error.getMessage();

                Log.e(StringDecoder.decode(982552733996267796L), msg);
                activity.logEvent(msg);

            } catch (Exception ex) {
                activity.logEvent(StringDecoder.decode(982552691046594836L));
            }
        }
    };

    /**
     * Forwards IMA ad events to the Conviva ad session, and ad-break start and end to the content
     * session. podName and adBreakCount belong to this listener instance, so the break count keeps
     * growing across channel changes for the life of the activity.
     */
    public final AdEvent.AdEventListener adEventListener = new AdEvent.AdEventListener() {
        public String podName;
        public int adBreakCount;

        @Override
        public final void onAdEvent(AdEvent adEvent) {
            final Ad ad = adEvent.getAd();
            final DirectoTvActivity activity = DirectoTvActivity.this;
            // Every ad event makes the player view visible. With autoplay, ProgramLoadTask leaves
            // the view INVISIBLE, and an ad can start before the content reaches the ready state
            // that playerListener waits for.
            activity.playerView.setVisibility(View.VISIBLE);

            switch (adEvent.getType()) {
                case LOADED: {
                    if (ad == null) {
                        break;
                    }
                    // Tracking parameters are built from the ad and the current ad request URL.
                    // The second map carries the analytics key and tracking id from RemoteConfig
                    // as ad player info.
                    HashMap<String, Object> adInfo = RemoteConfig.buildTrackingParams(ad, activity.buildStreamUrl(), true, false);
                    HashMap<String, Object> trackingMap = new HashMap<>();
                    trackingMap.put(StringDecoder.decode(982490036063680788L), RemoteConfig.analyticsKey);
                    trackingMap.put(StringDecoder.decode(982489958754269460L), RemoteConfig.trackingId);
                    activity.adAnalytics.reportAdLoaded(adInfo);
                    activity.adAnalytics.setAdPlayerInfo(trackingMap);
                    break;
                }
                case STARTED: {
                    // Reports the start and then three metrics: the playing state, the VAST media
                    // bitrate, and the media width and height. These are skipped when IMA gives no
                    // ad object.
                    if (ad != null) {
                        HashMap<String, Object> adInfo = RemoteConfig.buildTrackingParams(ad, activity.buildStreamUrl(), true, false);
                        activity.adAnalytics.reportAdStarted(adInfo);
                        activity.adAnalytics.reportAdMetric(StringDecoder.decode(982487742551144724L), ConvivaSdkConstants.PlayerState.PLAYING);
                        activity.adAnalytics.reportAdMetric(StringDecoder.decode(982487643766896916L), ad.getVastMediaBitrate());
                        activity.adAnalytics.reportAdMetric(StringDecoder.decode(982487536392714516L), ad.getVastMediaWidth(), ad.getVastMediaHeight());
                    }
                    break;
                }
                // Skip is reported without reading the ad, so no null check is needed here.
                case SKIPPED:
                    activity.adAnalytics.reportAdSkipped();
                    break;
                // Progress events only refresh the bitrate metric. They need an ad object to read
                // it from.
                case AD_PROGRESS: {
                    if (ad != null) {
                        activity.adAnalytics.reportAdMetric(StringDecoder.decode(982489524962572564L), ad.getVastMediaBitrate());
                    }
                    break;
                }
                case PAUSED: {
                    activity.adAnalytics.reportAdMetric(StringDecoder.decode(982489417588390164L), ConvivaSdkConstants.PlayerState.PAUSED);
                    break;
                }
                case AD_BUFFERING: {
                    activity.adAnalytics.reportAdMetric(StringDecoder.decode(982489318804142356L), ConvivaSdkConstants.PlayerState.BUFFERING);
                    break;
                }
                // Resume reports the playing state again along with the current bitrate.
                case RESUMED: {
                    if (ad != null) {
                        activity.adAnalytics.reportAdMetric(StringDecoder.decode(982489220019894548L), ConvivaSdkConstants.PlayerState.PLAYING);
                        activity.adAnalytics.reportAdMetric(StringDecoder.decode(982487012406704404L), ad.getVastMediaBitrate());
                    }
                    break;
                }
                case COMPLETED: {
                    StringDecoder.decode(982489013861464340L);
                    break;
                }
                // Marks an ad break in the content session. IMA gives pod index 0 for the break
                // before content and -1 for the break after it, and any other index is a
                // mid-content break, each mapped to its own name. The maximum duration, the name
                // and the running break count go with the report.
                case CONTENT_PAUSE_REQUESTED: {
                    if (ad != null) {
                        final AdPodInfo info = ad.getAdPodInfo();
                        // Nome do intervalo conforme a posição do pod
                        int podIndex = info.getPodIndex();
                        if (podIndex == 0) {
                            podName = StringDecoder.decode(982489009566497044L);
                        } else if (podIndex == -1) {
                            podName = StringDecoder.decode(982488975206758676L);
                        } else {
                            podName = StringDecoder.decode(982488936552053012L);
                        }
                        // Incremented before it is reported, so the first break sends "1" and the
                        // third sends "3".
                        adBreakCount++;
                        HashMap<String, Object> pmap = new HashMap<>();
                        pmap.put(StringDecoder.decode(982488902192314644L), String.valueOf(info.getMaxDuration()));
                        pmap.put(StringDecoder.decode(982488850652707092L), podName);
                        pmap.put(StringDecoder.decode(982488799113099540L), String.valueOf(adBreakCount));
                        activity.convivaAnalytics.reportAdBreakStarted(
                                ConvivaSdkConstants.AdPlayer.CONTENT,
                                ConvivaSdkConstants.AdType.CLIENT_SIDE,
                                pmap
                        );
                    }
                    break;
                }
                // Closes the break opened by the content-pause case in the content session.
                case CONTENT_RESUME_REQUESTED: {
                    activity.convivaAnalytics.reportAdBreakEnded();
                    break;
                }
                case LOG: {
                    // Handles IMA log events. It continues only when the ad data holds an
                    // error-code entry that differs from a fixed value, and then joins every key
                    // and value of the map, in the map's own iteration order, into one text.
                    Map<String, String> logData = adEvent.getAdData();
                    String errorCode = logData.get(StringDecoder.decode(982488760458393876L));
                    if (errorCode != null && !errorCode.equals(StringDecoder.decode(982488738983557396L))) {
                        String logMsg = StringDecoder.decode(982488687443949844L);
                        for (Map.Entry<String, String> entry : logData.entrySet()) {
                            logMsg = new StringBuilder(logMsg).append(entry.getKey())
                                    .append(StringDecoder.decode(982488683148982548L))
                                    .append(entry.getValue())
                                    .append(StringDecoder.decode(982488670264080660L))
                                    .toString();
                        }
                        if (!logMsg.equals(StringDecoder.decode(982488657379178772L))) {
                            break;
                        }
                        StringDecoder.decode(982488653084211476L);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Registered on the application context in onCreate for RemoteConfig.finishAction. Because of
     * that it is unregistered explicitly in onDestroy and does not end with the activity's own
     * receivers.
     */
    public final BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Sent for action RemoteConfig.finishAction. Any such broadcast ends playback and closes the
            // screen, like the back buttons.
            final DirectoTvActivity activity = DirectoTvActivity.this;

            // Exceptions are swallowed so a broadcast that arrives while the activity is shutting
            // down cannot throw out of onReceive.
            try {
                String eventMsg = StringDecoder.decode(982600210564757780L);
                activity.logEvent(eventMsg);

                // Termina a reprodução e fecha o ecrã
                activity.reportPlaybackEnded();
                activity.releasePlayer(true);
                if (activity.finishOnExit) {
                    activity.finishAndRemoveTask();
                } else {
                    activity.finish();
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Acts only in landscape, where orientation value 2 is Configuration.ORIENTATION_LANDSCAPE.
     * When the controls hide and neither the still image nor the play overlay is shown, the
     * landscape cast button hides and the settings button moves to the edge. Otherwise a
     * menu_back_width margin leaves room for the cast button. This matches the landscape branch of
     * onConfigurationChanged.
     */
    public final PlayerControlView.VisibilityListener controllerVisibilityListener = new PlayerControlView.VisibilityListener() {
        @Override
        public final void onVisibilityChange(int visibility) {
            final DirectoTvActivity activity = DirectoTvActivity.this;
            if (activity.getResources().getConfiguration().orientation == 2) {
                if (visibility != View.VISIBLE && activity.playerImage.getVisibility() != View.VISIBLE && activity.defaultPlayerLayout.getVisibility() != View.VISIBLE) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.settingsButton.getLayoutParams();
                    params.rightMargin = 0;
                    activity.settingsButton.setLayoutParams(params);
                    activity.velcroCastButtonAlt.setVisibility(View.GONE);
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.settingsButton.getLayoutParams();
                    params.rightMargin = (int) activity.getResources().getDimension(R.dimen.menu_back_width);
                    activity.settingsButton.setLayoutParams(params);
                    activity.velcroCastButtonAlt.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Added to each new player in startPlayback and removed in releasePlayer before the player is
     * stopped.
     */
    public final Player.Listener playerListener = new Player.Listener() {
        @Override
        public final void onPlaybackStateChanged(int state) {
            // Estado 3: pronto a reproduzir
            if (state == 3) {
                DirectoTvActivity.this.playerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onPlayerError(PlaybackException error) {
            String errorMessage = StringDecoder.decode(982619860040136980L);
            try {
                FirebaseCrashlytics.getInstance().recordException(error);
                errorMessage = error.getMessage();
            } catch (Exception ignored) {
            }
            DirectoTvActivity activity = DirectoTvActivity.this;
            if (errorMessage == null || errorMessage.equals(StringDecoder.decode(982619855745169684L))) {
                errorMessage = StringDecoder.decode(982619851450202388L);
            }
            activity.logEvent(errorMessage);
            activity.reportPlaybackEnded();
            activity.releasePlayer(true);
            DetailPanel.showToast(activity.getApplicationContext(), activity.getString(R.string.erro_nao_esperado_video));
        }

    };


    /**
     * Keeps the three cast buttons' icons and opacity in step with the cast state, using the same
     * four branches as onCreate's initial setup, so both must change together. No devices gives
     * half opacity. Connecting also stops local playback and shows the still image with the play
     * overlay, so the phone does not keep playing while the session connects.
     */
    public final CastStateListener castStateListener = new CastStateListener() {
        @Override
        public final void onCastStateChanged(int state) {
            final DirectoTvActivity activity = DirectoTvActivity.this;
            if (state == CastState.NO_DEVICES_AVAILABLE) {
                activity.castButton.setRemoteIndicatorDrawable(activity.getResources().getDrawable(R.drawable.player_icon_cast_offline, activity.getTheme()));
                activity.velcroCastButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.player_icon_cast_offline, activity.getTheme()));
                activity.velcroCastButtonAlt.setImageDrawable(activity.getResources().getDrawable(R.drawable.player_icon_cast_offline_dark, activity.getTheme()));
                activity.castButton.setAlpha(0.5f);
                activity.velcroCastButton.setAlpha(0.5f);
                activity.velcroCastButtonAlt.setAlpha(0.5f);
            } else if (state == CastState.CONNECTED) {
                activity.castButton.setRemoteIndicatorDrawable(activity.getResources().getDrawable(R.drawable.player_icon_cast_connected, activity.getTheme()));
                activity.velcroCastButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.player_icon_cast_connected, activity.getTheme()));
                activity.velcroCastButtonAlt.setImageDrawable(activity.getResources().getDrawable(R.drawable.player_icon_cast_connected_dark, activity.getTheme()));
                activity.castButton.setAlpha(1.0f);
                activity.velcroCastButton.setAlpha(1.0f);
                activity.velcroCastButtonAlt.setAlpha(1.0f);
            } else if (state == CastState.CONNECTING) {
                activity.castButton.setRemoteIndicatorDrawable(activity.getResources().getDrawable(R.drawable.player_icon_cast_connecting, activity.getTheme()));
                activity.velcroCastButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.player_icon_cast_connecting, activity.getTheme()));
                activity.velcroCastButtonAlt.setImageDrawable(activity.getResources().getDrawable(R.drawable.player_icon_cast_connecting_dark, activity.getTheme()));
                activity.castButton.setAlpha(1.0f);
                activity.velcroCastButton.setAlpha(1.0f);
                activity.velcroCastButtonAlt.setAlpha(1.0f);
                // Local playback stops and the analytics session closes. The still image, the play
                // overlay and the play button are then shown in place of the player view, and the
                // back button is shown only in landscape.
                try {
                    activity.logEvent(StringDecoder.decode(982538809712294164L));
                    activity.reportPlaybackEnded();
                    activity.releasePlayer(true);
                    activity.playerImage.setVisibility(View.VISIBLE);
                    int orientation = activity.getResources().getConfiguration().orientation;
                    if (orientation == 2) {
                        activity.backButton.setVisibility(View.VISIBLE);
                    } else {
                        activity.backButton.setVisibility(View.GONE);
                    }
                    activity.defaultPlayerLayout.setVisibility(View.VISIBLE);
                    activity.playButton.setVisibility(View.VISIBLE);
                    activity.playerView.setVisibility(View.GONE);
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e(StringDecoder.decode(982538805417326868L), e.getMessage());
                    }
                }
            } else {
                activity.castButton.setRemoteIndicatorDrawable(activity.getResources().getDrawable(R.drawable.player_icon_cast_default, activity.getTheme()));
                activity.velcroCastButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.player_icon_cast_default, activity.getTheme()));
                activity.velcroCastButtonAlt.setImageDrawable(activity.getResources().getDrawable(R.drawable.player_icon_cast_default_dark, activity.getTheme()));
                activity.castButton.setAlpha(1.0f);
                activity.velcroCastButton.setAlpha(1.0f);
                activity.velcroCastButtonAlt.setAlpha(1.0f);
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout is inflated and initViews runs before any findViewById
        // call. Listeners are attached only after all views are bound. loadChannels comes last,
        // because its task writes into the adapters created further down.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directo_tv);

        this.initViews();

        App.finishActivities();

        // Mapeamento dos componentes da UI
        this.rootLayout = findViewById(R.id.root);
        this.mainContent = findViewById(R.id.main_content);
        this.playerContainer = findViewById(R.id.player_container);
        this.playerView = findViewById(R.id.player);
        this.playerImage = findViewById(R.id.player_image);
        this.backButton = findViewById(R.id.btn_back_button);
        this.defaultPlayerLayout = findViewById(R.id.btn_player_default);
        this.playButton = findViewById(R.id.btn_player_play);
        this.menuContainer = findViewById(R.id.menu_container);
        this.menuBackButton = findViewById(R.id.menu_back);
        this.menuTitle = findViewById(R.id.menu_title);
        this.titleLabel = findViewById(R.id.lbl_title);
        this.subtitleLabel = findViewById(R.id.lbl_subtitle);
        this.shareButton = findViewById(R.id.btn_partilhar);
        this.moreButton = findViewById(R.id.btn_more);
        this.scroller = findViewById(R.id.directo_scroller);
        this.channelGroupList = findViewById(R.id.rv_canais_group);
        this.moreShowsLabel = findViewById(R.id.lbl_mais_espetaculos);
        this.channelList = findViewById(R.id.rv_canais);
        this.playerConstraintLayout = findViewById(R.id.player_contraint_layout);
        this.castButton = findViewById(R.id.cast_button);
        this.velcroCastButton = findViewById(R.id.velcro_cast_button);
        this.velcroCastButtonAlt = findViewById(R.id.velcro_cast_button2);

        // Componentes internos do player
        this.progressBar = playerView.findViewById(R.id.exo_progress);
        this.liveButton = playerView.findViewById(R.id.exo_live_button);
        this.exoBackButton = playerView.findViewById(R.id.exo_back_button);
        this.pipButton = playerView.findViewById(R.id.exo_pip_button);
        this.shareIconButton = playerView.findViewById(R.id.exo_share_button);
        this.settingsButton = playerView.findViewById(R.id.exo_settings_button);

        // Firebase Analytics
        this.analytics = FirebaseAnalytics.getInstance(this);

        // Inicializações visuais
        exoBackButton.setVisibility(View.GONE);
        shareIconButton.setVisibility(View.GONE);
        trackOptions.clear();

        // Ajusta a altura do menu à barra de estado
        RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) menuContainer.getLayoutParams();
        int statusBarHeight = RemoteConfig.getStatusBarHeight(getApplicationContext());
        int extraDp = (int) RemoteConfig.dpToPx(44.0F);
        menuParams.height = statusBarHeight + extraDp;
        menuContainer.setLayoutParams(menuParams);

        // Botão de ecrã inteiro do player
        ImageButton fullscreenButton = playerView.findViewById(R.id.exo_fullscreen_icon);

        // Restauro do estado da seleção de faixas
        try {
            // After recreation, the track choices and contentId are read back under the same keys
            // that onSaveInstanceState writes. startedFromIntent is forced to false, so the launch
            // analytics event is not logged twice.
            if (savedInstanceState != null) {
                trackSelectionParameters = DefaultTrackSelector.Parameters.CREATOR.fromBundle(savedInstanceState.getBundle(StringDecoder.decode(982537796100012308L)));
                contentId = savedInstanceState.getString(StringDecoder.decode(982537843344652564L));
                startedFromIntent = false;
            } else {
                // On first launch both come from the intent. If the extras are missing, the
                // exception is swallowed and contentId keeps its initial value.
                // The default selection is made first, so missing extras do not leave it unset.
                DefaultTrackSelector.Parameters.Builder builder = new DefaultTrackSelector.Parameters.Builder(this);
                trackSelectionParameters = builder.build();
                Bundle intentExtras = getIntent().getExtras();
                contentId = intentExtras.getString(StringDecoder.decode(982541451117181204L));
                startedFromIntent = intentExtras.getBoolean(StringDecoder.decode(982541403872540948L), false);
            }
        } catch (Exception ignored) {}

        // Google Cast
        try {
            // Cast is set up only when Play Services reports status 0, which is
            // ConnectionResult.SUCCESS. Otherwise, or if setup throws, all three cast buttons are
            // hidden and castContext stays null.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext()) == 0) {
                CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), castButton);
                CastContext ctx = CastContext.getSharedInstance(this);
                this.castContext = ctx;
                if (ctx != null) {
                    velcroCastButton.setVisibility(View.VISIBLE);
                    velcroCastButtonAlt.setVisibility(View.VISIBLE);

                    // Ícone e transparência conforme o estado do cast
                    if (this.castContext.getCastState() == CastState.NO_DEVICES_AVAILABLE) {
                        castButton.setRemoteIndicatorDrawable(getResources().getDrawable(R.drawable.player_icon_cast_offline, getTheme()));
                        velcroCastButton.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_cast_offline, getTheme()));
                        velcroCastButtonAlt.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_cast_offline_dark, getTheme()));
                        castButton.setAlpha(0.5f);
                        velcroCastButton.setAlpha(0.5f);
                        velcroCastButtonAlt.setAlpha(0.5f);
                    } else if (this.castContext.getCastState() == CastState.CONNECTED) {
                        castButton.setRemoteIndicatorDrawable(getResources().getDrawable(R.drawable.player_icon_cast_connected, getTheme()));
                        velcroCastButton.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_cast_connected, getTheme()));
                        velcroCastButtonAlt.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_cast_connected_dark, getTheme()));
                        castButton.setAlpha(1.0f);
                        velcroCastButton.setAlpha(1.0f);
                        velcroCastButtonAlt.setAlpha(1.0f);
                    } else if (this.castContext.getCastState() == CastState.CONNECTING) {
                        castButton.setRemoteIndicatorDrawable(getResources().getDrawable(R.drawable.player_icon_cast_connecting, getTheme()));
                        velcroCastButton.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_cast_connecting, getTheme()));
                        velcroCastButtonAlt.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_cast_connecting_dark, getTheme()));
                        castButton.setAlpha(1.0f);
                        velcroCastButton.setAlpha(1.0f);
                        velcroCastButtonAlt.setAlpha(1.0f);
                    } else {
                        castButton.setRemoteIndicatorDrawable(getResources().getDrawable(R.drawable.player_icon_cast_default, getTheme()));
                        velcroCastButton.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_cast_default, getTheme()));
                        velcroCastButtonAlt.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_cast_default_dark, getTheme()));
                        castButton.setAlpha(1.0f);
                        velcroCastButton.setAlpha(1.0f);
                        velcroCastButtonAlt.setAlpha(1.0f);
                    }
                    this.castContext.addCastStateListener(castStateListener);
                }
            } else {
                // Google Play Services não disponível
                velcroCastButton.setVisibility(View.GONE);
                velcroCastButtonAlt.setVisibility(View.GONE);
                castButton.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
            velcroCastButton.setVisibility(View.GONE);
            velcroCastButtonAlt.setVisibility(View.GONE);
            castButton.setVisibility(View.GONE);
        }

        // Picture-in-Picture
        boolean pip = supportsPictureInPicture();
        if (pip) {
            pipButton.setVisibility(View.VISIBLE);
        } else {
            pipButton.setVisibility(View.GONE);
        }

        // Listener de visibilidade dos controlos do player
        playerView.setControllerVisibilityListener(controllerVisibilityListener);

        // Both cast buttons read the channel id from programData and run CastCheckTask off the
        // main thread. That task checks availability and then chooses between the route chooser
        // and the cast dialogs.
        velcroCastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String channelId = RemoteConfig.getStringByPath(StringDecoder.decode(982601039493445908L), programData);
                new CastCheckTask(DirectoTvActivity.this, channelId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        });

        velcroCastButtonAlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String channelId = RemoteConfig.getStringByPath(StringDecoder.decode(982429597283891476L), programData);
                new CastCheckTask(DirectoTvActivity.this, channelId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        });

        // Fábrica de fontes de dados HTTP
        if (dataSourceFactoryBuilder == null) {
            DefaultHttpDataSource.Factory factoryBuilder = new DefaultHttpDataSource.Factory();
            factoryBuilder.setAllowCrossProtocolRedirects(true);
            factoryBuilder.setUserAgent(Util.getUserAgent(getApplicationContext(),
                    getApplication().getString(R.string.app_name)));
            dataSourceFactoryBuilder = factoryBuilder;
        }

        // The still image, back button and play overlay start hidden. ProgramLoadTask decides
        // between image and player once the data arrives.
        playerImage.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        defaultPlayerLayout.setVisibility(View.GONE);

        // Each list gets its own adapter, with this activity as the click listener, so a tap in
        // either list ends in onChannelClick.
        channelGroupList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        channelGroupList.addItemDecoration(new ItemSpacingDecoration(getApplicationContext()));

        channelGroupAdapter = new ChannelAdapter(this, new ArrayList<JSONObject>(), StringDecoder.decode(982541343742998804L));
        channelGroupAdapter.listener = this;
        channelGroupList.setAdapter(channelGroupAdapter);

        channelList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        channelList.addItemDecoration(new ItemSpacingDecoration(getApplicationContext()));

        channelAdapter = new ChannelAdapter(this, new ArrayList<JSONObject>(), StringDecoder.decode(982541339448031508L));
        channelAdapter.listener = this;
        channelList.setAdapter(channelAdapter);


        // Listener do botão PiP
        pipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // inPictureInPicture is set before entering, so the onPause that the transition
                // causes does not release the player. The root layout is hidden until
                // onPictureInPictureModeChanged shows it again. The first action offered is pause
                // when the player is playing and play otherwise.
                if (supportsPictureInPicture() && !App.session.isCastAvailable() && player != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    inPictureInPicture = true;
                    rootLayout.setVisibility(View.INVISIBLE);
                    fullscreenLocked = false;
                    PictureInPictureParams params = buildPictureInPictureParams(player.isPlaying());
                    enterPictureInPictureMode(params);
                }
            }
        });

        menuBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the spinner is visible. Otherwise it closes the analytics
                // session, releases the player and ads loader, and finishes. After
                // picture-in-picture it uses finishAndRemoveTask so the task leaves the recents
                // list; the exit buttons and onBackPressed repeat this sequence.
                if (!isSpinnerVisible()) {
                    logEvent(StringDecoder.decode(982452051372914964L));
                    reportPlaybackEnded();
                    releasePlayer(true);
                    if (finishOnExit) {
                        finishAndRemoveTask();
                    } else {
                        finish();
                    }
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns without sharing when there is no program data, or when the title or link
                // read from it equals a fixed value.
                if (programData == null) return;
                String timeBarTitle = RemoteConfig.getStringByPath(StringDecoder.decode(982390564621105428L), programData);
                String timeBarUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982390448656988436L), programData);
                if (timeBarTitle.equals(StringDecoder.decode(982390354167707924L)) ||
                        timeBarUrl.equals(StringDecoder.decode(982390349872740628L))) return;
                Intent shareIntent = new Intent().setAction("android.intent.action.SEND");
                // Sets the calling-package and calling-activity extras under both the androidx and
                // support keys, as ShareCompat's intent builder does. Flag 524288 is
                // FLAG_ACTIVITY_NEW_DOCUMENT.
                shareIntent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", getPackageName());
                shareIntent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", getPackageName());
                shareIntent.addFlags(524288);

                Activity activity = null;
                Context context = DirectoTvActivity.this;
                // Walks the ContextWrapper chain to find an Activity. Since the starting context
                // is this activity, the first check already matches and the loop ends at once.
                while (context instanceof ContextWrapper) {
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                        break;
                    }
                    context = ((ContextWrapper) context).getBaseContext();
                }

                if (activity != null) {
                    ComponentName componentName = activity.getComponentName();
                    shareIntent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName);
                    shareIntent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName);
                }

                shareIntent.setType(StringDecoder.decode(982390345577773332L));
                shareIntent.putExtra(Intent.EXTRA_TEXT, (CharSequence) timeBarUrl);
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.removeExtra(Intent.EXTRA_STREAM);
                shareIntent.setClipData(null);
                // Masking with -2 clears bit 0, FLAG_GRANT_READ_URI_PERMISSION, because only plain
                // text is shared and no stream or clip data is attached.
                shareIntent.setFlags(shareIntent.getFlags() & -2);

                // The chooser shows the program title as its heading and shares the link as
                // EXTRA_TEXT.
                startActivity(Intent.createChooser(shareIntent, timeBarTitle));
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the program detail panel only when a current program exists. The panel is
                // sized from the root layout's current height, and image, title, times and info
                // come from currentProgramData while the synopsis comes from programData.
                if (currentProgramData != null) {
                    DetailPanel detailPanel = toaster;
                    Context context = getApplicationContext();
                    int rootHeight = rootLayout.getHeight();
                    String imageUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982438273117829396L), currentProgramData);
                    String title = RemoteConfig.getStringByPath(StringDecoder.decode(982438247348025620L), currentProgramData);
                    String startTime = RemoteConfig.getStringByPath(StringDecoder.decode(982438174333581588L), currentProgramData);
                    String endTime = RemoteConfig.getStringByPath(StringDecoder.decode(982438084139268372L), currentProgramData);
                    String synopsis = RemoteConfig.getStringByPath(StringDecoder.decode(982437968175151380L), programData);
                    String info = RemoteConfig.getStringByPath(StringDecoder.decode(982437852211034388L), currentProgramData);

                    detailPanel.showProgramDetail(
                            context,
                            rootLayout,
                            rootHeight,
                            imageUrl,
                            title,
                            startTime,
                            endTime,
                            synopsis,
                            info
                    );
                }
            }
        });

        // Reativa a rotação automática quando o dispositivo muda de posição
        orientationListener = new OrientationEventListener(getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (!fullscreenLocked) {
                    int targetState;
                    if (orientation >= 45 && orientation <= 315) {
                        targetState = 0;
                    } else {
                        targetState = 1;
                    }
                    if (targetState == 0 && orientationState == 1) {
                        orientationState = 0;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    } else if (targetState != 0 && orientationState == 0) {
                        orientationState = 1;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    }
                }
            }
        };
        orientationListener.enable();


        // Botão do player para alternar ecrã inteiro/orientação
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between forced landscape with fullscreenLocked set and forced portrait
                // with it cleared. The forced portrait stays until the sensor listener sees a band
                // change and restores user rotation.
                if (!fullscreenLocked) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    fullscreenLocked = true;
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fullscreenLocked = false;
                }
            }
        });

        // Oculta o conteúdo principal até os dados chegarem
        mainContent.setVisibility(View.INVISIBLE);

        RemoteConfig.hideSystemUi(this);

        // Layout conforme a orientação
        int orientation = getResources().getConfiguration().orientation;
        // Applies the landscape layout when the activity starts in landscape, using the same steps
        // as the landscape branch of onConfigurationChanged, so the two must change together. The
        // current system UI flags are saved before the immersive flags replace them.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.castMiniControllerContainer).setVisibility(View.GONE);
            scroller.setVisibility(View.GONE);
            menuContainer.setVisibility(View.GONE);
            exoBackButton.setVisibility(View.VISIBLE);
            velcroCastButtonAlt.setVisibility(View.VISIBLE);
            shareIconButton.setVisibility(View.VISIBLE);

            View decorView = getWindow().getDecorView();
            savedSystemUiVisibility = decorView.getSystemUiVisibility();

            RelativeLayout.LayoutParams settingsParams = (RelativeLayout.LayoutParams) settingsButton.getLayoutParams();
            settingsParams.rightMargin = (int) getResources().getDimension(R.dimen.menu_back_width);
            settingsButton.setLayoutParams(settingsParams);

            // Sticky immersive mode with the status and navigation bars hidden and the layout laid
            // out as if they were absent, so swipes show the bars only briefly.
            int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            decorView.setSystemUiVisibility(flags);

            RelativeLayout.LayoutParams mainContentParams = (RelativeLayout.LayoutParams) mainContent.getLayoutParams();
            mainContentParams.setMargins(0, 0, 0, 0);
            mainContent.setLayoutParams(mainContentParams);
            mainContent.requestLayout();

            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
            containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            playerContainer.setLayoutParams(containerParams);
            playerContainer.requestLayout();

            ConstraintLayout.LayoutParams bParams = (ConstraintLayout.LayoutParams) playerConstraintLayout.getLayoutParams();
            bParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            bParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            playerConstraintLayout.setLayoutParams(bParams);
            playerConstraintLayout.requestLayout();

            findViewById(R.id.root).requestLayout();
        } else {
            // In portrait, the landscape cast button is hidden and the cast mini controller
            // container is shown.
            velcroCastButtonAlt.setVisibility(View.GONE);
            findViewById(R.id.castMiniControllerContainer).setVisibility(View.VISIBLE);
        }

        // Botão de voltar dentro do player
        exoBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The in-player back button uses the same exit sequence as the menu back button,
                // but without the spinner check.
                logEvent(StringDecoder.decode(982390092174702868L));
                reportPlaybackEnded();
                releasePlayer(true);
                if (finishOnExit) {
                    finishAndRemoveTask();
                } else {
                    finish();
                }
            }
        });

        // Botão de voltar sobre a imagem do player
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button over the still image also uses the exit sequence, without the
                // spinner check.
                logEvent(StringDecoder.decode(982425590079404308L));
                reportPlaybackEnded();
                releasePlayer(true);
                if (finishOnExit) {
                    finishAndRemoveTask();
                } else {
                    finish();
                }
            }
        });

        // Botão de partilhar
        shareIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same share flow as shareButton, for the share icon that is shown only in
                // landscape. The two bodies must change together.
                if (programData == null) return;
                String timeBarTitle = RemoteConfig.getStringByPath(StringDecoder.decode(982378233769998612L), programData);
                String timeBarUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982378117805881620L), programData);
                if (timeBarTitle.equals(StringDecoder.decode(982378023316601108L)) ||
                        timeBarUrl.equals(StringDecoder.decode(982378019021633812L))) return;

                Intent shareIntent = new Intent().setAction("android.intent.action.SEND");
                shareIntent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", getPackageName());
                shareIntent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", getPackageName());
                shareIntent.addFlags(524288);

                Activity activity = null;
                Context context = DirectoTvActivity.this;
                while (context instanceof ContextWrapper) {
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                        break;
                    }
                    context = ((ContextWrapper) context).getBaseContext();
                }

                if (activity != null) {
                    ComponentName componentName = activity.getComponentName();
                    shareIntent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName);
                    shareIntent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName);
                }

                shareIntent.setType(StringDecoder.decode(982378014726666516L));
                shareIntent.putExtra(Intent.EXTRA_TEXT, (CharSequence) timeBarUrl);
                shareIntent.setAction("android.intent.action.SEND");
                shareIntent.removeExtra("android.intent.extra.STREAM");
                shareIntent.setClipData(null);
                shareIntent.setFlags(shareIntent.getFlags() & -2);
                startActivity(Intent.createChooser(shareIntent, timeBarTitle));
            }
        });

        // Botão de definições (qualidade do vídeo)
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean hasOnlyDefault;
                AlertDialog.Builder dialogBuilder;
                AlertDialog alertDialog;
                TextView titleView;
                // Rebuilds trackOptions from every video renderer, where renderer type 2 is
                // C.TRACK_TYPE_VIDEO, listing each format of each track group. A format counts as
                // chosen when its index is in the override for its group. A missing mapping or an
                // exception leaves the list short or empty.
                trackOptions.clear();
                try {
                    DefaultTrackSelector.Parameters parameters = playbackController.getParameters();
                    MappingTrackSelector.MappedTrackInfo trackInfoObj = playbackController.getCurrentMappedTrackInfo();

                    for (int groupIndex = 0; trackInfoObj != null && groupIndex < trackInfoObj.getRendererCount(); groupIndex++) {
                        // Só os renderers de vídeo
                        if (trackInfoObj.getRendererType(groupIndex) == 2) {
                            TrackGroupArray trackGroups = trackInfoObj.getTrackGroups(groupIndex);
                            for (int trackIndex = 0; trackIndex < trackGroups.length; trackIndex++) {
                                TrackGroup group = trackGroups.get(trackIndex);
                                TrackSelectionOverride override = parameters.overrides.get(group);
                                List overriddenIndices = new ArrayList<>();
                                if (override != null) {
                                    overriddenIndices = override.trackIndices;
                                }

                                for (int s = 0; s < group.length; s++) {
                                    Format format = group.getFormat(s);
                                    PlaybackState optionModel = new PlaybackState();
                                    // The label is the bitrate in whole kilobits. For example,
                                    // 2,500,000 gives 2500 and 1,499,999 gives 1499. An unknown
                                    // bitrate of -1 gives 0 because Java integer division
                                    // truncates toward zero.
                                    optionModel.title = format.bitrate / 1000 + StringDecoder.decode(982538753877719316L);
                                    optionModel.position = groupIndex;
                                    optionModel.duration = trackIndex;
                                    optionModel.volume = s;
                                    optionModel.playing = overriddenIndices.contains(s);
                                    trackOptions.add(optionModel);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e(StringDecoder.decode(982538728107915540L), e.getMessage());
                    }
                }

                ArrayList<NavItem> settingsOptions = new ArrayList<>();
                // With one option or none, the dialog shows a single pre-selected row. Otherwise
                // the first row comes before one row per format, so dialog row i+1 matches
                // trackOptions entry i. The first row is marked when no format is overridden.
                if (trackOptions.size() <= 1) {
                    settingsOptions.add(new NavItem(StringDecoder.decode(982538663683406100L), true));
                } else {
                    settingsOptions.add(new NavItem(StringDecoder.decode(982538642208569620L), false));
                    hasOnlyDefault = true;
                    for (int i = 0; i < trackOptions.size(); i++) {
                        PlaybackState option = trackOptions.get(i);
                        settingsOptions.add(new NavItem(option.title, option.playing));
                        if (option.playing) {
                            hasOnlyDefault = false;
                        }
                    }
                    if (hasOnlyDefault) {
                        settingsOptions.get(0).selected = true;
                    }
                }

                MultiOptionsAdapter multiOptionsAdapter = new MultiOptionsAdapter(DirectoTvActivity.this, settingsOptions);
                // Theme 5 is AlertDialog.THEME_DEVICE_DEFAULT_LIGHT. Row taps go to
                // DirectoTvQualityListener, and the negative button does nothing.
                dialogBuilder = new AlertDialog.Builder(DirectoTvActivity.this, 5);
                dialogBuilder.setAdapter(multiOptionsAdapter, new DirectoTvQualityListener(DirectoTvActivity.this));
                dialogBuilder.setNegativeButton(StringDecoder.decode(982538620733733140L), new IgnoreDialogClickListener());
                dialogBuilder.setTitle(StringDecoder.decode(982538582079027476L));
                dialogBuilder.setCancelable(true);
                alertDialog = dialogBuilder.show();

                // Finds the dialog's title view by resource name at runtime. The null check skips
                // the styling when no view is found. Size unit 2 is TypedValue.COMPLEX_UNIT_SP,
                // and button -2 is BUTTON_NEGATIVE.
                int alertTextId = getResources().getIdentifier(StringDecoder.decode(982538539129354516L),
                        StringDecoder.decode(982538491884714260L), StringDecoder.decode(982538478999812372L));
                titleView = alertDialog.findViewById(alertTextId);
                if (titleView != null) {
                    titleView.setTextColor(getResources().getColor(R.color.alert_title_color));
                    titleView.setTextSize(2, 13.0f);
                }
                alertDialog.getButton(-2).setTextColor(getResources().getColor(R.color.rtp));
            }
        });

        // The top-level listener adds the cast and Wi-Fi-only checks before local playback; the
        // nested class of the same name would shadow it here.
        playButton.setOnClickListener(new pt.rtp.palco.CastClickListener(this));

        // Registo do broadcast de fim de reprodução
        try {
            // The receiver is registered only once per instance, on the application context. A
            // failed registration is ignored and leaves the flag false.
            if (!receiverRegistered) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(RemoteConfig.finishAction);
                getApplicationContext().registerReceiver(playbackReceiver, filter);
                receiverRegistered = true;
            }
        } catch (Exception e) {
        }

        this.loadChannels();

        // Ícones escuros na barra de estado quando suportado
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
        }
    }

    /**
     * One-row dialog. Tapping the row, which is position 0, resets App.session through
     * ResetListener, and cancel does nothing. The title view is styled bold at 20sp with the
     * primary color.
     */
    public final void showCastErrorDialog() {
        ArrayList<NavItem> options = new ArrayList<>();
        NavItem item = new NavItem(StringDecoder.decode(982538105337657620L), false);
        options.add(item);

        MultiOptionsAdapter adapter = new MultiOptionsAdapter(this, options);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, 5);
        dialogBuilder.setAdapter(adapter, new ResetListener())
                .setNegativeButton(getString(R.string.cancelar), new NoOpListener());
        dialogBuilder.setTitle(StringDecoder.decode(982538079567853844L));
        dialogBuilder.setMessage(null);
        dialogBuilder.setCancelable(true);
        AlertDialog dialog = dialogBuilder.show();

        int titleId = getResources().getIdentifier(
                StringDecoder.decode(982537985078573332L),
                StringDecoder.decode(982537937833933076L),
                StringDecoder.decode(982537924949031188L)
        );
        TextView titleView = dialog.findViewById(titleId);
        titleView.setTextColor(getResources().getColor(R.color.colorPrimary));
        titleView.setTypeface(Typeface.create(StringDecoder.decode(982537890589292820L), Typeface.BOLD));
        titleView.setTextSize(2, 20.0f);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.rtp));
    }

    private static final class NoOpListener implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(DialogInterface dialog, int which) { }
    }

    private static final class ResetListener implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // Only the first and only row resets the session.
            if (which == 0) {
                App.session.reset();
            }
        }
    }

    /**
     * Two-row dialog shown while a cast session is active. Row 0 stores a cast request for the
     * current channel and then refreshes the session, and row 1 resets it. The request must be set
     * before refresh, which is what the existing note records.
     */
    public final void showCastDeviceDialog() {
        ArrayList<NavItem> options = new ArrayList<>();
        NavItem item1 = new NavItem(StringDecoder.decode(982538444640074004L), false);
        NavItem item2 = new NavItem(StringDecoder.decode(982538367330662676L), false);
        options.add(item1);
        options.add(item2);

        MultiOptionsAdapter adapter = new MultiOptionsAdapter(this, options);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, 5);
        dialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Session castHelper = App.session;
                    String channelId = RemoteConfig.getStringByPath(StringDecoder.decode(982491809885174036L), programData);
                    String origin = StringDecoder.decode(982491702510991636L);
                    String mode = StringDecoder.decode(982491698216024340L);
                    StringDecoder.decode(982491693921057044L);
                    // Prepara o pedido de cast antes de atualizar a sessão
                    castHelper.setRequest(channelId, origin, mode, 0, 0L);
                    App.session.refresh();
                } else if (which == 1) {
                    App.session.reset();
                }
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.cancelar), new DismissListener());
        dialogBuilder.setTitle(StringDecoder.decode(982538341560858900L));
        dialogBuilder.setMessage(null);
        dialogBuilder.setCancelable(true);
        AlertDialog dialog = dialogBuilder.show();

        int titleId = getResources().getIdentifier(
                StringDecoder.decode(982538247071578388L),
                StringDecoder.decode(982538199826938132L),
                StringDecoder.decode(982538186942036244L)
        );
        TextView titleView = dialog.findViewById(titleId);
        titleView.setTextColor(getResources().getColor(R.color.colorPrimary));
        titleView.setTypeface(Typeface.create(StringDecoder.decode(982538152582297876L), Typeface.BOLD));
        titleView.setTextSize(2, 20.0f);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.rtp));
    }

    /**
     * Negative button handler that just dismisses the dialog.
     */
    private static final class DismissListener implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Reads a nested stream object from programData and its URL, then starts playback. Both the
     * play button and onResume come through here.
     */
    public final void playCurrentStream() {
        JSONObject currentStreamInfo =
                RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982535498292508948L), programData);
        String streamUrl =
                RemoteConfig.getStringByPath(StringDecoder.decode(982535408098195732L), currentStreamInfo);
        startPlayback(streamUrl);
    }

    /* ========================
       Inicia o player/transmissão
       ======================== */

    public final void startPlayback(String url) {
        try {
            // Resetting the count to zero means reportPlaybackStart below leaves exactly one open
            // session, whatever earlier calls left. The selector is created before the player so
            // it can take the saved track choices.
            activePlaybackCount = 0;
            AdaptiveTrackSelection.Factory selectionFactory = new AdaptiveTrackSelection.Factory();
            playbackController = new DefaultTrackSelector(this, selectionFactory);
            playbackController.setParameters(trackSelectionParameters);

            if (drmSessionManager == null) {
                drmSessionManager = RemoteConfig.createDrmManager(dataSourceFactoryBuilder);
            }

            DefaultMediaSourceFactory factory = new DefaultMediaSourceFactory(dataSourceFactoryBuilder);
            if (drmSessionManager != null) {
                // The provider lambda returns the same DRM manager for every media item.
                factory.setDrmSessionManagerProvider(mediaItem -> drmSessionManager);
            }

            // Configura a publicidade quando o modo o exige
            if (!RemoteConfig.videoAdTag.equals(StringDecoder.decode(982536490429954324L))) {
                factory.setAdsLoaderProvider(new PlaybackCallbacks(this, 9));
                factory.setAdViewProvider(playerView);
            }

            String currentStreamUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982536486134987028L), currentProgramData);
            String secondaryChannelId = RemoteConfig.getStringByPath(StringDecoder.decode(982536460365183252L), secondaryProgramData);

            // The analytics session is created on first use and kept across players, then attached
            // to each new player.
            if (convivaAnalytics == null)
                convivaAnalytics = ConvivaAnalytics.buildVideoAnalytics(getApplicationContext());

            // Constrói o player
            ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this);
            playerBuilder.setMediaSourceFactory(factory);
            DefaultTrackSelector pc = this.playbackController;
            playerBuilder.setTrackSelector(pc);
            // Seek back and seek forward both move 15 seconds.
            playerBuilder.setSeekBackIncrementMs(15000);
            playerBuilder.setSeekForwardIncrementMs(15000);
            player = playerBuilder.build();

            convivaAnalytics.setPlayer(player);

            String canalNome = RemoteConfig.getStringByPath(StringDecoder.decode(982536357285968148L), secondaryProgramData);
            String programTitle = RemoteConfig.getStringByPath(StringDecoder.decode(982536288566491412L), programData);
            String secondaryId = RemoteConfig.getStringByPath(StringDecoder.decode(982536181192309012L), programData);

            // The name from secondaryProgramData is preferred. When it equals a fixed value, the
            // value read from currentProgramData is used, and the result goes in as the fourth
            // argument of reportPlaybackStart.
            String displayTitle = secondaryChannelId.equals(StringDecoder.decode(982536065228192020L)) ?
                    currentStreamUrl : secondaryChannelId;
            reportPlaybackStart(
                    canalNome,
                    programTitle,
                    secondaryId,
                    displayTitle,
                    url
            );

            progressBar.setVisibility(View.VISIBLE);
            liveButton.setVisibility(View.VISIBLE);

            player.addListener(playerListener);
            playerView.setControllerHideOnTouch(true);
            // Controls hide on touch and after 5 seconds without input.
            playerView.setControllerShowTimeoutMs(5000);
            playerView.setPlayer(player);

            Uri streamUri = Uri.parse(url);
            MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
            mediaItemBuilder.setUri(streamUri);

            if (!RemoteConfig.videoAdTag.equals(StringDecoder.decode(982535562717018388L))) {
                Uri adUri = Uri.parse(buildStreamUrl());
                MediaItem.AdsConfiguration.Builder adsBuilder = new MediaItem.AdsConfiguration.Builder(adUri);
                mediaItemBuilder.setAdsConfiguration(adsBuilder.build());
            }
            MediaItem mediaItem = mediaItemBuilder.build();
            player.setMediaItem(mediaItem);
            // Play-when-ready is set before prepare, so playback starts as soon as enough data is
            // buffered.
            player.setPlayWhenReady(true);
            player.prepare();

            // Atualiza a programação a cada 30 segundos
            lastRefreshMinute = new Date().getTime() / 1000 / 60;
            if (refreshRunnable != null && refreshHandler != null) {
                refreshHandler.removeCallbacks(refreshRunnable);
            }
            refreshHandler = new Handler();
            refreshRunnable = new Runnable() {
                @Override
                public final void run() {
                    DirectoTvActivity act = DirectoTvActivity.this;
                    if (act != null) {
                        try {
                            if (!act.isFinishing()) {
                                long currentMinute = new Date().getTime() / 1000 / 60;
                                // A strict greater-than-5 test. With playback started at minute
                                // 100 and ticks every 30 seconds, the first check runs on the
                                // first tick at minute 106, and the saved minute then moves to
                                // 106.
                                if (currentMinute - act.lastRefreshMinute > 5) {
                                    Log.i(
                                            StringDecoder.decode(982390298333133076L),
                                            StringDecoder.decode(982390246793525524L)
                                    );
                                    act.lastRefreshMinute = currentMinute;
                                    String channelListId = RemoteConfig.getStringByPath(StringDecoder.decode(982420504838125844L), act.programData);
                                    new ThumbnailLoadTask(act, channelListId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                }
                                String programRefreshChannelId = RemoteConfig.getStringByPath(
                                        StringDecoder.decode(982390195253917972L), act.programData);
                                // Every tick refreshes the current program, then reposts itself
                                // for 30 seconds later while both loop fields are still set.
                                new ProgramRefreshTask(act, programRefreshChannelId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                if (act.refreshHandler != null && act.refreshRunnable != null) {
                                    act.refreshHandler.postDelayed(act.refreshRunnable, 30000);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            };
            refreshHandler.postDelayed(refreshRunnable, 30000);
        } catch (Exception e) {
            // On any failure the still image is shown with no play overlay or button, the back
            // button appears only in landscape, and an error toast follows. A player built before
            // the failure is not released here.
            playerImage.setVisibility(View.VISIBLE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.GONE);
            }
            defaultPlayerLayout.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            playerView.setVisibility(View.GONE);
            if (e.getMessage() != null) {
                Log.e(StringDecoder.decode(982536060933224724L), e.getMessage());
            }
            DetailPanel.showToast(getApplicationContext(), getString(R.string.erro_nao_esperado));
        }
    }

    /* ========================
       Callbacks do menu de canais
       ======================== */

    @Override
    public final void onChannelClick(String currentStreamId, String channelId) {
        // Switches channel inside the same screen. It hides the content, stops the refresh loop,
        // closes the analytics session and releases the player but keeps the ads loader. It then
        // clears both lists before loading the new contentId. The analytics session object itself
        // is kept for reuse.
        mainContent.setVisibility(View.INVISIBLE);
        menuTitle.setText(StringDecoder.decode(982535558422051092L));
        scroller.scrollTo(0, 0);
        contentId = channelId;

        if (refreshRunnable != null && refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler = null;
            refreshRunnable = null;
        }
        StringDecoder.decode(982535554127083796L);
        reportPlaybackEnded();
        releasePlayer(false);
        channelAdapter.items.clear();
        channelAdapter.notifyDataSetChanged();
        channelGroupAdapter.items.clear();
        channelGroupAdapter.notifyDataSetChanged();
        loadChannels();
    }

    /* ========================
       Ciclo de vida da Activity
       ======================== */

    @Override
    public final void onNewIntent(Intent intent) {
        // A new launch intent resets everything: the controls are shown again and programData is
        // cleared. The analytics session is released so startPlayback builds a new one, and the
        // ads loader is released too. Then contentId and startedFromIntent are read from the new
        // extras and a load starts. Any exception ends the method silently.
        super.onNewIntent(intent);
        Log.e(StringDecoder.decode(982539028755626260L), StringDecoder.decode(982538977216018708L));
        try {
            mainContent.setVisibility(View.INVISIBLE);
            playerView.showController();
            playerView.setUseController(true);
            menuContainer.setVisibility(View.VISIBLE);
            programData = null;
            menuTitle.setText(StringDecoder.decode(982538925676411156L));
            scroller.scrollTo(0, 0);

            if (refreshRunnable != null && refreshHandler != null) {
                refreshHandler.removeCallbacks(refreshRunnable);
                refreshHandler = null;
                refreshRunnable = null;
            }
            StringDecoder.decode(982538921381443860L);
            reportPlaybackEnded();
            if (convivaAnalytics != null) {
                convivaAnalytics.release();
                convivaAnalytics = null;
            }
            releasePlayer(true);
            channelGroupAdapter.items.clear();
            channelGroupAdapter.notifyDataSetChanged();
            channelAdapter.items.clear();
            channelAdapter.notifyDataSetChanged();
            Bundle extras = intent.getExtras();
            contentId = extras.getString(StringDecoder.decode(982541451117181204L));
            startedFromIntent = extras.getBoolean(StringDecoder.decode(982541403872540948L), false);
            loadChannels();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onBackPressed() {
        // Same exit sequence as the back buttons. Without picture-in-picture it finishes through
        // the platform's normal back handling.
        if (!isSpinnerVisible()) {
            logEvent(StringDecoder.decode(982537684430862612L));
            reportPlaybackEnded();
            releasePlayer(true);
            if (finishOnExit) {
                finishAndRemoveTask();
            } else {
                super.onBackPressed();
            }
        }
    }

    // Rede recuperada
    @Override
    public final void onNetworkRestored() {
        // Reloads only when no player exists, which is the state onNetworkLost leaves.
        // onNetworkLost releases the player without ending the session, so the session it left
        // open is closed here before loading.
        if (player == null) {
            StringDecoder.decode(982539033050593556L);
            reportPlaybackEnded();
            loadChannels();
        }
    }

    // Rede perdida
    @Override
    public final void onNetworkLost() {
        // Hides the content and any open program detail panel, stops the refresh loop, and
        // releases the player while keeping the ads loader. Errors are swallowed.
        mainContent.setVisibility(View.INVISIBLE);
        try {
            DetailPanel detailPanel = toaster;
            if (detailPanel.programView != null) {
                detailPanel.hideProgramDetail(rootLayout, rootLayout.getHeight());
            }
            if (refreshRunnable != null && refreshHandler != null) {
                refreshHandler.removeCallbacks(refreshRunnable);
                refreshHandler = null;
                refreshRunnable = null;
            }
            releasePlayer(false);
        } catch (Exception ignored) {
        }
    }

    // Carregar canais
    public final void loadChannels() {
        // Does nothing when offline; onNetworkRestored retries. Each path of
        // ProgramLoadTask.onPostExecute that reaches a live activity hides the spinner again.
        if (RemoteConfig.isConnected(getApplicationContext())) {
            showSpinner();
            new ProgramLoadTask(this, contentId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    // Monta o URL de publicidade do stream
    public final String buildStreamUrl() {
        // Builds the ad request URL from RemoteConfig.videoAdTag, the channel id, and a parameter
        // map of fixed pairs plus one value read from programData. startPlayback and the ad
        // tracking calls both use it.
        String channelId = RemoteConfig.getStringByPath(StringDecoder.decode(982536030868453652L), programData);
        String streamUrlBase = RemoteConfig.getStringByPath(StringDecoder.decode(982535936379173140L), programData);

        HashMap<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decode(982535807530154260L), StringDecoder.decode(982535786055317780L));
        params.put(StringDecoder.decode(982535695861004564L), StringDecoder.decode(982535674386168084L));
        params.put(StringDecoder.decode(982535631436495124L), StringDecoder.decode(982535609961658644L));
        params.put(StringDecoder.decode(982535597076756756L), streamUrlBase);
        return RemoteConfig.buildAdUrl(
                RemoteConfig.videoAdTag,
                StringDecoder.decode(982535571306952980L),
                StringDecoder.decode(982535567011985684L),
                channelId,
                params
        );
    }

    // Regista o pedido de reprodução no Conviva
    @SuppressLint("HardwareIds")
    public final void reportPlaybackStart(String currentStreamId, String adProgramName, String channelName, String contentName, String streamUrl) {
        // The arguments arrive in startPlayback's order: channel name, program title, secondary
        // id, display title, then stream URL. When the first equals a fixed value, the name is
        // built from the third plus a suffix, or the third, a separator, the fourth and the suffix
        // when the fourth is set. Otherwise the first is used unchanged.
        lastContentInfo = contentName;
        String finalContentName = (currentStreamId.equals(StringDecoder.decode(982541330858096916L))) ?
                (new StringBuilder(contentName.equals(StringDecoder.decode(982541326563129620L)) ? channelName : new StringBuilder(channelName).append(StringDecoder.decode(982541322268162324L)).append(contentName).toString())
                        .append(StringDecoder.decode(982541305088293140L)).toString()) :
                currentStreamId;
        HashMap<String, Object> metaData = new HashMap<>();
        metaData.put(StringDecoder.decode(982541270728554772L), streamUrl);
        metaData.put(StringDecoder.decode(982541193419143444L), finalContentName);
        metaData.put(StringDecoder.decode(982541116109732116L), Boolean.TRUE);
        metaData.put(StringDecoder.decode(982541051685222676L), -1);
        metaData.put(StringDecoder.decode(982540978670778644L), StringDecoder.decode(982540897066400020L));
        metaData.put(StringDecoder.decode(982540729562675476L), RemoteConfig.getDeviceId(getApplicationContext()));
        // One of two values is chosen by whether RemoteConfig.adTagList contains a fixed prefix
        // joined to the second argument. The third argument, trimmed, is sent unless it equals
        // either of two fixed values, in which case a fallback is sent.
        if (RemoteConfig.adTagList.contains(StringDecoder.decode(982540656548231444L).concat(adProgramName))) {
            metaData.put(StringDecoder.decode(982540652253264148L), StringDecoder.decode(982540574943852820L));
        } else {
            metaData.put(StringDecoder.decode(982540557763983636L), StringDecoder.decode(982540480454572308L));
        }
        if (!channelName.trim().equals(StringDecoder.decode(982540458979735828L)) && !channelName.trim().equals(StringDecoder.decode(982540454684768532L))) {
            metaData.put(StringDecoder.decode(982540433209932052L), channelName.trim());
        } else {
            metaData.put(StringDecoder.decode(982540373080389908L), StringDecoder.decode(982540312950847764L));
        }
        metaData.put(StringDecoder.decode(982540300065945876L), StringDecoder.decode(982540248526338324L));
        metaData.put(StringDecoder.decode(982540235641436436L), StringDecoder.decode(982540166921959700L));
        metaData.put(StringDecoder.decode(982540154037057812L), StringDecoder.decode(982540072432679188L));
        metaData.put(StringDecoder.decode(982540059547777300L), StringDecoder.decode(982540012303137044L));
        metaData.put(StringDecoder.decode(982539999418235156L), adProgramName);
        metaData.put(StringDecoder.decode(982539960763529492L), contentName);
        metaData.put(StringDecoder.decode(982539887749085460L), StringDecoder.decode(982539806144706836L));
        metaData.put(StringDecoder.decode(982539793259804948L), StringDecoder.decode(982539724540328212L));
        metaData.put(StringDecoder.decode(982539711655426324L), StringDecoder.decode(982539625756080404L));
        metaData.put(StringDecoder.decode(982539612871178516L), StringDecoder.decode(982539561331570964L));
        metaData.put(StringDecoder.decode(982539548446669076L), StringDecoder.decode(982539479727192340L));
        metaData.put(StringDecoder.decode(982539466842290452L), StringDecoder.decode(982539376647977236L));
        metaData.put(StringDecoder.decode(982539363763075348L), contentName);
        metaData.put(StringDecoder.decode(982539329403336980L), StringDecoder.decode(982539303633533204L));
        // The request is reported, and only then is the open-session count raised, so
        // reportPlaybackEnded can close it.
        convivaAnalytics.reportPlaybackRequested(metaData);
        activePlaybackCount++;
    }


    public final void updateContentInfo(String currentStreamId, String adProgramName, String channelName) {
        // Updates metadata on the open session without opening a new one. ProgramRefreshTask
        // passes its new name as the third argument, so storing that argument in lastContentInfo
        // makes the next tick with the same name skip the update. Nothing happens when the session
        // object is null.
        lastContentInfo = channelName;
        String finalContentName = (currentStreamId.equals(StringDecoder.decode(982539277863729428L))) ?
                (new StringBuilder(channelName.equals(StringDecoder.decode(982539273568762132L)) ? adProgramName : adProgramName + StringDecoder.decode(982539269273794836L) + channelName)
                        .append(StringDecoder.decode(982539252093925652L)).toString()) :
                currentStreamId;
        HashMap<String, Object> metaData = new HashMap<>();
        metaData.put(StringDecoder.decode(982539217734187284L), finalContentName);
        metaData.put(StringDecoder.decode(982539140424775956L), channelName);
        metaData.put(StringDecoder.decode(982539067410331924L), channelName);

        if (convivaAnalytics != null) {
            convivaAnalytics.setContentInfo(metaData);
        }
    }

    public final void reportPlaybackEnded() {
        // Reports the end only while a session is open, then lowers the count. Code that calls
        // this twice after one start reports once.
        if (activePlaybackCount > 0 && convivaAnalytics != null) {
            convivaAnalytics.reportPlaybackEnded();
            activePlaybackCount--;
        }
    }


    public final void releasePlayer(boolean releaseAdsLoader) {
        // The listener is removed before stop, so stopping does not reach playerListener. The view
        // is detached and the selector dropped, and the DRM manager is released and cleared. The
        // true flag releases the ads loader and the false flag only detaches it. The analytics
        // session and refresh loop are not touched, and exceptions are swallowed.
        try {
            ExoPlayer mediaPlayer = this.player;
            if (mediaPlayer != null) {
                mediaPlayer.removeListener(playerListener);
                this.player.stop();
                this.player.release();
                this.player = null;
                this.playerView.setPlayer(null);
                this.playbackController = null;
                if (this.drmSessionManager != null) {
                    this.drmSessionManager.release();
                }
                this.drmSessionManager = null;
            }
            if (releaseAdsLoader) {
                ImaAdsLoader adsLoader = this.imaAdsLoader;
                if (adsLoader != null) {
                    adsLoader.setPlayer(null);
                    this.imaAdsLoader.release();
                    this.imaAdsLoader = null;
                }
            } else {
                ImaAdsLoader adsLoader = this.imaAdsLoader;
                if (adsLoader != null) {
                    adsLoader.setPlayer(null);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public final void logEvent(String message) {

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // Does nothing during picture-in-picture. The portrait layout is restored only when
        // fullscreen is not locked. A portrait configuration while fullscreenLocked is true falls
        // into the second branch and gets the landscape layout.
        if (!this.inPictureInPicture) {
            if (!this.fullscreenLocked && newConfiguration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                if (!this.fullscreenLocked) {
                    this.backButton.setVisibility(View.GONE);
                    this.velcroCastButtonAlt.setVisibility(View.GONE);
                    findViewById(R.id.castMiniControllerContainer).setVisibility(View.VISIBLE);
                    this.scroller.setVisibility(View.VISIBLE);
                    this.menuContainer.setVisibility(View.VISIBLE);
                    this.exoBackButton.setVisibility(View.GONE);
                    this.shareIconButton.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutparams_settings = (RelativeLayout.LayoutParams) this.settingsButton.getLayoutParams();
                    layoutparams_settings.rightMargin = 0;
                    this.settingsButton.setLayoutParams(layoutparams_settings);
                    RelativeLayout.LayoutParams layoutparams_playerContainer = (RelativeLayout.LayoutParams) this.playerContainer.getLayoutParams();
                    // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT. The inner layout at
                    // 0 by 0 takes its size from the dimension ratio, and the saved system UI
                    // flags come back only if some were captured.
                    layoutparams_playerContainer.width = -1;
                    layoutparams_playerContainer.height = -2;
                    this.playerContainer.setLayoutParams(layoutparams_playerContainer);
                    this.playerContainer.requestLayout();
                    ConstraintLayout.LayoutParams layoutparams_playerConstraintLayout = (ConstraintLayout.LayoutParams) this.playerConstraintLayout.getLayoutParams();
                    layoutparams_playerConstraintLayout.width = 0;
                    layoutparams_playerConstraintLayout.height = 0;
                    layoutparams_playerConstraintLayout.dimensionRatio = StringDecoder.decode(982536516199758100L);
                    this.playerConstraintLayout.setLayoutParams(layoutparams_playerConstraintLayout);
                    this.playerConstraintLayout.requestLayout();
                    findViewById(R.id.root).requestLayout();
                    View rootView_systemUi = getWindow().getDecorView();
                    if (this.savedSystemUiVisibility != -1) {
                        rootView_systemUi.setSystemUiVisibility(this.savedSystemUiVisibility);
                    }
                }
            } else {
                // In landscape the cast mini controller is hidden, and the overlay cast button is
                // shown only when the still image, the play overlay or the controls are visible,
                // matching controllerVisibilityListener.
                findViewById(R.id.castMiniControllerContainer).setVisibility(View.GONE);
                // O botão de cast só aparece quando há controlos ou imagem visíveis
                boolean controlsHidden = this.playerImage.getVisibility() != View.VISIBLE
                        && this.defaultPlayerLayout.getVisibility() != View.VISIBLE
                        && !this.playerView.isControllerVisible();
                if (controlsHidden) {
                    this.velcroCastButtonAlt.setVisibility(View.GONE);
                } else {
                    this.velcroCastButtonAlt.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutparams_settings = (RelativeLayout.LayoutParams) this.settingsButton.getLayoutParams();
                    layoutparams_settings.rightMargin = (int) getResources().getDimension(R.dimen.menu_back_width);
                    this.settingsButton.setLayoutParams(layoutparams_settings);
                }
                this.scroller.setVisibility(View.GONE);
                this.menuContainer.setVisibility(View.GONE);
                this.exoBackButton.setVisibility(View.VISIBLE);
                this.shareIconButton.setVisibility(View.VISIBLE);
                View rootView_systemUi = getWindow().getDecorView();
                // The current flags are saved before the immersive flags replace them, so a later
                // portrait change can restore them. The back button returns only when the still
                // image is showing.
                this.savedSystemUiVisibility = rootView_systemUi.getSystemUiVisibility();
                if (this.playerImage.getVisibility() == View.VISIBLE) {
                    this.backButton.setVisibility(View.VISIBLE);
                }
                rootView_systemUi.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                RelativeLayout.LayoutParams layoutparams_mainContent = (RelativeLayout.LayoutParams) this.mainContent.getLayoutParams();
                layoutparams_mainContent.setMargins(0, 0, 0, 0);
                this.mainContent.setLayoutParams(layoutparams_mainContent);
                this.mainContent.requestLayout();
                RelativeLayout.LayoutParams layoutparams_playerContainer = (RelativeLayout.LayoutParams) this.playerContainer.getLayoutParams();
                // Both containers take MATCH_PARENT in each dimension so the player fills the
                // screen.
                layoutparams_playerContainer.width = -1;
                layoutparams_playerContainer.height = -1;
                this.playerContainer.setLayoutParams(layoutparams_playerContainer);
                this.playerContainer.requestLayout();
                ConstraintLayout.LayoutParams layoutparams_playerConstraintLayout = (ConstraintLayout.LayoutParams) this.playerConstraintLayout.getLayoutParams();
                layoutparams_playerConstraintLayout.width = -1;
                layoutparams_playerConstraintLayout.height = -1;
                this.playerConstraintLayout.setLayoutParams(layoutparams_playerConstraintLayout);
                this.playerConstraintLayout.requestLayout();
                findViewById(R.id.root).requestLayout();
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Unregistering the application-context receiver gets its own try, so a failure there does
        // not skip the rest of the teardown.
        try {
            this.getApplicationContext().unregisterReceiver(this.playbackReceiver);
            this.receiverRegistered = false;
        } catch (Exception ignored) {
        }
        try {
            // Then the global reference is cleared, the picture-in-picture receiver unregistered,
            // and the refresh loop and orientation sensor stopped. The analytics session is ended
            // and released, the player and ads loader are released, and the cast listener removed.
            // super.onDestroy runs last.
            App.directoTvActivity = null;
            if (this.pipActionReceiver != null) {
                this.unregisterReceiver(this.pipActionReceiver);
                this.pipActionReceiver = null;
            }
            if (this.refreshRunnable != null && this.refreshHandler != null) {
                this.refreshHandler.removeCallbacks(this.refreshRunnable);
                this.refreshHandler = null;
                this.refreshRunnable = null;
            }
            if (this.orientationListener != null) {
                this.orientationListener.disable();
            }
            StringDecoder.decode(982536494724921620L);
            reportPlaybackEnded();
            if (this.convivaAnalytics != null) {
                this.convivaAnalytics.release();
                this.convivaAnalytics = null;
            }
            releasePlayer(true);
            if (this.castContext != null) {
                this.castContext.removeCastStateListener(this.castStateListener);
            }
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Outside picture-in-picture, the track choices are saved from the selector before
        // releasePlayer clears it. A GL surface is paused, and the player is released while the
        // ads loader is kept. The analytics session stays open, and startPlayback on resume resets
        // the count before opening a new one.
        if (!inPictureInPicture) {
            if (playerView != null) {
                if (playbackController != null) {
                    trackSelectionParameters = playbackController.getParameters();
                }
                if (playerView.getVideoSurfaceView() instanceof GLSurfaceView) {
                    ((GLSurfaceView) playerView.getVideoSurfaceView()).onPause();
                }
            }
            releasePlayer(false);
        }
    }

    @Override
    public final void onStop() {
        // Read 300 ms after picture-in-picture ends to tell a dismissed window apart from an
        // expanded one.
        this.stoppedInBackground = true;
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The light status bar flag is applied again, since other screens or immersive changes may
        // have altered the flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
        }
        // Restarts only when not in picture-in-picture, no player exists, the player view is
        // VISIBLE, and data is loaded. In click-to-play or image states the view is GONE, and an
        // autoplay paused before the ready state leaves it INVISIBLE, so both stay stopped.
        if (!this.inPictureInPicture
                && this.player == null
                && this.playerView != null
                && this.playerView.getVisibility() == View.VISIBLE
                && programData != null) {
            playCurrentStream();
            if (playerView.getVideoSurfaceView() instanceof GLSurfaceView) {
                ((GLSurfaceView) playerView.getVideoSurfaceView()).onResume();
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The track choices are refreshed from the live selector when a player exists. Both values
        // are stored under the keys that onCreate reads on recreation.
        super.onSaveInstanceState(outState);
        if (playbackController != null) {
            trackSelectionParameters = playbackController.getParameters();
        }
        outState.putString(StringDecoder.decode(982537843344652564L), contentId);
        outState.putBundle(StringDecoder.decode(982537796100012308L), trackSelectionParameters.toBundle());
    }

    public final boolean supportsPictureInPicture() {
        // Needs API 26 or later, the picture-in-picture system feature, and the app op allowed for
        // this uid and package. The user can turn the app op off in settings. From API 29,
        // unsafeCheckOpNoThrow replaces the deprecated checkOpNoThrow.
        AppOpsManager m = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int i = Build.VERSION.SDK_INT;
        return i >= 26 && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
                && ((i >= 29)
                ? m.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), getPackageName()) == AppOpsManager.MODE_ALLOWED
                : m.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), getPackageName()) == AppOpsManager.MODE_ALLOWED);
    }

    public final PictureInPictureParams buildPictureInPictureParams(boolean isPlaying) {
        // Offers a single action: pause while playing, play otherwise. Each is a broadcast
        // carrying control code 2 for pause or 1 for play, which pipActionReceiver reads. Below
        // API 26 it returns null, and the callers check the version first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ArrayList<RemoteAction> actions = new ArrayList<>();
            if (isPlaying) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Request codes 2 (pause) and 1 (play) keep the two PendingIntents distinct.
                    // Otherwise one would replace the other's extras. FLAG_IMMUTABLE is set,
                    // since API 31 and later require a mutability flag.
                    PendingIntent pendingIntentPause = PendingIntent.getBroadcast(
                            this,
                            2,
                            new Intent(StringDecoder.decode(982537263524067604L))
                                    .putExtra(StringDecoder.decode(982629081334921492L), 2),
                            PendingIntent.FLAG_IMMUTABLE
                    );
                    Icon icon = Icon.createWithResource(this, R.drawable.ic_pause_24dp);
                    actions.add(new RemoteAction(
                            icon,
                            StringDecoder.decode(982537087430408468L),
                            StringDecoder.decode(982537057365637396L),
                            pendingIntentPause
                    ));
                } else {
                    // Below API 31 a flags value of 0 is accepted, so the PendingIntent is built
                    // without a mutability flag.
                    PendingIntent pendingIntentPause = PendingIntent.getBroadcast(
                            this,
                            2,
                            new Intent(StringDecoder.decode(982537263524067604L))
                                    .putExtra(StringDecoder.decode(982629081334921492L), 2),
                            0
                    );
                    Icon icon = Icon.createWithResource(this, R.drawable.ic_pause_24dp);
                    actions.add(new RemoteAction(
                            icon,
                            StringDecoder.decode(982536911336749332L),
                            StringDecoder.decode(982536881271978260L),
                            pendingIntentPause
                    ));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(
                            this,
                            1,
                            new Intent(StringDecoder.decode(982537263524067604L))
                                    .putExtra(StringDecoder.decode(982629081334921492L), 1),
                            PendingIntent.FLAG_IMMUTABLE
                    );
                    Icon icon = Icon.createWithResource(this, R.drawable.ic_play_arrow_24dp);
                    actions.add(new RemoteAction(
                            icon,
                            StringDecoder.decode(982536735243090196L),
                            StringDecoder.decode(982536709473286420L),
                            pendingIntentPlay
                    ));
                } else {
                    PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(
                            this,
                            1,
                            new Intent(StringDecoder.decode(982537263524067604L))
                                    .putExtra(StringDecoder.decode(982629081334921492L), 1),
                            0
                    );
                    Icon icon = Icon.createWithResource(this, R.drawable.ic_play_arrow_24dp);
                    actions.add(new RemoteAction(
                            icon,
                            StringDecoder.decode(982536567739365652L),
                            StringDecoder.decode(982536541969561876L),
                            pendingIntentPlay
                    ));
                }
            }
            return new PictureInPictureParams.Builder().setActions(actions).build();
        }
        return null;
    }



    @Override
    public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration configuration) {
        // Entering picture-in-picture clears stoppedInBackground and sets finishOnExit. It shows
        // the root layout hidden by the pip button, publishes this activity in App, and hides the
        // controller and menu. It then registers the receiver for the window's play and pause
        // actions.
        if (isInPictureInPictureMode) {
            stoppedInBackground = false;
            inPictureInPicture = true;
            finishOnExit = true;
            rootLayout.setVisibility(View.VISIBLE);
            App.directoTvActivity = this;
            inPictureInPicture = true;
            playerView.hideController();
            playerView.setUseController(false);
            menuContainer.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainContent.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            mainContent.setLayoutParams(layoutParams);
            mainContent.requestLayout();

            // Recebe as ações de reproduzir/pausar da janela PiP
            pipActionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && StringDecoder.decode(982537263524067604L).equals(intent.getAction())) {
                        int controlType = intent.getIntExtra(StringDecoder.decode(982629081334921492L), 0);
                        // Code 1 resumes and swaps the window action to pause, and code 2 pauses
                        // and swaps it to play. The default 0 and any other code are ignored, as
                        // is any action when no player exists.
                        if (controlType == 1) {
                            ExoPlayer player = DirectoTvActivity.this.player;
                            if (player != null) {
                                player.setPlayWhenReady(true);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    DirectoTvActivity.this.setPictureInPictureParams(buildPictureInPictureParams(true));
                                }
                            }
                        } else if (controlType == 2) {
                            ExoPlayer player = DirectoTvActivity.this.player;
                            if (player != null) {
                                player.setPlayWhenReady(false);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    DirectoTvActivity.this.setPictureInPictureParams(buildPictureInPictureParams(false));
                                }
                            }
                        }
                    }
                }
            };
            registerReceiver(pipActionReceiver, new IntentFilter(StringDecoder.decode(982537263524067604L)));
        } else {
            // Leaving unregisters the action receiver and clears the App reference. It brings the
            // controls and menu back only when a player exists. The 300 ms delay gives onStop a
            // chance to run before stoppedInBackground is read, so a closed window removes the
            // task.
            inPictureInPicture = false;
            if (pipActionReceiver != null) {
                unregisterReceiver(pipActionReceiver);
                pipActionReceiver = null;
            }
            App.directoTvActivity = null;
            if (player != null) {
                playerView.showController();
                playerView.setUseController(true);
                menuContainer.setVisibility(View.VISIBLE);
            }
            // Fecha a tarefa se a janela PiP foi descartada
            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (stoppedInBackground) {
                        finishAndRemoveTask();
                    }
                }
            }, 300);
        }
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, configuration);
    }

    // Verifica a disponibilidade do canal e atualiza a imagem do player
    public static final class ThumbnailLoadTask extends AsyncTask<Void, Void, PlaybackFlags> {
        public final WeakReference<DirectoTvActivity> activityRef;
        public final String channelGroupId;

        public ThumbnailLoadTask(DirectoTvActivity activity, String channelGroupId) {
            this.activityRef = new WeakReference<>(activity);
            this.channelGroupId = channelGroupId;
        }

        @Override
        public final PlaybackFlags doInBackground(Void... voids) {
            PlaybackFlags result = null;
            try {
                result = RemoteConfig.checkAdStatus(this.channelGroupId);
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        public final void onPostExecute(PlaybackFlags playbackFlag) {
            DirectoTvActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                try {
                    // When the result is null or not enabled, the still image replaces the player.
                    // The image is loaded from the result's title when a result exists, the
                    // session is closed if a player was running, and the player is released while
                    // the ads loader is kept. An enabled result changes nothing, and the refresh
                    // loop keeps running either way.
                    if (playbackFlag == null || !playbackFlag.enabled) {
                        activity.playerImage.setVisibility(View.VISIBLE);
                        int orientation = activity.getResources().getConfiguration().orientation;
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            activity.backButton.setVisibility(View.VISIBLE);
                        } else {
                            activity.backButton.setVisibility(View.GONE);
                        }
                        activity.defaultPlayerLayout.setVisibility(View.GONE);
                        activity.playerView.setVisibility(View.GONE);
                        if (playbackFlag != null) {
                            Glide.with(activity.getApplicationContext())
                                    .load(playbackFlag.title)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .into(activity.playerImage);
                        }
                        if (activity.player != null) {
                            StringDecoder.decode(982424928654440724L);
                            activity.reportPlaybackEnded();
                        }
                        activity.releasePlayer(false);
                    }
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e(StringDecoder.decode(982424924359473428L), e.getMessage());
                    }
                }
            }
        }
    }

    // Atualiza o programa em emissão
    public static final class ProgramRefreshTask extends AsyncTask<Void, Void, JSONObject> {
        public final WeakReference<DirectoTvActivity> activityRef;
        public final String channelGroupId;

        public ProgramRefreshTask(DirectoTvActivity activity, String channelGroupId) {
            this.activityRef = new WeakReference<>(activity);
            this.channelGroupId = channelGroupId;
        }

        @Override
        public final JSONObject doInBackground(Void... voids) {
            return RemoteConfig.fetchAuthorizedJson(channelGroupId, true);
        }

        @Override
        public final void onPostExecute(JSONObject json) {
            DirectoTvActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                try {
                    String currentStreamId = StringDecoder.decode(982390001980389652L);
                    String adProgramName = StringDecoder.decode(982389997685422356L);
                    String channelName = StringDecoder.decode(982389993390455060L);
                    boolean hasTitle;
                    // First case: the response holds the current program, so both program fields
                    // are replaced and the labels come from them. Second case: programData has a
                    // fallback title. Last case: fixed texts. Each case records whether the shown
                    // title changed.
                    if (json != null && RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982389989095487764L), json) != null) {
                        activity.currentProgramData = RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982389898901174548L), json);
                        activity.secondaryProgramData = RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982389808706861332L), json);
                        currentStreamId = RemoteConfig.getStringByPath(StringDecoder.decode(982389778642090260L), activity.currentProgramData);
                        adProgramName = RemoteConfig.getStringByPath(StringDecoder.decode(982389752872286484L), activity.secondaryProgramData);
                        channelName = RemoteConfig.getStringByPath(StringDecoder.decode(982389684152809748L), activity.secondaryProgramData);
                        String beginTime = RemoteConfig.getStringByPath(StringDecoder.decode(982389581073594644L), activity.currentProgramData);
                        String endTime = RemoteConfig.getStringByPath(StringDecoder.decode(982389516649085204L), activity.currentProgramData);
                        if (RemoteConfig.getStringByPath(StringDecoder.decode(982389435044706580L), activity.currentProgramData).equals(StringDecoder.decode(982389387800066324L)))
                            activity.moreButton.setVisibility(View.GONE); else activity.moreButton.setVisibility(View.VISIBLE);
                        // The first five characters of the begin and end values are shown with a
                        // separator between them. For example, "21:05:00" and "22:40:00" give
                        // "21:05" and "22:40". If either value is shorter than five characters, a
                        // fixed text is shown.
                        if (beginTime.length() >= 5 && endTime.length() >= 5)
                            activity.subtitleLabel.setText(beginTime.substring(0, 5) + StringDecoder.decode(982389383505099028L) + endTime.substring(0, 5));
                        else
                            activity.subtitleLabel.setText(StringDecoder.decode(982389366325229844L));
                        // The change test runs against the label before it is overwritten, so
                        // hasTitle is true only when the program on air differs from the one
                        // shown.
                        hasTitle = !currentStreamId.equals(activity.titleLabel.getText());
                        activity.titleLabel.setText(currentStreamId);
                    } else if (!RemoteConfig.getStringByPath(StringDecoder.decode(982389362030262548L), activity.programData).equals(StringDecoder.decode(982389198821505300L))) {
                        hasTitle = !RemoteConfig.getStringByPath(StringDecoder.decode(982389194526538004L), activity.programData).equals(activity.titleLabel.getText());
                        activity.titleLabel.setText(RemoteConfig.getStringByPath(StringDecoder.decode(982389031317780756L), activity.programData));
                        activity.subtitleLabel.setText(StringDecoder.decode(982388868109023508L));
                        activity.moreButton.setVisibility(View.GONE);
                    } else {
                        hasTitle = !StringDecoder.decode(982388863814056212L).equals(activity.titleLabel.getText());
                        activity.titleLabel.setText(StringDecoder.decode(982388756439873812L));
                        activity.subtitleLabel.setText(StringDecoder.decode(982388649065691412L));
                        activity.moreButton.setVisibility(View.GONE);
                    }
                    // A channel name that differs from a fixed value overrides the program title.
                    // The analytics update then runs only with a player, a usable name, and a name
                    // different from lastContentInfo.
                    if (!channelName.equals(StringDecoder.decode(982388644770724116L))) {
                        currentStreamId = channelName;
                    }
                    // Atualiza os metadados do Conviva quando o conteúdo muda
                    if (activity.player != null && !currentStreamId.equals(StringDecoder.decode(982388640475756820L)) && !currentStreamId.equals(activity.lastContentInfo)) {
                        String channelGroup = RemoteConfig.getStringByPath(StringDecoder.decode(982388636180789524L), activity.programData);
                        activity.updateContentInfo(adProgramName, channelGroup, currentStreamId);
                    }
                    // A new title also reloads both channel lists for the channel group read from
                    // programData.
                    if (hasTitle) {
                        String channelGroup = RemoteConfig.getStringByPath(StringDecoder.decode(982388520216672532L), activity.programData);
                        new ChannelListLoadTask(activity, channelGroup).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }
                } catch (Exception exception) {
                    String tag = StringDecoder.decode(982388382777719060L);
                    if (exception.getMessage() != null) {
                        Log.e(tag, exception.getMessage());
                    }
                }
            }
        }
    }

    // Atualiza as listas de canais
    public static final class ChannelListLoadTask extends AsyncTask<Void, Void, ArrayList<JSONObject>> {
        public String channelGroupId = StringDecoder.decode(982534420255717652L);
        public final WeakReference<DirectoTvActivity> activityRef;

        public ChannelListLoadTask(DirectoTvActivity activity, String channelGroupId) {
            this.activityRef = new WeakReference<>(activity);
            this.channelGroupId = channelGroupId;
        }

        @Override
        public final ArrayList<JSONObject> doInBackground(Void... voids) {
            ArrayList<JSONObject> list = new ArrayList<>();
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(RemoteConfig.apiBaseUrl).append(StringDecoder.decode(982534201212385556L));
            String prefs = RemoteConfig.apiParams;
            list.add(RemoteConfig.fetchAuthorizedJson(urlBuilder.append(prefs).append(StringDecoder.decode(982534141082843412L)).toString(), true));
            String emptyId = StringDecoder.decode(982533943514347796L);
            if (!channelGroupId.equals(emptyId)) {
                list.add(RemoteConfig.fetchAuthorizedJson(RemoteConfig.apiBaseUrl + StringDecoder.decode(982533939219380500L) + prefs + StringDecoder.decode(982533879089838356L) + channelGroupId + StringDecoder.decode(982533827550230804L), true));
            }
            return list;
        }

        @Override
        public final void onPostExecute(ArrayList<JSONObject> array) {
            try {
                DirectoTvActivity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    // A missing array or one with one entry or none hides the label and list under
                    // it.
                    if (array.size() < 1 || RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982534415960750356L), array.get(0)) == null) {
                        activity.moreShowsLabel.setVisibility(View.GONE);
                        activity.channelList.setVisibility(View.GONE);
                    } else {
                        JSONArray channelEntries = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982534385895979284L), array.get(0));
                        if (channelEntries.length() <= 1) {
                            activity.moreShowsLabel.setVisibility(View.GONE);
                            activity.channelList.setVisibility(View.GONE);
                        } else {
                            activity.moreShowsLabel.setVisibility(View.VISIBLE);
                            activity.channelList.setVisibility(View.VISIBLE);
                            ArrayList<JSONObject> activeChannelData = new ArrayList<>();
                            int activeChannelIndex = -1;
                            // Every entry is added, and the last whose id equals contentId becomes
                            // the one to centre. If no entry matches, the index stays -1 and no
                            // scroll happens.
                            for (int i = 0; i < channelEntries.length(); i++) {
                                activeChannelData.add(channelEntries.getJSONObject(i));
                                if (channelEntries.getJSONObject(i).getString(StringDecoder.decode(982534355831208212L)).equals(activity.contentId)) {
                                    activeChannelIndex = i;
                                }
                            }
                            activity.channelAdapter.items = activeChannelData;
                            activity.channelAdapter.selectedId = activity.contentId;
                            activity.channelAdapter.notifyDataSetChanged();
                            if (activeChannelIndex >= 0) {
                                // Centra o item selecionado no ecrã
                                float itemWidth = activity.getResources().getDimension(R.dimen.item_width);
                                // The offset puts the item's left edge at half the screen width
                                // minus half the item width. For example, a 1080-pixel screen and
                                // a 300-pixel item give 540 - 150 = 390, which centres the item.
                                int offset = (int) (RemoteConfig.getScreenWidth(activity) / 2 - itemWidth / 2.0F);
                                ((LinearLayoutManager) activity.channelList.getLayoutManager()).scrollToPositionWithOffset(activeChannelIndex, offset);
                            }
                        }
                    }
                    // The group list needs a second result with the array. Without one the group
                    // list is hidden, and with one it is filled and centred the same way.
                    if (array.size() >= 2 && RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982534308586567956L), array.get(1)) != null) {
                        JSONArray groups = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982534278521796884L), array.get(1));
                        if (groups.length() <= 1) {
                            activity.channelGroupList.setVisibility(View.GONE);
                        } else {
                            activity.channelGroupList.setVisibility(View.VISIBLE);
                            ArrayList<JSONObject> newList = new ArrayList<>();
                            int index = -1;
                            for (int i = 0; i < groups.length(); i++) {
                                newList.add(groups.getJSONObject(i));
                                if (groups.getJSONObject(i).getString(StringDecoder.decode(982534248457025812L)).equals(activity.contentId))
                                    index = i;
                            }
                            activity.channelGroupAdapter.items = newList;
                            activity.channelGroupAdapter.selectedId = activity.contentId;
                            activity.channelGroupAdapter.notifyDataSetChanged();
                            if (index >= 0) {
                                float itemWidth = activity.getResources().getDimension(R.dimen.item_width);
                                int offset = (int) (RemoteConfig.getScreenWidth(activity) / 2 - itemWidth / 2.0F);
                                ((LinearLayoutManager) activity.channelGroupList.getLayoutManager()).scrollToPositionWithOffset(index, offset);
                            }
                        }
                    } else {
                        activity.channelGroupList.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {}
        }
    }

    // Carrega os dados do canal e dos programas
    public static final class ProgramLoadTask extends AsyncTask<Void, Void, ArrayList<Object>> {
        public final WeakReference<DirectoTvActivity> activityRef;
        public String channelGroupId = StringDecoder.decode(982424241459673364L);

        public ProgramLoadTask(DirectoTvActivity activity, String contentId) {
            activityRef = new WeakReference<>(activity);
            channelGroupId = contentId;
        }

        @Override
        public final ArrayList<Object> doInBackground(Void... voids) {
            ArrayList<Object> list = new ArrayList<>();
            String channelKey = StringDecoder.decode(982421213507729684L);
            JSONObject epg;
            // One of two program URLs is chosen by whether RemoteConfig.adTagList contains a fixed
            // prefix joined to the id. A null response, or one whose checked field equals a fixed
            // value, returns an empty list, which onPostExecute reports as an error.
            if (RemoteConfig.adTagList.contains(channelKey + channelGroupId))
                epg = RemoteConfig.fetchAuthorizedJson(RemoteConfig.apiBaseUrl + StringDecoder.decode(982421209212762388L) + channelGroupId + RemoteConfig.apiParams + StringDecoder.decode(982421153378187540L), true);
            else
                epg = RemoteConfig.fetchAuthorizedJson(RemoteConfig.apiBaseUrl + StringDecoder.decode(982420951514724628L) + channelGroupId + RemoteConfig.apiParams + StringDecoder.decode(982420895680149780L), true);
            if (epg == null || RemoteConfig.getStringByPath(StringDecoder.decode(982420719586490644L), epg).equals(StringDecoder.decode(982420612212308244L)))
                return list;
            // Positions: 0 the program, 1 the response fetched from a URL inside it, 2 the
            // availability flags, 3 the group list or null when the program has no group id, and 4
            // the second channel list.
            list.add(epg);
            list.add(RemoteConfig.fetchAuthorizedJson(RemoteConfig.getStringByPath(StringDecoder.decode(982420607917340948L), epg), true));
            list.add(RemoteConfig.checkAdStatus(RemoteConfig.getStringByPath(StringDecoder.decode(982420504838125844L), epg)));
            String channelId = RemoteConfig.getStringByPath(StringDecoder.decode(982420397463943444L), epg);
            if (!channelId.equals(StringDecoder.decode(982420260024989972L))) {
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(RemoteConfig.apiBaseUrl).append(StringDecoder.decode(982420255730022676L));
                list.add(RemoteConfig.fetchAuthorizedJson(urlBuilder.append(RemoteConfig.apiParams).append(StringDecoder.decode(982420195600480532L)).append(channelId)
                        .append(StringDecoder.decode(982420144060872980L)).toString(), true));
            } else {
                list.add(null);
            }
            StringBuilder listUrlBuilder = new StringBuilder();
            listUrlBuilder.append(RemoteConfig.apiBaseUrl).append(StringDecoder.decode(982419946492377364L));
            list.add(RemoteConfig.fetchAuthorizedJson(listUrlBuilder.append(RemoteConfig.apiParams).append(StringDecoder.decode(982419886362835220L)).toString(), true));
            return list;
        }

        @Override
        public final void onPostExecute(ArrayList<Object> dataList) {
            DirectoTvActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                try {
                    // Each failure here shows the generic error toast and hides the spinner: fewer
                    // than two results, a null program, a checked field equal to a fixed value, or
                    // a missing nested object.
                    if (dataList.size() <= 1 || dataList.get(0) == null) {
                        DetailPanel.showToast(activity.getApplicationContext(), activity.getString(R.string.erro_nao_esperado));
                        activity.hideSpinner();
                        return;
                    }
                    JSONObject epgProgram = (JSONObject) dataList.get(0);
                    if (RemoteConfig.getStringByPath(StringDecoder.decode(982424237164706068L), epgProgram).equals(StringDecoder.decode(982424129790523668L))) {
                        DetailPanel.showToast(activity.getApplicationContext(), activity.getString(R.string.erro_nao_esperado));
                        activity.hideSpinner();
                        return;
                    }
                    if (RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982424125495556372L), (JSONObject) dataList.get(0)) == null) {
                        DetailPanel.showToast(activity.getApplicationContext(), activity.getString(R.string.erro_nao_esperado));
                        activity.hideSpinner();
                        return;
                    }
                    JSONObject program = (JSONObject) dataList.get(0);
                    JSONObject archive = (JSONObject) dataList.get(1);
                    PlaybackFlags ad = (PlaybackFlags) dataList.get(2);
                    JSONObject additional1 = (JSONObject) dataList.get(3);
                    JSONObject additional2 = (JSONObject) dataList.get(4);

                    activity.programData = program;
                    JSONObject data = RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982424035301243156L), program);
                    String streamId = RemoteConfig.getStringByPath(StringDecoder.decode(982423945106929940L), program);
                    String videoPath = RemoteConfig.getStringByPath(StringDecoder.decode(982423829142812948L), program);
                    activity.menuTitle.setText(streamId);

                    // Same three-way title logic as ProgramRefreshTask. Here the time part starts
                    // at character index 11 of each value, and then its first five characters are
                    // shown. For a 19-character value, characters 11 to 15 are shown, and a value
                    // of 11 characters or fewer gives a fixed text.
                    if (RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982423691703859476L), archive) != null) {
                        activity.currentProgramData = RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982423601509546260L), archive);
                        activity.secondaryProgramData = RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982423511315233044L), archive);
                        String programTitle = RemoteConfig.getStringByPath(StringDecoder.decode(982423481250461972L), activity.currentProgramData);
                        String startTime = RemoteConfig.getStringByPath(StringDecoder.decode(982423455480658196L), activity.currentProgramData);
                        String endTime = RemoteConfig.getStringByPath(StringDecoder.decode(982423391056148756L), activity.currentProgramData);
                        // Mantém apenas a parte horária das datas
                        String startTimeStr = startTime.length() > 11 ? startTime.substring(11) : StringDecoder.decode(982423309451770132L);
                        String endTimeStr = endTime.length() > 11 ? endTime.substring(11) : StringDecoder.decode(982423305156802836L);
                        if (RemoteConfig.getStringByPath(StringDecoder.decode(982423300861835540L), activity.currentProgramData).equals(StringDecoder.decode(982423253617195284L)))
                            activity.moreButton.setVisibility(View.GONE);
                        else
                            activity.moreButton.setVisibility(View.VISIBLE);
                        activity.titleLabel.setText(programTitle);
                        if (startTimeStr.length() >= 5 && endTimeStr.length() >= 5)
                            activity.subtitleLabel.setText(startTimeStr.substring(0, 5) + StringDecoder.decode(982423249322227988L) + endTimeStr.substring(0, 5));
                        else
                            activity.subtitleLabel.setText(StringDecoder.decode(982423232142358804L));
                    } else if (!RemoteConfig.getStringByPath(StringDecoder.decode(982423227847391508L), program).equals(StringDecoder.decode(982423064638634260L))) {
                        activity.currentProgramData = null;
                        activity.secondaryProgramData = null;
                        activity.titleLabel.setText(RemoteConfig.getStringByPath(StringDecoder.decode(982423060343666964L), program));
                        activity.subtitleLabel.setText(StringDecoder.decode(982422897134909716L));
                        activity.moreButton.setVisibility(View.GONE);
                    } else {
                        activity.currentProgramData = null;
                        activity.secondaryProgramData = null;
                        activity.titleLabel.setText(StringDecoder.decode(982422892839942420L));
                        activity.subtitleLabel.setText(StringDecoder.decode(982422785465760020L));
                        activity.moreButton.setVisibility(View.GONE);
                    }
                    // Canais
                    try {
                        // The group list and the second list are filled and centred like
                        // ChannelListLoadTask's. Here the selected entry is matched against the
                        // task's own id rather than the activity's contentId.
                        if (additional1 != null && RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982422781170792724L), additional1) != null) {
                            JSONArray canal = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982422751106021652L), additional1);
                            if (canal.length() <= 1) {
                                activity.channelGroupList.setVisibility(View.GONE);
                            } else {
                                activity.channelGroupList.setVisibility(View.VISIBLE);
                                ArrayList<JSONObject> listaItems = new ArrayList<>();
                                int canalAtual = -1;
                                for (int c = 0; c < canal.length(); c++) {
                                    listaItems.add(canal.getJSONObject(c));
                                    if (canal.getJSONObject(c).getString(StringDecoder.decode(982422721041250580L)).equals(channelGroupId)) {
                                        canalAtual = c;
                                    }
                                }
                                activity.channelGroupAdapter.items = listaItems;
                                activity.channelGroupAdapter.selectedId = channelGroupId;
                                activity.channelGroupAdapter.notifyDataSetChanged();
                                if (canalAtual >= 0) {
                                    float itemWidth = activity.getResources().getDimension(R.dimen.item_width);
                                    int offset = (int) (RemoteConfig.getScreenWidth(activity) / 2 - itemWidth / 2.0F);
                                    ((LinearLayoutManager) activity.channelGroupList.getLayoutManager()).scrollToPositionWithOffset(canalAtual, offset);
                                }
                            }
                        } else {
                            activity.channelGroupList.setVisibility(View.GONE);
                        }
                        // Lista de espetáculos
                        if (additional2 != null && RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982422673796610324L), additional2) != null) {
                            JSONArray items = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982422643731839252L), additional2);
                            if (items.length() <= 1) {
                                activity.moreShowsLabel.setVisibility(View.GONE);
                                activity.channelList.setVisibility(View.GONE);
                            } else {
                                activity.moreShowsLabel.setVisibility(View.VISIBLE);
                                activity.channelList.setVisibility(View.VISIBLE);
                                ArrayList<JSONObject> listaItems = new ArrayList<>();
                                int canalAtual = -1;
                                for (int i = 0; i < items.length(); i++) {
                                    listaItems.add(items.getJSONObject(i));
                                    if (items.getJSONObject(i).getString(StringDecoder.decode(982422613667068180L)).equals(channelGroupId)) {
                                        canalAtual = i;
                                    }
                                }
                                activity.channelAdapter.items = listaItems;
                                activity.channelAdapter.selectedId = channelGroupId;
                                activity.channelAdapter.notifyDataSetChanged();
                                if (canalAtual >= 0) {
                                    float itemWidth = activity.getResources().getDimension(R.dimen.item_width);
                                    int offset = (int) (RemoteConfig.getScreenWidth(activity) / 2 - itemWidth / 2.0F);
                                    ((LinearLayoutManager) activity.channelList.getLayoutManager()).scrollToPositionWithOffset(canalAtual, offset);
                                }
                            }
                        } else {
                            activity.moreShowsLabel.setVisibility(View.GONE);
                            activity.channelList.setVisibility(View.GONE);
                        }
                        // Player ou imagem
                        if (data != null && ad.enabled) {
                            activity.backButton.setVisibility(View.GONE);
                            activity.playerImage.setVisibility(View.VISIBLE);
                            activity.defaultPlayerLayout.setVisibility(View.GONE);
                            activity.playButton.setVisibility(View.VISIBLE);
                            activity.playerView.setVisibility(View.GONE);
                            Glide.with(activity.getApplicationContext())
                                    .load(videoPath)
                                    .placeholder(R.drawable.placeholder)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .into(activity.playerImage);
                            String streamUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982422566422427924L), data);
                            boolean shouldShowAds = PrefsStore.shouldShowAds(activity.getApplicationContext());
                            // Mostra o botão de play em vez de iniciar automaticamente
                            boolean showPlayButton = (shouldShowAds && PrefsStore.isWifiOnly(activity.getApplicationContext())
                                    && !RemoteConfig.isWifiConnected(activity.getApplicationContext())) || !shouldShowAds;
                            if (showPlayButton) {
                                activity.playerImage.setVisibility(View.VISIBLE);
                                int orientation = activity.getResources().getConfiguration().orientation;
                                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    activity.backButton.setVisibility(View.VISIBLE);
                                } else {
                                    activity.backButton.setVisibility(View.GONE);
                                }
                                activity.defaultPlayerLayout.setVisibility(View.VISIBLE);
                                activity.playButton.setVisibility(View.VISIBLE);
                                activity.playerView.setVisibility(View.GONE);
                            } else {
                                activity.playerImage.setVisibility(View.GONE);
                                activity.backButton.setVisibility(View.GONE);
                                activity.defaultPlayerLayout.setVisibility(View.GONE);
                                activity.playButton.setVisibility(View.GONE);
                                activity.playerView.setVisibility(View.INVISIBLE);
                                activity.startPlayback(streamUrl);
                            }
                        } else {
                            activity.playerImage.setVisibility(View.VISIBLE);
                            int orientation = activity.getResources().getConfiguration().orientation;
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                activity.backButton.setVisibility(View.VISIBLE);
                            } else {
                                activity.backButton.setVisibility(View.GONE);
                            }
                            activity.defaultPlayerLayout.setVisibility(View.GONE);
                            activity.playerView.setVisibility(View.GONE);
                            if (!ad.title.equals(StringDecoder.decode(982422497702951188L))) {
                                Glide.with(activity.getApplicationContext())
                                        .load(ad.title)
                                        .placeholder(R.drawable.placeholder)
                                        .transition(DrawableTransitionOptions.withCrossFade())
                                        .into(activity.playerImage);
                            }
                        }

                        String title = RemoteConfig.getStringByPath(StringDecoder.decode(982422493407983892L), program);
                        String id = RemoteConfig.getStringByPath(StringDecoder.decode(982422398918703380L), program);
                        String fullTitle = StringDecoder.decode(982422282954586388L) + RemoteConfig.getStringByPath(StringDecoder.decode(982422201350207764L), program);
                        if (!RemoteConfig.getStringByPath(StringDecoder.decode(982422085386090772L), program).equals(StringDecoder.decode(982421939357202708L))) {
                            fullTitle = fullTitle + StringDecoder.decode(982421935062235412L) + RemoteConfig.getStringByPath(StringDecoder.decode(982421917882366228L), program);
                        }
                        // Logs a screen view and a page view built from the program id. The launch
                        // event is logged only for a screen opened from an intent, and the flag is
                        // cleared afterwards.
                        Bundle screenBundle = new Bundle();
                        screenBundle.putString(StringDecoder.decode(982421771853478164L), StringDecoder.decode(982421720313870612L) + id);
                        screenBundle.putString(StringDecoder.decode(982421664479295764L), StringDecoder.decode(982421608644720916L));
                        activity.analytics.logEvent(StringDecoder.decode(982421557105113364L), screenBundle);
                        AnalyticsReporter.trackPageView(activity.getApplicationContext(), StringDecoder.decode(982421505565505812L) + id);

                        if (activity.startedFromIntent) {
                            Bundle bundle1 = new Bundle();
                            bundle1.putString(StringDecoder.decode(982421458320865556L), title);
                            bundle1.putString(StringDecoder.decode(982421423961127188L), fullTitle);
                            bundle1.putString(StringDecoder.decode(982421381011454228L), StringDecoder.decode(982421320881912084L));
                            activity.analytics.logEvent(StringDecoder.decode(982421256457402644L), bundle1);
                        }
                        activity.startedFromIntent = false;
                        activity.scroller.scrollTo(0, 0);
                        // Success is the only path that makes the content visible. It follows the
                        // error paths in hiding the spinner.
                        activity.mainContent.setVisibility(View.VISIBLE);
                        activity.hideSpinner();
                    } catch (Exception e) {
                        DetailPanel.showToast(activity.getApplicationContext(), activity.getString(R.string.erro_nao_esperado));
                        activity.hideSpinner();
                        return;
                    }
                } catch (Exception e) {
                    DetailPanel.showToast(activity.getApplicationContext(), activity.getString(R.string.erro_nao_esperado));
                    activity.hideSpinner();
                }
            }
        }
    }

    // Verifica se o canal pode ser transmitido via cast
    public static final class CastCheckTask extends AsyncTask<Void, Void, PlaybackFlags> {
        public String channelGroupId = StringDecoder.decode(982429829212125460L);
        public final WeakReference<DirectoTvActivity> activityRef;

        public CastCheckTask(DirectoTvActivity activity, String channelGroupId) {
            this.activityRef = new WeakReference<>(activity);
            this.channelGroupId = channelGroupId;
        }

        @Override
        public final PlaybackFlags doInBackground(Void... voids) {
            PlaybackFlags result = null;
            try {
                result = RemoteConfig.checkAdStatus(this.channelGroupId);
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        public final void onPostExecute(PlaybackFlags ad) {
            try {
                DirectoTvActivity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    if (ad == null) {
                        DetailPanel.showToast(
                                activity.getApplicationContext(),
                                activity.getString(R.string.erro_nao_esperado));
                        if (activity.castContext.getCastState() == 4 || activity.castContext.getCastState() == 3) {
                            activity.showCastErrorDialog();
                        }
                    } else if (!ad.enabled) {
                        DetailPanel.showToast(
                                activity.getApplicationContext(),
                                activity.getString(R.string.rtp_erro_localizacao));
                        if (activity.castContext.getCastState() == 4 || activity.castContext.getCastState() == 3) {
                            activity.showCastErrorDialog();
                        }
                    } else if (activity.castContext.getCastState() != 4 && activity.castContext.getCastState() != 3) {
                        if (activity.castContext.getCastState() == 2) {
                            Session castHelper = App.session;
                            String channelId = RemoteConfig.getStringByPath(StringDecoder.decode(982429717542975764L), activity.programData);
                            String origin = StringDecoder.decode(982429610168793364L);
                            String mode = StringDecoder.decode(982429605873826068L);
                            StringDecoder.decode(982429601578858772L);
                            // Prepara o pedido e abre a seleção de dispositivos
                            castHelper.setRequest(channelId, origin, mode, 0, 0L);
                            activity.castButton.performClick();
                        }
                    } else {
                        // Available and connecting or connected: the device dialog appears only
                        // when connected and the session's previous mode differs from a value in
                        // programData. Otherwise the error dialog offers a session reset.
                        String previousMode = App.session.previousMode;
                        if (!previousMode.equals(RemoteConfig.getStringByPath(
                                StringDecoder.decode(982429824917158164L),
                                activity.programData
                        )) && activity.castContext.getCastState() != 3) {
                            activity.showCastDeviceDialog();
                        } else {
                            activity.showCastErrorDialog();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    // Listener do botão Play
    public static final class CastClickListener implements View.OnClickListener {
        public final WeakReference<DirectoTvActivity> activityRef;

        public CastClickListener(DirectoTvActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View v) {
            DirectoTvActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                try {
                    // Inicia a reprodução do canal atual
                    activity.playCurrentStream();
                } catch (Exception e) {
                }
            }
        }
    }
}
