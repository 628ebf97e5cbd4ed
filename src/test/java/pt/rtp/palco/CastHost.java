package pt.rtp.palco;

import android.content.Context;

import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.MediaQueue;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Test support, not a test: doubles of the Cast host that these machines lack (Google Play
 * services and a receiver). Plays the framework's part for Session and the cast screens: a session
 * manager that reports session events to its listeners, a cast session, a remote media client that
 * records what is loaded and removed and reports receiver status, and the shared CastContext with
 * a settable cast state. No mocking library is on the test classpath, so these are small
 * subclasses (and one Robolectric shadow for CastContext, whose constructor is private).
 */
public final class CastHost {

    private CastHost() {
    }

    /** The receiver side: records loads and queue removals, reports status to its callbacks. */
    public static final class Client extends RemoteMediaClient {
        public final List<MediaLoadRequestData> loads = new ArrayList<>();
        public final List<Integer> removed = new ArrayList<>();
        public final List<Callback> callbacks = new ArrayList<>();
        public MediaStatus status;

        public Client() {
            // The only public constructor takes the framework's media channel; a bare one serves.
            super(new com.google.android.gms.cast.internal.zzap(null));
        }

        @Override
        public PendingResult<MediaChannelResult> load(MediaLoadRequestData request) {
            loads.add(request);
            // The request is only recorded and nothing reaches a receiver. The caller gets null,
            // not a PendingResult.
            return null;
        }

        @Override
        public MediaStatus getMediaStatus() {
            return status;
        }

        @Override
        public void registerCallback(Callback callback) {
            // During the super constructor the field initializers have not run yet, so loads and
            // callbacks are still null. A null loads marks that phase, and the call goes to the
            // framework instead of the list.
            if (loads == null) {
                // Called by the framework's own queue while this client is still being built.
                super.registerCallback(callback);
                return;
            }
            callbacks.add(callback);
        }

        @Override
        public void unregisterCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public PendingResult<MediaChannelResult> queueRemoveItem(int itemId, JSONObject customData) {
            removed.add(itemId);
            return null;
        }

        /** The receiver reports a new status (Cast protocol JSON) to every registered callback. */
        public void report(String statusJson) throws Exception {
            // Status is replaced before any callback runs, so getMediaStatus inside
            // onStatusUpdated already returns the new status. Malformed JSON throws before
            // anything is changed.
            status = new MediaStatus(new JSONObject(statusJson));
            // Iterates over a copy so a callback that unregisters during onStatusUpdated does not
            // disturb the loop.
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onStatusUpdated();
            }
        }

        /** The receiver's queue holds these item ids. */
        public void queue(int... itemIds) throws Exception {
            MediaQueue queue = getMediaQueue();
            List<Integer> ids = new ArrayList<>();
            // Holds at most 20 items. With 25 ids, the id list keeps all 25 but the cache keeps
            // only the last 20 put.
            android.util.LruCache<Integer, MediaQueueItem> cache = new android.util.LruCache<>(20);
            for (int id : itemIds) {
                ids.add(id);
                // Each item gets content id "c" plus its id, so id 7 becomes "c7", with item id 7.
                cache.put(id, new MediaQueueItem.Builder(new com.google.android.gms.cast.MediaInfo.Builder("c" + id).build()).setItemId(id).build());
            }
            // Sets zzb to the id list and zzd to the item cache by reflection. A field missing
            // under that name throws NoSuchFieldException.
            Field idList = MediaQueue.class.getDeclaredField("zzb");
            idList.setAccessible(true);
            idList.set(queue, ids);
            Field items = MediaQueue.class.getDeclaredField("zzd");
            items.setAccessible(true);
            items.set(queue, cache);
        }
    }

    /** A connected cast session whose remote media client is the Client above. */
    public static final class Cast extends CastSession {
        /**
         * One Client per Cast, and it is returned on every call, so its recordings cover the whole
         * session.
         */
        public final Client client = new Client();

        public Cast(Context context) {
            // The session id "sid" is the same one Manager.start passes to onSessionStarted.
            super(context, "cat", "sid", null, null);
        }

        @Override
        public RemoteMediaClient getRemoteMediaClient() {
            return client;
        }
    }

    /** The framework's session manager: holds the current session and tells its listeners. */
    public static final class Manager extends SessionManager {
        public final List<SessionManagerListener<com.google.android.gms.cast.framework.Session>> listeners = new ArrayList<>();
        public Cast current;
        public int ended;

        public Manager(Context context) {
            super(null, context);
        }

        @Override
        public CastSession getCurrentCastSession() {
            return current;
        }

        @Override
        public void addSessionManagerListener(SessionManagerListener<com.google.android.gms.cast.framework.Session> listener) {
            listeners.add(listener);
        }

        /** A device was picked: the session starts and listeners hear it. */
        public Cast start(Context context) {
            // Every start builds a new Cast, and with it a fresh Client, so loads and removals
            // from an earlier session are not carried over.
            current = new Cast(context);
            // Iterates over a copy so a listener may add or remove listeners while it is being
            // told.
            for (SessionManagerListener<com.google.android.gms.cast.framework.Session> l : new ArrayList<>(listeners)) {
                l.onSessionStarted(current, "sid");
            }
            return current;
        }

        @Override
        public void endCurrentSession(boolean stopCasting) {
            // Counts every call, even with no current session, in which case listeners receive a
            // null session.
            ended++;
            Cast cast = current;
            for (SessionManagerListener<com.google.android.gms.cast.framework.Session> l : new ArrayList<>(listeners)) {
                l.onSessionEnding(cast);
            }
            // Cleared between the two rounds: during onSessionEnding the session is still current,
            // and during onSessionEnded getCurrentCastSession already returns null.
            current = null;
            for (SessionManagerListener<com.google.android.gms.cast.framework.Session> l : new ArrayList<>(listeners)) {
                l.onSessionEnded(cast, 0);
            }
        }
    }

    /**
     * Joins a Manager to App.session the way Session's constructor does when Play services are
     * present (here they are missing, so the constructor left sessionManager null).
     */
    public static Manager attach(Context context) {
        Manager manager = new Manager(context);
        // App.session is static, so this manager stays in place for later code in the same process
        // until replaced.
        App.session.sessionManager = manager;
        // Registered through the override above, so the session's listener hears start and
        // endCurrentSession.
        manager.addSessionManagerListener(App.session.new CastSessionListener());
        return manager;
    }

    /** The shared CastContext with a cast state the test sets (CastState values). */
    @Implements(CastContext.class)
    public static class ShadowCastContext {
        /**
         * Static, so the value persists across tests until create sets it again. Starts at 1.
         */
        public static int state = 1;

        @Implementation
        protected int getCastState() {
            return state;
        }

        public static CastContext create(int castState) {
            state = castState;
            // Builds a CastContext without its private constructor. getCastState on it answers
            // from state.
            return Shadow.newInstanceOf(CastContext.class);
        }
    }
}
