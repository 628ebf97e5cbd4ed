/*
 * Tests ProgramaActivity and also supplies shared helpers that other screen tests import. Each
 * test opens the screen for programme p1 and lets its own load fail against the missing server. It
 * then injects JSON through the onPostExecute of LoadProgramTask or LoadEpisodesTask. Watch
 * progress and favourites are seeded and read through PrefsStore, and parental settings are
 * written as JSON into its settings file. Together the tests cover the rows with progress, the
 * header fade on scroll, the refresh on resume, the play, share and carousel intents, the
 * favourite toggle, the season picker and sort, the PIN gate, and recreation.
 */
package pt.rtp.palco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import ads.PrefsStore;
import ads.TrackingState;
import strings.StringDecoder;

/** Programme page: content through LoadProgramTask / LoadEpisodesTask's own post-load step. */
@RunWith(RobolectricTestRunner.class)
public class ProgramaActivityTest {

    /**
     * Public and static so that other test classes can import it to look up decoded keys by id.
     */
    public static String k(long id) {
        return StringDecoder.decode(id);
    }

    /** Waits for the screen's own background load (which fails here: no server) to end. */
    public static void settle(app.ui.ParentalControlBaseActivity a) throws InterruptedException {
        // Polls at most 200 times with 50 ms sleeps, about ten seconds in all, idling the main
        // looper each time so the task's result can be delivered; it stops early once the spinner
        // is hidden.
        for (int i = 0; i < 200 && a.isSpinnerVisible(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle after the loop runs anything that was posted after the spinner hid.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast(app.ui.ParentalControlBaseActivity a) {
        // Returns null when the toast container is not visible, so an assertion can tell "no
        // toast" apart from a toast with some message.
        return a.toastContainer.getVisibility() == View.VISIBLE ? a.toastMessage.getText().toString() : null;
    }

    public static ProgramaActivity start() throws Exception {
        return startController().get();
    }

    public static ActivityController<ProgramaActivity> startController() throws Exception {
        // Opens the screen for programme p1 under the decoded programme-id key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramaActivity.class)
                .putExtra(k(982385728487930132L), "p1");
        ActivityController<ProgramaActivity> c = Robolectric.buildActivity(ProgramaActivity.class, intent).setup();
        settle(c.get());
        return c;
    }

    /**
     * The same id goes under four different decoded keys and the title under a fifth, so one
     * object serves as an episode entry in every test.
     */
    public static JSONObject episode(String id, String title) throws Exception {
        return new JSONObject()
                .put(k(982382571686967572L), id).put(k(982407976418523412L), id).put(k(982526916947851540L), id).put(k(982383130032716052L), id)
                .put(k(982382524442327316L), title);
    }

    /**
     * The tests pass rating R for normal display, and M18 to trigger the parental gate once the
     * settings enable it; the page has two seasons (s1, s2), channel c1 and programme p1.
     */
    public static JSONObject programme(String rating) throws Exception {
        JSONArray seasons = new JSONArray()
                .put(new JSONObject().put(k(982626263836375316L), "s1").put(k(982626216591735060L), "t").put(k(982626156462192916L), "Temporada 1"))
                .put(new JSONObject().put(k(982626263836375316L), "s2").put(k(982626216591735060L), "t").put(k(982626156462192916L), "Temporada 2"));
        return new JSONObject()
                .put(k(982628183686756628L), rating)
                .put(k(982627659700746516L), "O Programa")
                .put(k(982627539441662228L), "RTP Palco")
                .put(k(982627423477545236L), "2")
                .put(k(982626392685394196L), seasons)
                .put(k(982626044793043220L), "Temporada 1")
                .put(k(982625323238537492L), "c1").put(k(982383237406898452L), "c1")
                .put(k(982408083792705812L), "p1")
                .put(k(982527024322033940L), "p1")
                .put(k(982434729769810196L), "Partilhar programa")
                .put(k(982434609510725908L), "Veja O Programa")
                .put(k(982401271974574356L), "O Programa")
                .put(k(982400692153989396L), "RTP Palco")
                .put(k(982401877564963092L), "Uma descrição");
    }

    /**
     * Builds the list that LoadProgramTask.onPostExecute takes, in this order: programme, episode
     * list, a carousel with one card for p9/e9, and null in the last slot.
     */
    public static ArrayList<JSONObject> result(String rating, JSONObject... episodes) throws Exception {
        JSONObject list = new JSONObject().put(k(982628007593097492L), new JSONArray(Arrays.asList(episodes)));
        JSONObject card = new JSONObject().put(k(982443139315775764L), "Outro programa")
                .put(k(982447932499278100L), "p9").put(k(982447885254637844L), "e9");
        JSONObject carousel = new JSONObject().put(k(982626633203562772L), new JSONObject().put(k(982626603138791700L), new JSONArray().put(card)));
        return new ArrayList<>(Arrays.asList(programme(rating), list, carousel, null));
    }

    public static ProgramaActivity loaded() throws Exception {
        ProgramaActivity a = start();
        // Two episodes, e1 and e2, give the two rows that later tests check and tap.
        a.new LoadProgramTask().onPostExecute(result("R", episode("e1", "Primeiro"), episode("e2", "Segundo")));
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void failedLoadShowsErrorToastAndKeepsPageHidden() throws Exception {
        ProgramaActivity a = start();
        // The background load failed, so the error toast shows, the scroll view stays INVISIBLE
        // and the spinner is hidden.
        assertEquals(a.getString(R.string.erro_nao_esperado), toast(a));
        assertEquals(View.INVISIBLE, a.scrollView.getVisibility());
        assertFalse(a.isSpinnerVisible());
    }

    @Test
    public void loadedProgrammeShowsRowsWithProgressAndRowTapOpensEpisode() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Saved progress for channel c1, episode e2: pageCount 30 against retryCount 120, which
        // gives the 25 asserted below (30/120 = 25%).
        TrackingState watched = new TrackingState();
        watched.hitHost = "c1";
        watched.scriptName = "e2";
        watched.pageCount = 30;
        watched.retryCount = 120;
        PrefsStore.addProgram(ctx, watched);

        ProgramaActivity a = loaded();

        assertEquals(View.VISIBLE, a.scrollView.getVisibility());
        assertEquals("O Programa", a.titleLabel.getText().toString());
        assertEquals("RTP Palco", a.channelLabel.getText().toString());
        LinearLayout rows = a.episodesContainer;
        assertEquals(2, rows.getChildCount());
        assertEquals("Segundo", ((TextView) rows.getChildAt(1).findViewById(R.id.episode_title)).getText().toString());
        ProgressBar bar = rows.getChildAt(1).findViewById(R.id.episode_progress_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The second row's bar shows 25, worked out from the saved entry above.
        assertEquals(25, bar.getProgress());
        // Episode e1 has no saved entry, so its bar stays GONE.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.episode_progress_bar).getVisibility());

        rows.getChildAt(1).performClick();
        // Tapping the second row opens EpisodioTvActivity with programme p1 and episode e2.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EpisodioTvActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p1", next.getStringExtra(k(982406413050427668L)));
        assertEquals("e2", next.getStringExtra(k(982406365805787412L)));
    }

    @Test
    public void headerFadesInAndTitleMovesIntoTheBarOnScroll() throws Exception {
        ProgramaActivity a = start();
        // Fifteen episodes make the content tall enough to scroll well past the header image.
        JSONObject[] many = new JSONObject[15];
        for (int i = 0; i < many.length; i++) many[i] = episode("e" + i, "Episódio " + i);
        a.new LoadProgramTask().onPostExecute(result("R", many));
        shadowOf(Looper.getMainLooper()).idle();

        // The window's scroll-changed dispatch (a draw pass the host does) is played by calling
        // the listener the screen registered with the view tree observer.
        a.scrollView.scrollTo(0, 150);
        // At 150 px of scroll the menu background is half faded in, and the programme title has
        // not yet moved into the bar.
        a.scrollListener.onScrollChanged();
        assertEquals(0.5f, a.menuBackground.getAlpha(), 0.01f);
        assertFalse("O Programa".contentEquals(a.menuTitle.getText()));

        // Scrolling 60 px past the measured image height makes the background fully opaque and
        // puts the title into the bar.
        a.scrollView.scrollTo(0, a.programImage.getMeasuredHeight() + 60);
        a.scrollListener.onScrollChanged();
        assertEquals(1f, a.menuBackground.getAlpha(), 0.01f);
        assertEquals("O Programa", a.menuTitle.getText().toString());
    }

    @Test
    public void progressBarsAreRefreshedOnResume() throws Exception {
        ActivityController<ProgramaActivity> c = startController();
        ProgramaActivity a = c.get();
        // Here no progress is saved for e1 yet, so the row's bar starts out GONE.
        a.new LoadProgramTask().onPostExecute(result("R", episode("e1", "Primeiro")));
        ProgressBar bar = a.episodesContainer.getChildAt(0).findViewById(R.id.episode_progress_bar);
        assertEquals(View.GONE, bar.getVisibility());

        TrackingState watched = new TrackingState();
        watched.hitHost = "c1";
        watched.scriptName = "e1";
        watched.pageCount = 60;
        watched.retryCount = 120;
        // Progress is saved only after the rows exist: 60 of 120.
        PrefsStore.addProgram(a, watched);
        // Pausing and then resuming makes the screen read the saved progress again, so the same
        // bar becomes visible at 50 (60/120).
        c.pause().resume();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(50, bar.getProgress());
    }

    @Test
    public void playShareAndCarouselLeadToTheirScreens() throws Exception {
        ProgramaActivity a = loaded();

        // The play button opens the first episode, e1, of programme p1.
        a.playButton.performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(EpisodioTvActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("p1", play.getStringExtra(k(982406413050427668L)));
        assertEquals("e1", play.getStringExtra(k(982406365805787412L)));

        a.shareButton.performClick();
        // Sharing goes through a chooser whose wrapped ACTION_SEND intent carries the programme's
        // share text.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Veja O Programa", send.getStringExtra(Intent.EXTRA_TEXT));

        // A carousel card with an id and an image opens that episode, with the page's season.
        assertEquals(View.GONE, a.palcoRecycler.getVisibility());
        // The one card in ambassadorRecycler has both an id and an image, so tapping it opens
        // episode e9 of p9.
        a.ambassadorRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent card = shadowOf(a).getNextStartedActivity();
        assertEquals(EpisodioTvActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("p9", card.getStringExtra(k(982406413050427668L)));
        assertEquals("e9", card.getStringExtra(k(982406365805787412L)));
        // The card's intent also carries the screen's currently selected season id.
        assertEquals(a.selectedSeasonId, card.getStringExtra(k(982406318561147156L)));
    }

    @Test
    public void favouriteToggleAddsAndRemovesTheProgramme() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ProgramaActivity a = loaded();

        // The first tap stores p1 as a channel in PrefsStore and shows the "added" toast; idling
        // lets the posted toast update run before the check.
        a.favoriteButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.adicionado_aos_favoritos), toast(a));
        assertEquals(1, PrefsStore.getChannels(ctx).size());
        assertEquals("p1", PrefsStore.getChannels(ctx).get(0).host);

        // A second tap removes the programme again, leaving the stored list empty and showing the
        // "removed" toast.
        a.favoriteButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.removido_dos_favoritos), toast(a));
        assertTrue(PrefsStore.getChannels(ctx).isEmpty());
    }

    @Test
    public void seasonPickerAndSortReloadTheEpisodeRows() throws Exception {
        ProgramaActivity a = loaded();

        // Tapping the seasons row opens an AlertDialog with one item per season, two here.
        a.seasonsLayout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        // Choosing the second item updates the label and selectedSeasonIndex and starts a reload,
        // shown by the spinner; settle then waits for that reload to fail.
        shadowOf(dialog).clickOnItem(1);
        assertTrue(a.seasonsText.getText().toString().endsWith("Temporada 2"));
        assertEquals(1, a.selectedSeasonIndex);
        assertTrue(a.isSpinnerVisible());
        settle(a);

        boolean before = a.sortAscending;
        // The sort button flips sortAscending and also starts a reload.
        a.sortButton.performClick();
        assertEquals(!before, a.sortAscending);
        assertTrue(a.isSpinnerVisible());
        settle(a);

        // The reload's own post-load step redraws the rows from the new list.
        ProgramaActivity.LoadEpisodesTask task = a.new LoadEpisodesTask();
        // The result holds channel c1 first and then an episode list with a single entry; with
        // only one episode, the sort button ends up GONE and the spinner is cleared.
        task.onPostExecute(new ArrayList<>(Arrays.asList(new JSONObject().put(k(982396633409894676L), "c1"),
                new JSONObject().put(k(982396702129371412L), new JSONArray().put(episode("e7", "Outro"))))));
        assertEquals(1, a.episodesContainer.getChildCount());
        assertEquals("Outro", ((TextView) a.episodesContainer.getChildAt(0).findViewById(R.id.episode_title)).getText().toString());
        assertEquals(View.GONE, a.sortButton.getVisibility());
        assertFalse(a.isSpinnerVisible());
    }

    @Test
    public void parentalGateShowsPinViewAndTheRightPinReloads() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Settings with flagH true, counter 0 and settingsLabel 1234 are saved as JSON to the
        // settings file before the screen opens, so loading an M18 programme shows the PIN view.
        PrefsStore.Settings settings = new PrefsStore.Settings();
        settings.flagH = true;
        settings.counter = 0;
        settings.settingsLabel = "1234";
        PrefsStore.writeFile(ctx, PrefsStore.SETTINGS_FILE, new Gson().toJson(settings));

        ProgramaActivity a = start();
        a.new LoadProgramTask().onPostExecute(result("M18", episode("e1", "Primeiro")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, a.parentalControlView.getVisibility());
        assertEquals(View.INVISIBLE, a.scrollView.getVisibility());
        // While the gate is up, programJson stays null and the scroll view stays INVISIBLE.
        assertEquals(null, a.programJson);

        ((EditText) a.findViewById(R.id.pc_txt_pin)).setText("1234");
        // Entering the value saved in settingsLabel and pressing continue hides the gate, sets
        // pinUnlocked and starts a fresh load.
        a.findViewById(R.id.pc_continuar).performClick();
        assertEquals(View.GONE, a.parentalControlView.getVisibility());
        assertTrue(a.pinUnlocked);
        assertTrue(a.isSpinnerVisible());
    }

    @Test
    public void recreatedScreenKeepsItsProgramme() throws Exception {
        ActivityController<ProgramaActivity> controller = startController();
        // After recreation, programId must be restored as p1, not left null.
        controller.recreate();
        assertNotNull(controller.get().programId);
        assertEquals("p1", controller.get().programId);
    }
}
