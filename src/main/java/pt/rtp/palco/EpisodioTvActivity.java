/*
 * Runs the TV episode page. It loads the programme, the episode, the episode list and two optional
 * carousels in background tasks, shows them, and plays the episode in an ExoPlayer with DRM, IMA
 * ads and Conviva reporting. The first load goes loadData → LoadEpisodeDataTask →
 * populateEpisodeRows and showEpisode → resolveStream → LoadStreamTask → startPlayback. Switching
 * to another episode goes prepareEpisodeChange → loadEpisode → LoadEpisodeDetailsTask →
 * showEpisode. Every teardown path calls saveProgress, reportPlaybackEnded and releasePlayer in
 * that order, because progress is read from the live player and releasing it clears that
 * reference.
 */
package pt.rtp.palco;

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
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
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
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.AnalyticsReporter;
import ads.DetailPanel;
import ads.NavItem;
import ads.PlaybackFlags;
import ads.PlaybackState;
import ads.PrefsStore;
import ads.RemoteConfig;
import ads.ServerConfig;
import ads.TrackingState;
import app.home.EmbaixadorAdapter;
import app.home.MultiOptionsAdapter;
import app.ui.EpisodioTvItemClickListener;
import app.ui.EpisodioTvQualityListener;
import app.ui.IgnoreDialogClickListener;
import app.ui.ItemSpacingDecoration;
import app.ui.ParentalControlBaseActivity;
import strings.StringDecoder;

/**
 * TV episode screen. The episode page (load, episode list, favourite, share, info sheet, the two
 * related carousels, parental gate and saved progress) follows EpisodioRadioActivity; the video
 * player (ExoPlayer with DRM, IMA ads, Conviva, quality dialog and picture-in-picture) follows
 * DirectoTvActivity. Started with the programme id, the episode id, optional category and palette
 * ids and the reportSelection/trackStart/requiresParentalCheck flags.
 */
public class EpisodioTvActivity extends ParentalControlBaseActivity implements EmbaixadorAdapter.EmbaixadorClickListener {

    public FirebaseAnalytics mFirebaseAnalytics;

    /* Ids and flags, read from the saved state or the intent as on the radio episode screen. */
    public String mId = StringDecoder.decode(982406786712582420L);
    public String mChannelId = StringDecoder.decode(982406782417615124L);
    public String mCategoryId = StringDecoder.decode(982406778122647828L);
    public String mCategoryName = StringDecoder.decode(982406773827680532L);
    public String mPaletteId = StringDecoder.decode(982406769532713236L);
    public String mPaletteName = StringDecoder.decode(982406765237745940L);
    /**
     * Set only from the intent, and cleared after the first showEpisode, so the selection event is
     * logged at most once per screen. A screen restored from saved state never logs it.
     */
    public boolean reportSelection = false;
    /**
     * Decides which of two Firebase events showEpisode logs. It is kept in the saved state, so a
     * recreated screen logs the same event.
     */
    public boolean trackStart = false;
    /**
     * Defaults to true, so the parental gate in LoadEpisodeDataTask applies unless the caller
     * passes false.
     */
    public boolean requiresParentalCheck = true;

    /* Data: the programme, the current episode and the programme's episode list. */
    public JSONObject programData = null;
    /**
     * The current episode's JSON. It stays null until the first successful load, and the play,
     * favourite, share and info buttons do nothing while it is null.
     */
    public JSONObject itemObj = null;
    /**
     * Kept in response order. populateEpisodeRows builds row i from entry i, and loadEpisode
     * relies on that match to highlight rows by index.
     */
    public ArrayList<JSONObject> relatedEpisodes = new ArrayList<>();
    /**
     * True once the current episode's data is shown. Cleared while another episode loads, so
     * progress is not saved against the wrong episode and the play button waits.
     */
    public boolean episodeLoaded = false;

    /* Views */
    public RelativeLayout rootLayout = null;
    public RelativeLayout mainContent = null;
    public NestedScrollView scrollView = null;
    public RelativeLayout menuContainer = null;
    public ImageButton menuBackButton = null;
    public RelativeLayout playerContainer = null;
    public PlayerView playerView = null;
    public ImageView playerImage = null;
    public ImageButton playButton = null;
    public ImageButton pipButton = null;
    public ImageButton settingsButton = null;
    public TextView tvProgramTitle = null;
    public TextView tvSelectionTitle = null;
    public TextView tvEpisodeTitle = null;
    public TextView tvEpisodeDate = null;
    public Button btnFavorite = null;
    public Button btnShare = null;
    public ImageButton btnMoreNfo = null;
    public LinearLayout episodeRows = null;
    public TextView tvEmbaixadorTitle = null;
    public TextView tvPalcoTitle = null;
    public RecyclerView rvEmbaixador = null;
    public RecyclerView rvPalco = null;

    /* Player, as on the live TV screen. */
    public ExoPlayer player;
    public DefaultTrackSelector trackSelector;
    public DefaultTrackSelector.Parameters trackSelectionParameters;
    /** Row n+1 of the quality dialog is entry n here; row 0 is the default choice. */
    public final ArrayList<PlaybackState> qualityOptions = new ArrayList<>();
    public DefaultDrmSessionManager drmSessionManager;
    public DefaultHttpDataSource.Factory dataSourceFactory;
    public ImaAdsLoader adsLoader;
    public ConvivaVideoAnalytics videoAnalytics = null;
    public ConvivaAdAnalytics adAnalytics = null;
    /** Last stream started, and where to resume it after a release in onPause. */
    public String streamUrl = null;
    public long startPosition = 0L;
    /** Number of playback requests reported to Conviva and not yet ended. */
    public int activePlaybackCount = 0;
    /**
     * Set when the window shrinks to picture-in-picture, so onPause keeps the player and onResume
     * does not rebuild it.
     */
    public boolean inPictureInPicture = false;
    /**
     * Set by onStop and cleared on entering picture-in-picture. 300 ms after leaving
     * picture-in-picture it shows whether the window was dismissed (stopped) or expanded back.
     */
    public boolean stoppedInBackground = false;
    /**
     * Once the screen has been in picture-in-picture, back and the menu button remove the whole
     * task instead of only finishing this screen.
     */
    public boolean finishOnExit = false;
    /**
     * Registered only while the screen is in picture-in-picture. It is unregistered on leaving
     * that mode or in onDestroy.
     */
    public BroadcastReceiver pipActionReceiver;

    public final AdErrorEvent.AdErrorListener adErrorListener = new AdErrorEvent.AdErrorListener() {
        @Override
        public final void onAdError(AdErrorEvent adErrorEvent) {
            // Only logs the code, type and message of the error; nothing here stops or changes
            // content playback.
            try {
                AdError error = adErrorEvent.getError();
                String msg = StringDecoder.decode(982552854255352084L) +
                        error.getErrorCode().toString() +
                        StringDecoder.decode(982552824190581012L) +
                        error.getErrorType().toString() +
                        StringDecoder.decode(982552785535875348L) +
                        error.getMessage();
                Log.e(StringDecoder.decode(982552733996267796L), msg);
            } catch (Exception ignored) {
            }
        }
    };

    /** Conviva ad reporting, as the live screen and AdPlaybackController report it. */
    public final AdEvent.AdEventListener adEventListener = new AdEvent.AdEventListener() {
        // Both fields belong to this listener instance, which lives as long as the activity, so
        // adBreakCount keeps rising across episodes played on this screen.
        public String podName;
        public int adBreakCount;

        @Override
        public final void onAdEvent(AdEvent adEvent) {
            final Ad ad = adEvent.getAd();
            EpisodioTvActivity activity = EpisodioTvActivity.this;
            // Every ad event makes the player view visible, because an ad can start while
            // LoadStreamTask has left the view INVISIBLE and before the content reaches
            // STATE_READY.
            activity.playerView.setVisibility(View.VISIBLE);

            switch (adEvent.getType()) {
                case LOADED: {
                    if (ad != null) {
                        // The ad tag is rebuilt at this moment from programData and streamUrl, so
                        // the reported tag matches the one startPlayback put in the media item.
                        HashMap<String, Object> adInfo = RemoteConfig.buildTrackingParams(ad, activity.buildAdTagUrl(), false, false);
                        HashMap<String, Object> trackingMap = new HashMap<>();
                        trackingMap.put(StringDecoder.decode(982490036063680788L), RemoteConfig.analyticsKey);
                        trackingMap.put(StringDecoder.decode(982489958754269460L), RemoteConfig.trackingId);
                        activity.adAnalytics.reportAdLoaded(adInfo);
                        activity.adAnalytics.setAdPlayerInfo(trackingMap);
                    }
                    break;
                }
                case STARTED: {
                    if (ad != null) {
                        HashMap<String, Object> adInfo = RemoteConfig.buildTrackingParams(ad, activity.buildAdTagUrl(), false, false);
                        activity.adAnalytics.reportAdStarted(adInfo);
                        activity.adAnalytics.reportAdMetric(StringDecoder.decode(982487742551144724L), ConvivaSdkConstants.PlayerState.PLAYING);
                        activity.adAnalytics.reportAdMetric(StringDecoder.decode(982487643766896916L), ad.getVastMediaBitrate());
                        activity.adAnalytics.reportAdMetric(StringDecoder.decode(982487536392714516L), ad.getVastMediaWidth(), ad.getVastMediaHeight());
                    }
                    break;
                }
                case SKIPPED:
                    activity.adAnalytics.reportAdSkipped();
                    break;
                case AD_PROGRESS:
                    if (ad != null) {
                        activity.adAnalytics.reportAdMetric(StringDecoder.decode(982489524962572564L), ad.getVastMediaBitrate());
                    }
                    break;
                case PAUSED:
                    activity.adAnalytics.reportAdMetric(StringDecoder.decode(982489417588390164L), ConvivaSdkConstants.PlayerState.PAUSED);
                    break;
                case AD_BUFFERING:
                    activity.adAnalytics.reportAdMetric(StringDecoder.decode(982489318804142356L), ConvivaSdkConstants.PlayerState.BUFFERING);
                    break;
                case RESUMED:
                    if (ad != null) {
                        activity.adAnalytics.reportAdMetric(StringDecoder.decode(982489220019894548L), ConvivaSdkConstants.PlayerState.PLAYING);
                        activity.adAnalytics.reportAdMetric(StringDecoder.decode(982487012406704404L), ad.getVastMediaBitrate());
                    }
                    break;
                case COMPLETED:
                    if (activity.adAnalytics != null) {
                        activity.adAnalytics.reportAdEnded();
                    }
                    break;
                case CONTENT_PAUSE_REQUESTED: {
                    if (ad != null) {
                        AdPodInfo info = ad.getAdPodInfo();
                        int podIndex = info.getPodIndex();
                        // In IMA, pod index 0 is the pre-roll and -1 the post-roll; any other
                        // index is a mid-roll. Each case gets its own label.
                        if (podIndex == 0) {
                            podName = StringDecoder.decode(982489009566497044L);
                        } else if (podIndex == -1) {
                            podName = StringDecoder.decode(982488975206758676L);
                        } else {
                            podName = StringDecoder.decode(982488936552053012L);
                        }
                        // The count rises once per content pause, so the third break in this
                        // screen's life reports 3.
                        adBreakCount++;
                        HashMap<String, Object> pmap = new HashMap<>();
                        pmap.put(StringDecoder.decode(982488902192314644L), String.valueOf(info.getMaxDuration()));
                        pmap.put(StringDecoder.decode(982488850652707092L), podName);
                        pmap.put(StringDecoder.decode(982488799113099540L), String.valueOf(adBreakCount));
                        // Break start and end go to the video session rather than the ad session.
                        // CONTENT_RESUME_REQUESTED below ends the break.
                        activity.videoAnalytics.reportAdBreakStarted(ConvivaSdkConstants.AdPlayer.CONTENT, ConvivaSdkConstants.AdType.CLIENT_SIDE, pmap);
                    }
                    break;
                }
                case CONTENT_RESUME_REQUESTED:
                    activity.videoAnalytics.reportAdBreakEnded();
                    break;
                default:
                    break;
            }
        }
    };

    public final Player.Listener playerListener = new Player.Listener() {
        @Override
        public final void onPlaybackStateChanged(int state) {
            // The view, left INVISIBLE when playback starts, becomes visible once ready.
            if (state == Player.STATE_READY) {
                EpisodioTvActivity.this.playerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onPlayerError(PlaybackException error) {
            // The same teardown order as every other path is followed. Passing true also drops the
            // ads loader, so the next startPlayback gets a new one from getAdsLoader.
            EpisodioTvActivity activity = EpisodioTvActivity.this;
            try {
                FirebaseCrashlytics.getInstance().recordException(error);
            } catch (Exception ignored) {
            }
            activity.saveProgress();
            activity.reportPlaybackEnded();
            activity.releasePlayer(true);
            DetailPanel.showToast(activity.getApplicationContext(), activity.getString(R.string.erro_nao_esperado_video));
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_episodio_tv);

        initViews();
        App.finishActivities();

        rootLayout = findViewById(R.id.root);
        mainContent = findViewById(R.id.main_content);
        scrollView = findViewById(R.id.episodio_scroller);
        menuContainer = findViewById(R.id.menu_container);
        menuBackButton = findViewById(R.id.menu_back);
        playerContainer = findViewById(R.id.player_container);
        playerView = findViewById(R.id.player);
        playerImage = findViewById(R.id.player_image);
        playButton = findViewById(R.id.btn_player_play);
        pipButton = findViewById(R.id.exo_pip_button);
        settingsButton = findViewById(R.id.exo_settings_button);
        tvProgramTitle = findViewById(R.id.lbl_program_title);
        tvSelectionTitle = findViewById(R.id.lbl_selecao_title);
        tvEpisodeTitle = findViewById(R.id.lbl_episode_title);
        tvEpisodeDate = findViewById(R.id.lbl_episode_date);
        btnFavorite = findViewById(R.id.btn_favorito);
        btnShare = findViewById(R.id.btn_partilhar);
        btnMoreNfo = findViewById(R.id.btn_more);
        episodeRows = findViewById(R.id.episodes_container);
        tvEmbaixadorTitle = findViewById(R.id.program_embaixador_title);
        tvPalcoTitle = findViewById(R.id.program_palco_title);
        rvEmbaixador = findViewById(R.id.program_embaixador_content);
        rvPalco = findViewById(R.id.program_palco_content);

        // Menu height: status bar plus 44 dp, as on the other screens.
        RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) menuContainer.getLayoutParams();
        menuParams.height = RemoteConfig.getStatusBarHeight(getApplicationContext()) + (int) RemoteConfig.dpToPx(44.0f);
        menuContainer.setLayoutParams(menuParams);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Built once and kept across player rebuilds, and also used to create the DRM manager.
        // Cross-protocol redirects let the stream move between http and https.
        if (dataSourceFactory == null) {
            DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory();
            factory.setAllowCrossProtocolRedirects(true);
            factory.setUserAgent(Util.getUserAgent(getApplicationContext(), getApplication().getString(R.string.app_name)));
            dataSourceFactory = factory;
        }

        // A saved state wins over the intent; missing category and palette ids get the fallback.
        trackSelectionParameters = new DefaultTrackSelector.Parameters.Builder(this).build();
        // If the intent carries no extras, getExtras returns null, the first read throws, and
        // every field keeps the default it was given when declared.
        try {
            if (savedInstanceState != null) {
                mId = savedInstanceState.getString(StringDecoder.decode(982406760942778644L));
                mChannelId = savedInstanceState.getString(StringDecoder.decode(982406713698138388L));
                mCategoryId = savedInstanceState.getString(StringDecoder.decode(982406666453498132L));
                mCategoryId = mCategoryId == null ? StringDecoder.decode(982406606323955988L) : mCategoryId;
                mPaletteId = savedInstanceState.getString(StringDecoder.decode(982406602028988692L));
                mPaletteId = mPaletteId == null ? StringDecoder.decode(982406563374283028L) : mPaletteId;
                // A recreated screen never logs the selection again, whatever the original intent
                // carried.
                reportSelection = false;
                trackStart = savedInstanceState.getBoolean(StringDecoder.decode(982406559079315732L), false);
                requiresParentalCheck = savedInstanceState.getBoolean(StringDecoder.decode(982406498949773588L), true);
                // Read back with the key onSaveInstanceState writes, together with the track
                // parameters below. That keeps a quality override across recreation.
                startPosition = savedInstanceState.getLong(StringDecoder.decode(982418739606567188L), 0L);
                trackSelectionParameters = DefaultTrackSelector.Parameters.CREATOR.fromBundle(savedInstanceState.getBundle(StringDecoder.decode(982541610030971156L)));
            } else {
                Bundle extras = getIntent().getExtras();
                // These are the same keys that FavoritosAdapter and onEmbaixadorClick put in the
                // extras they send here.
                mId = extras.getString(StringDecoder.decode(982406413050427668L));
                mChannelId = extras.getString(StringDecoder.decode(982406365805787412L));
                mCategoryId = extras.getString(StringDecoder.decode(982406318561147156L));
                mCategoryId = mCategoryId == null ? StringDecoder.decode(982406258431605012L) : mCategoryId;
                mPaletteId = extras.getString(StringDecoder.decode(982406254136637716L));
                mPaletteId = mPaletteId == null ? StringDecoder.decode(982406215481932052L) : mPaletteId;
                // When absent, reportSelection and trackStart default to false and
                // requiresParentalCheck to true.
                reportSelection = extras.getBoolean(StringDecoder.decode(982406211186964756L), false);
                trackStart = extras.getBoolean(StringDecoder.decode(982406151057422612L), false);
                requiresParentalCheck = extras.getBoolean(StringDecoder.decode(982406090927880468L), true);
            }
        } catch (Exception ignored) {
        }

        rvEmbaixador.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvEmbaixador.addItemDecoration(new ItemSpacingDecoration(getApplicationContext()));
        rvPalco.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvPalco.addItemDecoration(new ItemSpacingDecoration(getApplicationContext()));

        // Until showEpisode runs, only the still image shows. The content is INVISIBLE rather than
        // GONE, so it keeps its layout.
        playerView.setVisibility(View.GONE);
        playerImage.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        // The picture-in-picture button appears only when both the device feature and the user's
        // app-op allow it.
        pipButton.setVisibility(supportsPictureInPicture() ? View.VISIBLE : View.GONE);
        mainContent.setVisibility(View.INVISIBLE);

        menuBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // This follows the same rule as onBackPressed: taps are ignored while the spinner
                // shows, and the whole task is removed once the screen has been in
                // picture-in-picture.
                if (!isSpinnerVisible()) {
                    if (finishOnExit) {
                        finishAndRemoveTask();
                    } else {
                        finish();
                    }
                }
            }
        });

        // Play: starts the current episode once it is loaded.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Also covers taps between prepareEpisodeChange and the next showEpisode. During
                // that window the button is hidden, but itemObj may still hold the previous
                // episode.
                if (episodeLoaded && itemObj != null) {
                    resolveStream();
                }
            }
        });

        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (itemObj != null) {
                    // Toggles the entry: if it is stored, it is removed; if not, it is added. The
                    // icon and the toast then reflect the new state. Two values read from itemObj
                    // identify the entry in both directions.
                    if (PrefsStore.hasChannel(getApplicationContext(), RemoteConfig.getStringByPath(StringDecoder.decode(982526264112822548L), itemObj), RemoteConfig.getStringByPath(StringDecoder.decode(982526152443672852L), itemObj))) {
                        PrefsStore.removeChannel(getApplicationContext(), RemoteConfig.getStringByPath(StringDecoder.decode(982526040774523156L), itemObj), RemoteConfig.getStringByPath(StringDecoder.decode(982525929105373460L), itemObj));
                        btnFavorite.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_favorite_dark, getTheme()), null, null);
                        DetailPanel.showToast(getApplicationContext(), getString(R.string.removido_dos_favoritos));
                    } else {
                        // The fields are filled in the layout FavoritosAdapter reads back.
                        // password holds the type that resolveAdType derives from two itemObj
                        // fields, and region holds the expiry.
                        ServerConfig favorite = new ServerConfig();
                        favorite.host = RemoteConfig.getStringByPath(StringDecoder.decode(982525817436223764L), itemObj);
                        favorite.port = RemoteConfig.getStringByPath(StringDecoder.decode(982525705767074068L), itemObj);
                        favorite.path = RemoteConfig.getStringByPath(StringDecoder.decode(982525594097924372L), itemObj);
                        favorite.scheme = RemoteConfig.getStringByPath(StringDecoder.decode(982525469543872788L), itemObj);
                        favorite.username = RemoteConfig.getStringByPath(StringDecoder.decode(982525095881718036L), itemObj);
                        String adType = RemoteConfig.getStringByPath(StringDecoder.decode(982524812413876500L), itemObj);
                        favorite.password = RemoteConfig.resolveAdType(adType, RemoteConfig.getStringByPath(StringDecoder.decode(982524666384988436L), itemObj));
                        favorite.region = RemoteConfig.getStringByPath(StringDecoder.decode(982524546125904148L), itemObj);
                        PrefsStore.addChannel(getApplicationContext(), favorite);
                        btnFavorite.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_favorite_dark_full, getTheme()), null, null);
                        DetailPanel.showToast(getApplicationContext(), getString(R.string.adicionado_aos_favoritos));
                    }
                }
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (itemObj != null) {
                    String title = RemoteConfig.getStringByPath(StringDecoder.decode(982397101561329940L), itemObj);
                    String shareText = RemoteConfig.getStringByPath(StringDecoder.decode(982396977007278356L), itemObj);
                    // Nothing is shared when either value equals the compared marker, so an
                    // episode missing either field shows no chooser.
                    if (!shareText.equals(StringDecoder.decode(982396878223030548L)) && !title.equals(StringDecoder.decode(982396873928063252L))) {
                        Intent sharingIntent = new Intent().setAction(Intent.ACTION_SEND);
                        sharingIntent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", getPackageName());
                        sharingIntent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", getPackageName());
                        sharingIntent.addFlags(524288);
                        Activity activity = null;
                        // The loop looks for the Activity along the ContextWrapper chain. Here it
                        // stops at once, because this screen is itself the Activity.
                        for (Context context = EpisodioTvActivity.this; context instanceof ContextWrapper; ) {
                            if (context instanceof Activity) {
                                activity = (Activity) context;
                                break;
                            }
                            context = ((ContextWrapper) context).getBaseContext();
                        }
                        if (activity != null) {
                            ComponentName componentName = activity.getComponentName();
                            sharingIntent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName);
                            sharingIntent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName);
                        }
                        sharingIntent.setType(StringDecoder.decode(982396869633095956L));
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, (CharSequence) shareText);
                        sharingIntent.setAction(Intent.ACTION_SEND);
                        // The stream extra, the clip data and the URI read grant are cleared, so
                        // only plain text goes to the chooser.
                        sharingIntent.removeExtra(Intent.EXTRA_STREAM);
                        sharingIntent.setClipData(null);
                        sharingIntent.setFlags(sharingIntent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(sharingIntent, title));
                    }
                }
            }
        });

        // Info sheet, with the same fields as the radio episode's.
        btnMoreNfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The sheet opens only when none is already shown, and only after an episode has
                // loaded.
                if (itemObj != null && toaster.episodeView == null) {
                    String daysUntil = StringDecoder.decode(982440596695136532L);
                    // daysUntil keeps its default text unless the expiry field is not the marker
                    // and daysUntil returns a positive count. One day and several days use
                    // different texts.
                    if (!RemoteConfig.getStringByPath(StringDecoder.decode(982440592400169236L), itemObj).equals(StringDecoder.decode(982440454961215764L))) {
                        int days = RemoteConfig.daysUntil(RemoteConfig.getStringByPath(StringDecoder.decode(982440450666248468L), itemObj));
                        if (days > 0) {
                            if (days == 1) {
                                daysUntil = StringDecoder.decode(982440313227294996L);
                            } else {
                                daysUntil = days + StringDecoder.decode(982440287457491220L);
                            }
                        }
                    }
                    String durationText = describeEpisode(itemObj);
                    String title = RemoteConfig.getStringByPath(StringDecoder.decode(982439497183508756L), itemObj);
                    String description = RemoteConfig.getStringByPath(StringDecoder.decode(982439372629457172L), itemObj);
                    String channelName = RemoteConfig.getStringByPath(StringDecoder.decode(982439248075405588L), programData);
                    // sumDurationMinutes totals the episode's file list, and the result is shown
                    // after the prefix text.
                    String duration = StringDecoder.decode(982438994672335124L) + RemoteConfig.sumDurationMinutes(RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982438990377367828L), itemObj));
                    String channelInfo = RemoteConfig.getStringByPath(StringDecoder.decode(982438930247825684L), programData);
                    String channelInfo2 = RemoteConfig.getStringByPath(StringDecoder.decode(982438779923970324L), programData);
                    String itemInfo = RemoteConfig.getStringByPath(StringDecoder.decode(982438603830311188L), itemObj);
                    toaster.showEpisodeDetail(getApplicationContext(), rootLayout, rootLayout.getHeight(), title, description, channelName, duration, channelInfo, channelInfo2, itemInfo, daysUntil,
                            RemoteConfig.getStringByPath(StringDecoder.decode(982438483571226900L), itemObj), durationText);
                }
            }
        });

        // Quality dialog, as on the live screen.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                showQualityDialog();
            }
        });

        pipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // inPictureInPicture is set before entering the mode, so the onPause that follows
                // keeps the player running. The root is hidden until onPictureInPictureModeChanged
                // shows it inside the window.
                if (supportsPictureInPicture() && player != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    inPictureInPicture = true;
                    rootLayout.setVisibility(View.INVISIBLE);
                    enterPictureInPictureMode(buildPictureInPictureParams(player.isPlaying()));
                }
            }
        });

        // Starts the three-stage load. loadData does nothing without a connection;
        // onNetworkRestored then repeats it.
        loadData();
    }

    /**
     * Routes a tapped related item, as on the radio episode screen: a radio item opens the radio
     * episode, an item with an episode opens this screen, a programme alone opens its page.
     */
    @Override
    public final void onEmbaixadorClick(String channelGroup, String channelId, String itemId) {
        // The branches are checked in order. The radio branch needs the radio group plus both ids.
        // Any other item with both ids opens this TV screen again. An item with only a programme
        // id opens the programme page. With neither id, nothing opens.
        if (channelGroup.equals(StringDecoder.decode(982404965646448916L)) && !channelId.equals(StringDecoder.decode(982404939876645140L))
                && !itemId.equals(StringDecoder.decode(982404935581677844L))) {
            Intent intent = new Intent(this, EpisodioRadioActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode(982406413050427668L), channelId);
            bundle.putString(StringDecoder.decode(982406365805787412L), itemId);
            bundle.putString(StringDecoder.decode(982406318561147156L), mCategoryId);
            bundle.putString(StringDecoder.decode(982406254136637716L), mPaletteId);
            // The current category and palette are passed on, so the next screen shows the same
            // selection title. Screens opened from a carousel never log a selection.
            bundle.putBoolean(StringDecoder.decode(982406211186964756L), false);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (!channelId.equals(StringDecoder.decode(982404677883640084L)) && !itemId.equals(StringDecoder.decode(982404673588672788L))) {
            Intent intent = new Intent(this, EpisodioTvActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode(982406413050427668L), channelId);
            bundle.putString(StringDecoder.decode(982406365805787412L), itemId);
            bundle.putString(StringDecoder.decode(982406318561147156L), mCategoryId);
            bundle.putString(StringDecoder.decode(982406254136637716L), mPaletteId);
            bundle.putBoolean(StringDecoder.decode(982406211186964756L), false);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (!channelId.equals(StringDecoder.decode(982404415890635028L))) {
            Intent intent = new Intent(this, ProgramaActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode(982385728487930132L), channelId);
            bundle.putString(StringDecoder.decode(982385681243289876L), mCategoryId);
            bundle.putString(StringDecoder.decode(982385616818780436L), mPaletteId);
            bundle.putBoolean(StringDecoder.decode(982385573869107476L), false);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public final void onPinMenuBack() {
        finish();
    }

    @Override
    public final void onPinVerified() {
        // After the PIN passes, the whole load runs again from the start instead of reusing the
        // blocked result.
        loadData();
    }

    @Override
    public final void onNetworkLost() {
        if (toaster.episodeView != null) {
            toaster.hideEpisodeDetail(rootLayout, rootLayout.getHeight());
        }
        // The content is hidden and playback is torn down in the usual order. The ads loader is
        // kept for when the network returns.
        mainContent.setVisibility(View.INVISIBLE);
        saveProgress();
        reportPlaybackEnded();
        releasePlayer(false);
    }

    @Override
    public final void onNetworkRestored() {
        // A surviving player means nothing was torn down, so nothing is reloaded.
        if (player == null) {
            loadData();
        }
    }

    @Override
    public final void onBackPressed() {
        if (!isSpinnerVisible()) {
            if (finishOnExit) {
                finishAndRemoveTask();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Kept playing in picture-in-picture; otherwise released and rebuilt in onResume at the
        // same position.
        if (!inPictureInPicture) {
            if (trackSelector != null) {
                // The track choice and position are captured before the release, so onResume can
                // rebuild the same state.
                trackSelectionParameters = trackSelector.getParameters();
            }
            if (player != null) {
                startPosition = player.getCurrentPosition();
            }
            saveProgress();
            reportPlaybackEnded();
            releasePlayer(false);
        }
    }

    @Override
    public final void onStop() {
        stoppedInBackground = true;
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only a stream that was already playing is restarted. That needs streamUrl set, the
        // player released, and the view not GONE; prepareEpisodeChange and a refused stream both
        // leave it GONE. The restart goes straight to startPlayback and skips LoadStreamTask.
        if (!inPictureInPicture && player == null && streamUrl != null
                && playerView.getVisibility() != View.GONE && itemObj != null) {
            startPlayback(streamUrl, startPosition);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Position and parameters are refreshed from the live player when there is one, for
        // example in picture-in-picture, where onPause keeps the player.
        if (trackSelector != null) {
            trackSelectionParameters = trackSelector.getParameters();
        }
        if (player != null) {
            startPosition = player.getCurrentPosition();
        }
        outState.putString(StringDecoder.decode(982406760942778644L), mId);
        outState.putString(StringDecoder.decode(982406713698138388L), mChannelId);
        outState.putString(StringDecoder.decode(982406666453498132L), mCategoryId);
        outState.putString(StringDecoder.decode(982406602028988692L), mPaletteId);
        outState.putBoolean(StringDecoder.decode(982406559079315732L), trackStart);
        outState.putBoolean(StringDecoder.decode(982406498949773588L), requiresParentalCheck);
        outState.putLong(StringDecoder.decode(982418739606567188L), startPosition);
        // trackSelectionParameters is never null here, because onCreate builds defaults before
        // anything else can replace it.
        outState.putBundle(StringDecoder.decode(982541610030971156L), trackSelectionParameters.toBundle());
    }

    @Override
    public final void onDestroy() {
        try {
            // The App reference is cleared only if it still points at this screen, so a newer
            // instance registered there is left alone.
            if (App.episodioTvActivity == this) {
                App.episodioTvActivity = null;
            }
            if (pipActionReceiver != null) {
                unregisterReceiver(pipActionReceiver);
                pipActionReceiver = null;
            }
            saveProgress();
            reportPlaybackEnded();
            // The Conviva video session is released only here; every other teardown keeps it for
            // the next startPlayback.
            if (videoAnalytics != null) {
                videoAnalytics.release();
                videoAnalytics = null;
            }
            releasePlayer(true);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    /* ========================
       Episode page
       ======================== */

    public final void loadData() {
        if (RemoteConfig.isConnected(getApplicationContext())) {
            // The spinner stays up until LoadEpisodeDataTask.onPostExecute hides it, on success,
            // on failure or at the parental gate.
            showSpinner();
            new LoadEpisodeDataTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * Tears down the current episode's playback before another one loads: progress is saved,
     * the Conviva session ends and the player is released (the ads loader is kept).
     */
    public final void prepareEpisodeChange() {
        showSpinner();
        saveProgress();
        reportPlaybackEnded();
        releasePlayer(false);
        // Clearing streamUrl stops onResume from restarting the old episode. A zero startPosition
        // means the next start uses only the saved progress passed in by resolveStream.
        streamUrl = null;
        startPosition = 0L;
        playerView.setVisibility(View.GONE);
        playerImage.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
    }

    /** Loads another episode of the list and makes it the current one. */
    public final void loadEpisode(String programId, String episodeId) {
        // The chosen row is highlighted before the fetch starts. The loop stops at the shorter of
        // the list and the row count; both come from relatedEpisodes in the same order.
        for (int i = 0; i < relatedEpisodes.size() && i < episodeRows.getChildCount(); i++) {
            String rowId = RemoteConfig.getStringByPath(StringDecoder.decode(982403234774628628L), relatedEpisodes.get(i));
            episodeRows.getChildAt(i).setBackground(getResources().getDrawable(rowId.equals(episodeId)
                    ? R.drawable.programacao_radio_row_selected_layout_selector : R.drawable.programacao_radio_row_layout_selector, getTheme()));
        }
        // If the fetch fails, the previous itemObj stays current and only an error toast appears.
        new LoadEpisodeDetailsTask(this, programId, episodeId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /** The info-sheet duration text, with the radio screen's fallback chain. */
    public final String describeEpisode(JSONObject item) {
        // Tries the first field. When that equals the marker, it falls back to a second field, and
        // then either takes a third field or joins the second with a separator and a fourth field.
        // showEpisode hides the info button when the final result still equals the marker.
        String durationText = RemoteConfig.getStringByPath(StringDecoder.decode(982561835031968020L), item);
        if (durationText.equals(StringDecoder.decode(982561701887981844L))) {
            durationText = RemoteConfig.getStringByPath(StringDecoder.decode(982561697593014548L), item);
            if (durationText.equals(StringDecoder.decode(982561577333930260L))
                    && !RemoteConfig.getStringByPath(StringDecoder.decode(982561573038962964L), item).equals(StringDecoder.decode(982561452779878676L))) {
                durationText = RemoteConfig.getStringByPath(StringDecoder.decode(982561448484911380L), item);
            } else if (!RemoteConfig.getStringByPath(StringDecoder.decode(982561323930859796L), item).equals(StringDecoder.decode(982561203671775508L))) {
                durationText = durationText + StringDecoder.decode(982561199376808212L) + RemoteConfig.getStringByPath(StringDecoder.decode(982561186491906324L), item);
            }
        }
        return durationText;
    }

    /**
     * Shows the current episode: titles, favourite icon, more button, still image and analytics,
     * then starts playback under the autoplay rule (Wi-Fi-only setting and autoplay setting).
     */
    public final void showEpisode() {
        tvProgramTitle.setText(RemoteConfig.getStringByPath(StringDecoder.decode(982560275958839572L), itemObj));
        // The marquee needs single-line mode, a repeat limit of -1 (forever) and the view
        // selected, or the text will not scroll.
        tvProgramTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvProgramTitle.setSingleLine(true);
        tvProgramTitle.setMarqueeRepeatLimit(-1);
        tvProgramTitle.setSelected(true);
        tvEpisodeTitle.setText(RemoteConfig.getStringByPath(StringDecoder.decode(982560147109820692L), itemObj));
        tvEpisodeDate.setText(RemoteConfig.formatOrdinal(RemoteConfig.getStringByPath(StringDecoder.decode(982560018260801812L), itemObj)));
        btnMoreNfo.setVisibility(describeEpisode(itemObj).equals(StringDecoder.decode(982561066232822036L)) ? View.INVISIBLE : View.VISIBLE);
        // Uses mId and mChannelId, which LoadEpisodeDetailsTask updates before calling here, so
        // the icon reflects the newly chosen episode.
        btnFavorite.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(PrefsStore.hasChannel(getApplicationContext(), mId, mChannelId)
                ? R.drawable.icon_favorite_dark_full : R.drawable.icon_favorite_dark, getTheme()), null, null);
        Glide.with(getApplicationContext())
                .load(RemoteConfig.getStringByPath(StringDecoder.decode(982561061937854740L), itemObj))
                .placeholder(R.drawable.placeholder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(playerImage);

        String itemId = RemoteConfig.getStringByPath(StringDecoder.decode(982559893706750228L), itemObj);
        String itemTitle = RemoteConfig.getStringByPath(StringDecoder.decode(982559794922502420L), itemObj);
        String itemChannel = RemoteConfig.getStringByPath(StringDecoder.decode(982559670368450836L), itemObj);
        String itemName = RemoteConfig.getStringByPath(StringDecoder.decode(982559550109366548L), itemObj);
        String itemNumber = RemoteConfig.getStringByPath(StringDecoder.decode(982559421260347668L), itemObj);
        String itemLabel;
        // The label is one field when it is present, otherwise the formatted date. It names both
        // the page view and the selection event below.
        if (!RemoteConfig.getStringByPath(StringDecoder.decode(982559296706296084L), itemObj).equals(StringDecoder.decode(982559172152244500L))) {
            itemLabel = RemoteConfig.getStringByPath(StringDecoder.decode(982559167857277204L), itemObj);
        } else {
            itemLabel = RemoteConfig.formatOrdinal(RemoteConfig.getStringByPath(StringDecoder.decode(982559043303225620L), itemObj));
        }
        Bundle bundle = new Bundle();
        // The same composed text is sent under one of two event names, depending on trackStart.
        if (trackStart) {
            bundle.putString(StringDecoder.decode(982558923044141332L), StringDecoder.decode(982558871504533780L) + itemChannel + StringDecoder.decode(982558781310220564L) + itemTitle
                    + StringDecoder.decode(982558764130351380L) + itemName + StringDecoder.decode(982558734065580308L) + itemNumber);
            bundle.putString(StringDecoder.decode(982558716885711124L), StringDecoder.decode(982558661051136276L));
            mFirebaseAnalytics.logEvent(StringDecoder.decode(982558575151790356L), bundle);
        } else {
            bundle.putString(StringDecoder.decode(982558523612182804L), StringDecoder.decode(982558472072575252L) + itemChannel + StringDecoder.decode(982558433417869588L) + itemTitle
                    + StringDecoder.decode(982558416238000404L) + itemName + StringDecoder.decode(982558386173229332L) + itemNumber);
            bundle.putString(StringDecoder.decode(982558368993360148L), StringDecoder.decode(982558313158785300L));
            mFirebaseAnalytics.logEvent(StringDecoder.decode(982558227259439380L), bundle);
        }
        if (reportSelection) {
            Bundle selection = new Bundle();
            selection.putString(StringDecoder.decode(982558175719831828L), itemId);
            selection.putString(StringDecoder.decode(982558141360093460L), itemTitle + StringDecoder.decode(982558098410420500L) + itemLabel);
            selection.putString(StringDecoder.decode(982558081230551316L), StringDecoder.decode(982558021101009172L));
            mFirebaseAnalytics.logEvent(StringDecoder.decode(982557956676499732L), selection);
        }
        // Cleared so that episodes picked later from the list do not log a selection.
        reportSelection = false;
        AnalyticsReporter.trackPageView(getApplicationContext(), StringDecoder.decode(982557913726826772L) + itemTitle + StringDecoder.decode(982557845007350036L) + itemLabel);

        // Set before any playback starts, so saveProgress and the play button accept this episode
        // from here on.
        episodeLoaded = true;
        mainContent.setVisibility(View.VISIBLE);
        playerImage.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.GONE);
        // Autoplay happens when the Wi-Fi-only setting is off or Wi-Fi is up, and shouldShowAds
        // also allows it. With Wi-Fi-only on over mobile data, for example, the play button is
        // shown instead.
        if ((!PrefsStore.isWifiOnly(getApplicationContext()) || RemoteConfig.isWifiConnected(getApplicationContext()))
                && PrefsStore.shouldShowAds(getApplicationContext())) {
            playButton.setVisibility(View.GONE);
            resolveStream();
        } else {
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /** One row per entry of relatedEpisodes; row i carries i in its tag. */
    public final void populateEpisodeRows() {
        try {
            episodeRows.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            // The row whose id matches the current episode gets the selected background; every
            // other row gets the normal one.
            String currentItemSlug = RemoteConfig.getStringByPath(StringDecoder.decode(982403346443778324L), itemObj);
            for (int i = 0; i < relatedEpisodes.size(); i++) {
                JSONObject itemJson = relatedEpisodes.get(i);
                // The row is inflated without a parent, so its LinearLayout params are set
                // explicitly to full width and wrapped height.
                RelativeLayout rowView = (RelativeLayout) inflater.inflate(R.layout.programa_tv_row, null);
                rowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                TextView tvTitle = rowView.findViewById(R.id.episode_title);
                TextView tvDate = rowView.findViewById(R.id.episode_date);
                TextView tvAvailability = rowView.findViewById(R.id.episode_disponibilidade_text);
                String episodeId = RemoteConfig.getStringByPath(StringDecoder.decode(982403234774628628L), itemJson);
                String episodeTitle = RemoteConfig.getStringByPath(StringDecoder.decode(982403187529988372L), itemJson);
                String episodeDate = RemoteConfig.getStringByPath(StringDecoder.decode(982403127400446228L), itemJson);
                String availability = RemoteConfig.getStringByPath(StringDecoder.decode(982403071565871380L), itemJson);
                rowView.setBackground(getResources().getDrawable(episodeId.equals(currentItemSlug)
                        ? R.drawable.programacao_radio_row_selected_layout_selector : R.drawable.programacao_radio_row_layout_selector, getTheme()));
                if (tvTitle != null) {
                    tvTitle.setText(episodeTitle);
                }
                if (tvDate != null) {
                    tvDate.setText(RemoteConfig.formatOrdinal(episodeDate));
                }
                // The availability text is touched only when the value is not the marker. A count
                // of 0 or less hides it.
                if (tvAvailability != null && !availability.equals(StringDecoder.decode(982402994256460052L))) {
                    int days = RemoteConfig.daysUntil(availability);
                    tvAvailability.setText(days == 1 ? StringDecoder.decode(982402989961492756L) : days + StringDecoder.decode(982402964191688980L));
                    tvAvailability.setVisibility(days > 0 ? View.VISIBLE : View.GONE);
                }
                // The tag ends with the index i into relatedEpisodes, which is how a tapped row
                // finds its entry.
                rowView.setTag(StringDecoder.decode(982402938421885204L) + i);
                rowView.setOnClickListener(new EpisodioTvItemClickListener(this));
                episodeRows.addView(rowView);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Saves or clears the watching position of the current episode, with the radio screen's
     * rules: within the last minute the entry is dropped, past 30 s it is stored.
     */
    public final void saveProgress() {
        try {
            JSONArray items = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982404205437237524L), itemObj);
            // Nothing is saved without a live player, a loaded episode, programme data or a
            // positive total. Once releasePlayer has run, any further call is a no-op.
            if (player == null || !episodeLoaded || programData == null || itemObj == null || items == null || RemoteConfig.sumDurations(items) <= 0) {
                return;
            }
            long position = player.getCurrentPosition();
            String chanId = RemoteConfig.getStringByPath(StringDecoder.decode(982429305226115348L), itemObj);
            String title = RemoteConfig.getStringByPath(StringDecoder.decode(982429193556965652L), itemObj);
            String type = RemoteConfig.getStringByPath(StringDecoder.decode(982429081887815956L), itemObj);
            int totalDur = RemoteConfig.sumDurations(items);
            // Worked example with a total of 1800 s. At 1750 s, only 50 s remain, so the entry is
            // removed. At 600 s it is stored or updated. At 20 s nothing changes, and any older
            // entry stays.
            int sec = (int) (position / 1000L);
            if (totalDur - sec < 60) {
                if (PrefsStore.hasProgram(getApplicationContext(), chanId, title)) {
                    PrefsStore.removeProgram(getApplicationContext(), chanId, title);
                }
            } else if (sec > 30) {
                if (PrefsStore.hasProgram(getApplicationContext(), chanId, title)) {
                    // An existing entry only gets the new seconds and millisecond position; its
                    // other fields keep the values from when it was first created.
                    PrefsStore.updateProgramState(getApplicationContext(), chanId, title, sec, 0, position);
                } else {
                    // The marker type is stored as PrefsStore.NO_EXPIRY.
                    if (type.equals(StringDecoder.decode(982428940153895188L))) {
                        type = PrefsStore.NO_EXPIRY;
                    }
                    String pageUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982428935858927892L), itemObj);
                    // When the first file has the compared field, that field's value replaces the
                    // episode's page URL.
                    if (items.length() > 0 && !RemoteConfig.getStringByPath(StringDecoder.decode(982428811304876308L), items.getJSONObject(0)).equals(StringDecoder.decode(982428742585399572L))) {
                        pageUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982428738290432276L), items.getJSONObject(0));
                    }
                    TrackingState state = new TrackingState();
                    state.hitHost = chanId;
                    state.scriptName = title;
                    state.title = RemoteConfig.getStringByPath(StringDecoder.decode(982428545016903956L), itemObj);
                    String adType = RemoteConfig.getStringByPath(StringDecoder.decode(982428295908800788L), itemObj);
                    state.url = RemoteConfig.resolveAdType(adType, RemoteConfig.getStringByPath(StringDecoder.decode(982428149879912724L), itemObj));
                    state.referrer = pageUrl;
                    state.section = RemoteConfig.getStringByPath(StringDecoder.decode(982428029620828436L), itemObj);
                    state.category = type;
                    // pageCount holds seconds watched and retryCount the total in seconds.
                    // FavoritosAdapter divides the two to draw its progress bar.
                    state.pageCount = sec;
                    state.retryCount = totalDur;
                    state.errorCount = 0;
                    state.lastTimestamp = position;
                    PrefsStore.addProgram(getApplicationContext(), state);
                }
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(StringDecoder.decode(982427905066776852L), e.getMessage());
            }
        }
    }

    /**
     * Starts the current episode's first stream, resuming at the stored position when there is
     * one, after the availability check of LoadStreamTask.
     */
    public final void resolveStream() {
        try {
            // Only the first stream entry is used. A missing or empty list throws, and the error
            // is only logged.
            JSONArray streams = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982402418730842388L), itemObj);
            JSONObject stream = streams.getJSONObject(0);
            String mediaUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982402358601300244L), stream);
            // When the first URL field equals the marker, a second URL field is used instead.
            if (mediaUrl.equals(StringDecoder.decode(982402246932150548L))) {
                mediaUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982402242637183252L), stream);
            }
            String contentUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982402208277444884L), stream);
            String chanId = RemoteConfig.getStringByPath(StringDecoder.decode(982402161032804628L), itemObj);
            TrackingState state = PrefsStore.findProgram(getApplicationContext(), chanId, RemoteConfig.getStringByPath(StringDecoder.decode(982402049363654932L), itemObj));
            // Passes the saved millisecond position, or 0 when there is none, so playback resumes
            // where progress was last stored.
            new LoadStreamTask(this, mediaUrl, contentUrl, state != null ? state.lastTimestamp : 0L).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(StringDecoder.decode(982401937694505236L), e.getMessage());
            }
        }
    }

    /* ========================
       Player
       ======================== */

    /** The ad tag of the episode, built as the live screen builds its own. */
    public final String buildAdTagUrl() {
        // Reads programData and streamUrl. It is called when playback starts and again on the
        // LOADED and STARTED ad events, by which time streamUrl is set.
        String programId = RemoteConfig.getStringByPath(StringDecoder.decode(982407349353298196L), programData);
        HashMap<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decode(982535807530154260L), StringDecoder.decode(982535786055317780L));
        params.put(StringDecoder.decode(982535695861004564L), StringDecoder.decode(982535674386168084L));
        params.put(StringDecoder.decode(982535631436495124L), StringDecoder.decode(982535609961658644L));
        params.put(StringDecoder.decode(982535597076756756L), streamUrl);
        return RemoteConfig.buildAdUrl(RemoteConfig.videoAdTag, StringDecoder.decode(982535571306952980L), StringDecoder.decode(982535567011985684L), programId, params);
    }

    /**
     * The ads-loader provider of the media source factory: builds the Conviva ad session and the
     * IMA loader once and binds the current player on every call.
     */
    public final ImaAdsLoader getAdsLoader(MediaItem.AdsConfiguration adsConfiguration) {
        if (adsLoader == null) {
            if (adAnalytics == null) {
                // The ad session is built on videoAnalytics, which startPlayback creates before
                // the player that first asks for this loader.
                adAnalytics = ConvivaAnalytics.buildAdAnalytics(getApplicationContext(), videoAnalytics);
            }
            adsLoader = new ImaAdsLoader.Builder(getApplicationContext())
                    .setAdPreloadTimeoutMs(10000L).setVastLoadTimeoutMs(2000).setMediaLoadTimeoutMs(4000).setFocusSkipButtonWhenAvailable(true).setPlayAdBeforeStartPosition(true)
                    .setAdErrorListener(adErrorListener).setAdEventListener(adEventListener).build();
        }
        adsLoader.setPlayer(player);
        return adsLoader;
    }

    public final void startPlayback(String url, long position) {
        try {
            // streamUrl is stored first, so buildAdTagUrl can include it and onResume can restart
            // it.
            streamUrl = url;
            // The counter is reset here; reportPlaybackStart below raises it to 1, and
            // reportPlaybackEnded brings it back down.
            activePlaybackCount = 0;
            // A new selector is made for each player, seeded with the saved parameters, so a
            // quality override survives a rebuild.
            trackSelector = new DefaultTrackSelector(this, new AdaptiveTrackSelection.Factory());
            trackSelector.setParameters(trackSelectionParameters);
            if (drmSessionManager == null) {
                // createDrmManager may return null, in which case no DRM provider is set on the
                // factory.
                drmSessionManager = RemoteConfig.createDrmManager(dataSourceFactory);
            }
            DefaultMediaSourceFactory factory = new DefaultMediaSourceFactory(dataSourceFactory);
            if (drmSessionManager != null) {
                factory.setDrmSessionManagerProvider(mediaItem -> drmSessionManager);
            }
            // Ads are used only when the remote ad tag is not the marker value. In that case the
            // factory gets this screen's loader provider, and the player view acts as the ad
            // overlay.
            boolean withAds = !RemoteConfig.videoAdTag.equals(StringDecoder.decode(982536490429954324L));
            if (withAds) {
                factory.setAdsLoaderProvider(this::getAdsLoader);
                factory.setAdViewProvider(playerView);
            }
            if (videoAnalytics == null) {
                videoAnalytics = ConvivaAnalytics.buildVideoAnalytics(getApplicationContext());
            }
            ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this);
            playerBuilder.setMediaSourceFactory(factory);
            playerBuilder.setTrackSelector(trackSelector);
            // The back and forward seek buttons move 15 s each.
            playerBuilder.setSeekBackIncrementMs(15000);
            playerBuilder.setSeekForwardIncrementMs(15000);
            player = playerBuilder.build();
            // The player is attached to Conviva before the session is opened by
            // reportPlaybackStart.
            videoAnalytics.setPlayer(player);
            reportPlaybackStart(url);

            player.addListener(playerListener);
            playerView.setControllerHideOnTouch(true);
            playerView.setControllerShowTimeoutMs(5000);
            playerView.setPlayer(player);

            MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
            mediaItemBuilder.setUri(Uri.parse(url));
            if (withAds) {
                mediaItemBuilder.setAdsConfiguration(new MediaItem.AdsConfiguration.Builder(Uri.parse(buildAdTagUrl())).build());
            }
            player.setMediaItem(mediaItemBuilder.build());
            // Seeking before prepare sets the start point. Because of
            // setPlayAdBeforeStartPosition, a pre-roll still plays before the content resumes.
            if (position > 0L) {
                player.seekTo(position);
            }
            player.setPlayWhenReady(true);
            player.prepare();
        } catch (Exception e) {
            // On any failure the screen goes back to the still image, hides both the player and
            // the play button, and shows an error toast.
            playerImage.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            playerView.setVisibility(View.GONE);
            if (e.getMessage() != null) {
                Log.e(StringDecoder.decode(982536060933224724L), e.getMessage());
            }
            DetailPanel.showToast(getApplicationContext(), getString(R.string.erro_nao_esperado));
        }
    }

    /** Opens a Conviva session for the episode; paired with reportPlaybackEnded. */
    public final void reportPlaybackStart(String url) {
        HashMap<String, Object> metaData = new HashMap<>();
        metaData.put(ConvivaSdkConstants.STREAM_URL, url);
        metaData.put(ConvivaSdkConstants.ASSET_NAME, RemoteConfig.getStringByPath(StringDecoder.decode(982559794922502420L), itemObj));
        metaData.put(ConvivaSdkConstants.IS_LIVE, Boolean.FALSE);
        // The duration is the same sumDurations total that saveProgress compares against.
        metaData.put(ConvivaSdkConstants.DURATION, RemoteConfig.sumDurations(RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982404205437237524L), itemObj)));
        metaData.put(ConvivaSdkConstants.VIEWER_ID, RemoteConfig.getDeviceId(getApplicationContext()));
        metaData.put(ConvivaSdkConstants.PLAYER_NAME, getString(R.string.app_name));
        videoAnalytics.reportPlaybackRequested(metaData);
        activePlaybackCount++;
    }

    public final void reportPlaybackEnded() {
        // The counter pairs each end with one start, so repeated teardowns do nothing once it
        // reaches 0.
        if (activePlaybackCount > 0 && videoAnalytics != null) {
            videoAnalytics.reportPlaybackEnded();
            activePlaybackCount--;
        }
    }

    /** Pass true when the screen closes, false when only the stream stops (the ads loader stays). */
    public final void releasePlayer(boolean releaseAdsLoader) {
        try {
            if (player != null) {
                // The listener is removed first, so stopping and releasing the player raise no
                // callbacks into this screen.
                player.removeListener(playerListener);
                player.stop();
                player.release();
                player = null;
                playerView.setPlayer(null);
                trackSelector = null;
                // The DRM manager is released together with the player and built again by the next
                // startPlayback.
                if (drmSessionManager != null) {
                    drmSessionManager.release();
                }
                drmSessionManager = null;
            }
            if (adsLoader != null) {
                // In both modes the kept loader is detached from the released player. Only true
                // also releases the loader itself and clears the field.
                adsLoader.setPlayer(null);
                if (releaseAdsLoader) {
                    adsLoader.release();
                    adsLoader = null;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /** Lists the video tracks as the live screen does; the choice goes to EpisodioTvQualityListener. */
    public final void showQualityDialog() {
        qualityOptions.clear();
        try {
            // With no player started, trackSelector is null and this throws. The catch leaves the
            // list empty, so the dialog shows only the default row.
            DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
            MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
            for (int r = 0; trackInfo != null && r < trackInfo.getRendererCount(); r++) {
                if (trackInfo.getRendererType(r) == 2) {
                    TrackGroupArray trackGroups = trackInfo.getTrackGroups(r);
                    for (int g = 0; g < trackGroups.length; g++) {
                        TrackGroup group = trackGroups.get(g);
                        TrackSelectionOverride override = parameters.overrides.get(group);
                        List<Integer> overriddenIndices = override != null ? override.trackIndices : new ArrayList<>();
                        for (int t = 0; t < group.length; t++) {
                            Format format = group.getFormat(t);
                            PlaybackState option = new PlaybackState();
                            // Each entry keeps its renderer, group and track indexes in the
                            // position, duration and volume fields. The title is in kbps: a
                            // bitrate of 2500000 gives 2500 before the suffix.
                            option.title = format.bitrate / 1000 + StringDecoder.decode(982538753877719316L);
                            option.position = r;
                            option.duration = g;
                            option.volume = t;
                            option.playing = overriddenIndices.contains(t);
                            qualityOptions.add(option);
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(StringDecoder.decode(982538728107915540L), e.getMessage());
            }
        }

        ArrayList<NavItem> options = new ArrayList<>();
        // With one track or none, the only row is the default, marked as selected. Otherwise row 0
        // is the default and is marked only when no listed track is overridden.
        if (qualityOptions.size() <= 1) {
            options.add(new NavItem(StringDecoder.decode(982538663683406100L), true));
        } else {
            options.add(new NavItem(StringDecoder.decode(982538642208569620L), false));
            boolean onlyDefault = true;
            for (PlaybackState option : qualityOptions) {
                options.add(new NavItem(option.title, option.playing));
                if (option.playing) {
                    onlyDefault = false;
                }
            }
            if (onlyDefault) {
                options.get(0).selected = true;
            }
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // EpisodioTvQualityListener gets the tapped row index; row n+1 corresponds to
        // qualityOptions entry n.
        dialogBuilder.setAdapter(new MultiOptionsAdapter(this, options), new EpisodioTvQualityListener(this));
        dialogBuilder.setNegativeButton(StringDecoder.decode(982538620733733140L), new IgnoreDialogClickListener());
        dialogBuilder.setTitle(StringDecoder.decode(982538582079027476L));
        dialogBuilder.setCancelable(true);
        dialogBuilder.show();
    }

    /* ========================
       Picture-in-picture
       ======================== */

    public final boolean supportsPictureInPicture() {
        int i = Build.VERSION.SDK_INT;
        // Picture-in-picture does not exist below API 26.
        if (i < 26) {
            return false;
        }
        AppOpsManager m = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        // Both the system feature and the user's app-op setting are required. API 29 and later
        // check the op with unsafeCheckOpNoThrow, older versions with checkOpNoThrow.
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
                && ((i >= 29)
                ? m.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), getPackageName()) == AppOpsManager.MODE_ALLOWED
                : m.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), getPackageName()) == AppOpsManager.MODE_ALLOWED);
    }

    /** One action: pause while playing (code 2), play otherwise (code 1). */
    public final PictureInPictureParams buildPictureInPictureParams(boolean isPlaying) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        // The code doubles as the request code, so the play and pause PendingIntents stay distinct
        // and neither overwrites the other's extra.
        int code = isPlaying ? 2 : 1;
        // PendingIntents must declare mutability from API 31 onwards, so FLAG_IMMUTABLE is set
        // there.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        // The broadcast is limited to this package and is handled by the receiver registered in
        // onPictureInPictureModeChanged.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, code,
                new Intent(StringDecoder.decode(982537263524067604L)).setPackage(getPackageName()).putExtra(StringDecoder.decode(982629081334921492L), code), flags);
        Icon icon = Icon.createWithResource(this, isPlaying ? R.drawable.ic_pause_24dp : R.drawable.ic_play_arrow_24dp);
        ArrayList<RemoteAction> actions = new ArrayList<>();
        actions.add(new RemoteAction(icon, StringDecoder.decode(982537087430408468L), StringDecoder.decode(982537057365637396L), pendingIntent));
        return new PictureInPictureParams.Builder().setActions(actions).build();
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration configuration) {
        if (isInPictureInPictureMode) {
            stoppedInBackground = false;
            inPictureInPicture = true;
            finishOnExit = true;
            rootLayout.setVisibility(View.VISIBLE);
            // App holds this screen while it is in picture-in-picture. The reference is cleared
            // when the mode ends or in onDestroy.
            App.episodioTvActivity = this;
            playerView.hideController();
            // Controls are hidden and disabled, because the small window is driven only by the
            // remote action.
            playerView.setUseController(false);
            menuContainer.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            pipActionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && StringDecoder.decode(982537263524067604L).equals(intent.getAction())) {
                        int controlType = intent.getIntExtra(StringDecoder.decode(982629081334921492L), 0);
                        ExoPlayer player = EpisodioTvActivity.this.player;
                        // Code 1 plays and 2 pauses; then the window's action switches to the
                        // opposite. A tap on play, for example, resumes playback and installs the
                        // pause action.
                        if (player != null && (controlType == 1 || controlType == 2)) {
                            player.setPlayWhenReady(controlType == 1);
                            setPictureInPictureParams(buildPictureInPictureParams(controlType == 1));
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter(StringDecoder.decode(982537263524067604L));
            // From API 33 a runtime receiver must declare whether it is exported; this one is not,
            // since only this package sends the action.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(pipActionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(pipActionReceiver, filter);
            }
        } else {
            inPictureInPicture = false;
            if (pipActionReceiver != null) {
                unregisterReceiver(pipActionReceiver);
                pipActionReceiver = null;
            }
            App.episodioTvActivity = null;
            menuContainer.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            // The controller comes back only when there is a player for it to drive.
            if (player != null) {
                playerView.showController();
                playerView.setUseController(true);
            }
            // A dismissed window stops the activity; then the task is removed.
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

    /* ========================
       Tasks
       ======================== */

    /**
     * Five fetches, as on the radio episode screen: [0] programme, [1] episode, [2] episode list,
     * [3] category and [4] palette carousels (null when not fetched).
     */
    public static final class LoadEpisodeDataTask extends AsyncTask<Void, Void, ArrayList<Object>> {
        /**
         * A weak reference, so a screen closed during the fetch can still be collected. Both
         * callbacks check it again before use.
         */
        public final WeakReference<EpisodioTvActivity> activityRef;

        public LoadEpisodeDataTask(EpisodioTvActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final ArrayList<Object> doInBackground(Void... voids) {
            ArrayList<Object> results = new ArrayList<>();
            EpisodioTvActivity episodio = activityRef.get();
            if (episodio == null) {
                return results;
            }
            String suffix = RemoteConfig.apiParams;
            // The three main fetches always run, one after another, on the background thread. The
            // programme response also supplies the menu used below.
            results.add(RemoteConfig.fetchAuthorizedJson(RemoteConfig.apiBaseUrl + StringDecoder.decode(982557355381078292L) + episodio.mId + suffix + StringDecoder.decode(982557299546503444L), true));
            results.add(RemoteConfig.fetchAuthorizedJson(RemoteConfig.apiBaseUrl + StringDecoder.decode(982557136337746196L) + episodio.mId + StringDecoder.decode(982557080503171348L)
                    + episodio.mChannelId + suffix + StringDecoder.decode(982557071913236756L), true));
            results.add(RemoteConfig.fetchAuthorizedJson(RemoteConfig.apiBaseUrl + StringDecoder.decode(982556882934675732L) + episodio.mId + suffix + StringDecoder.decode(982556818510166292L), true));

            JSONArray menuArray = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982556419078207764L), (JSONObject) results.get(0));
            try {
                if (menuArray != null) {
                    // The category and palette names come from the programme's menu; without a
                    // match the first entry of that type is adopted.
                    boolean categoryFound = false;
                    for (int i = 0; i < menuArray.length(); i++) {
                        if (menuArray.getJSONObject(i).getString(StringDecoder.decode(982556268754352404L)).equals(StringDecoder.decode(982556200034875668L))
                                && menuArray.getJSONObject(i).getString(StringDecoder.decode(982556152790235412L)).equals(episodio.mCategoryId)) {
                            episodio.mCategoryName = menuArray.getJSONObject(i).getString(StringDecoder.decode(982556092660693268L));
                            categoryFound = true;
                        }
                    }
                    // Fallback: the id is first set to the marker. The loop then adopts a matching
                    // entry only while the id still equals the marker, so only the first entry of
                    // that type is taken. The palette block below works the same way.
                    if (!categoryFound) {
                        episodio.mCategoryId = StringDecoder.decode(982556019646249236L);
                        for (int i = 0; i < menuArray.length(); i++) {
                            if (episodio.mCategoryId.equals(StringDecoder.decode(982556015351281940L))
                                    && menuArray.getJSONObject(i).getString(StringDecoder.decode(982556011056314644L)).equals(StringDecoder.decode(982555942336837908L))) {
                                episodio.mCategoryName = menuArray.getJSONObject(i).getString(StringDecoder.decode(982555895092197652L));
                                episodio.mCategoryId = menuArray.getJSONObject(i).getString(StringDecoder.decode(982555822077753620L));
                            }
                        }
                    }
                    boolean paletteFound = false;
                    for (int i = 0; i < menuArray.length(); i++) {
                        if (menuArray.getJSONObject(i).getString(StringDecoder.decode(982555757653244180L)).equals(StringDecoder.decode(982555688933767444L))
                                && menuArray.getJSONObject(i).getString(StringDecoder.decode(982555663163963668L)).equals(episodio.mPaletteId)) {
                            episodio.mPaletteName = menuArray.getJSONObject(i).getString(StringDecoder.decode(982555603034421524L));
                            paletteFound = true;
                        }
                    }
                    if (!paletteFound) {
                        episodio.mPaletteId = StringDecoder.decode(982555530019977492L);
                        for (int i = 0; i < menuArray.length(); i++) {
                            if (episodio.mPaletteId.equals(StringDecoder.decode(982555525725010196L))
                                    && menuArray.getJSONObject(i).getString(StringDecoder.decode(982555521430042900L)).equals(StringDecoder.decode(982555452710566164L))) {
                                episodio.mPaletteName = menuArray.getJSONObject(i).getString(StringDecoder.decode(982555426940762388L));
                                episodio.mPaletteId = menuArray.getJSONObject(i).getString(StringDecoder.decode(982555353926318356L));
                            }
                        }
                    }
                    // A marker id skips the fetch and records null, so slots 3 and 4 keep their
                    // positions.
                    results.add(episodio.mCategoryId.equals(StringDecoder.decode(982555293796776212L)) ? null
                            : RemoteConfig.fetchAuthorizedJson(RemoteConfig.apiBaseUrl + StringDecoder.decode(982555289501808916L) + episodio.mCategoryId + suffix + StringDecoder.decode(982555220782332180L), true));
                    results.add(episodio.mPaletteId.equals(StringDecoder.decode(982555182127626516L)) ? null
                            : RemoteConfig.fetchAuthorizedJson(RemoteConfig.apiBaseUrl + StringDecoder.decode(982555177832659220L) + episodio.mPaletteId + suffix + StringDecoder.decode(982555109113182484L), true));
                }
            } catch (Exception ignored) {
            }
            // Pads the list to five entries, so onPostExecute can read every slot. A null menu or
            // an exception midway leaves the missing slots null.
            while (results.size() < 5) {
                results.add(null);
            }
            return results;
        }

        @Override
        public final void onPostExecute(ArrayList<Object> results) {
            EpisodioTvActivity episodio = activityRef.get();
            if (episodio == null || episodio.isFinishing()) {
                return;
            }
            try {
                // Requires all three main responses, with the compared fields not equal to the
                // marker and a non-empty array inside the episode response. Anything else ends in
                // the error toast.
                if (results.size() == 5 && results.get(0) != null && results.get(1) != null && results.get(2) != null
                        && !RemoteConfig.getStringByPath(StringDecoder.decode(982562359017978132L), (JSONObject) results.get(0)).equals(StringDecoder.decode(982562251643795732L))
                        && !RemoteConfig.getStringByPath(StringDecoder.decode(982562247348828436L), (JSONObject) results.get(1)).equals(StringDecoder.decode(982562135679678740L))
                        && RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982562131384711444L), (JSONObject) results.get(1)) != null
                        && RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982562071255169300L), (JSONObject) results.get(1)).length() > 0) {
                    JSONObject program = (JSONObject) results.get(0);
                    // Parental gate: blocked content shows the PIN view and loads nothing more.
                    if (episodio.requiresParentalCheck && !episodio.isContentAllowed(episodio.getApplicationContext(),
                            RemoteConfig.getStringByPath(StringDecoder.decode(982562011125627156L), program))) {
                        episodio.hideSpinner();
                        if (episodio.parentalControlView != null) {
                            episodio.parentalControlView.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    // Screen state is assigned only after the parental gate passes, so a blocked
                    // load keeps whatever data was shown before.
                    episodio.programData = program;
                    episodio.itemObj = (JSONObject) results.get(1);
                    episodio.relatedEpisodes = RemoteConfig.toJsonObjectList(RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982560937383803156L), (JSONObject) results.get(2)));

                    // With both ids present, the category and palette names are joined. With only
                    // one, that one name is shown. With neither, the title is hidden.
                    if (!episodio.mCategoryId.equals(StringDecoder.decode(982560709750536468L)) && !episodio.mPaletteId.equals(StringDecoder.decode(982560705455569172L))) {
                        episodio.tvSelectionTitle.setText(StringDecoder.decode(982560701160601876L) + episodio.mCategoryName + StringDecoder.decode(982560649620994324L) + episodio.mPaletteName);
                        episodio.tvSelectionTitle.setVisibility(View.VISIBLE);
                    } else if (!episodio.mCategoryId.equals(StringDecoder.decode(982560632441125140L))) {
                        episodio.tvSelectionTitle.setText(StringDecoder.decode(982560628146157844L) + episodio.mCategoryName);
                        episodio.tvSelectionTitle.setVisibility(View.VISIBLE);
                    } else if (!episodio.mPaletteId.equals(StringDecoder.decode(982560576606550292L))) {
                        episodio.tvSelectionTitle.setText(episodio.mPaletteName);
                        episodio.tvSelectionTitle.setVisibility(View.VISIBLE);
                    } else {
                        episodio.tvSelectionTitle.setVisibility(View.GONE);
                    }

                    if (results.get(3) != null) {
                        episodio.tvEmbaixadorTitle.setVisibility(View.VISIBLE);
                        episodio.tvEmbaixadorTitle.setText(StringDecoder.decode(982560568016615700L) + episodio.mCategoryName);
                        episodio.rvEmbaixador.setVisibility(View.VISIBLE);
                        // Carousel items come from a nested object and array in slot 3. A missing
                        // field throws into the catch, which shows the error toast.
                        EmbaixadorAdapter adapter = new EmbaixadorAdapter(episodio,
                                RemoteConfig.toJsonObjectList(((JSONObject) results.get(3)).getJSONObject(StringDecoder.decode(982560516477008148L)).getJSONArray(StringDecoder.decode(982560486412237076L))));
                        adapter.listener = episodio;
                        episodio.rvEmbaixador.setAdapter(adapter);
                    } else {
                        episodio.tvEmbaixadorTitle.setVisibility(View.GONE);
                        episodio.rvEmbaixador.setVisibility(View.GONE);
                    }
                    if (results.get(4) != null) {
                        episodio.tvPalcoTitle.setVisibility(View.VISIBLE);
                        episodio.tvPalcoTitle.setText(StringDecoder.decode(982560447757531412L));
                        episodio.rvPalco.setVisibility(View.VISIBLE);
                        EmbaixadorAdapter adapter = new EmbaixadorAdapter(episodio,
                                RemoteConfig.toJsonObjectList(((JSONObject) results.get(4)).getJSONObject(StringDecoder.decode(982560344678316308L)).getJSONArray(StringDecoder.decode(982560314613545236L))));
                        adapter.listener = episodio;
                        episodio.rvPalco.setAdapter(adapter);
                    } else {
                        episodio.tvPalcoTitle.setVisibility(View.GONE);
                        episodio.rvPalco.setVisibility(View.GONE);
                    }

                    // The rows are built before showEpisode, which may start playback straight
                    // away.
                    episodio.populateEpisodeRows();
                    episodio.showEpisode();
                    episodio.hideSpinner();
                    return;
                }
                DetailPanel.showToast(episodio.getApplicationContext(), episodio.getString(R.string.erro_nao_esperado));
                episodio.hideSpinner();
            } catch (Exception e) {
                DetailPanel.showToast(episodio.getApplicationContext(), episodio.getString(R.string.erro_nao_esperado));
                episodio.hideSpinner();
            }
        }
    }

    /** Loads one episode chosen in the list and makes it current. */
    public static final class LoadEpisodeDetailsTask extends AsyncTask<Void, Void, JSONObject> {
        public final WeakReference<EpisodioTvActivity> activityRef;
        public final String programId;
        public final String episodeId;

        public LoadEpisodeDetailsTask(EpisodioTvActivity activity, String programId, String episodeId) {
            this.activityRef = new WeakReference<>(activity);
            this.programId = programId;
            this.episodeId = episodeId;
        }

        @Override
        public final JSONObject doInBackground(Void... voids) {
            return RemoteConfig.fetchAuthorizedJson(RemoteConfig.apiBaseUrl + StringDecoder.decode(982596753116084500L) + programId + StringDecoder.decode(982596697281509652L)
                    + episodeId + RemoteConfig.apiParams + StringDecoder.decode(982596688691575060L), true);
        }

        @Override
        public final void onPostExecute(JSONObject json) {
            EpisodioTvActivity episodio = activityRef.get();
            if (episodio == null || episodio.isFinishing()) {
                return;
            }
            try {
                // Only a valid response replaces the current episode. mId and mChannelId change
                // along with it, so the favourite check in showEpisode uses the new episode's ids.
                if (json != null && !RemoteConfig.getStringByPath(StringDecoder.decode(982600197679855892L), json).equals(StringDecoder.decode(982600086010706196L))) {
                    episodio.itemObj = json;
                    episodio.mId = programId;
                    episodio.mChannelId = episodeId;
                    episodio.showEpisode();
                    episodio.hideSpinner();
                    return;
                }
            } catch (Exception ignored) {
            }
            // On failure the previous itemObj stays current; prepareEpisodeChange has already
            // stopped its playback.
            episodio.hideSpinner();
            DetailPanel.showToast(episodio.getApplicationContext(), episodio.getString(R.string.erro_nao_esperado));
        }
    }

    /** Availability check of the stream; plays it, or shows the no-rights image. */
    public static final class LoadStreamTask extends AsyncTask<Void, Void, PlaybackFlags> {
        public final WeakReference<EpisodioTvActivity> activityRef;
        public final String mediaUrl;
        public final String contentUrl;
        public final long startPos;

        public LoadStreamTask(EpisodioTvActivity activity, String mediaUrl, String contentUrl, long position) {
            this.activityRef = new WeakReference<>(activity);
            this.mediaUrl = mediaUrl;
            this.contentUrl = contentUrl;
            this.startPos = position;
        }

        @Override
        public final PlaybackFlags doInBackground(Void... voids) {
            // checkAdStatus on the content URL decides whether playback is allowed. A null result
            // counts as refused.
            return RemoteConfig.checkAdStatus(contentUrl);
        }

        @Override
        public final void onPostExecute(PlaybackFlags flags) {
            EpisodioTvActivity episodio = activityRef.get();
            // A player that already exists, for example from a second task finishing first, means
            // this result is dropped.
            if (episodio == null || episodio.isFinishing() || episodio.player != null) {
                return;
            }
            if (flags != null && flags.enabled) {
                episodio.playerImage.setVisibility(View.GONE);
                episodio.playButton.setVisibility(View.GONE);
                // INVISIBLE keeps the view's size while the player prepares. Either
                // onPlaybackStateChanged or an ad event makes it visible.
                episodio.playerView.setVisibility(View.INVISIBLE);
                episodio.startPlayback(mediaUrl, startPos);
            } else {
                episodio.playerView.setVisibility(View.GONE);
                episodio.playButton.setVisibility(View.GONE);
                episodio.playerImage.setVisibility(View.VISIBLE);
                // When flags are present, the image at flags.title replaces the episode still;
                // otherwise the still stays.
                if (flags != null) {
                    Glide.with(episodio.getApplicationContext())
                            .load(flags.title)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(episodio.playerImage);
                }
            }
        }
    }
}
