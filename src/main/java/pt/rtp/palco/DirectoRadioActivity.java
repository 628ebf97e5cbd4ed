/*
 * Runs a live-radio screen for one station. onCreate wires the views, the two horizontal lists,
 * the cast buttons and the listeners, then calls loadProgram, which runs LoadStationTask to fetch
 * the station, its show, its playback flags and the related groups and channels, and fills the
 * screen. Playback goes through a MediaBrowserCompat connected to AndroidAutoBrowserService; once
 * connected, a MediaControllerCompat reports state through MediaControllerCallback, and custom
 * actions carry seek, live and metadata commands to the service. startMetadataUpdates starts a
 * 15-second poller that runs LoadNowPlayingTask on every tick and CheckAvailabilityTask after more
 * than five minutes; LoadNowPlayingTask can start LoadRelatedTask in turn. resetScreen,
 * onCastStarted and onDestroy tear down the pollers, controller and browser in the same order, and
 * cast callbacks switch the screen between local and remote playback.
 */
package pt.rtp.palco;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.session.MediaSession;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import pt.rtp.palco.androidauto.AndroidAutoBrowserService;
import pt.rtp.palco.utils.HorizontalSlider;

import app.home.ChannelAdapter;
import app.home.MultiOptionsAdapter;
import app.ui.ItemSpacingDecoration;
import app.ui.ParentalControlBaseActivity;

import ads.AnalyticsReporter;
import ads.PrefsStore;
import ads.DetailPanel;
import ads.NavItem;
import ads.PlaybackFlags;
import ads.RemoteConfig;

import strings.StringDecoder;

/**
 * Registered in App.session.listeners in onCreate and removed in onDestroy, so the session's cast
 * and network callbacks reach this screen. As the listener of both ChannelAdapters, it receives
 * list taps through onChannelClick.
 */
public class DirectoRadioActivity
        extends ParentalControlBaseActivity
        implements Session.PlayerListener, ChannelAdapter.ChannelClickListener {

    /**
     * Guards the single registration of finishReceiver in onCreate; onDestroy sets it back to
     * false after unregistering.
     */
    public boolean receiverRegistered = false;
    /**
     * Closes this activity when a broadcast with the action RemoteConfig.finishAction arrives.
     */
    public final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception thrown by finish is discarded, so a broadcast that arrives late cannot
            // crash the receiver.
            try {
                finish();
            } catch (Exception ignored) {}
        }
    };
    /**
     * Maps each CastState to an icon that is shown on both castButton and velcroCastButton. Only
     * NO_DEVICES_AVAILABLE dims both buttons to half opacity; every other state restores full
     * opacity. It is added in onCreate only when Play services report SUCCESS and a CastContext
     * exists, and it is removed in onDestroy.
     */
    public final CastStateListener castStateListener = new CastStateListener() {
        @Override
        public void onCastStateChanged(int state) {
            // Nudges the scroll view by one pixel. When that actually moves the view,
            // scrollListener runs again and recomputes the player height and alphas for the
            // current layout, which can change with the cast mini controller.
            mainScrollView.scrollBy(0,1);
            // This chain mirrors the initial-state block in onCreate; keep the two in step when
            // states or icons change.
            if (state == CastState.NO_DEVICES_AVAILABLE) {
                castButton.setRemoteIndicatorDrawable ( getResources().getDrawable(R.drawable.player_icon_cast_offline, getTheme()));
                velcroCastButton.setImageDrawable ( getResources().getDrawable(R.drawable.player_icon_cast_offline, getTheme()));
                castButton.setAlpha(0.5f);
                velcroCastButton.setAlpha(0.5f);
            } else if (state == CastState.CONNECTED) {
                castButton.setRemoteIndicatorDrawable ( getResources().getDrawable(R.drawable.player_icon_cast_connected, getTheme()));
                velcroCastButton.setImageDrawable ( getResources().getDrawable(R.drawable.player_icon_cast_connected, getTheme()));
                castButton.setAlpha(1.0f);
                velcroCastButton.setAlpha(1.0f);
            } else if (state == CastState.CONNECTING) {
                castButton.setRemoteIndicatorDrawable ( getResources().getDrawable(R.drawable.player_icon_cast_connecting, getTheme()));
                velcroCastButton.setImageDrawable ( getResources().getDrawable(R.drawable.player_icon_cast_connecting, getTheme()));
                castButton.setAlpha(1.0f);
                velcroCastButton.setAlpha(1.0f);
            } else {
                castButton.setRemoteIndicatorDrawable ( getResources().getDrawable(R.drawable.player_icon_cast_default, getTheme()));
                velcroCastButton.setImageDrawable ( getResources().getDrawable(R.drawable.player_icon_cast_default, getTheme()));
                castButton.setAlpha(1.0f);
                velcroCastButton.setAlpha(1.0f);
            }
        }
    };
    /**
     * Shrinks the player and fades its overlay controls as the page scrolls. Example with
     * rootLayout 1000 px high and no mini controller: startHide is 600 and miniHeight is 400. At
     * scrollY 200 the height is 800 and alpha is (600-200)/600 ≈ 0.667, which gives image alpha
     * 170. At scrollY 601 the height clamps to 400 and every alpha is 0.
     */
    public final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener () {
        @Override
        public void onScrollChanged() {
            double ratio = 0.6;
            int scrollY = mainScrollView.getScrollY();
            int maxHeight = rootLayout.getHeight();
            // When the cast mini controller is showing, its height is taken out of the space
            // available to the player.
            if (findViewById(R.id.castMiniController).getVisibility() == View.VISIBLE) {
                maxHeight = maxHeight - findViewById(R.id.castMiniController).getHeight();
            }
            float startHide = (float) (ratio * maxHeight);
            float miniHeight = (float) (0.4 * maxHeight);

            // The same params instance is adjusted and then applied to both playerContainer and
            // noRightsImage, so the two views always share one height.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
            RelativeLayout.LayoutParams layoutParamsFake = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
            // The share, live and slider controls stay enabled only within the first 50 px of
            // scroll. This threshold is separate from the fade, which runs until startHide.
            if (scrollY > 50) {
                shareButton.setEnabled(false);
                liveButton.setEnabled(false);
                slider.setEnabled(false);
            } else {
                shareButton.setEnabled(true);
                liveButton.setEnabled(true);
                slider.setEnabled(true);
            }

            // The height tracks maxHeight - scrollY until startHide and then stays at miniHeight.
            // At scrollY == startHide both formulas give 0.4 × maxHeight, so the clamp causes no
            // jump.
            if (scrollY > startHide) {
                layoutParams.height = (int) miniHeight;
                layoutParamsFake.height = (int) miniHeight;
            } else {
                layoutParams.height = maxHeight-scrollY;
                layoutParamsFake.height = maxHeight-scrollY;
            }
            playerContainer.setLayoutParams(layoutParams);
            noRightsImage.setLayoutParams(layoutParams);

            if (scrollY > startHide) {
                shareButton.setAlpha(0.0f);
                liveButton.setImageAlpha(0);
                spectrumImage.setImageAlpha(0);

                timeLabel.setAlpha(0.0f);
                subtitleLabel.setAlpha(0.0f);

                spectrumHoverImage.setImageAlpha(0);
            } else {
                // The fade is linear, from 1 at the top to 0 at startHide. View alphas use the 0–1
                // scale, while setImageAlpha takes 0–255, hence the factor of 255.
                float alpha = ((startHide - scrollY) / startHide);
                shareButton.setAlpha ( alpha );
                timeLabel.setAlpha( alpha );
                subtitleLabel.setAlpha( alpha );
                liveButton.setImageAlpha ( (int) (255 * alpha));
                spectrumImage.setImageAlpha ( (int) (255 * alpha));
                spectrumHoverImage.setImageAlpha ( (int) (255 * alpha));
            }
        }
    };

    /**
     * These two are created together in startMetadataUpdates, and only when refreshHandler is
     * null. onCastStarted, resetScreen, onDestroy and CheckAvailabilityTask clear them together,
     * after removing the pending callback.
     */
    public Handler refreshHandler = null;
    public Runnable refreshRunnable = null;

    public RelativeLayout rootLayout = null;
    public NestedScrollView mainScrollView = null;
    public ImageButton backButton = null;
    public HorizontalSlider slider = null;
    public TextView titleView = null;
    public ConstraintLayout playerContainer = null;
    /**
     * Its height is set to the root's height once after the first layout, and again on tablet
     * configuration changes.
     */
    public LinearLayout playerContainerFake = null;
    public ImageView noRightsImage = null;
    public TextView timeLabel = null;

    /**
     * Both lists start empty in onCreate. LoadStationTask and LoadRelatedTask replace their
     * adapters' items and selectedId, and resetScreen clears them.
     */
    public RecyclerView groupsList = null;
    public ChannelAdapter groupsAdapter = null;
    public RecyclerView channelsList = null;
    public ChannelAdapter channelsAdapter = null;
    public TextView moreShowsLabel = null;
    public Button shareButton = null;
    public ImageButton liveButton = null;
    public ImageButton playButton = null;
    public ImageView spectrumImage = null;
    public ImageView spectrumHoverImage = null;
    public ImageButton moreButton = null;
    public TextView titleLabel = null;
    public TextView subtitleLabel = null;

    public final ArrayList<JSONObject> items = new ArrayList<>();
    /**
     * Starts as a decoded constant and is then replaced in onCreate from the saved state or the
     * intent extras, and in onChannelClick. loadProgram fetches this id, onSaveInstanceState
     * stores it, and LoadRelatedTask uses it to mark the selected list entry.
     */
    public String stationId = StringDecoder.decode(982400576189872404L);
    /**
     * Read from the intent only on a fresh start and forced to false on restore. LoadStationTask
     * logs the extra link event when it is true and then clears it, so the event fires at most
     * once per launch.
     */
    public boolean openedFromLink = false;
    /**
     * A count of whole minutes since the epoch. Example: getTime() of 6,000,000 ms gives 6,000,000
     * / 1000 / 60 = 100. startMetadataUpdates sets it, and the metadata poller updates it each
     * time it starts an availability check.
     */
    public long lastRefreshMinute = 0;
    /**
     * Set by LoadStationTask and read by the share and more buttons, startMetadataUpdates, the
     * poller, the cast choice dialog and trackPlayState.
     */
    public JSONObject currentProgram;
    /**
     * Both are set from the show response by LoadStationTask and LoadNowPlayingTask. They become
     * null when the response has no show object, and in that case the more button is hidden.
     */
    public JSONObject currentShow = null;
    public JSONObject nextShow = null;

    public FirebaseAnalytics analytics;

    /**
     * A 15-second poller. Each call to startMetadataUpdates removes the old callback and builds a
     * new pair; resetScreen and onDestroy cancel it and null both fields.
     */
    public Handler metadataHandler = null;
    public Runnable metadataRunnable = null;
    /**
     * A single instance is registered on each new controller in
     * BrowserConnectionCallback.onConnected and unregistered wherever the controller is dropped.
     */
    public final class MediaControllerCallback extends MediaControllerCompat.Callback {
        @Override
        public final void onMetadataChanged(MediaMetadataCompat mediaMetadata) {
            // Metadata changes are only logged; the labels are filled by LoadStationTask and
            // LoadNowPlayingTask.
            Log.e (
                    StringDecoder.decode(982526478861187348L),
                    StringDecoder.decode(982526401551776020L)
            );
        }

        @Override
        public final void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
            // An error state tears the whole screen down through resetScreen before the toast, so
            // the user has to pick or reload a station. Paused and playing states only swap the
            // play button icon. Any other state, including null, leaves the screen unchanged.
            if(playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_ERROR) {
                resetScreen();
                DetailPanel.showToast(getApplicationContext(), getString(R.string.erro_nao_esperado));
                hideSpinner();
            } else if (playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_PAUSED) {
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_playradio_white, getTheme()));
            } else if (playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_pauseradio_white, getTheme()));
            }
        }

        @Override
        public final void onSessionDestroyed() {
            // The session ending is passed on as a null state, which matches no branch above.
            onPlaybackStateChanged(null);
        }
    }

    /**
     * While null, the screen treats itself as having no playback session, and onResume,
     * onNetworkRestored and onChannelClick use that to build a new one. onCastStarted, resetScreen
     * and onDestroy disconnect it and set it back to null.
     */
    public MediaBrowserCompat mediaBrowser;
    public MediaControllerCompat mediaController;
    /**
     * A new instance is created for every MediaBrowserCompat, so pendingReload starts out false
     * for each connection.
     */
    public final class BrowserConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
        /**
         * When true, the next onConnected resends the metadata for the program already loaded
         * instead of loading the station again, and then resets the flag.
         */
        public boolean pendingReload = false;
        @Override
        public final void onConnected() {
            try {
                // When offline, the connection is left without a controller, so getPlaybackState
                // keeps returning STATE_NONE and the slider and live handlers do nothing.
                if (RemoteConfig.isConnected(getApplicationContext())) {
                    // The compat session token of the connected browser service.
                    MediaSessionCompat.Token token = mediaBrowser.getSessionToken();
                    // The controller needs the session token, which exists only once the browser
                    // is connected; that is why it is built in this callback.
                    mediaController = new MediaControllerCompat(DirectoRadioActivity.this, token);
                    mediaController.registerCallback(controllerCallback);
                    if (pendingReload) {
                        refreshMetadata();
                        pendingReload = false;
                    } else {
                        // In the usual path, every new browser connection starts a fresh station
                        // load, which in turn starts the metadata updates.
                        loadProgram();
                    }
                }
            } catch (Exception e) {
                // Only exceptions that carry a message are logged; the rest are dropped silently.
                if (e.getMessage() != null) {
                    Log.e(
                            StringDecoder.decode(982438363312142612L),
                            e.getMessage()
                    );
                }
            }
        }

        @Override
        public final void onConnectionFailed() {
            // A failed connection to the service is handled like a playback error: the screen
            // resets and a toast appears.
            resetScreen();
            DetailPanel.showToast(getApplicationContext(), getString(R.string.erro_nao_esperado_audio));
            hideSpinner();
        }

        @Override
        public final void onConnectionSuspended() {

        }
    }
    /**
     * Shared by every controller this screen creates. onDestroy sets it to null after
     * disconnecting the browser.
     */
    public MediaControllerCallback controllerCallback = new MediaControllerCallback();
    /**
     * The slider listener set in onCreate; the progress and live callbacks reach the screen
     * through its activity field.
     */
    public abstract class DirectoRadioHost implements HorizontalSlider.SliderListener {
        public final DirectoRadioActivity activity = DirectoRadioActivity.this;
    }
    public BrowserConnectionCallback browserCallback;

    /**
     * While true, LoadNowPlayingTask only stores new text in savedTitle and savedSubtitle and
     * leaves the labels alone, and the live button and slider handlers do nothing. onCastStarted
     * restores the saved labels and clears it; resetScreen clears it as well.
     */
    public boolean isSeeking = false;
    /**
     * Stays null unless Play services report SUCCESS; CheckLocationTask reads it to decide which
     * dialog to show.
     */
    public CastContext castContext;
    public MediaRouteButton castButton;
    /**
     * An ImageButton that mirrors the cast state. Tapping it runs CheckLocationTask before any
     * cast request is made.
     */
    public ImageButton velcroCastButton;
    /**
     * Switches the screen to remote playback. It hides the spectrum, slider, time and live
     * controls, restores any labels saved during seeking, stops the refresh poller and drops the
     * controller and browser. Playback is then controlled through the cast session rather than
     * through this activity's browser.
     */
    @Override
    public final void onCastStarted() {
        spectrumImage.setVisibility(View.GONE);
        spectrumHoverImage.setVisibility(View.GONE);
        slider.setVisibility(View.GONE);
        // 100 is the live end of the slider; in onSliderChanged it maps to a hover width of
        // (100-100)/100 × screen width = 0.
        slider.setValue(100);
        slider.setEnabled(false);
        timeLabel.setVisibility(View.GONE);
        liveButton.setVisibility(View.GONE);
        liveButton.setAlpha(1.0f);
        liveButton.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_live, getTheme()));
        liveButton.setEnabled(false);

        // Labels frozen while seeking are swapped back to the last now-playing text, and the saved
        // copies are reset.
        if (isSeeking) {
            titleLabel.setText(savedTitle);
            subtitleLabel.setText(savedSubtitle);

            savedTitle = StringDecoder.decode(982400099448502548L);
            savedSubtitle = StringDecoder.decode(982400095153535252L);
        }
        isSeeking = false;

        if (refreshRunnable != null && refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler = null;
            refreshRunnable = null;
        }
        if (mediaController != null) {
            mediaController.unregisterCallback(controllerCallback);
            mediaController = null;
        }
        if (mediaBrowser != null) {
            // The custom action is sent before disconnect, as in resetScreen and onDestroy; the
            // browser can only send while it is connected, so keep this order.
            mediaBrowser.sendCustomAction(StringDecoder.decode(982471915596658964L), null, null);
            mediaBrowser.disconnect();
            mediaBrowser = null;
        }
        // The hover image is hidden at this point, so the width only matters once onCastEnded
        // shows it again.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) spectrumHoverImage.getLayoutParams();
        layoutParams.width = 0;
        spectrumHoverImage.setLayoutParams(layoutParams);
        spectrumHoverImage.requestLayout();

        timeLabel.setText ( StringDecoder.decode(982400039318960404L));
        playButton.setImageDrawable (
                getResources().getDrawable(R.drawable.icon_playradio_white, getTheme())
        );
    }
    /**
     * Restores the local controls and the live state of the slider. It does not recreate
     * mediaBrowser; a new connection comes later from onResume, onNetworkRestored or
     * onChannelClick.
     */
    @Override
    public final void onCastEnded() {
        spectrumImage.setVisibility(View.VISIBLE);
        spectrumHoverImage.setVisibility(View.VISIBLE);
        slider.setVisibility(View.VISIBLE);
        slider.setValue(100);
        slider.setEnabled(true);
        timeLabel.setVisibility(View.VISIBLE);
        liveButton.setVisibility(View.VISIBLE);
        liveButton.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_live, getTheme()));
        liveButton.setEnabled(true);

        timeLabel.setText(StringDecoder.decode(982400035023993108L));
        playButton.setImageDrawable (
                getResources().getDrawable(R.drawable.icon_playradio_white, getTheme())
        );
    }

    /**
     * Reconnects only when no browser exists. The new connection's onConnected then reloads the
     * program, or refreshes the metadata if pendingReload is set.
     */
    @Override
    public final void onNetworkRestored() {
        if (mediaBrowser == null) {
            browserCallback = new BrowserConnectionCallback();
            mediaBrowser = new MediaBrowserCompat(
                    DirectoRadioActivity.this,
                    new ComponentName(DirectoRadioActivity.this, AndroidAutoBrowserService.class),
                    browserCallback, null);
            mediaBrowser.connect();
        }
    }
    /**
     * Closes the program detail panel if one is open and resets the screen. Nothing reloads until
     * the network comes back.
     */
    @Override
    public final void onNetworkLost() {
        if(toaster.programView != null) {
            toaster.hideProgramDetail(rootLayout, rootLayout.getHeight());
        }
        resetScreen();
    }

    /**
     * Acts only when online and without a browser. While casting it reloads only when no program
     * has been loaded yet; otherwise it connects a new browser, whose onConnected starts the load.
     * While casting with a program already loaded, it does nothing.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (mediaBrowser == null && RemoteConfig.isConnected(getApplicationContext())) {
            if (currentProgram == null && App.session.isCastAvailable()) {
                loadProgram();
            } else if (!App.session.isCastAvailable()) {
                browserCallback = new BrowserConnectionCallback();
                mediaBrowser = new MediaBrowserCompat(
                        DirectoRadioActivity.this,
                        new ComponentName(DirectoRadioActivity.this, AndroidAutoBrowserService.class),
                        browserCallback, null);
                mediaBrowser.connect();
            }
        }
    }

    /**
     * Back presses are ignored while the loading spinner is visible.
     */
    @Override
    public final void onBackPressed() {
        if (!isSpinnerVisible()) {
            super.onBackPressed();
        }
    }
    /**
     * On tablets, in either orientation, the fake container takes the root's current height.
     * Phones are locked to portrait in onCreate and are not resized here.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (RemoteConfig.isTablet(getResources()) && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerContainerFake.getLayoutParams();
            layoutParams.height = rootLayout.getHeight();
            playerContainerFake.setLayoutParams(layoutParams);
        } else if (RemoteConfig.isTablet(getResources())) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerContainerFake.getLayoutParams();
            layoutParams.height = rootLayout.getHeight();
            playerContainerFake.setLayoutParams(layoutParams);
        }
    }
    /**
     * The order matters. Views are looked up before any listener or adapter uses them, stationId
     * is read before loadProgram, and the session listener is added before the cast check so the
     * screen starts in the right mode.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directo_radio);

        initViews();

        App.finishActivities();

        rootLayout = (RelativeLayout) findViewById(R.id.root);
        mainScrollView = (NestedScrollView) findViewById(R.id.main_content);
        backButton = findViewById(R.id.menu_back);

        titleView = (TextView) findViewById(R.id.menu_title);
        playerContainer = (ConstraintLayout) findViewById(R.id.player_container);
        playerContainerFake = (LinearLayout) findViewById(R.id.player_container_fake);
        ImageView playerContainerImage = findViewById(R.id.player_container_image);

        liveButton = (ImageButton) findViewById(R.id.img_live);
        playButton = (ImageButton) findViewById(R.id.btn_play);
        spectrumImage = (ImageView) findViewById(R.id.img_spectrum);
        timeLabel = (TextView) findViewById(R.id.lbl_time);
        castButton = (MediaRouteButton) findViewById(R.id.cast_button);
        velcroCastButton = (ImageButton) findViewById(R.id.velcro_cast_button);

        moreShowsLabel = (TextView) findViewById(R.id.lbl_mais_espetaculos);
        spectrumHoverImage = (ImageView) findViewById(R.id.img_spectrum_hover);
        groupsList = (RecyclerView) findViewById(R.id.rv_canais_group);
        slider = (HorizontalSlider) findViewById(R.id.horizontal_slider);
        channelsList = (RecyclerView) findViewById(R.id.rv_canais);
        shareButton = (Button) findViewById(R.id.btn_partilhar);
        moreButton = (ImageButton) findViewById(R.id.btn_more);
        titleLabel = (TextView) findViewById(R.id.lbl_title);
        subtitleLabel = (TextView) findViewById(R.id.lbl_subtitle);
        noRightsImage = (ImageView) findViewById(R.id.img_no_rights);


        RelativeLayout menuContainer = (RelativeLayout) findViewById(R.id.menu_container);
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) menuContainer.getLayoutParams();
        // The menu bar is as tall as the status bar plus RemoteConfig.dpToPx(44.0f), so its
        // content sits below the status bar.
        int pixels = (int) RemoteConfig.dpToPx(44.0f);
        int heightStatusBar = RemoteConfig.getStatusBarHeight(getApplicationContext());
        relativeParams.height = heightStatusBar + pixels;
        menuContainer.setLayoutParams(relativeParams);

        noRightsImage.setVisibility(View.GONE);

        analytics = FirebaseAnalytics.getInstance(this);

        titleLabel.setHorizontallyScrolling(true);
        titleLabel.setSelected(true);

        // The slider starts disabled; scrollListener or onCastEnded enable it later.
        slider.setEnabled(false);

        // On restore, stationId comes from the saved bundle and openedFromLink is forced to false.
        // On a fresh start both come from the intent extras. If the extras are missing, the
        // exception is swallowed and stationId keeps its initial decoded value.
        try {
            if (savedInstanceState != null) {
                stationId = savedInstanceState.getString(StringDecoder.decode(982400559010003220L));
                openedFromLink = false;
            } else {
                Bundle extras = getIntent().getExtras();
                stationId = extras.getString(StringDecoder.decode(982400511765362964L));
                openedFromLink = extras.getBoolean(StringDecoder.decode(982400464520722708L), false);
            }
        } catch (Exception e) {
        }

        // A one-shot layout listener. Once the root has its real height, the fake container is
        // sized to it, and the listener removes itself so it runs only once.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerContainerFake.getLayoutParams();
                layoutParams.height = rootLayout.getHeight();
                playerContainerFake.setLayoutParams(layoutParams);
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // group list
        groupsList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL,false));
        groupsList.addItemDecoration(new ItemSpacingDecoration(getApplicationContext()));
        // The two adapters are built the same way, each with its own decoded third argument, and
        // both report taps to this activity.
        groupsAdapter = new ChannelAdapter(
                this,
                new ArrayList<>(),
                StringDecoder.decode(982400404391180564L)
        );
        groupsAdapter.listener = this;
        groupsList.setAdapter(groupsAdapter);

        // channels list
        channelsList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL,false));
        channelsList.addItemDecoration(new ItemSpacingDecoration(getApplicationContext()));
        channelsAdapter = new ChannelAdapter(this,
                new ArrayList<>(),
                StringDecoder.decode(982400400096213268L)
        );
        channelsAdapter.listener = this;
        channelsList.setAdapter(channelsAdapter);

        timeLabel.setText(  StringDecoder.decode(982400395801245972L));

        // Cast is set up only when Play services report SUCCESS. Otherwise, or on any exception
        // during setup, both cast buttons are hidden.
        try {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int result = googleAPI.isGooglePlayServicesAvailable(getApplicationContext());
            if(result == ConnectionResult.SUCCESS) {
                CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), castButton);
                castContext = CastContext.getSharedInstance(this);
                if (castContext != null) {
                    velcroCastButton.setVisibility(View.VISIBLE);

                    // Sets the icon for the current state straight away, so the buttons are right
                    // before castStateListener receives its first change.
                    if (castContext.getCastState() == CastState.NO_DEVICES_AVAILABLE) {
                        castButton.setRemoteIndicatorDrawable(getResources().getDrawable(R.drawable.player_icon_cast_offline, getTheme()));
                        velcroCastButton.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_cast_offline, getTheme()));
                        castButton.setAlpha(0.5f);
                        velcroCastButton.setAlpha(0.5f);
                    } else if (castContext.getCastState() == CastState.CONNECTED) {
                        castButton.setRemoteIndicatorDrawable(getResources().getDrawable(R.drawable.player_icon_cast_connected, getTheme()));
                        velcroCastButton.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_cast_connected, getTheme()));
                        castButton.setAlpha(1.0f);
                        velcroCastButton.setAlpha(1.0f);
                    } else if (castContext.getCastState() == CastState.CONNECTING) {
                        castButton.setRemoteIndicatorDrawable(getResources().getDrawable(R.drawable.player_icon_cast_connecting, getTheme()));
                        velcroCastButton.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_cast_connecting, getTheme()));
                        castButton.setAlpha(1.0f);
                        velcroCastButton.setAlpha(1.0f);
                    } else {
                        castButton.setRemoteIndicatorDrawable(getResources().getDrawable(R.drawable.player_icon_cast_default, getTheme()));
                        velcroCastButton.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_cast_default, getTheme()));
                        castButton.setAlpha(1.0f);
                        velcroCastButton.setAlpha(1.0f);
                    }
                    castContext.addCastStateListener(castStateListener);
                }
            } else {
                velcroCastButton.setVisibility(View.GONE);
                castButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            velcroCastButton.setVisibility(View.GONE);
            castButton.setVisibility(View.GONE);
        }

        // Added before the cast check below, so later session events reach this screen; onDestroy
        // removes it.
        App.session.listeners.add(this);

        // If a cast session is already running, the screen starts in remote mode.
        if (App.session.isCastAvailable()) {
            onCastStarted();
        }

        // Checks availability in the background first. CheckLocationTask then shows a toast, a
        // device dialog or a choice dialog, or clicks the cast button, depending on the result and
        // the cast state.
        velcroCastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current stationId becomes CheckLocationTask's stationId, and the URL it
                // checks is read from currentProgram at a decoded path.
                String historyMode = stationId;
                String streamUrl = RemoteConfig.getStringByPath(
                        StringDecoder.decode(982407461022447892L),
                        currentProgram
                );
                CheckLocationTask checkLocationTask = new CheckLocationTask(
                        DirectoRadioActivity.this,
                        historyMode,
                        streamUrl
                );
                checkLocationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        // Shares the program as plain text, with the title as the chooser title and the
        // description as the body. It does nothing until a program is loaded, or when either field
        // equals its decoded constant.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentProgram != null) {
                    String title = RemoteConfig.getStringByPath(
                            StringDecoder.decode(982434996057782548L),
                            currentProgram
                    );
                    String description = RemoteConfig.getStringByPath(
                            StringDecoder.decode(982434880093665556L),
                            currentProgram
                    );
                    if (!title.equals(StringDecoder.decode(982434785604385044L)) && !description.equals(StringDecoder.decode(982434781309417748L))) {
                        Intent share = new Intent()
                                .setAction(Intent.ACTION_SEND);
                        // The calling package is set under both the AndroidX and the
                        // support-library keys, as ShareCompat.IntentBuilder does, so receivers
                        // that read either key find it.
                        share.putExtra(
                                "androidx.core.app.EXTRA_CALLING_PACKAGE",
                                getPackageName()
                        );
                        share.putExtra(
                                "android.support.v4.app.EXTRA_CALLING_PACKAGE",
                                getPackageName()
                        );
                        share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                        // find the hosting activity behind any context wrappers
                        Context context = DirectoRadioActivity.this;
                        Activity callingActivity = null;
                        // Walks the ContextWrapper chain down to an Activity. Here the starting
                        // context is this activity, so the first pass matches and the calling
                        // component is always added.
                        while (context instanceof ContextWrapper) {
                            if (context instanceof Activity) {
                                callingActivity = (Activity) context;
                                break;
                            }
                            context = ((ContextWrapper) context).getBaseContext();
                        }
                        if (callingActivity != null) {
                            ComponentName componentName = callingActivity.getComponentName();
                            share.putExtra(
                                    "androidx.core.app.EXTRA_CALLING_ACTIVITY",
                                    componentName
                            );
                            share.putExtra(
                                    "android.support.v4.app.EXTRA_CALLING_ACTIVITY",
                                    componentName
                            );
                        }

                        share.setType(
                                StringDecoder.decode(982434777014450452L)
                        );
                        share.putExtra(
                                Intent.EXTRA_TEXT,
                                (CharSequence) description
                        );
                        // A text-only share: any stream extra, clip data and URI read grant are
                        // removed, so no content URI is shared.
                        share.setAction(Intent.ACTION_SEND);
                        share.removeExtra(Intent.EXTRA_STREAM);
                        share.setClipData(null);
                        share.setFlags(share.getFlags() & (~Intent.FLAG_GRANT_READ_URI_PERMISSION));
                        startActivity(Intent.createChooser(share, title));
                    }
                }
            }
        });
        // Opens the program detail panel with five fields from currentShow and one from
        // currentProgram. It does nothing when there is no current show, a case in which the
        // loaders also hide this button.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentShow != null) {
                    toaster.showProgramDetail(
                            getApplicationContext(),
                            rootLayout,
                            rootLayout.getHeight(),
                            RemoteConfig.getStringByPath(
                                    StringDecoder.decode(982409389462763796L),
                                    currentShow
                            ),
                            RemoteConfig.getStringByPath(
                                    StringDecoder.decode(982409363692960020L),
                                    currentShow
                            ),
                            RemoteConfig.getStringByPath(
                                    StringDecoder.decode(982409290678515988L),
                                    currentShow
                            ),
                            RemoteConfig.getStringByPath(
                                    StringDecoder.decode(982409200484202772L),
                                    currentShow
                            ),
                            RemoteConfig.getStringByPath(
                                    StringDecoder.decode(982409084520085780L),
                                    currentProgram
                            ),
                            RemoteConfig.getStringByPath(
                                    StringDecoder.decode(982408968555968788L),
                                    currentShow
                            )
                    );
                }
            }
        });
        playButton.setOnClickListener(
                new PlayButtonClickListener(this)
        );
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Jumps back to live. It is ignored while seeking, without a browser, or when the
        // controller reports STATE_NONE; otherwise it sends a decoded custom action and puts the
        // slider and time label back to the live state.
        liveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSeeking && mediaBrowser != null && getPlaybackState() != PlaybackStateCompat.STATE_NONE) {
                    mediaBrowser.sendCustomAction(StringDecoder.decode(982472293553781012L), null, null);
                    liveButton.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_live, getTheme()));
                    slider.setValue(100);
                    timeLabel.setText(StringDecoder.decode(982541627210840340L));
                }
            }
        });
        slider.setOnBoxedPointsChangeListener(new DirectoRadioHost() {
            @Override
            public void onSliderPressed() {

            }

            // Moves the hover image to match the slider and, while the user drags, asks the
            // service for progress at that position. It is skipped while seeking or when there is
            // no playback to control.
            @Override
            public void onSliderChanged(int value) {
                if (!isSeeking && getPlaybackState() != PlaybackStateCompat.STATE_NONE) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) spectrumHoverImage.getLayoutParams();
                    // The width is proportional to the distance from live. Example: value 75 on a
                    // 1080 px screen gives (25 / 100) × 1080 = 270 px.
                    int newWidth = (int) (((100.0d - value) / 100.0d) * RemoteConfig.getScreenWidth(DirectoRadioActivity.this));
                    // At value 100 the width would be 0, which ConstraintLayout treats as
                    // match-constraint and would stretch the image; 1 px keeps it almost invisible
                    // instead.
                    if (newWidth == 0) {
                        layoutParams.width = 1;
                    } else {
                        layoutParams.width = newWidth;
                    }
                    spectrumHoverImage.setLayoutParams(layoutParams);
                    spectrumHoverImage.requestLayout();
                    // The progress action is sent only while slider.isTracking is true, so value
                    // changes made in code do not send it.
                    if (mediaBrowser != null && slider.isTracking) {
                        mediaBrowser.sendCustomAction(StringDecoder.decode(982479788271712532L), null, new DirectoRadioProgressCallback(this, value));
                    }
                }
            }

            @Override
            public void onSliderReleased() {
                if (!isSeeking && mediaBrowser != null && getPlaybackState() != PlaybackStateCompat.STATE_NONE) {
                    // Sends the same decoded action as the progress update, but with a callback
                    // that handles the release.
                    mediaBrowser.sendCustomAction(StringDecoder.decode(982479788271712532L), null, new DirectoRadioLiveCallback(this));
                }
            }
        });
        // Lets drags that start on the player scroll the page. DOWN and every other action are
        // passed to the scroll view. UP is passed on only when the finger moved more than 200 px
        // on either axis, and is swallowed for taps. Example: down at (100, 500), up at (120, 250)
        // gives deltaY 250 > 200, so the UP is forwarded as the end of a drag.
        playerContainer.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    final int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN: {
                            downX = event.getX();
                            downY = event.getY();
                            // DOWN is always forwarded, so the scroll view starts tracking the
                            // gesture from its first event.
                            mainScrollView.dispatchTouchEvent(event);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            float upX = event.getX();
                            float upY = event.getY();
                            float minDistance = 200;

                            float deltaX = downX - upX;
                            float deltaY = downY - upY;

                            // A click means both deltas are at most 200 px.
                            boolean isClick = !(Math.abs(deltaX) > minDistance || Math.abs(deltaY) > minDistance);
                            if (isClick) {
                                break;
                            } else {
                                mainScrollView.dispatchTouchEvent(event);
                            }
                            break;
                        }
                        default: {
                            mainScrollView.dispatchTouchEvent(event);
                            break;
                        }
                    }
                    return true;
                } catch (Exception e) {
                    // Even on an exception the event is reported as consumed, so the player never
                    // passes touches on.
                    return true;
                }
            }
        });

        mainScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        RemoteConfig.hideSystemUi(DirectoRadioActivity.this);

        // Phones are locked to portrait; tablets keep rotation, which onConfigurationChanged
        // handles.
        if (!RemoteConfig.isTablet(getResources())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Content stays invisible until LoadStationTask succeeds and shows it.
        playerContainer.setVisibility(View.INVISIBLE);
        mainScrollView.setVisibility(View.INVISIBLE);

        // The first load starts here whether or not a browser exists; a later browser connection
        // triggers another load through onConnected.
        loadProgram();

        // Registered on the application context, so onDestroy must unregister it from that same
        // context.
        try {
            if (!this.receiverRegistered) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(RemoteConfig.finishAction);
                getApplicationContext().registerReceiver(finishReceiver, intentFilter);
                receiverRegistered = true;
            }
        } catch (Exception ignored) {}
    }

    /**
     * Stores stationId under the same decoded key that onCreate reads on restore.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(StringDecoder.decode(982400559010003220L), stationId);
    }
    @Override
    public final void onPause() {
        super.onPause();
    }
    /**
     * Releases everything the screen holds: the receiver, the session listener, both pollers, the
     * controller, the browser, the cast listener and the scroll listener. All of this sits in one
     * try, so a failure skips the remaining steps, but super.onDestroy still runs.
     */
    @Override
    public final void onDestroy () {
        try {
            try {
                getApplicationContext().unregisterReceiver(finishReceiver);
                receiverRegistered = false;
            } catch (Exception ignored) {}

            App.session.listeners.remove(DirectoRadioActivity.this);
            if (metadataRunnable != null && metadataHandler != null) {
                metadataHandler.removeCallbacks(metadataRunnable);
                metadataHandler = null;
                metadataRunnable = null;
            }
            if (refreshRunnable != null && refreshHandler != null) {
                refreshHandler.removeCallbacks(refreshRunnable);
                refreshHandler = null;
                refreshRunnable = null;
            }
            if (mediaController != null) {
                mediaController.unregisterCallback(controllerCallback);
                mediaController = null;
            }
            if (mediaBrowser != null) {
                mediaBrowser.sendCustomAction(StringDecoder.decode(982471915596658964L), null, null);
                mediaBrowser.disconnect();
                // The shared callback is dropped only when a browser existed.
                controllerCallback = null;
                mediaBrowser = null;
            }
            if (castContext != null) {
                castContext.removeCastStateListener(castStateListener);
            }
            mainScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        } catch (Exception ignored) {}

        super.onDestroy();
    }

    /**
     * Latest now-playing text kept while seeking, so that onCastStarted can put it back on the
     * labels.
     */
    public String savedTitle = StringDecoder.decode(982400571894905108L);
    public String savedSubtitle = StringDecoder.decode(982400567599937812L);
    /**
     * The show key last sent to the service. LoadNowPlayingTask compares against it so the
     * metadata action is sent only when the key changes.
     */
    public String lastMetadataKey = StringDecoder.decode(982400563304970516L);
    /**
     * Puts the screen back to an unloaded state: it hides the content, stops both pollers, drops
     * the controller and browser, clears seeking, the lists and the labels, and resets the slider.
     * It does not start a new load; callers such as onChannelClick do that.
     */
    public final void resetScreen() {
        playerContainer.setVisibility(View.INVISIBLE);
        mainScrollView.setVisibility(View.INVISIBLE);

        if (metadataRunnable != null && metadataHandler != null) {
            metadataHandler.removeCallbacks(metadataRunnable);
            metadataHandler = null;
            metadataRunnable = null;
        }
        if (refreshRunnable != null && refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler = null;
            refreshRunnable = null;
        }
        if (mediaController != null) {
            mediaController.unregisterCallback(controllerCallback);
            mediaController = null;
        }

        if (mediaBrowser != null) {
            mediaBrowser.sendCustomAction(StringDecoder.decode(982471915596658964L), null, null);
            mediaBrowser.disconnect();
            mediaBrowser = null;
        }

        isSeeking = false;
        liveButton.setAlpha(1.0f);

        savedTitle = StringDecoder.decode(982399472383277332L);
        savedSubtitle = StringDecoder.decode(982399468088310036L);

        mainScrollView.scrollTo(0, 0);
        items.clear();

        groupsAdapter.items.clear();
        groupsAdapter.notifyDataSetChanged();
        channelsAdapter.items.clear();
        channelsAdapter.notifyDataSetChanged();

        timeLabel.setText(  StringDecoder.decode(982399463793342740L));
        slider.setValue(100);
        slider.setEnabled(false);
        liveButton.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_live, getTheme()));
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_playradio_white, getTheme()));

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) spectrumHoverImage.getLayoutParams();
        // Width 1 rather than 0, because 0 means match-constraint in ConstraintLayout.
        layoutParams.width = 1;
        spectrumHoverImage.setLayoutParams(layoutParams);
        spectrumHoverImage.requestLayout();
    }
    /**
     * When offline it does nothing at all: no spinner and no toast.
     */
    public final void loadProgram() {
        if (RemoteConfig.isConnected(getApplicationContext())) {
            showSpinner();
            LoadStationTask loadStationTask = new LoadStationTask(
                    this,
                    stationId
            );
            loadStationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * Fetches up to five results in a fixed order: program, show, playback flags, groups (or a
     * null placeholder) and channels. onPostExecute reads them by index, so any change to the
     * order must be made in both methods.
     */
    public static final class LoadStationTask extends AsyncTask<Void, Void, Object> {
        public String stationId = StringDecoder.decode(982395684222122260L);
        /**
         * A weak reference, so a pending task does not keep a finished activity alive;
         * onPostExecute checks it first.
         */
        public final WeakReference<DirectoRadioActivity> activityRef;

        public LoadStationTask(DirectoRadioActivity activity, String stationId) {
            activityRef = new WeakReference<>(activity);
            this.stationId = stationId;
        }

        @Override
        public final Object doInBackground(Void... params) {
            ArrayList<Object> results = new ArrayList<>();

            JSONObject program;
            // Stations listed in adTagList are fetched from a different path; both variants add
            // stationId and apiParams in the same places.
            if (RemoteConfig.adTagList.contains(StringDecoder.decode(982392905378281748L)+stationId)) {
                program = RemoteConfig.fetchAuthorizedJson(
                        RemoteConfig.apiBaseUrl + StringDecoder.decode(982392901083314452L) + stationId + RemoteConfig.apiParams + StringDecoder.decode(982392845248739604L),
                        true
                );
            } else {
                program = RemoteConfig.fetchAuthorizedJson(
                        RemoteConfig.apiBaseUrl + StringDecoder.decode(982392643385276692L) + stationId + RemoteConfig.apiParams + StringDecoder.decode(982392587550701844L),
                        true
                );
            }
            // If the program fetch fails, or a decoded field of it equals its decoded sentinel,
            // results stays empty and onPostExecute shows the generic error.
            if (program != null && !RemoteConfig.getStringByPath(StringDecoder.decode(982392411457042708L), program).equals(StringDecoder.decode(982392304082860308L))) {
                results.add(program);
                // The show URL is read from the program itself, so this request depends on the
                // first one.
                results.add(
                        RemoteConfig.fetchAuthorizedJson(
                                RemoteConfig.getStringByPath(StringDecoder.decode(982392299787893012L), program),
                                true
                        )
                );
                // Index 2: the availability flags for a URL taken from the program.
                results.add(
                        RemoteConfig.checkAdStatus(
                                RemoteConfig.getStringByPath(StringDecoder.decode(982392196708677908L), program)
                        )
                );

                String streamUrl = "";
                // The groups request is made only when the group id differs from its decoded
                // constant. Otherwise a null keeps the channels result at index 4.
                String groupId = RemoteConfig.getStringByPath(StringDecoder.decode(982392089334495508L), program);
                if (!groupId.equals(StringDecoder.decode(982391951895542036L))) {
                    streamUrl =
                            RemoteConfig.apiBaseUrl
                                    + StringDecoder.decode(982391947600574740L) + RemoteConfig.apiParams + StringDecoder.decode(982391887471032596L)
                                    + groupId + StringDecoder.decode(982391835931425044L);
                }
                if (!streamUrl.equals("")) {
                    results.add(RemoteConfig.fetchAuthorizedJson(streamUrl, true));
                } else {
                    results.add(null);
                }

                // Index 4: the channels request, whose URL has no station-specific part.
                results.add(
                        RemoteConfig.fetchAuthorizedJson(
                            RemoteConfig.apiBaseUrl
                                + StringDecoder.decode(982391651247831316L)
                                + RemoteConfig.apiParams
                                + StringDecoder.decode(982391591118289172L),
                            true
                        )
                );
            }
            return results;
        }
        /**
         * Validates the results, then fills the title, labels, both lists and the player state,
         * logs analytics and hides the spinner. Every failure ends with the generic toast and the
         * spinner hidden.
         */
        @Override
        public final void onPostExecute(Object obj) {
            ArrayList<Object> results = (ArrayList<Object>) obj;
            final DirectoRadioActivity activity = activityRef.get();

            // If the activity is gone or finishing, the results are discarded.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            try {
                activity.timeLabel.setText(  StringDecoder.decode(982395679927154964L));
                activity.slider.setValue(100);
                activity.liveButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.player_icon_live, activity.getTheme()));

                // Results of size 0 or 1 mean the program was rejected in doInBackground.
                if (results.size() <= 1 || results.get(0) == null) {
                    DetailPanel.showToast(activity.getApplicationContext(), activity.getString(R.string.erro_nao_esperado));
                    activity.hideSpinner();
                    return;
                }

                // Two more rejections follow: a decoded field equal to its sentinel, or a missing
                // object at a decoded path. Each leaves the content invisible.
                if (
                        RemoteConfig.getStringByPath(
                                StringDecoder.decode(982395675632187668L),
                                (JSONObject) results.get(0)
                        ).equals(StringDecoder.decode(982395568258005268L))
                ) {
                    DetailPanel.showToast(activity.getApplicationContext(), activity.getString(R.string.erro_nao_esperado));
                    activity.hideSpinner();
                    return;
                }

                if (
                        RemoteConfig.getJsonObjectByPath(
                                StringDecoder.decode(982395563963037972L),
                                (JSONObject) results.get(0)
                        ) == null
                ) {
                    DetailPanel.showToast(activity.getApplicationContext(), activity.getString(R.string.erro_nao_esperado));
                    activity.hideSpinner();
                    return;
                }

                Object obj1 = results.get(0);
                Object obj2 = results.get(1);
                Object obj3 = results.get(2);
                Object obj4 = results.get(3);
                Object obj5 = results.get(4);

                JSONObject program = (JSONObject) obj1;
                // Set before the rest of the parsing, so the share, more and metadata paths see
                // the new program even if a later step throws.
                activity.currentProgram = program;
                // This JSON object, unlike obj3, supplies the owner string passed to
                // startMetadataUpdates.
                JSONObject playbackFlags = RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982395473768724756L), program);
                String programTitle = RemoteConfig.getStringByPath(StringDecoder.decode(982395383574411540L), program);
                activity.titleView.setText(programTitle);

                JSONObject showObj = (JSONObject) obj2;
                // Three cases set the labels. If the show object exists, they come from it and the
                // more button follows one of its fields. If a decoded program field equals its
                // constant, fixed decoded texts are used. Otherwise a program field is the title.
                // Both show-less cases clear currentShow and nextShow and hide the more button.
                if (RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982395267610294548L), showObj) != null) {
                    activity.currentShow = RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982395177415981332L), showObj);
                    activity.nextShow = RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982395087221668116L), showObj);
                    String firstText = RemoteConfig.getStringByPath(StringDecoder.decode(982395057156897044L), activity.currentShow);
                    String secondText = RemoteConfig.getStringByPath(StringDecoder.decode(982395031387093268L), activity.currentShow);
                    if (RemoteConfig.getStringByPath(StringDecoder.decode(982394997027354900L), activity.currentShow).equals(StringDecoder.decode(982394949782714644L))) {
                        activity.moreButton.setVisibility(View.GONE);
                    } else {
                        activity.moreButton.setVisibility(View.VISIBLE);
                    }
                    activity.titleLabel.setText(firstText);
                    activity.subtitleLabel.setText(secondText);
                } else if (RemoteConfig.getStringByPath(StringDecoder.decode(982394945487747348L), program).equals(StringDecoder.decode(982394782278990100L))) {
                    activity.currentShow = null;
                    activity.nextShow = null;
                    activity.titleLabel.setText(StringDecoder.decode(982394610480298260L));
                    activity.moreButton.setVisibility(View.GONE);
                    activity.subtitleLabel.setText(StringDecoder.decode(982394503106115860L));
                } else {
                    activity.currentShow = null;
                    activity.nextShow = null;
                    activity.titleLabel.setText(RemoteConfig.getStringByPath(StringDecoder.decode(982394777984022804L), program));
                    activity.moreButton.setVisibility(View.GONE);
                    activity.subtitleLabel.setText(StringDecoder.decode(982394614775265556L));
                }
                // An endless marquee (-1 repeats) that scrolls only while the view is selected.
                activity.titleLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                activity.titleLabel.setSingleLine(true);
                activity.titleLabel.setMarqueeRepeatLimit(-1);
                activity.titleLabel.setSelected(true);

                // The list entry whose decoded id field equals this id is marked as selected and
                // scrolled into view.
                String selectedGroupId = stationId;
                final JSONObject groupsObj = (JSONObject) obj4;
                if (groupsObj == null || RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982394498811148564L), groupsObj) == null) {
                    activity.groupsList.setVisibility(View.GONE);
                } else {
                    final JSONArray groupsArr = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982394468746377492L), groupsObj);
                    // A list with zero or one entry is hidden.
                    if (groupsArr.length() <= 1) {
                        activity.groupsList.setVisibility(View.GONE);
                    } else {
                        activity.groupsList.setVisibility(View.VISIBLE);
                        ArrayList<JSONObject> groupsItems = new ArrayList<>();
                        int groupPosition = -1;
                        // If several entries match, the last matching index is used.
                        for (int idx = 0; idx < groupsArr.length(); idx++) {
                            groupsItems.add(groupsArr.getJSONObject(idx));
                            JSONObject groupObj = groupsArr.getJSONObject(idx);
                            if (groupObj.getString(StringDecoder.decode(982394438681606420L)).equals(selectedGroupId)) {
                                groupPosition = idx;
                            }
                        }
                        activity.groupsAdapter.items = groupsItems;
                        activity.groupsAdapter.selectedId = selectedGroupId;
                        activity.groupsAdapter.notifyDataSetChanged();

                        if (groupPosition >= 0) {

                            float itemWidthDp = activity.getResources().getDimension(R.dimen.item_width);
                            // Centres the selected item. Example: a 1080 px screen and item_width
                            // of 300 px give 540 - 150 = 390 px from the start. getDimension
                            // returns pixels.
                            int itemOffset = (int) ( (RemoteConfig.getScreenWidth(activity)) / 2 - itemWidthDp / 2 );
                            ( (LinearLayoutManager) activity.groupsList.getLayoutManager() )
                                    .scrollToPositionWithOffset(groupPosition, itemOffset);
                        }
                    }
                }

                // Channels follow the same steps as groups, but also hide or show moreShowsLabel.
                final JSONObject channelsObj = (JSONObject) obj5;
                if (channelsObj == null || RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982394391436966164L), channelsObj) == null) {
                    activity.moreShowsLabel.setVisibility(View.GONE);
                    activity.channelsList.setVisibility(View.GONE);
                } else {
                    final JSONArray channelsArr = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982394361372195092L), channelsObj);
                    if (channelsArr.length() <= 1) {
                        activity.moreShowsLabel.setVisibility(View.GONE);
                        activity.channelsList.setVisibility(View.GONE);
                    } else {
                        activity.moreShowsLabel.setVisibility(View.VISIBLE);
                        activity.channelsList.setVisibility(View.VISIBLE);
                        ArrayList<JSONObject> channelListItems = new ArrayList<>();
                        int channelPosition = -1;
                        for (int idx = 0; idx < channelsArr.length(); idx++) {
                            channelListItems.add(channelsArr.getJSONObject(idx));
                            JSONObject channelObj = channelsArr.getJSONObject(idx);
                            if (channelObj.getString(StringDecoder.decode(982394331307424020L)).equals(selectedGroupId)) {
                                channelPosition = idx;
                            }
                        }
                        activity.channelsAdapter.items = channelListItems;
                        activity.channelsAdapter.selectedId = selectedGroupId;
                        activity.channelsAdapter.notifyDataSetChanged();

                        if (channelPosition >= 0) {

                            float itemWidthDp = activity.getResources().getDimension(R.dimen.item_width);
                            int itemOffset = (int) ( (RemoteConfig.getScreenWidth(activity)) / 2 - itemWidthDp / 2 );
                            ( (LinearLayoutManager) activity.channelsList.getLayoutManager() )
                                    .scrollToPositionWithOffset(channelPosition, itemOffset);
                        }
                    }
                }

                // obj3 is the PlaybackFlags from checkAdStatus. When playback is disabled, the
                // no-rights image replaces the player, loaded from title unless title equals its
                // decoded constant.
                PlaybackFlags playbackFlagsObj = (PlaybackFlags) obj3;
                // Metadata updates, and with them both pollers, start only when playback is
                // enabled and shouldShowAds holds, and only if isWifiOnly is false or Wi-Fi is
                // connected.
                if (playbackFlagsObj.enabled) {
                    activity.playerContainer.setVisibility(View.VISIBLE);
                    activity.noRightsImage.setVisibility(View.GONE);

                    if (PrefsStore.shouldShowAds(activity.getApplicationContext()) &&
                            (   !PrefsStore.isWifiOnly(activity.getApplicationContext()) ||
                                (PrefsStore.isWifiOnly(activity.getApplicationContext()) && RemoteConfig.isWifiConnected(activity.getApplicationContext()))
                            )
                    ) {
                        String owner = RemoteConfig.getStringByPath(StringDecoder.decode(982394284062783764L), playbackFlags);
                        activity.startMetadataUpdates(owner);
                    }
                } else if (!playbackFlagsObj.enabled) {
                    activity.playerContainer.setVisibility(View.GONE);
                    activity.noRightsImage.setVisibility(View.VISIBLE);
                    // Glide loads playbackFlagsObj.title as the image source and cross-fades it
                    // in.
                    if (!playbackFlagsObj.title.equals(StringDecoder.decode(982394215343307028L))) {
                        com.bumptech.glide.Glide.with(activity.getApplicationContext())
                                .load(playbackFlagsObj.title)
                                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                                .into(activity.noRightsImage);
                    }
                }

                // historyMode and grouppedMode are used only for the link-open event below.
                String historyMode = RemoteConfig.getStringByPath(StringDecoder.decode(982394211048339732L), program);
                String title = RemoteConfig.getStringByPath(StringDecoder.decode(982394116559059220L), program);
                // Built from a decoded prefix and one program field, plus a separator and a second
                // field when a third field differs from its constant.
                String grouppedMode = StringDecoder.decode(982394000594942228L) + RemoteConfig.getStringByPath(StringDecoder.decode(982393918990563604L), program);
                if (!RemoteConfig.getStringByPath(StringDecoder.decode(982393803026446612L), program).equals(StringDecoder.decode(982393656997558548L))) {
                    grouppedMode = grouppedMode + StringDecoder.decode(982393652702591252L) + RemoteConfig.getStringByPath(StringDecoder.decode(982393635522722068L), program);
                }

                // Every successful load logs a screen event to Firebase and a page view through
                // AnalyticsReporter, both carrying the program title.
                Bundle bundle = new Bundle();
                bundle.putString(
                        StringDecoder.decode(982393489493834004L),
                        StringDecoder.decode(982393437954226452L) +
                        title
                );
                bundle.putString(
                        StringDecoder.decode(982393369234749716L),
                        StringDecoder.decode(982393313400174868L)
                );
                activity.analytics.logEvent(
                        StringDecoder.decode(982393261860567316L),
                        bundle
                );
                AnalyticsReporter.trackPageView(activity.getApplicationContext(), StringDecoder.decode(982393210320959764L) + title);

                if (activity.openedFromLink) {
                    Bundle bundleOpened = new Bundle();
                    bundleOpened.putString(StringDecoder.decode(982393150191417620L), historyMode);
                    bundleOpened.putString(StringDecoder.decode(982393115831679252L), grouppedMode);
                    bundleOpened.putString(
                            StringDecoder.decode(982393072882006292L),
                            StringDecoder.decode(982393012752464148L)
                    );
                    activity.analytics.logEvent(
                            StringDecoder.decode(982392948327954708L),
                            bundleOpened
                    );
                }
                // Cleared so that reloads from channel taps or reconnects do not log the link
                // event again.
                activity.openedFromLink = false;

                activity.mainScrollView.scrollTo(0, 0);
                activity.mainScrollView.setVisibility(View.VISIBLE);

                // The player is shown again after the scroll view becomes visible, and only when
                // playback is enabled.
                if (playbackFlagsObj.enabled) {
                    activity.playerContainer.setVisibility(View.VISIBLE);
                }

                activity.hideSpinner();

            } catch (Exception e) {
                // Any exception, whether from a cast, a JSON access or a null, ends in the generic
                // toast.
                DetailPanel.showToast(activity.getApplicationContext(), activity.getString(R.string.erro_nao_esperado));
                activity.hideSpinner();
            }
        }
    }
    /**
     * Refreshes the two lists after a title change. Index 0 always fills channelsList; index 1,
     * fetched only for some stations, fills groupsList. The selection uses activity.stationId, not
     * this task's stationId.
     */
    public static final class LoadRelatedTask extends AsyncTask<Void, Void, Object> {
        public String stationId = StringDecoder.decode(982553653119269140L);
        public final WeakReference<DirectoRadioActivity> activityRef;

        public LoadRelatedTask(DirectoRadioActivity activity, String stationId) {
            activityRef = new WeakReference<>(activity);
            this.stationId = stationId;
        }

        @Override
        public final Object doInBackground(Void... params) {
            ArrayList<Object> results = new ArrayList<>();

            results.add(
                    RemoteConfig.fetchAuthorizedJson(
                        RemoteConfig.apiBaseUrl
                                + StringDecoder.decode(982553434075937044L)
                                + RemoteConfig.apiParams
                                + StringDecoder.decode(982553373946394900L),
                        true
                    )
            );
            // When stationId equals its decoded constant, only one result is returned, and
            // onPostExecute hides the groups list.
            if (!stationId.equals(StringDecoder.decode(982553189262801172L))) {
                results.add(
                        RemoteConfig.fetchAuthorizedJson(
                                RemoteConfig.apiBaseUrl
                                        + StringDecoder.decode(982553184967833876L)
                                        + RemoteConfig.apiParams
                                        + StringDecoder.decode(982553124838291732L)
                                        + stationId
                                        + StringDecoder.decode(982553073298684180L),
                                true
                        )
                );
            }

            return results;
        }
        @Override
        public final void onPostExecute(Object obj) {
            ArrayList<Object> results = (ArrayList<Object>) obj;

            try {
                final DirectoRadioActivity activity = activityRef.get();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // A failed or shapeless channels response hides the channels list and its label.
                if (results.size() >= 1 &&
                        RemoteConfig.getJsonArrayByPath(
                                StringDecoder.decode(982553648824301844L),
                                (JSONObject) results.get(0)
                        ) != null
                ) {
                    final JSONArray channelsArr = RemoteConfig.getJsonArrayByPath(
                            StringDecoder.decode(982553618759530772L),
                            (JSONObject) results.get(0)
                    );

                    if (channelsArr.length() <= 1) {
                        activity.moreShowsLabel.setVisibility(View.GONE);
                        activity.channelsList.setVisibility(View.GONE);
                    } else {
                        activity.moreShowsLabel.setVisibility(View.VISIBLE);
                        activity.channelsList.setVisibility(View.VISIBLE);
                        ArrayList<JSONObject> channelListItems = new ArrayList<>();
                        int channelPosition = -1;
                        for (int idx = 0; idx < channelsArr.length(); idx++) {
                            channelListItems.add(channelsArr.getJSONObject(idx));
                            JSONObject channelObj = channelsArr.getJSONObject(idx);
                            if (channelObj.getString(StringDecoder.decode(982553588694759700L)).equals(activity.stationId)) {
                                channelPosition = idx;
                            }
                        }
                        activity.channelsAdapter.items = channelListItems;
                        activity.channelsAdapter.selectedId = activity.stationId;
                        activity.channelsAdapter.notifyDataSetChanged();

                        if (channelPosition >= 0) {

                            float itemWidthDp = activity.getResources().getDimension(R.dimen.item_width);
                            int itemOffset = (int) ( (RemoteConfig.getScreenWidth(activity)) / 2 - itemWidthDp / 2 );
                            ( (LinearLayoutManager) activity.channelsList.getLayoutManager() )
                                    .scrollToPositionWithOffset(channelPosition, itemOffset);
                        }
                    }
                } else {
                    activity.moreShowsLabel.setVisibility(View.GONE);
                    activity.channelsList.setVisibility(View.GONE);
                }

                if (results.size() >= 2 &&
                        RemoteConfig.getJsonArrayByPath(
                                StringDecoder.decode(982553541450119444L),
                                (JSONObject) results.get(1)
                        ) != null
                ) {
                    final JSONArray groupsArr = RemoteConfig.getJsonArrayByPath(
                            StringDecoder.decode(982553511385348372L),
                            (JSONObject) results.get(1)
                    );

                    if (groupsArr.length() <= 1) {
                        activity.groupsList.setVisibility(View.GONE);
                    } else {
                        activity.groupsList.setVisibility(View.VISIBLE);
                        ArrayList<JSONObject> groupsItems = new ArrayList<>();
                        int groupPosition = -1;
                        for (int idx = 0; idx < groupsArr.length(); idx++) {
                            groupsItems.add(groupsArr.getJSONObject(idx));
                            JSONObject groupObj = groupsArr.getJSONObject(idx);
                            if (groupObj.getString(StringDecoder.decode(982553481320577300L)).equals(activity.stationId)) {
                                groupPosition = idx;
                            }
                        }
                        activity.groupsAdapter.items = groupsItems;
                        activity.groupsAdapter.selectedId = activity.stationId;
                        activity.groupsAdapter.notifyDataSetChanged();

                        if (groupPosition >= 0) {

                            float itemWidthDp = activity.getResources().getDimension(R.dimen.item_width);
                            int itemOffset = (int) ( (RemoteConfig.getScreenWidth(activity)) / 2 - itemWidthDp / 2 );
                            ( (LinearLayoutManager) activity.groupsList.getLayoutManager() )
                                    .scrollToPositionWithOffset(groupPosition, itemOffset);
                        }
                    }
                } else {
                    activity.groupsList.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Errors are ignored, leaving the lists as they were when the exception was
                // thrown.
                return;
            }
        }
    }

    /**
     * Shows a single-option dialog. Picking the option goes to StopServiceDialogListener, and
     * cancelling goes to DismissDialogListener.
     */
    public final void showCastDeviceDialog() {
        ArrayList<NavItem> channelsListItems = new ArrayList<NavItem>();
        channelsListItems.add(new NavItem(StringDecoder.decode(982399738671249684L), false));
        MultiOptionsAdapter navAdapter = new MultiOptionsAdapter(getApplicationContext(), channelsListItems);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        alertDialogBuilder.setAdapter(navAdapter, new StopServiceDialogListener())
                .setNegativeButton(getString(R.string.cancelar), new DismissDialogListener());
        alertDialogBuilder.setTitle(StringDecoder.decode(982399712901445908L));
        alertDialogBuilder.setMessage(null);
        alertDialogBuilder.setCancelable(true);

        // Styling happens after show(), because the dialog's title view and buttons exist only
        // once it is shown. The title view is found by a resource identifier lookup built from
        // three decoded strings.
        AlertDialog alertDialog = alertDialogBuilder.show();
        TextView textView = (TextView) alertDialog.findViewById(
                getResources().getIdentifier(
                        StringDecoder.decode(982399618412165396L),
                        StringDecoder.decode(982399571167525140L),
                        StringDecoder.decode(982399558282623252L)
                )
        );
        textView.setTextColor(getResources().getColor(R.color.colorPrimary));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNegative.setTextColor(getResources().getColor(R.color.rtp));
    }
    /**
     * Shows a two-option dialog while a cast session is active.
     */
    public final void showCastChoiceDialog() {
        ArrayList<NavItem> channelsListItems = new ArrayList<NavItem>();
        channelsListItems.add(new NavItem(StringDecoder.decode(982400030729025812L), false));
        channelsListItems.add(new NavItem(StringDecoder.decode(982399953419614484L), false));
        MultiOptionsAdapter navAdapter = new MultiOptionsAdapter(getApplicationContext(), channelsListItems);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        alertDialogBuilder.setAdapter(navAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Option 0 asks the session to play the current program, using a URL from
                // currentProgram, and refreshes it; option 1 resets the session.
                if(i == 0) {
                    App.session.setRequest(
                            RemoteConfig.getStringByPath(
                                    StringDecoder.decode(982457463031707924L),
                                    currentProgram
                            ),
                            StringDecoder.decode(982457355657525524L),
                            StringDecoder.decode(982457351362558228L),
                            0,
                            0L
                    );
                    App.session.refresh();
                } else if(i == 1) {
                    App.session.reset();
                }
            }
        }).setNegativeButton(getString(R.string.cancelar), new EmptyDialogClickListener());
        alertDialogBuilder.setTitle(StringDecoder.decode(982399927649810708L));
        alertDialogBuilder.setMessage(null);
        alertDialogBuilder.setCancelable(true);

        AlertDialog alertDialog = alertDialogBuilder.show();
        TextView textView = (TextView) alertDialog.findViewById(
                getResources().getIdentifier(
                        StringDecoder.decode(982399833160530196L),
                        StringDecoder.decode(982399785915889940L),
                        StringDecoder.decode(982399773030988052L)
                )
        );
        textView.setTextColor(getResources().getColor(R.color.colorPrimary));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNegative.setTextColor(getResources().getColor(R.color.rtp));
    }

    /**
     * Reads the owner from an object nested in currentProgram and restarts the metadata updates
     * with it; used when a reconnect has pendingReload set.
     */
    public final void refreshMetadata() {
        String owner = RemoteConfig.getStringByPath(
                StringDecoder.decode(982398768008640788L),
                RemoteConfig.getJsonObjectByPath(
                        StringDecoder.decode(982398858202954004L),
                        currentProgram
                )
        );
        startMetadataUpdates(owner);
    }
    /**
     * Works in three stages: it sends the program and show metadata to the service if a browser
     * exists, starts the refresh poller if none is running, and restarts the 15-second metadata
     * poller. Errors are logged only when they carry a message.
     */
    public final void startMetadataUpdates(String owner) {
        try {
            if (mediaBrowser != null) {
                Bundle bundle = new Bundle();
                bundle.putString(
                        StringDecoder.decode(982479341595113748L),
                        owner
                );
                bundle.putString(
                        StringDecoder.decode(982479277170604308L),
                        RemoteConfig.getStringByPath(
                                StringDecoder.decode(982398660634458388L),
                                currentProgram
                        )
                );
                bundle.putString(
                        StringDecoder.decode(982479255695767828L),
                        RemoteConfig.getStringByPath(
                                StringDecoder.decode(982398480245831956L),
                                currentProgram
                        )
                );
                bundle.putString(
                        StringDecoder.decode(982479229925964052L),
                        RemoteConfig.getStringByPath(
                                StringDecoder.decode(982398347101845780L),
                                currentProgram
                        )
                );
                bundle.putString(
                        StringDecoder.decode(982479191271258388L),
                        RemoteConfig.getStringByPath(
                                StringDecoder.decode(982398218252826900L),
                                currentProgram
                        )
                );
                bundle.putString(
                        StringDecoder.decode(982479144026618132L),
                        RemoteConfig.getStringByPath(
                                StringDecoder.decode(982398042159167764L),
                                currentProgram
                        )
                );
                bundle.putString(
                        StringDecoder.decode(982479088192043284L),
                        RemoteConfig.getStringByPath(
                                StringDecoder.decode(982397878950410516L),
                                currentProgram
                        )
                );

                // Uses the next show's key unless it equals its decoded constant, in which case
                // the current show's key is used. The choice is stored in lastMetadataKey, so
                // LoadNowPlayingTask does not send the same key again.
                String currentKey = RemoteConfig.getStringByPath(
                        StringDecoder.decode(982397762986293524L),
                        currentShow
                );
                String nextKey = RemoteConfig.getStringByPath(
                        StringDecoder.decode(982397737216489748L),
                        nextShow
                );

                if (nextKey.equals(StringDecoder.decode(982397634137274644L))) {
                    lastMetadataKey = currentKey;
                } else {
                    lastMetadataKey = nextKey;
                }
                bundle.putString(
                        StringDecoder.decode(982479032357468436L),
                        lastMetadataKey
                );

                bundle.putString(
                        StringDecoder.decode(982478963637991700L),
                        RemoteConfig.getStringByPath(
                                StringDecoder.decode(982397505288255764L),
                                nextShow
                        )
                );

                // The display text is title + separator + subtitle when both differ from their
                // constants, the title alone when only the title does, and otherwise a decoded
                // constant.
                if(!titleLabel.getText().toString().equals(StringDecoder.decode(982397436568779028L)) && !subtitleLabel.getText().toString().equals(StringDecoder.decode(982397432273811732L))) {
                    bundle.putString(StringDecoder.decode(982478946458122516L), titleLabel.getText().toString() +
                            StringDecoder.decode(982397389324138772L)
                            + subtitleLabel.getText().toString());
                } else if (!titleLabel.getText().toString().equals(StringDecoder.decode(982397372144269588L))) {
                    bundle.putString(
                            StringDecoder.decode(982478946458122516L),
                            titleLabel.getText().toString()
                    );
                } else {
                    bundle.putString(
                            StringDecoder.decode(982478946458122516L),
                            StringDecoder.decode(982397290539890964L)
                    );
                }

                mediaBrowser.sendCustomAction(StringDecoder.decode(982479414609557780L), bundle, null);
            }

            // Restarts the five-minute availability window from now.
            lastRefreshMinute = new Date().getTime() / 1000 / 60;
            // The refresh poller is created only once and first runs after 1 s; later calls leave
            // the running one alone.
            if (refreshHandler == null) {
                refreshHandler = new Handler();
                refreshRunnable = new DirectoRadioPoller(this);
                refreshHandler.postDelayed(refreshRunnable, 1000);
            }

            // The old callback is removed before the handler is replaced, so repeated calls never
            // stack pollers.
            if (metadataRunnable != null && metadataHandler != null) {
                metadataHandler.removeCallbacks(metadataRunnable);
            }
            metadataHandler = new Handler();
            metadataRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        long currentMinute = new Date().getTime() / 1000 / 60;
                        long elapsedMinutes = currentMinute - lastRefreshMinute;
                        // The check runs once more than five whole minutes have passed. Example:
                        // last 100, now 106 gives 6 > 5, so it runs and sets the stamp to 106; at
                        // 105 it waits.
                        if (elapsedMinutes > 5) {
                            lastRefreshMinute = currentMinute;
                            CheckAvailabilityTask checkAvailabilityTask = new CheckAvailabilityTask(
                                    DirectoRadioActivity.this,
                                    RemoteConfig.getStringByPath(
                                            StringDecoder.decode(982454765792246036L),
                                            currentProgram
                                    )
                            );
                            checkAvailabilityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        // The now-playing fetch runs on every tick, with a URL read from
                        // currentProgram.
                        LoadNowPlayingTask loadNowPlayingTask = new LoadNowPlayingTask(
                                DirectoRadioActivity.this,
                                RemoteConfig.getStringByPath(
                                        StringDecoder.decode(982454658418063636L),
                                        currentProgram
                                )
                        );
                        loadNowPlayingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        // The poller reschedules itself only while both fields are set. Teardown
                        // nulls them, which ends the loop even when a run is already in progress.
                        if (metadataHandler != null && metadataRunnable != null) {
                            metadataHandler.postDelayed(metadataRunnable, 15000);
                        }
                    } catch (Exception ignored) {}
                }
            };

            // The first tick runs 15 s after this call.
            metadataHandler.postDelayed(metadataRunnable, 15000);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(
                        StringDecoder.decode(982397213230479636L),
                        e.getMessage()
                );
            }
        }
    }
    /**
     * Despite its name, stationId holds the URL that is fetched directly. onPostExecute updates
     * the labels and the saved text, pushes metadata and notification actions to the service, and
     * starts LoadRelatedTask when the title changes.
     */
    public static final class LoadNowPlayingTask extends AsyncTask<Void, Void, Object> {
        public final WeakReference<DirectoRadioActivity> activityRef;
        public final String stationId;

        public LoadNowPlayingTask(DirectoRadioActivity activity, String stationId) {
            activityRef = new WeakReference<>(activity);
            this.stationId = stationId;
        }

        @Override
        public final Object doInBackground(Void... params) {
            JSONObject program = RemoteConfig.fetchAuthorizedJson(stationId, true);
            return program;
        }
        @Override
        public final void onPostExecute(Object obj) {
            JSONObject program = (JSONObject) obj;
            final DirectoRadioActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            try {
                // sendNotification becomes true when the new title differs from the current label.
                // It then drives both the notification action and the related-lists reload.
                boolean sendNotification = false;
                if (program != null && RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982380780685605140L), program) != null) {
                    activity.currentShow = RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982380690491291924L), program);
                    activity.nextShow = RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982380600296978708L), program);
                    String firstText = RemoteConfig.getStringByPath(StringDecoder.decode(982380570232207636L), activity.currentShow);
                    String secondText = RemoteConfig.getStringByPath(StringDecoder.decode(982380544462403860L), activity.currentShow);
                    if (RemoteConfig.getStringByPath(StringDecoder.decode(982380510102665492L), activity.currentShow).equals(StringDecoder.decode(982380462858025236L))) {
                        activity.moreButton.setVisibility(View.GONE);
                    } else {
                        activity.moreButton.setVisibility(View.VISIBLE);
                    }
                    sendNotification = !firstText.equals(activity.titleLabel.getText().toString());
                    activity.savedTitle = firstText;
                    activity.savedSubtitle = secondText;
                    // While seeking, only the saved copies are updated; onCastStarted can later
                    // put them on the labels.
                    if (!activity.isSeeking) {
                        activity.titleLabel.setText(firstText);
                        activity.subtitleLabel.setText(secondText);
                    }
                } else if (!RemoteConfig.getStringByPath(StringDecoder.decode(982380458563057940L), activity.currentProgram).equals(StringDecoder.decode(982380295354300692L))) {
                    activity.currentShow = null;
                    activity.nextShow = null;
                    sendNotification = !RemoteConfig.getStringByPath(StringDecoder.decode(982380291059333396L), activity.currentProgram).equals(activity.titleLabel.getText().toString());
                    activity.savedTitle = RemoteConfig.getStringByPath(StringDecoder.decode(982380127850576148L), activity.currentProgram);
                    activity.savedSubtitle = StringDecoder.decode(982379964641818900L);
                    if (!activity.isSeeking) {
                        activity.titleLabel.setText(RemoteConfig.getStringByPath(StringDecoder.decode(982379960346851604L), activity.currentProgram));
                        activity.subtitleLabel.setText(StringDecoder.decode(982379797138094356L));
                    }
                    activity.moreButton.setVisibility(View.GONE);
                } else {
                    activity.currentShow = null;
                    activity.nextShow = null;
                    sendNotification = !StringDecoder.decode(982379792843127060L).equals(activity.titleLabel.getText().toString());
                    activity.savedTitle = StringDecoder.decode(982379685468944660L);
                    activity.savedSubtitle = StringDecoder.decode(982379578094762260L);
                    if (!activity.isSeeking) {
                        activity.titleLabel.setText(StringDecoder.decode(982379573799794964L));
                        activity.subtitleLabel.setText(StringDecoder.decode(982379466425612564L));
                    }
                    activity.moreButton.setVisibility(View.GONE);
                }

                String currentKey = RemoteConfig.getStringByPath(
                        StringDecoder.decode(982379462130645268L),
                        activity.currentShow
                );
                String nextKey = RemoteConfig.getStringByPath(
                        StringDecoder.decode(982379436360841492L),
                        activity.nextShow
                );

                // A next key equal to its decoded constant falls back to the current show's key.
                if (nextKey.equals(StringDecoder.decode(982379333281626388L))) {
                    nextKey = currentKey;
                }

                if (activity.mediaBrowser != null) {
                    if (!nextKey.equals(StringDecoder.decode(982379328986659092L))) {
                        // The metadata action is sent only when the key differs from
                        // lastMetadataKey, which startMetadataUpdates also sets.
                        if (!nextKey.equals(activity.lastMetadataKey)) {
                            activity.lastMetadataKey = nextKey;
                            Bundle bundle = new Bundle();
                            bundle.putString(
                                    StringDecoder.decode(982477632198129940L),
                                    RemoteConfig.getStringByPath(
                                            StringDecoder.decode(982379268857116948L),
                                            activity.currentProgram
                                    )
                            );
                            bundle.putString(
                                    StringDecoder.decode(982477576363555092L),
                                    RemoteConfig.getStringByPath(
                                            StringDecoder.decode(982379084173523220L),
                                            activity.nextShow
                                    )
                            );
                            bundle.putString(
                                    StringDecoder.decode(982477507644078356L),
                                    nextKey
                            );
                            activity.mediaBrowser.sendCustomAction(
                                    StringDecoder.decode(982477735277345044L),
                                    bundle,
                                    null
                            );
                        }
                    }
                }

                if (sendNotification) {
                    // The notification is built from the label text. While seeking the labels were
                    // not updated, so the notification is skipped.
                    if (!activity.isSeeking) {
                        Bundle bundle = new Bundle();
                        bundle.putString(
                                StringDecoder.decode(982474939253635348L),
                                RemoteConfig.getStringByPath(
                                        StringDecoder.decode(982378830770452756L),
                                        activity.currentProgram
                                ).trim()
                        );
                        if (!activity.titleLabel.getText().toString().equals(StringDecoder.decode(982378714806335764L)) && !activity.subtitleLabel.getText().toString().equals(StringDecoder.decode(982378710511368468L))) {
                            bundle.putString(StringDecoder.decode(982474913483831572L), activity.titleLabel.getText().toString().trim() +
                                    StringDecoder.decode(982378667561695508L) + activity.subtitleLabel.getText().toString().trim());
                        } else if (!activity.titleLabel.getText().toString().equals(StringDecoder.decode(982378650381826324L))) {
                            bundle.putString(
                                    StringDecoder.decode(982474913483831572L),
                                    activity.titleLabel.getText().toString().trim()
                            );
                        } else {
                            bundle.putString(
                                    StringDecoder.decode(982474913483831572L),
                                    StringDecoder.decode(982378568777447700L)
                            );
                        }

                        activity.mediaBrowser.sendCustomAction(
                                StringDecoder.decode(982475025152981268L),
                                bundle,
                                null
                        );
                    }

                    // Runs whenever the title changed, even while seeking, and passes a program
                    // field as the related task's stationId.
                    String historyMode = RemoteConfig.getStringByPath(
                            StringDecoder.decode(982378478583134484L),
                            activity.currentProgram
                    );
                    LoadRelatedTask task = new LoadRelatedTask(
                            activity,
                            historyMode
                    );
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e(
                            StringDecoder.decode(982378341144181012L),
                            e.getMessage()
                    );
                }
            }
        }
    }
    /**
     * Runs from the metadata poller. When playback has become disabled, it stops the refresh
     * poller and swaps the player for the no-rights image; an enabled result changes nothing.
     */
    public static final class CheckAvailabilityTask extends AsyncTask<Void, Void, Object> {
        public final WeakReference<DirectoRadioActivity> activityRef;
        public final String streamUrl;

        public CheckAvailabilityTask(DirectoRadioActivity activity, String streamUrl) {
            activityRef = new WeakReference<>(activity);
            this.streamUrl = streamUrl;
        }

        @Override
        public final Object doInBackground(Void... params) {
            PlaybackFlags playbackFlags = RemoteConfig.checkAdStatus(streamUrl);
            return playbackFlags;
        }
        @Override
        public final void onPostExecute(Object obj) {
            PlaybackFlags playbackFlagsObj = (PlaybackFlags) obj;
            final DirectoRadioActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            try {
                if (!playbackFlagsObj.enabled) {
                    if (activity.refreshRunnable != null && activity.refreshHandler != null) {
                        activity.refreshHandler.removeCallbacks(activity.refreshRunnable);
                        activity.refreshHandler = null;
                        activity.refreshRunnable = null;
                    }
                    activity.playerContainer.setVisibility(View.GONE);
                    activity.noRightsImage.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide.with(activity.getApplicationContext())
                            .load(playbackFlagsObj.title)
                            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                            .into(activity.noRightsImage);
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e(
                            StringDecoder.decode(982387841611839764L),
                            e.getMessage()
                    );
                }
            }
        }
    }
    /**
     * Decides what the velcro cast button does. doInBackground returns 0 when playback is
     * disabled, 1 on an exception and 2 when enabled.
     */
    public static final class CheckLocationTask extends AsyncTask<Void, Void, Object> {
        public String stationId = StringDecoder.decode(982395727171795220L);
        public String streamUrl = StringDecoder.decode(982395722876827924L);
        public final WeakReference<DirectoRadioActivity> activityRef;

        public CheckLocationTask(DirectoRadioActivity activity, String stationId, String streamUrl) {
            activityRef = new WeakReference<>(activity);
            this.stationId = stationId;
            this.streamUrl = streamUrl;
        }

        @Override
        public final Object doInBackground(Void... params) {
            try {
                PlaybackFlags flags = RemoteConfig.checkAdStatus(streamUrl);
                if (!flags.enabled) {
                    return 0;
                } else {
                    return 2;
                }
            } catch (Exception e) {
                return 1;
            }
        }
        @Override
        public final void onPostExecute(Object obj) {
            // status is an Integer; each comparison below unboxes it.
            Integer status = (Integer) obj;
            final DirectoRadioActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            try {
                // Status 0 shows the location toast and status 1 the generic toast; either then
                // offers the device dialog when a cast is connected or connecting.
                if (status == 0) {
                    DetailPanel.showToast(activity.getApplicationContext(), activity.getString(R.string.rtp_erro_localizacao));
                    if (activity.castContext.getCastState() == CastState.CONNECTED || activity.castContext.getCastState() == CastState.CONNECTING) {
                        activity.showCastDeviceDialog();
                    }
                } else if (status == 1) {
                    DetailPanel.showToast(activity.getApplicationContext(), activity.getString(R.string.erro_nao_esperado));
                    if(activity.castContext.getCastState() == CastState.CONNECTED || activity.castContext.getCastState() == CastState.CONNECTING) {
                        activity.showCastDeviceDialog();
                    }
                } else {
                    // While connected, the device dialog appears if the session's previousMode is
                    // this station or a connection is still in progress; otherwise the choice
                    // dialog appears. Any other state leaves the click without effect.
                    if (activity.castContext.getCastState() == CastState.CONNECTED || activity.castContext.getCastState() == CastState.CONNECTING) {
                        if (App.session.previousMode.equals(stationId) || activity.castContext.getCastState() == CastState.CONNECTING) {
                            activity.showCastDeviceDialog();
                        } else {
                            activity.showCastChoiceDialog();
                        }
                    } else if (activity.castContext.getCastState() == CastState.NOT_CONNECTED) {
                        // With no cast connected, the request is stored first and the cast button
                        // is then clicked, so the request is already set before a device is
                        // picked.
                        App.session.setRequest(
                                stationId,
                                StringDecoder.decode(982395718581860628L),
                                StringDecoder.decode(982395714286893332L),
                                0,
                                0L
                        );
                        activity.castButton.performClick();
                    }
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * Returns STATE_NONE whenever there is no browser, it is not connected, there is no controller
     * or the controller has no state. The live and slider handlers treat STATE_NONE as "nothing to
     * control".
     */
    public final int getPlaybackState() {
        if (mediaBrowser == null || !mediaBrowser.isConnected() || mediaController == null || mediaController.getPlaybackState() == null) {
            return PlaybackStateCompat.STATE_NONE;
        }
        return mediaController.getPlaybackState().getState();
    }

    /**
     * Logs a page view of a decoded prefix, the trimmed program name and a decoded suffix, with
     * different constants for playing and stopped. Failures are ignored.
     */
    public final void trackPlayState(boolean playing) {
        try {
            String programName = RemoteConfig.getStringByPath(
                    StringDecoder.decode(982400391506278676L),
                    currentProgram
            ).trim();
            if (playing) {
                AnalyticsReporter.trackPageView(getApplicationContext(), StringDecoder.decode(982400275542161684L) + programName + StringDecoder.decode(982400215412619540L));
            } else {
                AnalyticsReporter.trackPageView(getApplicationContext(), StringDecoder.decode(982400189642815764L) + programName + StringDecoder.decode(982400129513273620L));
            }
        } catch (Exception ignored) {}
    }

    /**
     * Switches to the tapped station. resetScreen has just set mediaBrowser to null, so without
     * cast a new browser is built, and its onConnected loads the program; with cast the program
     * loads straight away.
     */
    @Override
    public final void onChannelClick(String groupId, String historyMode) {
        resetScreen();
        // The historyMode argument becomes the new stationId, which loadProgram and
        // onSaveInstanceState then use.
        stationId = historyMode;
        if (App.session.isCastAvailable()) {
            loadProgram();
        } else if (mediaBrowser == null) {
            browserCallback = new BrowserConnectionCallback();
            mediaBrowser = new MediaBrowserCompat(
                    DirectoRadioActivity.this,
                    new ComponentName(DirectoRadioActivity.this, AndroidAutoBrowserService.class),
                    browserCallback, null);
            mediaBrowser.connect();
        }
    }

}
