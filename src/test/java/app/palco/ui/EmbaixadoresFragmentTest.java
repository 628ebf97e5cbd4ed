/*
 * Opens the ambassadors screen from the drawer with AsyncTasks running inline. The tests feed page
 * responses by calling a load task's onPostExecute directly, with JSON built by ContentJson.page.
 * They check the grid contents, that a tile opens EmbaixadorActivity with the ambassador's id, and
 * that paging stops once the loaded count reaches the total.
 */
package app.palco.ui;

import static app.palco.ui.ContentJson.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

import pt.rtp.palco.EmbaixadorActivity;
import pt.rtp.palco.MainActivity;
import pt.rtp.palco.R;

/** Ambassadors screen (drawer → EmbaixadoresFragment): paged grid, a tile opens EmbaixadorActivity. */
@RunWith(RobolectricTestRunner.class)
public class EmbaixadoresFragmentTest {

    /**
     * These are the ten key ids in ContentJson.page order, for the first-page response; NEXT holds
     * the ten for a next-page response.
     */
    static final long[] FIRST = {982576794403059988L, 982576712798681364L, 982576682733910292L, 982576652669139220L,
            982576626899335444L, 982576596834564372L, 982576566769793300L, 982576510935218452L, 982576480870447380L, 982576450805676308L};
    static final long[] NEXT = {982575316934310164L, 982575235329931540L, 982575205265160468L, 982575175200389396L,
            982575149430585620L, 982575119365814548L, 982575089301043476L, 982575033466468628L, 982575003401697556L, 982574973336926484L};

    MainActivity activity;
    EmbaixadoresFragment fragment;

    /**
     * Builds count ambassadors numbered from `from`, each with id "e" + i, the same name under two
     * keys, and a local image URL.
     */
    static JSONArray ambassadors(int from, int count) throws Exception {
        JSONArray a = new JSONArray();
        for (int i = from; i < from + count; i++) {
            JSONObject o = new JSONObject();
            put(o, "e" + i, 982447932499278100L);
            put(o, "Name " + i, 982443139315775764L);
            put(o, "Name " + i, 982443079186233620L);
            put(o, "file:///none.jpg", 982443362654075156L);
            a.put(o);
        }
        return a;
    }

    @Before
    public void openFromDrawer() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.menu_embaixadores).performClick();
        ShadowLooper.idleMainLooper();
        fragment = (EmbaixadoresFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void showsAmbassadorsAndATileOpensItsPage() throws Exception {
        // Calling onPostExecute on a fresh task hands the result straight in, with no network.
        // Here that is three items out of a total of 3.
        fragment.new InitialLoadTask().onPostExecute(page(FIRST, ambassadors(0, 3), 3, 1, 3));
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
        assertEquals(3, fragment.adapter.getItemCount());
        View tile = fragment.recyclerView.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Name 2", ((TextView) tile.findViewById(R.id.embaixador_title)).getText().toString());

        tile.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmbaixadorActivity.class.getName(), started.getComponent().getClassName());
        // The started intent carries the tile's id, "e2", under this key.
        assertEquals("e2", started.getStringExtra(k(982457256873277716L)));
    }

    @Test
    public void unreachableServerShowsAnEmptyGridWithoutSpinner() {
        // Setup's real load gets no response, which leaves an empty grid that is still visible and
        // no spinner.
        assertEquals(0, fragment.adapter.getItemCount());
        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
        assertEquals(View.GONE, fragment.spinnerContainer.getVisibility());
    }

    @Test
    public void scrollingNearTheEndAppendsTheNextPageUntilTheTotal() throws Exception {
        ArrayList<Runnable> pending = new ArrayList<>();
        // Tasks are collected instead of run, so the next-page request stays pending and can be
        // counted.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        // Page 1 of size 20 gives 1 × 20 = 20 loaded, which is less than the total of 30, so
        // hasMore is true.
        fragment.new InitialLoadTask().onPostExecute(page(FIRST, ambassadors(0, 20), 30, 1, 20));
        ShadowLooper.idleMainLooper();
        assertTrue(fragment.hasMore);
        assertFalse(fragment.loadingMore);

        // Scrolling to the last item triggers exactly one next-page request.
        fragment.recyclerView.scrollToPosition(19);
        ShadowLooper.idleMainLooper();
        assertTrue(fragment.loadingMore);
        assertEquals(1, pending.size());

        // Page 2 of size 20 gives 40 loaded, which is at least 30, so hasMore turns false. The
        // adapter now holds 30 items and page moves on to 3.
        fragment.new NextPageLoadTask().onPostExecute(page(NEXT, ambassadors(20, 10), 30, 2, 20));
        ShadowLooper.idleMainLooper();
        assertEquals(30, fragment.adapter.getItemCount());
        assertEquals(3, fragment.page);
        assertFalse(fragment.hasMore);
        assertFalse(fragment.loadingMore);

        // With hasMore false, reaching the end again starts no load.
        fragment.recyclerView.scrollToPosition(29);
        ShadowLooper.idleMainLooper();
        assertFalse(fragment.loadingMore);
    }
}
