/*
 * Keeps the state of one cast playback and drives a Google Cast receiver from it. Callers store a
 * request with setRequest and then call refresh. refresh compares that request with what is
 * playing and then does one of three things: starts a live stream through LoadMediaTask, fetches a
 * paged list of ids through FetchPlaylistTask, or loads one entry through LoadItemTask. Each task
 * fetches JSON in the background and builds and sends the MediaInfo in onPostExecute. The session
 * listener registers mediaCallback when a cast session starts or resumes, and that callback moves
 * to the next entry or the next list id when playback finishes. Failure paths call reset, which
 * ends the cast session and restores the fields, and PlayerListener observers hear of cast start
 * and end.
 */
package pt.rtp.palco;

import static strings.StringDecoder.decode;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.RemoteConfig;

/**
 * All state is held in public fields that refresh, reset and the callbacks compare with decoded
 * constants to tell an unset value from a set one, so assigning them directly bypasses those
 * checks.
 */
public final class Session {
    /**
     * Observers of cast start and end; the session handlers walk this list by index each time an
     * event arrives.
     */
    public final ArrayList<PlayerListener> listeners = new ArrayList<>();
    public String mode = decode(982490280876816660L); //operation mode (playlist or item)
    public String requestMode = decode(982490276581849364L); //request mode (playlist or item)
    public String requestId = decode(982490272286882068L); //request id (playlist id, item id or mediaId)
    public String requestKind = decode(982490267991914772L); //request kind (item or mediaId)
    /**
     * itemIndex and startPosition describe the pending request only; refresh copies them into
     * currentIndex and currentPosition and then zeroes them, so a request applies once.
     */
    public int itemIndex = 0; //request item index
    public long startPosition = 0; //request start position
    public String previousMode = decode(982490263696947476L); //previous playing mode (playlist id or item id)
    public String itemId = decode(982490259401980180L); //playing item id
    public String itemKey = decode(982490255107012884L); //playing item key (mediaId or playlist id)
    public String itemKind = decode(982490250812045588L); //playing kind (item or mediaId)
    /**
     * currentIndex indexes the array inside currentItem that LoadItemTask reads its entry from;
     * onStatusUpdated raises it by one when an entry finishes.
     */
    public int currentIndex = 0; //playing item index
    public long currentPosition = 0; //playing item position
    public int playlistIndex = 0; //playing playlist index
    public ArrayList<String> playlistIds = new ArrayList<>(); //playing playlist ids
    public JSONObject currentItem = null; //playing item
    public JSONObject currentMedia = null; //request live item

    public SessionManager sessionManager;
    public Context context = null;
    /**
     * The most recently started playlist fetch; FetchPlaylistTask compares itself with this in
     * onPostExecute so that only the latest fetch applies its result, and it is set back to null
     * once that happens.
     */
    private FetchPlaylistTask playlistFetch;

    /**
     * True while the cast media is a live stream
     */
    public static boolean streaming;

    /**
     * Implement base constructor for session
     *
     * @param context activity context
     */

    public Session(Context context) {
        // The field initializers run first and the body then overwrites the same fields, so the
        // constants assigned here are the starting values that refresh and the callbacks compare
        // against.
        this.context = context;

        //RESET ITEM PLAYLIST-ROLE
        mode = decode(982490212157339924L);
        requestMode = decode(982490199272438036L);
        requestId = decode(982490194977470740L);
        requestKind = decode(982490233632176404L);
        itemIndex = 0;
        startPosition = 0;
        previousMode = decode(982490229337209108L);
        itemId = decode(982490225042241812L);
        itemKey = decode(982490220747274516L);
        itemKind = decode(982490216452307220L);
        currentPosition = 0;
        playlistIndex = 0;
        currentIndex = 0;
        playlistIds = new ArrayList<>();
        currentItem = null;
        currentMedia = null;

        //DEFINE CAST FRAMEWORK
        try {
            // sessionManager is set only when Play services report SUCCESS and CastContext gives a
            // session manager; otherwise it stays null and the exception is swallowed, which is
            // why clearQueue and reset test it for null.
            int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            if (availability == ConnectionResult.SUCCESS) {
                sessionManager = CastContext.getSharedInstance(context).getSessionManager();
                CastSessionListener mSessionManagerListener = new CastSessionListener();
                // One listener is added per Session object, and CastContext is a shared instance,
                // so each Session created adds its own listener to the same session manager.
                sessionManager.addSessionManagerListener(mSessionManagerListener);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Session listener
     */
    public final class CastSessionListener implements SessionManagerListener<com.google.android.gms.cast.framework.Session> {

        /**
         * Only the started, start-failed, ending, ended and resumed events do work; starting,
         * resuming, resume-failed and suspended are left empty.
         */
        @Override
        public final void onSessionStarting(com.google.android.gms.cast.framework.Session cast) {
            //Not implemented
        }

        @Override
        public final void onSessionStarted(com.google.android.gms.cast.framework.Session cast, String sessionId) {
            // mediaCallback is registered before refresh so that status updates from any load
            // refresh starts reach it; refresh here acts on whatever request setRequest has stored
            // and not yet consumed.
            sessionManager.getCurrentCastSession().getRemoteMediaClient().registerCallback(mediaCallback);
            refresh();
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onCastStarted();
            }
        }

        @Override
        public final void onSessionStartFailed(com.google.android.gms.cast.framework.Session cast, int error) {
            // Listener exceptions are caught here, so a listener that throws keeps the remaining
            // ones from being told but the error goes no further.
            try {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onCastEnded();
                }
            } catch (Exception ignored) {
            }

        }

        @Override
        public final void onSessionEnding(com.google.android.gms.cast.framework.Session cast) {
            try {
                // The callback is removed while the ending session is still current; any failure
                // in this chain, such as a missing session or client, is ignored.
                sessionManager.getCurrentCastSession().getRemoteMediaClient().unregisterCallback(mediaCallback);
            } catch (Exception ignored) {
            }
        }

        @Override
        public final void onSessionEnded(com.google.android.gms.cast.framework.Session cast, int error) {
            // Clears the state fields without ending a session, since the session is already over;
            // playlistIds is cleared in place rather than replaced.
            mode = decode(982490212157339924L);
            requestMode = decode(982490199272438036L);
            requestId = decode(982490194977470740L);
            requestKind = decode(982552875730188564L);
            itemIndex = 0;
            startPosition = 0;
            itemId = decode(982552871435221268L);
            itemKey = decode(982552867140253972L);
            previousMode = decode(982552862845286676L);
            itemKind = decode(982552858550319380L);
            currentPosition = 0;
            playlistIndex = 0;
            currentIndex = 0;
            playlistIds.clear();
            currentItem = null;
            currentMedia = null;

            try {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onCastEnded();
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public final void onSessionResuming(com.google.android.gms.cast.framework.Session cast, String sessionId) {
            //Not implemented
        }

        @Override
        public final void onSessionResumed(com.google.android.gms.cast.framework.Session cast, boolean wasSuspended) {
            // A resume repeats what a fresh start does: register the callback again, act on the
            // stored request and notify listeners.
            sessionManager.getCurrentCastSession().getRemoteMediaClient().registerCallback(mediaCallback);
            refresh();
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onCastStarted();
            }
        }

        @Override
        public final void onSessionResumeFailed(com.google.android.gms.cast.framework.Session cast, int error) {
            //Not implemented
        }

        @Override
        public final void onSessionSuspended(com.google.android.gms.cast.framework.Session cast, int error) {
            //Not implemented
        }
    }

    /**
     * Checks if cast can be initiated
     *
     * @return true if cast is available
     */
    public final boolean isCastAvailable() {
        // CONNECTING counts as available as well as CONNECTED, so a caller may store a request
        // before the connection completes; refresh in onSessionStarted then acts on it if it has
        // not already been consumed.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS && (CastContext.getSharedInstance(context).getCastState() == CastState.CONNECTED || CastContext.getSharedInstance(context).getCastState() == CastState.CONNECTING);
    }

    /**
     * Callback invoked when the cast media status changes; broadcasts live stream changes and
     * advances to the next item when the current one has finished
     */
    public final RemoteMediaClient.Callback mediaCallback = new RemoteMediaClient.Callback() {
        //OPERATION MODE CALLBACKS
        @Override
        public final void onStatusUpdated() {
            super.onStatusUpdated();

            // Nothing is done unless a current session, its remote client and a media status all
            // exist.
            if (sessionManager.getCurrentCastSession() != null &&
                    sessionManager.getCurrentCastSession().getRemoteMediaClient() != null &&
                    sessionManager.getCurrentCastSession().getRemoteMediaClient().getMediaStatus() != null) {

                MediaStatus mediaStatus = sessionManager.getCurrentCastSession().getRemoteMediaClient().getMediaStatus();

                try {
                    // streaming is static, shared by every Session, and flipped only on a change.
                    // A run of updates that go live, live, then non-live therefore sends two
                    // broadcasts in all. A status without media info throws, and the catch ignores
                    // it.
                    if (mediaStatus.getMediaInfo().getStreamType() == MediaInfo.STREAM_TYPE_LIVE) {
                        if (!streaming) {
                            streaming = true;
                            Intent intent = new Intent(RemoteConfig.streamTypeAction);
                            context.sendBroadcast(intent);
                        }
                    } else {
                        if (streaming) {
                            streaming = false;
                            Intent intent = new Intent(RemoteConfig.streamTypeAction);
                            context.sendBroadcast(intent);
                        }
                    }
                } catch (Exception ignored) {
                }

                //PLAYLIST ITEM FINISHED
                if (Session.this.previousMode.equals(decode(982490190682503444L))) {
                    // Auto-advance runs only when previousMode holds the value refresh assigns
                    // when it starts an item rather than a live stream. It also needs an idle
                    // state whose reason is FINISHED, so an idle state with any other reason does
                    // not advance.
                    if (mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE &&
                            mediaStatus.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
                        try {
                            if (currentItem != null) {
                                // Example: with three entries in currentItem's array and
                                // currentIndex 1, entry 2 is loaded from position 0; at
                                // currentIndex 2 the test 3 < 3 fails and the code moves on to the
                                // next playlist id.
                                if (currentIndex + 1 < currentItem.getJSONArray(decode(982490916531976468L)).length()) {
                                    currentIndex = currentIndex + 1;
                                    currentPosition = 0;
                                    new LoadItemTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else if (playlistIndex + 1 < playlistIds.size()) {
                                    // mode takes the value refresh treats as no live request, and
                                    // requestMode is set to the current itemId, so in refresh
                                    // itemId equals requestMode while itemKey differs from the
                                    // next id in requestId.
                                    mode = decode(982490212157339924L);
                                    requestMode = itemId;
                                    requestId = playlistIds.get(playlistIndex + 1);
                                    itemIndex = 0;
                                    startPosition = 0;
                                    refresh();
                                } else {
                                    // Finishing the last entry of the last playlist id ends the
                                    // cast through reset.
                                    reset();
                                }
                            } else {
                                // A null currentItem, or an array that cannot be read, also ends
                                // the session.
                                reset();
                            }
                        } catch (Exception ignored) {
                            reset();
                        }
                    }
                }
            }
        }
    };

    /**
     * Removes all items from the remote media queue
     */
    public final void clearQueue() {
        // Does nothing without a session manager, and every cast error inside is swallowed, so it
        // returns quietly when there is no session.
        if (sessionManager != null) {
            try {
                // The guard takes its count from the media status while the loop takes it from the
                // client's MediaQueue, whose entries can be null while not yet fetched; each
                // removal is sent with no custom data.
                if (sessionManager.getCurrentCastSession() != null &&
                        sessionManager.getCurrentCastSession().getRemoteMediaClient() != null &&
                        sessionManager.getCurrentCastSession().getRemoteMediaClient().getMediaStatus() != null &&
                        sessionManager.getCurrentCastSession().getRemoteMediaClient().getMediaStatus().getQueueItemCount() > 0) {

                    // This walks from the last index down to 0 and skips null entries,
                    // removing each remaining item by its id.
                    for (int i = sessionManager.getCurrentCastSession().getRemoteMediaClient().getMediaQueue().getItemCount() - 1; i >= 0; i--) {
                        MediaQueueItem item = sessionManager.getCurrentCastSession().getRemoteMediaClient().getMediaQueue().getItemAtIndex(i);
                        if (item != null) {
                            sessionManager.getCurrentCastSession().getRemoteMediaClient().queueRemoveItem(item.getItemId(), null);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Central logic of the cast-player it handles all requestMode and allows for quick switch between media
     * Requirements to invoke: mode, requestMode, requestId (see setRequest)
     */
    public final void refresh() {
        // noMode is true when mode holds the value that the constructor and reset give it, that
        // is, when no live request is pending.
        boolean noMode = mode.equals(decode(982490212157339924L));
        // A live request takes priority. When mode is set and differs from previousMode, all item
        // state is dropped and previousMode takes the new mode, which LoadMediaTask puts into its
        // URL. Asking again for the live mode already in previousMode does not restart it.
        if (!noMode && !previousMode.equals(mode)) {
            //change to live media
            previousMode = mode;
            itemId = decode(982490207862372628L);
            itemKey = decode(982490203567405332L);
            itemKind = requestKind;
            currentPosition = 0;
            playlistIndex = 0;
            currentIndex = 0;
            currentItem = null;
            currentMedia = null;
            playlistIds.clear();
            clearQueue();
            new LoadMediaTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (!requestMode.equals(decode(982490199272438036L)) && !requestId.equals(decode(982490194977470740L))
                && !itemId.equals(requestMode) && !itemKey.equals(requestId)) {
            //change to item
            itemId = requestMode;
            // New item: requestMode differs from the playing itemId and requestId from itemKey.
            // The request becomes the playing state, and previousMode takes the value that
            // onStatusUpdated checks before auto-advancing.
            itemKey = requestId;
            itemKind = requestKind;
            currentIndex = itemIndex;
            currentPosition = startPosition;
            previousMode = decode(982490190682503444L);
            playlistIndex = 0;
            currentItem = null;
            currentMedia = null;
            playlistIds.clear();

            // When itemKind equals this constant, the key itself is the only list entry and the
            // item loads at once. Otherwise the full list of ids is fetched first, and
            // FetchPlaylistTask starts the load once it finds the key. itemKind comes from
            // requestKind, which setRequest copies from the previous itemKind.
            if (itemKind.equals(decode(982490186387536148L))) {
                playlistIds.add(itemKey);
                playlistIndex = 0;
                clearQueue();
                new LoadItemTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Keeping the task in playlistFetch lets its onPostExecute tell whether a newer
                // fetch has replaced it.
                playlistFetch = new FetchPlaylistTask();
                playlistFetch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else if (!requestMode.equals(decode(982490160617732372L)) && !requestId.equals(decode(982490156322765076L))
                && itemId.equals(requestMode) && !itemKey.equals(requestId)) {
            // Same itemId with a new key is a switch within the current list; when requestKind
            // equals this constant, the list is replaced by the requested id alone.
            if (requestKind.equals(decode(982490152027797780L))) {
                playlistIds.clear();
                playlistIds.add(requestId);
            }

            //change to playlist item
            String newItemKey = requestId;
            // The loop keeps the last match, so with playlistIds [a, b, a] and requestId a the
            // index is 2; with no match it stays -1 and the session is reset.
            int newPlaylistIndex = -1;
            for (int i = 0; i < playlistIds.size(); i++) {
                if (playlistIds.get(i).equals(newItemKey)) {
                    newPlaylistIndex = i;
                }
            }

            // playlistIndex is written even when it is -1, and reset then returns it to 0.
            playlistIndex = newPlaylistIndex;
            if (newPlaylistIndex != -1) {
                itemKey = requestId;
                itemKind = requestKind;
                currentPosition = startPosition;
                currentIndex = itemIndex;
                currentItem = null;

                clearQueue();
                new LoadItemTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                reset();
            }
        } else if (!requestMode.equals(decode(982490126257994004L)) && !requestId.equals(decode(982490121963026708L))
                && itemId.equals(requestMode) && itemKey.equals(requestId)) {
            //change to media item
            int newItemIndex = itemIndex;
            // Same item and key means only the entry index can change; when itemIndex equals
            // currentIndex nothing reloads, so a new startPosition on its own has no effect. An
            // index at or past the array length, or a null currentItem that makes getJSONArray
            // throw, resets the session.
            if (newItemIndex != currentIndex) {
                try {
                    if (newItemIndex < currentItem.getJSONArray(decode(982490117668059412L)).length()) {
                        itemKind = requestKind;
                        currentPosition = startPosition;
                        currentIndex = itemIndex;
                        new LoadItemTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        reset();
                    }
                } catch (Exception ignored) {
                    reset();
                }
            }
        }

        // Whichever branch ran, the pending request is cleared here, so a second refresh with no
        // new setRequest does nothing. The tasks started above read the playing fields, not these.
        requestMode = decode(982490199272438036L);
        requestId = decode(982490194977470740L);
        mode = decode(982490212157339924L);
        requestKind = decode(982490074718386452L);
        startPosition = 0;
        itemIndex = 0;
    }

    /**
     * Resets the session
     * Clears currentItem
     */
    public final void reset() {
        // The cast session is ended, with stopCasting true, only when one exists; the session
        // manager then reports the end to CastSessionListener, whose onSessionEnded clears the
        // fields again and notifies listeners.
        if (sessionManager != null) {
            CastSession castSession = sessionManager.getCurrentCastSession();
            if (castSession != null) {
                clearQueue();
                sessionManager.endCurrentSession(true);
            }
        }

        // Fields are cleared even when there is no session, so reset also serves as a plain state
        // clear; playlistIds is cleared in place, so any other holder of that list sees it empty.
        mode = decode(982490212157339924L);
        requestMode = decode(982490199272438036L);
        requestId = decode(982490194977470740L);
        requestKind = decode(982490057538517268L);
        startPosition = 0;
        itemIndex = 0;
        itemId = decode(982490053243549972L);
        itemKey = decode(982490048948582676L);
        previousMode = decode(982490044653615380L);
        itemKind = decode(982490040358648084L);
        currentPosition = 0;
        playlistIndex = 0;
        currentIndex = 0;
        playlistIds.clear();
        currentItem = null;
        currentMedia = null;
    }

    /**
     * Requests a new play
     *
     */
    public final void setRequest(String newMode, String newRequestMode, String newRequestId, int newItemIndex, long newStartPosition) {
        // Only stores the request; nothing is sent until refresh runs. requestKind is not a
        // parameter: it takes the current itemKind, which refresh copies back into itemKind when
        // the request changes the item.
        mode = newMode;
        requestMode = newRequestMode;
        requestId = newRequestId;
        requestKind = itemKind;
        startPosition = newStartPosition;
        itemIndex = newItemIndex;
    }

    /**
     * AsyncTask to load all playlist pages and locate the requested item in them
     */
    public final class FetchPlaylistTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * These initializers run when refresh constructs the task on its own thread, so the fetch
         * works with the ids that were playing then, even if the fields change while it runs.
         */
        private final String fetchItemId = itemId;
        private final String fetchItemKey = itemKey;
        private final ArrayList<String> fetchedIds = new ArrayList<>();
        private int fetchedIndex = -1;

        @Override
        public final Boolean doInBackground(Void... voids) {
            boolean playlistLoaded = false;
            try {
                // Pages are numbered from 1, and their ids are appended to fetchedIds in order.
                // Any error, including a missing key in a page, returns false with the list only
                // partly filled.
                int page = 1;

                while (!playlistLoaded) {
                    JSONObject response = RemoteConfig.fetchAuthorizedJson(RemoteConfig.apiBaseUrl + decode(982600854809852180L) + fetchItemId + RemoteConfig.apiParams + decode(982600790385342740L) + page + decode(982600760320571668L), true);

                    int playerWidth = response.getJSONObject(decode(982600721665866004L)).getJSONObject(decode(982600691601094932L)).getInt(decode(982600661536323860L));
                    int playerHeight = response.getJSONObject(decode(982600635766520084L)).getJSONObject(decode(982600605701749012L)).getInt(decode(982600575636977940L));
                    int videoAspectRatio = response.getJSONObject(decode(982600519802403092L)).getJSONObject(decode(982600489737632020L)).getInt(decode(982600459672860948L));

                    // A page continues the loop while playerHeight times videoAspectRatio is below
                    // playerWidth. For example, 2 × 3 = 6 against 7 reads the next page, while
                    // against 6 that page is the last. Both branches append each listed item's id
                    // through different key paths.
                    if ((playerHeight * videoAspectRatio) < playerWidth) {
                        JSONArray playlistItemsJSON = response.getJSONObject(decode(982600326528874772L)).getJSONArray(decode(982600296464103700L));
                        for (int i = 0; i < playlistItemsJSON.length(); i++) {
                            JSONObject itemJSON = playlistItemsJSON.getJSONObject(i);
                            fetchedIds.add(RemoteConfig.getStringByPath(decode(982600257809398036L), itemJSON));
                        }
                    } else {
                        JSONArray playlistItemsJSON = response.getJSONObject(decode(982600442492991764L)).getJSONArray(decode(982600412428220692L));
                        for (int i = 0; i < playlistItemsJSON.length(); i++) {
                            JSONObject itemJSON = playlistItemsJSON.getJSONObject(i);
                            fetchedIds.add(RemoteConfig.getStringByPath(decode(982600373773515028L), itemJSON));
                        }

                        playlistLoaded = true;
                    }

                    page++;
                }
            } catch (Exception ignored) {
                return false;
            }

            // The last index whose id equals the captured key is kept; -1 means the key is not in
            // the list and the task reports failure.
            int newPlaylistIndex = -1;
            for (int i = 0; i < fetchedIds.size(); i++) {
                if (fetchedIds.get(i).equals(fetchItemKey)) {
                    newPlaylistIndex = i;
                }
            }

            fetchedIndex = newPlaylistIndex;
            return newPlaylistIndex != -1;
        }

        @Override
        public final void onPostExecute(Boolean success) {
            // Results are dropped when a newer fetch has replaced this one or the playing item
            // changed meanwhile, so a slow fetch cannot overwrite a later request.
            if (playlistFetch != this || !itemId.equals(fetchItemId) || !itemKey.equals(fetchItemKey)) {
                return;
            }
            playlistFetch = null;
            playlistIds.clear();
            // The fetched list is copied in even on failure, and reset then clears it.
            playlistIds.addAll(fetchedIds);
            playlistIndex = fetchedIndex;
            try {
                if (success) {
                    clearQueue();
                    new LoadItemTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    reset();
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e(decode(982600932119263508L), e.getMessage());
                }
                reset();
            }
        }
    }

    // CHROMECAST REMOTE MEDIA CLIENT
    /**
     * AsyncTask to load data request.
     */
    public final class LoadItemTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        public final JSONObject doInBackground(Void... voids) {
            JSONObject response;
            try {
                // The URL uses itemId and itemKey as this background thread reads them. A failed
                // fetch gives null, which onPostExecute turns into reset.
                response = RemoteConfig.fetchAuthorizedJson(RemoteConfig.apiBaseUrl + decode(982529820345743636L) + itemId + decode(982529764511168788L) + itemKey + RemoteConfig.apiParams + decode(982529755921234196L), true);
            } catch (Exception ignored) {
                return null;
            }

            try {
                // The entry at currentIndex is checked with checkAdStatus, and when that is not
                // enabled the task returns null so the session resets; if the entry or its path
                // cannot be read, the response is passed on unchanged.
                JSONObject item = RemoteConfig.getJsonArrayByPath(decode(982529566942673172L), response).getJSONObject(currentIndex);
                if (RemoteConfig.checkAdStatus(RemoteConfig.getStringByPath(decode(982529506813131028L), item)).enabled) {
                    return response;
                }
                return null;
            } catch (Exception ignored) {
                return response;
            }
        }

        @Override
        public final void onPostExecute(JSONObject response) {
            String kind;
            String itemName;
            ArrayList<MediaTrack> mediaTracks;
            try {
                // A response whose value at this path equals this constant is handled like no
                // response at all.
                if (response == null || RemoteConfig.getStringByPath(decode(982532745218472212L), response).equals(decode(982532633549322516L))) {
                    reset();
                    return;
                }

                currentItem = response.getJSONObject(decode(982532629254355220L));
                itemName = RemoteConfig.getStringByPath(decode(982532599189584148L), currentItem);

                String startsWith = RemoteConfig.getStringByPath(decode(982532504700303636L), currentItem);
                String currentItemKind = RemoteConfig.getStringByPath(decode(982532410211023124L), currentItem);
                String type = RemoteConfig.getStringByPath(decode(982532294246906132L), currentItem);

                kind = RemoteConfig.resolveAdType(currentItemKind, type);
                //setup StartsWith, itemName and itemText
                JSONArray itemsList = currentItem.getJSONArray(decode(982532204052592916L));

                // currentItemIndex is the entry to play, or null when currentIndex is at or past
                // the end of the list.
                JSONObject currentItemIndex = null;
                if (currentIndex < itemsList.length()) {
                    currentItemIndex = itemsList.getJSONObject(currentIndex);
                }

                // When startsWith equals this constant, the label from formatOrdinal replaces it.
                if (startsWith.equals(decode(982532173987821844L))) {
                    startsWith = RemoteConfig.formatOrdinal(RemoteConfig.getStringByPath(decode(982532169692854548L), currentItem));
                }
                String itemText = startsWith;
                // Only lists with more than one entry get a 1-based number appended: with four
                // entries and currentIndex 2, the text ends in 3.
                if (itemsList.length() > 1) {
                    itemText = startsWith + decode(982532079498541332L) + (currentIndex + 1);
                }

                // define static metadata
                MediaMetadata itemMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                itemMetadata.putString(decode(982532036548868372L), itemName);
                itemMetadata.putString(decode(982531851865274644L), itemText);

                // When kind equals this constant, the first image comes from the item. Otherwise
                // it comes from the entry, unless that entry's value equals the constant. A fixed
                // image is added after it in every case.
                if (kind.equals(decode(982531654296779028L))) {
                    itemMetadata.addImage(new WebImage(Uri.parse(RemoteConfig.getStringByPath(decode(982531628526975252L), currentItem))));
                } else if (currentItemIndex != null) {
                    String imageURI = RemoteConfig.getStringByPath(decode(982531534037694740L), currentItemIndex);
                    if (!imageURI.equals(decode(982531465318218004L))) {
                        itemMetadata.addImage(new WebImage(Uri.parse(imageURI)));
                    }
                }

                itemMetadata.addImage(new WebImage(Uri.parse(decode(982531461023250708L))));

                String contentURL = RemoteConfig.getStringByPath(decode(982531186145343764L), currentItemIndex);
                String contentType = decode(982531074476194068L);
                boolean disableAds = RemoteConfig.getStringByPath(decode(982530984281880852L), currentItemIndex).equals(decode(982530902677502228L));

                // If the primary URL equals this constant, an alternate path supplies the URL, a
                // different content type is used and ads are not disabled.
                if (contentURL.equals(decode(982530894087567636L))) {
                    contentURL = RemoteConfig.getStringByPath(decode(982530889792600340L), currentItemIndex);
                    contentType = decode(982530855432861972L);
                    disableAds = false;
                }

                MediaInfo mediaInfo;
                // A non-empty caption array gives one subtitle track per element, with ids from 1
                // upward, so two captions give ids 1 and 2. Otherwise a single caption value not
                // equal to the constant gives one track with id 1, and failing that there are no
                // tracks. Each branch sets one custom-data key, joined from two decoded parts: 1
                // when ads are disabled, else 0.
                if (!(RemoteConfig.getJsonArrayByPath(decode(982530808188221716L), currentItemIndex) == null ||
                        RemoteConfig.getJsonArrayByPath(decode(982530726583843092L), currentItemIndex).length() <= 0)) {
                    mediaTracks = new ArrayList<>();
                    JSONArray captionsJSONArray = RemoteConfig.getJsonArrayByPath(decode(982530644979464468L), currentItemIndex);
                    for (int i = 0; i < captionsJSONArray.length(); i++) {
                        JSONObject jsonObject = captionsJSONArray.getJSONObject(i);
                        mediaTracks.add(new MediaTrack.Builder(i + 1, MediaTrack.TYPE_TEXT)
                                .setName(RemoteConfig.getStringByPath(decode(982530563375085844L), jsonObject))
                                .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                                .setContentId(RemoteConfig.getStringByPath(decode(982530524720380180L), jsonObject))
                                .setLanguage(RemoteConfig.getStringByPath(decode(982530503245543700L), jsonObject))
                                .build());
                    }

                    // The content URL serves as both content id and content URL, and
                    // STREAM_TYPE_NONE keeps onStatusUpdated from treating this media as live.
                    mediaInfo = new MediaInfo.Builder(contentURL)
                            .setContentUrl(contentURL)
                            .setStreamType(MediaInfo.STREAM_TYPE_NONE)
                            .setContentType(contentType)
                            .setMetadata(itemMetadata)
                            .setMediaTracks(mediaTracks)
                            .setCustomData(new JSONObject().put(decode(982530481770707220L) + decode(982530443116001556L), disableAds ? 1 : 0))
                            .build();
                } else if (!RemoteConfig.getStringByPath(decode(982530344331753748L), currentItemIndex).equals(decode(982530284202211604L))) {
                    mediaTracks = new ArrayList<>();
                    mediaTracks.add(new MediaTrack.Builder(1, MediaTrack.TYPE_TEXT)
                            .setName(decode(982530279907244308L))
                            .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                            .setContentId(RemoteConfig.getStringByPath(decode(982530236957571348L), currentItemIndex))
                            .setLanguage(decode(982530176828029204L))
                            .build());

                    mediaInfo = new MediaInfo.Builder(contentURL)
                            .setContentUrl(contentURL)
                            .setStreamType(MediaInfo.STREAM_TYPE_NONE)
                            .setContentType(contentType)
                            .setMetadata(itemMetadata)
                            .setMediaTracks(mediaTracks)
                            .setCustomData(new JSONObject().put(decode(982530151058225428L) + decode(982530112403519764L), disableAds ? 1 : 0))
                            .build();
                } else {
                    mediaInfo = new MediaInfo.Builder(contentURL)
                            .setContentUrl(contentURL)
                            .setStreamType(MediaInfo.STREAM_TYPE_NONE)
                            .setContentType(contentType)
                            .setMetadata(itemMetadata)
                            .setCustomData(new JSONObject().put(decode(982530013619271956L) + decode(982529974964566292L), disableAds ? 1 : 0))
                            .build();
                }

                // Playback starts at currentPosition, which is 0 after an auto-advance and the
                // request's startPosition otherwise; with no current session this call throws and
                // the catch resets.
                sessionManager.getCurrentCastSession().getRemoteMediaClient().load(new
                        MediaLoadRequestData.Builder()
                        .setMediaInfo(mediaInfo)
                        .setCurrentTime(currentPosition)
                        .setAutoplay(true)
                        .build());
            } catch (Exception e) {
                // Any failure while building or sending the media is logged when it carries a
                // message, and then ends the session.
                if (e.getMessage() != null) {
                    Log.e(decode(982529876180318484L), e.getMessage());
                }
                reset();
            }
        }
    }

    /**
     * An AsyncTask to load a live media and cast it.
     */
    public final class LoadMediaTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        public final JSONObject doInBackground(Void... voids) {
            StringBuilder url = new StringBuilder();
            // The id in the URL is previousMode, which refresh set from mode just before starting
            // this task.
            url.append(RemoteConfig.apiBaseUrl).append(decode(982440828623370516L));
            return RemoteConfig.fetchAuthorizedJson(url.append(previousMode).append(RemoteConfig.apiParams).append(decode(982440772788795668L)).toString(), true);
        }

        @Override
        public final void onPostExecute(JSONObject response) {

            try {
                // Only a response whose value under this key is a JSON array is used, and only its
                // first element. A null response or a missing or non-array value resets, and an
                // empty array makes getJSONObject(0) throw into the catch.
                if (response != null && response.has(decode(982442310387087636L)) && response.get(decode(982442280322316564L)) instanceof JSONArray) {
                    currentMedia = response.getJSONArray(decode(982442250257545492L)).getJSONObject(0);

                    MediaMetadata itemMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
                    itemMetadata.putString(decode(982442220192774420L), RemoteConfig.getStringByPath(decode(982442035509180692L), currentMedia));
                    // The second metadata string is a fixed decoded value rather than a field from
                    // the response.
                    itemMetadata.putString(decode(982441979674605844L), decode(982441782106110228L));
                    itemMetadata.addImage(new WebImage(Uri.parse(RemoteConfig.getStringByPath(decode(982441739156437268L), currentMedia))));
                    itemMetadata.addImage(new WebImage(Uri.parse(decode(982441661847025940L))));

                    boolean disableAds = RemoteConfig.getStringByPath(decode(982441386969118996L), currentMedia).equals(decode(982441318249642260L));
                    // STREAM_TYPE_LIVE is what makes onStatusUpdated set streaming and broadcast,
                    // and no start time is set here, unlike in LoadItemTask.
                    MediaInfo mediaInfo = new MediaInfo.Builder(RemoteConfig.getStringByPath(decode(982441309659707668L), currentMedia))
                            .setContentUrl(RemoteConfig.getStringByPath(decode(982441210875459860L), currentMedia))
                            .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                            .setContentType(decode(982441112091212052L))
                            .setMetadata(itemMetadata)
                            .setCustomData(new JSONObject().put(decode(982441021896898836L) + decode(982440983242193172L), disableAds ? 1 : 0))
                            .build();

                    sessionManager.getCurrentCastSession().getRemoteMediaClient().load(new
                            MediaLoadRequestData.Builder()
                            .setMediaInfo(mediaInfo)
                            .setAutoplay(true)
                            .build());
                } else {
                    reset();
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e(decode(982440884457945364L), e.getMessage());
                }
                reset();
            }
        }
    }

    /**
     * onCastStarted follows a session start or resume, after refresh has run; onCastEnded follows
     * a failed start, or a session end once the fields have been cleared.
     */
    public interface PlayerListener {
        void onCastEnded();

        void onCastStarted();
    }

}
