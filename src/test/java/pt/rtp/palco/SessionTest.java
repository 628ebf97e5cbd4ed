/*
 * Exercises Session's cast flow under Robolectric, with CastHost standing in for the framework's
 * session manager, cast session and remote media client. A typical test attaches a manager, starts
 * a cast, sets a request with setRequest and applies it with refresh. It then passes canned JSON
 * straight to a load task's onPostExecute instead of fetching it, and inspects the
 * MediaLoadRequestData the fake client recorded. Status strings sent through the client's report
 * reach Session's media callback, which moves to the next entry or playlist item, or ends the
 * cast. The Session under test is App.session, and setUp registers a counting Listener on it so
 * each test can check the starts and ends it announced.
 */
package pt.rtp.palco;

import static org.junit.Assert.*;

import android.content.Context;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaTrack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import strings.StringDecoder;

/**
 * Cast session. Play services and a receiver are a host these machines lack:
 * CastHost plays the framework's part (session manager, cast session, remote media client).
 * JSON keys are the decoder stand-in's tokens for the ids the reading code uses.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Mode the tests use for requests without a live channel; reset is expected to put
     * session.mode back to this value.
     */
    private static final String NO_MODE = k(982490212157339924L);

    private Context app;
    private Session session;
    private Listener listener;

    /**
     * Turns a numeric token into the key or value string the production code reads, so the JSON
     * fixtures use the same keys as the parsers.
     */
    static String k(long id) {
        return StringDecoder.decode(id);
    }

    /**
     * Counts onCastStarted and onCastEnded calls so a test can assert exactly how many starts and
     * ends the session announced; both counts start at zero.
     */
    static final class Listener implements Session.PlayerListener {
        int started, ended;

        @Override
        public void onCastEnded() {
            ended++;
        }

        @Override
        public void onCastStarted() {
            started++;
        }
    }

    /**
     * Runs before every test and adds a new Listener, so counts from one test never leak into the
     * next.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        session = App.session;
        listener = new Listener();
        session.listeners.add(listener);
    }

    // ---- content the loads would have fetched ----

    private static JSONObject liveChannel() throws Exception {
        // Builds the reply LoadMediaTask would receive for a live channel: one media object with a
        // name, an image, a type token and the stream address under two keys.
        JSONObject media = new JSONObject()
                .put(k(982442035509180692L), "RTP 1")
                .put(k(982441739156437268L), "http://img.test/rtp1.jpg")
                .put(k(982441386969118996L), k(982441318249642260L))
                .put(k(982441309659707668L), "http://stream.test/rtp1.m3u8")
                .put(k(982441210875459860L), "http://stream.test/rtp1.m3u8");
        JSONArray list = new JSONArray().put(media);
        // The same one-element list is stored under three keys, so whichever key the reading code
        // looks up finds the channel.
        return new JSONObject().put(k(982442310387087636L), list).put(k(982442280322316564L), list)
                .put(k(982442250257545492L), list);
    }

    private static JSONObject entry(String name) throws Exception {
        return new JSONObject()
                .put(k(982531534037694740L), "http://img.test/" + name + ".jpg")
                .put(k(982531186145343764L), "http://media.test/" + name + ".mp4")
                .put(k(982530984281880852L), "0");
    }

    /** An item (programme episode) with entries; the entry list under the keys its readers use. */
    private static JSONObject item(JSONObject... entries) throws Exception {
        // Entries go into one list that is attached under two item keys here and under one
        // top-level key below.
        JSONArray list = new JSONArray(Arrays.asList(entries));
        JSONObject item = new JSONObject()
                .put(k(982532599189584148L), "Grande Entrevista")
                .put(k(982532504700303636L), "Parte")
                .put(k(982532410211023124L), "a")
                .put(k(982532294246906132L), "b")
                .put(k(982532204052592916L), list)
                .put(k(982490916531976468L), list);
        // The top level carries an "ok" status, the item and the entry list; the variants test
        // replaces the status to make the load be refused.
        return new JSONObject().put(k(982532745218472212L), "ok").put(k(982532629254355220L), item)
                .put(k(982529566942673172L), list);
    }

    /**
     * A caption record holding a display name, a .vtt address built from the language code, and
     * the code itself; these become the track's name, content id and language.
     */
    private static JSONObject caption(String name, String lang) throws Exception {
        return new JSONObject().put(k(982530563375085844L), name)
                .put(k(982530524720380180L), "http://media.test/" + lang + ".vtt")
                .put(k(982530503245543700L), lang);
    }

    /**
     * Builds the media status JSON the fake client reports, with the idleReason field only when
     * reason is non-null; for example, status("IDLE", "FINISHED") gives
     * {"mediaSessionId":1,"playerState":"IDLE","idleReason":"FINISHED"}.
     */
    private static String status(String state, String reason) {
        return "{\"mediaSessionId\":1,\"playerState\":\"" + state + "\""
                + (reason == null ? "" : ",\"idleReason\":\"" + reason + "\"") + "}";
    }

    // ---- tests ----

    @Test
    public void liveChannelIsCastAsLiveStreamWithItsMetadata() throws Exception {
        CastHost.Manager manager = CastHost.attach(app);
        // Recorded before the start, so the check below can show that starting a cast alone leaves
        // previousMode unchanged.
        String idle = session.previousMode;
        CastHost.Cast cast = manager.start(app);
        // A session without a pending request loads nothing; listeners hear the start.
        assertEquals(1, listener.started);
        // The status reports in later tests reach Session only through this registered callback.
        assertTrue(cast.client.callbacks.contains(session.mediaCallback));
        assertEquals(idle, session.previousMode);

        // As the live TV screen asks: the channel id as mode.
        session.setRequest("rtp1", k(982429610168793364L), k(982429605873826068L), 0, 0L);
        // Applying a request with a live mode copies the channel id into previousMode.
        session.refresh();
        assertEquals("rtp1", session.previousMode);

        // The channel JSON goes straight into the task's post-load step, which builds and sends
        // the load to the fake client.
        session.new LoadMediaTask().onPostExecute(liveChannel());

        assertEquals(1, cast.client.loads.size());
        MediaLoadRequestData load = cast.client.loads.get(0);
        MediaInfo info = load.getMediaInfo();
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, info.getStreamType());
        assertEquals("http://stream.test/rtp1.m3u8", info.getContentId());
        assertEquals("http://stream.test/rtp1.m3u8", info.getContentUrl());
        assertEquals(k(982441112091212052L), info.getContentType());
        assertEquals("RTP 1", info.getMetadata().getString(k(982442220192774420L)));
        assertEquals("http://img.test/rtp1.jpg", info.getMetadata().getImages().get(0).getUrl().toString());
        // Only the first image URL is pinned; the count shows the metadata carries a second image
        // as well.
        assertEquals(2, info.getMetadata().getImages().size());
        // The custom-data key is two tokens joined; a live channel sets it to 1.
        assertEquals(1, info.getCustomData().getInt(k(982441021896898836L) + k(982440983242193172L)));
        assertTrue(load.getAutoplay());
    }

    @Test
    public void vodItemLoadsItsEntryWithCaptionsAtTheRequestedPosition() throws Exception {
        CastHost.Cast cast = CastHost.attach(app).start(app);
        // As the radio episode screen asks: no live mode, programme and episode, start position.
        session.setRequest(NO_MODE, "prog", "ep", 1, 30L);
        session.refresh();
        assertEquals("prog", session.itemId);
        assertEquals("ep", session.itemKey);

        JSONObject second = entry("e1");
        JSONArray captions = new JSONArray().put(caption("Português", "pt")).put(caption("English", "en"));
        // The caption list is put under three keys so whichever key the entry reader uses finds
        // it.
        second.put(k(982530808188221716L), captions).put(k(982530726583843092L), captions)
                .put(k(982530644979464468L), captions);
        // With index 1, item(e0, second) loads second, so every address checked below is e1's.
        session.new LoadItemTask().onPostExecute(item(entry("e0"), second));

        MediaLoadRequestData load = cast.client.loads.get(0);
        MediaInfo info = load.getMediaInfo();
        // The requested position of 30 becomes the load's start time.
        assertEquals(30L, load.getCurrentTime());
        assertEquals(MediaInfo.STREAM_TYPE_NONE, info.getStreamType());
        assertEquals("http://media.test/e1.mp4", info.getContentUrl());
        assertEquals("Grande Entrevista", info.getMetadata().getString(k(982532036548868372L)));
        // The subtitle joins the item's part label, a separator token and the one-based entry
        // number, so index 1 gives "2".
        assertEquals("Parte" + k(982532079498541332L) + "2", info.getMetadata().getString(k(982531851865274644L)));
        assertEquals("http://img.test/e1.jpg", info.getMetadata().getImages().get(0).getUrl().toString());
        assertEquals(2, info.getMediaTracks().size());
        MediaTrack track = info.getMediaTracks().get(1);
        // Track ids follow caption order from 1, so English, the second caption, gets id 2.
        assertEquals(2, track.getId());
        assertEquals(MediaTrack.TYPE_TEXT, track.getType());
        assertEquals("English", track.getName());
        assertEquals("en", track.getLanguage());
        assertEquals("http://media.test/en.vtt", track.getContentId());
    }

    @Test
    public void loadItemVariants_singleCaption_alternativeUrl_andUnavailableStatus() throws Exception {
        CastHost.Manager manager = CastHost.attach(app);
        CastHost.Cast cast = manager.start(app);
        session.setRequest(NO_MODE, "prog", "ep", 0, 0L);
        session.refresh();

        // One caption field: one track, id 1. Primary address is the marker: the alternative
        // address and content type are used, and ads are not disabled.
        JSONObject only = entry("e0")
                .put(k(982531186145343764L), k(982530894087567636L))
                .put(k(982530889792600340L), "http://media.test/alt.m3u8")
                .put(k(982530984281880852L), k(982530902677502228L))
                .put(k(982530344331753748L), "http://media.test/pt.vtt")
                .put(k(982530236957571348L), "http://media.test/pt.vtt");
        // The request's index 0 selects the only entry.
        session.new LoadItemTask().onPostExecute(item(only));
        MediaInfo info = cast.client.loads.get(0).getMediaInfo();
        assertEquals("http://media.test/alt.m3u8", info.getContentUrl());
        assertEquals(k(982530855432861972L), info.getContentType());
        assertEquals(0, info.getCustomData().getInt(k(982530151058225428L) + k(982530112403519764L)));
        assertEquals(1, info.getMediaTracks().size());
        // With a single caption field there is one track, and it takes id 1.
        assertEquals(1, info.getMediaTracks().get(0).getId());
        assertEquals("http://media.test/pt.vtt", info.getMediaTracks().get(0).getContentId());

        // A reply whose status is the marker, or no reply, resets: nothing more loads and the
        // cast session ends.
        JSONObject refused = item(entry("e0")).put(k(982532745218472212L), k(982532633549322516L));
        // Only the status differs from an accepted reply, so the refusal is caused by the status
        // alone.
        session.new LoadItemTask().onPostExecute(refused);
        // The count stays at one: the refused reply sends no load.
        assertEquals(1, cast.client.loads.size());
        // manager.ended counts end calls on the fake manager; the listener's count shows the end
        // was also announced.
        assertEquals(1, manager.ended);
        assertEquals(1, listener.ended);
    }

    @Test
    public void finishedEntryAdvances_thenNextPlaylistItem_thenTheCastEnds() throws Exception {
        CastHost.Manager manager = CastHost.attach(app);
        CastHost.Cast cast = manager.start(app);
        session.setRequest(NO_MODE, "prog", "ep1", 0, 0L);
        session.refresh();
        // The programme's playlist, as FetchPlaylistTask collects it (its pages need the content
        // server, which is not reachable here).
        session.playlistIds.addAll(Arrays.asList("ep1", "ep2"));
        session.new LoadItemTask().onPostExecute(item(entry("e0"), entry("e1")));

        // Playing, or idle for another reason, moves nothing.
        cast.client.report(status("PLAYING", null));
        cast.client.report(status("IDLE", "INTERRUPTED"));
        // Neither PLAYING nor an INTERRUPTED idle moves the entry index.
        assertEquals(0, session.currentIndex);

        // The first entry ends: the second entry of the same item, from 0.
        cast.client.report(status("IDLE", "FINISHED"));
        // A FINISHED idle moves to the next entry and resets the position to 0.
        assertEquals(1, session.currentIndex);
        assertEquals(0L, session.currentPosition);

        // The last entry ends: the next playlist item.
        cast.client.report(status("IDLE", "FINISHED"));
        // After the item's last entry finishes, the next playlist id becomes itemKey,
        // playlistIndex becomes 1 and currentIndex restarts at 0.
        assertEquals("ep2", session.itemKey);
        assertEquals(1, session.playlistIndex);
        assertEquals(0, session.currentIndex);

        // Its last entry ends and the playlist has no more: the cast ends.
        session.new LoadItemTask().onPostExecute(item(entry("e0")));
        cast.client.report(status("IDLE", "FINISHED"));
        assertEquals(1, manager.ended);
        assertEquals(1, listener.ended);
    }

    @Test
    public void resetClearsTheQueueAndEndsTheSession_sessionEventsReachListeners() throws Exception {
        CastHost.Manager manager = CastHost.attach(app);
        CastHost.Cast cast = manager.start(app);
        // The fake client now holds queue items 3 and 4.
        cast.client.queue(3, 4);
        // The reported status lists both queue items, so the session knows which ones to remove.
        cast.client.report("{\"mediaSessionId\":1,\"playerState\":\"PLAYING\",\"items\":["
                + "{\"itemId\":3,\"media\":{\"contentId\":\"a\",\"streamType\":\"BUFFERED\",\"contentType\":\"t\"}},"
                + "{\"itemId\":4,\"media\":{\"contentId\":\"b\",\"streamType\":\"BUFFERED\",\"contentType\":\"t\"}}]}");
        session.setRequest(NO_MODE, "prog", "ep", 0, 0L);
        session.refresh();

        session.reset();

        // The items are removed last first, 4 then 3.
        assertEquals(Arrays.asList(4, 3), cast.client.removed);
        assertEquals(1, manager.ended);
        // Reset unregisters the media callback, so later status reports no longer reach the
        // session.
        assertFalse(cast.client.callbacks.contains(session.mediaCallback));
        assertEquals(1, listener.ended);
        assertEquals(NO_MODE, session.mode);
        // Reset also empties the playlist along with the mode.
        assertTrue(session.playlistIds.isEmpty());

        // A resumed session registers again and tells the listeners; a failed start ends.
        CastHost.Cast resumed = new CastHost.Cast(app);
        manager.current = resumed;
        // The session's manager listener is the first one registered on the fake manager; a resume
        // registers the callback again and brings started to 2.
        manager.listeners.get(0).onSessionResumed(resumed, false);
        assertTrue(resumed.client.callbacks.contains(session.mediaCallback));
        assertEquals(2, listener.started);
        // A failed start with error 15 is also announced as an end.
        manager.listeners.get(0).onSessionStartFailed(resumed, 15);
        assertEquals(2, listener.ended);
    }

    @Test
    public void liveLoadWithUnreachableContentEndsTheCast() throws Exception {
        CastHost.Manager manager = CastHost.attach(app);
        CastHost.Cast cast = manager.start(app);
        session.setRequest("rtp1", k(982429610168793364L), k(982429605873826068L), 0, 0L);
        session.refresh();
        // The live load runs off the main thread and cannot reach the content server. The loop
        // polls up to 100 times at 50 ms, about 5 s in all, draining the main looper each time so
        // posted work runs, and stops as soon as the manager has ended.
        for (int i = 0; i < 100 && manager.ended == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The failed fetch sent no load, yet the cast still ended.
        assertTrue(cast.client.loads.isEmpty());
        assertEquals(1, manager.ended);
        assertEquals(1, listener.ended);
    }

    @Test
    public void withoutPlayServicesTheSessionHasNoManagerAndNothingIsCast() {
        // No CastHost.attach here, so the session has no manager and refresh and reset do no cast
        // work; reset still restores NO_MODE and announces no end.
        assertNull(session.sessionManager);
        assertFalse(session.isCastAvailable());
        session.setRequest("rtp1", k(982429610168793364L), k(982429605873826068L), 0, 0L);
        session.refresh();
        session.reset();
        assertEquals(NO_MODE, session.mode);
        assertEquals(0, listener.ended);
    }
}
