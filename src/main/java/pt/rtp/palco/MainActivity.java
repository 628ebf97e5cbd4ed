/*
 * Hosts one fragment container and a side drawer whose buttons swap the shown screen, recording
 * the current one in selectedItem so that back presses lead to Home. On start and on each new
 * intent, push extras are read into static pending fields. A Firebase dynamic link is turned into
 * one of three route tasks. During a first launch, as reported by PrefsStore, the link is instead
 * parked in static fields and replayed from onActivityResult for request code 2000. MenuLoadTask
 * loads the remote config off the main thread, builds extra drawer rows from its flags and may
 * request an interstitial, which showInterstitialAd displays at most once.
 */
package pt.rtp.palco;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import org.json.JSONObject;

import app.palco.ui.AboutFragment;
import ui.ContactFragment;
import app.palco.ui.EmbaixadoresFragment;
import app.palco.ui.FavoritosFragment;
import app.palco.ui.FaqFragment;
import app.palco.ui.HomeFragment;
import app.palco.ui.PalcosFragment;
import app.palco.ui.ShowsFragment;
import app.palco.ui.BaseConnectivityFragment;

import ads.PrefsStore;
import ads.ContentRouteTask;
import ads.EpisodeRouteTask;
import ads.ProgramRouteTask;
import ads.RemoteConfig;

import strings.StringDecoder;

import app.image.VersionedDrawableTranscoder;

import pt.rtp.palco.fragments.ConfiguracoesFragment;

/**
 * Implements the NavigationView listener only to close the drawer; screen switching goes through
 * the drawer buttons wired in onCreate.
 */
public class MainActivity extends AppCompatActivity
implements NavigationView.OnNavigationItemSelectedListener {

    // Index of the menu screen currently shown
    public int selectedItem = 0;

    /**
     * Static, so each pending value is shared by all instances and outlives activity recreation
     * for the life of the process. Each starts at a decoded marker, and code compares against that
     * same decoded value to mean nothing is pending. This field and the next two are written by
     * readPushExtras and reset in onCreate.
     */
    public static String pendingScreen = StringDecoder.decode(982605763957471508L);

    public static String pendingShowId = StringDecoder.decode(982605759662504212L);

    public static String pendingEpisodeId = StringDecoder.decode(982605755367536916L);

    /**
     * This field and the next two hold a deep link parked during a first launch. onActivityResult
     * compares each with its initial marker, starts the matching route and then restores all
     * three.
     */
    public static String pendingLinkType = StringDecoder.decode(982605751072569620L);

    public static String pendingLinkId = StringDecoder.decode(982605746777602324L);

    public static String pendingLinkExtra = StringDecoder.decode(982605742482635028L);

    // ---------------------------
    // Menu Buttons
    public Button homeButton;

    public Button showsButton;
    public Button ambassadorsButton;
    public Button stagesButton;

    public Button aboutButton;
    public Button favoritesButton;
    public Button settingsButton;
    public Button faqButton;

    public Button contactButton;

    // ---------------------------
    // Sidebar container
    public LinearLayout configAppsContainer;

    // Google Analytics
    public FirebaseAnalytics analytics;

    public static boolean splashPending = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below, or they return null.
        setContentView(R.layout.activity_main);

        analytics = FirebaseAnalytics.getInstance(this);

        // Setup menu
        homeButton = (Button) findViewById(R.id.menu_inicio);
        showsButton = (Button) findViewById(R.id.menu_espetaculos);
        ambassadorsButton = (Button) findViewById(R.id.menu_embaixadores);
        stagesButton = (Button) findViewById(R.id.menu_palcos);
        aboutButton = (Button) findViewById(R.id.menu_sobre);

        favoritesButton = (Button) findViewById(R.id.menu_favoritos);
        settingsButton = (Button) findViewById(R.id.menu_configuracoes);

        faqButton = (Button) findViewById(R.id.menu_perguntas_frequentes);
        contactButton = (Button) findViewById(R.id.menu_contate_rtp);

        // Starts empty and is filled by MenuLoadTask; its child count is the guard that stops
        // those rows being built twice.
        configAppsContainer = (LinearLayout) findViewById(R.id.config_apps_container);

        TextView version = (TextView) findViewById(R.id.lbl_version);
        version.setText(StringDecoder.decode(982606708850276628L));

        // Published before the dynamic-link listener is registered, so the callback below hands
        // this instance to the route tasks as both context and fragment.
        App.mainActivity = this;

        // Dynamic Links
        FirebaseDynamicLinks dynamicLinks;
        synchronized (FirebaseDynamicLinks.class) {
            dynamicLinks = FirebaseDynamicLinks.getInstance();
        }
        // The lookup is asynchronous. Both listeners are bound to this activity, so Play services
        // removes them when the activity stops and a result arriving after that is not delivered.
        dynamicLinks
                .getDynamicLink(this.getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public final void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Uri deepLink = null;
                        // A launch without a dynamic link yields null data or a null link, and the
                        // callback ends there.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }

                        if (deepLink == null) {
                            return;
                        }

                        Uri deepLink2;
                        // Everything up to the catch is guarded. Any exception, including the
                        // NumberFormatException from the parses below, ends the callback silently
                        // and the link is ignored.
                        try {
                            deepLink2 = deepLink;
                            // Three query parameters drive routing. A missing one, or one equal to
                            // a second decoded value, is replaced by a decoded default, so the
                            // later checks only need to compare against the default.
                            String linkType = deepLink2.getQueryParameter(StringDecoder.decode(982453189539248404L));
                            String linkId = deepLink2.getQueryParameter(StringDecoder.decode(982453142294608148L));
                            String linkExtra = deepLink2.getQueryParameter(StringDecoder.decode(982453095049967892L));

                            if (linkType == null || linkType.equals(StringDecoder.decode(982453047805327636L))) {
                                linkType = StringDecoder.decode(982453039215393044L);
                            }
                            if (linkId == null || linkId.equals(StringDecoder.decode(982453034920425748L))) {
                                linkId = StringDecoder.decode(982453026330491156L);
                            }
                            if (linkExtra == null || linkExtra.equals(StringDecoder.decode(982453022035523860L))) {
                                linkExtra = StringDecoder.decode(982453013445589268L);
                            }

                            // Integer.parseInt is used only to validate. Its result is discarded,
                            // but a non-default value that is not a decimal int throws and drops
                            // the whole link. For example, id=12 passes and id=abc ignores the
                            // link.
                            if (!linkType.equals(StringDecoder.decode(982453039215393044L))) {
                                Integer.parseInt(linkType);
                            }
                            if (!linkId.equals(StringDecoder.decode(982453026330491156L))) {
                                Integer.parseInt(linkId);
                            }
                            if (!linkExtra.equals(StringDecoder.decode(982453013445589268L))) {
                                Integer.parseInt(linkExtra);
                            }
                            // A link whose three values are all defaults carries nothing to route.
                            if (linkType.equals(StringDecoder.decode(982453039215393044L)) &&
                                    linkId.equals(StringDecoder.decode(982453026330491156L)) &&
                                    linkExtra.equals(StringDecoder.decode(982453013445589268L))) {
                                return;
                            }

                            // While PrefsStore reports a first launch, no route starts. The values
                            // go into the static pending fields, and onActivityResult replays them
                            // when request code 2000 comes back.
                            boolean deferActions = PrefsStore.isFirstLaunch(getApplicationContext());

                            // Precedence: a type value wins and starts a ContentRouteTask.
                            // Otherwise an id with an extra starts an EpisodeRouteTask, and
                            // otherwise an id alone starts a ProgramRouteTask. An extra without an
                            // id matches no branch. Example: id=5, extra=7 and no type give
                            // programId 5 and episodeId 7.
                            if (!linkType.equals(StringDecoder.decode(982453039215393044L))) {
                                if (deferActions) {

                                    // Only the type is stored here; pendingLinkId and
                                    // pendingLinkExtra keep whatever they already hold.
                                    pendingLinkType = linkType;
                                } else {

                                    ContentRouteTask contentRouteTask = new ContentRouteTask();
                                    contentRouteTask.contentId = linkType;
                                    // App.mainActivity was set to this instance earlier in
                                    // onCreate. The task runs on the shared thread pool rather
                                    // than AsyncTask's serial default executor.
                                    MainActivity mainActivity = App.mainActivity;
                                    contentRouteTask.context = mainActivity;
                                    contentRouteTask.fragment = mainActivity;
                                    contentRouteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                }
                            } else if (!linkId.equals(StringDecoder.decode(982453026330491156L)) &&
                                    !linkExtra.equals(StringDecoder.decode(982453013445589268L))) {
                                if (deferActions) {

                                    pendingLinkId = linkId;
                                    pendingLinkExtra = linkExtra;
                                } else {

                                    // The ids stay strings; they were only checked to parse as
                                    // ints.
                                    EpisodeRouteTask episodeRouteTask = new EpisodeRouteTask();
                                    episodeRouteTask.programId = linkId;
                                    episodeRouteTask.episodeId = linkExtra;
                                    MainActivity mainActivity = App.mainActivity;
                                    episodeRouteTask.context = mainActivity;
                                    episodeRouteTask.fragment = mainActivity;
                                    episodeRouteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                }
                            } else if (!linkId.equals(StringDecoder.decode(982453026330491156L))) {
                                if (deferActions) {

                                    pendingLinkId = linkId;
                                } else {

                                    ProgramRouteTask programRouteTask = new ProgramRouteTask();
                                    programRouteTask.contentId = linkId;
                                    MainActivity mainActivity = App.mainActivity;
                                    programRouteTask.context = mainActivity;
                                    programRouteTask.fragment = mainActivity;
                                    programRouteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                })
                .addOnFailureListener(this, new CreateFailureListener());

        // Setup home fragment
        if (savedInstanceState == null) {
            // Added only on a fresh start. After recreation the fragment manager restores the
            // container's fragment itself, and adding here as well would stack a second
            // HomeFragment.
            HomeFragment homeFragment = new HomeFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, homeFragment, null);
            transaction.commit();
        }

        // Being static, these may still hold values from an earlier instance, so they return to
        // their markers before the current intent is read.
        pendingScreen = StringDecoder.decode(982605763957471508L);
        pendingShowId = StringDecoder.decode(982605759662504212L);
        pendingEpisodeId = StringDecoder.decode(982605755367536916L);

        // Must follow the reset above, because it writes a field only when the intent carries a
        // matching extra.
        readPushExtras();

        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        // Each drawer button owns a fixed selectedItem value: HomeFragment 0, ShowsFragment 1,
        // EmbaixadoresFragment 2, PalcosFragment 3, AboutFragment 4, FavoritosFragment 5,
        // ConfiguracoesFragment 7, FaqFragment 10, ContactFragment 11. A button replaces the
        // fragment only when its value differs, so tapping the screen already shown just closes
        // the drawer.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (selectedItem != 0) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_container, new HomeFragment());
                    transaction.commit();
                    selectedItem = 0;
                }
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.LEFT);
            }
        });

        showsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (selectedItem != 1) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_container, new ShowsFragment());
                    transaction.commit();
                    selectedItem = 1;
                }
                // Unlike the Home button, which closes the drawer unconditionally, this button and
                // the ones after it close the drawer only when it is open.
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(Gravity.LEFT);
                }
            }
        });

        ambassadorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (selectedItem != 2) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_container, new EmbaixadoresFragment());
                    transaction.commit();
                    selectedItem = 2;
                }
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(Gravity.LEFT);
                }
            }
        });

        stagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (selectedItem != 3) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_container, new PalcosFragment());
                    transaction.commit();
                    selectedItem = 3;
                }
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(Gravity.LEFT);
                }
            }
        });

        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (selectedItem != 4) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_container, new AboutFragment());
                    transaction.commit();
                    selectedItem = 4;
                }
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(Gravity.LEFT);
                }
            }
        });

        favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (selectedItem != 5) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_container, new FavoritosFragment());
                    transaction.commit();
                    selectedItem = 5;
                }
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(Gravity.LEFT);
                }
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (selectedItem != 7) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_container, new ConfiguracoesFragment());
                    transaction.commit();
                    selectedItem = 7;
                }
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(Gravity.LEFT);
                }
            }
        });

        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (selectedItem != 10) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_container, new FaqFragment());
                    transaction.commit();
                    selectedItem = 10;
                }
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(Gravity.LEFT);
                }
            }
        });

        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (selectedItem != 11) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_container, new ContactFragment());
                    transaction.commit();
                    selectedItem = 11;
                }
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(Gravity.LEFT);
                }
            }
        });

        // Phones are locked to portrait; devices that RemoteConfig.isTablet accepts keep the
        // default orientation.
        RemoteConfig.hideSystemUi(this);
        if (!RemoteConfig.isTablet(getResources())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Started last, so the views it fills and the flags it reads are used only after the
        // activity is fully set up.
        new MenuLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Replays a deep link stored during a first launch when a result with request code 2000
     * arrives. It uses the same precedence as the link callback, and resultCode and data are not
     * checked.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2000) {
            // Runs the deep link that was stored while actions were deferred
            if (!pendingLinkType.equals(StringDecoder.decode(982605751072569620L))) {
                // Here the task receives this activity directly rather than App.mainActivity.
                ContentRouteTask contentRouteTask = new ContentRouteTask();
                contentRouteTask.contentId = pendingLinkType;
                contentRouteTask.context = this;
                contentRouteTask.fragment = this;
                contentRouteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else if (!pendingLinkId.equals(StringDecoder.decode(982605746777602324L)) &&
                    !pendingLinkExtra.equals(StringDecoder.decode(982605742482635028L))) {
                EpisodeRouteTask episodeRouteTask = new EpisodeRouteTask();
                episodeRouteTask.programId = pendingLinkId;
                episodeRouteTask.episodeId = pendingLinkExtra;
                episodeRouteTask.context = this;
                episodeRouteTask.fragment = this;
                episodeRouteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else if (!pendingLinkId.equals(StringDecoder.decode(982605746777602324L))) {
                ProgramRouteTask programRouteTask = new ProgramRouteTask();
                programRouteTask.contentId = pendingLinkId;
                programRouteTask.context = this;
                programRouteTask.fragment = this;
                programRouteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
            // All three pending link fields go back to their markers afterwards, even when nothing
            // ran, so a stored link is replayed at most once.
            pendingLinkType = StringDecoder.decode(982605751072569620L);
            pendingLinkId = StringDecoder.decode(982605746777602324L);
            pendingLinkExtra = StringDecoder.decode(982605742482635028L);
        }
    }

    // --------------------------------------------------------

    public final void showInterstitialAd() {
        // Shows the held interstitial at most once per activity instance, because adShown latches
        // true after the first show. With no ad held yet the call does nothing and adShown stays
        // false, so a later call can still show one.
        if (!adShown && interstitialAd != null) {
            interstitialAd.show(this);
            adShown = true;
            return;
        }
    }

    /**
     * Thread separada para carregar o menu
     *
     **/
    public final class MenuLoadTask extends AsyncTask<Void, Void, Boolean> {
        // The activity this task builds the menu for; the sidebar listeners and the ad callback
        // reach it through here.
        public final MainActivity activity = MainActivity.this;

        /**
         * Runs on a pool thread and loads the remote config only while configJson is still null,
         * so a config already present is reused. It always returns true, and onPostExecute ignores
         * the result.
         */
        @Override
        public final Boolean doInBackground(Void... params) {
            if (RemoteConfig.configJson == null) {
                RemoteConfig.loadConfig();
            }
            return true;
        }

        /**
         * Runs on the main thread after loading, so it may touch views. It builds the drawer
         * section first and then decides whether to request an interstitial.
         */
        @Override
        public final void onPostExecute(Boolean result) {
            // The outer catch swallows any exception, which can leave the section partly built and
            // skips the ad request.
            try {
                // MENU APPS -----------------------------------------------------------------------
                if (configAppsContainer.getChildCount() == 0 &&
                        (RemoteConfig.showBanner == 1 || RemoteConfig.showInterstitial == 1 || RemoteConfig.showPreRoll == 1)) {
                    // Reached only when the container is still empty and at least one of
                    // showBanner, showInterstitial or showPreRoll equals 1, so a second run adds
                    // no duplicates. Each row is 35 dp high, converted by RemoteConfig.dpToPx and
                    // cast to int.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) RemoteConfig.dpToPx(35));

                    // A header row without a click listener, placed above the buttons.
                    TextView outras_apps_rtp = new TextView(MainActivity.this);
                    outras_apps_rtp.setLayoutParams(params);
                    outras_apps_rtp.setTypeface(Typeface.create(StringDecoder.decode(982430348903168276L), Typeface.NORMAL));
                    outras_apps_rtp.setBackgroundColor(getResources().getColor(R.color.transparent));

                    outras_apps_rtp.setSingleLine(true);
                    outras_apps_rtp.setText(getResources().getString(R.string.outras_app_rtp));
                    outras_apps_rtp.setContentDescription(getResources().getString(R.string.outras_app_rtp));
                    outras_apps_rtp.setAllCaps(false);

                    // getDimension already returns pixels, hence COMPLEX_UNIT_PX rather than sp.
                    outras_apps_rtp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.menu_text_size));
                    outras_apps_rtp.setTextColor(getResources().getColor(R.color.secondary_text_color));

                    outras_apps_rtp.setGravity(Gravity.CENTER_VERTICAL);

                    configAppsContainer.addView(outras_apps_rtp);


                    // Each button depends on its own flag: this one on showInterstitial, the next
                    // on showPreRoll and the last on showBanner. Example: when only showBanner is
                    // 1, the section holds the header, one button and the divider.
                    if (RemoteConfig.showInterstitial == 1) {
                        Button rtpplay_btn = new Button(MainActivity.this);
                        LinearLayout.LayoutParams button_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) RemoteConfig.dpToPx(35));

                        rtpplay_btn.setPadding(0, 0, 0, 0);
                        rtpplay_btn.setLayoutParams(button_params);
                        rtpplay_btn.setText(getResources().getString(R.string.rtpplay));
                        rtpplay_btn.setAllCaps(false);
                        rtpplay_btn.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                        rtpplay_btn.setTextColor(getResources().getColor(R.color.main_text_color));
                        rtpplay_btn.setSingleLine(true);
                        rtpplay_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.menu_text_size));
                        rtpplay_btn.setContentDescription(getResources().getString(R.string.rtpplay));

                        rtpplay_btn.setTypeface(Typeface.create(StringDecoder.decode(982430301658528020L), Typeface.NORMAL));
                        // Zero alpha, so no button background is drawn behind the text.
                        rtpplay_btn.setBackgroundColor(0x00000000);
                        rtpplay_btn.setOnClickListener(new OpenAppOrLinkClickListener(this));

                        configAppsContainer.addView(rtpplay_btn);
                    }

                    if (RemoteConfig.showPreRoll == 1) {
                        Button zigzag_btn = new Button(MainActivity.this);
                        LinearLayout.LayoutParams button_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) RemoteConfig.dpToPx(35));

                        zigzag_btn.setPadding(0, 0, 0, 0);
                        zigzag_btn.setLayoutParams(button_params);
                        zigzag_btn.setText(getResources().getString(R.string.zigzag));
                        zigzag_btn.setAllCaps(false);
                        zigzag_btn.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                        zigzag_btn.setTextColor(getResources().getColor(R.color.main_text_color));
                        zigzag_btn.setSingleLine(true);
                        zigzag_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.menu_text_size));
                        zigzag_btn.setContentDescription(getResources().getString(R.string.zigzag));

                        zigzag_btn.setTypeface(Typeface.create(StringDecoder.decode(982430224349116692L), Typeface.NORMAL));
                        zigzag_btn.setBackgroundColor(0x00000000);
                        zigzag_btn.setOnClickListener(new OpenAppOrLinkAltClickListener(this));

                        configAppsContainer.addView(zigzag_btn);
                    }

                    if (RemoteConfig.showBanner == 1) {
                        Button eec_btn = new Button(MainActivity.this);
                        LinearLayout.LayoutParams button_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) RemoteConfig.dpToPx(35));

                        eec_btn.setPadding(0, 0, 0, 0);
                        eec_btn.setLayoutParams(button_params);
                        eec_btn.setText(getResources().getString(R.string.estudoemcasa));
                        eec_btn.setAllCaps(false);
                        eec_btn.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                        eec_btn.setTextColor(getResources().getColor(R.color.main_text_color));
                        eec_btn.setSingleLine(true);
                        eec_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.menu_text_size));
                        eec_btn.setContentDescription(getResources().getString(R.string.estudoemcasa));

                        eec_btn.setTypeface(Typeface.create(StringDecoder.decode(982430147039705364L), Typeface.NORMAL));
                        eec_btn.setBackgroundColor(0x00000000);
                        eec_btn.setOnClickListener(new OpenAppOrLinkThirdClickListener(this));

                        configAppsContainer.addView(eec_btn);
                    }

                    // The section closes with a 1 dp tall row that has 15 dp of margin above and
                    // below.
                    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) RemoteConfig.dpToPx(1));
                    dividerParams.setMargins(0, (int) RemoteConfig.dpToPx(15), 0, (int) RemoteConfig.dpToPx(15));
                    TextView divider = new TextView(MainActivity.this);
                    divider.setLayoutParams(dividerParams);
                    divider.setBackgroundColor(getResources().getColor(R.color.menu_divider));
                    configAppsContainer.addView(divider);
                }

                Context context = getApplicationContext();

                // Stays false if the lookup throws, so a failure counts as no spoken-feedback
                // service and the ad path continues.
                boolean isAccessibilityEnabled = false;
                try {
                    AccessibilityManager accessibilityManager = (AccessibilityManager) context
                            .getSystemService(Context.ACCESSIBILITY_SERVICE);
                    // True when at least one enabled accessibility service gives spoken feedback;
                    // no interstitial is requested while such a service is on.
                    isAccessibilityEnabled = accessibilityManager.getEnabledAccessibilityServiceList(
                            AccessibilityServiceInfo.FEEDBACK_SPOKEN).isEmpty() == false;
                } catch (Exception e) {
                }

                if (!isAccessibilityEnabled) {
                    // INTERSTITIAL ----------------------------------------------------------------
                    if (RemoteConfig.isTestMode && PrefsStore.isFirstLaunch(getApplicationContext()) == false) {
                        // Requested only when RemoteConfig.isTestMode is true and this is not a
                        // first launch. adRequested is set before the load call, so a later run of
                        // the task never issues a second request.
                        if (!adRequested) {
                            adRequested = true;
                            AdManagerAdRequest adManagerAdRequest = new AdManagerAdRequest.Builder().build();
                            // The load is asynchronous; its outcome goes to
                            // InterstitialLoadCallback, which receives this task.
                            AdManagerInterstitialAd.load(getApplicationContext(), StringDecoder.decode(982430069730294036L),
                                    adManagerAdRequest,
                                    new InterstitialLoadCallback(this));
                        }
                    }
                }

                // --------------------------------------------------------------------------------
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the options menu be displayed.
        return true;
    }

    /**
     * Reads a push's screen, show and episode extras from the current intent into the pending
     * fields, which Home's onResume routes. Called from onCreate and onNewIntent.
     */
    private void readPushExtras() {
        // readPushExtras runs before MenuLoadTask is started, so on a cold start configJson can
        // still be null here.
        JSONObject config = RemoteConfig.configJson;
        JSONObject rtpapp = RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982606674490538260L), config);
        // Extras are read only when the intent has extras and any of these holds: no block was
        // found at the decoded path, its first decoded field differs from the expected value, its
        // second field equals a given value, or the version built from a decoded string is not
        // older than the block's version field. When none holds, push extras are ignored.
        if ((rtpapp == null ||
                !RemoteConfig.getStringByPath(StringDecoder.decode(982606562821388564L), rtpapp).equals(StringDecoder.decode(982606511281781012L)) ||
                RemoteConfig.getStringByPath(StringDecoder.decode(982606502691846420L), rtpapp).equals(StringDecoder.decode(982606472627075348L)) ||
                !new VersionedDrawableTranscoder(StringDecoder.decode(982606468332108052L)).isOlderThan(RemoteConfig.getStringByPath(StringDecoder.decode(982606438267336980L), rtpapp)))
                && getIntent().getExtras() != null) {

            // Precedence: a screen extra wins, otherwise show and episode together, otherwise show
            // alone. A key whose value is absent or equals the field's marker counts as missing,
            // since getString falls back to that marker.
            if (getIntent().getExtras().containsKey(StringDecoder.decode(982507370551687444L)) &&
                    !getIntent().getExtras().getString(StringDecoder.decode(982507370551687444L), StringDecoder.decode(982605763957471508L)).equals(StringDecoder.decode(982605763957471508L))) {

                pendingScreen = getIntent().getExtras().getString(StringDecoder.decode(982507370551687444L));
            } else if (getIntent().getExtras().containsKey(StringDecoder.decode(982507323307047188L)) &&
                    !getIntent().getExtras().getString(StringDecoder.decode(982507323307047188L), StringDecoder.decode(982605759662504212L)).equals(StringDecoder.decode(982605759662504212L)) &&
                    getIntent().getExtras().containsKey(StringDecoder.decode(982507276062406932L)) &&
                    !getIntent().getExtras().getString(StringDecoder.decode(982507276062406932L), StringDecoder.decode(982605755367536916L)).equals(StringDecoder.decode(982605755367536916L))) {

                // Example: extras with show 12 and episode 34 but no screen set pendingShowId to
                // 12 and pendingEpisodeId to 34. Show 12 alone takes the last branch and sets only
                // pendingShowId.
                pendingShowId = getIntent().getExtras().getString(StringDecoder.decode(982507323307047188L), StringDecoder.decode(982605759662504212L));
                pendingEpisodeId = getIntent().getExtras().getString(StringDecoder.decode(982507276062406932L), StringDecoder.decode(982605755367536916L));
            } else if (getIntent().getExtras().containsKey(StringDecoder.decode(982507323307047188L)) &&
                    !getIntent().getExtras().getString(StringDecoder.decode(982507323307047188L), StringDecoder.decode(982605759662504212L)).equals(StringDecoder.decode(982605759662504212L))) {

                pendingShowId = getIntent().getExtras().getString(StringDecoder.decode(982507323307047188L), StringDecoder.decode(982605759662504212L));
            }
        }
    }

    /**
     * Same parsing and precedence as the link handling in onCreate. Here the route tasks receive
     * this activity as their context, while the fragment still comes from App.mainActivity. A push
     * tapped while the app runs arrives here too: its extras are read as onCreate reads them.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        // setIntent must come before readPushExtras, which reads getIntent(); otherwise the
        // launching intent's extras would be read again. Unlike onCreate, the push fields are not
        // reset first, so values already stored remain when the new intent carries none.
        super.onNewIntent(intent);
        setIntent(intent);
        readPushExtras();

        // Dynamic Links
        FirebaseDynamicLinks dynamicLinks;
        synchronized (FirebaseDynamicLinks.class) {
            dynamicLinks = FirebaseDynamicLinks.getInstance();
        }
        // Looks up the link in the intent just delivered; as in onCreate, both listeners are bound
        // to this activity.
        dynamicLinks.getDynamicLink(intent)
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public final void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }

                        if (deepLink == null) {
                            return;
                        }

                        Uri deepLink2;
                        try {
                            deepLink2 = deepLink;
                            String linkType = deepLink2.getQueryParameter(StringDecoder.decode(982424842755094804L));
                            String linkId = deepLink2.getQueryParameter(StringDecoder.decode(982424795510454548L));
                            String linkExtra = deepLink2.getQueryParameter(StringDecoder.decode(982424748265814292L));

                            if (linkType == null || linkType.equals(StringDecoder.decode(982424701021174036L))) {
                                linkType = StringDecoder.decode(982424692431239444L);
                            }
                            if (linkId == null || linkId.equals(StringDecoder.decode(982424688136272148L))) {
                                linkId = StringDecoder.decode(982424679546337556L);
                            }
                            if (linkExtra == null || linkExtra.equals(StringDecoder.decode(982424675251370260L))) {
                                linkExtra = StringDecoder.decode(982424666661435668L);
                            }

                            if (!linkType.equals(StringDecoder.decode(982424692431239444L))) {
                                Integer.parseInt(linkType);
                            }
                            if (!linkId.equals(StringDecoder.decode(982424679546337556L))) {
                                Integer.parseInt(linkId);
                            }
                            if (!linkExtra.equals(StringDecoder.decode(982424666661435668L))) {
                                Integer.parseInt(linkExtra);
                            }
                            if (linkType.equals(StringDecoder.decode(982424692431239444L)) &&
                                    linkId.equals(StringDecoder.decode(982424679546337556L)) &&
                                    linkExtra.equals(StringDecoder.decode(982424666661435668L))) {
                                return;
                            }

                            // First-launch status is read from PrefsStore afresh for each
                            // delivered link, so links arriving after that period start their
                            // routes at once.
                            boolean deferActions = PrefsStore.isFirstLaunch(
                                    MainActivity.this.getApplicationContext());

                            if (!linkType.equals(StringDecoder.decode(982424692431239444L))) {
                                if (deferActions) {

                                    pendingLinkType = linkType;
                                } else {

                                    ContentRouteTask contentRouteTask = new ContentRouteTask();
                                    contentRouteTask.contentId = linkType;
                                    contentRouteTask.context = MainActivity.this;
                                    contentRouteTask.fragment = App.mainActivity;
                                    contentRouteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                }
                            } else if (!linkId.equals(StringDecoder.decode(982424679546337556L)) &&
                                    !linkExtra.equals(StringDecoder.decode(982424666661435668L))) {
                                if (deferActions) {

                                    pendingLinkId = linkId;
                                    pendingLinkExtra = linkExtra;
                                } else {

                                    EpisodeRouteTask episodeRouteTask = new EpisodeRouteTask();
                                    episodeRouteTask.programId = linkId;
                                    episodeRouteTask.episodeId = linkExtra;
                                    episodeRouteTask.context = MainActivity.this;
                                    episodeRouteTask.fragment = App.mainActivity;
                                    episodeRouteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                            new Void[0]);
                                }
                            } else if (!linkId.equals(StringDecoder.decode(982424679546337556L))) {
                                if (deferActions) {

                                    pendingLinkId = linkId;
                                } else {

                                    ProgramRouteTask programRouteTask = new ProgramRouteTask();
                                    programRouteTask.contentId = linkId;
                                    programRouteTask.context = MainActivity.this;
                                    programRouteTask.fragment = App.mainActivity;
                                    programRouteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                            new Void[0]);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                })
                .addOnFailureListener(this, new NewIntentFailureListener());
    }

    /**
     * Closes the drawer for any item and returns true so the item is shown as selected; it never
     * switches screens.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only action_settings is consumed, and no action is taken for it; other ids go to the
        // superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Steps in order: an open drawer is closed first. On Home, back is ignored while the
     * fragment's spinnerContainer is visible; otherwise the default runs, and since no transaction
     * here is added to the back stack, that finishes the activity. On any other screen, a fragment
     * whose spinner is hidden is replaced by HomeFragment. Example: on Shows with the spinner
     * hidden, back shows Home and sets selectedItem to 0, and the next back leaves.
     */
    @Override
    public final void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }

        // Every fragment placed in the container must extend BaseConnectivityFragment, or the
        // casts below throw ClassCastException.
        androidx.fragment.app.Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (selectedItem == 0 &&
                ((BaseConnectivityFragment) currentFragment).spinnerContainer != null &&
                ((BaseConnectivityFragment) currentFragment).spinnerContainer.getVisibility() == View.VISIBLE) {
            // if fragment is loading, do nothing onBackPressed
            return;
        }

        if (selectedItem == 0) {
            // if on home fragment, allow exit
            super.onBackPressed();
            return;
        }

        // ALWAYS go to Home Fragment if not loading
        if (selectedItem != 0 &&
                !(((BaseConnectivityFragment) currentFragment).spinnerContainer != null &&
                        ((BaseConnectivityFragment) currentFragment).spinnerContainer.getVisibility() == View.VISIBLE)) {
            // Replaces rather than pops because no back stack exists. While a non-Home screen's
            // spinner is visible this block is skipped, and back does nothing.
            HomeFragment homeFragment = new HomeFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, homeFragment);
            transaction.commit();
            selectedItem = 0;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Latches true once an interstitial load has been requested, allowing at most one request per
     * activity instance.
     */
    public boolean adRequested = false;
    public boolean adDismissed = false;
    /**
     * Latches true after the interstitial has been shown once.
     */
    public boolean adShown = false;
    /**
     * Nothing in this class assigns it, so showInterstitialAd does nothing until it is set.
     */
    public AdManagerInterstitialAd interstitialAd;

    @Override
    public final void onResume() {
        super.onResume();
    }
}
