/*
 * Drives the stages screen under Robolectric. Setup opens it from the drawer with background work
 * run inline. Each test then hands the fragment's load tasks a built page through onPostExecute in
 * place of a network reply, and reads the grid, adapter and paging fields (hasMore, loadingMore,
 * page) directly. The paging test queues background work instead, so that a scroll-triggered fetch
 * waits until the test delivers its page.
 */
package app.palco.ui;

import static app.palco.ui.ContentJson.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import pt.rtp.palco.PalcoActivity;
import pt.rtp.palco.MainActivity;
import pt.rtp.palco.R;

/** Stages screen (drawer → PalcosFragment): paged grid, a tile opens PalcoActivity. */
@RunWith(RobolectricTestRunner.class)
public class PalcosFragmentTest {

    /**
     * Key sets passed to page() for the first and the next page; in this file nothing else reads
     * them.
     */
    static final long[] FIRST = {982594609927403796L, 982594528323025172L, 982594498258254100L, 982594468193483028L,
            982594442423679252L, 982594412358908180L, 982594382294137108L, 982594326459562260L, 982594296394791188L, 982594266330020116L};
    static final long[] NEXT = {982574561020066068L, 982574479415687444L, 982574449350916372L, 982574419286145300L,
            982574393516341524L, 982574363451570452L, 982574333386799380L, 982574277552224532L, 982574247487453460L, 982574217422682388L};

    MainActivity activity;
    PalcosFragment fragment;

    /**
     * Builds count stages numbered from 'from', so stages(20, 10) gives ids s20 to s29, each with
     * a file URL that points at nothing. Each value goes under a fixed numeric key through put.
     */
    static JSONArray stages(int from, int count) throws Exception {
        JSONArray a = new JSONArray();
        for (int i = from; i < from + count; i++) {
            JSONObject o = new JSONObject();
            put(o, "s" + i, 982445166540339476L);
            put(o, "file:///none.jpg", 982451123659979028L);
            a.put(o);
        }
        return a;
    }

    @Before
    public void openFromDrawer() {
        // Runs every AsyncTask body on the calling thread, so the fragment's own first load ends
        // during setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first idle lets the drawer view exist before the click; the second lets the fragment
        // transaction commit before the lookup.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.menu_palcos).performClick();
        ShadowLooper.idleMainLooper();
        fragment = (PalcosFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void showsStagesAndATileOpensItsPage() throws Exception {
        // Three stages go straight into the post-execute step; the idle lets the RecyclerView lay
        // out so view holders exist.
        fragment.new InitialLoadTask().onPostExecute(page(FIRST, stages(0, 3), 3, 1, 3));
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, fragment.programsRecycler.getVisibility());
        assertEquals(3, fragment.adapter.getItemCount());
        View tile = fragment.programsRecycler.findViewHolderForAdapterPosition(2).itemView;

        tile.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PalcoActivity.class.getName(), started.getComponent().getClassName());
        // Position 2 holds "s2" because stages(0, 3) numbers ids from 0.
        assertEquals("s2", started.getStringExtra(k(982416076726843668L)));
    }

    @Test
    public void unreachableServerShowsAnEmptyGridWithoutSpinner() {
        // No page is injected: the setup load alone must leave zero items, a visible grid and no
        // spinner.
        assertEquals(0, fragment.adapter.getItemCount());
        assertEquals(View.VISIBLE, fragment.programsRecycler.getVisibility());
        assertEquals(View.GONE, fragment.spinnerContainer.getVisibility());
    }

    @Test
    public void scrollingNearTheEndAppendsTheNextPageUntilTheTotal() throws Exception {
        ArrayList<Runnable> pending = new ArrayList<>();
        // Queues background runnables instead of running them, so the scroll-triggered fetch stays
        // pending and loadingMore stays true.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        fragment.new InitialLoadTask().onPostExecute(page(FIRST, stages(0, 20), 30, 1, 20));
        ShadowLooper.idleMainLooper();
        assertTrue(fragment.hasMore);
        assertFalse(fragment.loadingMore);

        // Reaching the last loaded row must queue exactly one fetch.
        fragment.programsRecycler.scrollToPosition(19);
        ShadowLooper.idleMainLooper();
        assertTrue(fragment.loadingMore);
        assertEquals(1, pending.size());

        // 20 + 10 = 30 items meets the total of 30, so hasMore turns false and page moves on to 3.
        fragment.new NextPageLoadTask().onPostExecute(page(NEXT, stages(20, 10), 30, 2, 20));
        ShadowLooper.idleMainLooper();
        assertEquals(30, fragment.adapter.getItemCount());
        assertEquals(3, fragment.page);
        assertFalse(fragment.hasMore);
        assertFalse(fragment.loadingMore);

        // With hasMore false, a scroll to the end must start no load.
        fragment.programsRecycler.scrollToPosition(29);
        ShadowLooper.idleMainLooper();
        assertFalse(fragment.loadingMore);
    }
}
