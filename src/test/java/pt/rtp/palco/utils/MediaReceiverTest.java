/*
 * Tests that media-button intents reach the app's media session and pause or resume live radio.
 * Before each test, AndroidAutoBrowserService is created and bound through a MediaBrowserCompat,
 * and a custom action carrying a stream URL and nine more string extras starts playback. Playback
 * leaves App.mediaSession playing and a media notification posted. MediaReceiver then gets either
 * a headset play/pause intent or the intent from the notification's first action. SessionRouting
 * carries the key event on into the session, and receive idles the looper past the double-tap wait
 * before the state is read.
 */
package pt.rtp.palco.utils;

import static org.junit.Assert.*;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaController;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaController;

import java.util.concurrent.TimeUnit;

import pt.rtp.palco.App;
import pt.rtp.palco.androidauto.AndroidAutoBrowserService;
import strings.StringDecoder;

/**
 * Media buttons: MediaReceiver hands the key event to App.mediaSession's controller. The system's
 * media session service, which carries a controller's key event to the session, is absent here;
 * the shadow below plays that part by giving the event to the callback the service registered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaReceiverTest.SessionRouting.class)
public class MediaReceiverTest {

    @Implements(MediaController.class)
    public static class SessionRouting extends ShadowMediaController {
        /** Hands the key event to the app's session the way the system's session service does. */
        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent keyEvent) {
            try {
                // dispatchMediaButton is a hidden MediaSession method that takes the sender's info
                // and the button intent, so it can only be reached by reflection.
                java.lang.reflect.Method dispatch = android.media.session.MediaSession.class.getDeclaredMethod(
                        "dispatchMediaButton", android.media.session.MediaSessionManager.RemoteUserInfo.class, Intent.class);
                dispatch.setAccessible(true);
                // The caller info names the "android" package with uid 1000, the system uid, as
                // the session would see a dispatch from the system.
                dispatch.invoke(App.mediaSession.getMediaSession(),
                        new android.media.session.MediaSessionManager.RemoteUserInfo("android", 0, 1000),
                        new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, keyEvent));
                // Reports the event as handled to the controller's caller.
                return true;
            } catch (ReflectiveOperationException e) {
                // Turned into an AssertionError so that a missing hidden method fails the test
                // instead of silently dropping the key.
                throw new AssertionError(e);
            }
        }
    }

    private AndroidAutoBrowserService service;

    @Before
    public void startPlaying() {
        // Only create() runs; the service's binder is handed to bindService by hand below.
        service = Robolectric.buildService(AndroidAutoBrowserService.class).create().get();
        // live radio playing, as the screen starts it
        android.os.Bundle live = new android.os.Bundle();
        // The stream URL goes under one decoded key, and the other nine keys each get the filler
        // value "v".
        live.putString(StringDecoder.decode(982479341595113748L), "http://stream.test/antena1");
        for (long id : new long[]{982479277170604308L, 982479255695767828L, 982479229925964052L, 982479191271258388L,
                982479144026618132L, 982479088192043284L, 982479032357468436L, 982478963637991700L, 982478946458122516L}) {
            live.putString(StringDecoder.decode(id), "v");
        }
        Context app = RuntimeEnvironment.getApplication();
        android.content.ComponentName component = new android.content.ComponentName(app, AndroidAutoBrowserService.class);
        // Robolectric returns this binder for any bind to the component, so the browser connects
        // to this service instance.
        Shadows.shadowOf((android.app.Application) app).setComponentNameAndServiceForBindService(component,
                service.onBind(new Intent(android.service.media.MediaBrowserService.SERVICE_INTERFACE)));
        android.support.v4.media.MediaBrowserCompat browser = new android.support.v4.media.MediaBrowserCompat(app, component,
                new android.support.v4.media.MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        // The connection completes on the main looper and must finish before the custom action can
        // be sent.
        ShadowLooper.idleMainLooper();
        // The service handles this custom action with the bundle above and starts playback. The
        // assert confirms STATE_PLAYING before any test runs.
        browser.sendCustomAction(StringDecoder.decode(982479414609557780L), live, null);
        ShadowLooper.idleMainLooper();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
    }

    private static int state() {
        // Reads the state through the session's own controller, as the session last published it.
        return App.mediaSession.getController().getPlaybackState().getState();
    }

    private static void receive(Intent intent) {
        new MediaReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        // the session waits out the double-tap time before acting on a play/pause key
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aHeadsetPlayPauseKeyPausesAndResumesTheRadio() {
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));

        // The same ACTION_DOWN intent is sent twice: the first pauses and the second resumes.
        receive(button);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());

        receive(button);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
    }

    @Test
    public void theNotificationsPauseButtonPausesThroughTheReceiver() {
        // The first posted notification is the playback one, and its first action is the pause
        // button.
        Notification notification = Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Notification.Action pause = notification.actions[0];
        // The intent saved in the action's PendingIntent is checked to target MediaReceiver, then
        // delivered to it directly.
        Intent sent = Shadows.shadowOf(pause.actionIntent).getSavedIntent();
        assertEquals(MediaReceiver.class.getName(), sent.getComponent().getClassName());

        receive(sent);

        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
    }
}
