/*
 * Builds a scrolling home screen whose rows are described by remote JSON and turned into views at
 * run time. A LoadHomeTask loads the config and fetches each row's data on a worker thread into
 * its own lists. Its onPostExecute copies those lists into the sections and slideShelf fields, and
 * buildSections turns each PointsPayload into header and list views appended to homeContent,
 * choosing a layout from its name, imageUrl and type. After building, checkAppUpdate reveals the
 * page and then shows at most one dialog or hands over to MainActivity's interstitial step.
 * ScrollListener restyles the top bar and moves the slideshow image while scrolling, onResume runs
 * pending routes and refreshes the stored-programs row, and several paths cast getActivity() to
 * MainActivity, so that is the expected host.
 */
package app.palco.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.home.ChannelAdapter;
import app.home.EmbaixadorAdapter;
import app.home.EpisodeAdapter;
import app.home.HomeSlideshowAdapter;
import app.home.JsonEpisodeAdapter;
import app.home.PalcosAdapter;
import app.home.PortraitAdapter;
import app.home.ProgramAdapter;
import app.home.RadioAdapter;
import app.home.WideProgramAdapter;
import app.ui.ItemSpacingDecoration;

import ads.AnalyticsReporter;
import ads.ContentRouteTask;
import ads.EpisodeRouteTask;
import ads.PointsPayload;
import ads.PrefsStore;
import ads.ProgramMetadata;
import ads.ProgramRouteTask;
import ads.RemoteConfig;
import ads.TrackingState;

import pt.rtp.palco.App;
import pt.rtp.palco.DirectoRadioActivity;
import pt.rtp.palco.DirectoTvActivity;
import pt.rtp.palco.EpisodioRadioActivity;
import pt.rtp.palco.EpisodioTvActivity;
import pt.rtp.palco.MainActivity;
import pt.rtp.palco.MessageBlockingActivity;
import pt.rtp.palco.PalcoActivity;
import pt.rtp.palco.ProgramaActivity;
import pt.rtp.palco.R;
import pt.rtp.palco.SearchActivity;
import pt.rtp.palco.WelcomeScreenActivity;

import strings.StringDecoder;
import app.image.VersionedDrawableTranscoder;

/**
 * Implementing the adapters' listener interfaces lets every bind method assign this fragment as
 * the adapter's listener. Clicks from all rows therefore arrive in this one object and are turned
 * into Intents for the detail and live activities. Connectivity changes arrive through the
 * overridden onConnectionLost and onConnectionRestored, and only the second one does anything: it
 * clears the page and reloads it.
 */
public class HomeFragment extends BaseConnectivityFragment implements EmbaixadorAdapter.EmbaixadorClickListener,
        PalcosAdapter.OnPalcoClickListener, ChannelAdapter.ChannelClickListener, PortraitAdapter.PortraitClickListener,
        ProgramAdapter.ProgramClickListener, WideProgramAdapter.WideProgramClickListener,
        RadioAdapter.RadioClickListener, HomeSlideshowAdapter.SlideshowListener,
        EpisodeAdapter.OnEpisodeClickListener, EpisodeAdapter.OnEpisodeLongClickListener,
        JsonEpisodeAdapter.OnJsonEpisodeClickListener {
    /**
     * One instance is kept in a field so that onDestroyView can remove exactly the listener that
     * onCreateView registered; removal goes by identity, so a new instance would not be found and
     * the registered one would stay attached.
     */
    public final ScrollListener scrollListener = new ScrollListener();
    public NestedScrollView nestedScrollView = null;
    /**
     * Pull-to-refresh wrapper around the scroll view. Its indicator offsets are set in
     * onCreateView, and checkAppUpdate calls setRefreshing(false) after each build so the
     * indicator stops once content is shown.
     */
    public SwipeRefreshLayout p2r = null;

    public RelativeLayout slideshowContainer = null;
    /**
     * Top pager for the slides. bindSlideshow fills it, ScrollListener moves its current page's
     * image, and onConfigurationChanged resizes its container on tablets.
     */
    public ViewPager slideshow = null;
    public DotsIndicator dotsIndicator = null;

    /**
     * menuImg, menuSide and menuSearch are switched between white and dark drawables by
     * ScrollListener as the page scrolls past 300 px.
     */
    public ImageView menuImg = null;
    public ImageButton menuSide = null;
    public ImageButton menuSearch = null;
    public ImageView splashImage = null;
    /**
     * Top margin, in dp, for the next section header. buildSections sets it to 0 after laying out
     * a slideshow so the first header sits flush, and each header resets it to 24. With slides the
     * header margins therefore run 0, 24, 24; without slides they run 24, 24, 24.
     */
    public int slideMargin = 24;
    public LinearLayout homeContent = null;
    /**
     * Background behind the top bar; ScrollListener sets its alpha between 0 and 0.8.
     */
    public View menuBackground = null;
    /**
     * When true, checkAppUpdate skips every dialog and goes straight to the interstitial step. It
     * is set back to false at the end of each checkAppUpdate run, on the normal path and in the
     * catch, so a true value covers a single pass.
     */
    public boolean suppressAlerts = false;
    public FirebaseAnalytics analytics;
    /**
     * Slides for the top pager. The list is replaced as a whole in onPostExecute and read by
     * bindSlideshow, so it only changes on the main thread.
     */
    public final ArrayList<ProgramMetadata> slideShelf = new ArrayList<>();
    /**
     * Section descriptions in display order. buildSections creates views from them, and
     * onConfigurationChanged uses their indices to find the views built for them, so this list
     * keeps its order between a build and a later reflow.
     */
    public final ArrayList<PointsPayload> sections = new ArrayList<>();
    /**
     * The most recently started load. A task that is not this one returns from onPostExecute
     * without touching anything, so when two loads overlap, only the newest result reaches the
     * screen.
     */
    private LoadHomeTask currentLoad = null;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself; attaching it here as well would give the view two parents.
        View inflate = inflater.inflate(R.layout.fragment_home, viewGroup, false);
        bindViews(inflate);
        RelativeLayout relativeLayout = (RelativeLayout) inflate.findViewById(R.id.menu_container);
        this.menuSide = (ImageButton) inflate.findViewById(R.id.menu_side);
        this.menuSearch = (ImageButton) inflate.findViewById(R.id.menu_search);
        this.p2r = (SwipeRefreshLayout) inflate.findViewById(R.id.home_scroll_view_pull_to_refresh);
        this.nestedScrollView = (NestedScrollView) inflate.findViewById(R.id.home_scroll_view);
        this.splashImage = (ImageView) inflate.findViewById(R.id.image_splash);
        this.homeContent = (LinearLayout) inflate.findViewById(R.id.home_content);
        this.menuBackground = inflate.findViewById(R.id.menu_background);
        this.menuImg = (ImageView) inflate.findViewById(R.id.menu_img);
        this.slideshowContainer = (RelativeLayout) inflate.findViewById(R.id.slideshow_container);
        this.slideshow = (ViewPager) inflate.findViewById(R.id.slideshow);
        this.dotsIndicator = (DotsIndicator) inflate.findViewById(R.id.slideshow_dots);
        this.analytics = FirebaseAnalytics.getInstance(getActivity());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        // Makes the top bar as tall as the status bar plus 44 dp, so the bar's own content starts
        // below the status bar. For example, a status bar height of 63 and dpToPx(44) returning
        // 132 give a bar 195 tall.
        layoutParams.height = RemoteConfig.getStatusBarHeight(getActivity()) + ((int) RemoteConfig.dpToPx(44.0f));
        relativeLayout.setLayoutParams(layoutParams);
        SwipeRefreshLayout swipeRefreshLayout = this.p2r;
        // With these arguments the refresh indicator starts at 160 px and settles at 240 px from
        // the top, below the overlaid top bar. The first argument lets the indicator scale in as
        // it appears.
        swipeRefreshLayout.setProgressViewOffset(true, 160, 240);
        this.p2r.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });
        // Registered on the scroll view's tree observer. ScrollListener takes no position
        // arguments and reads getScrollY itself on each change.
        this.nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(this.scrollListener);
        this.menuSide.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Gravity value 3 is LEFT, so the button toggles the drawer on the left edge. The
                // drawer is looked up in the activity's layout, so the host must contain
                // drawer_layout or the cast and call fail.
                DrawerLayout drawerLayout = (DrawerLayout) HomeFragment.this.getActivity().findViewById(R.id.drawer_layout);
                if (drawerLayout.isDrawerOpen(3)) {
                    drawerLayout.closeDrawer(3);
                } else {
                    drawerLayout.openDrawer(3);
                }
            }
        });
        this.menuSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FragmentActivity activity = HomeFragment.this.getActivity();
                // Search is a separate activity started from this fragment, with no extras.
                HomeFragment.this.startActivity(new Intent(activity, SearchActivity.class));
            }
        });
        // Value 4 is INVISIBLE. The content keeps its layout space but stays hidden until
        // checkAppUpdate sets it VISIBLE after a build, so sections are not seen while they are
        // being appended.
        this.nestedScrollView.setVisibility(4);
        // The static flag is cleared as soon as it is read. The splash therefore shows for 1500 ms
        // only on the first view creation while the flag is set; a later recreation hides the
        // image and starts loading at once.
        if (MainActivity.splashPending) {
            this.splashImage.setVisibility(0);
            MainActivity.splashPending = false;
            // The handler runs on the main thread after 1500 ms. It does nothing if the fragment
            // is no longer attached.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (HomeFragment.this.getActivity() == null) {
                        return;
                    }
                    HomeFragment.this.splashImage.setVisibility(View.GONE);
                    // The load starts only after the splash is hidden, so the spinner and the
                    // splash are not both on screen.
                    HomeFragment.this.loadContent();
                }
            }, 1500L);
        } else {
            this.splashImage.setVisibility(View.GONE);
            loadContent();
        }
        return inflate;
    }

    /**
     * Starts a background load of the whole page. buildSections hides the spinner shown here on
     * each of its exits: the blocking-message return, the normal end and the catch.
     */
    public final void loadContent() {
        // Without a connection nothing is loaded and no spinner is shown. Content then comes from
        // onConnectionRestored, which reloads.
        if (RemoteConfig.isConnected(getActivity().getApplicationContext())) {
            showSpinner();
            (currentLoad = new LoadHomeTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * Copies the section's items into a list of JSONObjects for a ChannelAdapter, with this
     * fragment as listener, so taps arrive in onChannelClick. If items is null or an element is
     * not a JSON object, the exception is logged and the RecyclerView gets no adapter, leaving
     * only the header above it. Each bind method below follows this pattern: build the adapter,
     * set the listener, attach it, or log and leave the list empty.
     */
    public final void bindBannerList(RecyclerView recyclerView, PointsPayload pointsPayload) {
        try {
            ArrayList<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < pointsPayload.items.length(); i++) {
                list.add(pointsPayload.items.getJSONObject(i));
            }
            ChannelAdapter channelAdapter = new ChannelAdapter(getActivity(), list, StringDecoder.decode(982567122136709396L));
            channelAdapter.listener = this;
            recyclerView.setAdapter(channelAdapter);
        } catch (Exception e) {
            Log.e(StringDecoder.decode(982567117841742100L), e.getMessage());
        }
    }

    /**
     * Unlike the other bind methods, this one reads its list from the section's metadata object
     * through a path, not from items. In doInBackground, metadata is only set by the branch that
     * keeps a fetched object instead of an array, and the block layout in buildSections is the
     * only caller. Taps come back through onEmbaixadorClick.
     */
    public final void bindProgramList(RecyclerView recyclerView, PointsPayload pointsPayload) {
        try {
            FragmentActivity activity = getActivity();
            JSONObject data = pointsPayload.metadata;
            ArrayList<JSONObject> list = RemoteConfig.toJsonObjectList(RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982566821488998676L), data));
            EmbaixadorAdapter embaixadorAdapter = new EmbaixadorAdapter(activity, list);
            embaixadorAdapter.listener = this;
            recyclerView.setAdapter(embaixadorAdapter);
        } catch (Exception e) {
            Log.e(StringDecoder.decode(982566782834293012L), e.getMessage());
        }
    }

    /**
     * Converts items to JSONObjects for a JsonEpisodeAdapter. The row's height is fixed by
     * buildSections before this runs, from JsonEpisodeAdapter.measureItemHeight over the same
     * items.
     */
    public final void bindLiveList(RecyclerView recyclerView, PointsPayload pointsPayload) {
        try {
            JsonEpisodeAdapter jsonEpisodeAdapter = new JsonEpisodeAdapter(getActivity(), RemoteConfig.toJsonObjectList(pointsPayload.items));
            jsonEpisodeAdapter.listener = this;
            recyclerView.setAdapter(jsonEpisodeAdapter);
        } catch (Exception e) {
            Log.e(StringDecoder.decode(982566946043050260L), e.getMessage());
        }
    }

    /**
     * Builds a PalcosAdapter over the converted items and passes this fragment as its
     * OnPalcoClickListener.
     */
    public final void bindScheduleList(RecyclerView recyclerView, PointsPayload pointsPayload) {
        try {
            PalcosAdapter palcosAdapter = new PalcosAdapter(getActivity(), RemoteConfig.toJsonObjectList(pointsPayload.items));
            palcosAdapter.listener = this;
            recyclerView.setAdapter(palcosAdapter);
        } catch (Exception e) {
            Log.e(StringDecoder.decode(982566885913508116L), e.getMessage());
        }
    }

    /**
     * PortraitAdapter takes the raw JSONArray rather than a converted list; the caller's header
     * button uses ShelfDetailOpenListener for the same section.
     */
    public final void bindVideoList(RecyclerView recyclerView, PointsPayload pointsPayload) {
        try {
            PortraitAdapter portraitAdapter = new PortraitAdapter(getActivity(), pointsPayload.items);
            portraitAdapter.listener = this;
            recyclerView.setAdapter(portraitAdapter);
        } catch (Exception e) {
            Log.e(StringDecoder.decode(982567057712199956L), e.getMessage());
        }
    }

    public final void bindEpisodeList(RecyclerView recyclerView, PointsPayload pointsPayload) {
        try {
            Uri.parse(pointsPayload.description);
            // ProgramAdapter gets the converted items plus a decoded string argument; failures are
            // logged and leave the list without an adapter.
            ProgramAdapter programAdapter = new ProgramAdapter(getActivity(), RemoteConfig.toJsonObjectList(pointsPayload.items), StringDecoder.decode(982566714114816276L));
            programAdapter.listener = this;
            recyclerView.setAdapter(programAdapter);
        } catch (Exception e) {
            Log.e(StringDecoder.decode(982566709819848980L), e.getMessage());
        }
    }

    public final void bindHighlightList(RecyclerView recyclerView, PointsPayload pointsPayload) {
        try {
            // WideProgramAdapter, like PortraitAdapter and RadioAdapter, takes the JSONArray
            // directly.
            WideProgramAdapter wideProgramAdapter = new WideProgramAdapter(getActivity(), pointsPayload.items);
            wideProgramAdapter.listener = this;
            recyclerView.setAdapter(wideProgramAdapter);
        } catch (Exception e) {
            Log.e(StringDecoder.decode(982566645395339540L), e.getMessage());
        }
    }

    /**
     * Builds the pager from the slideShelf field whatever list the caller has, and links the dots
     * indicator to it. Visibility is set on the slideshow and dotsIndicator fields while the
     * adapter goes to the parameters; the only caller, buildSections, passes those same fields, so
     * both refer to one pager. In both the normal and the fallback path the adapter is attached
     * before the indicator is linked, since the indicator takes its pages from the pager's
     * adapter.
     */
    public final void bindSlideshow(ViewPager viewPager, DotsIndicator indicator) {
        ArrayList<ProgramMetadata> list = slideShelf;
        try {
            slideshow.setVisibility(0);
            dotsIndicator.setVisibility(0);
            HomeSlideshowAdapter slideshowAdapter = new HomeSlideshowAdapter(getActivity(), list);
            slideshowAdapter.listener = this;
            viewPager.setAdapter(slideshowAdapter);
            indicator.setViewPager(viewPager);
        } catch (Exception e) {
            // Fall back to a collapsed, hidden slideshow
            slideshowContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, 180));
            // The fallback mirrors the no-slides branch of buildSections: a 180 px container with
            // the pager and dots hidden. The getActivity check is needed because the adapter is
            // built with the activity as its context.
            slideshowContainer.requestLayout();
            if (getActivity() != null) {
                HomeSlideshowAdapter slideshowAdapter = new HomeSlideshowAdapter(getActivity(), list);
                slideshow.setAdapter(slideshowAdapter);
                slideshow.setVisibility(8);
                dotsIndicator.setViewPager(slideshow);
                dotsIndicator.setVisibility(8);
            }
            Log.e(StringDecoder.decode(982567186561218836L), e.getMessage());
        }
    }

    public final void bindAudioList(RecyclerView recyclerView, PointsPayload pointsPayload) {
        try {
            RadioAdapter radioAdapter = new RadioAdapter(getActivity(), pointsPayload.items);
            radioAdapter.listener = this;
            recyclerView.setAdapter(radioAdapter);
        } catch (Exception e) {
            Log.e(StringDecoder.decode(982566997582657812L), e.getMessage());
        }
    }

    /**
     * doInBackground does the network and config work and fills loadedSlides and loadedSections.
     * onPostExecute, on the main thread, copies them into the fragment and calls buildSections,
     * which creates the views. As an inner class, the task reads the fragment's fields and methods
     * directly and keeps a reference to the fragment while it runs.
     */
    public final class LoadHomeTask extends AsyncTask<Void, Void, Void> {
        public final HomeFragment homeFragment = HomeFragment.this;
        /**
         * Each task owns its lists, so two overlapping loads never add into the same list. The
         * fragment's own lists only change in onPostExecute on the main thread.
         */
        public final ArrayList<ProgramMetadata> loadedSlides = new ArrayList<>();
        public final ArrayList<PointsPayload> loadedSections = new ArrayList<>();

        /**
         * Runs on the main thread after the data swap, in this order: the forced-update check,
         * which can end the method; the first-launch welcome screen; slideshow sizing; one group
         * of views per section; the scroll view's bottom padding; then hideSpinner and
         * checkAppUpdate. Views are only appended to homeContent and nothing here removes older
         * ones, so a rebuild needs homeContent cleared first, as onConnectionRestored does. Any
         * exception is logged, hides the spinner and still calls checkAppUpdate, so the sections
         * built so far are shown.
         */
        public final void buildSections() {
            try {
                // The version block comes from the static config. The page is replaced by a
                // blocking message when its flag matches, a second field does not hold the
                // excluded value, and isOlderThan reports the version wrapped here as older than
                // the minimum named in the config. The tests short-circuit, so a null block skips
                // the rest.
                JSONObject versionConfig = RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982584890416412948L), RemoteConfig.configJson);
                if (versionConfig != null
                        && RemoteConfig.getStringByPath(StringDecoder.decode(982584791632165140L), versionConfig).equals(StringDecoder.decode(982584740092557588L))
                        && !RemoteConfig.getStringByPath(StringDecoder.decode(982584731502622996L), versionConfig).equals(StringDecoder.decode(982584701437851924L))) {
                    if (new VersionedDrawableTranscoder(StringDecoder.decode(982584697142884628L)).isOlderThan(RemoteConfig.getStringByPath(StringDecoder.decode(982584667078113556L), versionConfig))) {
                        Intent intent = new Intent(getActivity(), MessageBlockingActivity.class);
                        // The message text from the config and a true flag go to the blocking
                        // activity as extras.
                        intent.putExtra(StringDecoder.decode(982453335568136468L), RemoteConfig.getStringByPath(StringDecoder.decode(982584602653604116L), versionConfig));
                        intent.putExtra(StringDecoder.decode(982453301208398100L), true);
                        // The spinner is hidden, but the return skips checkAppUpdate. The scroll
                        // view therefore stays INVISIBLE and no sections are built, with the
                        // blocking activity on top.
                        hideSpinner();
                        getActivity().startActivity(intent);
                        return;
                    }
                }
                // If the config could not be loaded, nothing is built; the spinner is still
                // hidden and the screen shown below.
                if (RemoteConfig.configJson != null) {
                    // On first launch, and only when the welcome response fetched in
                    // doInBackground holds arrays at both paths, the welcome screen opens with
                    // request code 2000. It is started through the activity, so the result goes to
                    // the activity's onActivityResult, not to this fragment, and the build
                    // continues underneath.
                    if (PrefsStore.isFirstLaunch(getActivity().getApplicationContext())) {
                        if (RemoteConfig.lastResponse != null && RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982584542524061972L), RemoteConfig.lastResponse) != null) {
                            if (RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982584495279421716L), RemoteConfig.lastResponse) != null) {
                                Intent intent = new Intent(getActivity(), WelcomeScreenActivity.class);
                                getActivity().startActivityForResult(intent, 2000);
                            }
                        }
                    }
                    if (slideShelf.size() > 0) {
                        // The container height depends on the form factor: 0.5625 of the screen
                        // width (16:9) on tablets, 1.33 times the width on phones. A 1080 px wide
                        // phone gets 1436 px; a 1080 px wide tablet gets 607 px.
                        float screenWidth = RemoteConfig.getScreenWidth(getActivity());
                        if (RemoteConfig.isTablet(getResources())) {
                            slideshowContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (screenWidth * 0.5625)));
                        } else {
                            slideshowContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (screenWidth * 1.33)));
                        }
                        bindSlideshow(slideshow, dotsIndicator);
                        // The first header gets zero margin because homeContent itself is given
                        // the slideshow_margin_up top margin just below; without slides that
                        // margin is cleared to 0 instead.
                        slideMargin = 0;
                        ViewGroup.MarginLayoutParams layoutParams = (LinearLayout.LayoutParams) homeContent.getLayoutParams();
                        layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.slideshow_margin_up), 0, 0);
                        homeContent.setLayoutParams(layoutParams);
                    } else {
                        // Without slides the container shrinks to 180 px and the pager and dots
                        // are hidden. An adapter over the empty list is still attached so the
                        // indicator can be linked to a pager that has one.
                        slideshowContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, 180));
                        slideshow.setAdapter(new HomeSlideshowAdapter(getActivity(), slideShelf));
                        slideshow.setVisibility(View.GONE);
                        dotsIndicator.setViewPager(slideshow);
                        dotsIndicator.setVisibility(View.GONE);
                        ViewGroup.MarginLayoutParams layoutParams2 = (LinearLayout.LayoutParams) homeContent.getLayoutParams();
                        layoutParams2.setMargins(0, 0, 0, 0);
                        homeContent.setLayoutParams(layoutParams2);
                    }
                    // Dispatch for each section, in list order. The first test on name picks the
                    // banner row and the second name test picks the stored-programs row; after
                    // that, imageUrl alone or imageUrl with type chooses the other layouts. The
                    // first matching branch wins, and a section that matches none adds nothing.
                    // The loop index i is used as a view tag in the block and icon-grid branches,
                    // which is how onConfigurationChanged finds those views again.
                    for (int i = 0; i < sections.size(); i++) {
                        PointsPayload pointsPayload = sections.get(i);
                        if (pointsPayload.name.equals(StringDecoder.decode(982584465214650644L))) {
                            // Unit 2 is COMPLEX_UNIT_SP, so 22 sp becomes pixels at the current
                            // display scale, matching the title's setTextSize(2, 22) below. The
                            // Paint gets the same bold typeface, so its measured bounds match the
                            // drawn title.
                            float textSize = TypedValue.applyDimension(2, 22.0f, getResources().getDisplayMetrics());
                            Paint paint = new Paint();
                            paint.setTypeface(Typeface.create(StringDecoder.decode(982584426559944980L), 1));
                            paint.setTextSize(textSize);
                            Rect rect = new Rect();
                            String title = pointsPayload.url;
                            // getTextBounds gives the title's width in pixels. A title measured at
                            // 300 px puts the dot's left margin at 310.
                            paint.getTextBounds(title, 0, title.length(), rect);
                            RelativeLayout relativeLayout = new RelativeLayout(getActivity());
                            ViewGroup.MarginLayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
                            // The header takes slideMargin before it is reset to 24, so only the
                            // first header after a slideshow gets the zero margin.
                            layoutParams3.setMargins(0, (int) RemoteConfig.dpToPx(slideMargin), 0, 0);
                            relativeLayout.setLayoutParams(layoutParams3);
                            relativeLayout.setPadding((int) RemoteConfig.dpToPx(16.0f), 0, (int) RemoteConfig.dpToPx(16.0f), (int) RemoteConfig.dpToPx(8.0f));
                            slideMargin = 24;
                            View view = new View(getActivity());
                            RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams((int) RemoteConfig.dpToPx(4.0f), (int) RemoteConfig.dpToPx(4.0f));
                            layoutParams4.topMargin = (int) RemoteConfig.dpToPx(10.0f);
                            // Dot sits just after the end of the title text
                            layoutParams4.leftMargin = rect.width() + 10;
                            view.setLayoutParams(layoutParams4);
                            view.setBackgroundResource(R.drawable.circular_dot);
                            relativeLayout.addView(view);
                            TextView textView = new TextView(getActivity());
                            textView.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
                            textView.setText(pointsPayload.url);
                            textView.setTypeface(Typeface.create(StringDecoder.decode(982584379315304724L), 1));
                            textView.setTextSize(2, 22.0f);
                            // Color.parseColor throws IllegalArgumentException on a colour string
                            // it cannot read. The exception lands in the outer catch and ends the
                            // loop, so this section and every later one stay unbuilt. The same
                            // holds for each parseColor on the section's code below.
                            textView.setTextColor(Color.parseColor(pointsPayload.code));
                            relativeLayout.addView(textView);
                            homeContent.addView(relativeLayout);
                            RecyclerView recyclerView = new RecyclerView(getActivity());
                            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                            // Orientation 0 is HORIZONTAL, so each row scrolls sideways inside the
                            // vertically scrolling page. This row wraps its height (-2), while
                            // some rows below get a height computed in advance.
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
                            recyclerView.addItemDecoration(new ItemSpacingDecoration(getActivity().getApplicationContext()));
                            homeContent.addView(recyclerView);
                            bindBannerList(recyclerView, pointsPayload);
                        } else if (pointsPayload.name.equals(StringDecoder.decode(982584332070664468L))) {
                            // The stored-programs row is built from PrefsStore, not from the
                            // section's items, and only when the store holds entries. If the store
                            // is empty now, no row is created, and onResume only updates or
                            // removes an existing row, so the row first appears on the next build.
                            ArrayList<TrackingState> programs = PrefsStore.getPrograms(getActivity().getApplicationContext());
                            if (programs.size() > 0) {
                                TextView textView2 = new TextView(getActivity());
                                // Tags 100 and 101 are how onResume finds this header and list
                                // again. findViewWithTag compares tags with equals, so the Integer
                                // boxed from 100 there matches the Integer set here.
                                textView2.setTag(Integer.valueOf(100));
                                ViewGroup.MarginLayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, -2);
                                layoutParams5.setMargins(0, (int) RemoteConfig.dpToPx(slideMargin), 0, 0);
                                textView2.setLayoutParams(layoutParams5);
                                textView2.setPadding((int) RemoteConfig.dpToPx(16.0f), 0, (int) RemoteConfig.dpToPx(16.0f), (int) RemoteConfig.dpToPx(8.0f));
                                textView2.setText(pointsPayload.url);
                                textView2.setTypeface(Typeface.create(StringDecoder.decode(982584263351187732L), 1));
                                textView2.setTextSize(2, 22.0f);
                                textView2.setTextColor(Color.parseColor(pointsPayload.code));
                                homeContent.addView(textView2);
                                slideMargin = 24;
                                RecyclerView recyclerView2 = new RecyclerView(getActivity());
                                recyclerView2.setTag(Integer.valueOf(101));
                                // The list gets a fixed pixel height from
                                // EpisodeAdapter.measureItemHeight over the stored entries instead
                                // of wrapping its content.
                                int listHeight = (int) EpisodeAdapter.measureItemHeight(getActivity().getApplicationContext(), programs);
                                recyclerView2.setLayoutParams(new LinearLayout.LayoutParams(-1, listHeight));
                                recyclerView2.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
                                recyclerView2.addItemDecoration(new ItemSpacingDecoration(getActivity().getApplicationContext()));
                                homeContent.addView(recyclerView2);
                                EpisodeAdapter episodeAdapter = new EpisodeAdapter(getActivity().getApplicationContext(), programs);
                                // This fragment receives both single and long clicks from the
                                // stored-programs entries.
                                episodeAdapter.setClickListener(HomeFragment.this);
                                episodeAdapter.setLongClickListener(HomeFragment.this);
                                recyclerView2.setAdapter(episodeAdapter);
                            }
                        } else if (pointsPayload.imageUrl.equals(StringDecoder.decode(982584216106547476L))) {
                            // A Button styled to match the TextView headers: transparent
                            // background, no all-caps, start alignment, minimum heights cleared
                            // and no font padding. It sits like a plain title while the whole
                            // title takes taps through ShelfDetailOpenListener.
                            Button button = new Button(getActivity());
                            ViewGroup.MarginLayoutParams layoutParams6 = new LinearLayout.LayoutParams(-1, -2);
                            layoutParams6.setMargins(0, (int) RemoteConfig.dpToPx(slideMargin), 0, 0);
                            button.setLayoutParams(layoutParams6);
                            button.setBackgroundColor(getResources().getColor(R.color.transparent));
                            button.setAllCaps(false);
                            button.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                            button.setMinHeight(0);
                            button.setMinimumHeight(0);
                            button.setIncludeFontPadding(false);
                            button.setPadding((int) RemoteConfig.dpToPx(16.0f), 0, (int) RemoteConfig.dpToPx(16.0f), (int) RemoteConfig.dpToPx(8.0f));
                            button.setText(pointsPayload.url);
                            button.setTypeface(Typeface.create(StringDecoder.decode(982584194631710996L), 1));
                            button.setTextSize(2, 22.0f);
                            button.setTextColor(Color.parseColor(pointsPayload.code));
                            // Inside buildSections, this is the LoadHomeTask, not the fragment, so
                            // each listener class built here gets the task together with the
                            // section.
                            button.setOnClickListener(new ShelfDetailOpenListener(this, pointsPayload));
                            homeContent.addView(button);
                            slideMargin = 24;
                            RecyclerView recyclerView3 = new RecyclerView(getActivity());
                            recyclerView3.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                            recyclerView3.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
                            recyclerView3.addItemDecoration(new ItemSpacingDecoration(getActivity().getApplicationContext()));
                            homeContent.addView(recyclerView3);
                            bindVideoList(recyclerView3, pointsPayload);
                        } else if (pointsPayload.imageUrl.equals(StringDecoder.decode(982584147387070740L))) {
                            Button button2 = new Button(getActivity());
                            ViewGroup.MarginLayoutParams layoutParams7 = new LinearLayout.LayoutParams(-1, -2);
                            layoutParams7.setMargins(0, (int) RemoteConfig.dpToPx(slideMargin), 0, 0);
                            button2.setLayoutParams(layoutParams7);
                            button2.setBackgroundColor(getResources().getColor(R.color.transparent));
                            button2.setAllCaps(false);
                            button2.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                            button2.setMinHeight(0);
                            button2.setMinimumHeight(0);
                            button2.setIncludeFontPadding(false);
                            button2.setPadding((int) RemoteConfig.dpToPx(16.0f), 0, (int) RemoteConfig.dpToPx(16.0f), (int) RemoteConfig.dpToPx(8.0f));
                            button2.setText(pointsPayload.url);
                            button2.setTypeface(Typeface.create(StringDecoder.decode(982584130207201556L), 1));
                            button2.setTextSize(2, 22.0f);
                            button2.setTextColor(Color.parseColor(pointsPayload.code));
                            button2.setOnClickListener(new ShelfSummaryOpenListener(this, pointsPayload));
                            homeContent.addView(button2);
                            slideMargin = 24;
                            RecyclerView recyclerView4 = new RecyclerView(getActivity());
                            recyclerView4.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                            recyclerView4.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
                            recyclerView4.addItemDecoration(new ItemSpacingDecoration(getActivity().getApplicationContext()));
                            homeContent.addView(recyclerView4);
                            bindAudioList(recyclerView4, pointsPayload);
                        } else {
                            // The block layout is built only when imageUrl matches and type
                            // matches as well: a title, a 16:9 image, then a coloured panel with a
                            // large heading, a description, a button and a horizontal list. The
                            // heading, description, image and list all come from the section's
                            // metadata.
                            boolean isBlock = pointsPayload.imageUrl.equals(StringDecoder.decode(982584082962561300L));
                            if (isBlock && pointsPayload.type.equals(StringDecoder.decode(982584061487724820L))) {
                                TextView textView3 = new TextView(getActivity());
                                ViewGroup.MarginLayoutParams layoutParams8 = new LinearLayout.LayoutParams(-1, -2);
                                layoutParams8.setMargins(0, (int) RemoteConfig.dpToPx(slideMargin), 0, 0);
                                textView3.setLayoutParams(layoutParams8);
                                textView3.setPadding((int) RemoteConfig.dpToPx(16.0f), 0, (int) RemoteConfig.dpToPx(16.0f), (int) RemoteConfig.dpToPx(8.0f));
                                textView3.setText(pointsPayload.url);
                                textView3.setTypeface(Typeface.create(StringDecoder.decode(982584014243084564L), 1));
                                textView3.setTextSize(2, 22.0f);
                                textView3.setTextColor(Color.parseColor(pointsPayload.code));
                                homeContent.addView(textView3);
                                slideMargin = 24;
                                // Image height is 0.5625 of the screen width; a 1440 px screen
                                // gives 810 px.
                                int imageHeight = (int) (RemoteConfig.getScreenWidth(getActivity()) * 0.5625);
                                ImageView imageView = new ImageView(getActivity());
                                ViewGroup.MarginLayoutParams layoutParams9 = new LinearLayout.LayoutParams(-1, imageHeight);
                                layoutParams9.setMargins(0, 0, 0, 0);
                                imageView.setLayoutParams(layoutParams9);
                                // The section index as tag lets onConfigurationChanged pick this
                                // image out among homeContent's ImageView children by its positive
                                // integer tag and resize it.
                                imageView.setTag(Integer.valueOf(i));
                                imageView.setOnClickListener(new EmbaixadorClickListener(this));
                                homeContent.addView(imageView);
                                JSONObject data = pointsPayload.metadata;
                                // The URL is read from metadata and passed through addImageWidth
                                // before Glide loads it. Glide shows the placeholder until the
                                // image arrives and then cross-fades to it.
                                String imageUrl = RemoteConfig.addImageWidth(RemoteConfig.getStringByPath(StringDecoder.decode(982583966998444308L), data));
                                ((RequestBuilder) Glide.with(getContext()).load(imageUrl)
                                        .placeholder(R.drawable.placeholder)).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
                                LinearLayout linearLayout = new LinearLayout(getActivity());
                                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                                linearLayout.setBackgroundColor(Color.parseColor(StringDecoder.decode(982583893984000276L)));
                                // Orientation 1 is VERTICAL: heading, description, button and list
                                // stack inside the coloured panel, which pads 30 dp at the bottom.
                                linearLayout.setOrientation(1);
                                linearLayout.setPadding(0, 0, 0, (int) RemoteConfig.dpToPx(30.0f));
                                TextView textView4 = new TextView(getActivity());
                                textView4.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                                textView4.setPadding((int) RemoteConfig.dpToPx(16.0f), (int) RemoteConfig.dpToPx(10.0f), (int) RemoteConfig.dpToPx(16.0f), 0);
                                textView4.setText(RemoteConfig.getStringByPath(StringDecoder.decode(982583859624261908L), pointsPayload.metadata));
                                textView4.setTypeface(Typeface.create(StringDecoder.decode(982583790904785172L), 1));
                                textView4.setTextSize(2, 26.0f);
                                textView4.setTextColor(Color.parseColor(pointsPayload.code));
                                linearLayout.addView(textView4);
                                TextView textView5 = new TextView(getActivity());
                                // Right padding is 16 dp on phones and 20% of the screen width on
                                // tablets, so a 2000 px wide tablet pads 400 px and the
                                // description wraps well before the right edge.
                                int rightPadding = (int) RemoteConfig.dpToPx(16.0f);
                                if (RemoteConfig.isTablet(getResources())) {
                                    rightPadding = (int) (RemoteConfig.getScreenWidth(getActivity()) * 0.2);
                                }
                                textView5.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                                textView5.setPadding((int) RemoteConfig.dpToPx(16.0f), (int) RemoteConfig.dpToPx(10.0f), rightPadding, 0);
                                textView5.setText(RemoteConfig.getStringByPath(StringDecoder.decode(982583743660144916L), pointsPayload.metadata));
                                textView5.setTypeface(Typeface.create(StringDecoder.decode(982583644875897108L), 0));
                                textView5.setTextSize(2, 16.0f);
                                // Tag -20 lets onConfigurationChanged find this description and
                                // recompute its right padding after the screen width changes.
                                textView5.setTag(Integer.valueOf(-20));
                                textView5.setTextColor(getResources().getColor(R.color.secondary_text_color));
                                linearLayout.addView(textView5);
                                Button button3 = new Button(getActivity());
                                // The button is 40 dp tall with wrapped width, inset 16 dp on the
                                // left and 25 dp above and below. Gravity 16 is CENTER_VERTICAL,
                                // which lines up the left icon and the label inside that fixed
                                // height.
                                int buttonHeight = (int) RemoteConfig.dpToPx(40.0f);
                                ViewGroup.MarginLayoutParams layoutParams10 = new LinearLayout.LayoutParams(-2, buttonHeight);
                                layoutParams10.setMargins((int) RemoteConfig.dpToPx(16.0f), (int) RemoteConfig.dpToPx(25.0f), 0, (int) RemoteConfig.dpToPx(25.0f));
                                button3.setPadding((int) RemoteConfig.dpToPx(20.0f), 0, (int) RemoteConfig.dpToPx(20.0f), 0);
                                button3.setLayoutParams(layoutParams10);
                                button3.setText(StringDecoder.decode(982583597631256852L));
                                button3.setTag(Integer.valueOf(i));
                                button3.setIncludeFontPadding(false);
                                button3.setLineSpacing(0.0f, 0.0f);
                                button3.setCompoundDrawablesWithIntrinsicBounds(HomeFragment.this.getContext().getResources().getDrawable(R.drawable.btn_image_left), null, null, null);
                                button3.setGravity(16);
                                button3.setCompoundDrawablePadding(10);
                                button3.setTypeface(Typeface.create(StringDecoder.decode(982583541796682004L), 0));
                                button3.setTextSize(2, 12.0f);
                                button3.setTextColor(HomeFragment.this.getResources().getColor(R.color.white));
                                button3.setBackground(ContextCompat.getDrawable(HomeFragment.this.getContext(), R.drawable.button_border_radius));
                                // The button carries the section index as its tag, like the image
                                // above, and its listener gets the task.
                                button3.setOnClickListener(new EmbaixadorItemClickListener(this));
                                linearLayout.addView(button3);
                                RecyclerView recyclerView5 = new RecyclerView(getActivity());
                                // EmbaixadorAdapter.computeItemHeight sizes the list from the
                                // metadata array, so the row has a fixed pixel height.
                                int listHeight = (int) EmbaixadorAdapter.computeItemHeight(getActivity().getApplicationContext(), RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982583464487270676L), pointsPayload.metadata));
                                recyclerView5.setLayoutParams(new LinearLayout.LayoutParams(-1, listHeight));
                                recyclerView5.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
                                recyclerView5.addItemDecoration(new ItemSpacingDecoration(getActivity().getApplicationContext()));
                                linearLayout.addView(recyclerView5);
                                bindProgramList(recyclerView5, pointsPayload);
                                homeContent.addView(linearLayout);
                            } else if (pointsPayload.imageUrl.equals(StringDecoder.decode(982583425832565012L))
                                    && pointsPayload.type.equals(StringDecoder.decode(982583404357728532L))) {
                                LinearLayout block = new LinearLayout(getActivity());
                                ViewGroup.MarginLayoutParams blockParams = new LinearLayout.LayoutParams(-1, -2);
                                blockParams.setMargins(0, (int) RemoteConfig.dpToPx(slideMargin), 0, 0);
                                block.setLayoutParams(blockParams);
                                block.setBackgroundColor(getResources().getColor(R.color.main_text_color));
                                block.setOrientation(1);
                                block.setPadding(0, (int) RemoteConfig.dpToPx(30.0f), 0, (int) RemoteConfig.dpToPx(30.0f));
                                slideMargin = 24;
                                TextView blockTitle = new TextView(getActivity());
                                blockTitle.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                                blockTitle.setPadding((int) RemoteConfig.dpToPx(16.0f), 0, (int) RemoteConfig.dpToPx(16.0f), 0);
                                blockTitle.setText(pointsPayload.url);
                                blockTitle.setTypeface(Typeface.create(StringDecoder.decode(982583365703022868L), 0));
                                blockTitle.setTextSize(2, 16.0f);
                                blockTitle.setTextColor(Color.parseColor(pointsPayload.code));
                                block.addView(blockTitle);
                                LinearLayout iconGroup = new LinearLayout(getActivity());
                                iconGroup.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                                iconGroup.setPadding((int) RemoteConfig.dpToPx(16.0f), 0, (int) RemoteConfig.dpToPx(16.0f), 0);
                                iconGroup.setOrientation(1);
                                // Tag i - 10000 marks this icon group for onConfigurationChanged.
                                // For section index 7 it is -9993, so for any index below 9980 it
                                // cannot equal the positive image tags, 100, 101 or -20.
                                iconGroup.setTag(Integer.valueOf(i - 10000));
                                // The usable row width is the screen width minus the group's 16 dp
                                // padding on each side. At density 3 on a 1080 px screen that is
                                // 1080 - 48 - 48 = 984 px, with 30 px spacing.
                                int maxRowWidth = RemoteConfig.getScreenWidth(getActivity()) - (int) RemoteConfig.dpToPx(16.0f) - (int) RemoteConfig.dpToPx(16.0f);
                                int spacing = (int) RemoteConfig.dpToPx(10.0f);
                                LinearLayout row = null;
                                int rowWidth = 0;
                                // Wrap the icons into horizontal rows that fit the available width
                                for (int j = 0; pointsPayload.items != null && j < pointsPayload.items.length(); j++) {
                                    JSONObject item = pointsPayload.items.getJSONObject(j);
                                    // points.get(j) relies on one Point per item in the same
                                    // order. For the icon section, doInBackground adds exactly one
                                    // Point per item, using a fallback size when a download fails.
                                    Point point = pointsPayload.points.get(j);
                                    // An icon wider than the row on its own, counting spacing, is
                                    // skipped. If it does not fit beside what the row already
                                    // holds, the current row is added and a new row starts with
                                    // this icon; otherwise it joins the current row. With 984 px,
                                    // 30 px spacing and 300 px icons, rowWidth goes 330, 660, then
                                    // 300 + 660 + 30 = 990 > 984 starts a new row, so each row
                                    // holds two icons.
                                    if (point.x + spacing <= maxRowWidth) {
                                        if (point.x + rowWidth + spacing > maxRowWidth) {
                                            if (row != null) {
                                                iconGroup.addView(row);
                                            }
                                            row = new LinearLayout(getActivity());
                                            row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                                            row.setOrientation(0);
                                            ViewGroup.MarginLayoutParams iconParams = new LinearLayout.LayoutParams(point.x, point.y);
                                            iconParams.setMargins(0, spacing, spacing, 0);
                                            ImageView icon = new ImageView(getActivity());
                                            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            // -16777216 is opaque black (0xFF000000), shown behind
                                            // the icon until Glide draws it.
                                            icon.setBackgroundColor(-16777216);
                                            icon.setLayoutParams(iconParams);
                                            icon.setTag(StringDecoder.decode(982583318458382612L) + j);
                                            // The first icon of each new row gets a
                                            // PrimaryLinkClickListener, and icons joining a row
                                            // get a SecondaryLinkClickListener. rowWidth starts at
                                            // 0, so the very first icon takes the joining branch
                                            // when it fits and gets the secondary listener.
                                            icon.setOnClickListener(new PrimaryLinkClickListener(this));
                                            ((RequestBuilder) Glide.with(getActivity())
                                                    .load(item.getString(StringDecoder.decode(982583314163415316L))).centerCrop())
                                                    .transition(DrawableTransitionOptions.withCrossFade()).into(icon);
                                            row.addView(icon);
                                            rowWidth = point.x + spacing;
                                        } else {
                                            if (row == null) {
                                                row = new LinearLayout(getActivity());
                                                row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                                                row.setOrientation(0);
                                            }
                                            ViewGroup.MarginLayoutParams iconParams = new LinearLayout.LayoutParams(point.x, point.y);
                                            iconParams.setMargins(0, spacing, spacing, 0);
                                            ImageView icon = new ImageView(getActivity());
                                            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            icon.setBackgroundColor(-16777216);
                                            icon.setLayoutParams(iconParams);
                                            icon.setTag(StringDecoder.decode(982583288393611540L) + j);
                                            icon.setOnClickListener(new SecondaryLinkClickListener(this));
                                            ((RequestBuilder) Glide.with(getActivity())
                                                    .load(item.getString(StringDecoder.decode(982583284098644244L))).centerCrop())
                                                    .transition(DrawableTransitionOptions.withCrossFade()).into(icon);
                                            row.addView(icon);
                                            rowWidth = rowWidth + point.x + spacing;
                                        }
                                    }
                                }
                                // A row is only pushed when a later icon overflows it, so the last
                                // row must be added after the loop.
                                if (row != null) {
                                    iconGroup.addView(row);
                                }
                                block.addView(iconGroup);
                                homeContent.addView(block);
                            } else if (pointsPayload.imageUrl.equals(StringDecoder.decode(982583258328840468L))
                                    && pointsPayload.type.equals(StringDecoder.decode(982583236854003988L))) {
                                TextView textView6 = new TextView(getActivity());
                                ViewGroup.MarginLayoutParams layoutParams11 = new LinearLayout.LayoutParams(-1, -2);
                                layoutParams11.setMargins(0, (int) RemoteConfig.dpToPx(slideMargin), 0, 0);
                                textView6.setLayoutParams(layoutParams11);
                                textView6.setPadding((int) RemoteConfig.dpToPx(16.0f), 0, (int) RemoteConfig.dpToPx(16.0f), (int) RemoteConfig.dpToPx(8.0f));
                                textView6.setText(pointsPayload.url);
                                textView6.setTypeface(Typeface.create(StringDecoder.decode(982583206789232916L), 1));
                                textView6.setTextSize(2, 22.0f);
                                textView6.setTextColor(Color.parseColor(pointsPayload.code));
                                homeContent.addView(textView6);
                                slideMargin = 24;
                                RecyclerView recyclerView6 = new RecyclerView(getActivity());
                                recyclerView6.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                                recyclerView6.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
                                recyclerView6.addItemDecoration(new ItemSpacingDecoration(getActivity().getApplicationContext()));
                                homeContent.addView(recyclerView6);
                                bindScheduleList(recyclerView6, pointsPayload);
                            } else if (pointsPayload.imageUrl.equals(StringDecoder.decode(982583159544592660L))
                                    && pointsPayload.type.equals(StringDecoder.decode(982583138069756180L))) {
                                Button button4 = new Button(getActivity());
                                ViewGroup.MarginLayoutParams layoutParams12 = new LinearLayout.LayoutParams(-1, -2);
                                layoutParams12.setMargins(0, (int) RemoteConfig.dpToPx(slideMargin), 0, 0);
                                button4.setLayoutParams(layoutParams12);
                                button4.setBackgroundColor(getResources().getColor(R.color.transparent));
                                button4.setAllCaps(false);
                                button4.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                                button4.setMinHeight(0);
                                button4.setMinimumHeight(0);
                                button4.setIncludeFontPadding(false);
                                button4.setPadding((int) RemoteConfig.dpToPx(16.0f), 0, (int) RemoteConfig.dpToPx(16.0f), (int) RemoteConfig.dpToPx(8.0f));
                                button4.setText(pointsPayload.url);
                                button4.setTypeface(Typeface.create(StringDecoder.decode(982583103710017812L), 1));
                                button4.setTextSize(2, 22.0f);
                                button4.setTextColor(Color.parseColor(pointsPayload.code));
                                button4.setOnClickListener(new OpenShelfDetailListener(this, pointsPayload));
                                homeContent.addView(button4);
                                slideMargin = 24;
                                RecyclerView recyclerView7 = new RecyclerView(getActivity());
                                int listHeight = (int) JsonEpisodeAdapter.measureItemHeight(getActivity().getApplicationContext(), pointsPayload.items);
                                recyclerView7.setLayoutParams(new LinearLayout.LayoutParams(-1, listHeight));
                                recyclerView7.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
                                recyclerView7.addItemDecoration(new ItemSpacingDecoration(getActivity().getApplicationContext()));
                                homeContent.addView(recyclerView7);
                                bindLiveList(recyclerView7, pointsPayload);
                            } else if (pointsPayload.imageUrl.equals(StringDecoder.decode(982583056465377556L))) {
                                Button button5 = new Button(getActivity());
                                ViewGroup.MarginLayoutParams layoutParams13 = new LinearLayout.LayoutParams(-1, -2);
                                layoutParams13.setMargins(0, (int) RemoteConfig.dpToPx(slideMargin), 0, 0);
                                button5.setLayoutParams(layoutParams13);
                                button5.setBackgroundColor(getResources().getColor(R.color.transparent));
                                button5.setAllCaps(false);
                                button5.setLines(0);
                                button5.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                                button5.setMinHeight(0);
                                button5.setMinimumHeight(0);
                                button5.setIncludeFontPadding(false);
                                button5.setPadding((int) RemoteConfig.dpToPx(16.0f), 0, (int) RemoteConfig.dpToPx(16.0f), (int) RemoteConfig.dpToPx(8.0f));
                                button5.setText(pointsPayload.url);
                                button5.setTypeface(Typeface.create(StringDecoder.decode(982583034990541076L), 1));
                                button5.setTextSize(2, 22.0f);
                                button5.setTextColor(Color.parseColor(pointsPayload.code));
                                button5.setOnClickListener(new OpenShelfDetailAltListener(this, pointsPayload));
                                homeContent.addView(button5);
                                slideMargin = 24;
                                RecyclerView recyclerView8 = new RecyclerView(getActivity());
                                recyclerView8.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                                recyclerView8.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
                                recyclerView8.addItemDecoration(new ItemSpacingDecoration(getActivity().getApplicationContext()));
                                homeContent.addView(recyclerView8);
                                bindEpisodeList(recyclerView8, pointsPayload);
                            } else if (pointsPayload.imageUrl.equals(StringDecoder.decode(982582987745900820L))) {
                                Button button6 = new Button(getActivity());
                                ViewGroup.MarginLayoutParams layoutParams14 = new LinearLayout.LayoutParams(-1, -2);
                                layoutParams14.setMargins(0, (int) RemoteConfig.dpToPx(slideMargin), 0, 0);
                                button6.setLayoutParams(layoutParams14);
                                button6.setBackgroundColor(getResources().getColor(R.color.transparent));
                                button6.setAllCaps(false);
                                button6.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                                button6.setMinHeight(0);
                                button6.setMinimumHeight(0);
                                button6.setIncludeFontPadding(false);
                                button6.setPadding((int) RemoteConfig.dpToPx(16.0f), 0, (int) RemoteConfig.dpToPx(16.0f), (int) RemoteConfig.dpToPx(8.0f));
                                button6.setText(pointsPayload.url);
                                button6.setTypeface(Typeface.create(StringDecoder.decode(982582949091195156L), 1));
                                button6.setTextSize(2, 22.0f);
                                button6.setTextColor(Color.parseColor(pointsPayload.code));
                                button6.setOnClickListener(new ShelfHighlightOpenListener(this, pointsPayload));
                                homeContent.addView(button6);
                                slideMargin = 24;
                                RecyclerView recyclerView9 = new RecyclerView(getActivity());
                                recyclerView9.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                                recyclerView9.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
                                recyclerView9.addItemDecoration(new ItemSpacingDecoration(getActivity().getApplicationContext()));
                                homeContent.addView(recyclerView9);
                                bindHighlightList(recyclerView9, pointsPayload);
                            }
                        }
                    }
                    // One layout request after all sections have been appended, rather than one
                    // per view.
                    homeContent.requestLayout();
                    // The scroll view gets 30 dp of bottom padding unless the last section's type
                    // equals one particular value. With no sections at all, the padding is added.
                    if (sections.size() > 0 && sections.get(sections.size() - 1).type.equals(StringDecoder.decode(982582901846554900L))) {
                        nestedScrollView.setPadding(0, 0, 0, 0);
                    } else {
                        nestedScrollView.setPadding(0, 0, 0, (int) RemoteConfig.dpToPx(30.0f));
                    }
                }
                // Reached after a full build, and also when the config is null and nothing was
                // built; checkAppUpdate then makes the page visible either way.
                hideSpinner();
                checkAppUpdate();
            } catch (Exception e) {
                // A failure partway leaves the sections already appended in place; hiding the
                // spinner and calling checkAppUpdate still reveals them.
                Log.e(StringDecoder.decode(982582863191849236L), e.getMessage());
                hideSpinner();
                checkAppUpdate();
            }
        }

        @Override
        protected final Void doInBackground(Void... voidArr) {
            RemoteConfig.loadConfig();
            // The welcome response is fetched only on first launch and when welcomeUrl differs
            // from a fixed decoded value. It goes into the static lastResponse, which
            // buildSections later reads on the main thread.
            if (getActivity() != null && PrefsStore.isFirstLaunch(getActivity().getApplicationContext())
                    && !RemoteConfig.welcomeUrl.equals(StringDecoder.decode(982582824537143572L))) {
                RemoteConfig.lastResponse = RemoteConfig.fetchAuthorizedJson(RemoteConfig.welcomeUrl, true);
            }
            // Both lists are filled fresh here and swapped in on the main thread, so a reload
            // replaces the previous content instead of appending to it.
            final ArrayList<PointsPayload> sections = loadedSections;
            // These locals shadow the fragment fields of the same names, so every add below goes
            // into this task's lists.
            final ArrayList<ProgramMetadata> slideShelf = loadedSlides;
            try {
                // JSONObject.getJSONObject throws JSONException when the key is absent instead of
                // returning null. Without that object, control jumps to the catch and both lists
                // stay empty.
                if (RemoteConfig.configJson != null && RemoteConfig.configJson.getJSONObject(StringDecoder.decode(982582820242176276L)) != null) {
                    // The slide list URL comes from that config object, and the array at a path in
                    // the response becomes the slides. An absent or empty array just means no
                    // slideshow.
                    JSONObject fetchData = RemoteConfig.fetchAuthorizedJson(RemoteConfig.configJson.getJSONObject(StringDecoder.decode(982582777292503316L))
                            .getString(StringDecoder.decode(982582734342830356L)), true);
                    JSONArray jsonArrayByPath = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982582678508255508L), fetchData);
                    if (jsonArrayByPath != null && jsonArrayByPath.length() > 0) {
                        for (int i = 0; i < jsonArrayByPath.length(); i++) {
                            JSONObject jSONObject = jsonArrayByPath.getJSONObject(i);
                            // getString throws on an absent key, so every slide entry must carry
                            // all twelve keys read below. One incomplete entry ends the loop and
                            // skips every section after it, while the slides added before it are
                            // kept.
                            ProgramMetadata programMetadata = new ProgramMetadata();
                            programMetadata.name = jSONObject.getString(StringDecoder.decode(982582605493811476L));
                            programMetadata.id = jSONObject.getString(StringDecoder.decode(982582558249171220L));
                            programMetadata.slug = jSONObject.getString(StringDecoder.decode(982582511004530964L));
                            programMetadata.title = jSONObject.getString(StringDecoder.decode(982582463759890708L));
                            programMetadata.logo = jSONObject.getString(StringDecoder.decode(982582442285054228L));
                            jSONObject.getString(StringDecoder.decode(982582416515250452L));
                            programMetadata.url = jSONObject.getString(StringDecoder.decode(982582364975642900L));
                            programMetadata.summary = jSONObject.getString(StringDecoder.decode(982582304846100756L));
                            programMetadata.category = jSONObject.getString(StringDecoder.decode(982582261896427796L));
                            jSONObject.getString(StringDecoder.decode(982582240421591316L));
                            jSONObject.getString(StringDecoder.decode(982582175997081876L));
                            jSONObject.getString(StringDecoder.decode(982582133047408916L));
                            slideShelf.add(programMetadata);
                        }
                    }
                }
                // getJSONArray also throws when the key is absent, so without a sections array
                // neither the sections nor the icon shelf after them are loaded.
                if (RemoteConfig.configJson != null && RemoteConfig.configJson.getJSONArray(StringDecoder.decode(982582085802768660L)) != null) {
                    JSONArray jSONArray = RemoteConfig.configJson.getJSONArray(StringDecoder.decode(982582055737997588L));
                    for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                        JSONObject jSONObject2 = jSONArray.getJSONObject(i2);
                        // Three strings from each entry decide its handling. Entries whose kind
                        // equals one of two values are skipped. One kind yields a section with no
                        // fetched data, another fetches an array, and the remaining entries are
                        // matched on subtype and option. A fetched section is added only when its
                        // data is present, and non-empty for arrays, so an empty shelf gets no
                        // header either.
                        String kind = RemoteConfig.getStringByPath(StringDecoder.decode(982582025673226516L), jSONObject2);
                        String subtype = RemoteConfig.getStringByPath(StringDecoder.decode(982582004198390036L), jSONObject2);
                        String option = RemoteConfig.getStringByPath(StringDecoder.decode(982581948363815188L), jSONObject2);
                        if (!kind.equals(StringDecoder.decode(982581914004076820L)) && !kind.equals(StringDecoder.decode(982581866759436564L))) {
                            if (kind.equals(StringDecoder.decode(982581832399698196L))) {
                                // Carries only the descriptive fields from the config entry, with
                                // no items or metadata.
                                PointsPayload pointsPayload = new PointsPayload();
                                pointsPayload.name = RemoteConfig.getStringByPath(StringDecoder.decode(982581763680221460L), jSONObject2);
                                pointsPayload.url = RemoteConfig.getStringByPath(StringDecoder.decode(982581742205384980L), jSONObject2);
                                pointsPayload.imageUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982581716435581204L), jSONObject2);
                                pointsPayload.code = RemoteConfig.getStringByPath(StringDecoder.decode(982581660601006356L), jSONObject2);
                                pointsPayload.type = RemoteConfig.getStringByPath(StringDecoder.decode(982581609061398804L), jSONObject2);
                                sections.add(pointsPayload);
                            } else if (kind.equals(StringDecoder.decode(982581574701660436L))) {
                                // The entry supplies the URL to fetch. The array at a path in the
                                // response becomes items, and the section is kept only when that
                                // array has elements.
                                JSONObject fetchData2 = RemoteConfig.fetchAuthorizedJson(RemoteConfig.getStringByPath(StringDecoder.decode(982581536046954772L), jSONObject2), true);
                                JSONArray jsonArrayByPath2 = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982581480212379924L), fetchData2);
                                if (jsonArrayByPath2 != null && jsonArrayByPath2.length() > 0) {
                                    PointsPayload pointsPayload2 = new PointsPayload();
                                    pointsPayload2.name = RemoteConfig.getStringByPath(StringDecoder.decode(982581450147608852L), jSONObject2);
                                    pointsPayload2.url = RemoteConfig.getStringByPath(StringDecoder.decode(982581428672772372L), jSONObject2);
                                    pointsPayload2.description = RemoteConfig.getStringByPath(StringDecoder.decode(982581402902968596L), jSONObject2);
                                    pointsPayload2.imageUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982581347068393748L), jSONObject2);
                                    pointsPayload2.code = RemoteConfig.getStringByPath(StringDecoder.decode(982581291233818900L), jSONObject2);
                                    pointsPayload2.type = RemoteConfig.getStringByPath(StringDecoder.decode(982581239694211348L), jSONObject2);
                                    pointsPayload2.items = jsonArrayByPath2;
                                    sections.add(pointsPayload2);
                                }
                            } else if (subtype.equals(StringDecoder.decode(982581205334472980L)) && option.equals(StringDecoder.decode(982581183859636500L))) {
                                // Keeps a sub-object of the fetched response as metadata instead
                                // of an array. This is the only branch that sets metadata, which
                                // bindProgramList and the block layout read.
                                JSONObject fetchData3 = RemoteConfig.fetchAuthorizedJson(RemoteConfig.getStringByPath(StringDecoder.decode(982581136614996244L), jSONObject2), true);
                                if (fetchData3 != null) {
                                    PointsPayload pointsPayload3 = new PointsPayload();
                                    pointsPayload3.name = RemoteConfig.getStringByPath(StringDecoder.decode(982581080780421396L), jSONObject2);
                                    pointsPayload3.url = RemoteConfig.getStringByPath(StringDecoder.decode(982581059305584916L), jSONObject2);
                                    pointsPayload3.description = RemoteConfig.getStringByPath(StringDecoder.decode(982581033535781140L), jSONObject2);
                                    pointsPayload3.imageUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982580977701206292L), jSONObject2);
                                    pointsPayload3.code = RemoteConfig.getStringByPath(StringDecoder.decode(982580921866631444L), jSONObject2);
                                    pointsPayload3.type = RemoteConfig.getStringByPath(StringDecoder.decode(982580870327023892L), jSONObject2);
                                    pointsPayload3.metadata = RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982580835967285524L), fetchData3);
                                    sections.add(pointsPayload3);
                                }
                            } else if (subtype.equals(StringDecoder.decode(982580805902514452L)) && option.equals(StringDecoder.decode(982580784427677972L))) {
                                JSONObject fetchData4 = RemoteConfig.fetchAuthorizedJson(RemoteConfig.getStringByPath(StringDecoder.decode(982580754362906900L), jSONObject2), true);
                                JSONArray jsonArrayByPath3 = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982580698528332052L), fetchData4);
                                if (jsonArrayByPath3 != null && jsonArrayByPath3.length() > 0) {
                                    PointsPayload pointsPayload4 = new PointsPayload();
                                    pointsPayload4.name = RemoteConfig.getStringByPath(StringDecoder.decode(982580616923953428L), jSONObject2);
                                    pointsPayload4.url = RemoteConfig.getStringByPath(StringDecoder.decode(982580595449116948L), jSONObject2);
                                    pointsPayload4.description = RemoteConfig.getStringByPath(StringDecoder.decode(982580569679313172L), jSONObject2);
                                    pointsPayload4.imageUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982580513844738324L), jSONObject2);
                                    pointsPayload4.code = RemoteConfig.getStringByPath(StringDecoder.decode(982580458010163476L), jSONObject2);
                                    pointsPayload4.type = RemoteConfig.getStringByPath(StringDecoder.decode(982580406470555924L), jSONObject2);
                                    pointsPayload4.items = jsonArrayByPath3;
                                    sections.add(pointsPayload4);
                                }
                            } else if (subtype.equals(StringDecoder.decode(982580372110817556L))
                                    || subtype.equals(StringDecoder.decode(982580350635981076L))
                                    || subtype.equals(StringDecoder.decode(982580311981275412L))
                                    || subtype.equals(StringDecoder.decode(982580290506438932L))) {
                                JSONObject fetchData5 = RemoteConfig.fetchAuthorizedJson(RemoteConfig.getStringByPath(StringDecoder.decode(982580273326569748L), jSONObject2), true);
                                JSONArray jsonArrayByPath4 = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982580217491994900L), fetchData5);
                                if (jsonArrayByPath4 != null && jsonArrayByPath4.length() > 0) {
                                    PointsPayload pointsPayload5 = new PointsPayload();
                                    pointsPayload5.name = RemoteConfig.getStringByPath(StringDecoder.decode(982580148772518164L), jSONObject2);
                                    pointsPayload5.url = RemoteConfig.getStringByPath(StringDecoder.decode(982580127297681684L), jSONObject2);
                                    pointsPayload5.description = RemoteConfig.getStringByPath(StringDecoder.decode(982580101527877908L), jSONObject2);
                                    pointsPayload5.imageUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982580045693303060L), jSONObject2);
                                    pointsPayload5.code = RemoteConfig.getStringByPath(StringDecoder.decode(982579989858728212L), jSONObject2);
                                    pointsPayload5.type = RemoteConfig.getStringByPath(StringDecoder.decode(982579938319120660L), jSONObject2);
                                    pointsPayload5.items = jsonArrayByPath4;
                                    sections.add(pointsPayload5);
                                }
                            }
                        }
                    }
                }
                // The icon section comes from the config itself, not from the sections array, and
                // is appended after every section from that array, so when present it is the last
                // on the page.
                JSONArray iconItems = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982579903959382292L), RemoteConfig.configJson);
                if (iconItems != null && iconItems.length() > 0) {
                    PointsPayload pointsPayload6 = new PointsPayload();
                    ArrayList<Point> points = pointsPayload6.points;
                    pointsPayload6.name = StringDecoder.decode(982579830944938260L);
                    pointsPayload6.url = RemoteConfig.getStringByPath(StringDecoder.decode(982579792290232596L), RemoteConfig.configJson);
                    pointsPayload6.description = StringDecoder.decode(982579727865723156L);
                    // imageUrl and type get the values buildSections tests for the icon grid;
                    // name, description and code get fixed values, and code is later passed to
                    // Color.parseColor for the grid's title.
                    pointsPayload6.imageUrl = StringDecoder.decode(982583425832565012L);
                    pointsPayload6.code = StringDecoder.decode(982579702095919380L);
                    pointsPayload6.type = StringDecoder.decode(982583404357728532L);
                    pointsPayload6.items = iconItems;
                    // Measure each icon so it can be laid out at a fixed height
                    for (int i3 = 0; i3 < iconItems.length(); i3++) {
                        // Each icon image is downloaded and decoded here just to learn its size,
                        // and its width is scaled to keep the aspect ratio at a height of 50 dp.
                        // At density 3 the height is 150 px, so a 200 x 100 image gives scale 1.5
                        // and a 300 x 150 Point.
                        float iconHeight = RemoteConfig.dpToPx(50.0f);
                        try {
                            // FirebasePerfUrlConnection.instrument wraps the connection so
                            // Firebase Performance records the request; BitmapFactory then decodes
                            // the whole stream.
                            Bitmap decodeStream = BitmapFactory.decodeStream(((URLConnection) FirebasePerfUrlConnection.instrument(new URL(iconItems.getJSONObject(i3)
                                    .getString(StringDecoder.decode(982579629081475348L))).openConnection())).getInputStream());
                            // An image already 50 dp tall keeps its own width and height.
                            if (decodeStream.getHeight() != iconHeight) {
                                double scale = iconHeight / decodeStream.getHeight();
                                points.add(new Point((int) (decodeStream.getWidth() * scale), (int) iconHeight));
                            } else {
                                points.add(new Point(decodeStream.getWidth(), decodeStream.getHeight()));
                            }
                        } catch (Exception e) {
                            // decodeStream returns null for data it cannot decode, so the
                            // getHeight call then throws. Like any network failure, that falls
                            // back to a 300 px wide box, which keeps one Point per item and the
                            // indices aligned with items.
                            points.add(new Point(300, (int) iconHeight));
                        }
                    }
                    sections.add(pointsPayload6);
                }
            } catch (Exception e2) {
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            if (currentLoad != this) {
                return;
            }
            sections.clear();
            sections.addAll(loadedSections);
            slideShelf.clear();
            slideShelf.addAll(loadedSlides);
            buildSections();
        }
    }

    /**
     * On each scroll change, restyles the top bar from scrollY and then moves the current slide's
     * image. Up to 300 px the bar's alpha rises linearly to 0.8, with white icons; scrollY 150
     * gives 0.4. Past 300 px it stays at 0.8 with dark icons. Any exception is only logged.
     */
    class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
        @Override
        public final void onScrollChanged() {
            try {
                // Scroll callbacks can arrive while the fragment is detached or its activity is
                // finishing; in those states nothing is changed.
                if (HomeFragment.this.getActivity() != null && !HomeFragment.this.getActivity().isFinishing()) {
                    int scrollY = HomeFragment.this.nestedScrollView.getScrollY();
                    if (scrollY >= 0 && ((double) scrollY) <= 300.0d) {
                        HomeFragment.this.menuBackground.setAlpha((float) (((double) scrollY) / 300.0d * 0.8d));
                        HomeFragment.this.menuSearch.setImageDrawable(HomeFragment.this.getActivity().getResources().getDrawable(R.drawable.icon_search_white, HomeFragment.this.getActivity().getTheme()));
                        HomeFragment.this.menuSide.setImageDrawable(HomeFragment.this.getActivity().getResources().getDrawable(R.drawable.icon_menu_white, HomeFragment.this.getActivity().getTheme()));
                        HomeFragment.this.menuImg.setImageDrawable(HomeFragment.this.getActivity().getResources().getDrawable(R.drawable.logo_palco_white, HomeFragment.this.getActivity().getTheme()));
                        if (Build.VERSION.SDK_INT >= 23) {
                            // 0x2000 is SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, available from API 23.
                            // Clearing it here gives light status bar icons over the image. Below
                            // API 23 the status bar colour is set to transparent instead.
                            int systemUiVisibility = HomeFragment.this.getActivity().getWindow().getDecorView().getSystemUiVisibility() & ~0x2000;
                            HomeFragment.this.getActivity().getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
                        } else {
                            HomeFragment.this.getActivity().getWindow().setStatusBarColor(0);
                        }
                    } else if (((double) scrollY) > 300.0d) {
                        HomeFragment.this.menuBackground.setAlpha(0.8f);
                        HomeFragment.this.menuSearch.setImageDrawable(HomeFragment.this.getActivity().getResources().getDrawable(R.drawable.icon_search, HomeFragment.this.getActivity().getTheme()));
                        HomeFragment.this.menuSide.setImageDrawable(HomeFragment.this.getActivity().getResources().getDrawable(R.drawable.icon_menu, HomeFragment.this.getActivity().getTheme()));
                        HomeFragment.this.menuImg.setImageDrawable(HomeFragment.this.getActivity().getResources().getDrawable(R.drawable.logo_palco, HomeFragment.this.getActivity().getTheme()));
                        if (Build.VERSION.SDK_INT >= 23) {
                            // Setting the same flag past 300 px switches to dark status bar icons
                            // over the nearly opaque bar; older versions get a main_text_color
                            // status bar instead.
                            int systemUiVisibility = HomeFragment.this.getActivity().getWindow().getDecorView().getSystemUiVisibility() | 0x2000;
                            HomeFragment.this.getActivity().getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
                        } else {
                            HomeFragment.this.getActivity().getWindow().setStatusBarColor(HomeFragment.this.getActivity().getResources().getColor(R.color.main_text_color));
                        }
                    } else if (scrollY < 0) {
                        // A negative scroll position makes the bar fully transparent; the icons
                        // keep whatever drawables they last had.
                        HomeFragment.this.menuBackground.setAlpha(0.0f);
                    }
                    PagerAdapter adapter = HomeFragment.this.slideshow.getAdapter();
                    // Parallax applies while scrollY lies between 1 and the pager's measured
                    // height. The top margin is scrollY as a percentage of the pager's height in
                    // dp. A 1436 px pager at 480 dpi is 1436 / 3 ≈ 479 dp, so scrollY 240 gives
                    // 240 / 479 * 100 ≈ 50, and the image moves down 50 px.
                    if (adapter != null && adapter.getCount() > 0 && scrollY > 0 && scrollY <= HomeFragment.this.slideshow.getMeasuredHeight()) {
                        // Parallax: push the current slide image down proportionally to the scroll
                        float measuredHeight = (float) HomeFragment.this.slideshow.getMeasuredHeight();
                        double offset = (double) scrollY / (float) Math.round(measuredHeight
                                / (Resources.getSystem().getDisplayMetrics().densityDpi / 160.0f)) * 100.0d;
                        // The current page is found by its tag, a decoded prefix plus the current
                        // index, so the slideshow adapter's pages must carry that tag. With no
                        // match, nothing moves.
                        View viewWithTag = HomeFragment.this.slideshow.findViewWithTag(StringDecoder.decode(982442361926695188L) + HomeFragment.this.slideshow.getCurrentItem());
                        if (viewWithTag != null) {
                            ImageView slideImage = (ImageView) viewWithTag.findViewById(R.id.slideshow_image);
                            if (slideImage != null) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) slideImage.getLayoutParams();
                                layoutParams.setMargins(0, (int) offset, 0, 0);
                                // The height is set back to the pager's height each time, so
                                // moving the image down does not shrink it.
                                layoutParams.height = HomeFragment.this.slideshow.getMeasuredHeight();
                                slideImage.setLayoutParams(layoutParams);
                            }
                        }
                    } else if (adapter != null && adapter.getCount() > 0 && ((double) scrollY) > 150.0d) {
                        View viewWithTag2 = HomeFragment.this.slideshow.findViewWithTag(StringDecoder.decode(982442361926695188L) + HomeFragment.this.slideshow.getCurrentItem());
                        if (viewWithTag2 != null) {
                            ImageView slideImage = (ImageView) viewWithTag2.findViewById(R.id.slideshow_image);
                            if (slideImage != null) {
                                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) slideImage.getLayoutParams();
                                layoutParams2.setMargins(0, 100, 0, 0);
                                layoutParams2.height = HomeFragment.this.slideshow.getMeasuredHeight();
                                slideImage.setLayoutParams(layoutParams2);
                            }
                        }
                    } else if (adapter != null && adapter.getCount() > 0 && scrollY <= 0) {
                        View viewWithTag3 = HomeFragment.this.slideshow.findViewWithTag(StringDecoder.decode(982442361926695188L) + HomeFragment.this.slideshow.getCurrentItem());
                        if (viewWithTag3 != null) {
                            ImageView slideImage = (ImageView) viewWithTag3.findViewById(R.id.slideshow_image);
                            if (slideImage != null) {
                                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) slideImage.getLayoutParams();
                                layoutParams3.setMargins(0, 0, 0, 0);
                                layoutParams3.height = HomeFragment.this.slideshow.getMeasuredHeight();
                                slideImage.setLayoutParams(layoutParams3);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Only exceptions with a non-null message are logged; the rest are dropped.
                if (e.getMessage() != null) {
                    Log.e(StringDecoder.decode(982591508961016084L), e.getMessage());
                }
            }
        }
    }

    /**
     * Runs after every build, including failed ones. It makes the page visible and stops the
     * refresh indicator, then walks an if/else chain in which at most one outcome happens: the
     * update dialog, the notice dialog, the one-time label notice, or MainActivity's interstitial
     * step. No dialog appears on first launch or while suppressAlerts is set.
     */
    public final void checkAppUpdate() {
        try {
            nestedScrollView.setVisibility(View.VISIBLE);
            this.p2r.setRefreshing(false);
            // The scroll to the top is posted so it runs after the layout pass that measures the
            // newly added sections.
            this.nestedScrollView.post(new Runnable() {
                @Override
                public final void run() {
                    HomeFragment.this.nestedScrollView.scrollTo(0, 0);
                }
            });
            if (!this.suppressAlerts) {
                JSONObject jsonObjectByPath = RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982572082823936276L), RemoteConfig.configJson);
                JSONObject jsonObjectByPath2 = RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982571984039688468L), RemoteConfig.configJson);
                boolean updateDialogShown;
                // The update dialog needs all of these, tested in this order: an attached host,
                // not the first launch, the update object present, its flag equal to one value, a
                // second field unequal to an excluded value, and isOlderThan reporting the wrapped
                // version older than the config's minimum.
                if (getActivity() != null && !PrefsStore.isFirstLaunch(getActivity().getApplicationContext()) && jsonObjectByPath != null
                        && RemoteConfig.getStringByPath(StringDecoder.decode(982571898140342548L), jsonObjectByPath).equals(StringDecoder.decode(982571846600734996L))
                        && !RemoteConfig.getStringByPath(StringDecoder.decode(982571838010800404L), jsonObjectByPath).equals(StringDecoder.decode(982571807946029332L))
                        && new VersionedDrawableTranscoder(StringDecoder.decode(982571803651062036L)).isOlderThan(RemoteConfig.getStringByPath(StringDecoder.decode(982571773586290964L), jsonObjectByPath))) {
                    // Theme 5 is AlertDialog.THEME_DEVICE_DEFAULT_LIGHT. The dialog is built on
                    // App.mainActivity rather than on getActivity().
                    AlertDialog.Builder builder = new AlertDialog.Builder(App.mainActivity, 5);
                    builder.setTitle(RemoteConfig.alertTitle);
                    builder.setMessage(RemoteConfig.getStringByPath(StringDecoder.decode(982571743521519892L), jsonObjectByPath));
                    builder.setCancelable(true);
                    // The positive button first tries an Intent whose action and URI prefix are
                    // decoded strings, with the package name appended. If no activity handles it,
                    // ActivityNotFoundException leads to a second Intent of the same form.
                    builder.setPositiveButton(StringDecoder.decode(982571722046683412L), new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            try {
                                HomeFragment.this.startActivity(new Intent(StringDecoder.decode(982578757203114260L),
                                        Uri.parse(StringDecoder.decode(982578641238997268L) + HomeFragment.this.getActivity().getPackageName())));
                            } catch (ActivityNotFoundException e) {
                                HomeFragment.this.startActivity(new Intent(StringDecoder.decode(982578551044684052L),
                                        Uri.parse(StringDecoder.decode(982578435080567060L) + HomeFragment.this.getActivity().getPackageName())));
                            }
                        }
                    });
                    // Declining the update shows the interstitial if MainActivity holds one;
                    // otherwise it sets adDismissed to false. The notice dialogs below set
                    // adDismissed to true in the same situation.
                    builder.setNegativeButton(StringDecoder.decode(982571679097010452L), new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            if (((MainActivity) HomeFragment.this.getActivity()).interstitialAd != null) {
                                ((MainActivity) HomeFragment.this.getActivity()).showInterstitialAd();
                            } else {
                                ((MainActivity) HomeFragment.this.getActivity()).adDismissed = false;
                            }
                        }
                    });
                    AlertDialog create = builder.create();
                    create.show();
                    // -1 and -2 are BUTTON_POSITIVE and BUTTON_NEGATIVE. getButton returns the
                    // buttons only after show(), so the colours are set afterwards.
                    create.getButton(-1).setTextColor(getResources().getColor(R.color.main_text_color));
                    create.getButton(-2).setTextColor(getResources().getColor(R.color.main_text_color));
                    updateDialogShown = true;
                } else {
                    updateDialogShown = false;
                }
                // The notice needs the update dialog not to have been shown and two fields of the
                // notice object to differ from their excluded values. The third field selects this
                // simple form; a different value of it selects the label-based form below.
                if (getActivity() != null && !PrefsStore.isFirstLaunch(getActivity().getApplicationContext()) && !updateDialogShown && jsonObjectByPath2 != null
                        && !RemoteConfig.getStringByPath(StringDecoder.decode(982571640442304788L), jsonObjectByPath2).equals(StringDecoder.decode(982571627557402900L))
                        && !RemoteConfig.getStringByPath(StringDecoder.decode(982571623262435604L), jsonObjectByPath2).equals(StringDecoder.decode(982571601787599124L))
                        && RemoteConfig.getStringByPath(StringDecoder.decode(982571597492631828L), jsonObjectByPath2).equals(StringDecoder.decode(982571550247991572L))) {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(App.mainActivity, 5);
                    builder2.setTitle(RemoteConfig.alertTitle);
                    builder2.setMessage(RemoteConfig.getStringByPath(StringDecoder.decode(982571541658056980L), jsonObjectByPath2));
                    builder2.setCancelable(true);
                    builder2.setPositiveButton(StringDecoder.decode(982571520183220500L), new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            if (((MainActivity) HomeFragment.this.getActivity()).interstitialAd != null) {
                                ((MainActivity) HomeFragment.this.getActivity()).showInterstitialAd();
                            } else {
                                ((MainActivity) HomeFragment.this.getActivity()).adDismissed = true;
                            }
                        }
                    });
                    AlertDialog create2 = builder2.create();
                    create2.show();
                    create2.getButton(-1).setTextColor(getResources().getColor(R.color.main_btn_color));
                } else if (getActivity() != null && !PrefsStore.isFirstLaunch(getActivity().getApplicationContext()) && !updateDialogShown && jsonObjectByPath2 != null
                        && !RemoteConfig.getStringByPath(StringDecoder.decode(982571507298318612L), jsonObjectByPath2).equals(StringDecoder.decode(982571494413416724L))
                        && !RemoteConfig.getStringByPath(StringDecoder.decode(982571490118449428L), jsonObjectByPath2).equals(StringDecoder.decode(982571468643612948L))
                        && RemoteConfig.getStringByPath(StringDecoder.decode(982571464348645652L), jsonObjectByPath2).equals(StringDecoder.decode(982571417104005396L))) {
                    // The label-based form reads the last stored label from the settings file with
                    // Gson. If the file is missing, holds NO_CONTENT or does not parse, str keeps
                    // its decoded default.
                    Context applicationContext = getActivity().getApplicationContext();
                    String str = StringDecoder.decode(982518434387441940L);
                    if (PrefsStore.fileExists(applicationContext, PrefsStore.SETTINGS_FILE)) {
                        String readFile = PrefsStore.readFile(applicationContext, PrefsStore.SETTINGS_FILE);
                        if (!readFile.equals(PrefsStore.NO_CONTENT)) {
                            try {
                                str = ((PrefsStore.Settings) new Gson().fromJson(readFile, PrefsStore.Settings.class)).label;
                            } catch (Exception e) {
                            }
                        }
                    }
                    // Only show this notice once per distinct label
                    if (!str.equals(RemoteConfig.getStringByPath(StringDecoder.decode(982571408514070804L), jsonObjectByPath2))) {
                        // The new label is stored before the dialog is shown, which is what limits
                        // it to one showing per label value. With "a" stored and "b" in the
                        // config, the dialog shows and "b" is stored; the next run finds them
                        // equal and goes to the ad step instead.
                        PrefsStore.setLabel(getActivity().getApplicationContext(), RemoteConfig.getStringByPath(StringDecoder.decode(982571408514070804L), jsonObjectByPath2));
                        AlertDialog.Builder builder3 = new AlertDialog.Builder(App.mainActivity, 5);
                        builder3.setTitle(RemoteConfig.alertTitle);
                        builder3.setMessage(RemoteConfig.getStringByPath(StringDecoder.decode(982571382744267028L), jsonObjectByPath2));
                        builder3.setCancelable(true);
                        builder3.setPositiveButton(StringDecoder.decode(982571361269430548L), new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                if (((MainActivity) HomeFragment.this.getActivity()).interstitialAd != null) {
                                    ((MainActivity) HomeFragment.this.getActivity()).showInterstitialAd();
                                } else {
                                    ((MainActivity) HomeFragment.this.getActivity()).adDismissed = true;
                                }
                            }
                        });
                        AlertDialog create3 = builder3.create();
                        create3.show();
                        create3.getButton(-1).setTextColor(getResources().getColor(R.color.main_btn_color));
                    } else if (((MainActivity) getActivity()).interstitialAd != null) {
                        ((MainActivity) getActivity()).showInterstitialAd();
                    } else {
                        ((MainActivity) getActivity()).adDismissed = true;
                    }
                } else if (((MainActivity) getActivity()).interstitialAd != null) {
                    ((MainActivity) getActivity()).showInterstitialAd();
                } else {
                    ((MainActivity) getActivity()).adDismissed = true;
                }
            } else if (((MainActivity) getActivity()).interstitialAd != null) {
                ((MainActivity) getActivity()).showInterstitialAd();
            } else {
                ((MainActivity) getActivity()).adDismissed = true;
            }
            // Reset both here and in the catch, so a suppressed pass never carries over. An
            // exception, for example from a host that is not MainActivity, ends the method after
            // the page has already been made visible.
            this.suppressAlerts = false;
        } catch (Exception e2) {
            this.suppressAlerts = false;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (RemoteConfig.isTablet(getResources())) {
            try {
                // Visibility 0 is VISIBLE. The slideshow is resized only while it is shown and its
                // adapter has pages, so the 180 px no-slides container is left alone.
                if (this.slideshowContainer.getVisibility() == 0 && this.slideshow.getAdapter() != null && ((HomeSlideshowAdapter) this.slideshow.getAdapter()).getCount() > 0) {
                    // Same 0.5625 ratio as in buildSections for tablets: a new width of 1920 px
                    // gives a 1080 px container.
                    int slideshowHeight = (int) (((float) RemoteConfig.getScreenWidth(getActivity())) * 0.5625);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.slideshowContainer.getLayoutParams();
                    layoutParams.height = slideshowHeight;
                    this.slideshowContainer.setLayoutParams(layoutParams);
                    this.slideshowContainer.requestLayout();
                }
                for (int i = 0; i < this.sections.size(); i++) {
                    PointsPayload pointsPayload = this.sections.get(i);
                    if (pointsPayload.imageUrl.equals(StringDecoder.decode(982571348384528660L))
                            && pointsPayload.type.equals(StringDecoder.decode(982571326909692180L))) {
                        int imageHeight = (int) (RemoteConfig.getScreenWidth(getActivity()) * 0.5625);
                        for (int i2 = 0; i2 < this.homeContent.getChildCount(); i2++) {
                            // Block images are found as ImageView children of homeContent with a
                            // positive integer tag, parsed from the tag's string form, and each
                            // gets a new 16:9 height.
                            if ((this.homeContent.getChildAt(i2) instanceof ImageView) && Integer.parseInt(this.homeContent.getChildAt(i2).getTag().toString()) > 0) {
                                ImageView imageView = (ImageView) this.homeContent.getChildAt(i2);
                                ViewGroup.MarginLayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, imageHeight);
                                layoutParams2.setMargins(0, 0, 0, 0);
                                imageView.setLayoutParams(layoutParams2);
                                imageView.requestLayout();
                            }
                        }
                        // findViewWithTag(-20) boxes to an Integer that equals the Integer tag set
                        // on the block description in buildSections.
                        TextView textView = (TextView) this.homeContent.findViewWithTag(-20);
                        int rightPadding = (int) RemoteConfig.dpToPx(16.0f);
                        if (RemoteConfig.isTablet(getResources())) {
                            rightPadding = (int) (RemoteConfig.getScreenWidth(getActivity()) * 0.2);
                        }
                        // Same padding rule as in buildSections: 16 dp on the left, and on a
                        // tablet 20% of the new screen width on the right.
                        textView.setPadding((int) RemoteConfig.dpToPx(16.0f), (int) RemoteConfig.dpToPx(10.0f), rightPadding, 0);
                        textView.requestLayout();
                    }
                    if (pointsPayload.imageUrl.equals(StringDecoder.decode(982571279665051924L))
                            && pointsPayload.type.equals(StringDecoder.decode(982571258190215444L))) {
                        // The same index i as in buildSections finds the group built for this
                        // section, which holds only while sections keeps its order. The group is
                        // emptied and refilled using the same wrap rules, with the new screen
                        // width.
                        LinearLayout linearLayout = (LinearLayout) this.homeContent.findViewWithTag(i - 10000);
                        linearLayout.removeAllViews();
                        int maxRowWidth = RemoteConfig.getScreenWidth(getActivity()) - ((int) RemoteConfig.dpToPx(16.0f)) - ((int) RemoteConfig.dpToPx(16.0f));
                        int spacing = (int) RemoteConfig.dpToPx(10.0f);
                        LinearLayout linearLayout2 = null;
                        int rowWidth = 0;
                        for (int i4 = 0; pointsPayload.items != null && i4 < pointsPayload.items.length(); i4++) {
                            JSONObject jSONObject = pointsPayload.items.getJSONObject(i4);
                            Point point = pointsPayload.points.get(i4);
                            if (point.x + spacing <= maxRowWidth) {
                                if (point.x + rowWidth + spacing > maxRowWidth) {
                                    if (linearLayout2 != null) {
                                        linearLayout.addView(linearLayout2);
                                    }
                                    linearLayout2 = new LinearLayout(getActivity());
                                    linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                                    linearLayout2.setOrientation(0);
                                    ViewGroup.MarginLayoutParams layoutParams3 = new LinearLayout.LayoutParams(point.x, point.y);
                                    layoutParams3.setMargins(0, spacing, spacing, 0);
                                    ImageView imageView2 = new ImageView(getActivity());
                                    imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    imageView2.setBackgroundColor(-16777216);
                                    imageView2.setLayoutParams(layoutParams3);
                                    imageView2.setTag(StringDecoder.decode(982571219535509780L) + i4);
                                    // Unlike the build path, the icons rebuilt here get inline
                                    // listeners. Each parses its view's tag as an integer, checks
                                    // that index against a config array, and starts an activity
                                    // with a decoded action and the item's URI, ignoring any
                                    // failure. First-of-row icons and joining icons read different
                                    // config paths.
                                    imageView2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View view) {
                                            JSONArray jsonArrayByPath = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982591861148334356L), RemoteConfig.configJson);
                                            int parseInt = Integer.parseInt(view.getTag().toString());
                                            if (jsonArrayByPath != null && parseInt >= 0 && parseInt < jsonArrayByPath.length()) {
                                                try {
                                                    String action = StringDecoder.decode(982591788133890324L);
                                                    JSONObject item = jsonArrayByPath.getJSONObject(parseInt);
                                                    Uri uri = Uri.parse(RemoteConfig.getStringByPath(StringDecoder.decode(982591672169773332L), item));
                                                    HomeFragment.this.startActivity(new Intent(action, uri));
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                    });
                                    ((RequestBuilder) Glide.with(getActivity())
                                            .load(jSONObject.getString(StringDecoder.decode(982571215240542484L))).centerCrop())
                                            .transition(DrawableTransitionOptions.withCrossFade()).into(imageView2);
                                    linearLayout2.addView(imageView2);
                                    rowWidth = point.x + spacing;
                                } else {
                                    if (linearLayout2 == null) {
                                        linearLayout2 = new LinearLayout(getActivity());
                                        linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                                        linearLayout2.setOrientation(0);
                                    }
                                    ViewGroup.MarginLayoutParams layoutParams4 = new LinearLayout.LayoutParams(point.x, point.y);
                                    layoutParams4.setMargins(0, spacing, spacing, 0);
                                    ImageView imageView3 = new ImageView(getActivity());
                                    imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    imageView3.setBackgroundColor(-16777216);
                                    imageView3.setLayoutParams(layoutParams4);
                                    imageView3.setTag(StringDecoder.decode(982571189470738708L) + i4);
                                    imageView3.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View view) {
                                            JSONArray jsonArrayByPath = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982594047286688020L), RemoteConfig.configJson);
                                            int parseInt = Integer.parseInt(view.getTag().toString());
                                            if (jsonArrayByPath != null && parseInt >= 0 && parseInt < jsonArrayByPath.length()) {
                                                try {
                                                    String action = StringDecoder.decode(982593974272243988L);
                                                    JSONObject item = jsonArrayByPath.getJSONObject(parseInt);
                                                    Uri uri = Uri.parse(RemoteConfig.getStringByPath(StringDecoder.decode(982593858308126996L), item));
                                                    HomeFragment.this.startActivity(new Intent(action, uri));
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                    });
                                    ((RequestBuilder) Glide.with(getActivity())
                                            .load(jSONObject.getString(StringDecoder.decode(982571185175771412L))).centerCrop())
                                            .transition(DrawableTransitionOptions.withCrossFade()).into(imageView3);
                                    linearLayout2.addView(imageView3);
                                    rowWidth = rowWidth + point.x + spacing;
                                }
                            }
                        }
                        if (linearLayout2 != null) {
                            linearLayout.addView(linearLayout2);
                        }
                    }
                }
            } catch (Exception e2) {
                Log.e(StringDecoder.decode(982571159405967636L), e2.getMessage());
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(982572379176679700L), StringDecoder.decode(982572327637072148L));
        bundle.putString(StringDecoder.decode(982572297572301076L), StringDecoder.decode(982572241737726228L));
        ((MainActivity) getActivity()).analytics.logEvent(StringDecoder.decode(982572185903151380L), bundle);
        AnalyticsReporter.trackPageView(getActivity().getApplicationContext(), StringDecoder.decode(982572134363543828L));
        if (!MainActivity.pendingScreen.equals(StringDecoder.decode(982605763957471508L))) {
            ContentRouteTask contentRouteTask = new ContentRouteTask();
            contentRouteTask.contentId = MainActivity.pendingScreen;
            contentRouteTask.context = getActivity();
            // The route task's context and fragment fields both receive the activity.
            contentRouteTask.fragment = getActivity();
            contentRouteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else if (!MainActivity.pendingShowId.equals(StringDecoder.decode(982605759662504212L))
                && !MainActivity.pendingEpisodeId.equals(StringDecoder.decode(982605755367536916L))) {
            EpisodeRouteTask episodeRouteTask = new EpisodeRouteTask();
            episodeRouteTask.programId = MainActivity.pendingShowId;
            episodeRouteTask.episodeId = MainActivity.pendingEpisodeId;
            episodeRouteTask.context = getActivity();
            episodeRouteTask.fragment = getActivity();
            episodeRouteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else if (!MainActivity.pendingShowId.equals(StringDecoder.decode(982605759662504212L))) {
            ProgramRouteTask programRouteTask = new ProgramRouteTask();
            programRouteTask.contentId = MainActivity.pendingShowId;
            programRouteTask.context = getActivity();
            programRouteTask.fragment = getActivity();
            programRouteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
        MainActivity.pendingScreen = StringDecoder.decode(982605763957471508L);
        MainActivity.pendingShowId = StringDecoder.decode(982605759662504212L);
        MainActivity.pendingEpisodeId = StringDecoder.decode(982605755367536916L);
        // The row is found by the tags 100 and 101 set in buildSections. If the store holds
        // entries, the existing adapter gets the new list and rebinds; if it is empty, both views
        // are removed. A row that was never built is not added here.
        TextView textView = (TextView) this.homeContent.findViewWithTag(100);
        RecyclerView recyclerView = (RecyclerView) this.homeContent.findViewWithTag(101);
        if (textView != null && recyclerView != null) {
            ArrayList<TrackingState> programs = PrefsStore.getPrograms(getActivity().getApplicationContext());
            if (programs.size() > 0) {
                EpisodeAdapter episodeAdapter = (EpisodeAdapter) recyclerView.getAdapter();
                if (episodeAdapter != null) {
                    episodeAdapter.items = programs;
                    episodeAdapter.notifyDataSetChanged();
                }
            } else {
                this.homeContent.removeView(textView);
                this.homeContent.removeView(recyclerView);
                this.homeContent.requestLayout();
            }
        }
    }

    @Override
    public final void hideSpinner() {
        super.hideSpinner();
    }

    @Override
    public final void onDestroyView() {
        try {
            // A ViewTreeObserver that is no longer alive throws IllegalStateException on removal,
            // so aliveness is checked first, and any remaining error is swallowed so teardown
            // continues.
            if (this.nestedScrollView.getViewTreeObserver().isAlive()) {
                this.nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(this.scrollListener);
            }
        } catch (Exception e) {
        }
        super.onDestroyView();
        unregisterReceivers();
    }

    @Override
    public final void onConnectionLost() {
    }

    @Override
    public final void onConnectionRestored() {
        this.nestedScrollView.setVisibility(4);
        // Remove all dynamic content but keep the slideshow container
        for (int childCount = this.homeContent.getChildCount() - 1; childCount >= 0; childCount--) {
            if (this.homeContent.getChildAt(childCount) instanceof RelativeLayout) {
                if (((RelativeLayout) this.homeContent.getChildAt(childCount)).getId() != R.id.slideshow_container) {
                    this.homeContent.removeView(this.homeContent.getChildAt(childCount));
                }
            } else {
                this.homeContent.removeView(this.homeContent.getChildAt(childCount));
            }
        }
        showSpinner();
        // A restored connection immediately starts a reload. Each call starts a new task.
        (currentLoad = new LoadHomeTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public final void onEmbaixadorClick(String str, String str2, String str3) {
        if (str.equals(StringDecoder.decode(982568432101734676L)) && !str2.equals(StringDecoder.decode(982568406331930900L))
                && !str3.equals(StringDecoder.decode(982568402036963604L))) {
            Intent intent = new Intent(getActivity(), EpisodioRadioActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode(982406413050427668L), str2);
            bundle.putString(StringDecoder.decode(982406365805787412L), str3);
            bundle.putBoolean(StringDecoder.decode(982406211186964756L), true);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (!str2.equals(StringDecoder.decode(982568243123173652L)) && !str3.equals(StringDecoder.decode(982568238828206356L))) {
            Intent intent2 = new Intent(getActivity(), EpisodioTvActivity.class);
            Bundle bundle2 = new Bundle();
            bundle2.putString(StringDecoder.decode(982406413050427668L), str2);
            bundle2.putString(StringDecoder.decode(982406365805787412L), str3);
            bundle2.putBoolean(StringDecoder.decode(982406211186964756L), true);
            intent2.putExtras(bundle2);
            startActivity(intent2);
        } else if (!str2.equals(StringDecoder.decode(982568079914416404L))) {
            Intent intent3 = new Intent(getActivity(), ProgramaActivity.class);
            Bundle bundle3 = new Bundle();
            bundle3.putString(StringDecoder.decode(982385728487930132L), str2);
            bundle3.putBoolean(StringDecoder.decode(982385573869107476L), true);
            intent3.putExtras(bundle3);
            startActivity(intent3);
        }
    }

    @Override
    public final void openPalco(String nId) {
        // Passes nId under a single key to PalcoActivity, without checking its value.
        final Intent intent = new Intent(getActivity(), PalcoActivity.class);
        final Bundle extras = new Bundle();
        extras.putString(StringDecoder.decode(982416076726843668L), nId);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public final void onChannelClick(String str, String str2) {
        if (str.equals(StringDecoder.decode(982570102844012820L))) {
            Intent intent = new Intent(getActivity(), DirectoRadioActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode(982400511765362964L), str2);
            bundle.putBoolean(StringDecoder.decode(982400464520722708L), true);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent2 = new Intent(getActivity(), DirectoTvActivity.class);
            Bundle bundle2 = new Bundle();
            bundle2.putString(StringDecoder.decode(982541451117181204L), str2);
            bundle2.putBoolean(StringDecoder.decode(982541403872540948L), true);
            intent2.putExtras(bundle2);
            startActivity(intent2);
        }
    }
}
