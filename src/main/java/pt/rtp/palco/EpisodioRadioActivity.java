/*
 * Displays one radio episode: it fetches the program, the episode and the program's episode list
 * from the remote API, fills the header, player and episode rows, and drives playback through a
 * MediaBrowserCompat connection to AndroidAutoBrowserService. onResume, onNetworkRestored or
 * selectEpisode creates the browser, and BrowserConnectionCallback.onConnected builds the
 * controller. It then either starts a deferred stream, loads a deferred episode selection with
 * LoadEpisodeDetailsTask, or calls loadData, whose LoadEpisodeDataTask renders the screen and
 * hands the stream to LoadStreamTask. LoadStreamTask sends the episode metadata to the service as
 * a custom action and posts EpisodioPoller through the shared handler and update pair. Every
 * teardown keeps one order: stop the poller, call saveProgress while browser is still set,
 * unregister playbackCallback, then send the closing custom action and disconnect; onCastStarted
 * runs that teardown when App.session reports that casting began.
 */
package pt.rtp.palco;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.AnalyticsReporter;
import ads.DetailPanel;
import ads.NavItem;
import ads.PlaybackFlags;
import ads.PrefsStore;
import ads.TrackingState;
import ads.RemoteConfig;
import ads.ServerConfig;
import app.home.EmbaixadorAdapter;
import app.home.MultiOptionsAdapter;
import pt.rtp.palco.androidauto.AndroidAutoBrowserService;
import pt.rtp.palco.utils.HorizontalSlider;
import strings.StringDecoder;
import app.ui.EpisodioRadioItemClickListener;
import app.ui.ItemSpacingDecoration;
import app.ui.ParentalControlBaseActivity;

/**
 * Screen showing a radio episode with its player and the list of episodes of its program.
 */
public class EpisodioRadioActivity extends ParentalControlBaseActivity implements Session.PlayerListener, EmbaixadorAdapter.EmbaixadorClickListener {

    /**
     * Created in onCreate and used only when episode data arrives, where one of two events is
     * logged depending on trackStart, plus an optional selection event when reportSelection is
     * set.
     */
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Stays null when Google Play Services is not available or the cast setup throws; otherwise it
     * holds the shared CastContext whose state CastAvailabilityTask reads to choose between the
     * error toast, route selection and the playback dialogs.
     */
    public CastContext castContext;
    /**
     * Connection to AndroidAutoBrowserService. A non-null value does not mean connected, because
     * it is assigned before connect() completes, which is why getPlaybackState also asks
     * isConnected(). Every teardown sends the closing custom action, disconnects and sets it back
     * to null, and onResume, onNetworkRestored and selectEpisode only build a new one while it is
     * null.
     */
    public MediaBrowserCompat browser;
    public MediaRouteButton castButton;
    /**
     * Replaced with a new instance each time a browser is built, so each connection reports to its
     * own callback object.
     */
    public BrowserConnectionCallback connectionCallback;
    /**
     * Mirrors castButton: every cast-state change gives both the same drawable and alpha, and it
     * is only made visible when a CastContext was obtained in onCreate.
     */
    public ImageButton velcroCastButton;
    /**
     * Built in onConnected from the browser's session token with playbackCallback registered on
     * it; LoadStreamTask only sends episode metadata while it is set, and each teardown
     * unregisters the callback before clearing it.
     */
    public MediaControllerCompat controller;
    /**
     * Guards the single registerReceiver call in onCreate; onDestroy unregisters on the same
     * application context and clears the flag.
     */
    public boolean networkReceiverRegistered = false;

    // Closes this screen when its broadcast is received
    public final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any exception thrown by finish() is dropped inside the receiver, so a broadcast
            // arriving while the screen is already closing cannot escape onReceive.
            try { finish(); } catch (Exception ignored) { }
        }
    };

    public final CastStateListener castListener = new CastStateListener() {
        @Override
        public final void onCastStateChanged(int state) {
            // Scrolling by one pixel makes the scroll view report a change when it is able to
            // move, so scrollListener recomputes the player height, which subtracts the cast mini
            // controller's height whenever that controller is visible.
            scrollView.scrollBy(0, 1);

            // NO_DEVICES_AVAILABLE dims both buttons to half opacity with the offline icon;
            // CONNECTED, CONNECTING and every other state use full opacity with their own icon.
            // onCreate applies the same mapping once for the state found at start-up.
            if (state == CastState.NO_DEVICES_AVAILABLE) {
                castButton.setRemoteIndicatorDrawable(getResources().getDrawable(R.drawable.player_icon_cast_offline, getTheme()));
                velcroCastButton.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_cast_offline, getTheme()));
                castButton.setAlpha(0.5f);
                velcroCastButton.setAlpha(0.5f);
            } else if (state == CastState.CONNECTED) {
                castButton.setRemoteIndicatorDrawable(getResources().getDrawable(R.drawable.player_icon_cast_connected, getTheme()));
                velcroCastButton.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_cast_connected, getTheme()));
                castButton.setAlpha(1f);
                velcroCastButton.setAlpha(1f);
            } else if (state == CastState.CONNECTING) {
                castButton.setRemoteIndicatorDrawable(getResources().getDrawable(R.drawable.player_icon_cast_connecting, getTheme()));
                velcroCastButton.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_cast_connecting, getTheme()));
                castButton.setAlpha(1f);
                velcroCastButton.setAlpha(1f);
            } else {
                castButton.setRemoteIndicatorDrawable(getResources().getDrawable(R.drawable.player_icon_cast_default, getTheme()));
                velcroCastButton.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_cast_default, getTheme()));
                castButton.setAlpha(1f);
                velcroCastButton.setAlpha(1f);
            }
        }
    };

    // Shrinks the player and fades its controls while the content scrolls
    public final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public final void onScrollChanged() {
            // The player shrinks by the scroll offset down to a floor of 40% of its available
            // height, reached once the offset passes 60%. With a 1000 px wrapper and no mini
            // controller, f is 600 and f2 is 400; scrollY 300 gives height 700 and alpha 0.5;
            // scrollY 700 gives height 400 and alpha 0. At scrollY 600 both branches give height
            // 400, so the change has no jump.
            int scrollY = scrollView.getScrollY();

            int playerHeight = wrapper.getHeight();
            // The cast mini controller takes part of the wrapper while visible, so its height is
            // removed from the space the player may occupy.
            if (findViewById(R.id.castMiniController).getVisibility() == View.VISIBLE) {
                playerHeight = playerHeight - findViewById(R.id.castMiniController).getHeight();
            }

            double d = playerHeight;
            float f = (float) (0.6d * d);
            float f2 = (float) (d * 0.4d);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();

            // Share, favourite and the slider stop taking input once the content has scrolled more
            // than 50 px, before they have fully faded; LoadStreamTask matches this by enabling
            // the slider only while scrollY is under 20.
            if (scrollY > 50) {
                btnShare.setEnabled(false);
                btnFavorite.setEnabled(false);
                progressSlider.setEnabled(false);
            } else {
                btnShare.setEnabled(true);
                btnFavorite.setEnabled(true);
                progressSlider.setEnabled(true);
            }

            if (((float) scrollY) > f) { layoutParams2.height = layoutParams.height = (int) f2; }
            else { layoutParams2.height = layoutParams.height = playerHeight - scrollY; }

            // noRightsImg receives playerContainer's layout params so the no-rights image keeps
            // the player's current height while it shrinks.
            playerContainer.setLayoutParams(layoutParams);
            noRightsImg.setLayoutParams(layoutParams);

            if (((float) scrollY) > f) {
                btnShare.setAlpha(0f);
                btnFavorite.setAlpha(0f);
                tvTimeStart.setAlpha(0f);
                tvTimeEnd.setAlpha(0f);
                tvEpisodeDate.setAlpha(0f);
                tvEpisodeNumber.setAlpha(0f);
                tvEpisodeTitle.setAlpha(0f);
                tvSelectionTitle.setAlpha(0f);
                spectrumImg.setImageAlpha(0);
                spectrum2Img.setImageAlpha(0);
            } else {
                // Opacity falls linearly from 1 at scrollY 0 to 0 at scrollY f; the spectrum
                // images take the same fraction scaled to 0–255, so alpha 0.5 gives an image alpha
                // of 127.
                float alpha = (f - ((float) scrollY)) / f;

                // Fade out buttons
                btnShare.setAlpha(alpha);
                btnFavorite.setAlpha(alpha);

                // Fade out time
                tvTimeStart.setAlpha(alpha);
                tvTimeEnd.setAlpha(alpha);

                // Fade out date, episode #, title, and category title
                tvEpisodeDate.setAlpha(alpha);
                tvEpisodeNumber.setAlpha(alpha);
                tvEpisodeTitle.setAlpha(alpha);
                tvSelectionTitle.setAlpha(alpha);

                // Fade out spectrum images
                int imageAlpha = (int) (alpha * 255.0f);
                spectrumImg.setImageAlpha(imageAlpha);
                spectrum2Img.setImageAlpha(imageAlpha);
            }
        }
    };

    /**
     * Kept so onDestroy can raise the task's cancelled flag; the task's onPostExecute clears this
     * field only when it was not cancelled.
     */
    public LoadEpisodeIdsTask idsAsyncTask = null;
    /**
     * When set, the next successful browser connection calls resolveStream instead of reloading
     * the page, and onConnected clears it after use.
     */
    public boolean wasDeferred = false;
    /**
     * Set by selectEpisode together with pendingChanId and pendingItemId when it builds a new
     * browser; onConnected then fetches that episode with LoadEpisodeDetailsTask and clears the
     * flag. wasDeferred is checked first, so a pending stream wins over a pending selection.
     */
    public boolean wasSelectionDeferred = false;
    public String pendingChanId = StringDecoder.decode(982406812482386196L);
    public String pendingItemId = StringDecoder.decode(982406808187418900L);
    /**
     * Registered on each new controller; only onDestroy sets it to null, after unregistering it.
     */
    public PlaybackCallback playbackCallback = new PlaybackCallback();
    // Set while the titles show other texts; the originals are kept below
    public boolean titlesReplaced = false;
    public String savedProgramTitle = StringDecoder.decode(982406803892451604L);
    public String savedEpisodeTitle = StringDecoder.decode(982406799597484308L);
    public String savedEpisodeNumber = StringDecoder.decode(982406795302517012L);
    public String savedEpisodeDate = StringDecoder.decode(982406791007549716L);
    /**
     * When true, LoadEpisodeDataTask asks isContentAllowed before showing anything and shows
     * parentalControlView instead if the channel is refused. It is read from intent extras or
     * saved state, defaults to true, and is saved again in onSaveInstanceState.
     */
    public boolean requiresParentalCheck = true;
    /**
     * Set first in onDestroy so a LoadStreamTask finishing afterwards leaves the views, the poller
     * and the browser alone.
     */
    public boolean destroyed = false;

    // Menu
    public RelativeLayout wrapper = null;
    public NestedScrollView scrollView = null;
    public ImageButton btnBack = null;
    public ImageView menuImg = null;

    /**
     * Program id used to build every API URL and as one key of the favourite and saved-program
     * lookups; LoadEpisodeDetailsTask overwrites it and mChannelId with the ids of a newly
     * selected episode.
     */
    public String mId = StringDecoder.decode(982406786712582420L);
    public String mChannelId = StringDecoder.decode(982406782417615124L);
    /**
     * Category and palette ids come from the launch extras and are checked against the program's
     * menu in LoadEpisodeDataTask, which also fills the matching names used for the selection
     * title and the related-content rows.
     */
    public String mCategoryId = StringDecoder.decode(982406778122647828L);
    public String mCategoryName = StringDecoder.decode(982406773827680532L);
    public String mPaletteId = StringDecoder.decode(982406769532713236L);
    public String mPaletteName = StringDecoder.decode(982406765237745940L);
    /**
     * Read only from intent extras and false when restoring, it adds one selection analytics event
     * on the first successful load and is then cleared. Screens opened from the related rows
     * receive false under the same key.
     */
    public boolean reportSelection = false;
    /**
     * Chooses which of the two analytics events is logged when episode data arrives; it is saved
     * across recreation.
     */
    public boolean trackStart = false;

    // UI
    public Button btnShare = null;
    public Button btnFavorite = null;
    public Button btnOrdering = null;
    public ImageButton btnMoreNfo = null;
    public LinearLayout episodeRows = null;
    public ImageButton playBxPlay = null;
    public ImageButton playBxBack = null;
    public ImageButton playBxForw = null;
    public ImageView spectrumImg = null;
    public ImageView spectrum2Img = null;
    public ImageView noRightsImg = null;
    public TextView tvProgramTitle = null;
    public TextView tvSelectionTitle = null;
    public TextView tvEpisodeTitle = null;
    public TextView tvEpisodeNumber = null;
    public TextView tvEpisodeDate = null;
    public RelativeLayout containerOrdering = null;
    public TextView tvTimeStart = null;
    public TextView tvTimeEnd = null;
    public HorizontalSlider progressSlider = null;
    /**
     * The slider listener set in onCreate; the progress and seek callbacks reach the screen
     * through its activity field.
     */
    public abstract class EpisodioRadioHost implements HorizontalSlider.SliderListener {
        public final EpisodioRadioActivity activity = EpisodioRadioActivity.this;
    }
    public ConstraintLayout playerContainer = null;
    public LinearLayout playerContainerFake = null;
    public TextView tvEmbaixadorTitle = null;
    public TextView tvPalcoTitle = null;
    public RecyclerView rvEmbaixador = null;
    public RecyclerView rvPalco = null;
    // State/data
    public boolean sortAscending = false;
    public JSONObject channelObj = null;
    public JSONObject itemObj = null;
    /**
     * Ids of the program's episodes in the order the API returned them, filled on a worker thread
     * by LoadEpisodeIdsTask; PlaybackCallback uses the position of the current item in this list
     * to pick the episode to play when playback stops.
     */
    public final ArrayList<String> ids = new ArrayList<>();
    /**
     * Row i of episodeRows is built from entry i, and selectEpisode relies on that pairing when it
     * recolours rows by index, so the list and the rows are always cleared and rebuilt together.
     */
    public ArrayList<JSONObject> episodes = new ArrayList<>();
    /**
     * Poller handler and runnable are set and cleared as a pair: LoadStreamTask creates them only
     * while handler is null, and every teardown removes the callback before nulling both.
     */
    public Handler handler = null;
    public Runnable update = null;
    public RelativeLayout titleContainer = null;
    public RelativeLayout episodeInfoContainer = null;
    public RelativeLayout episodeTitleContainer = null;
    public RelativeLayout btnContainer = null;

    /**
     * Starts the stream of the current item without reloading the page; onConnected calls it when
     * wasDeferred is set. The first stream entry supplies the media id and content URL, and a
     * saved TrackingState for this item supplies the resume position, otherwise playback starts at
     * 0. Any failure, such as a stream array without entries, is swallowed and no stream task
     * starts.
     */
    public final void resolveStream() {
        try {
            JSONObject itemVar = itemObj;
            JSONArray arrayVar = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982402418730842388L), itemVar);
            JSONObject objectVar = arrayVar.getJSONObject(0);
            String mediaId = RemoteConfig.getStringByPath(StringDecoder.decode(982402358601300244L), objectVar);

            // When the first path yields the value compared here, the media id is read again from
            // a second path of the same first stream entry.
            if (mediaId.equals(StringDecoder.decode(982402246932150548L))) {
                objectVar = arrayVar.getJSONObject(0);
                mediaId = RemoteConfig.getStringByPath(StringDecoder.decode(982402242637183252L), objectVar);
            }

            objectVar = arrayVar.getJSONObject(0);
            String contentUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982402208277444884L), objectVar);
            Context context = getApplicationContext();
            JSONObject itemVar2 = itemObj;
            String chanId = RemoteConfig.getStringByPath(StringDecoder.decode(982402161032804628L), itemVar2);
            itemVar2 = itemObj;
            // The saved entry's lastTimestamp is the raw millisecond position saveProgress
            // recorded, and it becomes LoadStreamTask's start position.
            TrackingState state = PrefsStore.findProgram(context, chanId, RemoteConfig.getStringByPath(StringDecoder.decode(982402049363654932L), itemVar2));

            if (state != null) {
                startStreamTask(state.lastTimestamp, mediaId, contentUrl);
            } else {
                startStreamTask(0L, mediaId, contentUrl);
            }
        } catch (Exception ignored) { }
    }

    /**
     * Runs LoadStreamTask on the thread pool executor so it does not wait behind other AsyncTasks
     * on the default serial executor; only failures while creating or starting the task are logged
     * here, since the check itself happens later on a worker thread.
     */
    public final void startStreamTask(long timestamp, String mediaId, String contentUrl) {
        try {
            new LoadStreamTask(this, mediaId, contentUrl, timestamp).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(StringDecoder.decode(982401937694505236L), e.getMessage());
            }
        }
    }

    // Stores or clears the listening position of the current episode
    public final void saveProgress() {
        try {
            // Progress is stored only for an item with a positive total duration whose titles are
            // not replaced and while a browser exists. The position is asked from the service, so
            // the decision below runs in the callback after this method has returned; teardown
            // paths therefore call this before they disconnect and null the browser.
            final JSONArray items = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982404205437237524L), itemObj);

            if (browser != null && !titlesReplaced && channelObj != null && itemObj != null && items != null && RemoteConfig.sumDurations(items) > 0) {
                browser.sendCustomAction(StringDecoder.decode(982479788271712532L), null, new MediaBrowserCompat.CustomActionCallback() {
                    @Override
                    public final void onResult(String action, Bundle extras, Bundle bundle) {
                        if (action.equals(StringDecoder.decode(982479788271712532L))) {
                            boolean skip = bundle.getBoolean(StringDecoder.decode(982479719552235796L));
                            float duration = Float.parseFloat(bundle.getString(StringDecoder.decode(982479487624001812L)));
                            float position = Float.parseFloat(bundle.getString(StringDecoder.decode(982479457559230740L)));
                            // Nothing is written when the service reports the skip flag or a zero
                            // duration or position.
                            if (!skip && duration > 0.0f && position > 0.0f) {
                                try {
                                    String chanId = RemoteConfig.getStringByPath(StringDecoder.decode(982429305226115348L), itemObj);
                                    String title = RemoteConfig.getStringByPath(StringDecoder.decode(982429193556965652L), itemObj);
                                    String type = RemoteConfig.getStringByPath(StringDecoder.decode(982429081887815956L), itemObj);
                                    int totalDur = RemoteConfig.sumDurations(items);
                                    // position arrives in milliseconds while totalDur is compared
                                    // as seconds. With a total of 1800: position 1,775,000 gives
                                    // sec 1775 and 25 seconds left, so the saved entry is removed;
                                    // position 600,000 gives sec 600, so the entry is updated or
                                    // created; position 20,000 gives sec 20, which is not over 30,
                                    // so nothing is written.
                                    int sec = (int) (position / 1000.0f);

                                    if (totalDur - sec < 60) {
                                        if (PrefsStore.hasProgram(getApplicationContext(), chanId, title)) {
                                            PrefsStore.removeProgram(getApplicationContext(), chanId, title);
                                        }
                                    } else if (sec > 30) {
                                        if (PrefsStore.hasProgram(getApplicationContext(), chanId, title)) {
                                            PrefsStore.updateProgramState(getApplicationContext(), chanId, title, sec, 0, (long) position);
                                        } else {
                                            // A type equal to the value compared here is stored as
                                            // PrefsStore.NO_EXPIRY instead.
                                            String fallbackType = PrefsStore.NO_EXPIRY;
                                            if (type.equals(StringDecoder.decode(982428940153895188L))) {
                                                type = fallbackType;
                                            }

                                            String pageUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982428935858927892L), itemObj);
                                            // The page URL defaults to the item's own value and is
                                            // replaced by the first stream's value unless that
                                            // value equals the one compared here.
                                            if (items.length() > 0) {
                                                if (!RemoteConfig.getStringByPath(StringDecoder.decode(982428811304876308L), items.getJSONObject(0)).equals(StringDecoder.decode(982428742585399572L))) {
                                                    pageUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982428738290432276L), items.getJSONObject(0));
                                                }
                                            }

                                            // pageCount holds the elapsed seconds, retryCount the
                                            // total duration and lastTimestamp the raw millisecond
                                            // position, which resolveStream and the load tasks
                                            // later pass to LoadStreamTask as the start position.
                                            TrackingState state = new TrackingState();
                                            state.hitHost = chanId;
                                            state.scriptName = title;
                                            RemoteConfig.getStringByPath(StringDecoder.decode(982428669570955540L), itemObj);
                                            state.title = RemoteConfig.getStringByPath(StringDecoder.decode(982428545016903956L), itemObj);
                                            RemoteConfig.getStringByPath(StringDecoder.decode(982428424757819668L), itemObj);

                                            String adType = RemoteConfig.getStringByPath(StringDecoder.decode(982428295908800788L), itemObj);
                                            state.url = RemoteConfig.resolveAdType(adType, RemoteConfig.getStringByPath(StringDecoder.decode(982428149879912724L), itemObj));
                                            state.referrer = pageUrl;
                                            state.section = RemoteConfig.getStringByPath(StringDecoder.decode(982428029620828436L), itemObj);
                                            state.category = type;
                                            state.pageCount = sec;
                                            state.retryCount = RemoteConfig.sumDurations(items);
                                            state.errorCount = 0;
                                            state.lastTimestamp = (long) position;

                                            PrefsStore.addProgram(getApplicationContext(), state);
                                        }
                                    }
                                } catch (Exception e) {
                                    if (e.getMessage() != null) {
                                        Log.e(StringDecoder.decode(982427905066776852L), e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(StringDecoder.decode(982404076588218644L), e.getMessage());
            }
        }
    }

    /**
     * Puts back the local player controls hidden by onCastStarted and re-enables the slider at
     * 100, the value at which onSliderChanged shrinks the progress overlay to 1 px. No browser is
     * created here, so local playback returns only through the usual connection paths.
     */
    @Override
    public final void onCastEnded() {
        spectrumImg.setVisibility(View.VISIBLE);
        spectrum2Img.setVisibility(View.VISIBLE);
        progressSlider.setVisibility(View.VISIBLE);
        progressSlider.setValue(100);
        progressSlider.setEnabled(true);
        playBxBack.setVisibility(View.VISIBLE);
        playBxForw.setVisibility(View.VISIBLE);
        tvTimeStart.setVisibility(View.VISIBLE);
        tvTimeEnd.setVisibility(View.VISIBLE);

        playBxPlay.setImageDrawable(getResources().getDrawable(R.drawable.icon_playradio_white, getTheme()));
    }

    @Override
    public final void onEmbaixadorClick(String channelGroup, String channelId, String itemId) {
        if (channelGroup.equals(StringDecoder.decode(982404965646448916L)) && !channelId.equals(StringDecoder.decode(982404939876645140L))
                && !itemId.equals(StringDecoder.decode(982404935581677844L))) {
            Intent intent = new Intent(this, EpisodioRadioActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode(982406413050427668L), channelId);
            bundle.putString(StringDecoder.decode(982406365805787412L), itemId);
            bundle.putString(StringDecoder.decode(982406318561147156L), mCategoryId);
            bundle.putString(StringDecoder.decode(982406254136637716L), mPaletteId);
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
    public final void onCastStarted() {
        spectrumImg.setVisibility(View.GONE);
        spectrum2Img.setVisibility(View.GONE);
        playBxBack.setVisibility(View.GONE);
        playBxForw.setVisibility(View.GONE);
        tvTimeStart.setVisibility(View.GONE);
        tvTimeEnd.setVisibility(View.GONE);
        progressSlider.setVisibility(View.GONE);
        progressSlider.setValue(100);
        progressSlider.setEnabled(false);

        if (titlesReplaced) {
            tvProgramTitle.setText(savedProgramTitle);
            tvEpisodeTitle.setText(savedEpisodeTitle);
            tvEpisodeNumber.setText(savedEpisodeNumber);
            tvEpisodeDate.setText(savedEpisodeDate);
            savedProgramTitle = StringDecoder.decode(982405283474028820L);
            savedEpisodeTitle = StringDecoder.decode(982405279179061524L);
            savedEpisodeNumber = StringDecoder.decode(982405274884094228L);
            savedEpisodeDate = StringDecoder.decode(982405270589126932L);
            titlesReplaced = false;
        }

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) spectrum2Img.getLayoutParams();
        layoutParams.width = 0;
        spectrum2Img.setLayoutParams(layoutParams);
        spectrum2Img.requestLayout();

        if (handler != null && update != null) {
            handler.removeCallbacks(update);
            handler = null;
            update = null;
        }

        saveProgress();

        if (controller != null) {
            controller.unregisterCallback(playbackCallback);
            controller = null;
        }

        if (browser != null) {
            // The closing action is sent while the browser is still connected; every disconnect in
            // this class is preceded by the same action.
            browser.sendCustomAction(StringDecoder.decode(982471915596658964L), null, null);
            browser.disconnect();
            browser = null;
        }

        tvTimeStart.setText(StringDecoder.decode(982405214754552084L));
        tvTimeEnd.setText(StringDecoder.decode(982405210459584788L));

        playBxPlay.setImageDrawable(getResources().getDrawable(R.drawable.icon_playradio_white, getTheme()));
    }

    @Override
    public final void onNetworkRestored() {
        if (browser == null) {
            connectionCallback = new BrowserConnectionCallback();
            (browser = new MediaBrowserCompat(this, new ComponentName(this, AndroidAutoBrowserService.class), connectionCallback, null)).connect();
        }
    }

    @Override
    public final void onNetworkLost() {
        DetailPanel panel = toaster;
        if (panel.episodeView != null) {
            panel.hideEpisodeDetail(wrapper, wrapper.getHeight());
        }
        resetPlayer();
    }

    @Override
    public final void onBackPressed() {
        // Back is ignored while the loading spinner is visible, so the screen cannot be left while
        // a load is running.
        if (!isSpinnerVisible()) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        if (RemoteConfig.isTablet(getResources()) && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams fakeParams = (RelativeLayout.LayoutParams) playerContainerFake.getLayoutParams();
            fakeParams.height = wrapper.getHeight();
            playerContainerFake.setLayoutParams(fakeParams);

            tvEpisodeTitle.setMaxLines(2);
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleContainer.getLayoutParams();
            layoutParams.setMargins(0, (int) RemoteConfig.dpToPx(60f), 0, 0);
            titleContainer.setLayoutParams(layoutParams);
            titleContainer.requestLayout();

            layoutParams = (ConstraintLayout.LayoutParams) episodeTitleContainer.getLayoutParams();
            layoutParams.setMargins(0, (int) RemoteConfig.dpToPx(20f), 0, 0);
            episodeTitleContainer.setLayoutParams(layoutParams);
            episodeTitleContainer.requestLayout();

            layoutParams = (ConstraintLayout.LayoutParams) episodeInfoContainer.getLayoutParams();
            layoutParams.setMargins(0, (int) RemoteConfig.dpToPx(20f), 0, 0);
            episodeInfoContainer.setLayoutParams(layoutParams);
            episodeInfoContainer.requestLayout();

            layoutParams = (ConstraintLayout.LayoutParams) btnContainer.getLayoutParams();
            layoutParams.setMargins(0, (int) RemoteConfig.dpToPx(25f), 0, 0);
            btnContainer.setLayoutParams(layoutParams);
            btnContainer.requestLayout();
        } else if (RemoteConfig.isTablet(getResources())) {
            RelativeLayout.LayoutParams fakeParams = (RelativeLayout.LayoutParams) playerContainerFake.getLayoutParams();
            fakeParams.height = wrapper.getHeight();
            playerContainerFake.setLayoutParams(fakeParams);

            tvEpisodeTitle.setMaxLines(10);
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleContainer.getLayoutParams();
            layoutParams.setMargins(0, (int) RemoteConfig.dpToPx(100f), 0, 0);
            titleContainer.setLayoutParams(layoutParams);
            titleContainer.requestLayout();

            layoutParams = (ConstraintLayout.LayoutParams) episodeTitleContainer.getLayoutParams();
            layoutParams.setMargins(0, (int) RemoteConfig.dpToPx(35f), 0, 0);
            episodeTitleContainer.setLayoutParams(layoutParams);
            episodeTitleContainer.requestLayout();

            layoutParams = (ConstraintLayout.LayoutParams) episodeInfoContainer.getLayoutParams();
            layoutParams.setMargins(0, (int) RemoteConfig.dpToPx(35f), 0, 0);
            episodeInfoContainer.setLayoutParams(layoutParams);
            episodeInfoContainer.requestLayout();

            layoutParams = (ConstraintLayout.LayoutParams) btnContainer.getLayoutParams();
            layoutParams.setMargins(0, (int) RemoteConfig.dpToPx(50f), 0, 0);
            btnContainer.setLayoutParams(layoutParams);
            btnContainer.requestLayout();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_episodio_radio);

        initViews();
        App.finishActivities();

        /* Layout */
        wrapper = findViewById(R.id.root);
        scrollView = findViewById(R.id.main_content);
        btnBack = findViewById(R.id.menu_back);
        menuImg = findViewById(R.id.menu_img);
        playerContainerFake = findViewById(R.id.player_container_fake);
        episodeRows = findViewById(R.id.episodes_container);

        playerContainer = findViewById(R.id.player_container);
        ImageView imageView = findViewById(R.id.player_container_image);

        tvProgramTitle = findViewById(R.id.lbl_program_title);
        tvSelectionTitle = findViewById(R.id.lbl_selecao_title);

        btnMoreNfo = findViewById(R.id.btn_more);
        tvEpisodeTitle = findViewById(R.id.lbl_episode_title);
        tvEpisodeNumber = findViewById(R.id.lbl_episode_number);

        tvEpisodeDate = findViewById(R.id.lbl_episode_date);

        btnFavorite = findViewById(R.id.btn_favorito);

        btnShare = findViewById(R.id.btn_partilhar);

        tvEmbaixadorTitle = findViewById(R.id.program_embaixador_title);
        tvPalcoTitle = findViewById(R.id.program_palco_title);
        rvEmbaixador = findViewById(R.id.program_embaixador_content);
        rvPalco = findViewById(R.id.program_palco_content);

        playBxBack = findViewById(R.id.btn_prev15);
        playBxForw = findViewById(R.id.btn_next15);
        playBxPlay = findViewById(R.id.btn_play);

        castButton = findViewById(R.id.cast_button);
        velcroCastButton = findViewById(R.id.velcro_cast_button);

        tvTimeStart = findViewById(R.id.lbl_time_start);
        tvTimeEnd = findViewById(R.id.lbl_time_end);

        spectrumImg = findViewById(R.id.img_spectrum);
        spectrum2Img = findViewById(R.id.img_spectrum_hover);

        progressSlider = findViewById(R.id.horizontal_slider);

        noRightsImg = findViewById(R.id.img_no_rights);

        btnOrdering = findViewById(R.id.btn_ordenar);
        containerOrdering = findViewById(R.id.btn_ordenar_container);

        titleContainer = findViewById(R.id.title_container);
        episodeInfoContainer = findViewById(R.id.episode_info_container);
        episodeTitleContainer = findViewById(R.id.episode_title_container);
        btnContainer = findViewById(R.id.btn_container);

        // Text scroll
        tvProgramTitle.setHorizontallyScrolling(true);
        tvProgramTitle.setSelected(true);

        // Cast
        try {
            // Cast buttons are shown only when Play Services reports SUCCESS and a CastContext is
            // obtained; any other result or an exception hides both.
            int playServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());

            if (playServicesAvailable == ConnectionResult.SUCCESS) {
                CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), castButton);
                castContext = CastContext.getSharedInstance(this);

                if (castContext != null) {
                    velcroCastButton.setVisibility(View.VISIBLE);

                    if (castContext.getCastState() == CastState.NO_DEVICES_AVAILABLE) {
                        castButton.setRemoteIndicatorDrawable(getResources().getDrawable(R.drawable.player_icon_cast_offline, getTheme()));
                        velcroCastButton.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_cast_offline, getTheme()));
                        castButton.setAlpha(0.5f);
                        velcroCastButton.setAlpha(0.5f);
                    } else if (castContext.getCastState() == CastState.CONNECTED) {
                        castButton.setRemoteIndicatorDrawable(getResources().getDrawable(R.drawable.player_icon_cast_connected, getTheme()));
                        velcroCastButton.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_cast_connected, getTheme()));
                        castButton.setAlpha(1f);
                        velcroCastButton.setAlpha(1f);
                    } else if (castContext.getCastState() == CastState.CONNECTING) {
                        castButton.setRemoteIndicatorDrawable(getResources().getDrawable(R.drawable.player_icon_cast_connecting, getTheme()));
                        velcroCastButton.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_cast_connecting, getTheme()));
                        castButton.setAlpha(1f);
                        velcroCastButton.setAlpha(1f);
                    } else {
                        castButton.setRemoteIndicatorDrawable(getResources().getDrawable(R.drawable.player_icon_cast_default, getTheme()));
                        velcroCastButton.setImageDrawable(getResources().getDrawable(R.drawable.player_icon_cast_default, getTheme()));
                        castButton.setAlpha(1f);
                        velcroCastButton.setAlpha(1f);
                    }

                    // castListener keeps both buttons in step from now on; onDestroy removes it.
                    castContext.addCastStateListener(castListener);
                }
            } else {
                velcroCastButton.setVisibility(View.GONE);
                castButton.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
            velcroCastButton.setVisibility(View.GONE);
            castButton.setVisibility(View.GONE);
        }

        // Register session
        App.session.listeners.add(this);

        // Cast playing
        if (App.session.isCastAvailable()) { onCastStarted(); }

        // Menu
        RelativeLayout menu_container = findViewById(R.id.menu_container);
        // The bar height is the status bar height plus 44 dp converted by dpToPx; with a 72 px
        // status bar and dpToPx returning 132, it becomes 204 px.
        RelativeLayout.LayoutParams menu_params = (RelativeLayout.LayoutParams) menu_container.getLayoutParams();
        menu_params.height = RemoteConfig.getStatusBarHeight(getApplicationContext()) + (int) RemoteConfig.dpToPx(44.0f);
        menu_container.setLayoutParams(menu_params);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        noRightsImg.setVisibility(View.GONE);
        // The slider stays disabled until LoadStreamTask confirms the stream can play.
        progressSlider.setEnabled(false);

        // Both related-content lists scroll horizontally with the same spacing decoration; their
        // adapters are set only when LoadEpisodeDataTask gets content for them.
        rvEmbaixador.setLayoutManager(new LinearLayoutManager(EpisodioRadioActivity.this, LinearLayoutManager.HORIZONTAL, false));
        rvEmbaixador.addItemDecoration(new ItemSpacingDecoration(getApplicationContext()));

        rvPalco.setLayoutManager(new LinearLayoutManager(EpisodioRadioActivity.this, LinearLayoutManager.HORIZONTAL, false));
        rvPalco.addItemDecoration(new ItemSpacingDecoration(getApplicationContext()));

        // Load session/variables
        try {
            // A saved state means recreation: onSaveInstanceState stored only the two ids and two
            // flags, so category and palette are read from keys it never wrote and take their
            // fallback values, and reportSelection is false, so no selection event is logged
            // again. A fresh start reads everything from the intent; missing extras throw and are
            // swallowed, leaving the field defaults.
            if (bundle != null) {
                mId = bundle.getString(StringDecoder.decode(982406760942778644L));
                mChannelId = bundle.getString(StringDecoder.decode(982406713698138388L));

                mCategoryId = bundle.getString(StringDecoder.decode(982406666453498132L));
                mCategoryId = mCategoryId == null ? StringDecoder.decode(982406606323955988L) : mCategoryId;
                mPaletteId = bundle.getString(StringDecoder.decode(982406602028988692L));
                mPaletteId = mPaletteId == null ? StringDecoder.decode(982406563374283028L) : mPaletteId;
                reportSelection = false;

                trackStart = bundle.getBoolean(StringDecoder.decode(982406559079315732L), false);
                requiresParentalCheck = bundle.getBoolean(StringDecoder.decode(982406498949773588L), true);
            } else {
                Bundle extras = getIntent().getExtras();
                mId = extras.getString(StringDecoder.decode(982406413050427668L));
                mChannelId = extras.getString(StringDecoder.decode(982406365805787412L));

                mCategoryId = extras.getString(StringDecoder.decode(982406318561147156L));
                mCategoryId = mCategoryId == null ? StringDecoder.decode(982406258431605012L) : mCategoryId;
                mPaletteId = extras.getString(StringDecoder.decode(982406254136637716L));
                mPaletteId = mPaletteId == null ? StringDecoder.decode(982406215481932052L) : mPaletteId;

                reportSelection = extras.getBoolean(StringDecoder.decode(982406211186964756L), false);
                trackStart = extras.getBoolean(StringDecoder.decode(982406151057422612L), false);
                requiresParentalCheck = extras.getBoolean(StringDecoder.decode(982406090927880468L), true);
            }
        } catch (Exception ignored) { }

        // Initialize labels
        tvTimeStart.setText(StringDecoder.decode(982406005028534548L));
        tvTimeEnd.setText(StringDecoder.decode(982406000733567252L));

        // Orientation
        if (RemoteConfig.isTablet(getResources()) && RemoteConfig.isLandscape(getResources())) {
            tvEpisodeTitle.setMaxLines(2);
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleContainer.getLayoutParams();
            layoutParams.setMargins(0, (int) RemoteConfig.dpToPx(60f), 0, 0);
            titleContainer.setLayoutParams(layoutParams);
            titleContainer.requestLayout();

            layoutParams = (ConstraintLayout.LayoutParams) episodeTitleContainer.getLayoutParams();
            layoutParams.setMargins(0, (int) RemoteConfig.dpToPx(20f), 0, 0);
            episodeTitleContainer.setLayoutParams(layoutParams);
            episodeTitleContainer.requestLayout();

            layoutParams = (ConstraintLayout.LayoutParams) episodeInfoContainer.getLayoutParams();
            layoutParams.setMargins(0, (int) RemoteConfig.dpToPx(20f), 0, 0);
            episodeInfoContainer.setLayoutParams(layoutParams);
            episodeInfoContainer.requestLayout();

            layoutParams = (ConstraintLayout.LayoutParams) btnContainer.getLayoutParams();
            layoutParams.setMargins(0, (int) RemoteConfig.dpToPx(25f), 0, 0);
            btnContainer.setLayoutParams(layoutParams);
            btnContainer.requestLayout();
        } else if (RemoteConfig.isTablet(getResources())) {
            tvEpisodeTitle.setMaxLines(10);
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleContainer.getLayoutParams();
            layoutParams.setMargins(0, (int) RemoteConfig.dpToPx(100f), 0, 0);
            titleContainer.setLayoutParams(layoutParams);
            titleContainer.requestLayout();

            layoutParams = (ConstraintLayout.LayoutParams) episodeTitleContainer.getLayoutParams();
            layoutParams.setMargins(0, (int) RemoteConfig.dpToPx(35f), 0, 0);
            episodeTitleContainer.setLayoutParams(layoutParams);
            episodeTitleContainer.requestLayout();

            layoutParams = (ConstraintLayout.LayoutParams) episodeInfoContainer.getLayoutParams();
            layoutParams.setMargins(0, (int) RemoteConfig.dpToPx(35f), 0, 0);
            episodeInfoContainer.setLayoutParams(layoutParams);
            episodeInfoContainer.requestLayout();

            layoutParams = (ConstraintLayout.LayoutParams) btnContainer.getLayoutParams();
            layoutParams.setMargins(0, (int) RemoteConfig.dpToPx(50f), 0, 0);
            btnContainer.setLayoutParams(layoutParams);
            btnContainer.requestLayout();
        }

        // Layout listener (for player image)
        wrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // Runs once, after the first layout gives wrapper its real height: the fake
                // container is made as tall as the root wrapper and the listener removes itself so
                // later layouts do not resize it again.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerContainerFake.getLayoutParams();
                params.height = wrapper.getHeight();
                playerContainerFake.setLayoutParams(params);
                wrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Listeners
        velcroCastButton.setOnClickListener(new PlayToggleListener(this));

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) { finish(); }
        });

        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Toggles the favourite for the loaded item. The membership test and removal use
                // two item fields; adding stores a ServerConfig filled from item fields, with the
                // password resolved through resolveAdType. The icon and the toast follow each
                // change.
                if (itemObj != null) {
                    if (PrefsStore.hasChannel(getApplicationContext(), RemoteConfig.getStringByPath(StringDecoder.decode(982526264112822548L), itemObj), RemoteConfig.getStringByPath(StringDecoder.decode(982526152443672852L), itemObj))) {
                        PrefsStore.removeChannel(getApplicationContext(), RemoteConfig.getStringByPath(StringDecoder.decode(982526040774523156L), itemObj), RemoteConfig.getStringByPath(StringDecoder.decode(982525929105373460L), itemObj));
                        btnFavorite.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_favorite_dark, getTheme()), null, null);
                        DetailPanel.showToast(getApplicationContext(), getString(R.string.removido_dos_favoritos));
                    } else {
                        ServerConfig favorite = new ServerConfig();

                        favorite.host = RemoteConfig.getStringByPath(StringDecoder.decode(982525817436223764L), itemObj);
                        favorite.port = RemoteConfig.getStringByPath(StringDecoder.decode(982525705767074068L), itemObj);
                        favorite.path = RemoteConfig.getStringByPath(StringDecoder.decode(982525594097924372L), itemObj);
                        favorite.scheme = RemoteConfig.getStringByPath(StringDecoder.decode(982525469543872788L), itemObj);
                        RemoteConfig.getStringByPath(StringDecoder.decode(982525349284788500L), itemObj);
                        RemoteConfig.getStringByPath(StringDecoder.decode(982525220435769620L), itemObj);
                        favorite.username = RemoteConfig.getStringByPath(StringDecoder.decode(982525095881718036L), itemObj);
                        RemoteConfig.getStringByPath(StringDecoder.decode(982524971327666452L), channelObj);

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

                    // Sharing happens only when both the share text and the title differ from the
                    // values compared here; the chooser is titled with the item title and the text
                    // goes in EXTRA_TEXT.
                    if (!shareText.equals(StringDecoder.decode(982396878223030548L)) && !title.equals(StringDecoder.decode(982396873928063252L))) {
                        Intent sharingIntent = new Intent().setAction(Intent.ACTION_SEND);
                        sharingIntent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", getPackageName());
                        sharingIntent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", getPackageName());
                        sharingIntent.addFlags(524288);

                        Activity activity = null;
                        // Walks the ContextWrapper chain to the first Activity; starting from this
                        // activity, the loop stops on its first step.
                        for (Context context = EpisodioRadioActivity.this; context instanceof ContextWrapper;) {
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

                        // Only plain text is sent, so any stream extra, clip data and read-URI
                        // grant are cleared before the chooser starts.
                        sharingIntent.removeExtra(Intent.EXTRA_STREAM);
                        sharingIntent.setClipData(null);
                        sharingIntent.setFlags(sharingIntent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(sharingIntent, title));
                    }
                }
            }
        });

        containerOrdering.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Reversing the order refetches the whole list with the new sort argument; the
                // icon shows the new direction at once and the spinner stays until
                // ReloadEpisodesTask finishes. This control acts only after channel data has
                // loaded.
                if (channelObj != null) {
                    sortAscending = !sortAscending;
                    String sortArgument = StringDecoder.decode(982438311772535060L);

                    if (sortAscending) {
                        sortArgument = StringDecoder.decode(982438290297698580L);
                    }

                    if (sortAscending) {
                        btnOrdering.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_filter_white_up, getTheme()), null, null);
                    } else {
                        btnOrdering.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_filter_white_down, getTheme()), null, null);
                    }

                    showSpinner();
                    ReloadEpisodesTask reloadTask = new ReloadEpisodesTask();
                    reloadTask.programId = mId;
                    reloadTask.sortOrder = sortArgument;
                    reloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            }
        });

        btnOrdering.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Same toggle and reload as the container's listener, without the loaded-data
                // check.
                sortAscending = !sortAscending;
                String ord = StringDecoder.decode(982395765826500884L);

                if (sortAscending) {
                    ord = StringDecoder.decode(982395744351664404L);
                }

                if (sortAscending) {
                    btnOrdering.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_filter_white_up, getTheme()), null, null);
                } else {
                    btnOrdering.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_filter_white_down, getTheme()), null, null);
                }

                showSpinner();
                ReloadEpisodesTask reloadTask = new ReloadEpisodesTask();
                reloadTask.programId = mId;
                reloadTask.sortOrder = ord;
                reloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        });

        btnMoreNfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The detail panel opens only when an item is loaded and no panel is already
                // showing.
                if (itemObj != null && toaster.episodeView == null) {
                    String daysUntil = StringDecoder.decode(982440596695136532L);

                    // Availability text: when the field differs from the value compared here,
                    // daysUntil decides it; 1 day gives the singular text, 3 days give 3 followed
                    // by the plural suffix, and 0 or fewer keeps the initial value.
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

                    String durationText = RemoteConfig.getStringByPath(StringDecoder.decode(982440261687687444L), itemObj);

                    // Duration text falls back through the item: if the first field equals the
                    // compared value, the second is used; if that also equals it, a third field is
                    // taken when it differs, otherwise a fourth field, when it differs, is
                    // appended after a separator.
                    if (durationText.equals(StringDecoder.decode(982440128543701268L))) {
                        durationText = RemoteConfig.getStringByPath(StringDecoder.decode(982440124248733972L), itemObj);
                        if (durationText.equals(StringDecoder.decode(982440003989649684L))
                                && !RemoteConfig.getStringByPath(StringDecoder.decode(982439999694682388L), itemObj).equals(StringDecoder.decode(982439879435598100L))) {
                            durationText = RemoteConfig.getStringByPath(StringDecoder.decode(982439875140630804L), itemObj);
                        } else if (!RemoteConfig.getStringByPath(StringDecoder.decode(982439754881546516L), itemObj).equals(StringDecoder.decode(982439634622462228L))) {
                            StringBuilder builder = new StringBuilder(durationText).append(StringDecoder.decode(982439630327494932L));
                            durationText = builder.append(RemoteConfig.getStringByPath(StringDecoder.decode(982439617442593044L), itemObj)).toString();
                        }
                    }

                    DetailPanel panel = toaster;
                    Context context = getApplicationContext();
                    int height = wrapper.getHeight();
                    String title = RemoteConfig.getStringByPath(StringDecoder.decode(982439497183508756L), itemObj);
                    String description = RemoteConfig.getStringByPath(StringDecoder.decode(982439372629457172L), itemObj);
                    String channelName = RemoteConfig.getStringByPath(StringDecoder.decode(982439248075405588L), channelObj);
                    RemoteConfig.getStringByPath(StringDecoder.decode(982439123521354004L), itemObj);
                    String durationPrefix = StringDecoder.decode(982438994672335124L);
                    // The panel's duration line is a prefix followed by the total of the stream
                    // durations in minutes from sumDurationMinutes.
                    String duration = durationPrefix + RemoteConfig.sumDurationMinutes(RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982438990377367828L), itemObj));
                    String channelInfo = RemoteConfig.getStringByPath(StringDecoder.decode(982438930247825684L), channelObj);
                    String channelInfo2 = RemoteConfig.getStringByPath(StringDecoder.decode(982438779923970324L), channelObj);
                    String itemInfo = RemoteConfig.getStringByPath(StringDecoder.decode(982438603830311188L), itemObj);
                    panel.showEpisodeDetail(context, wrapper, height, title, description, channelName, duration, channelInfo, channelInfo2, itemInfo, daysUntil,
                            RemoteConfig.getStringByPath(StringDecoder.decode(982438483571226900L), itemObj), durationText);
                }
            }
        });

        playBxBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final MediaBrowserCompat browser = EpisodioRadioActivity.this.browser;
                // Skip requests go to the service only while a browser exists and the titles are
                // not replaced.
                if (browser != null && !titlesReplaced) {
                    browser.sendCustomAction(StringDecoder.decode(982472117460121876L), null, null);
                }
            }
        });

        playBxForw.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final MediaBrowserCompat browser = EpisodioRadioActivity.this.browser;
                if (browser != null && !titlesReplaced) {
                    browser.sendCustomAction(StringDecoder.decode(982472203359467796L), null, null);
                }
            }
        });

        playBxPlay.setOnClickListener(new PlayButtonListener(this));

        progressSlider.setOnBoxedPointsChangeListener(new EpisodioRadioHost() {
            @Override
            public final void onSliderPressed() { }

            @Override
            public final void onSliderReleased() {
                // A seek is requested only on release and when a playback state exists;
                // getPlaybackState returns 0 (STATE_NONE) when there is no connected browser or
                // controller state. The reply to this action, the same one saveProgress uses, is
                // handled by EpisodioSeekCallback.
                if (!titlesReplaced && browser != null && getPlaybackState() != 0) {
                    browser.sendCustomAction(StringDecoder.decode(982479788271712532L), null, new EpisodioSeekCallback(this));
                }
            }

            @Override
            public final void onSliderChanged(int perc) {
                if (!titlesReplaced && getPlaybackState() != 0) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) spectrum2Img.getLayoutParams();
                    // The overlay is (100 − perc)% of the screen width: at perc 25 on a 1080 px
                    // screen it is 0.75 × 1080 = 810 px wide; at perc 100 the product is 0 and the
                    // width is set to 1 px instead.
                    int i = (int) ((100 - perc) / 100.0d * RemoteConfig.getScreenWidth(EpisodioRadioActivity.this));
                    if (i == 0) { layoutParams.width = 1; }
                    else { layoutParams.width = i; }
                    spectrum2Img.setLayoutParams(layoutParams);
                    spectrum2Img.requestLayout();

                    // Position requests go to the service only while progressSlider.isTracking is
                    // true, so values set by code do not send them; EpisodioProgressCallback
                    // receives the reply along with the percentage.
                    if (controller != null && progressSlider.isTracking) {
                        browser.sendCustomAction(StringDecoder.decode(982479788271712532L), null, new EpisodioProgressCallback(this, perc));
                    }
                }
            }
        });

        // Forwards touches on the player to the scroll view; a release is forwarded only after a long move
        playerContainer.setOnTouchListener(new View.OnTouchListener() {
            public float downX;
            public float downY;

            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                try {
                    // DOWN is always forwarded so the scroll view can start a gesture; UP is
                    // forwarded only after a move of more than 200 px on either axis, so a tap
                    // that moved 30 px never reaches the scroll view as a release; every other
                    // action is forwarded as is. Returning true keeps the player container as the
                    // touch target.
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        downX = event.getX();
                        downY = event.getY();
                        scrollView.dispatchTouchEvent(event);
                    } else if (action == MotionEvent.ACTION_UP) {
                        float x = event.getX();
                        float y = event.getY();
                        float dx = Math.abs(downX - x);
                        float dy = Math.abs(downY - y);
                        float limit = 200;
                        if (dx > limit || dy > limit) {
                            scrollView.dispatchTouchEvent(event);
                        }
                    } else {
                        scrollView.dispatchTouchEvent(event);
                    }
                } catch (Exception ignored) { }

                return true;
            }
        });

        // Drives the shrink-and-fade behaviour of scrollListener; onDestroy removes it.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        RemoteConfig.hideSystemUi(this);

        // Phones are locked to portrait, so only tablets reach the rotation handling in
        // onConfigurationChanged.
        if (!RemoteConfig.isTablet(getResources())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Content stays hidden until LoadEpisodeDataTask has data to show.
        playerContainer.setVisibility(View.INVISIBLE);
        scrollView.setVisibility(View.INVISIBLE);

        // Register the receiver that closes this screen
        try {
            // Registered on the application context and guarded by networkReceiverRegistered; a
            // broadcast of RemoteConfig.finishAction closes this screen.
            if (!networkReceiverRegistered) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(RemoteConfig.finishAction);
                getApplicationContext().registerReceiver(networkReceiver, filter);
                networkReceiverRegistered = true;
            }
        } catch (Exception ignored) { }
    }

    @Override
    public final void onDestroy() {
        destroyed = true;
        try {
            getApplicationContext().unregisterReceiver(networkReceiver);
            networkReceiverRegistered = false;
        } catch (Exception ignored) { }

        App.session.listeners.remove(this);

        LoadEpisodeIdsTask task = idsAsyncTask;
        if (task != null) {
            // The task only stops adding ids at its next check; its background request is not
            // interrupted.
            task.cancelled = true;
        }

        if (handler != null && update != null) {
            handler.removeCallbacks(update);
            handler = null;
            update = null;
        }

        saveProgress();

        if (controller != null) {
            controller.unregisterCallback(playbackCallback);
            controller = null;
            playbackCallback = null;
        }

        if (browser != null) {
            browser.sendCustomAction(StringDecoder.decode(982471915596658964L), null, null);
            browser.disconnect();
            browser = null;
        }

        if (castContext != null) {
            castContext.removeCastStateListener(castListener);
        }

        scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (browser == null && RemoteConfig.isConnected(getApplicationContext())) {
            connectionCallback = new BrowserConnectionCallback();
            (browser = new MediaBrowserCompat(this, new ComponentName(this, AndroidAutoBrowserService.class), connectionCallback, null)).connect();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Only the two ids and two flags survive recreation; category, palette and reportSelection
        // are not saved, and onCreate falls back for them.
        super.onSaveInstanceState(bundle);
        bundle.putString(StringDecoder.decode(982406760942778644L), mId);
        bundle.putString(StringDecoder.decode(982406713698138388L), mChannelId);
        bundle.putBoolean(StringDecoder.decode(982406559079315732L), trackStart);
        bundle.putBoolean(StringDecoder.decode(982406498949773588L), requiresParentalCheck);
    }

    @Override
    public final void onPinMenuBack() {
        finish();
    }

    @Override
    public final void onPinVerified() {
        loadData();
    }

    public final void populateEpisodeRows() {
        // Appends one row per entry of episodes, so callers clear episodeRows first. The row whose
        // id matches the current item gets the selected background, the date is formatted by
        // formatOrdinal, and the availability line shows 1 day as singular text, n days as n plus
        // a suffix, and is hidden otherwise. A failure stops the loop, leaving the rows built so
        // far.
        try {
            if (episodes != null && episodes.size() > 0) {
                // Inflate the row layout
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                JSONObject currentItem = itemObj;
                String currentItemSlug = RemoteConfig.getStringByPath(StringDecoder.decode(982403346443778324L), currentItem);

                for (int i = 0; i < episodes.size(); i++) {
                    JSONObject itemJson = episodes.get(i);
                    // Inflated without a parent, so LinearLayout params are set by hand before the
                    // row is added to episodeRows.
                    RelativeLayout rowView = (RelativeLayout) inflater.inflate(R.layout.programa_radio_row, null);
                    rowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                    TextView tvTitle = rowView.findViewById(R.id.episode_title);
                    TextView tvNumber = rowView.findViewById(R.id.episode_episodio);
                    TextView tvDate = rowView.findViewById(R.id.episode_date);

                    ImageView imgAvailability = rowView.findViewById(R.id.episode_disponibilidade_img);
                    TextView tvAvailability = rowView.findViewById(R.id.episode_disponibilidade_text);

                    String episodeId = RemoteConfig.getStringByPath(StringDecoder.decode(982403234774628628L), itemJson);
                    String episodeTitle = RemoteConfig.getStringByPath(StringDecoder.decode(982403187529988372L), itemJson);
                    String episodeDate = RemoteConfig.getStringByPath(StringDecoder.decode(982403127400446228L), itemJson);
                    String availability = RemoteConfig.getStringByPath(StringDecoder.decode(982403071565871380L), itemJson);

                    if (episodeId.equals(currentItemSlug)) {
                        rowView.setBackground(getResources().getDrawable(R.drawable.programacao_radio_row_selected_layout_selector, getTheme()));
                    } else {
                        rowView.setBackground(getResources().getDrawable(R.drawable.programacao_radio_row_layout_selector, getTheme()));
                    }

                    tvTitle.setText(episodeTitle);
                    if (episodeTitle.equals(StringDecoder.decode(982402998551427348L))) {
                        tvTitle.setVisibility(View.GONE);
                    }

                    tvNumber.setVisibility(View.GONE);
                    tvDate.setText(RemoteConfig.formatOrdinal(episodeDate));

                    if (!availability.equals(StringDecoder.decode(982402994256460052L))) {
                        int durationDays = RemoteConfig.daysUntil(availability);
                        if (durationDays > 0) {
                            if (durationDays == 1) {
                                tvAvailability.setText(StringDecoder.decode(982402989961492756L));
                            } else {
                                tvAvailability.setText(durationDays + StringDecoder.decode(982402964191688980L));
                            }
                        } else {
                            imgAvailability.setVisibility(View.GONE);
                            tvAvailability.setVisibility(View.GONE);
                        }
                    } else {
                        imgAvailability.setVisibility(View.GONE);
                        tvAvailability.setVisibility(View.GONE);
                    }

                    // The tag is a fixed prefix followed by the index i, tying this row to
                    // episodes.get(i).
                    rowView.setTag(StringDecoder.decode(982402938421885204L) + i);
                    rowView.setOnClickListener(new EpisodioRadioItemClickListener(this));
                    episodeRows.addView(rowView);
                }
            }
        } catch (Exception ignored) { }
    }

    public final void resetPlayer() {
        // Returns the screen to its pre-load state: content hidden, poller stopped, progress saved
        // before the browser is closed, play icon reset, and episodes and rows cleared together.
        // The next load begins when a browser is created again.
        playerContainer.setVisibility(View.INVISIBLE);
        scrollView.setVisibility(View.INVISIBLE);

        if (handler != null && update != null) {
            handler.removeCallbacks(update);
            handler = null;
            update = null;
        }
        saveProgress();

        if (controller != null) {
            controller.unregisterCallback(playbackCallback);
            controller = null;
        }

        if (browser != null) {
            browser.sendCustomAction(StringDecoder.decode(982471915596658964L), null, null);
            browser.disconnect();
            browser = null;
        }

        playBxPlay.setImageDrawable(getResources().getDrawable(R.drawable.icon_playradio_white, getTheme()));

        episodes.clear();
        episodeRows.removeAllViews();

        tvTimeStart.setText(StringDecoder.decode(982403423753189652L));
        tvTimeEnd.setText(StringDecoder.decode(982403419458222356L));
    }

    public final void loadData() {
        // Does nothing when offline. Both tasks run in parallel on the thread pool; only
        // LoadEpisodeDataTask hides the spinner, and idsAsyncTask now refers to the new ids task.
        if (RemoteConfig.isConnected(getApplicationContext())) {
            showSpinner();
            new LoadEpisodeDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            (idsAsyncTask = new LoadEpisodeIdsTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    public final int getPlaybackState() {
        // Returns the controller's state constant, or 0 (PlaybackStateCompat.STATE_NONE) when the
        // browser is missing or not connected or the controller has no state yet; callers treat 0
        // as nothing to seek in.
        if (browser != null && browser.isConnected()) {
            if (controller != null && controller.getPlaybackState() != null) {
                return controller.getPlaybackState().getState();
            }
        }
        return 0;
    }

    public final void selectEpisode(String chanId, String itemId) {
        // Switches to another episode of the list: local playback is torn down in the usual order,
        // title replacement is cleared, the overlay is set to 1 px and the rows are recoloured.
        // The browser is always null after the teardown, so a new one is built with the chosen ids
        // stored as pending, and onConnected then loads the episode with LoadEpisodeDetailsTask.
        showSpinner();

        if (handler != null && update != null) {
            handler.removeCallbacks(update);
            handler = null;
            update = null;
        }

        saveProgress();

        if (controller != null) {
            controller.unregisterCallback(playbackCallback);
            controller = null;
        }

        if (browser != null) {
            browser.sendCustomAction(StringDecoder.decode(982471915596658964L), null, null);
            browser.disconnect();
            browser = null;
        }

        titlesReplaced = false;
        savedProgramTitle = StringDecoder.decode(982403655681423636L);
        savedEpisodeTitle = StringDecoder.decode(982403651386456340L);
        savedEpisodeNumber = StringDecoder.decode(982403647091489044L);
        savedEpisodeDate = StringDecoder.decode(982403642796521748L);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) spectrum2Img.getLayoutParams();
        layoutParams.width = 1;
        spectrum2Img.setLayoutParams(layoutParams);
        spectrum2Img.requestLayout();

        playBxPlay.setImageDrawable(getResources().getDrawable(R.drawable.icon_playradio_white, getTheme()));

        JSONObject channelVar = channelObj;
        String currentChannel = RemoteConfig.getStringByPath(StringDecoder.decode(982403638501554452L), channelVar);

        for (int i = 0; i < episodes.size(); i++) {
            JSONObject itemJson = episodes.get(i);
            String selectedItem = RemoteConfig.getStringByPath(StringDecoder.decode(982403531127372052L), itemJson);

            // Rows are recoloured by index, relying on row i having been built from
            // episodes.get(i); the selected background goes only to the row whose id matches
            // itemId while the screen's channel id equals chanId.
            if (currentChannel.equals(chanId) && selectedItem.equals(itemId)) {
                ((RelativeLayout) episodeRows.getChildAt(i)).setBackground(getResources().getDrawable(R.drawable.programacao_radio_row_selected_layout_selector, getTheme()));
            } else {
                ((RelativeLayout) episodeRows.getChildAt(i)).setBackground(getResources().getDrawable(R.drawable.programacao_radio_row_layout_selector, getTheme()));
            }
        }

        tvTimeStart.setText(StringDecoder.decode(982403483882731796L));
        tvTimeEnd.setText(StringDecoder.decode(982403479587764500L));

        if (browser == null) {
            wasSelectionDeferred = true;
            pendingChanId = chanId;
            pendingItemId = itemId;

            connectionCallback = new BrowserConnectionCallback();
            (browser = new MediaBrowserCompat(this, new ComponentName(this, AndroidAutoBrowserService.class), connectionCallback, null)).connect();
        }
    }

    public final void reportPlayback(boolean started) {
        // Logs a page view for playback: the label is one item field when it differs from the
        // compared value, otherwise a date formatted by formatOrdinal, and started picks between
        // two text patterns. Failures are ignored.
        try {
            String programTitle = RemoteConfig.getStringByPath(StringDecoder.decode(982405996438599956L), itemObj);
            StringDecoder.decode(982405871884548372L);
            String episodeLabel;
            if (!RemoteConfig.getStringByPath(StringDecoder.decode(982405867589581076L), itemObj).equals(StringDecoder.decode(982405743035529492L))) {
                episodeLabel = RemoteConfig.getStringByPath(StringDecoder.decode(982405738740562196L), itemObj);
            } else {
                episodeLabel = RemoteConfig.formatOrdinal(RemoteConfig.getStringByPath(StringDecoder.decode(982405614186510612L), itemObj));
            }
            if (started) {
                AnalyticsReporter.trackPageView(getApplicationContext(),
                        StringDecoder.decode(982405493927426324L) + programTitle + StringDecoder.decode(982405425207949588L) + episodeLabel
                        + StringDecoder.decode(982405416618014996L));
            } else {
                AnalyticsReporter.trackPageView(getApplicationContext(),
                        StringDecoder.decode(982405390848211220L) + programTitle + StringDecoder.decode(982405322128734484L) + episodeLabel
                        + StringDecoder.decode(982405313538799892L));
            }
        } catch (Exception ignored) { }
    }

    public final void showSingleOptionDialog() {
        // Offers a single option handled by StopPlaybackListener plus Cancel. The title view is
        // looked up by resource name at runtime and restyled to 20 sp in the alert colour.
        ArrayList list = new ArrayList<>();
        list.add(new NavItem(StringDecoder.decode(982402633479207188L), false));
        MultiOptionsAdapter adapter = new MultiOptionsAdapter(getApplicationContext(), list);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setAdapter(adapter, new StopPlaybackListener())
                .setNegativeButton(getString(R.string.cancelar), new EmptyDialogListener());
        builder.setTitle(StringDecoder.decode(982402607709403412L));
        builder.setMessage(null);
        builder.setCancelable(true);
        AlertDialog dialog = builder.show();
        TextView titleView = (TextView) dialog.findViewById(getResources()
                .getIdentifier(StringDecoder.decode(982402513220122900L), StringDecoder.decode(982402465975482644L),
                StringDecoder.decode(982402453090580756L)));
        titleView.setTextColor(getResources().getColor(R.color.alert_title_color));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.rtp));
    }

    public final void showTwoOptionDialog() {
        // Same dialog with two options handled by PlaybackChoiceListener; CastAvailabilityTask
        // shows it when the cast session carries a different item.
        ArrayList list = new ArrayList<>();
        list.add(new NavItem(StringDecoder.decode(982402934126917908L), false));
        list.add(new NavItem(StringDecoder.decode(982402848227571988L), false));
        MultiOptionsAdapter adapter = new MultiOptionsAdapter(getApplicationContext(), list);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setAdapter(adapter, new PlaybackChoiceListener(this))
                .setNegativeButton(getString(R.string.cancelar), new IgnoreDialogListener());
        builder.setTitle(StringDecoder.decode(982402822457768212L));
        builder.setMessage(null);
        builder.setCancelable(true);
        AlertDialog dialog = builder.show();
        TextView titleView = (TextView) dialog.findViewById(getResources()
                .getIdentifier(StringDecoder.decode(982402727968487700L), StringDecoder.decode(982402680723847444L),
                StringDecoder.decode(982402667838945556L)));
        titleView.setTextColor(getResources().getColor(R.color.alert_title_color));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.rtp));
    }

    /**
     * Fetches the program's episode ids into ids on a worker thread. cancelled is checked after
     * the request and before each id, so onDestroy can stop the copying; errors leave whatever ids
     * were already added.
     */
    public final class LoadEpisodeIdsTask extends AsyncTask {
        public boolean cancelled = false;

        @Override
        public final Object doInBackground(Object[] objectArr) {
            EpisodioRadioActivity episodio = EpisodioRadioActivity.this;

            try {
                // ids is cleared at the start of every run, so a repeated loadData replaces the
                // list instead of extending it.
                episodio.ids.clear();
                JSONObject jsonObject = RemoteConfig.fetchAuthorizedJson(RemoteConfig.apiBaseUrl + StringDecoder.decode(982408663613290772L) + episodio.mId + RemoteConfig.apiParams
                        + StringDecoder.decode(982408599188781332L), true);

                if (jsonObject != null && !cancelled) {
                    JSONArray jsonArray = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982408461749827860L), jsonObject);
                    if (jsonArray != null && jsonArray.length() > 0 && !cancelled) {
                        for (int i = 0; !cancelled && i < jsonArray.length(); i++) {
                            episodio.ids.add(RemoteConfig.getStringByPath(StringDecoder.decode(982408393030351124L), jsonArray.getJSONObject(i)));
                        }
                    }
                }
            } catch (Exception ignored) { }

            return Boolean.TRUE;
        }

        @Override
        public final void onPostExecute(Object obj) {
            // A cancelled task leaves idsAsyncTask untouched.
            if (!cancelled) {
                EpisodioRadioActivity.this.idsAsyncTask = null;
            }
        }
    }

    /**
     * Reacts to playback state reported by the service session through the controller.
     */
    public final class PlaybackCallback extends MediaControllerCompat.Callback {
        @Override
        public final void onMetadataChanged(MediaMetadataCompat metadata) {
            Log.e(StringDecoder.decode(982533471067945236L), StringDecoder.decode(982533393758533908L));
        }

        @Override
        public final void onPlaybackStateChanged(PlaybackStateCompat state) {
            // ERROR resets the screen and shows a toast. STOPPED tears down playback without
            // saveProgress, removes the saved entry for mId and mChannelId, then resets the icon,
            // overlay, slider and times. PAUSED and PLAYING only swap the play icon.
            if (state != null && state.getState() == PlaybackStateCompat.STATE_ERROR) {
                resetPlayer();
                DetailPanel.showToast(getApplicationContext(), getString(R.string.erro_nao_esperado));
                hideSpinner();
            } else if (state != null && state.getState() == PlaybackStateCompat.STATE_STOPPED) {
                if (handler != null && update != null) {
                    handler.removeCallbacks(update);
                    handler = null;
                    update = null;
                }

                if (PrefsStore.hasProgram(getApplicationContext(), mId, mChannelId)) {
                    PrefsStore.removeProgram(getApplicationContext(), mId, mChannelId);
                }

                if (controller != null) {
                    controller.unregisterCallback(playbackCallback);
                    controller = null;
                }

                if (browser != null) {
                    browser.sendCustomAction(StringDecoder.decode(982471915596658964L), null, null);
                    browser.disconnect();
                    browser = null;
                }

                playBxPlay.setImageDrawable(getResources().getDrawable(R.drawable.icon_playradio_white, getTheme()));

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) spectrum2Img.getLayoutParams();
                layoutParams.width = 1;
                spectrum2Img.setLayoutParams(layoutParams);
                spectrum2Img.requestLayout();

                progressSlider.setValue(100);
                progressSlider.setEnabled(false);

                tvTimeStart.setText(StringDecoder.decode(982533264909515028L));
                tvTimeEnd.setText(StringDecoder.decode(982533260614547732L));

                // Continue with the previous episode of the list
                if (PrefsStore.isPlayNextEpisode(getApplicationContext())) {
                    // Autoplay moves to the entry before the current one in ids. With ids [a, b,
                    // c] and the current item c at index 2, b is selected through selectEpisode;
                    // at index 0 or when the item is not found (-1) nothing more happens.
                    int index = ids.indexOf(RemoteConfig.getStringByPath(StringDecoder.decode(982533256319580436L), itemObj));

                    if (index >= 1) {
                        int previous = index - 1;
                        if (previous < ids.size()) {
                            selectEpisode(RemoteConfig.getStringByPath(StringDecoder.decode(982533144650430740L), itemObj), ids.get(previous));
                        }
                    }
                }
            } else if (state != null && state.getState() == PlaybackStateCompat.STATE_PAUSED) {
                playBxPlay.setImageDrawable(getResources().getDrawable(R.drawable.icon_playradio_white, getTheme()));
            } else if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                playBxPlay.setImageDrawable(getResources().getDrawable(R.drawable.icon_pauseradio_white, getTheme()));
            }
        }

        @Override
        public final void onSessionDestroyed() { onPlaybackStateChanged(null); }
    }

    public final class BrowserConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
        @Override
        public final void onConnected() {
            EpisodioRadioActivity episodio = EpisodioRadioActivity.this;
            try {
                // The controller is created and its callback registered before any follow-up,
                // because LoadStreamTask only sends metadata while controller is set. Then exactly
                // one follow-up runs: a deferred stream, a deferred episode selection, or a full
                // loadData, so every fresh connection without a pending action reloads the page.
                MediaSessionCompat.Token token2 = episodio.browser.getSessionToken();
                (episodio.controller = new MediaControllerCompat(episodio, token2)).registerCallback(episodio.playbackCallback);

                if (episodio.wasDeferred) {
                    episodio.resolveStream();
                    episodio.wasDeferred = false;
                } else if (episodio.wasSelectionDeferred) {
                    String chanId = episodio.pendingChanId;
                    String itemId = episodio.pendingItemId;
                    new LoadEpisodeDetailsTask(episodio, chanId, itemId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    episodio.wasSelectionDeferred = false;
                } else {
                    episodio.loadData();
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e(StringDecoder.decode(982435047597390100L), e.getMessage());
                }
            }
        }

        @Override
        public final void onConnectionFailed() {
            EpisodioRadioActivity episodio = EpisodioRadioActivity.this;
            episodio.resetPlayer();
            DetailPanel.showToast(episodio.getApplicationContext(), episodio.getString(R.string.erro_nao_esperado_audio));
            episodio.hideSpinner();
        }

        @Override
        public final void onConnectionSuspended() { }
    }

    /**
     * Loads everything the page needs on a worker thread and renders it on the main thread. The
     * result list has a fixed layout: index 0 the program (later channelObj), 1 the episode (later
     * itemObj), 2 the episode list, 3 the category content and 4 the palette content, with null
     * for any part not fetched.
     */
    public final class LoadEpisodeDataTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] voidArr) {
            ArrayList<Object> asyncResults = new ArrayList<>();
            StringBuilder builder = new StringBuilder();
            builder.append(RemoteConfig.apiBaseUrl).append(StringDecoder.decode(982557355381078292L));
            EpisodioRadioActivity episodio = EpisodioRadioActivity.this;
            StringBuilder programUrl = builder.append(episodio.mId);
            String suffix = RemoteConfig.apiParams;
            // The three base requests all use mId; only the episode request also appends
            // mChannelId.
            asyncResults.add(RemoteConfig.fetchAuthorizedJson(programUrl.append(suffix).append(StringDecoder.decode(982557299546503444L)).toString(), true));
            StringBuilder builder2 = new StringBuilder();
            builder2.append(RemoteConfig.apiBaseUrl).append(StringDecoder.decode(982557136337746196L));
            builder2.append(episodio.mId).append(StringDecoder.decode(982557080503171348L));
            asyncResults.add(RemoteConfig.fetchAuthorizedJson(builder2.append(episodio.mChannelId).append(suffix).append(StringDecoder.decode(982557071913236756L)).toString(),
                    true));
            StringBuilder builder3 = new StringBuilder();
            builder3.append(RemoteConfig.apiBaseUrl).append(StringDecoder.decode(982556882934675732L));
            asyncResults.add(RemoteConfig.fetchAuthorizedJson(builder3.append(episodio.mId).append(suffix).append(StringDecoder.decode(982556818510166292L)).toString(),
                    true));

            // Fetches the episode image in advance
            if (asyncResults.get(1) != null) {
                JSONObject json = (JSONObject) asyncResults.get(1);

                if (!RemoteConfig.getStringByPath(StringDecoder.decode(982556749790689556L), json).equals(StringDecoder.decode(982556586581932308L))) {
                    try {
                        JSONObject json_ = (JSONObject) asyncResults.get(1);
                        String imageUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982556582286965012L), json_);
                        HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(imageUrl).openConnection());
                        connection.connect();
                        BitmapFactory.decodeStream(connection.getInputStream());
                    } catch (Exception ignored) { }
                }
            }

            JSONObject remoteObject = (JSONObject) asyncResults.get(0);
            JSONArray menuArray = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982556419078207764L), remoteObject);

            if (menuArray != null) {
                try {
                    boolean categoryFound;
                    // Category resolution: when an id was given, every menu entry of the matching
                    // kind with that id sets the name, so the last match wins. Without a given id
                    // or a match, the id is reset and the first entry of the fallback kind
                    // supplies name and id, because once the id changes the equality check fails
                    // for later entries, unless that entry's id equals the value it was reset to.
                    if (!episodio.mCategoryId.equals(StringDecoder.decode(982556273049319700L))) {
                        categoryFound = false;
                        for (int i = 0; i < menuArray.length(); i++) {
                            if (menuArray.getJSONObject(i).getString(StringDecoder.decode(982556268754352404L)).equals(StringDecoder.decode(982556200034875668L))
                                    && menuArray.getJSONObject(i).getString(StringDecoder.decode(982556152790235412L)).equals(episodio.mCategoryId)) {
                                episodio.mCategoryName = menuArray.getJSONObject(i).getString(StringDecoder.decode(982556092660693268L));
                                categoryFound = true;
                            }
                        }
                    } else {
                        categoryFound = false;
                    }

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

                    // Palette resolution follows the same two steps with its own kind of menu
                    // entry.
                    boolean paletteFound;
                    if (!episodio.mPaletteId.equals(StringDecoder.decode(982555761948211476L))) {
                        paletteFound = false;
                        for (int i = 0; i < menuArray.length(); i++) {
                            if (menuArray.getJSONObject(i).getString(StringDecoder.decode(982555757653244180L)).equals(StringDecoder.decode(982555688933767444L))
                                    && menuArray.getJSONObject(i).getString(StringDecoder.decode(982555663163963668L)).equals(episodio.mPaletteId)) {
                                episodio.mPaletteName = menuArray.getJSONObject(i).getString(StringDecoder.decode(982555603034421524L));
                                paletteFound = true;
                            }
                        }
                    } else {
                        paletteFound = false;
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

                    // Category and palette content are fetched only when the resolved id differs
                    // from the reset value; otherwise null holds the slot.
                    if (!episodio.mCategoryId.equals(StringDecoder.decode(982555293796776212L))) {
                        asyncResults.add(RemoteConfig.fetchAuthorizedJson(RemoteConfig.apiBaseUrl + StringDecoder.decode(982555289501808916L) + episodio.mCategoryId + RemoteConfig.apiParams
                                + StringDecoder.decode(982555220782332180L), true));
                    } else { asyncResults.add(null); }

                    if (!episodio.mPaletteId.equals(StringDecoder.decode(982555182127626516L))) {
                        asyncResults.add(RemoteConfig.fetchAuthorizedJson(RemoteConfig.apiBaseUrl + StringDecoder.decode(982555177832659220L) + episodio.mPaletteId + RemoteConfig.apiParams
                                + StringDecoder.decode(982555109113182484L), true));
                    } else { asyncResults.add(null); }

                } catch (Exception e) {
                    // The padding keeps the list at five entries whichever step threw: three
                    // entries get two nulls, four get one.
                    if (asyncResults.size() == 3) { asyncResults.add(null); }
                    if (asyncResults.size() == 4) { asyncResults.add(null); }
                }
            } else {
                // Without a menu neither extra request is made, so both slots are null.
                asyncResults.add(null);
                asyncResults.add(null);
            }

            return asyncResults;
        }

        @Override
        public final void onPostExecute(Object obj) {
            ArrayList list_ = (ArrayList) obj;
            EpisodioRadioActivity episodio = EpisodioRadioActivity.this;

            try {
                // Only a five-entry list with program, episode and list present, both checked
                // fields differing from their compared values, and a stream array with entries
                // counts as valid; anything else, including an exception, ends with an error toast
                // and the spinner hidden.
                if (list_.size() == 5 && list_.get(0) != null && list_.get(1) != null && list_.get(2) != null) {
                    JSONObject json = (JSONObject) list_.get(0);

                    if (!RemoteConfig.getStringByPath(StringDecoder.decode(982562359017978132L), json).equals(StringDecoder.decode(982562251643795732L))) {
                        JSONObject json2 = (JSONObject) list_.get(1);

                        if (!RemoteConfig.getStringByPath(StringDecoder.decode(982562247348828436L), json2).equals(StringDecoder.decode(982562135679678740L))
                                && RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982562131384711444L), (JSONObject) list_.get(1)) != null
                                && RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982562071255169300L), (JSONObject) list_.get(1)).length() > 0) {

                            episodio.channelObj = (JSONObject) list_.get(0);
                            String id = RemoteConfig.getStringByPath(StringDecoder.decode(982562011125627156L), episodio.channelObj);
                            // The parental check runs before itemObj is set: a refused channel
                            // clears channelObj, hides the spinner and shows parentalControlView,
                            // leaving the content invisible until onPinVerified reloads.
                            if (episodio.requiresParentalCheck && !episodio.isContentAllowed(episodio.getApplicationContext(), id)) {
                                episodio.hideSpinner();
                                episodio.channelObj = null;
                                View parentalView = episodio.parentalControlView;
                                if (parentalView != null) {
                                    parentalView.setVisibility(View.VISIBLE);
                                }
                                return;
                            }

                            episodio.itemObj = (JSONObject) list_.get(1);
                            String durationText = RemoteConfig.getStringByPath(StringDecoder.decode(982561835031968020L), episodio.itemObj);

                            if (durationText.equals(StringDecoder.decode(982561701887981844L))) {
                                durationText = RemoteConfig.getStringByPath(StringDecoder.decode(982561697593014548L), episodio.itemObj);
                                if (durationText.equals(StringDecoder.decode(982561577333930260L))
                                        && !RemoteConfig.getStringByPath(StringDecoder.decode(982561573038962964L), episodio.itemObj).equals(StringDecoder.decode(982561452779878676L))) {
                                    durationText = RemoteConfig.getStringByPath(StringDecoder.decode(982561448484911380L), episodio.itemObj);
                                } else if (!RemoteConfig.getStringByPath(StringDecoder.decode(982561323930859796L), episodio.itemObj).equals(StringDecoder.decode(982561203671775508L))) {
                                    String separator = StringDecoder.decode(982561199376808212L);
                                    durationText = durationText + separator + RemoteConfig.getStringByPath(StringDecoder.decode(982561186491906324L), episodio.itemObj);
                                }
                            }

                            // INVISIBLE keeps the more-info button's space in the layout when no
                            // duration text resolves.
                            if (durationText.equals(StringDecoder.decode(982561066232822036L))) { episodio.btnMoreNfo.setVisibility(View.INVISIBLE); }
                            else { episodio.btnMoreNfo.setVisibility(View.VISIBLE); }

                            RequestManager glide = Glide.with(episodio);
                            String url = RemoteConfig.getStringByPath(StringDecoder.decode(982561061937854740L), episodio.itemObj);
                            glide.load(url).transition(DrawableTransitionOptions.withCrossFade()).into(episodio.menuImg);
                            episodio.episodeRows.removeAllViews();
                            episodio.episodes.clear();

                            // The row list is replaced with the fresh list; the ordering control
                            // only appears when there are two or more episodes.
                            episodio.episodes = RemoteConfig.toJsonObjectList(RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982560937383803156L), (JSONObject) list_.get(2)));
                            if (episodio.episodes.size() <= 1) { episodio.containerOrdering.setVisibility(View.GONE); }
                            else { episodio.containerOrdering.setVisibility(View.VISIBLE); }

                            // Set sort type
                            String ord = RemoteConfig.getStringByPath(StringDecoder.decode(982560868664326420L), (JSONObject) list_.get(2));
                            // Ascending unless the list's order field equals the compared value.
                            episodio.sortAscending = true;
                            if (ord.equals(StringDecoder.decode(982560731225372948L))) { episodio.sortAscending = false; }

                            // Update favorite icon
                            if (PrefsStore.hasChannel(episodio.getApplicationContext(), episodio.mId, episodio.mChannelId)) {
                                episodio.btnFavorite.setCompoundDrawablesWithIntrinsicBounds(null, episodio.getResources().getDrawable(R.drawable.icon_favorite_dark_full, episodio.getTheme()), null, null);
                            }

                            // Selection title: category and palette names together, either one
                            // alone, or a fixed text with height 0 when neither id resolved; -2 is
                            // WRAP_CONTENT.
                            if (!episodio.mCategoryId.equals(StringDecoder.decode(982560709750536468L)) && !episodio.mPaletteId.equals(StringDecoder.decode(982560705455569172L))) {
                                episodio.tvSelectionTitle.setText(StringDecoder.decode(982560701160601876L) + episodio.mCategoryName + StringDecoder.decode(982560649620994324L) + episodio.mPaletteName);
                                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) episodio.tvSelectionTitle.getLayoutParams();
                                layoutParams2.height = -2;
                                episodio.tvSelectionTitle.setLayoutParams(layoutParams2);
                            } else if (!episodio.mCategoryId.equals(StringDecoder.decode(982560632441125140L))) {
                                episodio.tvSelectionTitle.setText(StringDecoder.decode(982560628146157844L) + episodio.mCategoryName);
                                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) episodio.tvSelectionTitle.getLayoutParams();
                                layoutParams2.height = -2;
                                episodio.tvSelectionTitle.setLayoutParams(layoutParams2);
                            } else if (!episodio.mPaletteId.equals(StringDecoder.decode(982560576606550292L))) {
                                episodio.tvSelectionTitle.setText(episodio.mPaletteName);
                                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) episodio.tvSelectionTitle.getLayoutParams();
                                layoutParams2.height = -2;
                                episodio.tvSelectionTitle.setLayoutParams(layoutParams2);
                            } else {
                                episodio.tvSelectionTitle.setText(StringDecoder.decode(982560572311582996L));
                                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) episodio.tvSelectionTitle.getLayoutParams();
                                layoutParams2.height = 0;
                                episodio.tvSelectionTitle.setLayoutParams(layoutParams2);
                            }

                            // Embaixador list
                            if (list_.get(3) != null) {
                                // Related rows are shown only when their content was fetched; both
                                // adapters report taps to onEmbaixadorClick through listener.
                                episodio.tvEmbaixadorTitle.setVisibility(View.VISIBLE);
                                episodio.tvEmbaixadorTitle.setText(StringDecoder.decode(982560568016615700L) + episodio.mCategoryName);
                                episodio.rvEmbaixador.setVisibility(View.VISIBLE);

                                EmbaixadorAdapter rowAdapter = new EmbaixadorAdapter(
                                        episodio,
                                        RemoteConfig.toJsonObjectList(((JSONObject) list_.get(3)).getJSONObject(StringDecoder.decode(982560516477008148L)).getJSONArray(StringDecoder.decode(982560486412237076L)))
                                );
                                rowAdapter.listener = episodio;
                                episodio.rvEmbaixador.setAdapter(rowAdapter);
                            } else {
                                episodio.tvEmbaixadorTitle.setVisibility(View.GONE);
                                episodio.rvEmbaixador.setVisibility(View.GONE);
                            }

                            // Palco list
                            if (list_.get(4) != null) {
                                episodio.tvPalcoTitle.setVisibility(View.VISIBLE);
                                episodio.tvPalcoTitle.setText(StringDecoder.decode(982560447757531412L));
                                episodio.rvPalco.setVisibility(View.VISIBLE);

                                EmbaixadorAdapter rowAdapter = new EmbaixadorAdapter(
                                        episodio,
                                        RemoteConfig.toJsonObjectList(((JSONObject) list_.get(4)).getJSONObject(StringDecoder.decode(982560344678316308L)).getJSONArray(StringDecoder.decode(982560314613545236L)))
                                );
                                rowAdapter.listener = episodio;
                                episodio.rvPalco.setAdapter(rowAdapter);
                            } else {
                                episodio.tvPalcoTitle.setVisibility(View.GONE);
                                episodio.rvPalco.setVisibility(View.GONE);
                            }

                            // Set UI texts
                            episodio.tvProgramTitle.setText(RemoteConfig.getStringByPath(StringDecoder.decode(982560275958839572L), episodio.itemObj));
                            // The marquee runs only with a single line and the selected state; a
                            // repeat limit of -1 makes it repeat without end.
                            episodio.tvProgramTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            episodio.tvProgramTitle.setSingleLine(true);
                            episodio.tvProgramTitle.setMarqueeRepeatLimit(-1);
                            episodio.tvProgramTitle.setSelected(true);
                            if (episodio.tvProgramTitle.getText().equals(StringDecoder.decode(982560151404787988L))) { episodio.tvProgramTitle.setVisibility(View.GONE); }

                            episodio.tvEpisodeTitle.setText(RemoteConfig.getStringByPath(StringDecoder.decode(982560147109820692L), episodio.itemObj));
                            if (episodio.tvEpisodeTitle.getText().equals(StringDecoder.decode(982560022555769108L))) { episodio.tvEpisodeTitle.setVisibility(View.GONE); }

                            // Set episode number/date
                            String episodeDate = RemoteConfig.getStringByPath(StringDecoder.decode(982560018260801812L), episodio.itemObj);
                            // The episode number view stays hidden; only the formatted date is
                            // shown.
                            episodio.tvEpisodeNumber.setVisibility(View.GONE);
                            episodio.tvEpisodeDate.setVisibility(View.VISIBLE);

                            episodio.tvEpisodeNumber.setText(StringDecoder.decode(982559898001717524L));
                            episodio.tvEpisodeDate.setText(RemoteConfig.formatOrdinal(episodeDate));

                            // Episode rows (created dynamically)
                            episodio.populateEpisodeRows();

                            // Analytics: trackStart picks which event is logged, reportSelection
                            // adds a selection event once, and every load adds a page view built
                            // from the title and the item label.
                            String itemId = RemoteConfig.getStringByPath(StringDecoder.decode(982559893706750228L), episodio.itemObj);
                            String itemTitle = RemoteConfig.getStringByPath(StringDecoder.decode(982559794922502420L), episodio.itemObj);
                            String itemChannel = RemoteConfig.getStringByPath(StringDecoder.decode(982559670368450836L), episodio.itemObj);
                            String itemName = RemoteConfig.getStringByPath(StringDecoder.decode(982559550109366548L), episodio.itemObj);
                            String itemNumber = RemoteConfig.getStringByPath(StringDecoder.decode(982559421260347668L), episodio.itemObj);
                            StringDecoder.decode(982559301001263380L);

                            String itemLabel;
                            if (!RemoteConfig.getStringByPath(StringDecoder.decode(982559296706296084L), episodio.itemObj).equals(StringDecoder.decode(982559172152244500L))) {
                                itemLabel = RemoteConfig.getStringByPath(StringDecoder.decode(982559167857277204L), episodio.itemObj);
                            } else {
                                itemLabel = RemoteConfig.formatOrdinal(RemoteConfig.getStringByPath(StringDecoder.decode(982559043303225620L), episodio.itemObj));
                            }

                            if (episodio.trackStart) {
                                Bundle bundle = new Bundle();
                                bundle.putString(StringDecoder.decode(982558923044141332L),
                                        StringDecoder.decode(982558871504533780L) + itemChannel + StringDecoder.decode(982558781310220564L) + itemTitle
                                        + StringDecoder.decode(982558764130351380L) + itemName + StringDecoder.decode(982558734065580308L)
                                        + itemNumber);
                                bundle.putString(StringDecoder.decode(982558716885711124L), StringDecoder.decode(982558661051136276L));
                                episodio.mFirebaseAnalytics.logEvent(StringDecoder.decode(982558575151790356L), bundle);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString(StringDecoder.decode(982558523612182804L),
                                        StringDecoder.decode(982558472072575252L) + itemChannel + StringDecoder.decode(982558433417869588L) + itemTitle
                                        + StringDecoder.decode(982558416238000404L) + itemName + StringDecoder.decode(982558386173229332L)
                                        + itemNumber);
                                bundle.putString(StringDecoder.decode(982558368993360148L), StringDecoder.decode(982558313158785300L));
                                episodio.mFirebaseAnalytics.logEvent(StringDecoder.decode(982558227259439380L), bundle);
                            }

                            if (episodio.reportSelection) {
                                Bundle bundle = new Bundle();
                                bundle.putString(StringDecoder.decode(982558175719831828L), itemId);
                                bundle.putString(StringDecoder.decode(982558141360093460L),
                                        itemTitle + StringDecoder.decode(982558098410420500L) + itemLabel);
                                bundle.putString(StringDecoder.decode(982558081230551316L), StringDecoder.decode(982558021101009172L));
                                episodio.mFirebaseAnalytics.logEvent(StringDecoder.decode(982557956676499732L), bundle);
                            }

                            AnalyticsReporter.trackPageView(episodio.getApplicationContext(),
                                    StringDecoder.decode(982557913726826772L) + itemTitle + StringDecoder.decode(982557845007350036L) + itemLabel);

                            episodio.reportSelection = false;

                            // Content is revealed only here, after every view has been filled.
                            episodio.scrollView.setVisibility(View.VISIBLE);
                            episodio.playerContainer.setVisibility(View.VISIBLE);

                            // Playback starts on its own unless Wi-Fi-only is set without a Wi-Fi
                            // connection, or shouldShowAds returns false; it resumes from this
                            // item's saved position when one exists.
                            if ((!PrefsStore.isWifiOnly(episodio.getApplicationContext()) || RemoteConfig.isWifiConnected(episodio.getApplicationContext()))
                                    && PrefsStore.shouldShowAds(episodio.getApplicationContext())) {
                                JSONArray streams = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982557836417415444L), episodio.itemObj);
                                JSONObject stream = streams.getJSONObject(0);
                                String mediaId = RemoteConfig.getStringByPath(StringDecoder.decode(982557776287873300L), stream);

                                if (mediaId.equals(StringDecoder.decode(982557664618723604L))) {
                                    stream = streams.getJSONObject(0);
                                    mediaId = RemoteConfig.getStringByPath(StringDecoder.decode(982557660323756308L), stream);
                                }

                                stream = streams.getJSONObject(0);
                                String contentUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982557625964017940L), stream);

                                Context context = episodio.getApplicationContext();
                                String chanId = RemoteConfig.getStringByPath(StringDecoder.decode(982557578719377684L), episodio.itemObj);
                                TrackingState track = PrefsStore.findProgram(context, chanId, RemoteConfig.getStringByPath(StringDecoder.decode(982557467050227988L), episodio.itemObj));

                                if (track != null) { episodio.startStreamTask(track.lastTimestamp, mediaId, contentUrl); }
                                else { episodio.startStreamTask(0L, mediaId, contentUrl); }
                            }

                            episodio.hideSpinner();
                            return;
                        }
                    }
                }

                DetailPanel.showToast(episodio.getApplicationContext(), episodio.getString(R.string.erro_nao_esperado));
                episodio.hideSpinner();
            } catch (Exception e) {
                DetailPanel.showToast(episodio.getApplicationContext(), episodio.getString(R.string.erro_nao_esperado));
                episodio.hideSpinner();
            }
        }
    }

    /**
     * Static and holding the activity only through a WeakReference, so a pending check does not
     * keep a closed screen alive. It asks checkAdStatus about the content URL on a worker thread
     * and, on the main thread, either starts playback or shows the no-rights image.
     */
    public static final class LoadStreamTask extends AsyncTask {
        public String mediaId = StringDecoder.decode(982434450596935956L);
        public String contentUrl = StringDecoder.decode(982434446301968660L);
        public long startPos = 0L;
        public final WeakReference<EpisodioRadioActivity> activityRef;

        public LoadStreamTask(EpisodioRadioActivity episodio, String mediaId, String contentUrl, long position) {
            this.activityRef = new WeakReference<>(episodio);
            this.mediaId = mediaId;
            this.contentUrl = contentUrl;
            this.startPos = position;
        }

        @Override
        public final Object doInBackground(Object[] voidArr) {
            return RemoteConfig.checkAdStatus(contentUrl);
        }

        @Override
        public final void onPostExecute(Object obj) {
            PlaybackFlags flags = (PlaybackFlags) obj;
            EpisodioRadioActivity episodio = activityRef.get();
            // A collected or finishing activity ignores the result; a destroyed one ignores it
            // through the destroyed checks below.
            if (episodio != null && !episodio.isFinishing()) {
                // When enabled, the metadata bundle is sent to the service only if a controller
                // exists, while the slider and poller are handled either way.
                if (flags.enabled && !episodio.destroyed) {
                    episodio.noRightsImg.setVisibility(View.GONE);
                    if (episodio.controller != null) {
                        String chraw = RemoteConfig.getStringByPath(StringDecoder.decode(982434442007001364L), episodio.itemObj);
                        String chid = RemoteConfig.getStringByPath(StringDecoder.decode(982434330337851668L), episodio.itemObj);
                        String channelName = RemoteConfig.getStringByPath(StringDecoder.decode(982434197193865492L), episodio.itemObj);
                        String channel = RemoteConfig.getStringByPath(StringDecoder.decode(982434064049879316L), episodio.itemObj);
                        String scrname = RemoteConfig.getStringByPath(StringDecoder.decode(982433965265631508L), episodio.itemObj);
                        String epno = StringDecoder.decode(982433793466939668L);
                        String sponsor = StringDecoder.decode(982433789171972372L);
                        JSONArray streams = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982433784877005076L), episodio.itemObj);

                        if (streams != null) {
                            try {
                                // Episode number and sponsor text come from the first stream;
                                // sponsor is a prefix plus parseDurationSeconds of one of its
                                // fields. Failures keep the initial values.
                                if (streams.length() > 0) {
                                    JSONObject stream = streams.getJSONObject(0);
                                    epno = RemoteConfig.getStringByPath(StringDecoder.decode(982433724747462932L), stream);
                                    String sponsorPrefix = StringDecoder.decode(982433686092757268L);
                                    sponsor = sponsorPrefix + RemoteConfig.parseDurationSeconds(RemoteConfig.getStringByPath(StringDecoder.decode(982433681797789972L), streams.getJSONObject(0)));
                                }
                            } catch (Exception ignored) { }
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString(StringDecoder.decode(982477365910157588L), mediaId);
                        bundle.putString(StringDecoder.decode(982477348730288404L), RemoteConfig.getStringByPath(StringDecoder.decode(982433578718574868L), episodio.itemObj));
                        bundle.putString(StringDecoder.decode(982477301485648148L), RemoteConfig.getStringByPath(StringDecoder.decode(982433428394719508L), episodio.itemObj));
                        bundle.putString(StringDecoder.decode(982477172636629268L), chraw);
                        bundle.putString(StringDecoder.decode(982477103917152532L), epno);
                        bundle.putString(StringDecoder.decode(982477237061138708L), sponsor);
                        bundle.putString(StringDecoder.decode(982477035197675796L), chid);
                        bundle.putString(StringDecoder.decode(982476983658068244L), channelName);
                        bundle.putString(StringDecoder.decode(982476936413427988L), channel);
                        // startPos is the millisecond position saved by saveProgress, or 0 for a
                        // fresh start.
                        bundle.putLong(StringDecoder.decode(982476390952581396L), startPos);
                        bundle.putString(StringDecoder.decode(982476880578853140L), scrname);
                        bundle.putString(StringDecoder.decode(982476820449310996L), RemoteConfig.getStringByPath(StringDecoder.decode(982432805624461588L), episodio.itemObj));
                        bundle.putString(StringDecoder.decode(982476751729834260L), RemoteConfig.getStringByPath(StringDecoder.decode(982432638120737044L), episodio.itemObj));
                        bundle.putString(StringDecoder.decode(982476695895259412L), RemoteConfig.getStringByPath(StringDecoder.decode(982432457732110612L), episodio.itemObj));
                        bundle.putString(StringDecoder.decode(982476571341207828L), RemoteConfig.getStringByPath(StringDecoder.decode(982432264458582292L), episodio.itemObj));
                        bundle.putString(StringDecoder.decode(982476515506632980L), RemoteConfig.getStringByPath(StringDecoder.decode(982432075480021268L), episodio.itemObj));
                        bundle.putString(StringDecoder.decode(982476421017352468L), RemoteConfig.getStringByPath(StringDecoder.decode(982431890796427540L), episodio.channelObj));
                        bundle.putString(StringDecoder.decode(982476287873366292L), RemoteConfig.getStringByPath(StringDecoder.decode(982431706112833812L), episodio.itemObj));
                        bundle.putString(StringDecoder.decode(982476266398529812L), RemoteConfig.getStringByPath(StringDecoder.decode(982431525724207380L), episodio.itemObj));
                        bundle.putString(StringDecoder.decode(982476240628726036L), RemoteConfig.getStringByPath(StringDecoder.decode(982431341040613652L), episodio.itemObj));

                        ArrayList<String> adUrls = new ArrayList<>();
                        // Each footer entry adds its URL unless the trimmed URL equals the
                        // compared value; a failing entry is skipped rather than ending the loop.
                        JSONArray footerArr = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982431212191594772L), episodio.itemObj);
                        if (footerArr != null && footerArr.length() > 0) {
                            for (int k = 0; k < footerArr.length(); k++) {
                                try {
                                    JSONObject footerObj = footerArr.getJSONObject(k);
                                    String url = RemoteConfig.getStringByPath(StringDecoder.decode(982431066162706708L), footerObj);
                                    if (!url.trim().equals(StringDecoder.decode(982431006033164564L))) { adUrls.add(url); }
                                } catch (Exception ignored) { }
                            }
                        }
                        bundle.putStringArrayList(StringDecoder.decode(982476451082123540L), adUrls);

                        String duration = RemoteConfig.getStringByPath(StringDecoder.decode(982430971673426196L), episodio.itemObj);
                        if (duration.equals(StringDecoder.decode(982430847119374612L))) {
                            duration = RemoteConfig.formatOrdinal(RemoteConfig.getStringByPath(StringDecoder.decode(982430842824407316L), episodio.itemObj));
                        }
                        bundle.putString(StringDecoder.decode(982476631470749972L), duration);

                        // controller is only built from a browser in onConnected, and every
                        // teardown clears both, so browser is set whenever this branch runs.
                        episodio.browser.sendCustomAction(StringDecoder.decode(982477451809503508L), bundle, null);
                    }

                    // The slider is enabled only near the top, matching scrollListener, which
                    // disables it beyond 50 px.
                    if (episodio.scrollView.getScrollY() < 20) {
                        episodio.progressSlider.setEnabled(true);
                    }

                    // The poller is created once; a later stream start while it exists reuses it.
                    // EpisodioPoller first runs one second after posting.
                    if (episodio.handler == null) {
                        (episodio.handler = new Handler()).postDelayed(episodio.update = new EpisodioPoller(episodio), 1000L);
                    }
                } else if (!episodio.destroyed) {
                    // Not playable: local playback is torn down without saving progress, and the
                    // image at flags.title is shown over the player.
                    if (episodio.handler != null && episodio.update != null) {
                        episodio.handler.removeCallbacks(episodio.update);
                        episodio.handler = null;
                        episodio.update = null;
                    }
                    if (episodio.controller != null) {
                        episodio.controller.unregisterCallback(episodio.playbackCallback);
                        episodio.controller = null;
                    }
                    if (episodio.browser != null) {
                        episodio.browser.sendCustomAction(StringDecoder.decode(982471915596658964L), null, null);
                        episodio.browser.disconnect();
                        episodio.browser = null;
                    }
                    episodio.noRightsImg.setVisibility(View.VISIBLE);
                    Glide.with(episodio).load(flags.title).transition(DrawableTransitionOptions.withCrossFade()).into(episodio.noRightsImg);
                }
            }
        }
    }

    /**
     * Decides how a cast request proceeds. doInBackground returns 1 when there is no item or
     * anything throws, 2 when checkAdStatus enables the first stream's URL, and 0 otherwise;
     * startPosition, 0 unless a caller sets it, is passed to App.session.setRequest.
     */
    public final class CastAvailabilityTask extends AsyncTask {
        public long startPosition = 0L;

        @Override
        public final Object doInBackground(Object[] voidArr) {
            Integer result = 0;
            try {
                JSONObject item = EpisodioRadioActivity.this.itemObj;
                if (item != null) {
                    JSONObject stream = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982619967414319380L), item).getJSONObject(0);
                    if (RemoteConfig.checkAdStatus(RemoteConfig.getStringByPath(StringDecoder.decode(982619907284777236L), stream)).enabled) {
                        result = 2;
                    }
                } else {
                    result = 1;
                }
            } catch (Exception e) {
                result = 1;
            }
            return result;
        }

        @Override
        public final void onPostExecute(Object obj) {
            Integer result = (Integer) obj;
            EpisodioRadioActivity episodio = EpisodioRadioActivity.this;
            try {
                int status = result;
                // 0 shows the location error and 1 the generic error; in both cases an already
                // connected or connecting cast session is offered the single-option dialog.
                if (status == 0) {
                    DetailPanel.showToast(episodio.getApplicationContext(), episodio.getString(R.string.rtp_erro_localizacao));
                    if (episodio.castContext.getCastState() == CastState.CONNECTED || episodio.castContext.getCastState() == CastState.CONNECTING) {
                        episodio.showSingleOptionDialog();
                    }
                } else if (result.intValue() == 1) {
                    DetailPanel.showToast(episodio.getApplicationContext(), episodio.getString(R.string.erro_nao_esperado));
                    if (episodio.castContext.getCastState() == CastState.CONNECTED || episodio.castContext.getCastState() == CastState.CONNECTING) {
                        episodio.showSingleOptionDialog();
                    }
                } else if (episodio.castContext.getCastState() != CastState.CONNECTED && episodio.castContext.getCastState() != CastState.CONNECTING) {
                    if (episodio.castContext.getCastState() == CastState.NOT_CONNECTED) {
                        Session session = App.session;
                        String requestType = StringDecoder.decode(982490212157339924L);
                        String requestId = RemoteConfig.getStringByPath(StringDecoder.decode(982620216522422548L), episodio.itemObj);
                        String requestKey = RemoteConfig.getStringByPath(StringDecoder.decode(982620104853272852L), episodio.itemObj);
                        StringDecoder.decode(982619993184123156L);
                        session.setRequest(requestType, requestId, requestKey, 0, startPosition);
                        episodio.castButton.performClick();
                    }
                } else {
                    // Playable while casting: if the session already carries this item's id and
                    // key, the single-option dialog appears, otherwise the two-option dialog.
                    String castItemId = App.session.itemId;
                    if (castItemId.equals(RemoteConfig.getStringByPath(StringDecoder.decode(982620444155689236L), episodio.itemObj))) {
                        String castItemKey = App.session.itemKey;
                        if (castItemKey.equals(RemoteConfig.getStringByPath(StringDecoder.decode(982620332486539540L), episodio.itemObj))) {
                            episodio.showSingleOptionDialog();
                            return;
                        }
                    }
                    episodio.showTwoOptionDialog();
                }
            } catch (Exception ignored) { }
        }
    }

    /**
     * Refetches the episode list of programId with sortOrder appended and rebuilds the rows; a
     * missing or entry-less result keeps the old rows and shows an error toast.
     */
    public final class ReloadEpisodesTask extends AsyncTask {
        public String programId = StringDecoder.decode(982596177590466836L);
        public String sortOrder = StringDecoder.decode(982596173295499540L);

        @Override
        public final Object doInBackground(Object[] voidArr) {
            StringBuilder builder = new StringBuilder();
            builder.append(RemoteConfig.apiBaseUrl).append(StringDecoder.decode(982596031561578772L));
            builder.append(programId);
            builder.append(RemoteConfig.apiParams).append(StringDecoder.decode(982595967137069332L));
            return RemoteConfig.fetchAuthorizedJson(builder.append(sortOrder).toString(), true);
        }

        @Override
        public final void onPostExecute(Object obj) {
            JSONObject json = (JSONObject) obj;
            EpisodioRadioActivity episodio = EpisodioRadioActivity.this;
            try {
                if (json != null && RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982596169000532244L), json).length() > 0) {
                    episodio.episodeRows.removeAllViews();
                    episodio.episodes.clear();
                    if ((episodio.episodes = RemoteConfig.toJsonObjectList(RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982596100281055508L), json))).size() <= 1) {
                        episodio.containerOrdering.setVisibility(View.GONE);
                    } else {
                        episodio.containerOrdering.setVisibility(View.VISIBLE);
                    }
                    episodio.populateEpisodeRows();
                    episodio.hideSpinner();
                } else {
                    DetailPanel.showToast(episodio.getApplicationContext(), episodio.getString(R.string.erro_nao_esperado));
                    episodio.hideSpinner();
                }
            } catch (Exception e) {
                DetailPanel.showToast(episodio.getApplicationContext(), episodio.getString(R.string.erro_nao_esperado));
                episodio.hideSpinner();
            }
        }
    }

    /**
     * Loads a single episode after selectEpisode, static with a WeakReference like LoadStreamTask.
     * On success it swaps itemObj, mId and mChannelId, refreshes the header, favourite icon and
     * analytics, and starts playback under the same Wi-Fi and shouldShowAds conditions as the full
     * load; channelObj and the episode rows are left as they are.
     */
    public static final class LoadEpisodeDetailsTask extends AsyncTask {
        public String programId = StringDecoder.decode(982600206269790484L);
        public String episodeId = StringDecoder.decode(982600201974823188L);
        public final WeakReference<EpisodioRadioActivity> activityRef;

        public LoadEpisodeDetailsTask(EpisodioRadioActivity episodio, String programId, String episodeId) {
            this.activityRef = new WeakReference<>(episodio);
            this.programId = programId;
            this.episodeId = episodeId;
        }

        @Override
        public final Object doInBackground(Object[] voidArr) {
            StringBuilder sb = new StringBuilder();
            sb.append(RemoteConfig.apiBaseUrl).append(StringDecoder.decode(982596753116084500L));
            sb.append(programId).append(StringDecoder.decode(982596697281509652L));
            return RemoteConfig.fetchAuthorizedJson(sb.append(episodeId).append(RemoteConfig.apiParams).append(StringDecoder.decode(982596688691575060L)).toString(), true);
        }

        @Override
        public final void onPostExecute(Object obj) {
            JSONObject json = (JSONObject) obj;
            String selectedEpisodeId = this.episodeId;
            String selectedProgramId = this.programId;
            EpisodioRadioActivity episodio = activityRef.get();
            if (episodio != null && !episodio.isFinishing()) {
                try {
                    if (json != null
                            && !RemoteConfig.getStringByPath(StringDecoder.decode(982600197679855892L), json).equals(StringDecoder.decode(982600086010706196L))) {
                        // The selected ids become mId and mChannelId, so later favourite,
                        // saved-progress and reload lookups refer to the new episode.
                        episodio.itemObj = json;
                        episodio.mId = selectedProgramId;
                        episodio.mChannelId = selectedEpisodeId;
                        // Both favourite icons are set here, because the previously shown
                        // episode's icon may still be on screen.
                        if (PrefsStore.hasChannel(episodio.getApplicationContext(), selectedProgramId, selectedEpisodeId)) {
                            episodio.btnFavorite.setCompoundDrawablesWithIntrinsicBounds(null, episodio.getResources().getDrawable(R.drawable.icon_favorite_dark_full, episodio.getTheme()), null, null);
                        } else {
                            episodio.btnFavorite.setCompoundDrawablesWithIntrinsicBounds(null, episodio.getResources().getDrawable(R.drawable.icon_favorite_dark, episodio.getTheme()), null, null);
                        }
                        episodio.tvProgramTitle.setText(RemoteConfig.getStringByPath(StringDecoder.decode(982600081715738900L), episodio.itemObj));
                        episodio.tvProgramTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        episodio.tvProgramTitle.setSingleLine(true);
                        episodio.tvProgramTitle.setMarqueeRepeatLimit(-1);
                        episodio.tvProgramTitle.setSelected(true);
                        if (episodio.tvProgramTitle.getText().equals(StringDecoder.decode(982599957161687316L))) {
                            episodio.tvProgramTitle.setVisibility(View.GONE);
                        }
                        episodio.tvEpisodeTitle.setText(RemoteConfig.getStringByPath(StringDecoder.decode(982599952866720020L), episodio.itemObj));
                        if (episodio.tvEpisodeTitle.getText().equals(StringDecoder.decode(982599828312668436L))) {
                            episodio.tvEpisodeTitle.setVisibility(View.GONE);
                        }
                        String episodeDate = RemoteConfig.getStringByPath(StringDecoder.decode(982599824017701140L), episodio.itemObj);
                        episodio.tvEpisodeNumber.setVisibility(View.GONE);
                        episodio.tvEpisodeNumber.setText(StringDecoder.decode(982599703758616852L));
                        episodio.tvEpisodeDate.setVisibility(View.VISIBLE);
                        episodio.tvEpisodeDate.setText(RemoteConfig.formatOrdinal(episodeDate));
                        String itemTitle = RemoteConfig.getStringByPath(StringDecoder.decode(982599699463649556L), episodio.itemObj);
                        String itemChannel = RemoteConfig.getStringByPath(StringDecoder.decode(982599574909597972L), episodio.itemObj);
                        String itemName = RemoteConfig.getStringByPath(StringDecoder.decode(982599454650513684L), episodio.itemObj);
                        String itemNumber = RemoteConfig.getStringByPath(StringDecoder.decode(982599325801494804L), episodio.itemObj);
                        String durationText = RemoteConfig.getStringByPath(StringDecoder.decode(982599205542410516L), episodio.itemObj);

                        if (durationText.equals(StringDecoder.decode(982599072398424340L))) {
                            durationText = RemoteConfig.getStringByPath(StringDecoder.decode(982599068103457044L), episodio.itemObj);
                            if (durationText.equals(StringDecoder.decode(982598947844372756L))
                                    && !RemoteConfig.getStringByPath(StringDecoder.decode(982598943549405460L), episodio.itemObj).equals(StringDecoder.decode(982598823290321172L))) {
                                durationText = RemoteConfig.getStringByPath(StringDecoder.decode(982598818995353876L), episodio.itemObj);
                            } else if (!RemoteConfig.getStringByPath(StringDecoder.decode(982598698736269588L), episodio.itemObj).equals(StringDecoder.decode(982598578477185300L))) {
                                String separator = StringDecoder.decode(982598574182218004L);
                                durationText = durationText + separator + RemoteConfig.getStringByPath(StringDecoder.decode(982598561297316116L), episodio.itemObj);
                            }
                        }

                        if (durationText.equals(StringDecoder.decode(982598441038231828L))) {
                            episodio.btnMoreNfo.setVisibility(View.INVISIBLE);
                        } else {
                            episodio.btnMoreNfo.setVisibility(View.VISIBLE);
                        }

                        StringDecoder.decode(982598436743264532L);
                        String scrname;
                        if (!RemoteConfig.getStringByPath(StringDecoder.decode(982598432448297236L), episodio.itemObj).equals(StringDecoder.decode(982598307894245652L))) {
                            scrname = RemoteConfig.getStringByPath(StringDecoder.decode(982598303599278356L), episodio.itemObj);
                        } else {
                            scrname = RemoteConfig.formatOrdinal(RemoteConfig.getStringByPath(StringDecoder.decode(982598179045226772L), episodio.itemObj));
                        }

                        // Same analytics events as the full load, without the selection event.
                        if (episodio.trackStart) {
                            Bundle bundle = new Bundle();
                            bundle.putString(StringDecoder.decode(982598058786142484L),
                                    StringDecoder.decode(982598007246534932L) + itemChannel + StringDecoder.decode(982597917052221716L) + itemTitle
                                    + StringDecoder.decode(982597899872352532L) + itemName + StringDecoder.decode(982597869807581460L) + itemNumber);
                            bundle.putString(StringDecoder.decode(982597852627712276L), StringDecoder.decode(982597796793137428L));
                            episodio.mFirebaseAnalytics.logEvent(StringDecoder.decode(982597710893791508L), bundle);
                        } else {
                            Bundle bundle2 = new Bundle();
                            bundle2.putString(StringDecoder.decode(982597659354183956L),
                                    StringDecoder.decode(982597607814576404L) + itemChannel + StringDecoder.decode(982597569159870740L) + itemTitle
                                    + StringDecoder.decode(982597551980001556L) + itemName + StringDecoder.decode(982597521915230484L) + itemNumber);
                            bundle2.putString(StringDecoder.decode(982597504735361300L), StringDecoder.decode(982597448900786452L));
                            episodio.mFirebaseAnalytics.logEvent(StringDecoder.decode(982597363001440532L), bundle2);
                        }

                        AnalyticsReporter.trackPageView(episodio.getApplicationContext(),
                                StringDecoder.decode(982597311461832980L) + itemTitle + StringDecoder.decode(982597242742356244L) + scrname);

                        try {
                            // Autoplay mirrors LoadEpisodeDataTask; failures here are caught
                            // separately so the spinner is still hidden afterwards.
                            if ((!PrefsStore.isWifiOnly(episodio.getApplicationContext()) || RemoteConfig.isWifiConnected(episodio.getApplicationContext()))
                                    && PrefsStore.shouldShowAds(episodio.getApplicationContext())) {
                                JSONArray jsonArray = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982597234152421652L), episodio.itemObj);
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                String url = RemoteConfig.getStringByPath(StringDecoder.decode(982597174022879508L), jsonObject);
                                if (url.equals(StringDecoder.decode(982597062353729812L))) {
                                    jsonObject = jsonArray.getJSONObject(0);
                                    url = RemoteConfig.getStringByPath(StringDecoder.decode(982597058058762516L), jsonObject);
                                }
                                String contentUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982597023699024148L), jsonArray.getJSONObject(0));
                                Context context = episodio.getApplicationContext();
                                String chanId = RemoteConfig.getStringByPath(StringDecoder.decode(982596976454383892L), episodio.itemObj);
                                TrackingState track = PrefsStore.findProgram(context, chanId, RemoteConfig.getStringByPath(StringDecoder.decode(982596864785234196L), episodio.itemObj));
                                if (track != null) {
                                    episodio.startStreamTask(track.lastTimestamp, url, contentUrl);
                                } else {
                                    episodio.startStreamTask(0L, url, contentUrl);
                                }
                            }
                        } catch (Exception ignored) { }
                        episodio.hideSpinner();
                    } else {
                        // A missing or rejected response hides the spinner and shows an error;
                        // itemObj keeps the previous episode's data.
                        episodio.hideSpinner();
                        DetailPanel.showToast(episodio.getApplicationContext(), episodio.getString(R.string.erro_nao_esperado));
                    }
                } catch (Exception e2) {
                    episodio.hideSpinner();
                    DetailPanel.showToast(episodio.getApplicationContext(), episodio.getString(R.string.erro_nao_esperado));
                }
            }
        }
    }
}
