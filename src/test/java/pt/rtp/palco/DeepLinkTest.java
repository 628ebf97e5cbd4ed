/*
 * Tests of deep links. MainActivity takes a Firebase dynamic link from its intent, keeps up to
 * three numeric query parameters in the static pendingLinkType, pendingLinkId and
 * pendingLinkExtra, and routes them. The route tasks turn a server reply into a started screen, a
 * dialog or a blocking message. Links are built by serialising DynamicLinkData into the intent
 * extra that the SDK reads, with different parameter names for a launch and for onNewIntent. One
 * test serves the reply from a local HttpServer that RemoteConfig is pointed at; the others call
 * onPostExecute directly with built JSON.
 */
package pt.rtp.palco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import ads.ContentRouteTask;
import ads.EpisodeRouteTask;
import ads.PrefsStore;
import ads.ProgramRouteTask;
import ads.RemoteConfig;
import strings.StringDecoder;

/** Deep links: MainActivity reads a dynamic link; the route tasks open their screens. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * The values the pending fields hold when no link is kept; reset() writes them back after each
     * test.
     */
    private static final String NO_TYPE = StringDecoder.decode(982605751072569620L);
    private static final String NO_ID = StringDecoder.decode(982605746777602324L);
    private static final String NO_EXTRA = StringDecoder.decode(982605742482635028L);

    @After
    public void reset() {
        // These statics outlive any one activity and test, so a link kept here would otherwise be
        // routed in the next test.
        MainActivity.pendingLinkType = NO_TYPE;
        MainActivity.pendingLinkId = NO_ID;
        MainActivity.pendingLinkExtra = NO_EXTRA;
        // Cleared so that a config set by the version-gate test or by serveContent does not reach
        // later tests.
        RemoteConfig.configJson = null;
    }

    private static String d(long id) {
        return StringDecoder.decode(id);
    }

    /** The intent Firebase Dynamic Links opens the app with: the link data in its extra. */
    private static Intent linkIntent(long typeKey, long idKey, long extraKey, String type, String id, String extra) {
        // Only the query parameters matter; any parameter passed as null is left out of the link,
        // which is how a missing type, id or extra is built.
        Uri.Builder link = Uri.parse("https://palco.example/abrir").buildUpon();
        if (type != null) link.appendQueryParameter(d(typeKey), type);
        if (id != null) link.appendQueryParameter(d(idKey), id);
        if (extra != null) link.appendQueryParameter(d(extraKey), extra);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // DynamicLinkData is serialised under the extra name the SDK looks up, so MainActivity
        // gets the link as it would when opened from a dynamic link.
        SafeParcelableSerializer.serializeToIntentExtra(
                new DynamicLinkData(null, link.build().toString(), 0, 0L, null, null),
                intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        return intent;
    }

    private static Intent onCreateLink(String type, String id, String extra) {
        // Launch links and onNewIntent links use different parameter names, so each helper passes
        // its own three keys.
        return linkIntent(982453189539248404L, 982453142294608148L, 982453095049967892L, type, id, extra);
    }

    private static Intent onNewIntentLink(String type, String id, String extra) {
        return linkIntent(982424842755094804L, 982424795510454548L, 982424748265814292L, type, id, extra);
    }

    @Test
    public void linkWaitsForTheWelcomeAndRunsOnResult2000() {
        // First run: the welcome is pending (flag D), so the episode link is kept.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, onCreateLink(null, "12", "34")).setup().get();
        // The link is read through work on the main looper, so the looper is idled before the
        // pending fields are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // With no type in the link, only the id and extra are kept and the type stays empty.
        assertEquals(NO_TYPE, MainActivity.pendingLinkType);
        assertEquals("12", MainActivity.pendingLinkId);
        assertEquals("34", MainActivity.pendingLinkExtra);

        // The welcome ends (result 2000): the link is routed once and cleared.
        PrefsStore.clearFirstLaunch(activity);
        // The first-launch flag was cleared just before, so this result with request code 2000
        // routes the kept link and resets id and extra.
        activity.onActivityResult(2000, Activity.RESULT_OK, null);
        assertEquals(NO_ID, MainActivity.pendingLinkId);
        assertEquals(NO_EXTRA, MainActivity.pendingLinkExtra);
    }

    @Test
    public void linkParametersFollowTheirPrecedence() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A type wins over an id.
        activity.onNewIntent(onNewIntentLink("7", "12", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", MainActivity.pendingLinkType);
        assertEquals(NO_ID, MainActivity.pendingLinkId);
        // Called directly to put the statics back between the cases of this one test.
        reset();

        // An id alone is a programme; an extra without an id is ignored.
        activity.onNewIntent(onNewIntentLink(null, "12", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12", MainActivity.pendingLinkId);
        assertEquals(NO_EXTRA, MainActivity.pendingLinkExtra);
        reset();
        // No reset follows this case because both fields are already at their empty values.
        activity.onNewIntent(onNewIntentLink(null, null, "34"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NO_ID, MainActivity.pendingLinkId);
        assertEquals(NO_EXTRA, MainActivity.pendingLinkExtra);

        // A value that is not a number drops the whole link.
        activity.onNewIntent(onNewIntentLink(null, "12a", "34"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NO_ID, MainActivity.pendingLinkId);
    }

    /**
     * Serves {@code reply} on 127.0.0.1 and points the content requests of the route tasks at it,
     * with a token that needs no refresh; the returned server is stopped by the caller.
     */
    public static HttpServer serveContent(JSONObject reply) throws Exception {
        // Port 0 lets the OS pick a free port on the loopback address; the handler answers every
        // request under /api with status 200 and the same body.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        server.createContext("/api", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        InetSocketAddress address = server.getAddress();
        // Built from the port actually bound; the caller restores the previous apiBaseUrl when
        // done.
        RemoteConfig.apiBaseUrl = "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/api";
        // A non-null, empty config, so the route tasks find a config that has no version entry.
        RemoteConfig.configJson = new JSONObject();
        RemoteConfig.authToken = "token";
        // 3600_000 ms is one hour from now.
        RemoteConfig.tokenExpiryMs = System.currentTimeMillis() + 3600_000L;
        return server;
    }

    @Test
    public void liveLinkToTheRunningAppOpensLiveTv() throws Exception {
        // AsyncTask work then runs inline on the calling thread, so the route task's request and
        // its onPostExecute both complete within the looper idle below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity.splashPending = false;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling 100 ms of looper time also runs posts delayed by up to that much.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        PrefsStore.clearFirstLaunch(activity);
        // Drops the screens started during launch, so the next started activity is the one the
        // link causes.
        shadowOf(activity).clearNextStartedActivities();
        // Saved because serveContent overwrites it; the finally block puts it back.
        String apiBaseUrl = RemoteConfig.apiBaseUrl;
        // The reply holds two empty arrays and the live id "3" under the keys ContentRouteTask
        // reads, the same shape routeTasksOpenTheirScreens passes directly.
        HttpServer server = serveContent(new JSONObject().put(d(982509419251087636L), new JSONArray())
                .put(d(982509389186316564L), new JSONArray()).put(d(982509359121545492L), "3"));
        try {
            // A type-only link to the running app goes through the content route task and the
            // local server and ends in DirectoTvActivity with "3".
            activity.onNewIntent(onNewIntentLink("3", null, null));
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

            Intent tv = shadowOf(activity).getNextStartedActivity();
            assertEquals(DirectoTvActivity.class.getName(), tv.getComponent().getClassName());
            assertEquals("3", tv.getStringExtra(d(982541451117181204L)));
        } finally {
            RemoteConfig.apiBaseUrl = apiBaseUrl;
            // Stopped in finally with no delay, so a failed assertion does not leave the port
            // bound.
            server.stop(0);
        }
    }

    @Test
    public void routeTasksOpenTheirScreens() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Built directly with the activity as both context and fragment; calling onPostExecute
        // with a built reply means no request is made.
        ContentRouteTask content = new ContentRouteTask();
        content.context = activity;
        content.fragment = activity;
        content.onPostExecute(new JSONObject()
                .put(d(982509419251087636L), new JSONArray()).put(d(982509389186316564L), new JSONArray())
                .put(d(982509359121545492L), "3"));
        Intent tv = shadowOf(activity).getNextStartedActivity();
        assertEquals(DirectoTvActivity.class.getName(), tv.getComponent().getClassName());
        assertEquals("3", tv.getStringExtra(d(982541451117181204L)));

        EpisodeRouteTask episode = new EpisodeRouteTask();
        episode.context = activity;
        episode.fragment = activity;
        JSONObject item = new JSONObject();
        // The same empty object serves both item keys; the ids "12" and "34" come back as the
        // episode screen's two extras.
        episode.onPostExecute(new JSONObject()
                .put(d(982511034158790932L), item).put(d(982511004094019860L), item)
                .put(d(982510707741276436L), "12").put(d(982510596072126740L), "34"));
        Intent episodeScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(EpisodioTvActivity.class.getName(), episodeScreen.getComponent().getClassName());
        assertEquals("12", episodeScreen.getStringExtra(d(982406413050427668L)));
        assertEquals("34", episodeScreen.getStringExtra(d(982406365805787412L)));

        ProgramRouteTask program = new ProgramRouteTask();
        program.context = activity;
        program.fragment = activity;
        program.onPostExecute(new JSONObject()
                .put(d(982512584641984788L), new JSONArray()).put(d(982512554577213716L), new JSONArray())
                .put(d(982512524512442644L), "12"));
        Intent programScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgramaActivity.class.getName(), programScreen.getComponent().getClassName());
        assertEquals("12", programScreen.getStringExtra(d(982385728487930132L)));
    }

    /** A config whose version entry (under the path the task reads) requires a newer app. */
    private static JSONObject newerAppRequired(long path, long state, long stateOn, long min, long text) throws Exception {
        // Each task reads its version entry under its own path and key names, so callers pass five
        // keys; a minimum of "99.0" is the value each task here treats as newer than the app.
        return new JSONObject().put(d(path), new JSONObject()
                .put(d(state), d(stateOn)).put(d(min), "99.0").put(d(text), "Atualize a app"));
    }

    private static void assertBlocked(MainActivity activity) {
        Intent blocking = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageBlockingActivity.class.getName(), blocking.getComponent().getClassName());
        // The blocking screen gets this boolean extra set to true; the false default makes a
        // missing extra fail.
        assertEquals(true, blocking.getBooleanExtra(d(982453301208398100L), false));
        // Built from the captured intent to check that the text from the config reaches the
        // blocking screen.
        MessageBlockingActivity message = Robolectric.buildActivity(MessageBlockingActivity.class, blocking).setup().get();
        assertEquals("Atualize a app", message.messageView.getText().toString());
    }

    private static void assertDialog(MainActivity activity, long message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(d(message), shadowOf(dialog).getMessage().toString());
        // No activity may be started alongside the dialog, so the task showed the dialog instead
        // of opening a screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void versionGateBlocksAndMissingContentShowsTheTasksDialog() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ContentRouteTask content = new ContentRouteTask();
        EpisodeRouteTask episode = new EpisodeRouteTask();
        ProgramRouteTask program = new ProgramRouteTask();
        // Chained assignments give all three tasks the activity as context and as fragment.
        content.context = episode.context = program.context = activity;
        content.fragment = episode.fragment = program.fragment = activity;
        // Base replies for each task without their id field, so each case below adds either an
        // unavailable value or a real id to a fresh copy.
        String live = new JSONObject().put(d(982509419251087636L), new JSONArray()).put(d(982509389186316564L), new JSONArray()).toString();
        String item = new JSONObject().put(d(982511034158790932L), new JSONObject()).put(d(982511004094019860L), new JSONObject()).toString();
        String show = new JSONObject().put(d(982512584641984788L), new JSONArray()).put(d(982512554577213716L), new JSONArray()).toString();

        // Content the server reports as unavailable: each task's own dialog, no screen.
        content.onPostExecute(new JSONObject(live).put(d(982509359121545492L), d(982508710581483796L)));
        assertDialog(activity, 982508616092203284L);
        episode.onPostExecute(new JSONObject(item).put(d(982510707741276436L), d(982510007661607188L)));
        assertDialog(activity, 982509861632719124L);
        program.onPostExecute(new JSONObject(show).put(d(982512524512442644L), d(982512069245909268L)));
        assertDialog(activity, 982511974756628756L);

        // The config requires a newer app: the blocking message instead of the screen.
        RemoteConfig.configJson = newerAppRequired(982509135783246100L, 982509036998998292L, 982508985459390740L,
                982508912444946708L, 982508848020437268L);
        content.onPostExecute(new JSONObject(live).put(d(982509359121545492L), "3"));
        assertBlocked(activity);
        RemoteConfig.configJson = newerAppRequired(982510484402977044L, 982510385618729236L, 982510334079121684L,
                982510261064677652L, 982510196640168212L);
        episode.onPostExecute(new JSONObject(item).put(d(982510707741276436L), "12").put(d(982510596072126740L), "34"));
        assertBlocked(activity);
        RemoteConfig.configJson = newerAppRequired(982512417138260244L, 982512318354012436L, 982512266814404884L,
                982512193799960852L, 982512129375451412L);
        program.onPostExecute(new JSONObject(show).put(d(982512524512442644L), "12"));
        assertBlocked(activity);
    }
}
