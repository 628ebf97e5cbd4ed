package pt.rtp.palco;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.service.media.MediaBrowserService;

import com.google.android.exoplayer2.ExoPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pt.rtp.palco.androidauto.AndroidAutoBrowserService;
import strings.StringDecoder;

/**
 * Test side of the radio jobs: plays the host's part of binding (the app's browser service is
 * bound for its component, as the system would), runs the screens' load tasks in line, and
 * offers a player double for the service so its status replies carry known times.
 */
final class RadioHost {

    /**
     * Static helpers only; never instantiated.
     */
    private RadioHost() {
    }

    /** Creates the service and answers bindService for its component with the service's binder. */
    static AndroidAutoBrowserService bindService() {
        App app = (App) RuntimeEnvironment.getApplication();
        AndroidAutoBrowserService service = Robolectric.buildService(AndroidAutoBrowserService.class).create().get();
        // The binder is taken for the browser service action, the same binding the system host
        // would make.
        IBinder binder = service.onBind(new Intent(MediaBrowserService.SERVICE_INTERFACE));
        // From here, a bindService for this component gets this binder back and connects in the
        // test.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AndroidAutoBrowserService.class), binder);
        // AsyncTask background steps now run on the calling thread, so a screen's load has
        // finished by the time its call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return service;
    }

    static String t(long id) {
        return StringDecoder.decode(id);
    }

    /** {token(id0): v0, token(id1): v1, ...} */
    static JSONObject json(Object... idsAndValues) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < idsAndValues.length; i += 2) {
                o.put(t((Long) idsAndValues[i]), idsAndValues[i + 1]);
            }
            return o;
        } catch (Exception e) {
            // Any failure, including a JSONException from put, is wrapped so callers need not
            // declare it.
            throw new RuntimeException(e);
        }
    }

    static JSONArray array(Object... items) {
        JSONArray a = new JSONArray();
        for (Object item : items) {
            a.put(item);
        }
        return a;
    }

    /**
     * Moves the main looper clock forward by ms and runs every task that falls due.
     */
    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** A player whose times and states the test sets; it records the calls the service makes. */
    static final class FakePlayer {
        long duration;
        long position;
        boolean playingAd;
        boolean playing;
        /**
         * 3 is ExoPlayer's STATE_READY, so the service sees a ready player until a test changes
         * it.
         */
        int state = 3;
        final List<String> calls = new ArrayList<>();

        final ExoPlayer player = (ExoPlayer) Proxy.newProxyInstance(ExoPlayer.class.getClassLoader(),
                new Class[]{ExoPlayer.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getDuration": return duration;
                        case "getCurrentPosition": return position;
                        case "isPlayingAd": return playingAd;
                        case "isPlaying": return playing;
                        case "getPlaybackState": return state;
                        // The Object methods are answered here, so the proxy works in sets and
                        // maps with identity equality and these calls are never recorded.
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        case "toString": return "FakePlayer";
                        default:
                            // Every other call is logged in order as "name arg arg", e.g. "seekTo
                            // 5000".
                            StringBuilder call = new StringBuilder(method.getName());
                            if (args != null) {
                                for (Object arg : args) call.append(' ').append(arg);
                            }
                            calls.add(call.toString());
                            // isPlaying follows the service's own play and pause calls.
                            if ("setPlayWhenReady".equals(method.getName())) playing = (Boolean) args[0];
                            // The position is the last argument of both seekTo overloads, so
                            // getCurrentPosition reports where the service sought to.
                            if ("seekTo".equals(method.getName())) position = (Long) args[args.length - 1];
                            // A null return from a primitive-typed method would throw on unboxing,
                            // so these types answer zero or false.
                            Class<?> r = method.getReturnType();
                            if (r == boolean.class) return false;
                            if (r == int.class) return 0;
                            if (r == long.class) return 0L;
                            if (r == float.class) return 0f;
                            return null;
                    }
                });

        /** Puts this double in place of the service's player (the real one is released). */
        FakePlayer install(AndroidAutoBrowserService service) {
            // The real player is released before it is replaced, so it holds no resources. It is
            // null if none was created.
            if (service.playbackController.player != null) {
                service.playbackController.player.release();
            }
            service.playbackController.player = player;
            return this;
        }
    }
}
