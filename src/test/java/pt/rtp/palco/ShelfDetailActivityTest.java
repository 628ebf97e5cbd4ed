/*
 * Drives ShelfDetailActivity under Robolectric. start builds it from an intent carrying a title, a
 * shelf address and a type token, then uses ProgramaActivityTest.settle to let start-up finish.
 * Shelf data never comes from a server: show passes a built JSON reply straight to
 * LoadEpisodesTask.onPostExecute and drains the main looper so the grid binds. Tests then read the
 * adapter, scroll, or tap a cell or the search button, and check the next started activity.
 */
package pt.rtp.palco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

/** Shelf detail: the grid through LoadEpisodesTask's own post-load step, taps through EpisodeAdapter2. */
@RunWith(RobolectricTestRunner.class)
public class ShelfDetailActivityTest {

    /**
     * The title extra "Mais vistos" is what the header and, after scrolling, the bar show.
     */
    static ActivityController<ShelfDetailActivity> start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShelfDetailActivity.class)
                .putExtra(k(982454216036432148L), "Mais vistos")
                .putExtra(k(982454164496824596L), "shelf/url")
                .putExtra(k(982454121547151636L), k(982576798698027284L));
        ActivityController<ShelfDetailActivity> c = Robolectric.buildActivity(ShelfDetailActivity.class, intent).setup();
        settle(c.get());
        return c;
    }

    /**
     * Builds a reply with count items, where item i carries programme p<i>, episode e<i> and the
     * title "Episódio i"; a tap at position 1 must therefore send p1 and e1.
     */
    static JSONObject shelf(int count) throws Exception {
        JSONArray items = new JSONArray();
        for (int i = 0; i < count; i++) {
            items.put(new JSONObject()
                    .put(k(982414745286981908L), "p" + i)
                    .put(k(982414698042341652L), "e" + i)
                    .put(k(982414637912799508L), "Episódio " + i));
        }
        return new JSONObject().put(k(982414814006458644L), items);
    }

    /**
     * Draining the looper after the post-load step lets the RecyclerView lay out its rows before
     * the test reads them.
     */
    static void show(ShelfDetailActivity a, JSONObject json) {
        a.new LoadEpisodesTask().onPostExecute(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedLoadShowsTheHeaderAndAnEmptyGrid() throws Exception {
        // No reply is passed in, so the screen keeps what start-up left: a header, a visible but
        // empty grid and no spinner.
        ShelfDetailActivity a = start().get();
        assertEquals("Mais vistos", a.titleLabel.getText().toString());
        assertEquals(View.VISIBLE, a.episodeList.getVisibility());
        assertEquals(0, a.episodeAdapter.getItemCount());
        assertFalse(a.isSpinnerVisible());
    }

    @Test
    public void shelfShowsItsEpisodesAndATapOpensTheEpisode() throws Exception {
        ShelfDetailActivity a = start().get();
        show(a, shelf(3));

        assertEquals(3, a.episodeAdapter.getItemCount());
        // Position 1 must already be laid out; a missing view holder would fail here.
        View cell = a.episodeList.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Episódio 1", ((TextView) cell.findViewById(R.id.title)).getText().toString());

        cell.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EpisodioTvActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p1", next.getStringExtra(k(982406413050427668L)));
        assertEquals("e1", next.getStringExtra(k(982406365805787412L)));
    }

    @Test
    public void titleMovesIntoTheBarAfterScrollingAndSearchOpensSearch() throws Exception {
        ShelfDetailActivity a = start().get();
        // Thirty rows give the list enough height to scroll by 400 pixels.
        show(a, shelf(30));
        // The bar's title before scrolling, which must come back once the list is scrolled back.
        String before = a.menuTitle.getText().toString();

        a.episodeList.scrollBy(0, 400);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mais vistos", a.menuTitle.getText().toString());
        a.episodeList.scrollBy(0, -400);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, a.menuTitle.getText().toString());

        a.findViewById(R.id.menu_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recreatedScreenStillParsesItsShelf() throws Exception {
        ActivityController<ShelfDetailActivity> c = start();
        // Recreation rebuilds the activity from the same intent, so the new instance needs its own
        // settle before it receives a reply.
        c.recreate();
        ShelfDetailActivity a = c.get();
        settle(a);
        show(a, shelf(2));
        assertEquals(2, a.episodeAdapter.getItemCount());
        assertEquals(View.VISIBLE, a.episodeList.getVisibility());
        // No toast appears, so the recreated screen parsed the reply without error.
        assertNull(toast(a));
    }
}
