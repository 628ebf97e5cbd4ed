package pt.rtp.palco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import ads.PrefsStore;
import ads.RemoteConfig;
import app.palco.ui.AboutFragment;
import app.palco.ui.EmbaixadoresFragment;
import app.palco.ui.FaqFragment;
import app.palco.ui.FavoritosFragment;
import app.palco.ui.HomeFragment;
import app.palco.ui.PalcosFragment;
import app.palco.ui.ShowsFragment;
import pt.rtp.palco.fragments.ConfiguracoesFragment;
import strings.StringDecoder;
import ui.ContactFragment;

/** The app starts, MainActivity shows its drawer and Home, drawer buttons, Back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * RemoteConfig fields are static and outlive each test, so they are cleared here to keep one
     * test's flags from building another test's "other apps" section.
     */
    @After
    public void resetConfig() {
        RemoteConfig.configJson = null;
        RemoteConfig.showBanner = 0;
        RemoteConfig.showInterstitial = 0;
        RemoteConfig.showPreRoll = 0;
    }

    /** Runs the main looper until the start-up loads (AsyncTask pool) have ended. */
    static void settle() throws InterruptedException {
        // The pool is read as a ThreadPoolExecutor so its active count and queue can be checked
        // between idles of the main looper.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // This waits at most 200 rounds of 50 ms, about 10 s, and stops early once no task is
        // running or queued.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) break;
            Thread.sleep(50);
        }
        // A last idle delivers the onPostExecute that the final task posted after the check above.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity start() {
        // splashPending is static and would otherwise keep whatever an earlier test in the same
        // JVM left in it.
        MainActivity.splashPending = true; // a fresh process: the splash has not been shown yet
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The drawer slides on frames (computeScroll at each draw); Robolectric draws none itself. */
    private static void slide(DrawerLayout drawer) {
        // Ten steps of 50 ms move the clock 500 ms, calling computeScroll after each step so the
        // drawer's scroller advances.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    private static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static DrawerLayout drawer(MainActivity activity) {
        return (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    }

    @Test
    public void appStartsAndShowsDrawerAndHome() throws Exception {
        MainActivity activity = start();
        Context context = RuntimeEnvironment.getApplication();

        // App.onCreate ran through the legacy-settings migration: the settings file is written
        // and marked as migrated.
        PrefsStore.Settings settings = new Gson().fromJson(
                PrefsStore.readFile(context, PrefsStore.SETTINGS_FILE), PrefsStore.Settings.class);
        assertTrue(settings.adsDisabled);

        // Drawer: closed, its nine buttons, the version label.
        assertFalse(drawer(activity).isDrawerOpen(GravityCompat.START));
        // All nine drawer buttons must carry a non-empty label.
        int[] buttons = {R.id.menu_inicio, R.id.menu_espetaculos, R.id.menu_embaixadores, R.id.menu_palcos,
                R.id.menu_sobre, R.id.menu_favoritos, R.id.menu_configuracoes,
                R.id.menu_perguntas_frequentes, R.id.menu_contate_rtp};
        for (int id : buttons) {
            assertFalse(((Button) activity.findViewById(id)).getText().toString().isEmpty());
        }
        assertEquals(StringDecoder.decode(982606708850276628L),
                ((TextView) activity.findViewById(R.id.lbl_version)).getText().toString());

        // Home: the splash first, then its load, which (no server here) ends with the spinner
        // hidden and the empty content shown, and no "other apps" section.
        HomeFragment home = (HomeFragment) current(activity);
        assertEquals(View.VISIBLE, home.splashImage.getVisibility());
        // 1500 ms of looper time is enough for the splash to hide, but the load it starts runs on
        // real threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, home.splashImage.getVisibility());
        // With no server the load fails, and settle waits for it to end before the page state is
        // checked.
        settle();
        assertEquals(View.GONE, home.spinnerContainer.getVisibility());
        assertEquals(View.VISIBLE, home.nestedScrollView.getVisibility());
        // RemoteConfig.configJson is unset here, so the "other apps" section stays empty.
        assertEquals(0, activity.configAppsContainer.getChildCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void otherAppsSectionFollowsTheConfigFlags() {
        MainActivity activity = start();
        // The flags are set after start, so only the direct onPostExecute call below reads them.
        RemoteConfig.configJson = new JSONObject();
        RemoteConfig.showInterstitial = 1;
        RemoteConfig.showPreRoll = 0;
        RemoteConfig.showBanner = 1;

        // Calling onPostExecute directly on the main thread builds the section without running the
        // background load.
        activity.new MenuLoadTask().onPostExecute(true);

        // Header, the two allowed entries in order, the divider.
        LinearLayout apps = activity.configAppsContainer;
        // The four children are the header, two app buttons and the divider.
        assertEquals(4, apps.getChildCount());
        assertEquals(activity.getString(R.string.outras_app_rtp), ((TextView) apps.getChildAt(0)).getText().toString());
        assertEquals(activity.getString(R.string.rtpplay), ((Button) apps.getChildAt(1)).getText().toString());
        assertEquals(activity.getString(R.string.estudoemcasa), ((Button) apps.getChildAt(2)).getText().toString());

        // The app is not installed: the tap opens its first link.
        apps.getChildAt(1).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(StringDecoder.decode(982435751972026644L), link.getAction());
        assertEquals(StringDecoder.decode(982435636007909652L), link.getDataString());

        // Built once: a second load adds nothing.
        activity.new MenuLoadTask().onPostExecute(true);
        // A second post-load call must not add another copy of the entries.
        assertEquals(4, apps.getChildCount());
    }

    @Test
    public void eachDrawerButtonOpensItsScreenAndClosesTheDrawer() {
        MainActivity activity = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // past the splash
        // Home comes last, so the check that selectedItem is 0 follows a real switch back from
        // another screen.
        int[] buttons = {R.id.menu_espetaculos, R.id.menu_embaixadores, R.id.menu_palcos, R.id.menu_sobre,
                R.id.menu_favoritos, R.id.menu_configuracoes, R.id.menu_perguntas_frequentes,
                R.id.menu_contate_rtp, R.id.menu_inicio};
        Class<?>[] screens = {ShowsFragment.class, EmbaixadoresFragment.class, PalcosFragment.class,
                AboutFragment.class, FavoritosFragment.class, ConfiguracoesFragment.class, FaqFragment.class,
                ContactFragment.class, HomeFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            // The drawer opens without animation (false), so it is fully open at once; the close
            // after the tap animates, hence slide.
            drawer(activity).openDrawer(GravityCompat.START, false);
            activity.findViewById(buttons[i]).performClick();
            // This idle runs the fragment transaction that the click committed.
            shadowOf(Looper.getMainLooper()).idle();
            slide(drawer(activity));
            assertEquals(screens[i], current(activity).getClass());
            assertFalse(drawer(activity).isDrawerOpen(GravityCompat.START));
        }
        assertEquals(0, activity.selectedItem);
    }

    @Test
    public void backClosesTheDrawerReturnsHomeAndLeavesFromHome() {
        // During the splash Home shows no spinner: Back closes an open drawer first, then leaves.
        MainActivity activity = start();
        drawer(activity).openDrawer(GravityCompat.START, false);
        // The first Back only closes the drawer, and the activity must still be running.
        activity.onBackPressed();
        slide(drawer(activity));
        assertFalse(drawer(activity).isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // From another screen Back returns to Home; on Home while it loads (spinner shown) Back
        // is ignored.
        activity = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // past the splash
        activity.findViewById(R.id.menu_sobre).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An executor that drops every task keeps Home's load from running, so its spinner stays
        // shown for the rest of this test.
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // Home's load stays under way
        // Back from the About screen goes to Home, which starts its load at once.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) current(activity);
        assertEquals(0, activity.selectedItem);
        assertEquals(View.VISIBLE, home.spinnerContainer.getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertNotNull(current(activity));
    }
}
