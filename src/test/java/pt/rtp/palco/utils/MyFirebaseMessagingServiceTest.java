/*
 * Tests push handling from the incoming message to MainActivity. receive builds a real
 * MyFirebaseMessagingService, gives it a RemoteMessage assembled from a Bundle, and returns the
 * saved tap intent of the notification posted with id 0, or null if none was posted. The tests
 * then create or re-deliver MainActivity with that intent and read its static pending fields for
 * screen, show and episode, which fall back to the NO_ constants when no target is set. The cases
 * are the channel and content, a second push, a tap while the app runs, data-only and bare
 * messages, and a remote config version gate.
 */
package pt.rtp.palco.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

import ads.RemoteConfig;
import pt.rtp.palco.DeepLinkTest;
import pt.rtp.palco.MainActivity;
import pt.rtp.palco.ProgramaActivity;
import pt.rtp.palco.R;
import strings.StringDecoder;

/** Push: the FCM service builds the notification; its tap hands MainActivity the target. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * Decoded once; the pending fields are compared with these by equality.
     */
    private static final String NO_SCREEN = StringDecoder.decode(982605763957471508L);
    private static final String NO_SHOW = StringDecoder.decode(982605759662504212L);
    private static final String NO_EPISODE = StringDecoder.decode(982605755367536916L);

    @After
    public void reset() {
        // The version-gate test sets configJson, and nulling it here keeps the gate out of later
        // tests.
        RemoteConfig.configJson = null;
    }

    /** What FCM hands the service: a notification part (title, body) when given, plus data. */
    private static RemoteMessage message(boolean notification, String... data) {
        Bundle bundle = new Bundle();
        if (notification) {
            // "gcm.n.e" set to "1" marks the bundle as carrying a notification part, so
            // RemoteMessage.getNotification returns the title and body below.
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", "Novo espetáculo");
            bundle.putString("gcm.n.body", "Já disponível");
        }
        // Data comes as alternating key/value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    private static ShadowNotificationManager notifications() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static Intent receive(RemoteMessage message) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
        // Looked up by id 0 with no tag. The second-push test gets the newer target, so a later
        // post under this id replaces the earlier one.
        Notification posted = notifications().getNotification(0);
        // The content intent's saved intent is what a tap on the notification would start.
        return posted == null ? null : shadowOf(posted.contentIntent).getSavedIntent();
    }

    @Test
    public void notificationIsPostedOnItsChannelAndItsTapHandsMainTheEpisode() {
        Intent tap = receive(message(true,
                StringDecoder.decode(982507572415150356L), "12",      // show
                StringDecoder.decode(982507477925869844L), "34"));    // episode
        Context context = RuntimeEnvironment.getApplication();

        // The service creates this channel when it posts, and the notification must be posted on
        // it.
        NotificationChannel channel = notifications().getNotificationChannels().get(0);
        assertEquals(context.getString(R.string.default_notification_channel_id), channel.getId());
        assertEquals(context.getString(R.string.fcm_channel_name), channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());
        Notification posted = notifications().getNotification(0);
        assertEquals("Novo espetáculo", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Já disponível", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(channel.getId(), posted.getChannelId());

        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // CLEAR_TOP brings an existing MainActivity forward and closes whatever sits above it.
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // MainActivity keeps the target; Home routes it on resume and clears it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, tap).create();
        assertEquals(NO_SCREEN, MainActivity.pendingScreen);
        assertEquals("12", MainActivity.pendingShowId);
        assertEquals("34", MainActivity.pendingEpisodeId);
        // After start and resume, show and episode are back at their NO_ values, so they are
        // routed only once.
        main.start().resume();
        assertEquals(NO_SHOW, MainActivity.pendingShowId);
        assertEquals(NO_EPISODE, MainActivity.pendingEpisodeId);
    }

    @Test
    public void aSecondPushBeforeTheFirstIsTappedOpensItsOwnTarget() {
        receive(message(true, StringDecoder.decode(982507572415150356L), "12"));
        Intent tap = receive(message(true, StringDecoder.decode(982507572415150356L), "56"));
        // The activity built from the second tap holds "56", not the first push's "12".
        Robolectric.buildActivity(MainActivity.class, tap).create();
        assertEquals("56", MainActivity.pendingShowId);
    }

    @Test
    public void pushTappedWhileTheAppRunsOpensTheProgramme() throws Exception {
        // AsyncTask work runs inline, so the programme lookup finishes within the looper idle
        // after resume.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity.splashPending = false;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Drops starts recorded during setup, so the next recorded start is the programme.
        shadowOf(main.get()).clearNextStartedActivities();
        String apiBaseUrl = RemoteConfig.apiBaseUrl;
        // The local server answers the lookup with two empty arrays and the id "12"; apiBaseUrl is
        // saved first so finally can restore it.
        HttpServer server = DeepLinkTest.serveContent(new JSONObject()
                .put(StringDecoder.decode(982512584641984788L), new JSONArray())
                .put(StringDecoder.decode(982512554577213716L), new JSONArray())
                .put(StringDecoder.decode(982512524512442644L), "12"));
        try {
            // The tap reaches the running (single-task) MainActivity as Android delivers it: paused,
            // given the new intent, resumed; Home routes it on resume.
            main.pause().newIntent(receive(message(true, StringDecoder.decode(982507572415150356L), "12"))).resume();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

            Intent programme = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(ProgramaActivity.class.getName(), programme.getComponent().getClassName());
            // The programme screen receives the show id under a decoded extra name.
            assertEquals("12", programme.getStringExtra(StringDecoder.decode(982385728487930132L)));
            assertEquals(NO_SHOW, MainActivity.pendingShowId);
        } finally {
            RemoteConfig.apiBaseUrl = apiBaseUrl;
            server.stop(0);
        }
    }

    @Test
    public void dataOnlyMessageShowsNothingAndBareNotificationRoutesNothing() {
        // Without a notification part nothing is posted, so receive returns null and the manager
        // holds nothing.
        assertEquals(null, receive(message(false, StringDecoder.decode(982507572415150356L), "12")));
        assertTrue(notifications().getAllNotifications().isEmpty());

        // A notification with no data still opens MainActivity, but all three pending fields stay
        // at their NO_ values.
        Intent tap = receive(message(true));
        Robolectric.buildActivity(MainActivity.class, tap).create();
        assertEquals(NO_SCREEN, MainActivity.pendingScreen);
        assertEquals(NO_SHOW, MainActivity.pendingShowId);
        assertEquals(NO_EPISODE, MainActivity.pendingEpisodeId);
    }

    @Test
    public void versionGateKeepsThePushTargetOut() throws Exception {
        Intent tap = receive(message(true, StringDecoder.decode(982507666904430868L), "5"));   // screen
        // The screen id from the message is copied to the tap intent under a decoded extra name.
        assertEquals("5", tap.getStringExtra(StringDecoder.decode(982507370551687444L)));

        // A config that requires a newer app version than this one.
        JSONObject gate = new JSONObject()
                .put(StringDecoder.decode(982606562821388564L), StringDecoder.decode(982606511281781012L))
                .put(StringDecoder.decode(982606438267336980L), "99.0");
        // The gate asks for app version "99.0", and with it in place onCreate leaves pendingScreen
        // at NO_SCREEN.
        RemoteConfig.configJson = new JSONObject().put(StringDecoder.decode(982606674490538260L), gate);
        Robolectric.buildActivity(MainActivity.class, tap).create();
        assertEquals(NO_SCREEN, MainActivity.pendingScreen);

        RemoteConfig.configJson = null;
        // The same intent without the gate sets pendingScreen to "5", so the gate alone kept the
        // target out.
        Robolectric.buildActivity(MainActivity.class, tap).create();
        assertEquals("5", MainActivity.pendingScreen);
    }
}
