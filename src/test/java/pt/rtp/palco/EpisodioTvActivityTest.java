/*
 * Robolectric tests for the TV episode screen: each test starts EpisodioTvActivity from an intent
 * carrying programme and episode ids, lets the screen's own load finish (it fails here, with no
 * server), then passes canned replies straight to the screen's task callbacks and checks views,
 * player state, saved preferences and Conviva reports. The helpers must run in order: open() sets
 * the activity up, openLoaded() waits for the spinner to hide before injecting the
 * LoadEpisodeDataTask replies, and playing() waits for the player that those replies lead to.
 * Settings, favourites and progress live in PrefsStore files of the test application, and Conviva
 * calls are kept in the static ConvivaReports.sent list.
 */
package pt.rtp.palco;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.RemoteAction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import ads.NavItem;
import ads.PlaybackFlags;
import ads.PrefsStore;
import ads.TrackingState;

import com.conviva.sdk.ConvivaSdkConstants;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import strings.StringDecoder;

/**
 * TV episode. Started with the programme and episode ids as its callers send them; the content
 * server is out of reach, so its replies are handed to the screen's own tasks' onPostExecute,
 * with the stand-in decoder's tokens as JSON keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.conviva.sdk",
        shadows = {ConvivaReports.Video.class, ConvivaReports.Ad.class, ConvivaReports.App.class})
public class EpisodioTvActivityTest {

    // The URI that later tests compare with the player's current media item and with the Conviva
    // playbackRequested payload; an .invalid host never resolves, so nothing is fetched.
    private static final String STREAM = "https://example.invalid/episode";
    // an availability address the check cannot use (no server here): the code counts that as available
    private static final String RIGHTS = "rights";

    // the separator of the "hh:mm:ss" durations the server sends (the form RemoteConfig parses)
    private static final String SEP = StringDecoder.decode(982501108489369876L);

    // Every JSON key and intent extra name in these tests goes through this shorthand, so they are
    // the same strings the screen looks up through StringDecoder.
    private static String k(long id) { return StringDecoder.decode(id); }

    // ConvivaReports.sent is static and would otherwise carry calls over from earlier tests, which
    // breaks counts such as named("adStarted").size() == 1.
    @Before
    public void clearReports() { ConvivaReports.sent.clear(); }

    // Builds one episode object in the shape the screen reads: one stream entry, programme and
    // episode titles, id, share link and sheet text, plus the programme/episode pair.
    private static JSONObject episode(String id, String title) throws Exception {
        // Stream entry: playback URL, availability address and duration "00:30:00" joined with
        // SEP, which is 30 minutes or 1800 s, the total that the progress test reads back as
        // retryCount.
        JSONObject stream = new JSONObject().put(k(982402358601300244L), STREAM)
                .put(k(982402208277444884L), RIGHTS).put(k(982501237338388756L), "00" + SEP + "30" + SEP + "00");
        JSONArray streams = new JSONArray().put(stream);
        // The same one-entry streams array goes under four keys, so whichever stream list the
        // screen picks, it plays STREAM.
        JSONObject item = new JSONObject()
                .put(k(982562131384711444L), streams).put(k(982562071255169300L), streams)
                .put(k(982402418730842388L), streams).put(k(982404205437237524L), streams)
                .put(k(982560275958839572L), "Show").put(k(982560147109820692L), title).put(k(982403346443778324L), id)
                .put(k(982397101561329940L), "Show " + title).put(k(982396977007278356L), "https://example.invalid/e/" + id)
                .put(k(982439497183508756L), "Sheet " + title);
        // the programme/episode pair the favourite, progress and resume code each read
        for (long key : new long[] {982526264112822548L, 982525817436223764L, 982526040774523156L, 982429305226115348L, 982402161032804628L}) item.put(k(key), "p1");
        // The episode id goes under the five keys matching the five "p1" keys above, so favourites
        // and progress are stored under ("p1", id), for example ("p1", "e1").
        for (long key : new long[] {982526152443672852L, 982525705767074068L, 982525929105373460L, 982429193556965652L, 982402049363654932L}) item.put(k(key), id);
        return item;
    }

    /** LoadEpisodeDataTask's replies: programme p1, episode e1, list e1 e2, no carousels. */
    private static ArrayList<Object> replies(String rating) throws Exception {
        JSONArray list = new JSONArray();
        for (String id : new String[] {"e1", "e2"}) {
            // Each row carries its id under two keys plus a title; two entries give the two rows
            // that episodeRows must hold.
            list.put(new JSONObject().put(k(982403234774628628L), id).put(k(982407241979115796L), id).put(k(982403187529988372L), "Title " + id));
        }
        ArrayList<Object> replies = new ArrayList<>();
        // The programme reply carries the rating: "all" lets the episode load, while "18" with the
        // parental settings of the PIN test shows the PIN view.
        replies.add(new JSONObject().put(k(982407349353298196L), "p1").put(k(982562011125627156L), rating));
        replies.add(episode("e1", "Episode 1"));
        replies.add(new JSONObject().put(k(982560937383803156L), list));
        // The last two replies, for the carousels, are null; the screen's callback has to cope
        // with null there.
        replies.add(null);
        replies.add(null);
        return replies;
    }

    private static ActivityController<EpisodioTvActivity> open() {
        // Programme "p1" and episode "e1"; the first test reads them back as mId and mChannelId.
        Intent intent = new Intent().putExtra(k(982406413050427668L), "p1").putExtra(k(982406365805787412L), "e1");
        // setup() runs create, start and resume, so the screen's own load is already under way on
        // return.
        return Robolectric.buildActivity(EpisodioTvActivity.class, intent).setup();
    }

    /** Waits (at most 5 s) for the screen's own background work to land on the main thread. */
    private static void settle(EpisodioTvActivity a, java.util.function.BooleanSupplier done) throws Exception {
        // At most 50 rounds of 100 ms, that is 5 s; the condition is checked before each sleep,
        // and a timeout ends silently, so callers must assert afterwards.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            // Runs the callbacks posted by background threads, which is how their results reach
            // the views.
            ShadowLooper.idleMainLooper();
        }
    }

    private static EpisodioTvActivity openLoaded(ActivityController<EpisodioTvActivity> c) throws Exception {
        EpisodioTvActivity a = c.get();
        // The screen's own load ends first (spinner hidden), so the injected replies are the last
        // result the screen applies.
        settle(a, () -> !a.isSpinnerVisible());
        new EpisodioTvActivity.LoadEpisodeDataTask(a).onPostExecute(replies("all"));
        return a;
    }

    /** The screen's own availability check cannot be made here, which its code counts as available. */
    private static EpisodioTvActivity playing(EpisodioTvActivity a) throws Exception {
        // The player is created only after the stream load that the replies start; asserting here
        // makes a timeout fail at this point instead of with a later NullPointerException.
        settle(a, () -> a.player != null);
        assertNotNull(a.player);
        return a;
    }


    private static void settings(PrefsStore.Settings settings) {
        Context ctx = RuntimeEnvironment.getApplication();
        // Deleting first leaves nothing from earlier tests; the file then holds exactly the Gson
        // JSON of the given Settings.
        PrefsStore.deleteFile(ctx, PrefsStore.SETTINGS_FILE);
        PrefsStore.writeFile(ctx, PrefsStore.SETTINGS_FILE, new Gson().toJson(settings));
    }

    private static String toast(EpisodioTvActivity a) {
        // The toast text is set by posted work, so the looper is idled before the text view is
        // read.
        ShadowLooper.idleMainLooper();
        return ((TextView) a.findViewById(R.id.toast_message)).getText().toString();
    }

    @Test
    public void opensTheEpisodeListsItsProgrammeAndPlaysIt() throws Exception {
        EpisodioTvActivity a = openLoaded(open());
        assertEquals("p1", a.mId);
        assertEquals("e1", a.mChannelId);
        assertEquals("Show", a.tvProgramTitle.getText().toString());
        assertEquals("Episode 1", a.tvEpisodeTitle.getText().toString());
        assertEquals(2, a.episodeRows.getChildCount());
        assertEquals(View.VISIBLE, a.mainContent.getVisibility());
        assertTrue(a.episodeLoaded);

        playing(a);
        assertEquals(STREAM, a.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertNotNull(a.player.getCurrentMediaItem().localConfiguration.adsConfiguration);
        assertNotNull(a.drmSessionManager);
        assertEquals(View.INVISIBLE, a.playerView.getVisibility());
        // The second argument of the first playbackRequested call is the content-info map, whose
        // stream URL must be STREAM.
        assertEquals(STREAM, ((Map<?, ?>) ConvivaReports.named("playbackRequested").get(0).get(1)).get(ConvivaSdkConstants.STREAM_URL));
    }

    @Test
    public void withoutTheContentServerTheLoadEndsInItsToast() throws Exception {
        // No replies are injected here, so only the screen's failed request decides what is shown.
        EpisodioTvActivity a = open().get();
        settle(a, () -> !a.isSpinnerVisible());
        assertFalse(a.isSpinnerVisible());
        assertEquals(a.getString(R.string.erro_nao_esperado), toast(a));
        assertEquals(View.INVISIBLE, a.mainContent.getVisibility());
    }

    @Test
    public void aStreamWithoutRightsShowsTheStillAndNoPlayer() throws Exception {
        EpisodioTvActivity a = openLoaded(open());
        // A default PlaybackFlags after a loaded episode leads the screen to show the still image
        // and hide the player view, creating no player.
        new EpisodioTvActivity.LoadStreamTask(a, STREAM, RIGHTS, 0L).onPostExecute(new PlaybackFlags());
        assertNull(a.player);
        assertEquals(View.VISIBLE, a.playerImage.getVisibility());
        assertEquals(View.GONE, a.playerView.getVisibility());
    }

    @Test
    public void autoplayOffWaitsForThePlayButton() throws Exception {
        PrefsStore.Settings off = new PrefsStore.Settings();
        // With flagF cleared, the loaded screen shows the play button and waits instead of
        // creating a player.
        off.flagF = false;
        settings(off);
        EpisodioTvActivity a = openLoaded(open());
        assertEquals(View.VISIBLE, a.playButton.getVisibility());
        assertNull(a.player);
    }

    @Test
    public void contentAboveTheParentalLevelShowsThePinViewInstead() throws Exception {
        PrefsStore.Settings locked = new PrefsStore.Settings();
        // flagH set with counter 0, combined with the "18" rating, makes the screen stop at the
        // PIN view, so itemObj stays null and episodeLoaded false.
        locked.flagH = true;
        locked.counter = 0;
        settings(locked);
        EpisodioTvActivity a = open().get();
        settle(a, () -> !a.isSpinnerVisible());
        new EpisodioTvActivity.LoadEpisodeDataTask(a).onPostExecute(replies("18"));
        assertEquals(View.VISIBLE, a.parentalControlView.getVisibility());
        assertNull(a.itemObj);
        assertFalse(a.episodeLoaded);
    }

    @Test
    public void aRowOfTheListLoadsThatEpisode() throws Exception {
        EpisodioTvActivity a = openLoaded(open());
        playing(a);
        // Tapping the second row (episode e2) releases the player and shows the spinner; the
        // details reply is then handed over as LoadEpisodeDetailsTask would receive it.
        a.episodeRows.getChildAt(1).performClick();
        assertNull(a.player);
        assertFalse(a.episodeLoaded);
        assertTrue(a.isSpinnerVisible());

        new EpisodioTvActivity.LoadEpisodeDetailsTask(a, "p1", "e2").onPostExecute(episode("e2", "Episode 2"));
        assertEquals("e2", a.mChannelId);
        assertEquals("Episode 2", a.tvEpisodeTitle.getText().toString());
        assertTrue(a.episodeLoaded);
        assertFalse(a.isSpinnerVisible());
    }

    @Test
    public void favouriteTogglesWithItsToasts() throws Exception {
        EpisodioTvActivity a = openLoaded(open());
        Context ctx = a.getApplicationContext();
        // Each tap flips the stored ("p1", "e1") favourite and shows the matching toast.
        a.btnFavorite.performClick();
        assertTrue(PrefsStore.hasChannel(ctx, "p1", "e1"));
        assertEquals(a.getString(R.string.adicionado_aos_favoritos), toast(a));
        a.btnFavorite.performClick();
        assertFalse(PrefsStore.hasChannel(ctx, "p1", "e1"));
        assertEquals(a.getString(R.string.removido_dos_favoritos), toast(a));
    }

    @Test
    public void shareSendsTheEpisodeLinkAndMoreOpensItsSheet() throws Exception {
        EpisodioTvActivity a = openLoaded(open());
        a.btnShare.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT; its text is the link that episode()
        // built for e1.
        assertEquals("https://example.invalid/e/e1", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        a.btnMoreNfo.performClick();
        assertNotNull(a.toaster.episodeView);
    }

    @Test
    public void progressIsSavedOnPauseAndPlaybackResumesThere() throws Exception {
        ActivityController<EpisodioTvActivity> c = open();
        EpisodioTvActivity a = openLoaded(c);
        playing(a);
        // Worked numbers: 600000 ms is saved on pause as 600 s in pageCount, next to the 1800 s
        // duration in retryCount.
        a.player.seekTo(600000);
        c.pause();
        TrackingState saved = PrefsStore.findProgram(a.getApplicationContext(), "p1", "e1");
        assertEquals(600, saved.pageCount);
        assertEquals(1800, saved.retryCount);

        c.resume();
        assertEquals(600000, a.player.getCurrentPosition());

        // A new screen for the same pair starts from the saved 600 s, that is 600000 ms.
        EpisodioTvActivity next = playing(openLoaded(open()));
        assertEquals(600000, next.player.getCurrentPosition());
    }

    @Test
    public void qualityDialogOffersAutoThenTheTracksAndAppliesTheChoice() throws Exception {
        EpisodioTvActivity a = openLoaded(open());
        playing(a);
        TrackGroup group = VideoTracks.map(a.trackSelector, 800000, 2500000);

        a.settingsButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Three entries: Auto, selected first, then the two tracks given to VideoTracks.map; entry
        // 2 is the second track, index 1 of its group.
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        assertTrue(((NavItem) dialog.getListView().getAdapter().getItem(0)).selected);
        shadowOf(dialog).clickOnItem(2);
        assertEquals(Collections.singletonList(1), a.trackSelector.getParameters().overrides.get(group).trackIndices);
    }

    @Test
    public void pictureInPictureTogglesPlaybackAndPublishesTheScreen() throws Exception {
        // The picture-in-picture feature is declared so that the pip button can enter that mode.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        EpisodioTvActivity a = openLoaded(open());
        playing(a);
        a.pipButton.performClick();
        assertTrue(a.isInPictureInPictureMode());
        // The mode callback is called directly; while in picture-in-picture the screen is
        // published in App.episodioTvActivity, and leaving the mode clears it.
        a.onPictureInPictureModeChanged(true, new Configuration());
        assertSame(a, App.episodioTvActivity);

        // The first action of the parameters built for the playing state pauses; sending its
        // PendingIntent and idling delivers it to the screen.
        RemoteAction pause = a.buildPictureInPictureParams(true).getActions().get(0);
        pause.getActionIntent().send();
        ShadowLooper.idleMainLooper();
        assertFalse(a.player.getPlayWhenReady());

        a.onPictureInPictureModeChanged(false, new Configuration());
        assertNull(App.episodioTvActivity);
    }

    @Test
    public void aPlayerErrorEndsInItsToast() throws Exception {
        EpisodioTvActivity a = openLoaded(open());
        playing(a);
        // A network error shows the video error toast, releases the player and reports
        // playbackEnded exactly once.
        a.playerListener.onPlayerError(new PlaybackException("boom", null, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED));
        assertEquals(a.getString(R.string.erro_nao_esperado_video), toast(a));
        assertNull(a.player);
        assertEquals(1, ConvivaReports.named("playbackEnded").size());
    }

    @Test
    public void imaAdBreaksAreReportedToConviva() throws Exception {
        EpisodioTvActivity a = openLoaded(open());
        playing(a);
        // Ad analytics become available only after background set-up; events sent before that
        // would find adAnalytics null.
        settle(a, () -> a.adAnalytics != null);
        // The four events follow one break: content paused, ad started, ad completed, content
        // resumed, each expected to cause exactly one Conviva call.
        a.adEventListener.onAdEvent(ImaEvents.event(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED, -1));
        a.adEventListener.onAdEvent(ImaEvents.event(AdEvent.AdEventType.STARTED, -1));
        a.adEventListener.onAdEvent(ImaEvents.event(AdEvent.AdEventType.COMPLETED, -1));
        a.adEventListener.onAdEvent(ImaEvents.event(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED, -1));

        // The fourth argument of adBreakStarted is the break-info map; the events use pod index
        // -1, and the value under the position key is checked.
        Map<?, ?> breakInfo = (Map<?, ?>) ConvivaReports.named("adBreakStarted").get(0).get(3);
        assertEquals(k(982488975206758676L), breakInfo.get(k(982488850652707092L)));
        assertEquals(1, ConvivaReports.named("adStarted").size());
        assertEquals(1, ConvivaReports.named("adEnded").size());
        assertEquals(1, ConvivaReports.named("adBreakEnded").size());
    }

    @Test
    public void aRelatedRadioItemOpensTheRadioEpisode() throws Exception {
        EpisodioTvActivity a = openLoaded(open());
        // The first argument selects the item type; with this value the screen opens
        // EpisodioRadioActivity with the same extra names it reads from its own intent.
        a.onEmbaixadorClick(k(982404965646448916L), "p7", "e7");
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(EpisodioRadioActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("p7", sent.getStringExtra(k(982406413050427668L)));
        assertEquals("e7", sent.getStringExtra(k(982406365805787412L)));
    }
}
