/*
 * Plays one media URL full-screen with ExoPlayer: initPlayer builds the player from the intent
 * extras or the saved instance state, and onPause, onDestroy or a playback error tear it down so
 * that onResume can rebuild it at the saved position. Track-selector parameters survive these
 * rebuilds through savedState, and the settings button turns the current video tracks into a
 * quality dialog. The pip button enters picture-in-picture, where a receiver turns the window's
 * single play or pause action into setPlayWhenReady calls and refreshes that action through
 * buildPipParams. A receiver on the application context closes the activity when the finish
 * broadcast arrives.
 */
package pt.rtp.palco;

import static strings.StringDecoder.decode;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.home.MultiOptionsAdapter;

import app.ui.DirectoTvQualityListener;
import app.ui.ParentalControlBaseActivity;

import ads.NavItem;
import ads.PlaybackState;
import ads.RemoteConfig;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity extends ParentalControlBaseActivity {
    /**
     * Guards against registering finishReceiver twice; onDestroy clears it again after
     * unregistering.
     */
    public boolean receiverRegistered = false;
    /**
     * Registered on the application context in onCreate for RemoteConfig.finishAction. Once
     * picture-in-picture has set finishWhenClosed it removes the whole task, otherwise it only
     * finishes; any exception is swallowed.
     */
    public final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                if (finishWhenClosed)
                    finishAndRemoveTask();
                else
                    finish();
            } catch (Exception e) { /* no need to crash */ }
        }
    };

    @Override
    public final void onBackPressed() {
        // Back does nothing while isSpinnerVisible reports true. After picture-in-picture,
        // finishWhenClosed makes back remove the task instead of the default back handling.
        if (isSpinnerVisible()) return;
        if (finishWhenClosed)
            finishAndRemoveTask();
        else
            super.onBackPressed();
    }

    @Override
    public final void onNetworkRestored() { }

    /**
     * Set first in onDestroy; initPlayer checks it so a late call only hides the view and never
     * builds a player.
     */
    public boolean destroyed = false;
    public RelativeLayout rootLayout = null;
    public PlayerView playerView = null;
    /**
     * Null between a release (onPause, onDestroy, onPlayerError) and the next initPlayer, so
     * callers test it before use.
     */
    public ExoPlayer player;
    /**
     * Rebuilt in onSettingsClicked with one entry per video track, reusing PlaybackState fields as
     * indices: position holds the renderer index, duration the track group index, volume the track
     * index, and playing whether an override selects that track.
     */
    public final ArrayList<PlaybackState> trackOptions = new ArrayList<>();
    public ImageButton fullscreenButton = null;
    public TextView durationText = null;
    public ImageButton backButton = null;
    public ImageButton shareButton = null;
    public ImageButton settingsButton = null;
    public ImageButton captionsButton = null;
    public ImageButton pipButton = null;
    public ImageButton previousButton = null;
    public ImageButton nextButton = null;
    public ImageButton menuBackButton = null;
    /**
     * Created once in onCreate and shared by the media source factory and by
     * RemoteConfig.createDrmManager in initPlayer.
     */
    public DefaultHttpDataSource.Factory dataSourceFactory;
    /**
     * -1 means no flags were saved; it is set only on the landscape paths, so portrait restores
     * flags only after a landscape pass stored them.
     */
    public int savedUiVisibility = -1;
    public DrmSessionManager drmSessionManager;
    /**
     * Written from the player in onPause, consumed by initPlayer as a seek target when above zero,
     * then reset to 0.
     */
    public long playbackPosition = 0L;
    /**
     * These defaults are replaced in onCreate from the saved bundle or the intent extras.
     */
    public String mediaUrl = decode(982419328017086740L);
    public String mediaTitle = decode(982419323722119444L);
    public String mediaSubtitle = decode(982419319427152148L);
    public String mediaId = decode(982419315132184852L);
    /**
     * Track selector of the current player; initPlayer creates a new one each time, and it is
     * nulled together with the player.
     */
    public DefaultTrackSelector controller;
    /**
     * Track-selector parameters carried across player rebuilds and activity recreation: copied
     * from controller in onPause and onSaveInstanceState, restored in onCreate, applied in
     * initPlayer.
     */
    public DefaultTrackSelector.Parameters savedState;

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape first stores the current flags and then goes immersive full screen; any other
        // orientation puts the stored flags back.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            View decorView = getWindow().getDecorView();
            savedUiVisibility = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
            // Forces the root to lay out again for the new window size.
            RelativeLayout root = findViewById(R.id.root);
            root.requestLayout();
        }
        else {
            RelativeLayout root = findViewById(R.id.root);
            root.requestLayout();

            View decorView = getWindow().getDecorView();
            if (savedUiVisibility != -1)
                decorView.setSystemUiVisibility(savedUiVisibility);
        }
    }

    static {
        decode(982417103224027412L);
        decode(982417043094485268L);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // initPlayer runs last because it needs dataSourceFactory, savedState and mediaUrl, all of
        // which are set up above it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        initViews();

        App.finishActivities();
        rootLayout = findViewById(R.id.root);
        RelativeLayout mainContent = findViewById(R.id.main_content);
        ConstraintLayout playerContainer = findViewById(R.id.player_container);
        playerView = findViewById(R.id.player);
        menuBackButton = findViewById(R.id.menu_back);
        RelativeLayout playerConstraintLayout = findViewById(R.id.player_contraint_layout);
        fullscreenButton = playerView.findViewById(R.id.exo_fullscreen_icon);
        previousButton = playerView.findViewById(R.id.exo_previous_icon);
        nextButton = playerView.findViewById(R.id.exo_next_icon);
        backButton = playerView.findViewById(R.id.exo_back_button);
        durationText = playerView.findViewById(R.id.exo_duration);
        pipButton = playerView.findViewById(R.id.exo_pip_button);
        shareButton = playerView.findViewById(R.id.exo_share_button);
        settingsButton = playerView.findViewById(R.id.exo_settings_button);
        captionsButton = playerView.findViewById(R.id.exo_cc);

        // Only one MediaItem is ever played, so share and back are hidden and previous and next
        // are disabled and dimmed to half opacity.
        shareButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.GONE);
        previousButton.setEnabled(false);
        nextButton.setEnabled(false);
        previousButton.setAlpha(0.5f);
        nextButton.setAlpha(0.5f);

        // The field starts null, so the factory is built on the first onCreate. Cross-protocol
        // redirects are allowed so an http to https hop, or the reverse, does not fail the load.
        if (dataSourceFactory == null) {
            DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory();
            factory.setAllowCrossProtocolRedirects(true);
            factory.setUserAgent(Util.getUserAgent(this.getApplicationContext(), this.getApplication().getString(R.string.app_name)));
            this.dataSourceFactory = factory;
        }

        // Removing START_OF and aligning to the parent end pins the duration text, and the
        // captions button below, to the right edge instead of to the left of a sibling.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)durationText.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.START_OF);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        durationText.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams)captionsButton.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.START_OF);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        captionsButton.setLayoutParams(layoutParams);

        captionsButton.setVisibility(View.GONE);
        fullscreenButton.setVisibility(View.GONE);
        trackOptions.clear();

        RelativeLayout.LayoutParams pinLayoutParams;
        // Zero margins let the duration text sit flush against that edge; requestLayout applies
        // the changed params.
        pinLayoutParams = (RelativeLayout.LayoutParams)durationText.getLayoutParams();
        pinLayoutParams.setMargins(0, 0, 0, 0);
        durationText.setLayoutParams(pinLayoutParams);
        playerView.requestLayout();

        RelativeLayout.LayoutParams menuBackLayoutParams = (RelativeLayout.LayoutParams)menuBackButton.getLayoutParams();
        // The top margin equals the status bar height, so the menu back button is not drawn under
        // the status bar.
        menuBackLayoutParams.setMargins(0, RemoteConfig.getStatusBarHeight(getApplicationContext()), 0, 0);
        menuBackButton.setLayoutParams(menuBackLayoutParams);
        menuBackButton.setOnClickListener(this::onMenuBackClicked);

        try {
            // The saved-state keys are the same decode arguments that onSaveInstanceState writes;
            // the intent extras use other keys. An exception, such as missing extras, is swallowed
            // and leaves each field as it was last assigned before the failure.
            if (savedInstanceState != null) {
                savedState = DefaultTrackSelector.Parameters.CREATOR.fromBundle(savedInstanceState.getBundle(decode(982418696656894228L)));
                mediaUrl = savedInstanceState.getString(decode(982418864160618772L));
                mediaTitle = savedInstanceState.getString(decode(982418821210945812L));
                mediaSubtitle = savedInstanceState.getString(decode(982418786851207444L));
                mediaId = savedInstanceState.getString(decode(982418739606567188L));
            }
            else {
                Bundle extras = getIntent().getExtras();
                mediaUrl = extras.getString(decode(982419031664343316L));
                mediaTitle = extras.getString(decode(982418988714670356L));
                mediaSubtitle = extras.getString(decode(982418954354931988L));
                mediaId = extras.getString(decode(982418907110291732L));
                // With no saved state the selector starts from default parameters built for this
                // context.
                savedState = new DefaultTrackSelector.ParametersBuilder(this).build();
            }
        }
        catch (Exception e) { /* no need to crash */ }

        // The button is shown only when isPipSupported passes all of its checks.
        if (this.isPipSupported())
            pipButton.setVisibility(View.VISIBLE);
        else
            pipButton.setVisibility(View.GONE);

        pipButton.setOnClickListener(this::onPipClicked);

        // The menu back button mirrors the player controls: visible while they show, invisible
        // once they hide.
        playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public final void onVisibilityChange(int visibility) {
                if (visibility != View.GONE && visibility != View.INVISIBLE)
                    menuBackButton.setVisibility(View.VISIBLE);
                else
                    menuBackButton.setVisibility(View.INVISIBLE);
            }
        });

        settingsButton.setOnClickListener(this::onSettingsClicked);

        // onConfigurationChanged fires only on a change, so starting in landscape applies the same
        // immersive flags here and saves the previous ones.
        RemoteConfig.hideSystemUi(this);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            View decorView = getWindow().getDecorView();
            savedUiVisibility = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }


        try {
            // Registered on the application context, so onDestroy has to unregister it explicitly
            // from that same context.
            if (!this.receiverRegistered) {
                IntentFilter finishFilter = new IntentFilter();
                finishFilter.addAction(RemoteConfig.finishAction);
                this.getApplicationContext().registerReceiver(finishReceiver, finishFilter);
                this.receiverRegistered = true;
            }
        }
        catch (Exception e) { /* no need to crash */ }

        initPlayer();

        // Also run in onResume. From API 23 the light-status-bar flag is cleared; older versions
        // instead get a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            // Clear the light status bar flag so the status bar icons are drawn light.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
        else {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void onMenuBackClicked(View view) {
        finish();
    }

    private void onPipClicked(View view) {
        // Picture-in-picture needs support, no cast reported by App.session, and a live player.
        // inPictureInPicture is set before entering so that onPause, which runs during the
        // transition, returns early and keeps the player alive. The root stays hidden until
        // onPictureInPictureModeChanged shows it again.
        if (this.isPipSupported() && !App.session.isCastAvailable() && this.player != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                inPictureInPicture = true;
                rootLayout.setVisibility(View.INVISIBLE);
                // The window's action is built to match whether the player is playing right now.
                this.enterPictureInPictureMode(this.buildPipParams(this.player.isPlaying()));
            }
        }
    }

    private void onSettingsClicked(View view) {
        // The list is cleared and then refilled from the current mapped track info, looking at
        // video renderers only. If controller is null the exception is caught and logged when it
        // has a message, and the list stays empty.
        trackOptions.clear();
        try {
            DefaultTrackSelector.Parameters state = controller.getParameters();
            MappingTrackSelector.MappedTrackInfo trackInfo = controller.getCurrentMappedTrackInfo();

            if (trackInfo != null) {
                for (int i = 0; i < trackInfo.getRendererCount(); i++) {
                    if (trackInfo.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                        TrackGroupArray trackGroups = trackInfo.getTrackGroups(i);
                        for (int g = 0; g < trackGroups.length; g++) {
                            TrackGroup trackGroup = trackGroups.get(g);
                            // Tracks named in this group's override count as selected; with no
                            // override none do, and the dialog then falls back to its first entry.
                            TrackSelectionOverride override = state.overrides.get(trackGroup);
                            List<Integer> selection = new ArrayList<>();
                            if (override != null)
                                selection = override.trackIndices;

                            for (int j = 0; j < trackGroup.length; j++) {
                                Format format = trackGroup.getFormat(j);
                                PlaybackState option = new PlaybackState();
                                // The label is the bitrate in kbps plus a decoded suffix; integer
                                // division turns 2,500,000 into 2500.
                                option.title = format.bitrate / 1000 + decode(982417369511999764L);
                                option.position = i;
                                option.duration = g;
                                option.volume = j;
                                option.playing = selection.contains(j);
                                trackOptions.add(option);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            if (e.getMessage() != null) Log.e(decode(982417343742195988L), e.getMessage());
        }

        ArrayList<NavItem> items = new ArrayList<>();
        // With zero or one track the dialog shows a single selected entry. Otherwise it lists a
        // first entry followed by one entry per track. The first entry is selected only when no
        // track is overridden: for three tracks with no override, items[0] is selected.
        if (trackOptions.size() <= 1) {
            items.add(new NavItem(decode(982417279317686548L), true));
        }
        else {
            items.add(new NavItem(decode(982417257842850068L), false));

            boolean autoSelected = true;
            for (int i = 0; i < trackOptions.size(); i++) {
                PlaybackState option = trackOptions.get(i);
                items.add(new NavItem(option.title, option.playing));
                if (option.playing) autoSelected = false;
            }
            if (autoSelected) items.get(0).selected = true;
        }

        MultiOptionsAdapter adapter = new MultiOptionsAdapter(this, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        // DirectoTvQualityListener receives this activity and handles taps on the quality entries.
        builder.setAdapter(adapter, new DirectoTvQualityListener(this))
                .setNegativeButton(decode(982417236368013588L), new CancelListener())
                .setTitle(null)
                .setCancelable(true);

        AlertDialog alert11 = builder.show();
        // The title view is looked up by identifier name, type and package; it is styled only if
        // the lookup finds it.
        TextView textView = alert11.findViewById(getResources().getIdentifier(decode(982417197713307924L), decode(982417150468667668L), decode(982417137583765780L)));
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.alert_title_color));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }

        alert11.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.rtp));
    }

    /**
     * Requires API 26 or higher, the picture-in-picture system feature, and the picture-in-picture
     * app-op allowed for this uid and package. From API 29 the check uses unsafeCheckOpNoThrow,
     * because checkOpNoThrow is deprecated there.
     */
    public final boolean isPipSupported() {
        AppOpsManager appOpsManager = (AppOpsManager)this.getSystemService(Context.APP_OPS_SERVICE);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), this.getPackageName()) == AppOpsManager.MODE_ALLOWED
                    : appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), this.getPackageName()) == AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Builds a single RemoteAction whose broadcast carries an int event extra. While playing, it
     * shows a pause icon and sends 2, which the receiver treats as pause; while paused, it shows a
     * play icon and sends 1, which the receiver treats as resume. The request code equals the
     * event so the two PendingIntents stay distinct, since extras do not distinguish them. API 31
     * and up require a mutability flag, hence FLAG_IMMUTABLE there. Returns null below API 26.
     */
    public final PictureInPictureParams buildPipParams(boolean playing) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ArrayList<RemoteAction> actionList = new ArrayList<>();
            if (playing) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Intent playIntent = (new Intent(decode(982418116836309268L)))
                        .putExtra(decode(982386557416618260L), 2);
                    PendingIntent pendingPlayIntent = PendingIntent.getBroadcast(this, 2, playIntent, PendingIntent.FLAG_IMMUTABLE);
                    Icon playIcon = Icon.createWithResource(this, R.drawable.ic_pause_24dp);
                    RemoteAction playAction = new RemoteAction(playIcon, decode(982417940742650132L), decode(982417910677879060L), pendingPlayIntent);
                    actionList.add(playAction);
                }
                else {
                    Intent playIntent = (new Intent(decode(982418116836309268L)))
                        .putExtra(decode(982386557416618260L), 2);
                    PendingIntent pendingPlayIntent = PendingIntent.getBroadcast(this, 2, playIntent, 0);
                    Icon playIcon = Icon.createWithResource(this, R.drawable.ic_pause_24dp);
                    RemoteAction playAction = new RemoteAction(playIcon, decode(982417764648990996L), decode(982417734584219924L), pendingPlayIntent);
                    actionList.add(playAction);
                }
            }
            else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Intent pauseIntent = (new Intent(decode(982418116836309268L)))
                        .putExtra(decode(982386557416618260L), 1);
                    PendingIntent pendingPauseIntent = PendingIntent.getBroadcast(this, 1, pauseIntent, PendingIntent.FLAG_IMMUTABLE);
                    Icon pauseIcon = Icon.createWithResource(this, R.drawable.ic_play_arrow_24dp);
                    RemoteAction pauseAction = new RemoteAction(pauseIcon, decode(982417588555331860L), decode(982417562785528084L), pendingPauseIntent);
                    actionList.add(pauseAction);
                }
                else {
                    Intent pauseIntent = (new Intent(decode(982418116836309268L)))
                        .putExtra(decode(982386557416618260L), 1);
                    PendingIntent pendingPauseIntent = PendingIntent.getBroadcast(this, 1, pauseIntent, 0);
                    Icon pauseIcon = Icon.createWithResource(this, R.drawable.ic_play_arrow_24dp);
                    RemoteAction pauseAction = new RemoteAction(pauseIcon, decode(982417421051607316L), decode(982417395281803540L), pendingPauseIntent);
                    actionList.add(pauseAction);
                }
            }

            PictureInPictureParams.Builder pipBuilder = new PictureInPictureParams.Builder();
            pipBuilder.setActions(actionList);
            return pipBuilder.build();
        }
        else {
            return null;
        }
    }

    /**
     * True from the pip click until the window leaves picture-in-picture; onPause and onResume
     * return early while it is set so the player keeps running.
     */
    public boolean inPictureInPicture = false;
    /**
     * Non-null only while in picture-in-picture; unregistered on exit or in onDestroy.
     */
    public BroadcastReceiver pipActionReceiver;

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        if (isInPictureInPictureMode) {
            // Resets stoppedInBackground so only an onStop after entering counts for the exit
            // check. finishWhenClosed makes later closes remove the task. The controls are hidden
            // and disabled because the small window uses the RemoteAction instead.
            this.stoppedInBackground = false;
            this.inPictureInPicture = true;
            this.finishWhenClosed = true;
            rootLayout.setVisibility(View.VISIBLE);
            App.videoPlayerActivity = this;
            this.inPictureInPicture = true;
            playerView.hideController();
            playerView.setUseController(false);

            pipActionReceiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    // Event 1 resumes and swaps in the pause action, event 2 pauses and swaps in
                    // the play action, so the icon always offers the opposite of the new state.
                    // Other actions and events are ignored.
                    if (intent != null && decode(982418116836309268L).equals(intent.getAction())) {
                        int eventCode = intent.getIntExtra(decode(982386557416618260L), 0);

                        if (eventCode == 1 && player != null) {
                            player.setPlayWhenReady(true);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                setPictureInPictureParams(buildPipParams(true));
                        }
                        else if (eventCode == 2 && player != null) {
                            // pause
                            player.setPlayWhenReady(false);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                setPictureInPictureParams(buildPipParams(false));
                        }
                    }
                }
            };

            BroadcastReceiver receiver = pipActionReceiver;
            IntentFilter filter = new IntentFilter(decode(982418116836309268L));
            // Registered on the activity context, unlike finishReceiver.
            this.registerReceiver(receiver, filter);
        }
        else {
            // Leaving picture-in-picture drops the receiver and the App reference, and restores
            // the controls only if a player still exists.
            this.inPictureInPicture = false;
            this.unregisterReceiver(pipActionReceiver);
            pipActionReceiver = null;
            App.videoPlayerActivity = null;

            if (player != null) {
                playerView.showController();
                playerView.setUseController(true);
            }

            // Close the task shortly after leaving picture-in-picture if the activity has been stopped.
            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // The check runs in the delayed callback, so an onStop that arrives just after
                    // the mode change is still seen. If no onStop arrived since entering, the flag
                    // stays false and the activity stays open.
                    if (stoppedInBackground) finishAndRemoveTask();
                }
            }, 300);
        }

        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }

    /**
     * Set only when entering picture-in-picture and never cleared here; it makes back and the
     * finish broadcast remove the task.
     */
    public boolean finishWhenClosed = false;

    @Override
    public final void onDestroy() {
        // Marked before the teardown so that initPlayer cannot build a new player from here on.
        destroyed = true;

        try {
            // Swallows the exception thrown when the receiver is not registered.
            getApplicationContext().unregisterReceiver(finishReceiver);
            this.receiverRegistered = false;
        }
        catch (Exception e) { /* no need to crash */ }

        try {
            App.videoPlayerActivity = null;
            if (pipActionReceiver != null) {
                this.unregisterReceiver(pipActionReceiver);
                pipActionReceiver = null;
            }
            
            // Same release sequence as onPause, without saving the position. The DRM manager is
            // released after the player that used it.
            if (this.player != null) {
                this.player.removeListener(this.playerListener);
                this.player.stop();
                this.player.release();
                this.player = null;
                this.playerView.setPlayer(null);
                this.controller = null;

                DrmSessionManager manager = this.drmSessionManager;
                if (manager != null) manager.release();
                this.drmSessionManager = null;
            }

            // Detaches the view again, covering the case where the player was already null.
            this.playerView.setPlayer(null);
        }
        catch (Exception e) { /* no need to crash */ }
    
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();

        // In picture-in-picture the player is kept so the video keeps playing in the small window.
        if (inPictureInPicture)
            return;

        // Parameters are captured before controller is nulled below, so the next initPlayer
        // reapplies the user's track choice.
        if (this.playerView != null && controller != null)
            savedState = controller.getParameters();

        // A GLSurfaceView must be paused and resumed with the activity; onResume makes the
        // matching call.
        if (this.playerView != null && (playerView.getVideoSurfaceView() instanceof GLSurfaceView))
            ((GLSurfaceView)playerView.getVideoSurfaceView()).onPause();

        if (this.player != null) {
            // The position is read before release. If an error already released the player, the
            // else branch sets 0: a failure at 40 s leaves player null, onPause stores 0, and
            // onResume restarts from the beginning.
            playbackPosition = this.player.getCurrentPosition();
            this.player.removeListener(this.playerListener);
            this.player.stop();
            this.player.release();
            this.player = null;
            this.playerView.setPlayer(null);
            this.controller = null;

            // drmSessionManager may be null when no DRM manager was created, so it is only
            // released when present.
            DrmSessionManager manager = this.drmSessionManager;
            if (manager != null) manager.release();
            this.drmSessionManager = null;
        }
        else {
            playbackPosition = 0;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            // Clear the light status bar flag so the status bar icons are drawn light.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
        else {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // The status bar flags are applied even in picture-in-picture, but the player rebuild is
        // skipped.
        if (inPictureInPicture)
            return;

        // A player is rebuilt only when one was released by onPause or onPlayerError.
        if (this.playerView != null)
            if (this.player == null)
                initPlayer();

        if (playerView != null && (playerView.getVideoSurfaceView() instanceof GLSurfaceView))
            ((GLSurfaceView)playerView.getVideoSurfaceView()).onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read back in onCreate.
        outState.putString(decode(982418864160618772L), mediaUrl);
        outState.putString(decode(982418821210945812L), mediaTitle);
        outState.putString(decode(982418786851207444L), mediaSubtitle);
        outState.putString(decode(982418739606567188L), mediaId);
        // Refreshes savedState from the live controller; without one, the value stored by the last
        // onPause is saved.
        if (controller != null) savedState = controller.getParameters();
        outState.putBundle(decode(982418696656894228L), savedState.toBundle());
    }

    public boolean stoppedInBackground = false;

    @Override
    public final void onStop() {
        Log.e(decode(982418584987744532L), decode(982418563512908052L));
        // Read by the delayed check after leaving picture-in-picture, and reset on entering it.
        stoppedInBackground = true;
        super.onStop();
    }

    public final void initPlayer() {
        // The view stays invisible until the listener sees STATE_READY. The DRM manager is created
        // once and reused across rebuilds; RemoteConfig may return null, so the provider is only
        // set when a manager exists. Seek back and forward move by 15 s.
        if (!destroyed) {
            playerView.setVisibility(View.INVISIBLE);
            AdaptiveTrackSelection.Factory options = new AdaptiveTrackSelection.Factory();
            controller = new DefaultTrackSelector(this, options);
            controller.setParameters(savedState);

            if (drmSessionManager == null)
                drmSessionManager = RemoteConfig.createDrmManager(dataSourceFactory);

            DefaultMediaSourceFactory factory = new DefaultMediaSourceFactory(dataSourceFactory);
            if (drmSessionManager != null)
                factory.setDrmSessionManagerProvider(mediaItem -> drmSessionManager);

            ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this).setMediaSourceFactory(factory);
            playerBuilder.setTrackSelector(controller);
            playerBuilder.setSeekBackIncrementMs(15000);
            playerBuilder.setSeekForwardIncrementMs(15000);

            player = playerBuilder.build();
            playerView.setPlayer(player);
            player.addListener(playerListener);
            player.setMediaItem(new MediaItem.Builder().setUri(mediaUrl != null ? Uri.parse(mediaUrl) : null).build());
            player.setPlayWhenReady(true);
            // The seek is queued before prepare: a stored 125000 resumes at 125 s, then the field
            // is cleared so a later rebuild does not reuse it.
            if (playbackPosition > 0) player.seekTo(playbackPosition);
            player.prepare();
            playbackPosition = 0;
        }
        else {
            // After onDestroy the view is hidden and no player is built.
            playerView.setVisibility(View.GONE);
        }
    
        // Runs on both branches, so the spinner always hides once setup ends.
        hideSpinner();
    }

    public final Player.Listener playerListener = new Player.Listener() {
        @Override
        public final void onPlayerError(PlaybackException error) {
            // On an error everything is released as in onPause, and no retry happens here; player
            // stays null until onResume calls initPlayer.
            if (player != null) {
                player.stop();
                player.release();
                player = null;
                playerView.setPlayer(null);
                controller = null;
                if (drmSessionManager != null) drmSessionManager.release();
                drmSessionManager = null;
            }
        }

        @Override
        public final void onPlaybackStateChanged(int state) {
            // Shows the view that initPlayer hid, once the first frame can be rendered.
            if (state == Player.STATE_READY) playerView.setVisibility(View.VISIBLE);
        }
    };
}
