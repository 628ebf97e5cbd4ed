/*
 * Drives AndroidAutoBrowserService through a MediaBrowserCompat bound in the test, the way a
 * screen or the car would. connect runs before each test: it creates the service, registers its
 * binder for the component and idles the looper until the browser is connected. send carries a
 * custom action and returns its result. The episode, live and strings helpers build the extras
 * from keys decoded by t. Results are read from App.mediaSession, from its private metadata
 * through reflection, and from the shadowed notification manager. replacePlayer releases the
 * service's current player, so it needs a player that an earlier live or episode send has created,
 * and then swaps in a proxy double whose times, ad flag and call log the test controls.
 */
package pt.rtp.palco.androidauto;

import static org.junit.Assert.*;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.service.media.MediaBrowserService;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.ExoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import pt.rtp.palco.App;
import strings.StringDecoder;

/**
 * The browser service as its two hosts reach it: the radio screens and Android Auto bind with
 * MediaBrowserCompat (the test answers the bind for the component, as the system would) and send
 * custom actions, subscribe and search; the car's transport controls arrive at the session's
 * callback.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidAutoBrowserServiceTest {

    private AndroidAutoBrowserService service;
    private MediaBrowserCompat browser;

    /**
     * Short alias so the action names and bundle keys below can be written as encoded ids.
     */
    private static String t(long id) {
        return StringDecoder.decode(id);
    }

    @Before
    public void connect() {
        Context app = RuntimeEnvironment.getApplication();
        // create runs the service's onCreate; the first test shows that the service's session
        // token is then the one of App.mediaSession.
        service = Robolectric.buildService(AndroidAutoBrowserService.class).create().get();
        // Binding with the MediaBrowserService interface intent returns the binder that
        // MediaBrowserCompat expects to reach.
        IBinder binder = service.onBind(new Intent(MediaBrowserService.SERVICE_INTERFACE));
        ComponentName component = new ComponentName(app, AndroidAutoBrowserService.class);
        // Makes the shadow application answer bindService for this component with that binder, so
        // connect reaches the service.
        Shadows.shadowOf((android.app.Application) app).setComponentNameAndServiceForBindService(component, binder);
        browser = new MediaBrowserCompat(app, component, new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        // Connection callbacks are posted to the main looper; without idling, isConnected would
        // still be false.
        ShadowLooper.idleMainLooper();
        assertTrue(browser.isConnected());
    }

    /**
     * The one-element array lets the anonymous callback hand its result out. Idling the looper
     * runs the service and the callback before returning. The result is null if the action sends
     * no result.
     */
    private Bundle send(long action, Bundle extras) {
        final Bundle[] reply = {null};
        browser.sendCustomAction(t(action), extras, new MediaBrowserCompat.CustomActionCallback() {
            @Override
            public void onResult(String a, Bundle e, Bundle resultData) {
                reply[0] = resultData;
            }
        });
        ShadowLooper.idleMainLooper();
        return reply[0];
    }

    /**
     * Takes alternating Long key ids and String values. An odd count runs past the end of the
     * array, and a non-Long id fails the cast.
     */
    private static Bundle strings(Object... idsAndValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < idsAndValues.length; i += 2) {
            b.putString(t((Long) idsAndValues[i]), (String) idsAndValues[i + 1]);
        }
        return b;
    }

    /** What the episode screen sends: 20 strings, its start position and its ad list. */
    private static Bundle episode(String url, long startMs) {
        Bundle b = strings(982477365910157588L, url, 982477237061138708L, "1800",
                982476287873366292L, "Antena 1", 982476266398529812L, "Manhãs da 1", 982476240628726036L, "Episódio 2");
        for (long id : new long[]{982477348730288404L, 982477301485648148L, 982477172636629268L, 982477103917152532L,
                982477035197675796L, 982476983658068244L, 982476936413427988L, 982476880578853140L, 982476820449310996L,
                982476751729834260L, 982476695895259412L, 982476631470749972L, 982476571341207828L, 982476515506632980L,
                982476421017352468L}) {
            b.putString(t(id), "v");
        }
        // Adds the start position in milliseconds and a list with one ad URL to the 20 strings.
        b.putLong(t(982476390952581396L), startMs);
        ArrayList<String> ads = new ArrayList<>();
        ads.add("http://ads.test/1");
        b.putStringArrayList(t(982476451082123540L), ads);
        return b;
    }

    /** What the live screen sends: the stream and its 9 strings. */
    private static Bundle live(String url) {
        Bundle b = strings(982479341595113748L, url, 982479277170604308L, "Antena 1", 982479255695767828L, "A1",
                982479229925964052L, "Manhãs da 1");
        for (long id : new long[]{982479191271258388L, 982479144026618132L, 982479088192043284L, 982479032357468436L,
                982478963637991700L, 982478946458122516L}) {
            b.putString(t(id), "v");
        }
        return b;
    }

    private static PlaybackStateCompat state() {
        return App.mediaSession.getController().getPlaybackState();
    }

    /** The metadata last set on the session (the framework session service that would relay it is absent). */
    private static MediaMetadataCompat metadata() throws Exception {
        // Reads MediaSessionCompat's private mImpl and then walks up the superclasses of that
        // implementation until one declares mMetadata. If none did, the walk would reach Object,
        // whose superclass is null, and fail there.
        Field impl = App.mediaSession.getClass().getDeclaredField("mImpl");
        impl.setAccessible(true);
        Object sessionImpl = impl.get(App.mediaSession);
        Class<?> c = sessionImpl.getClass();
        while (!hasField(c, "mMetadata")) c = c.getSuperclass();
        Field meta = c.getDeclaredField("mMetadata");
        meta.setAccessible(true);
        return (MediaMetadataCompat) meta.get(sessionImpl);
    }

    private static boolean hasField(Class<?> c, String name) {
        for (Field f : c.getDeclaredFields()) if (f.getName().equals(name)) return true;
        return false;
    }

    private static List<Notification> notifications() {
        return Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** A player double whose times and ad state the test sets. */
    private static ExoPlayer player(long duration, long position, boolean playingAd, List<String> calls) {
        // getDuration, getCurrentPosition and isPlayingAd return the values passed in, and
        // getPlaybackState returns 3, ExoPlayer's STATE_READY. isPlaying is read from the call
        // log: with no setPlayWhenReady calls both indices are -1, so it reports true, and after
        // "setPlayWhenReady false" it reports false until a later true. Every other call is logged
        // as its name plus its last argument, for example "release". Those calls return false, 0
        // or 0L for primitive results, so the service can unbox them, and null otherwise.
        return (ExoPlayer) Proxy.newProxyInstance(ExoPlayer.class.getClassLoader(), new Class[]{ExoPlayer.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getDuration": return duration;
                        case "getCurrentPosition": return position;
                        case "isPlayingAd": return playingAd;
                        case "isPlaying": return calls.lastIndexOf("setPlayWhenReady false") <= calls.lastIndexOf("setPlayWhenReady true");
                        case "getPlaybackState": return 3;
                        default:
                            calls.add(method.getName() + (args == null ? "" : " " + args[args.length - 1]));
                            Class<?> r = method.getReturnType();
                            if (r == boolean.class) return false;
                            if (r == int.class) return 0;
                            if (r == long.class) return 0L;
                            return null;
                    }
                });
    }

    private void replacePlayer(ExoPlayer fake) {
        // Releases the real player first so it is not left running once the service holds the
        // double.
        service.playbackController.player.release();
        service.playbackController.player = fake;
    }

    @Test
    public void anEpisodeSentByAScreenPlaysFromItsPositionAndIsPublishedOnTheSession() throws Exception {
        assertNotNull(App.mediaSession);
        assertEquals(App.mediaSession.getSessionToken(), service.getSessionToken());

        // Starts an episode at 90000 ms through the screens' play action.
        send(982477451809503508L, episode("http://media.test/ep2.mp3", 90000L));

        ExoPlayer player = service.playbackController.player;
        assertNotNull(player);
        assertEquals(90000L, player.getCurrentPosition());
        assertTrue(player.getPlayWhenReady());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state().getState());
        // on-demand: skipping back and forward is offered
        long actions = state().getActions();
        // Masks both skip bits and expects both of them set.
        assertEquals(PlaybackStateCompat.ACTION_FAST_FORWARD | PlaybackStateCompat.ACTION_REWIND,
                actions & (PlaybackStateCompat.ACTION_FAST_FORWARD | PlaybackStateCompat.ACTION_REWIND));
        MediaMetadataCompat meta = metadata();
        assertEquals("Antena 1", meta.getString(t(982467405880998164L)));
        assertEquals("Manhãs da 1", meta.getString(t(982468127435503892L)));
        assertEquals("Episódio 2", meta.getString(t(982467968521713940L)));
        Notification n = notifications().get(0);
        assertEquals("Manhãs da 1", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Episódio 2", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // the screens' status query: not in an ad, position and total as numbers
        Bundle status = send(982479788271712532L, null);
        assertFalse(status.getBoolean(t(982479719552235796L)));
        assertEquals(90000f, Float.parseFloat(status.getString(t(982479457559230740L))), 0f);
        Float.parseFloat(status.getString(t(982479487624001812L)));
    }

    @Test
    public void anEpisodeSentWhileLiveRadioPlaysReplacesThatPlayer() {
        // Live radio is started first so that a player exists for replacePlayer to release.
        send(982479414609557780L, live("http://stream.test/antena1"));
        List<String> calls = new ArrayList<>();
        replacePlayer(player(0, 0, false, calls));

        send(982477451809503508L, episode("http://media.test/ep2.mp3", 90000L));

        // The logged release shows that the live double was disposed. The player now in place is a
        // real one created for the episode URL, positioned at 90000 and not marked live.
        assertTrue(calls.contains("release"));
        ExoPlayer player = service.playbackController.player;
        assertEquals(90000L, player.getCurrentPosition());
        assertEquals("http://media.test/ep2.mp3", player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertFalse(service.playbackController.isLive);
    }

    @Test
    public void liveRadioOffersOnlyPlayPause() {
        send(982479414609557780L, live("http://stream.test/antena1"));

        assertNotNull(service.playbackController.player);
        assertTrue(service.playbackController.isLive);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state().getState());
        assertEquals(0, state().getActions() & (PlaybackStateCompat.ACTION_FAST_FORWARD | PlaybackStateCompat.ACTION_REWIND));
        assertEquals(PlaybackStateCompat.ACTION_PLAY_PAUSE, state().getActions() & PlaybackStateCompat.ACTION_PLAY_PAUSE);
    }

    @Test
    public void duringAnAdBreakTheSessionAndTheStatusShowAdIOfN() throws Exception {
        send(982479414609557780L, live("http://stream.test/antena1"));
        // The double reports 30000 ms duration, 5000 ms position and an ad playing. The ad is set
        // to 2 of 3 directly on the controller.
        replacePlayer(player(30000, 5000, true, new ArrayList<>()));
        service.playbackController.adPosition = 2;
        service.playbackController.adTotalCount = 3;

        // This action carries only two strings and rebuilds the session metadata and the
        // notification from them.
        send(982475025152981268L, strings(982474939253635348L, "Antena 1", 982474913483831572L, "Manhãs da 1"));

        // The label is a decoded prefix, then 2, then a decoded separator, then 3. The
        // notification shows the shorter "2/3".
        String adLabel = t(982474870534158612L) + 2 + t(982474814699583764L) + 3;
        assertEquals(adLabel, metadata().getString(t(982474595656251668L)));
        assertEquals("2/3", notifications().get(0).extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        Bundle status = send(982479788271712532L, null);
        assertTrue(status.getBoolean(t(982479719552235796L)));
        assertEquals(2, status.getInt(t(982479668012628244L)));
        assertEquals(3, status.getInt(t(982479620767987988L)));
        // The status gives duration and position as decimal strings of the double's millisecond
        // values.
        assertEquals("30000", status.getString(t(982479487624001812L)));
        assertEquals("5000", status.getString(t(982479457559230740L)));
    }

    @Test
    public void androidAutoGetsTheRootWithItsExtraAnEmptyListAndAnEmptySearch() {
        // The root id and the boolean in its extras are what Android Auto receives on connect.
        assertEquals(t(982471700848294164L), browser.getRoot());
        assertTrue(browser.getExtras().getBoolean(t(982471864057051412L)));

        final List<List<MediaBrowserCompat.MediaItem>> children = new ArrayList<>();
        // The subscription and the search are both queued, and the single idle below delivers
        // both.
        browser.subscribe(browser.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> items) {
                children.add(items);
            }
        });
        final List<List<MediaBrowserCompat.MediaItem>> found = new ArrayList<>();
        browser.search("antena", null, new MediaBrowserCompat.SearchCallback() {
            @Override
            public void onSearchResult(String query, Bundle extras, List<MediaBrowserCompat.MediaItem> items) {
                found.add(items);
            }
        });
        ShadowLooper.idleMainLooper();

        // Each callback fires exactly once, and both lists are empty.
        assertEquals(1, children.size());
        assertTrue(children.get(0).isEmpty());
        assertEquals(1, found.size());
        assertTrue(found.get(0).isEmpty());
    }

    @Test
    public void theCarsTransportControlsPauseResumeAndStop() {
        send(982479414609557780L, live("http://stream.test/antena1"));
        List<String> calls = new ArrayList<>();
        replacePlayer(player(0, 0, false, calls));

        // The session callback is called directly, as the car's transport controls would reach it.
        service.sessionCallback.onPause();
        assertTrue(calls.contains("setPlayWhenReady false"));
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state().getState());

        service.sessionCallback.onPlay();
        assertTrue(calls.contains("setPlayWhenReady true"));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state().getState());

        // Stop releases the double, clears the controller's player, reports STATE_STOPPED and
        // removes every notification.
        service.sessionCallback.onStop();
        assertTrue(calls.contains("release"));
        assertNull(service.playbackController.player);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state().getState());
        assertTrue(notifications().isEmpty());
    }
}
