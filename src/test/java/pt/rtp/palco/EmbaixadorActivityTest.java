/*
 * Tests the ambassador screen under Robolectric without any network fetch. The screen is started
 * with a page id, and then LoadDataTask's post-load step is called directly with a hand-built
 * page: a title, a description, an episode row and a programme row, plus the video fields.
 * Assertions read the activity's view fields and the intents that clicks start. The failure test
 * and the recreate test use start() alone. The other tests use loaded(), which needs start() to
 * have run first.
 */
package pt.rtp.palco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pt.rtp.palco.ProgramaActivityTest.k;
import static pt.rtp.palco.ProgramaActivityTest.settle;
import static pt.rtp.palco.ProgramaActivityTest.toast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

import ads.PrefsStore;
import ads.TrackingState;

/** Ambassador page: content through LoadDataTask's own post-load step. */
@RunWith(RobolectricTestRunner.class)
public class EmbaixadorActivityTest {

    /**
     * Starts the screen with page id "amb1" and runs setup() through create, start and resume. It
     * then settles the activity before returning, so every test begins from the screen's own
     * start-up result.
     */
    static ActivityController<EmbaixadorActivity> start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmbaixadorActivity.class)
                .putExtra(k(982457256873277716L), "amb1");
        ActivityController<EmbaixadorActivity> c = Robolectric.buildActivity(EmbaixadorActivity.class, intent).setup();
        settle(c.get());
        return c;
    }

    /**
     * Feeds the post-load step by hand instead of letting the task fetch anything. Idling the main
     * looper afterwards runs any UI work the step posts, so the assertions see the finished rows.
     */
    static EmbaixadorActivity loaded() throws Exception {
        EmbaixadorActivity a = start().get();
        // The episode row carries programme id p1 and episode id e1, each under two keys. These
        // match the TrackingState that the rows test saves, so the row can show stored progress.
        JSONObject episodeRow = new JSONObject()
                .put(k(982457029240011028L), new JSONObject())
                .put(k(982456891801057556L), "Episódio do embaixador")
                .put(k(982456831671515412L), "p1").put(k(982621062630979860L), "p1")
                .put(k(982456784426875156L), "e1").put(k(982621015386339604L), "e1");
        // Holds only a title and the programme id p2. That is enough for the row to open
        // ProgramaActivity, and this row shows no progress bar.
        JSONObject programmeRow = new JSONObject()
                .put(k(982456217491192084L), "Programa do embaixador")
                .put(k(982529416618817812L), "p2");
        // The same two-row array goes under three keys, so the rows are found whichever of those
        // keys the step reads.
        JSONArray rows = new JSONArray().put(episodeRow).put(programmeRow);
        JSONObject page = new JSONObject()
                .put(k(982455865303873812L), "A Embaixadora")
                .put(k(982455796584397076L), "Quem ela é")
                .put(k(982457136614193428L), rows).put(k(982621101285685524L), rows).put(k(982529455273523476L), rows)
                .put(k(982490813452761364L), "video/1.m3u8")
                .put(k(982490611589298452L), "http://img.example/a.jpg")
                .put(k(982490491330214164L), "Subtítulo")
                .put(k(982490379661064468L), "v1");
        // The step receives a list with one object that wraps the page under a single key.
        a.new LoadDataTask().onPostExecute(new ArrayList<>(Collections.singletonList(new JSONObject().put(k(982455895368644884L), page))));
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void failedLoadShowsErrorToastAndKeepsPageHidden() throws Exception {
        EmbaixadorActivity a = start().get();
        // No data is fed here, so the start-up on its own ends in the unexpected-error toast. The
        // content stays INVISIBLE and the spinner is not left showing.
        assertEquals(a.getString(R.string.erro_nao_esperado), toast(a));
        assertEquals(View.INVISIBLE, a.mainContent.getVisibility());
        assertFalse(a.isSpinnerVisible());
    }

    @Test
    public void loadedPageShowsRowsAndEachRowOpensItsScreen() throws Exception {
        // Saved progress for p1/e1 is 45 out of 90, which the episode row's bar is expected to
        // show as 50.
        TrackingState watched = new TrackingState();
        watched.hitHost = "p1";
        watched.scriptName = "e1";
        watched.pageCount = 45;
        watched.retryCount = 90;
        PrefsStore.addProgram(RuntimeEnvironment.getApplication(), watched);

        EmbaixadorActivity a = loaded();

        assertEquals(View.VISIBLE, a.mainContent.getVisibility());
        assertEquals("A Embaixadora", a.embaixadorTitle.getText().toString());
        assertEquals("Quem ela é", a.embaixadorDesc.getText().toString());
        assertEquals(2, a.episodesContainer.getChildCount());
        View episodeRow = a.episodesContainer.getChildAt(0);
        assertEquals("Episódio do embaixador", ((TextView) episodeRow.findViewById(R.id.episode_title)).getText().toString());
        assertEquals(View.VISIBLE, episodeRow.findViewById(R.id.episode_tv_icon).getVisibility());
        assertEquals(50, ((ProgressBar) episodeRow.findViewById(R.id.episode_progress_bar)).getProgress());
        View programmeRow = a.episodesContainer.getChildAt(1);
        assertEquals(View.GONE, programmeRow.findViewById(R.id.episode_progress_bar).getVisibility());

        // getNextStartedActivity hands back the started intents one at a time, so each row's click
        // is checked against its own intent.
        episodeRow.performClick();
        Intent episode = shadowOf(a).getNextStartedActivity();
        assertEquals(EpisodioTvActivity.class.getName(), episode.getComponent().getClassName());
        assertEquals("p1", episode.getStringExtra(k(982406413050427668L)));
        assertEquals("e1", episode.getStringExtra(k(982406365805787412L)));

        programmeRow.performClick();
        Intent programme = shadowOf(a).getNextStartedActivity();
        assertEquals(ProgramaActivity.class.getName(), programme.getComponent().getClassName());
        assertEquals("p2", programme.getStringExtra(k(982385728487930132L)));
    }

    @Test
    public void playButtonOpensTheVideoPlayerWithItsFourExtras() throws Exception {
        EmbaixadorActivity a = loaded();
        assertEquals(View.VISIBLE, a.playButton.getVisibility());

        a.playButton.performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // A url without the expected prefix gets it prepended.
        assertEquals(k(982490718963480852L) + "video/1.m3u8", play.getStringExtra(k(982419031664343316L)));
        // The image extra keeps the given URL as its start and gains a suffix ending in 1200.
        assertTrue(play.getStringExtra(k(982418988714670356L)).startsWith("http://img.example/a.jpg"));
        assertTrue(play.getStringExtra(k(982418988714670356L)).endsWith("1200"));
        assertEquals("Subtítulo", play.getStringExtra(k(982418954354931988L)));
        assertEquals("v1", play.getStringExtra(k(982418907110291732L)));
    }

    @Test
    public void recreatedScreenKeepsItsPage() throws Exception {
        // After recreate the new activity still holds "amb1", read again from the same intent.
        ActivityController<EmbaixadorActivity> c = start();
        c.recreate();
        assertEquals("amb1", c.get().programId);
    }
}
