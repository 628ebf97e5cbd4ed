/*
 * Shows one programme's page: the programme header, its labels, two related-programme carousels
 * and a column of episode rows. onCreate reads the programme id and the optional season, category,
 * autoplay and push flags from the saved state or the launching intent. It then starts
 * LoadProgramTask, whose background step fetches up to four JSON responses and whose onPostExecute
 * fills the views and calls populateEpisodes. Picking a season or toggling the sort order runs
 * LoadEpisodesTask, which refetches the highlight entry and the episode list for one id and
 * rebuilds the rows through populateEpisodes. The tasks set programJson, highlightJson,
 * episodeList, seasonList and sortAscending, which the click handlers and onResume read later;
 * onResume also refreshes the watch-progress bars and logs analytics.
 */
package pt.rtp.palco;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.EmbaixadorAdapter;
import app.ui.ItemSpacingDecoration;
import app.ui.ParentalControlBaseActivity;
import app.ui.ProgramaItemClickListener;
import ads.AnalyticsReporter;
import ads.PrefsStore;
import ads.DetailPanel;
import ads.NamedValue;
import ads.RemoteConfig;
import ads.ServerConfig;
import ads.TrackingState;
import strings.StringDecoder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Programa page
 */
public class ProgramaActivity extends ParentalControlBaseActivity implements EmbaixadorAdapter.EmbaixadorClickListener {

    /**
     * Root of the page layout. The more button passes it and its current height to
     * playerHelper.showProgramDetail so the detail panel can attach to it.
     */
    public RelativeLayout rootLayout = null;
    public ScrollView scrollView = null;

    public ImageButton backButton = null;
    public View menuBackground = null;
    public TextView menuTitle = null;
    /**
     * Its measured height sets the scroll point at which the header bar starts showing the
     * programme title.
     */
    public ImageView programImage = null;
    public ImageButton playButton = null;
    public TextView premiereLabel = null;
    public TextView classificationLabel = null;
    public TextView titleLabel = null;
    /**
     * Info block whose BELOW rule onPostExecute rewrites: it sits below selectionLabel when a
     * selection is shown, otherwise below titleLabel.
     */
    public LinearLayout programInfoLayout = null;
    public TextView selectionLabel = null;
    public ImageButton moreButton = null;
    public TextView channelLabel = null;
    public TextView episodesLabel = null;
    public Button favoriteButton = null;
    public Button shareButton = null;
    public Button sortButton = null;
    public TextView ambassadorTitle = null;
    public TextView palcoTitle = null;
    public RecyclerView ambassadorRecycler = null;
    public RecyclerView palcoRecycler = null;
    public RelativeLayout seasonsLayout = null;
    public TextView seasonsText = null;
    /**
     * populateEpisodes adds one row per episodeList entry, in list order, so child i matches
     * episodeList.get(i); onResume relies on that match to update progress bars.
     */
    public LinearLayout episodesContainer = null;

    /**
     * Programme id used in the API URLs, as the favourites key and in the sort request when no
     * season was picked. onCreate replaces this initial value from the saved state or the intent
     * extras.
     */
    public String programId = StringDecoder.decode(982385964711131412L);
    /**
     * Compared against decoded constants to decide whether a season is selected. LoadProgramTask's
     * background step may overwrite it with the id of the season it matched or fell back to.
     */
    public String selectedSeasonId = StringDecoder.decode(982385960416164116L);
    public String selectedSeasonName = StringDecoder.decode(982385956121196820L);
    public String selectedCategoryId = StringDecoder.decode(982385951826229524L);
    public String selectedCategoryName = StringDecoder.decode(982385947531262228L);
    /**
     * Chooses which variant of the Firebase view event is logged; it is kept across recreation
     * through onSaveInstanceState.
     */
    public boolean fromPush = false;
    /**
     * Read only from the launching intent, and forced false on restore. onPostExecute logs an
     * autoplay event once and then clears it, so a later reload logs nothing.
     */
    public boolean autoPlay = false;
    /**
     * Current episode sort direction. The sort button toggles it, and LoadProgramTask resets it
     * from the episode count.
     */
    public boolean sortAscending = false;
    /**
     * Each entry's key is a season id and its value is the display label, in the order of
     * programJson's season array. The seasons dialog shows the entries in this order, so its
     * chosen index maps straight into this list.
     */
    public final ArrayList<NamedValue> seasonList = new ArrayList<NamedValue>();
    /**
     * -1 means no season was picked from the dialog, and the sort button then requests episodes by
     * programId instead of a season key.
     */
    public int selectedSeasonIndex = -1;

    /**
     * Detail panel behind the more button. While its programView is non-null, the more button does
     * nothing, so a second panel is never opened over the first.
     */
    public final DetailPanel playerHelper = new DetailPanel();
    /**
     * Stays null until LoadProgramTask succeeds, and is reset to null when parental control blocks
     * the content. The favourite, more and onResume logic check it before acting.
     */
    public JSONObject programJson = null;

    /**
     * Episodes shown as rows, in the order the server returned them for the current sort. Each
     * load task replaces the list object rather than editing it.
     */
    public ArrayList<JSONObject> episodeList = new ArrayList<JSONObject>();
    /**
     * Set to the programme response on first load and to the season response after each
     * LoadEpisodesTask. The play button and onResume read it, and it must be set for either to
     * act.
     */
    public JSONObject highlightJson = null;

    public FirebaseAnalytics analytics;

    /**
     * scrollview scroll listener. Control header visibility and style
     */
    public final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // Scroll offset in pixels. It drives three cases: a fade over the first 300 px, full
            // opacity past 300, and transparency on negative overscroll.
            int scrollPosition = scrollView.getScrollY();

            double opacity = 0;

            // Linear fade across 0 to 300 px. For example, scrollY 150 gives opacity 150/300 =
            // 0.5, and scrollY 300 gives 1.0 while still in this branch.
            if (scrollPosition >= 0 && scrollPosition <= 300) {
                opacity = (double) scrollPosition / (double) 300;

                menuBackground.setAlpha((float) opacity);

                // The white back icon stays readable over the programme image while the header
                // background is still partly transparent.
                backButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_back_header_white));

                // Modify the status bar color
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Clearing the light-status-bar flag keeps the status-bar icons light over the
                    // image. The mask keeps every other visibility flag as it was.
                    int flags = getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    getWindow().getDecorView().setSystemUiVisibility(flags);
                } else {
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }

            } else if (scrollPosition > 300) {
                // Past 300 px the header is fully opaque, so the dark back icon and dark
                // status-bar icons are used instead.
                menuBackground.setAlpha((float) 1.0);

                backButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_back_header));

                // Modify the status bar color
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Setting the flag gives dark status-bar icons on the now opaque header. Older
                    // devices get a solid status-bar colour instead.
                    int flags = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    getWindow().getDecorView().setSystemUiVisibility(flags);
                } else {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
                }
            } else if (scrollPosition < 0) {
                // Negative values come from overscroll. Only the header alpha is reset here; icons
                // and the status bar keep their last state.
                menuBackground.setAlpha((float) 0.0);
            }

            // The title appears in the header once the scroll passes the image height plus 50 px.
            // For example, a 600 px image shows it from scrollY 650, and below that the text is
            // set to a decoded constant.
            if (scrollPosition >= programImage.getMeasuredHeight() + 50)
                menuTitle.setText(titleLabel.getText());
            else
                menuTitle.setText(StringDecoder.decode(982386501582043412L));
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the spinner is visible, so the page cannot be left in the middle
        // of a load. The back button below calls finish directly and is not blocked this way.
        if (!isSpinnerVisible())
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        setContentView(R.layout.activity_programa);

        initViews();

        rootLayout = findViewById(R.id.root);

        // opacity effect on scroll
        scrollView = findViewById(R.id.main_content);
        LinearLayout mainContentContainer = findViewById(R.id.main_content_container);

        backButton = findViewById(R.id.menu_back);
        menuBackground = findViewById(R.id.menu_background);
        menuTitle = findViewById(R.id.menu_title);
        programImage = findViewById(R.id.program_image);
        playButton = findViewById(R.id.program_image_play);
        premiereLabel = findViewById(R.id.lbl_estreia);
        titleLabel = findViewById(R.id.lbl_title);
        classificationLabel = findViewById(R.id.lbl_classificacao);
        programInfoLayout = findViewById(R.id.lbl_program_info);
        ambassadorTitle = findViewById(R.id.program_embaixador_title);
        palcoTitle = findViewById(R.id.program_palco_title);
        ambassadorRecycler = findViewById(R.id.program_embaixador_content);
        palcoRecycler = findViewById(R.id.program_palco_content);
        selectionLabel = findViewById(R.id.lbl_selecao);
        moreButton = findViewById(R.id.btn_more);
        channelLabel = findViewById(R.id.lbl_canal);
        episodesLabel = findViewById(R.id.lbl_episodios);
        favoriteButton = findViewById(R.id.btn_favorito);
        shareButton = findViewById(R.id.btn_partilhar);
        sortButton = findViewById(R.id.btn_ordenar);
        seasonsLayout = findViewById(R.id.btn_temporadas);
        seasonsText = findViewById(R.id.btn_temporadas_text);
        episodesContainer = findViewById(R.id.program_container);

        RelativeLayout menuContainer = findViewById(R.id.menu_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuContainer.getLayoutParams();
        // Header height is the status-bar height plus 44 dp converted to pixels. For example, a 72
        // px status bar and a conversion of 132 px give 204 px.
        params.height = RemoteConfig.getStatusBarHeight(getApplicationContext()) + (int) RemoteConfig.dpToPx(44.0F);

        // The params object is set back on the view so the new height triggers a layout pass.
        menuContainer.setLayoutParams(params);

        analytics = FirebaseAnalytics.getInstance(this);

        // Configures the recyclerview for horizontal listing of items.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        palcoRecycler.setLayoutManager(layoutManager);
        palcoRecycler.addItemDecoration(new ItemSpacingDecoration(getApplicationContext()));

        // A second manager is created because a RecyclerView LayoutManager can be attached to only
        // one RecyclerView at a time.
        RecyclerView.LayoutManager embLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        ambassadorRecycler.setLayoutManager(embLayoutManager);
        ambassadorRecycler.addItemDecoration(new ItemSpacingDecoration(getApplicationContext()));

        // Any failure here, such as an intent with no extras, is swallowed. The fields not yet
        // assigned keep their earlier values, and the load below still runs.
        try {
            if (savedInstanceState != null) {
                programId = savedInstanceState.getString(StringDecoder.decode(982385943236294932L));
                selectedSeasonId = savedInstanceState.getString(StringDecoder.decode(982385895991654676L));
                // The season and category keys fall back to decoded default ids when absent. On
                // restore they always fall back, because onSaveInstanceState stores only programId
                // and fromPush.
                selectedSeasonId = (selectedSeasonId == null ? StringDecoder.decode(982385835862112532L) : selectedSeasonId);
                selectedCategoryId = savedInstanceState.getString(StringDecoder.decode(982385831567145236L));
                selectedCategoryId = (selectedCategoryId == null ? StringDecoder.decode(982385792912439572L) : selectedCategoryId);
                // Autoplay is never restored, so recreating the page after rotation or process
                // death does not log the autoplay event again.
                autoPlay = false;
                fromPush = savedInstanceState.getBoolean(StringDecoder.decode(982385788617472276L), false);
            } else {
                programId = this.getIntent().getExtras().getString(StringDecoder.decode(982385728487930132L));
                selectedSeasonId = this.getIntent().getExtras().getString(StringDecoder.decode(982385681243289876L));
                selectedSeasonId = (selectedSeasonId == null ? StringDecoder.decode(982385621113747732L) : selectedSeasonId);
                selectedCategoryId = this.getIntent().getExtras().getString(StringDecoder.decode(982385616818780436L));
                selectedCategoryId = (selectedCategoryId == null ? StringDecoder.decode(982385578164074772L) : selectedCategoryId);
                autoPlay = this.getIntent().getExtras().getBoolean(StringDecoder.decode(982385573869107476L), false);
                fromPush = this.getIntent().getExtras().getBoolean(StringDecoder.decode(982385513739565332L), false);
            }
        } catch (Exception ignored) {
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until the programme has loaded, because the favourite record is
                // built from programJson.
                if ( programJson != null ) {
                    // Membership is looked up by programId together with a decoded type key. The
                    // same key is used to remove the entry and, below, stored as the record's
                    // port, so add, remove and lookup stay consistent.
                    if ( PrefsStore.hasChannel(getApplicationContext(), programId, StringDecoder.decode(982387373460404500L)) ) {
                        // remove from favorites

                        PrefsStore.removeChannel(getApplicationContext(),
                                programId,
                                StringDecoder.decode(982387373460404500L));

                        favoriteButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_favorite), null, null);
                        DetailPanel.showToast(getApplicationContext(), getString(R.string.removido_dos_favoritos));
                    } else {
                        // add to favorites

                        ServerConfig obj = new ServerConfig();

                        // Builds the stored favourite: host takes programId and port the type key,
                        // while path, username and password come from programJson paths. The
                        // password comes from resolveAdType applied to the programme key and a
                        // second path.
                        obj.host = programId;
                        obj.port = StringDecoder.decode(982387373460404500L);
                        obj.path = RemoteConfig.getStringByPath(StringDecoder.decode(982387364870469908L), programJson);
                        obj.scheme = StringDecoder.decode(982387244611385620L);
                        StringDecoder.decode(982387240316418324L);
                        StringDecoder.decode(982387236021451028L);
                        obj.username = RemoteConfig.getStringByPath(StringDecoder.decode(982387231726483732L), programJson);
                        RemoteConfig.getStringByPath(StringDecoder.decode(982387111467399444L), programJson);
                        String programKey = RemoteConfig.getStringByPath(StringDecoder.decode(982386952553609492L), programJson);
                        obj.password = RemoteConfig.resolveAdType(programKey, RemoteConfig.getStringByPath(StringDecoder.decode(982386810819688724L), programJson));
                        // Marks the stored record with PrefsStore.NO_EXPIRY.
                        obj.region = PrefsStore.NO_EXPIRY;
                        PrefsStore.addChannel(getApplicationContext(), obj);

                        favoriteButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_favorite_full), null, null);
                        DetailPanel.showToast(getApplicationContext(), getString(R.string.adicionado_aos_favoritos));
                    }
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shareTitle = RemoteConfig.getStringByPath(StringDecoder.decode(982434729769810196L), programJson);
                String shareText = RemoteConfig.getStringByPath(StringDecoder.decode(982434609510725908L), programJson);

                // Sharing is skipped when either the text or the title equals a decoded constant,
                // so no chooser opens without content.
                if (shareText.equals(StringDecoder.decode(982434515021445396L)) || shareTitle.equals(StringDecoder.decode(982434510726478100L)))
                    return;

                Intent cShareIntent = new Intent().setAction(Intent.ACTION_SEND);

                // The calling package is written under both the androidx key and the older
                // support-library key, so a receiver reading either one finds it.
                cShareIntent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", getPackageName());
                // Deprecated EXTRA_CALLING_PACKAGE compatibility:
                cShareIntent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", getPackageName());

                // Lets the share target open as a separate document task instead of stacking
                // inside this page's task.
                cShareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                {
                    Context context = ProgramaActivity.this;
                    Activity activity = null;

                    // Walks the ContextWrapper chain to the first Activity. Here the starting
                    // context is this activity, so the loop stops on its first pass.
                    while (context instanceof ContextWrapper) {
                        if (context instanceof Activity) {
                            activity = (Activity) context;
                            break;
                        }

                        context = ((ContextWrapper) context).getBaseContext();
                    }

                    if ( activity != null ) {
                        ComponentName callingActivity = activity.getComponentName();

                        cShareIntent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", callingActivity);
                        // Deprecated EXTRA_CALLING_ACTIVITY compatibility:
                        cShareIntent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", callingActivity);
                    }
                }

                // Sets the decoded MIME type, then attaches the text payload.
                cShareIntent.setType(StringDecoder.decode(982434506431510804L));
                cShareIntent.putExtra(Intent.EXTRA_TEXT, (CharSequence) shareText);
                cShareIntent.setAction(Intent.ACTION_SEND);
                // Removing any stream extra, the clip data and the read-grant flag means only
                // plain text goes out and no URI permission is passed to the chosen app.
                cShareIntent.removeExtra(Intent.EXTRA_STREAM);
                cShareIntent.setClipData(null);
                cShareIntent.setFlags(cShareIntent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Wraps the intent in a chooser titled with the programme's share title, so the
                // user picks the receiving app.
                ProgramaActivity.this.startActivity(Intent.createChooser(cShareIntent, shareTitle));
            }
        });

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is flipped first, and the sort id and icon below are taken from the new
                // value. A tap on a descending list therefore requests the ascending order.
                sortAscending = !sortAscending;

                String sortId = StringDecoder.decode(982414852661164308L);
                String idType = programId;
                if (sortAscending) sortId = StringDecoder.decode(982414831186327828L);
                // A season picked in the dialog takes priority. Otherwise episodes are requested
                // by programId.
                if (selectedSeasonIndex != -1) idType = seasonList.get(selectedSeasonIndex).key;

                if (sortAscending)
                    sortButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_filter_white_up), null, null);
                else
                    sortButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_filter_white_down), null, null);

                // show progress spinner
                showSpinner();

                LoadEpisodesTask task = ProgramaActivity.this.new LoadEpisodesTask();
                task.seasonId = idType;
                task.sortOrder = sortId;
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        // showing a dialog with season options.
        seasonsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No dialog appears when no seasons were loaded. seasonList is filled only by
                // LoadProgramTask.
                if (seasonList.size() > 0) {
                    try {
                        android.app.AlertDialog.Builder builderSingle = new android.app.AlertDialog.Builder(ProgramaActivity.this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

                        String[] options = new String[seasonList.size()];
                        for (int i = 0; i < seasonList.size(); i++) {
                            // Each option is a decoded prefix followed by the season label, in
                            // seasonList order, so the index in the click callback matches the
                            // list.
                            options[i] = StringDecoder.decode(982455989857925396L) + seasonList.get(i).value;
                        }

                        builderSingle.setItems(options, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Stored so later sort-button taps keep requesting this season
                                // instead of programId.
                                selectedSeasonIndex = which;

                                seasonsText.setText(StringDecoder.decode(982390087879735572L) + seasonList.get(selectedSeasonIndex).value);

                                // The sort direction currently in effect is kept when switching
                                // season; only the season id changes.
                                String sort = StringDecoder.decode(982390040635095316L);
                                if (sortAscending) sort = StringDecoder.decode(982390019160258836L);

                                // show progress spinner
                                showSpinner();

                                LoadEpisodesTask task = ProgramaActivity.this.new LoadEpisodesTask();
                                task.seasonId = seasonList.get(selectedSeasonIndex).key;
                                task.sortOrder = sort;
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            }
                        });
                        builderSingle.setTitle(StringDecoder.decode(982455942613285140L));
                        builderSingle.show();

                    } catch (Exception ignored) {
                    }
                }

            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only once the programme is loaded and when no detail panel is already open.
                if ((programJson != null) && (playerHelper.programView == null)) {
                    // Works out the content-type line. If the primary value equals a decoded
                    // constant and a second field does not, the second field replaces it.
                    // Otherwise, if a further field differs from its constant, that field is
                    // appended after a decoded separator.
                    String contentType = RemoteConfig.getStringByPath(StringDecoder.decode(982401877564963092L), programJson);
                    if (contentType.equals(StringDecoder.decode(982401761600846100L)) && !RemoteConfig.getStringByPath(StringDecoder.decode(982401757305878804L), programJson).equals(StringDecoder.decode(982401641341761812L)))
                        contentType = RemoteConfig.getStringByPath(StringDecoder.decode(982401637046794516L), programJson);
                    else if (!RemoteConfig.getStringByPath(StringDecoder.decode(982401521082677524L), programJson).equals(StringDecoder.decode(982401405118560532L)))
                        contentType = contentType + StringDecoder.decode(982401400823593236L) + RemoteConfig.getStringByPath(StringDecoder.decode(982401387938691348L), programJson);

                    // The panel takes the host view, its height, five programme fields read by
                    // path, and the content-type line worked out above.
                    playerHelper.showProgramDetail(getApplicationContext(), rootLayout,
                            rootLayout.getHeight(),
                            RemoteConfig.getStringByPath(StringDecoder.decode(982401271974574356L), programJson),
                            RemoteConfig.getStringByPath(StringDecoder.decode(982401151715490068L), programJson),
                            RemoteConfig.getStringByPath(StringDecoder.decode(982401018571503892L), programJson),
                            RemoteConfig.getStringByPath(StringDecoder.decode(982400868247648532L), programJson),
                            RemoteConfig.getStringByPath(StringDecoder.decode(982400692153989396L), programJson),
                            contentType);
                }
            }
        });
        // Registered after the views exist and removed in onDestroy, so the header reacts to every
        // scroll.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs loaded episodes and a highlight entry. Before the first load, or after a
                // failed one, the tap does nothing.
                if ((episodeList.size() > 0) && (highlightJson != null)) {

                    // The resolved type picks the target screen: one decoded value opens the radio
                    // episode page, another opens nothing, and any other value opens the TV
                    // episode page.
                    String epId = RemoteConfig.resolveAdType(RemoteConfig.getStringByPath(StringDecoder.decode(982527166055954708L), highlightJson), RemoteConfig.getStringByPath(StringDecoder.decode(982527282020071700L), highlightJson));
                    String progId = RemoteConfig.getStringByPath(StringDecoder.decode(982527024322033940L), highlightJson);
                    // The namespace comes from the first episode row, so it follows the current
                    // sort order.
                    String namespaceId = RemoteConfig.getStringByPath(StringDecoder.decode(982526916947851540L), episodeList.get(0));

                    if ( epId.equals(StringDecoder.decode(982526869703211284L)) ) {

                        Intent nextScreen = new Intent(ProgramaActivity.this, EpisodioRadioActivity.class);
                        Bundle extras = new Bundle();
                        extras.putString(StringDecoder.decode(982406413050427668L), progId);
                        extras.putString(StringDecoder.decode(982406365805787412L), namespaceId);
                        extras.putBoolean(StringDecoder.decode(982406211186964756L), false);
                        nextScreen.putExtras(extras);
                        startActivity(nextScreen);

                    } else if ( !epId.equals(StringDecoder.decode(982526663544781076L)) ) {

                        Intent nextScreen = new Intent(ProgramaActivity.this, EpisodioTvActivity.class);
                        Bundle extras = new Bundle();
                        extras.putString(StringDecoder.decode(982406413050427668L), progId);
                        extras.putString(StringDecoder.decode(982406365805787412L), namespaceId);
                        extras.putBoolean(StringDecoder.decode(982406211186964756L), false);
                        nextScreen.putExtras(extras);
                        startActivity(nextScreen);

                    }
                }
            }
        });

        RemoteConfig.hideSystemUi(this);

        // Phones are locked to portrait, while tablets keep free rotation.
        if ( !RemoteConfig.isTablet( getResources() ) )
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The content stays hidden until LoadProgramTask succeeds. Only that success path makes it
        // visible again.
        scrollView.setVisibility(View.INVISIBLE);

        // With no connection, no load starts and the page stays hidden behind the header.
        if (RemoteConfig.isConnected(getApplicationContext())) {

            showSpinner();

            (ProgramaActivity.this.new LoadProgramTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            // The first screen sits over the programme image, so the status bar starts with light
            // icons, the same as the top of the scroll fade.
            int flags = getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    @Override
    public void onDestroy() {
        // The listener is removed before teardown so no scroll callback runs against views of a
        // destroyed activity.
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // These are read before the null check below and used again after it, for the progress
        // refresh.
        String channelId = RemoteConfig.getStringByPath(StringDecoder.decode(982385346235840788L), programJson);
        String epId = RemoteConfig.resolveAdType(RemoteConfig.getStringByPath(StringDecoder.decode(982385230271723796L), programJson), channelId);

        // The first onResume after onCreate runs before LoadProgramTask finishes, while
        // programJson is still null. That first view is logged in onPostExecute, and this block
        // logs only on later resumes.
        if (programJson != null) {
            String ProgramID = RemoteConfig.getStringByPath(StringDecoder.decode(982385088537803028L), programJson);
            String ProgramTitle = RemoteConfig.getStringByPath(StringDecoder.decode(982384968278718740L), programJson);

            // log activity for Firebase
            if (epId.equals(StringDecoder.decode(982384852314601748L))) {

                if (fromPush) {
                    Bundle bundlePlus = new Bundle();
                    bundlePlus.putString(StringDecoder.decode(982384826544797972L), StringDecoder.decode(982384775005190420L) + ProgramTitle + StringDecoder.decode(982384646156171540L) + ProgramID);
                    bundlePlus.putString(StringDecoder.decode(982384628976302356L), StringDecoder.decode(982384573141727508L));
                    analytics.logEvent(StringDecoder.decode(982384487242381588L), bundlePlus);

                } else {
                    Bundle bundlePlus = new Bundle();
                    bundlePlus.putString(StringDecoder.decode(982384435702774036L), StringDecoder.decode(982384384163166484L) + ProgramTitle + StringDecoder.decode(982384306853755156L) + ProgramID);
                    bundlePlus.putString(StringDecoder.decode(982384289673885972L), StringDecoder.decode(982384233839311124L));
                    analytics.logEvent(StringDecoder.decode(982384147939965204L), bundlePlus);
                }

                // Also reports a page view, whose path is a decoded prefix followed by the
                // programme id.
                AnalyticsReporter.trackPageView(getApplicationContext(), StringDecoder.decode(982384096400357652L).concat(ProgramID));

            } else if (!epId.equals(StringDecoder.decode(982384027680880916L))) {

                if (fromPush) {
                    Bundle bundlePlus = new Bundle();
                    bundlePlus.putString(StringDecoder.decode(982384023385913620L), StringDecoder.decode(982383971846306068L) + ProgramTitle + StringDecoder.decode(982383842997287188L) + ProgramID);
                    bundlePlus.putString(StringDecoder.decode(982383825817418004L), StringDecoder.decode(982383769982843156L));
                    analytics.logEvent(StringDecoder.decode(982383696968399124L), bundlePlus);

                } else {
                    Bundle bundlePlus = new Bundle();
                    bundlePlus.putString(StringDecoder.decode(982383645428791572L), StringDecoder.decode(982383593889184020L) + ProgramTitle + StringDecoder.decode(982383516579772692L) + ProgramID);
                    bundlePlus.putString(StringDecoder.decode(982383499399903508L), StringDecoder.decode(982383443565328660L));
                    analytics.logEvent(StringDecoder.decode(982383370550884628L), bundlePlus);
                }

                AnalyticsReporter.trackPageView(getApplicationContext(), StringDecoder.decode(982383319011277076L).concat(ProgramID));
            }
        }

        // Refreshes progress bars on return, for example after watching an episode, using the
        // channel taken from the highlight entry.
        if ((highlightJson != null) && !epId.equals(StringDecoder.decode(982383263176702228L))) {

            channelId = RemoteConfig.getStringByPath(StringDecoder.decode(982383237406898452L), highlightJson);

            // Bounded by both the row count and the list size, so a mismatch between the two never
            // indexes past either.
            for ( int i = 0; i < episodesContainer.getChildCount() && i < episodeList.size() && highlightJson != null; i++ ) {

                // Every row inflated by populateEpisodes has a RelativeLayout root, which this
                // cast relies on.
                RelativeLayout episodeView = (RelativeLayout) episodesContainer.getChildAt(i);
                if ( episodeView != null ) {
                    ProgressBar progressBar = (ProgressBar) episodeView.findViewById(R.id.episode_progress_bar);

                    String id = RemoteConfig.getStringByPath(StringDecoder.decode(982383130032716052L), episodeList.get(i));
                    if (PrefsStore.hasProgram(getApplicationContext(), channelId, id)) {
                        TrackingState tpobj = PrefsStore.findProgram(getApplicationContext(), channelId, id);

                        // Controls visibility and progress of progress bar
                        progressBar.setVisibility(View.VISIBLE);
                        // Progress is pageCount as a percentage of retryCount. For example, 30 of
                        // 120 gives 25. Float division means a zero retryCount gives Infinity,
                        // which casts to Integer.MAX_VALUE and clamps to 100; 0/0 gives NaN, which
                        // casts to 0.
                        float percentage = (float) tpobj.pageCount / (float) tpobj.retryCount * 100;
                        int progress = (int) percentage;
                        // Clamping keeps the bar within 0 to 100 even when the stored counts
                        // disagree.
                        if (progress < 0) progress = 0;
                        if (progress > 100) progress = 100;
                        progressBar.setProgress(progress);
                    } else
                        progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the user's current program id, so we can use it when we resume
        outState.putString(StringDecoder.decode(982385943236294932L), programId);
        outState.putBoolean(StringDecoder.decode(982385788617472276L), fromPush);
    }

    @Override
    public void onPinMenuBack() {
        // Leaving the PIN prompt closes the page, because nothing has loaded behind it.
        finish();
    }

    @Override
    public void onPinVerified() {
        // After the PIN is accepted the programme is fetched again, this time passing the same
        // connectivity check as onCreate.
        if (RemoteConfig.isConnected(getApplicationContext())) {

            showSpinner();

            (ProgramaActivity.this.new LoadProgramTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onEmbaixadorClick(String catType, String ProgId, String thumbnailURL) {

        // Carousel items are routed in order. Radio items with both ids open the radio episode
        // page. Other items with both ids open the TV episode page. Items with only a programme id
        // open another programme page, and anything else is ignored.
        if (catType.equals(StringDecoder.decode(982382206614747412L)) && !ProgId.equals(StringDecoder.decode(982382180844943636L)) && !thumbnailURL.equals(StringDecoder.decode(982382176549976340L))) {

            Intent nextScreen = new Intent(ProgramaActivity.this, EpisodioRadioActivity.class);
            Bundle extras = new Bundle();
            extras.putString(StringDecoder.decode(982406413050427668L), ProgId);
            extras.putString(StringDecoder.decode(982406365805787412L), thumbnailURL);
            // The current season and category travel with the episode, and both booleans are
            // passed as false.
            extras.putString(StringDecoder.decode(982406318561147156L), selectedSeasonId);
            extras.putString(StringDecoder.decode(982406254136637716L), selectedCategoryId);
            extras.putBoolean(StringDecoder.decode(982406211186964756L), false);
            extras.putBoolean(StringDecoder.decode(982406151057422612L), false);
            nextScreen.putExtras(extras);
            ProgramaActivity.this.startActivity(nextScreen);

        } else if (!ProgId.equals(StringDecoder.decode(982381832952592660L)) && !thumbnailURL.equals(StringDecoder.decode(982381828657625364L))) {

            Intent nextScreen = new Intent(ProgramaActivity.this, EpisodioTvActivity.class);
            Bundle extras = new Bundle();
            extras.putString(StringDecoder.decode(982406413050427668L), ProgId);
            extras.putString(StringDecoder.decode(982406365805787412L), thumbnailURL);
            extras.putString(StringDecoder.decode(982406318561147156L), selectedSeasonId);
            extras.putString(StringDecoder.decode(982406254136637716L), selectedCategoryId);
            extras.putBoolean(StringDecoder.decode(982406211186964756L), false);
            extras.putBoolean(StringDecoder.decode(982406151057422612L), false);
            nextScreen.putExtras(extras);
            ProgramaActivity.this.startActivity(nextScreen);

        } else if (!ProgId.equals(StringDecoder.decode(982381485060241684L))) {

            // Opens a new instance of this page for the other programme, carrying the current
            // season and category. Its autoplay extra is false, so no autoplay event is logged
            // there.
            Intent nextScreen = new Intent(ProgramaActivity.this, ProgramaActivity.class);
            Bundle extras = new Bundle();
            extras.putString(StringDecoder.decode(982385728487930132L), ProgId);
            extras.putString(StringDecoder.decode(982385681243289876L), selectedSeasonId);
            extras.putString(StringDecoder.decode(982385616818780436L), selectedCategoryId);
            extras.putBoolean(StringDecoder.decode(982385573869107476L), false);
            nextScreen.putExtras(extras);
            ProgramaActivity.this.startActivity(nextScreen);
        }
    }

    /*
    * LoadProgramTask: loads a program.
    */
    public final class LoadProgramTask extends AsyncTask<Void, Void, ArrayList> {

        @Override
        public ArrayList doInBackground(Void[] params) {

            // The list order is fixed: index 0 is the programme, 1 its episodes, 2 the
            // season-related programmes and 3 the category-related ones. onPostExecute accepts
            // only a list of exactly four with the first two entries non-null.
            ArrayList<JSONObject> jsonList = new ArrayList<JSONObject>();
            String url = RemoteConfig.apiBaseUrl + StringDecoder.decode(982622776322930964L) + programId + RemoteConfig.apiParams + StringDecoder.decode(982622720488356116L);

            jsonList.add(RemoteConfig.fetchAuthorizedJson(url, true));

            url = RemoteConfig.apiBaseUrl + StringDecoder.decode(982622557279598868L) + programId + RemoteConfig.apiParams + StringDecoder.decode(982622492855089428L);

            jsonList.add(RemoteConfig.fetchAuthorizedJson(url, true));

            JSONObject programResponse = jsonList.get(0);

            // resolve the selected season and category from the returned list.
            JSONArray seasons = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982622454200383764L), programResponse);
            if ( seasons != null ) {
                try {
                    boolean didSelect = false;
                    // First try to confirm the requested season id. A match needs the season type
                    // and an equal id. The loop does not break, so with duplicate ids the last
                    // name read wins.
                    if ( !selectedSeasonId.equals(StringDecoder.decode(982622308171495700L)) ) {
                        for (int i = 0; i < seasons.length(); i++) {
                            if ((seasons.getJSONObject(i).getString(StringDecoder.decode(982622303876528404L)).equals(StringDecoder.decode(982622235157051668L)) == true) &&
                                    (seasons.getJSONObject(i).getString(StringDecoder.decode(982622187912411412L)).equals(selectedSeasonId) == true)) {
                                selectedSeasonName = seasons.getJSONObject(i).getString(StringDecoder.decode(982622127782869268L));
                                didSelect = true;
                            }
                        }
                    }

                    // No confirmed season: the id is reset and the loop takes an entry of the
                    // season type only while the id still equals the checked constant. Assigning
                    // an id that differs from that constant stops later matches.
                    if (!didSelect) {
                        selectedSeasonId = StringDecoder.decode(982622054768425236L);
                        for (int i = 0; i < seasons.length(); i++) {
                            if ((selectedSeasonId.equals(StringDecoder.decode(982622050473457940L)) == true) && (seasons.getJSONObject(i).getString(StringDecoder.decode(982622046178490644L)).equals(StringDecoder.decode(982621977459013908L)) == true)) {

                                selectedSeasonName = seasons.getJSONObject(i).getString(StringDecoder.decode(982621930214373652L));
                                selectedSeasonId = seasons.getJSONObject(i).getString(StringDecoder.decode(982621857199929620L));

                            }
                        }
                    }

                    // Same two steps for the category: confirm the requested id, otherwise fall
                    // back to an entry of the category type.
                    didSelect = false;
                    if ( !selectedCategoryId.equals(StringDecoder.decode(982621797070387476L)) ) {
                        for (int i = 0; i < seasons.length(); i++) {
                            if ((seasons.getJSONObject(i).getString(StringDecoder.decode(982621792775420180L)).equals(StringDecoder.decode(982621724055943444L)) == true) &&
                                    (seasons.getJSONObject(i).getString(StringDecoder.decode(982621698286139668L)).equals(selectedCategoryId) == true)) {
                                selectedCategoryName = seasons.getJSONObject(i).getString(StringDecoder.decode(982621638156597524L));
                                didSelect = true;
                            }
                        }
                    }

                    if (!didSelect) {
                        selectedCategoryId = StringDecoder.decode(982621565142153492L);
                        for (int i = 0; i < seasons.length(); i++) {
                            if ((selectedCategoryId.equals(StringDecoder.decode(982621560847186196L)) == true) && (seasons.getJSONObject(i).getString(StringDecoder.decode(982621556552218900L)).equals(StringDecoder.decode(982621487832742164L)) == true)) {

                                selectedCategoryName = seasons.getJSONObject(i).getString(StringDecoder.decode(982621462062938388L));
                                selectedCategoryId = seasons.getJSONObject(i).getString(StringDecoder.decode(982621389048494356L));

                            }
                        }
                    }

                    // Fetched only for a resolved season; otherwise a null placeholder keeps index
                    // 2 in place.
                    if (!selectedSeasonId.equals(StringDecoder.decode(982621328918952212L))) {
                        url = RemoteConfig.apiBaseUrl + StringDecoder.decode(982621324623984916L) + selectedSeasonId + RemoteConfig.apiParams + StringDecoder.decode(982621255904508180L);
                        jsonList.add(RemoteConfig.fetchAuthorizedJson(url, true));
                    } else {
                        jsonList.add(null);
                    }

                    // Same for the category at index 3.
                    if (!selectedCategoryId.equals(StringDecoder.decode(982621217249802516L))) {
                        url = RemoteConfig.apiBaseUrl + StringDecoder.decode(982621212954835220L) + selectedCategoryId + RemoteConfig.apiParams + StringDecoder.decode(982621144235358484L);
                        jsonList.add(RemoteConfig.fetchAuthorizedJson(url, true));
                    } else {
                        jsonList.add(null);
                    }
                } catch (Exception er) {
                    // Pads the list back to four entries after a failure. For example, a list
                    // holding 2 entries gains one from the first check and then one from the
                    // second, reaching 4, while a list holding 3 gains just one.
                    if (jsonList.size() == 2) jsonList.add(null);
                    if (jsonList.size() == 3) jsonList.add(null);
                }
            } else {
                // Without a season array, both related slots are null, so both carousels are
                // hidden later.
                jsonList.add(null);
                jsonList.add(null);
            }

            return jsonList;
        }

        @Override
        public void onPostExecute(ArrayList jsonList) {

            try {
                // The response of size 4 from doInBackground is checked here. A null programme or
                // episode response shows the error toast instead.
                if ((jsonList.size() == 4) && (jsonList.get(0) != null) && (jsonList.get(1) != null)) {
                    // A path of the programme response equal to a decoded constant is treated as
                    // an error response.
                    if (RemoteConfig.getStringByPath(StringDecoder.decode(982628295355906324L), ((JSONObject) jsonList.get(0))).equals(StringDecoder.decode(982628187981723924L)) == false) {
                        programJson = ((JSONObject) jsonList.get(0));
                        String parentRating = RemoteConfig.getStringByPath(StringDecoder.decode(982628183686756628L), programJson);

                        // Parental control check from the base activity. When it fails,
                        // programJson goes back to null so the favourite, more and onResume logic
                        // stay inactive, and the overlay is shown over the hidden page.
                        if (!isContentAllowed(getApplicationContext(), parentRating)) {

                            hideSpinner();

                            programJson = null;

                            if (parentalControlView != null) {
                                parentalControlView.setVisibility(View.VISIBLE);
                            }

                            return;
                        }

                        // On first load the highlight is the programme response itself.
                        // LoadEpisodesTask later replaces it with a season response.
                        highlightJson = ((JSONObject) jsonList.get(0));

                        episodeList = RemoteConfig.toJsonObjectList(RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982628007593097492L), ((JSONObject) jsonList.get(1))));

                        String numberEpisodes = RemoteConfig.getStringByPath(StringDecoder.decode(982627938873620756L), ((JSONObject) jsonList.get(1)));
                        String imageUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982627801434667284L), programJson);

                        // The list starts ascending, and it is descending when the episode count
                        // equals a decoded constant.
                        sortAscending = true;

                        if (numberEpisodes.equals(StringDecoder.decode(982627681175582996L))) sortAscending = false;

                        titleLabel.setText(RemoteConfig.getStringByPath(StringDecoder.decode(982627659700746516L), programJson));
                        channelLabel.setText(RemoteConfig.getStringByPath(StringDecoder.decode(982627539441662228L), programJson));

                        String numerSeasons = RemoteConfig.getStringByPath(StringDecoder.decode(982627423477545236L), programJson);

                        // A non-numeric count makes parseInt throw, which falls through to the
                        // outer catch and the error toast. For example, "3" sets the label with a
                        // decoded suffix, and "1" hides the sort button.
                        if (!numerSeasons.equals(StringDecoder.decode(982627264563755284L))) {
                            if (Integer.parseInt(numerSeasons) > 1)
                                episodesLabel.setText(numerSeasons + StringDecoder.decode(982627260268787988L));
                            else if (Integer.parseInt(numerSeasons) <= 1)
                                sortButton.setVisibility(View.GONE);
                        }

                        String premiereText = RemoteConfig.getStringByPath(StringDecoder.decode(982627213024147732L), programJson);
                        if (!premiereText.equals(StringDecoder.decode(982627066995259668L))) {
                            premiereLabel.setText(premiereText);
                        } else {
                            premiereLabel.setVisibility(View.GONE);
                        }

                        // A rating containing a decoded marker gets the rounded background. Any
                        // other rating is shown with a prefix, and a rating equal to the constant
                        // shows decoded text instead.
                        if (!parentRating.equals(StringDecoder.decode(982627062700292372L)) && parentRating.contains(StringDecoder.decode(982627058405325076L))) {
                            classificationLabel.setText(StringDecoder.decode(982627045520423188L) + parentRating);
                            classificationLabel.setBackground(getResources().getDrawable(R.drawable.rounded_corner_classification16));
                            classificationLabel.setVisibility(View.VISIBLE);
                        } else if (parentRating.equals(StringDecoder.decode(982626976800946452L)) == false) {
                            classificationLabel.setText(StringDecoder.decode(982626972505979156L) + parentRating);
                            classificationLabel.setVisibility(View.VISIBLE);
                        } else {
                            classificationLabel.setText(StringDecoder.decode(982626903786502420L));
                            classificationLabel.setVisibility(View.VISIBLE);
                        }

                        // The selection label shows season and category, season only, or category
                        // only. Each shown case anchors the info block below it; when nothing is
                        // shown, it anchors below the title. removeRule runs first so only one
                        // BELOW rule remains.
                        if (selectedSeasonId.equals(StringDecoder.decode(982626822182123796L)) == false && !selectedCategoryId.equals(StringDecoder.decode(982626817887156500L))) {
                            selectionLabel.setText(StringDecoder.decode(982626813592189204L) + selectedSeasonName + StringDecoder.decode(982626762052581652L) + selectedCategoryName);
                            selectionLabel.setVisibility(View.VISIBLE);

                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) programInfoLayout.getLayoutParams();
                            params.removeRule(RelativeLayout.BELOW);
                            params.addRule(RelativeLayout.BELOW, R.id.lbl_selecao);

                        } else if (selectedSeasonId.equals(StringDecoder.decode(982626744872712468L)) == false) {
                            selectionLabel.setText(StringDecoder.decode(982626740577745172L) + selectedSeasonName);
                            selectionLabel.setVisibility(View.VISIBLE);

                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) programInfoLayout.getLayoutParams();
                            params.removeRule(RelativeLayout.BELOW);
                            params.addRule(RelativeLayout.BELOW, R.id.lbl_selecao);

                        } else if (!selectedCategoryId.equals(StringDecoder.decode(982626689038137620L))) {
                            selectionLabel.setText(selectedCategoryName);
                            selectionLabel.setVisibility(View.VISIBLE);

                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) programInfoLayout.getLayoutParams();
                            params.removeRule(RelativeLayout.BELOW);
                            params.addRule(RelativeLayout.BELOW, R.id.lbl_selecao);

                        } else {
                            selectionLabel.setVisibility(View.GONE);

                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) programInfoLayout.getLayoutParams();
                            params.removeRule(RelativeLayout.BELOW);
                            params.addRule(RelativeLayout.BELOW, R.id.lbl_title);
                        }

                        // Ambassador programs
                        if (jsonList.get(2) != null) {

                            ambassadorTitle.setVisibility(View.VISIBLE);
                            ambassadorTitle.setText(StringDecoder.decode(982626684743170324L) + selectedSeasonName);
                            ambassadorRecycler.setVisibility(View.VISIBLE);

                            // Process json
                            ArrayList<JSONObject> programs = RemoteConfig.toJsonObjectList(((JSONObject) jsonList.get(2)).getJSONObject(StringDecoder.decode(982626633203562772L)).getJSONArray(StringDecoder.decode(982626603138791700L)));

                            // setting recyclerview adapter
                            EmbaixadorAdapter palcoAdapter = new EmbaixadorAdapter(ProgramaActivity.this, programs);

                            // Taps in either carousel come back to onEmbaixadorClick.
                            palcoAdapter.listener = ProgramaActivity.this;

                            ambassadorRecycler.setAdapter(palcoAdapter);

                        } else {
                            ambassadorTitle.setVisibility(View.GONE);
                            ambassadorRecycler.setVisibility(View.GONE);
                        }

                        // Palco programs
                        if (jsonList.get(3) != null) {

                            palcoTitle.setVisibility(View.VISIBLE);
                            palcoTitle.setText(StringDecoder.decode(982626564484086036L));
                            palcoRecycler.setVisibility(View.VISIBLE);

                            // Process json
                            ArrayList<JSONObject> programs = RemoteConfig.toJsonObjectList(((JSONObject) jsonList.get(3)).getJSONObject(StringDecoder.decode(982626461404870932L)).getJSONArray(StringDecoder.decode(982626431340099860L)));

                            // setting recyclerview adapter
                            EmbaixadorAdapter palcoAdapter = new EmbaixadorAdapter(ProgramaActivity.this, programs);

                            palcoAdapter.listener = ProgramaActivity.this;

                            palcoRecycler.setAdapter(palcoAdapter);

                        } else {
                            palcoTitle.setVisibility(View.GONE);
                            palcoRecycler.setVisibility(View.GONE);
                        }

                        // seasonList is filled from programJson's own season array. It is appended
                        // to without clearing, so it grows each time this load runs.
                        JSONArray seasons = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982626392685394196L), programJson);
                        if ( (seasons != null) && (seasons.length() > 0) ) {
                            for (int i = 0; i < seasons.length(); i++) {
                                String seasonId = seasons.getJSONObject(i).getString(StringDecoder.decode(982626263836375316L));
                                seasons.getJSONObject(i).getString(StringDecoder.decode(982626216591735060L));
                                String seasonLabel = seasons.getJSONObject(i).getString(StringDecoder.decode(982626156462192916L));
                                seasonList.add(new NamedValue(seasonId, seasonLabel));
                            }

                            // Shows a decoded prefix plus the programme's current-season path as
                            // the selector text.
                            seasonsText.setText(StringDecoder.decode(982626092037683476L) + RemoteConfig.getStringByPath(StringDecoder.decode(982626044793043220L), programJson));
                        } else {
                            seasonsLayout.setVisibility(View.GONE);
                        }

                        if (sortAscending)
                            sortButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_filter_white_up), null, null);
                        else
                            sortButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_filter_white_down), null, null);

                        // Only the filled icon is set here, because the layout's default icon is
                        // the unfilled one.
                        if (PrefsStore.hasChannel(getApplicationContext(), programId, StringDecoder.decode(982387373460404500L))) {
                            favoriteButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_favorite_full), null, null);
                        }

                        // program image
                        Glide.with(ProgramaActivity.this)
                                .load(imageUrl)
                                .placeholder(R.drawable.placeholder)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(programImage);

                        // Clears old rows before populateEpisodes adds the new ones, so reloads
                        // never duplicate rows.
                        episodesContainer.removeAllViews();

                        // Episodes
                        String channelId = RemoteConfig.getStringByPath(StringDecoder.decode(982625911649057044L), programJson);
                        // The resolved type steers populateEpisodes between radio and TV rows and
                        // chooses which analytics events are sent.
                        String epId = RemoteConfig.resolveAdType(RemoteConfig.getStringByPath(StringDecoder.decode(982625795684940052L), programJson), channelId);
                        String ProgramTitle = RemoteConfig.getStringByPath(StringDecoder.decode(982625653951019284L), programJson);
                        String programThumb = RemoteConfig.getStringByPath(StringDecoder.decode(982625537986902292L), programJson);
                        String ProgramID = RemoteConfig.getStringByPath(StringDecoder.decode(982625443497621780L), programJson);
                        String episodeChannelId = RemoteConfig.getStringByPath(StringDecoder.decode(982625323238537492L), programJson);

                        // Same content-type derivation as the more button. When the result equals
                        // a decoded constant, the button is made invisible, since the panel would
                        // have nothing to show.
                        String moreText = RemoteConfig.getStringByPath(StringDecoder.decode(982625215864355092L), programJson);
                        if (moreText.equals(StringDecoder.decode(982625099900238100L)) && !RemoteConfig.getStringByPath(StringDecoder.decode(982625095605270804L), programJson).equals(StringDecoder.decode(982624979641153812L)))
                            moreText = RemoteConfig.getStringByPath(StringDecoder.decode(982624975346186516L), programJson);
                        else if (!RemoteConfig.getStringByPath(StringDecoder.decode(982624859382069524L), programJson).equals(StringDecoder.decode(982624743417952532L)))
                            moreText = moreText + StringDecoder.decode(982624739122985236L) + RemoteConfig.getStringByPath(StringDecoder.decode(982624726238083348L), programJson);

                        if ( moreText.equals(StringDecoder.decode(982624610273966356L)) ) {
                            // hide the more button
                            moreButton.setVisibility(View.INVISIBLE);
                        } else {
                            // show the more button
                            moreButton.setVisibility(View.VISIBLE);
                        }

                        // The episode channel id becomes the key for the stored-progress lookup in
                        // each row.
                        ProgramaActivity.this.populateEpisodes(episodeChannelId, epId);

                        // log activity for Firebase
                        if (epId.equals(StringDecoder.decode(982624605978999060L))) {

                            if (fromPush) {
                                Bundle bundlePlus = new Bundle();
                                bundlePlus.putString(StringDecoder.decode(982624580209195284L), StringDecoder.decode(982624528669587732L) + ProgramTitle + StringDecoder.decode(982624399820568852L) + ProgramID);
                                bundlePlus.putString(StringDecoder.decode(982624382640699668L), StringDecoder.decode(982624326806124820L));
                                analytics.logEvent(StringDecoder.decode(982624240906778900L), bundlePlus);

                            } else {
                                Bundle bundlePlus = new Bundle();
                                bundlePlus.putString(StringDecoder.decode(982624189367171348L), StringDecoder.decode(982624137827563796L) + ProgramTitle + StringDecoder.decode(982624060518152468L) + ProgramID);
                                bundlePlus.putString(StringDecoder.decode(982624043338283284L), StringDecoder.decode(982623987503708436L));
                                analytics.logEvent(StringDecoder.decode(982623901604362516L), bundlePlus);
                            }

                            AnalyticsReporter.trackPageView(getApplicationContext(), StringDecoder.decode(982623850064754964L) + ProgramID);

                        } else {

                            if (fromPush) {
                                Bundle bundlePlus = new Bundle();
                                bundlePlus.putString(StringDecoder.decode(982623781345278228L), StringDecoder.decode(982623729805670676L) + ProgramTitle + StringDecoder.decode(982623600956651796L) + ProgramID);
                                bundlePlus.putString(StringDecoder.decode(982623583776782612L), StringDecoder.decode(982623527942207764L));
                                analytics.logEvent(StringDecoder.decode(982623454927763732L), bundlePlus);
                            } else {
                                Bundle bundlePlus = new Bundle();
                                bundlePlus.putString(StringDecoder.decode(982623403388156180L), StringDecoder.decode(982623351848548628L) + ProgramTitle + StringDecoder.decode(982623274539137300L) + ProgramID);
                                bundlePlus.putString(StringDecoder.decode(982623257359268116L), StringDecoder.decode(982623201524693268L));
                                analytics.logEvent(StringDecoder.decode(982623128510249236L), bundlePlus);
                            }

                            AnalyticsReporter.trackPageView(getApplicationContext(), StringDecoder.decode(982623076970641684L) + ProgramID);
                        }

                        // log autoplay for Firebase
                        if (autoPlay) {

                            Bundle bundle = new Bundle();
                            bundle.putString(StringDecoder.decode(982623021136066836L), programThumb);
                            bundle.putString(StringDecoder.decode(982622986776328468L), ProgramID);
                            bundle.putString(StringDecoder.decode(982622943826655508L), StringDecoder.decode(982622883697113364L));

                            analytics.logEvent(StringDecoder.decode(982622819272603924L), bundle);
                        }
                        autoPlay = false;

                        // The only place the content becomes visible again, after every step above
                        // has succeeded.
                        scrollView.setVisibility(View.VISIBLE);

                        hideSpinner();

                    }  else {
                        DetailPanel.showToast(getApplicationContext(), getString(R.string.erro_nao_esperado));
                        hideSpinner();
                    }
                }  else {
                    DetailPanel.showToast(getApplicationContext(), getString(R.string.erro_nao_esperado));
                    hideSpinner();
                }
            } catch (Exception er) {
                DetailPanel.showToast(getApplicationContext(), getString(R.string.erro_nao_esperado));
                hideSpinner();
            }
        }
    }

    /*
    * LoadEpisodesTask: update the view with new episode information.
    */
    public final class LoadEpisodesTask extends AsyncTask<Void, Void, ArrayList> {

        /**
         * The callers set both fields before execute, and the decoded defaults apply only if they
         * are not set.
         */
        public String seasonId = StringDecoder.decode(982396822388455700L);
        public String sortOrder = StringDecoder.decode(982396818093488404L);

        @Override
        public ArrayList doInBackground(Void[] params) {

            ArrayList<JSONObject> jsonList = new ArrayList<JSONObject>();
            // Two requests for one id: the first response becomes highlightJson, and the second,
            // with the sort order appended, gives the episodes.
            String url = RemoteConfig.apiBaseUrl + StringDecoder.decode(982396139488655636L) + seasonId + RemoteConfig.apiParams + StringDecoder.decode(982396083654080788L);

            jsonList.add(RemoteConfig.fetchAuthorizedJson(url, true));

            url = RemoteConfig.apiBaseUrl + StringDecoder.decode(982395920445323540L) + seasonId + RemoteConfig.apiParams + StringDecoder.decode(982395856020814100L) + sortOrder;

            jsonList.add(RemoteConfig.fetchAuthorizedJson(url, true));

            return jsonList;
        }

        @Override
        public void onPostExecute(ArrayList jsonList) {

            try {
                if ((jsonList.size() == 2) && (jsonList.get(0) != null) && (jsonList.get(1) != null)) {
                    // A decoded error marker in the first response turns into the toast, and the
                    // current rows are kept.
                    if (RemoteConfig.getStringByPath(StringDecoder.decode(982396813798521108L), ((JSONObject) jsonList.get(0))).equals(StringDecoder.decode(982396706424338708L)) == false) {

                        episodesContainer.removeAllViews();

                        highlightJson = ((JSONObject) jsonList.get(0));

                        // Clearing empties the old list object before the field is replaced with
                        // the new one.
                        episodeList.clear();
                        episodeList = RemoteConfig.toJsonObjectList(RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982396702129371412L), ((JSONObject) jsonList.get(1))));
                        String channelId = RemoteConfig.getStringByPath(StringDecoder.decode(982396633409894676L), highlightJson);
                        // The type comes from programJson's path resolved against the new
                        // highlight's channel, so row style can change between seasons.
                        String epId = RemoteConfig.resolveAdType(RemoteConfig.getStringByPath(StringDecoder.decode(982396517445777684L), programJson), channelId);

                        RemoteConfig.getStringByPath(StringDecoder.decode(982396375711856916L), highlightJson);
                        String channelTitle = RemoteConfig.getStringByPath(StringDecoder.decode(982396246862838036L), programJson);

                        // Sorting makes sense only for more than one episode, so the button is
                        // hidden for 0 or 1.
                        if (episodeList != null && episodeList.size() > 1)
                            sortButton.setVisibility(View.VISIBLE);
                        else
                            sortButton.setVisibility(View.GONE);

                        // Unlike the first load, this call passes the programme's channel title as
                        // the progress-lookup key.
                        populateEpisodes(channelTitle, epId);

                        hideSpinner();

                    }  else {
                        DetailPanel.showToast(getApplicationContext(), getString(R.string.erro_nao_esperado));
                        hideSpinner();
                    }
                }  else {
                    DetailPanel.showToast(getApplicationContext(), getString(R.string.erro_nao_esperado));
                    hideSpinner();
                }
            } catch (Exception er) {
                DetailPanel.showToast(getApplicationContext(), getString(R.string.erro_nao_esperado));
                hideSpinner();
            }
        }
    }

    /*
    * update the view with new episode information. Called by both load tasks.
    */
    public void populateEpisodes(String channelId, String contentType) {

        // Any exception ends the loop silently. Rows added before the failure stay, and later rows
        // are skipped.
        try {
            if (episodeList != null && episodeList.size() > 0) {

                LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // One inflated row per episode, in list order.
                for ( int count = 0; count < episodeList.size(); count++ ) {

                    JSONObject listitem = episodeList.get(count);

                    // A content type equal to the decoded constant uses the radio row, which has
                    // no image or progress bar; every other type uses the TV row.
                    if (contentType.equals(StringDecoder.decode(982383014068599060L)) == true) {
                        // Inflating with a null parent drops the root's layout parameters, so
                        // full-width, wrap-height params are set explicitly.
                        RelativeLayout row = (RelativeLayout) inflater.inflate(R.layout.programa_radio_row, null);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        row.setLayoutParams(params);

                        TextView episodeTitle = (TextView) row.findViewById(R.id.episode_title);
                        TextView episodeNumber = (TextView) row.findViewById(R.id.episode_episodio);
                        TextView episodeDate = (TextView) row.findViewById(R.id.episode_date);
                        ImageView episodeAvailImg = (ImageView) row.findViewById(R.id.episode_disponibilidade_img);
                        TextView episodeAvailText = (TextView) row.findViewById(R.id.episode_disponibilidade_text);

                        RemoteConfig.getStringByPath(StringDecoder.decode(982382988298795284L), listitem);
                        String title = RemoteConfig.getStringByPath(StringDecoder.decode(982382941054155028L), listitem);
                        RemoteConfig.getStringByPath(StringDecoder.decode(982382880924612884L), listitem);
                        String timestamp = RemoteConfig.getStringByPath(StringDecoder.decode(982382816500103444L), listitem);
                        String expiry = RemoteConfig.getStringByPath(StringDecoder.decode(982382760665528596L), listitem);

                        episodeTitle.setText(title);
                        // A title equal to the decoded constant hides the title view instead of
                        // showing an empty line.
                        if ( title.equals(StringDecoder.decode(982382687651084564L)) ) episodeTitle.setVisibility(View.GONE);

                        // episode numbers are not shown
                        episodeNumber.setVisibility(View.GONE);

                        String formatedDate = RemoteConfig.formatOrdinal(timestamp);
                        episodeDate.setText(formatedDate);

                        // Expiry text: daysUntil 1 shows the singular decoded text, and 5 shows
                        // "5" plus a decoded suffix. Zero or a negative value hides both the icon
                        // and the text, as does an expiry equal to the constant.
                        if (expiry.equals(StringDecoder.decode(982382683356117268L)) == false) {

                            int expiresInDays = RemoteConfig.daysUntil(expiry);
                            if (expiresInDays > 0) {
                                if (expiresInDays == 1) {
                                    episodeAvailText.setText(StringDecoder.decode(982382679061149972L));
                                } else {
                                    episodeAvailText.setText(expiresInDays + StringDecoder.decode(982382653291346196L));
                                }
                            } else {
                                episodeAvailImg.setVisibility(View.GONE);
                                episodeAvailText.setVisibility(View.GONE);
                            }
                        } else {
                            episodeAvailImg.setVisibility(View.GONE);
                            episodeAvailText.setVisibility(View.GONE);
                        }

                        // The tag is a decoded prefix followed by the row's index in episodeList,
                        // and every row shares this click listener type.
                        row.setTag(StringDecoder.decode(982382627521542420L) + count);
                        row.setOnClickListener(new ProgramaItemClickListener(this));

                        episodesContainer.addView(row);
                    } else {
                        RelativeLayout row = (RelativeLayout) inflater.inflate(R.layout.programa_tv_row, null);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        row.setLayoutParams(params);

                        ImageView episodeImage = (ImageView) row.findViewById(R.id.episode_image);
                        ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.episode_progress_bar);
                        TextView episodeTitle = (TextView) row.findViewById(R.id.episode_title);
                        TextView episodeNumber = (TextView) row.findViewById(R.id.episode_episodio);
                        TextView episodeDate = (TextView) row.findViewById(R.id.episode_date);
                        ImageView episodeRadioIcon = (ImageView) row.findViewById(R.id.episode_radio_icon);
                        ImageView episodeTVIcon = (ImageView) row.findViewById(R.id.episode_tv_icon);
                        ImageView episodeAvailImg = (ImageView) row.findViewById(R.id.episode_disponibilidade_img);
                        TextView episodeAvailText = (TextView) row.findViewById(R.id.episode_disponibilidade_text);

                        String imageUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982382623226575124L), listitem);
                        String episodeId = RemoteConfig.getStringByPath(StringDecoder.decode(982382571686967572L), listitem);
                        String title = RemoteConfig.getStringByPath(StringDecoder.decode(982382524442327316L), listitem);
                        RemoteConfig.getStringByPath(StringDecoder.decode(982382464312785172L), listitem);
                        String timestamp = RemoteConfig.getStringByPath(StringDecoder.decode(982382399888275732L), listitem);
                        String expiry = RemoteConfig.getStringByPath(StringDecoder.decode(982382344053700884L), listitem);

                        // TV rows always show the TV icon and hide the radio icon.
                        episodeRadioIcon.setVisibility(View.GONE);
                        episodeTVIcon.setVisibility(View.VISIBLE);

                        Glide.with(this)
                        .load(imageUrl)
                        .placeholder(R.drawable.placeholder)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(episodeImage);

                        // Controls visibility and progress of progress bar
                        if (PrefsStore.hasProgram(getApplicationContext(), channelId, episodeId)) {
                            TrackingState tpobj = PrefsStore.findProgram(getApplicationContext(), channelId, episodeId);

                            // Controls visibility and progress of progress bar
                            progressBar.setVisibility(View.VISIBLE);
                            float percentage = (float) tpobj.pageCount / (float) tpobj.retryCount * 100;
                            int progress = (int) percentage;
                            if (progress < 0) progress = 0;
                            if (progress > 100) progress = 100;
                            progressBar.setProgress(progress);
                        } else {
                            // no stored progress for this episode
                            progressBar.setVisibility(View.GONE);
                        }

                        episodeTitle.setText(title);
                        if ( title.equals(StringDecoder.decode(982382271039256852L)) ) episodeTitle.setVisibility(View.GONE);

                        // episode numbers are not shown
                        episodeNumber.setVisibility(View.GONE);

                        String formatedDate = RemoteConfig.formatOrdinal(timestamp);
                        episodeDate.setText(formatedDate);

                        if (expiry.equals(StringDecoder.decode(982382266744289556L)) == false) {

                            int expiresInDays = RemoteConfig.daysUntil(expiry);
                            if (expiresInDays > 0) {
                                if (expiresInDays == 1) {
                                    episodeAvailText.setText(StringDecoder.decode(982382262449322260L));
                                } else {
                                    episodeAvailText.setText(expiresInDays + StringDecoder.decode(982382236679518484L));
                                }
                            } else {
                                episodeAvailImg.setVisibility(View.GONE);
                                episodeAvailText.setVisibility(View.GONE);
                            }
                        } else {
                            episodeAvailImg.setVisibility(View.GONE);
                            episodeAvailText.setVisibility(View.GONE);
                        }

                        // Same tag scheme as radio rows, so both row kinds carry their list index.
                        row.setTag(StringDecoder.decode(982382627521542420L) + count);
                        row.setOnClickListener(new ProgramaItemClickListener(this));

                        episodesContainer.addView(row);
                    }
                }
            }
        } catch (Exception er) {
        }
    }
}
