/*
 * Tests the first-run welcome screen under Robolectric. setUp deletes the settings file so
 * PrefsStore reports a first launch, and puts three slides into the static
 * RemoteConfig.lastResponse, which the activity reads when it is built. The first two tests page
 * through the slides, press start or Back, and check that the first-run flag is cleared. The third
 * goes through MainActivity instead: it feeds back a cancelled result for the welcome and checks
 * that the link id held in MainActivity.pendingLinkId is then looked up on a local HTTP server and
 * opens the programme screen.
 */
package pt.rtp.palco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

import ads.PrefsStore;
import ads.RemoteConfig;
import strings.StringDecoder;

/** First-run welcome: slides from RemoteConfig.lastResponse, start/Back clear the first-run flag. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenActivityTest {

    /**
     * Application context, used to read the first-run flag that start and Back are expected to
     * clear.
     */
    private Context context;

    /**
     * Shorthand for StringDecoder.decode, used for every JSON key and extra name the tests need.
     */
    private static String k(long id) {
        return StringDecoder.decode(id);
    }

    /** Three slides, under the keys the page count and the page builder read on a phone. */
    private static JSONObject slides() throws Exception {
        // One list is shared by both entries below. Each slide has an empty value under one key
        // and an ARGB colour under the other, and the first test reads the colour back as a page
        // background.
        JSONArray list = new JSONArray();
        for (String colour : new String[]{"#FF112233", "#FF445566", "#FF778899"}) {
            list.put(new JSONObject().put(k(982448555269536020L), "").put(k(982448538089666836L), colour));
        }
        // Each top-level key holds a one-element array wrapping the same three-slide list, so the
        // page count and the built pages agree.
        return new JSONObject()
                .put(k(982448327636269332L), new JSONArray().put(new JSONObject().put(k(982448280391629076L), list)))
                .put(k(982448641168881940L), new JSONArray().put(new JSONObject().put(k(982448593924241684L), list)));
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // No settings file: this is a first run.
        PrefsStore.deleteFile(context, PrefsStore.SETTINGS_FILE);
        // Set again before each test; backWithoutSlidesClearsFirstRunToo replaces it with null
        // before it builds the activity.
        RemoteConfig.lastResponse = slides();
    }

    @After
    public void tearDown() {
        // Nulled so later tests do not inherit these slides through the static.
        RemoteConfig.lastResponse = null;
    }

    @Test
    public void slidesThenStartOnLastPageClearsFirstRun() {
        WelcomeScreenActivity welcome = Robolectric.buildActivity(WelcomeScreenActivity.class).setup().get();
        // setup() runs create, start and resume, so the adapter already holds all three slides.
        assertEquals(3, welcome.viewPager.getAdapter().getCount());
        assertEquals(View.GONE, welcome.startButton.getVisibility());
        View page = welcome.viewPager.getChildAt(0);
        // "#FF112233" parses to 0xFF112233, the first slide's colour, as the background of page
        // 0's container.
        assertEquals(0xFF112233, ((ColorDrawable) page.findViewById(R.id.welcome_screen_container).getBackground()).getColor());

        // Index 2 is the last of three pages, which shows the start button and hides the dots;
        // moving back to index 1 reverses both.
        welcome.viewPager.setCurrentItem(2, false);
        assertEquals(View.VISIBLE, welcome.startButton.getVisibility());
        assertEquals(View.GONE, welcome.dotsIndicator.getVisibility());
        welcome.viewPager.setCurrentItem(1, false);
        assertEquals(View.GONE, welcome.startButton.getVisibility());
        assertEquals(View.VISIBLE, welcome.dotsIndicator.getVisibility());

        // The flag is still set after paging, so only the start click below clears it.
        assertTrue(PrefsStore.isFirstLaunch(context));
        welcome.viewPager.setCurrentItem(2, false);
        welcome.startButton.performClick();
        assertFalse(PrefsStore.isFirstLaunch(context));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void backWithoutSlidesClearsFirstRunToo() {
        // With no response there are no slides, and the adapter count is 0. Back must still clear
        // the flag and finish.
        RemoteConfig.lastResponse = null;
        WelcomeScreenActivity welcome = Robolectric.buildActivity(WelcomeScreenActivity.class).setup().get();
        assertEquals(0, welcome.viewPager.getAdapter().getCount());

        welcome.onBackPressed();
        assertFalse(PrefsStore.isFirstLaunch(context));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void resultOfWelcomeReplaysTheDeferredLink() throws Exception {
        // Kept so it can be restored in finally after the local server has been serving the
        // lookup.
        String apiBaseUrl = RemoteConfig.apiBaseUrl;
        HttpServer server = null;
        try {
            // AsyncTask work runs inline, so the link lookup completes within the looper idle that
            // follows the result.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            MainActivity.splashPending = false;
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // A programme link that arrived while the welcome was pending, and the server it is
            // looked up on.
            MainActivity.pendingLinkId = "prog-5";
            // The local server answers the lookup with two empty arrays and the id "prog-5".
            server = DeepLinkTest.serveContent(new JSONObject().put(k(982512584641984788L), new JSONArray())
                    .put(k(982512554577213716L), new JSONArray()).put(k(982512524512442644L), "prog-5"));

            // The shadow records the start instead of running the welcome. Its intent is then fed
            // back with RESULT_CANCELED and no data.
            main.startActivityForResult(new Intent(main, WelcomeScreenActivity.class), 2000);
            Intent started = shadowOf(main).getNextStartedActivity();
            shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

            // The first start recorded after the result is the programme screen, and it carries
            // "prog-5" under a decoded extra name.
            Intent programme = shadowOf(main).getNextStartedActivity();
            assertEquals(ProgramaActivity.class.getName(), programme.getComponent().getClassName());
            assertEquals("prog-5", programme.getStringExtra(k(982385728487930132L)));
            // pendingLinkId ends at a decoded value rather than "prog-5", which shows that the
            // link was consumed by this replay.
            assertEquals(k(982605746777602324L), MainActivity.pendingLinkId);
        } finally {
            // Restored so later tests see neither the local server's address nor a loaded config.
            RemoteConfig.apiBaseUrl = apiBaseUrl;
            RemoteConfig.configJson = null;
            if (server != null) server.stop(0);
        }
    }
}
