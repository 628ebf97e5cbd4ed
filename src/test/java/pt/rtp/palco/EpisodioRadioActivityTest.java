/*
 * Tests the radio episode screen together with the Android Auto browser service it plays through.
 * Episode data is never fetched. Instead, the tests build programme, episode and list JSON,
 * putting each value under every key the screen reads it with. They pass this to
 * LoadEpisodeDataTask's post-load step and then idle the host so the service can connect and start
 * playback. Tests that drive playback then install a FakePlayer into the service. The player's
 * recorded calls and its position, duration and ad flags are what those tests check. Saved
 * progress, favourites and settings go through PrefsStore, so some tests write state before
 * opening the screen and read it back afterwards.
 */
package pt.rtp.palco;

import static org.junit.Assert.*;
import static pt.rtp.palco.RadioHost.array;
import static pt.rtp.palco.RadioHost.t;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import ads.PrefsStore;
import ads.TrackingState;
import pt.rtp.palco.androidauto.AndroidAutoBrowserService;

@RunWith(RobolectricTestRunner.class)
public class EpisodioRadioActivityTest {

    /**
     * The same programme id is used for the intent, the built JSON and every PrefsStore lookup, so
     * these must match for saved state to be found.
     */
    private static final String PROGRAM = "prog-7";
    /**
     * The list order puts ep-2 in the middle. The selected-row checks expect it at index 1, with
     * ep-3 above it at index 0.
     */
    private static final String[] EPISODES = {"ep-3", "ep-2", "ep-1"};

    private AndroidAutoBrowserService service;
    private ActivityController<EpisodioRadioActivity> screen;

    @Before
    public void setUp() {
        // Each test binds a fresh service before opening a screen, so its playbackController
        // starts with no player.
        service = RadioHost.bindService();
    }

    /**
     * Opens the screen for PROGRAM and the given episode and runs it through setup. The screen is
     * kept in a field so tests can later pause, stop and destroy it.
     */
    private EpisodioRadioActivity open(String episodeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpisodioRadioActivity.class);
        intent.putExtra(t(982406413050427668L), PROGRAM);
        intent.putExtra(t(982406365805787412L), episodeId);
        screen = Robolectric.buildActivity(EpisodioRadioActivity.class, intent).setup();
        RadioHost.idle(0);
        return screen.get();
    }

    /** Puts one value under every path id the screen reads that field with. */
    private static void put(JSONObject o, Object value, long... ids) throws Exception {
        for (long id : ids) {
            o.put(t(id), value);
        }
    }

    /** "hh:mm:ss" with the stand-in's separator, as RemoteConfig.parseDurationSeconds splits it. */
    private static String hms(int h, int m, int s) {
        // The separator is read once and placed between all three parts. For example, hms(0, 30,
        // 0) gives 0, 30 and 0 joined by it, which item() uses as a 30-minute stream length.
        String sep = t(982501108489369876L);
        return h + sep + m + sep + s;
    }

    static JSONObject program(String rating) throws Exception {
        JSONObject p = new JSONObject();
        put(p, "ok", 982562359017978132L);
        put(p, rating, 982562011125627156L);
        put(p, PROGRAM, 982403638501554452L, 982533625686767892L);
        put(p, "Antena 1", 982439248075405588L);
        return p;
    }

    static JSONObject item(String episodeId, String title) throws Exception {
        JSONObject stream = new JSONObject();
        // One stream object holds the media URL and the rights URL, each under three keys. Each
        // URL ends with the episode id, so streams for different episodes differ.
        put(stream, "http://media.test/" + episodeId + ".mp3", 982557776287873300L, 982402358601300244L, 982597174022879508L);
        put(stream, "http://rights.test/" + episodeId, 982557625964017940L, 982402208277444884L, 982597023699024148L);
        put(stream, hms(0, 30, 0), 982501237338388756L);
        // The stream array is then placed under eight keys, one for each place the screen looks
        // for streams.
        JSONArray streams = array(stream);
        JSONObject i = new JSONObject();
        put(i, "ok", 982562247348828436L, 982600197679855892L);
        put(i, streams, 982562131384711444L, 982562071255169300L, 982557836417415444L, 982402418730842388L,
                982433784877005076L, 982404205437237524L, 982597234152421652L, 982438990377367828L);
        // programme id and episode id, each under the ids of the reads (load, resume, progress, favourite, rows, continue)
        put(i, PROGRAM, 982557578719377684L, 982402161032804628L, 982596976454383892L, 982429305226115348L,
                982526264112822548L, 982526040774523156L, 982525817436223764L, 982533144650430740L);
        put(i, episodeId, 982557467050227988L, 982402049363654932L, 982596864785234196L, 982429193556965652L,
                982526152443672852L, 982525929105373460L, 982525705767074068L, 982403346443778324L, 982533256319580436L);
        // The programme title "Manhãs da 1" is what the programme label shows and what the titles
        // are restored to after an ad.
        put(i, "Manhãs da 1", 982560275958839572L, 982600081715738900L);
        put(i, title, 982560147109820692L, 982599952866720020L, 982397101561329940L, 982439497183508756L);
        // This URL becomes the EXTRA_TEXT of the share intent.
        put(i, "https://example.test/" + episodeId, 982396977007278356L);
        put(i, "Sobre " + title, 982439372629457172L);
        return i;
    }

    static JSONObject list(String... episodeIds) throws Exception {
        JSONArray rows = new JSONArray();
        for (String id : episodeIds) {
            JSONObject row = new JSONObject();
            // Each row's episode id goes under three keys, and its title is "Episódio " plus the
            // id, so row text can be checked against the id.
            put(row, id, 982403234774628628L, 982533518312585492L, 982403531127372052L);
            put(row, "Episódio " + id, 982403187529988372L);
            rows.put(row);
        }
        JSONObject l = new JSONObject();
        put(l, rows, 982560937383803156L, 982596169000532244L, 982596100281055508L);
        return l;
    }

    /** What LoadEpisodeDataTask would have fetched: programme, episode, episode list, no related lists. */
    private static ArrayList<Object> data(String episodeId, String rating) throws Exception {
        ArrayList<Object> results = new ArrayList<>();
        // The programme's rating argument decides whether the parental lock applies. Most tests
        // pass "ok", and the lock test passes "M16".
        results.add(program(rating));
        results.add(item(episodeId, "Episódio " + episodeId));
        results.add(list(EPISODES));
        results.add(null);
        results.add(null);
        return results;
    }

    /**
     * Opens the screen and feeds it one full load. The second idle lets the service connect and
     * start playback before any assertion runs.
     */
    private EpisodioRadioActivity loaded(String episodeId) throws Exception {
        EpisodioRadioActivity a = open(episodeId);
        a.new LoadEpisodeDataTask().onPostExecute(data(episodeId, "ok"));
        RadioHost.idle(0);
        return a;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int backgroundRes(View view) {
        // Robolectric records which drawable resource a background came from, so the tests can
        // tell the selected-row selector from the plain one.
        return Shadows.shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static int drawableRes(View view) {
        return Shadows.shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void episodeWithoutReachableContentShowsItsError() {
        // No data is fed to this screen. The start-up alone shows the unexpected-error toast,
        // keeps the content INVISIBLE and never creates a player.
        EpisodioRadioActivity a = open("ep-2");

        assertEquals(a.getString(R.string.erro_nao_esperado), text(a.getWindow().getDecorView(), R.id.toast_message));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.main_content).getVisibility());
        assertNull(service.playbackController.player);
    }

    @Test
    public void episodeLoadShowsItsListAndPlaysFromTheSavedPosition() throws Exception {
        // A saved position of 120000 ms for ep-2 should make playback resume at that point rather
        // than at zero.
        TrackingState saved = new TrackingState();
        saved.hitHost = PROGRAM;
        saved.scriptName = "ep-2";
        saved.lastTimestamp = 120000L;
        PrefsStore.addProgram(RuntimeEnvironment.getApplication(), saved);

        EpisodioRadioActivity a = loaded("ep-2");

        assertEquals("Manhãs da 1", text(a.getWindow().getDecorView(), R.id.lbl_program_title));
        assertEquals("Episódio ep-2", text(a.getWindow().getDecorView(), R.id.lbl_episode_title));
        assertEquals(3, a.episodeRows.getChildCount());
        assertEquals("Episódio ep-3", text(a.episodeRows.getChildAt(0), R.id.episode_title));
        // ep-2 sits at index 1 in EPISODES, so only that row gets the selected selector.
        assertEquals(R.drawable.programacao_radio_row_selected_layout_selector, backgroundRes(a.episodeRows.getChildAt(1)));
        assertEquals(R.drawable.programacao_radio_row_layout_selector, backgroundRes(a.episodeRows.getChildAt(0)));
        // the service plays the episode from where it was left
        assertNotNull(service.playbackController.player);
        assertFalse(service.playbackController.isLive);
        assertEquals(120000L, service.playbackController.player.getCurrentPosition());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, a.getPlaybackState());
        // Exactly one notification is expected once playback starts.
        assertEquals(1, Shadows.shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void aSecondLoadReplacesTheRowsInsteadOfAddingToThem() throws Exception {
        EpisodioRadioActivity a = loaded("ep-2");
        // Feeding the same data a second time must leave 3 rows, not 6, so the step clears the
        // container before adding rows.
        a.new LoadEpisodeDataTask().onPostExecute(data("ep-2", "ok"));
        RadioHost.idle(0);
        assertEquals(3, a.episodeRows.getChildCount());
    }

    private EpisodioRadioActivity playing(String episodeId, RadioHost.FakePlayer fake) throws Exception {
        EpisodioRadioActivity a = loaded(episodeId);
        // The fake is installed after the load, so it replaces the player the load created.
        // Playback calls from then on are recorded by the fake.
        fake.install(service);
        return a;
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same. The y coordinate is the view's vertical middle,
        // so only x decides where on the slider the touch lands.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void skipButtonsMoveFifteenSecondsEachWay() throws Exception {
        RadioHost.FakePlayer fake = new RadioHost.FakePlayer();
        // Starting at 600000, the forward skip asks for 615000. The back skip then lands on
        // 600000, fifteen seconds before where the forward skip left it.
        fake.position = 600000;
        EpisodioRadioActivity a = playing("ep-2", fake);

        a.findViewById(R.id.btn_next15).performClick();
        RadioHost.idle(0);
        assertTrue(fake.calls.contains("seekTo 615000"));

        a.findViewById(R.id.btn_prev15).performClick();
        RadioHost.idle(0);
        assertTrue(fake.calls.contains("seekTo 0 600000"));
    }

    @Test
    public void statusPollShowsPositionAndTotalAndTheSliderSeeks() throws Exception {
        RadioHost.FakePlayer fake = new RadioHost.FakePlayer();
        fake.duration = 1800000;
        fake.position = 600000;
        EpisodioRadioActivity a = playing("ep-2", fake);
        View root = a.getWindow().getDecorView();

        // Idling 1000 ms lets one status poll run. With 600000 played of 1800000, the slider reads
        // 66, the start label shows the formatted position, and the end label shows a prefix plus
        // the formatted total.
        RadioHost.idle(1000);
        assertEquals(66, a.progressSlider.getValue());
        assertEquals(ads.RemoteConfig.formatDuration(600000), text(root, R.id.lbl_time_start));
        assertEquals(t(982527857545689364L) + ads.RemoteConfig.formatDuration(1800000), text(root, R.id.lbl_time_end));

        // drag to a quarter of the bar and let go: the player seeks to a quarter of the episode
        touch(a.progressSlider, MotionEvent.ACTION_DOWN, a.progressSlider.getWidth() * 0.25f);
        touch(a.progressSlider, MotionEvent.ACTION_UP, a.progressSlider.getWidth() * 0.25f);
        RadioHost.idle(0);
        assertEquals(75, a.progressSlider.getValue());
        assertTrue(fake.calls.contains("seekTo 450000"));
    }

    @Test
    public void anAdBreakReplacesTheTitlesAndBlocksSkippingUntilItEnds() throws Exception {
        RadioHost.FakePlayer fake = new RadioHost.FakePlayer();
        fake.duration = 30000;
        fake.position = 10000;
        fake.playingAd = true;
        EpisodioRadioActivity a = playing("ep-2", fake);
        // Ad 2 of 3 is set on the controller. The poll builds the programme label from two strings
        // with 2 and 3 placed after them.
        service.playbackController.adPosition = 2;
        service.playbackController.adTotalCount = 3;
        View root = a.getWindow().getDecorView();

        RadioHost.idle(1000);
        assertTrue(a.titlesReplaced);
        assertEquals(t(982527973509806356L) + 2 + t(982527917675231508L) + 3, text(root, R.id.lbl_program_title));
        // While the ad plays, a skip must reach the player as no seek at all.
        a.findViewById(R.id.btn_next15).performClick();
        RadioHost.idle(0);
        assertFalse(fake.calls.toString().contains("seekTo"));

        // Clearing the ad flag and polling again restores both titles. It also sends them back to
        // the service's mediaSubtitle and mediaDescription.
        fake.playingAd = false;
        RadioHost.idle(1000);
        assertFalse(a.titlesReplaced);
        assertEquals("Manhãs da 1", text(root, R.id.lbl_program_title));
        assertEquals("Episódio ep-2", text(root, R.id.lbl_episode_title));
        // the restored titles go back to the service's notification
        assertEquals("Manhãs da 1", service.mediaSubtitle);
        assertEquals("Episódio ep-2", service.mediaDescription);
    }

    @Test
    public void tappingARowSwitchesToThatEpisode() throws Exception {
        RadioHost.FakePlayer fake = new RadioHost.FakePlayer();
        EpisodioRadioActivity a = playing("ep-2", fake);

        // Tapping row 0 (ep-3) releases the current player and moves the selection at once, before
        // the new episode's details arrive.
        a.episodeRows.getChildAt(0).performClick();
        RadioHost.idle(0);
        assertTrue(fake.calls.contains("release"));
        assertEquals(R.drawable.programacao_radio_row_selected_layout_selector, backgroundRes(a.episodeRows.getChildAt(0)));
        assertEquals(R.drawable.programacao_radio_row_layout_selector, backgroundRes(a.episodeRows.getChildAt(1)));

        // the reconnected screen loads the tapped episode and plays it
        new EpisodioRadioActivity.LoadEpisodeDetailsTask(a, PROGRAM, "ep-3").onPostExecute(item("ep-3", "Episódio ep-3"));
        RadioHost.idle(0);
        assertEquals("ep-3", a.mChannelId);
        assertEquals("Episódio ep-3", text(a.getWindow().getDecorView(), R.id.lbl_episode_title));
        assertNotNull(service.playbackController.player);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, a.getPlaybackState());
    }

    @Test
    public void sortFlipsTheOrderAndRebuildsTheRows() throws Exception {
        EpisodioRadioActivity a = loaded("ep-2");
        // The starting direction is read rather than assumed, so the test only checks that the
        // click flips it.
        boolean ascending = a.sortAscending;

        a.findViewById(R.id.btn_ordenar).performClick();
        RadioHost.idle(0);
        assertEquals(!ascending, a.sortAscending);
        EpisodioRadioActivity.ReloadEpisodesTask reload = a.new ReloadEpisodesTask();
        // The reloaded list comes in the opposite order, so ep-1 is now the first row. ep-2 stays
        // at index 1 and keeps the selection.
        reload.onPostExecute(list("ep-1", "ep-2", "ep-3"));

        assertEquals(3, a.episodeRows.getChildCount());
        assertEquals("Episódio ep-1", text(a.episodeRows.getChildAt(0), R.id.episode_title));
        assertEquals(R.drawable.programacao_radio_row_selected_layout_selector, backgroundRes(a.episodeRows.getChildAt(1)));
    }

    @Test
    public void favouriteIsAddedThenRemovedWithItsToast() throws Exception {
        EpisodioRadioActivity a = loaded("ep-2");
        Context context = RuntimeEnvironment.getApplication();
        View root = a.getWindow().getDecorView();

        // The first click stores PROGRAM/ep-2 as a favourite and the second click removes it. Each
        // click shows its own toast text.
        a.findViewById(R.id.btn_favorito).performClick();
        RadioHost.idle(0);
        assertTrue(PrefsStore.hasChannel(context, PROGRAM, "ep-2"));
        assertEquals(a.getString(R.string.adicionado_aos_favoritos), text(root, R.id.toast_message));

        a.findViewById(R.id.btn_favorito).performClick();
        RadioHost.idle(0);
        assertFalse(PrefsStore.hasChannel(context, PROGRAM, "ep-2"));
        assertEquals(a.getString(R.string.removido_dos_favoritos), text(root, R.id.toast_message));
    }

    @Test
    public void shareSendsTheEpisodeLinkAndMoreOpensItsInfoSheet() throws Exception {
        EpisodioRadioActivity a = loaded("ep-2");

        a.findViewById(R.id.btn_partilhar).performClick();
        // Share starts a chooser that wraps an ACTION_SEND-style intent. The link goes in the
        // inner EXTRA_TEXT and the episode title in the chooser's EXTRA_TITLE.
        Intent chooser = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.test/ep-2", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Episódio ep-2", chooser.getStringExtra(Intent.EXTRA_TITLE));

        a.findViewById(R.id.btn_more).performClick();
        // The info sheet needs an idle of 1000 ms before toaster.episodeView is set.
        RadioHost.idle(1000);
        assertNotNull(a.toaster.episodeView);
    }

    @Test
    public void whenAnEpisodeEndsTheNextOneInTheListStarts() throws Exception {
        RadioHost.FakePlayer fake = new RadioHost.FakePlayer();
        EpisodioRadioActivity a = playing("ep-2", fake);
        // The ids are refilled in list order ep-3, ep-2, ep-1. With ep-2 at index 1, the end event
        // moves the selection to index 0 (ep-3), and the browser stays connected to the service.
        a.ids.clear();
        for (String id : EPISODES) a.ids.add(id);

        service.playbackController.playerListener.onPlaybackStateChanged(4);
        RadioHost.idle(0);

        assertEquals(R.drawable.programacao_radio_row_selected_layout_selector, backgroundRes(a.episodeRows.getChildAt(0)));
        assertEquals(R.drawable.programacao_radio_row_layout_selector, backgroundRes(a.episodeRows.getChildAt(1)));
        assertTrue(a.browser.isConnected());
    }

    @Test
    public void closingSavesTheListeningPositionForContinueWatching() throws Exception {
        RadioHost.FakePlayer fake = new RadioHost.FakePlayer();
        fake.duration = 1800000;
        fake.position = 600000;
        EpisodioRadioActivity a = playing("ep-2", fake);

        // The back button alone does not save. The save is checked after the full pause, stop and
        // destroy sequence, which also releases the fake player.
        a.findViewById(R.id.menu_back).performClick();
        screen.pause().stop().destroy();
        RadioHost.idle(0);

        TrackingState saved = PrefsStore.findProgram(RuntimeEnvironment.getApplication(), PROGRAM, "ep-2");
        assertNotNull(saved);
        // The values are stored in seconds and milliseconds: 600000 ms becomes 600 as pageCount,
        // 1800000 ms becomes 1800 as retryCount, and lastTimestamp keeps 600000.
        assertEquals(600, saved.pageCount);
        assertEquals(1800, saved.retryCount);
        assertEquals(600000L, saved.lastTimestamp);
        assertTrue(fake.calls.contains("release"));
    }

    @Test
    public void progressInTheLastMinuteCountsAsFinished() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TrackingState old = new TrackingState();
        old.hitHost = PROGRAM;
        old.scriptName = "ep-2";
        old.lastTimestamp = 60000L;
        PrefsStore.addProgram(context, old);
        RadioHost.FakePlayer fake = new RadioHost.FakePlayer();
        // At 1770000 of 1800000 only 30 s remain. That is inside the last minute, so on destroy
        // the earlier entry at 60000 is removed instead of updated.
        fake.duration = 1800000;
        fake.position = 1770000;
        EpisodioRadioActivity a = playing("ep-2", fake);

        screen.pause().stop().destroy();
        RadioHost.idle(0);

        assertNull(PrefsStore.findProgram(context, PROGRAM, "ep-2"));
    }

    @Test
    public void parentalLockAsksForThePinBeforeLoading() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // These settings turn the lock on with PIN "1234". The old settings file is deleted first
        // so that only these values are read.
        PrefsStore.Settings settings = new PrefsStore.Settings();
        settings.adsDisabled = true;
        settings.flagH = true;
        settings.counter = 0;
        settings.settingsLabel = "1234";
        PrefsStore.deleteFile(context, PrefsStore.SETTINGS_FILE);
        PrefsStore.writeFile(context, PrefsStore.SETTINGS_FILE, new com.google.gson.Gson().toJson(settings));
        EpisodioRadioActivity a = open("ep-2");

        // A programme rated "M16" stops the load at the PIN view. itemObj stays null and no player
        // is made.
        a.new LoadEpisodeDataTask().onPostExecute(data("ep-2", "M16"));
        assertEquals(View.VISIBLE, a.parentalControlView.getVisibility());
        assertNull(a.itemObj);
        assertNull(service.playbackController.player);

        ((TextView) a.parentalControlView.findViewById(R.id.pc_txt_pin)).setText("1234");
        a.parentalControlView.findViewById(R.id.pc_continuar).performClick();
        RadioHost.idle(0);
        assertEquals(View.GONE, a.parentalControlView.getVisibility());
        a.new LoadEpisodeDataTask().onPostExecute(data("ep-2", "M16"));
        RadioHost.idle(0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_content).getVisibility());
        assertNotNull(service.playbackController.player);
    }

    @Test
    public void playButtonPausesAndResumesTheEpisode() throws Exception {
        RadioHost.FakePlayer fake = new RadioHost.FakePlayer();
        // The fake starts in the playing state. The first click pauses it and sets the play icon,
        // and the second click resumes it and sets the pause icon.
        fake.playing = true;
        EpisodioRadioActivity a = playing("ep-2", fake);

        a.playBxPlay.performClick();
        RadioHost.idle(0);
        assertFalse(fake.playing);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, a.getPlaybackState());
        assertEquals(R.drawable.icon_playradio_white, drawableRes(a.playBxPlay));

        a.playBxPlay.performClick();
        RadioHost.idle(0);
        assertTrue(fake.playing);
        assertEquals(R.drawable.icon_pauseradio_white, drawableRes(a.playBxPlay));
    }
}
