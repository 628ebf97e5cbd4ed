/*
 * Tests PalcoActivity by opening it for stage id palco1 and letting its real background load fail,
 * since there is no server. A hand-built JSON page is then pushed straight into
 * EpisodesTask.onPostExecute. The tests cover the error toast, row rendering, where each kind of
 * row leads when tapped, the play button's extras, and that the id survives recreation. The
 * helpers k, settle and toast are borrowed from ProgramaActivityTest.
 */
package pt.rtp.palco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static pt.rtp.palco.ProgramaActivityTest.k;
import static pt.rtp.palco.ProgramaActivityTest.settle;
import static pt.rtp.palco.ProgramaActivityTest.toast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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

/** Stage page: content through EpisodesTask's own post-load step. */
@RunWith(RobolectricTestRunner.class)
public class PalcoActivityTest {

    /**
     * Waits in settle until the failed network load has ended, so the content injected later is
     * not overwritten or hidden by that load's own result.
     */
    static ActivityController<PalcoActivity> start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PalcoActivity.class)
                .putExtra(k(982416076726843668L), "palco1");
        ActivityController<PalcoActivity> c = Robolectric.buildActivity(PalcoActivity.class, intent).setup();
        settle(c.get());
        return c;
    }

    static PalcoActivity loaded() throws Exception {
        PalcoActivity a = start().get();
        // Carries both a programme id and an episode id, so tapping this row opens
        // EpisodioTvActivity for p1/e1.
        JSONObject episodeRow = new JSONObject()
                .put(k(982415892043249940L), new JSONObject())
                .put(k(982415754604296468L), "Concerto")
                .put(k(982415694474754324L), "p1").put(k(982551110498629908L), "p1")
                .put(k(982415647230114068L), "e1").put(k(982551063253989652L), "e1");
        // Carries only a programme id, so tapping this row opens ProgramaActivity for p2.
        JSONObject programmeRow = new JSONObject()
                .put(k(982415080294430996L), "Programa em palco")
                .put(k(982415020164888852L), "p2").put(k(982605154072115476L), "p2");
        JSONArray rows = new JSONArray().put(episodeRow).put(programmeRow);
        // The same rows array is stored under three different decoded keys, next to the title,
        // subtitle, stream url and video id that the play test reads back.
        JSONObject page = new JSONObject()
                .put(k(982411442457131284L), "Palco Principal")
                .put(k(982411373737654548L), "Todos os concertos")
                .put(k(982415999417432340L), rows).put(k(982551149153335572L), rows).put(k(982605192726821140L), rows)
                .put(k(982555070458476820L), k(982554997444032788L) + "/video.m3u8")
                .put(k(982554748335929620L), "Subtítulo")
                .put(k(982554636666779924L), "v7");
        // The task result is a one-element list whose object wraps the page under a single key;
        // onPostExecute is called directly on the test thread instead of running the task.
        ArrayList<Object> result = new ArrayList<>(Collections.singletonList(new JSONObject().put(k(982411472521902356L), page)));
        a.new EpisodesTask().onPostExecute(result);
        // Idling runs any work that onPostExecute posted to the main looper before the assertions
        // look at the views.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void failedLoadShowsErrorToastAndKeepsPageHidden() throws Exception {
        PalcoActivity a = start().get();
        // Without a server the load fails, so the generic error toast shows, the content stays
        // INVISIBLE and the spinner is gone.
        assertEquals(a.getString(R.string.erro_nao_esperado), toast(a));
        assertEquals(View.INVISIBLE, a.mainContent.getVisibility());
        assertFalse(a.isSpinnerVisible());
    }

    @Test
    public void loadedStageShowsRowsAndEachRowOpensItsScreen() throws Exception {
        PalcoActivity a = loaded();

        assertEquals(View.VISIBLE, a.mainContent.getVisibility());
        assertEquals("Palco Principal", a.titleLabel.getText().toString());
        // One child view is built per row in the page, which gives two here.
        assertEquals(2, a.episodesContainer.getChildCount());
        View episodeRow = a.episodesContainer.getChildAt(0);
        assertEquals("Concerto", ((TextView) episodeRow.findViewById(R.id.episode_title)).getText().toString());
        // No watch progress is saved for this episode, so its progress bar is GONE.
        assertEquals(View.GONE, episodeRow.findViewById(R.id.episode_progress_bar).getVisibility());

        episodeRow.performClick();
        Intent episode = shadowOf(a).getNextStartedActivity();
        assertEquals(EpisodioTvActivity.class.getName(), episode.getComponent().getClassName());
        assertEquals("p1", episode.getStringExtra(k(982406413050427668L)));
        assertEquals("e1", episode.getStringExtra(k(982406365805787412L)));

        a.episodesContainer.getChildAt(1).performClick();
        Intent programme = shadowOf(a).getNextStartedActivity();
        assertEquals(ProgramaActivity.class.getName(), programme.getComponent().getClassName());
        assertEquals("p2", programme.getStringExtra(k(982385728487930132L)));
    }

    @Test
    public void playButtonOpensTheVideoPlayerWithItsFourExtras() throws Exception {
        PalcoActivity a = loaded();

        a.playButton.performClick();
        // The player intent must target VideoPlayerActivity and carry the url, subtitle and video
        // id taken from the page.
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // A url that already has the prefix is passed unchanged.
        assertEquals(k(982554997444032788L) + "/video.m3u8", play.getStringExtra(k(982419031664343316L)));
        assertEquals("Subtítulo", play.getStringExtra(k(982418954354931988L)));
        assertEquals("v7", play.getStringExtra(k(982418907110291732L)));
    }

    @Test
    public void recreatedScreenKeepsItsStage() throws Exception {
        ActivityController<PalcoActivity> c = start();
        // After recreation, programId must come back from saved state as palco1.
        c.recreate();
        assertEquals("palco1", c.get().programId);
    }
}
