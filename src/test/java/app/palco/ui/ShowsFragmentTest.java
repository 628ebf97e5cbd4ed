/*
 * Exercises the shows screen under Robolectric. Setup opens it from the drawer. The tests replace
 * network replies by calling the onPostExecute of the fragment's load tasks with built JSON.
 * load() feeds the categories and the first programme page together, which fills the category
 * strip, led by an all-entry, and the programme grid. Picking a category empties the grid, and
 * picking a subcategory in the filter dialog sets selectedSubCategory and resets page to 1. The
 * paging test captures the load-more task in a list, so the test decides when it completes and
 * with what.
 */
package app.palco.ui;

import static org.junit.Assert.*;
import static app.palco.ui.ContentJson.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

import pt.rtp.palco.MainActivity;
import pt.rtp.palco.ProgramaActivity;
import pt.rtp.palco.R;

/** Shows screen (drawer → ShowsFragment): categories, subcategory filter, paging, programme tap. */
@RunWith(RobolectricTestRunner.class)
public class ShowsFragmentTest {

    MainActivity activity;
    ShowsFragment shows;

    /**
     * Key sets handed to page() for the unfiltered first page, a filtered page and the second
     * page; in this file nothing else reads them.
     */
    static final long[] FIRST = {982573796515887380L, 982573727796410644L, 982573697731639572L, 982573667666868500L,
            982573641897064724L, 982573611832293652L, 982573581767522580L, 982573525932947732L, 982573495868176660L, 982573465803405588L};
    static final long[] FILTERED = {982563518659148052L, 982563449939671316L, 982563419874900244L, 982563389810129172L,
            982563364040325396L, 982563333975554324L, 982563303910783252L, 982563248076208404L, 982563218011437332L, 982563187946666260L};
    static final long[] MORE = {982593836833290516L, 982593768113813780L, 982593738049042708L, 982593707984271636L,
            982593682214467860L, 982593652149696788L, 982593622084925716L, 982593566250350868L, 982593536185579796L, 982593506120808724L};

    /**
     * Stores the id under five numeric keys and the name under five more. Each subcategory holds
     * its name under three keys and name + "-id" under two, so "Jazz" gets "Jazz-id". The same
     * subcategory array is then put under five keys.
     */
    static JSONObject category(String id, String name, String... subs) throws Exception {
        JSONObject c = new JSONObject();
        for (long key : new long[]{982573959724644628L, 982573848055494932L, 982572430716287252L, 982562848644249876L, 982593166818392340L}) put(c, id, key);
        for (long key : new long[]{982573908185037076L, 982595129618446612L, 982566147179133204L, 982566018330114324L, 982562556586473748L}) put(c, name, key);
        JSONArray s = new JSONArray();
        for (String sub : subs) {
            JSONObject o = new JSONObject();
            for (long key : new long[]{982565898071030036L, 982565837941487892L, 982562436327389460L}) put(o, sub, key);
            for (long key : new long[]{982562960313399572L, 982593278487542036L}) put(o, sub + "-id", key);
            s.put(o);
        }
        for (long key : new long[]{982595069488904468L, 982565958200572180L, 982562496456931604L, 982563020442941716L, 982593338617084180L}) put(c, s, key);
        return c;
    }

    /**
     * "Teatro" has no subcategories and "Música" has two. Both sit in one array under a single
     * key, so with the all-entry the strip shows three rows.
     */
    static JSONObject categories() throws Exception {
        JSONObject o = new JSONObject();
        o.put(k(982573989789415700L), new JSONArray(Arrays.asList(category("c1", "Teatro"), category("c2", "Música", "Jazz", "Fado"))));
        return o;
    }

    /**
     * Drains the main looper so posted UI work and RecyclerView layout finish before any
     * assertion.
     */
    static void idle() { ShadowLooper.idleMainLooper(); }

    @Before
    public void openFromDrawer() {
        // Background steps run at once (the unreachable server answers null at once).
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.menu_espetaculos).performClick();
        idle();
        shows = (ShowsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    void load(JSONObject cats, JSONObject progs) {
        // The result list must keep the order categories first, programmes second.
        shows.new LoadShowsTask().onPostExecute(new ArrayList<>(Arrays.asList(cats, progs)));
        idle();
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for rows not yet laid out, so callers idle
        // first and ask only for rows on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsCategoriesAndGridAndOpensTappedProgramme() throws Exception {
        load(categories(), page(FIRST, programs(0, 2), 2, 1, 2));

        // Three rows: the all-entry at position 0, then the two categories, which puts "Música" at
        // 2.
        assertEquals(3, shows.categoriesAdapter.getItemCount());
        assertEquals(activity.getString(R.string.todos), ((TextView) row(shows.categoriesList, 0).findViewById(R.id.categoria_title)).getText().toString());
        assertEquals("Música", ((TextView) row(shows.categoriesList, 2).findViewById(R.id.categoria_title)).getText().toString());
        assertEquals(View.VISIBLE, shows.programsList.getVisibility());
        assertEquals("Title 1", ((TextView) row(shows.programsList, 1).findViewById(R.id.program_title)).getText().toString());
        assertEquals(View.GONE, shows.spinnerContainer.getVisibility());

        // Row 1 shows "Title 1", and a tap on it must start the programme screen with "p1" as the
        // extra.
        row(shows.programsList, 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgramaActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("p1", started.getStringExtra(k(982385728487930132L)));
    }

    @Test
    public void unreachableServerLeavesAnEmptyGridWithoutSpinner() {
        // The real load already ran in openFromDrawer and got null for both fetches.
        assertEquals(0, shows.categoriesAdapter.getItemCount());
        assertEquals(0, shows.programsAdapter.getItemCount());
        assertEquals(View.VISIBLE, shows.programsList.getVisibility());
        assertEquals(View.GONE, shows.spinnerContainer.getVisibility());
        // With no categories loaded, the filter button keeps its default all-shows text.
        assertEquals(activity.getString(R.string.todos_os_espetaculos), shows.filterButton.getText().toString());
    }

    @Test
    public void categoryWithSubcategoriesOffersTheFilterDialogAndReloadsPageOne() throws Exception {
        load(categories(), page(FIRST, programs(0, 4), 4, 1, 4));

        // Position 1 is "Teatro". With no subcategories the filter icon stays hidden and the
        // button opens no dialog.
        row(shows.categoriesList, 1).performClick();   // "Teatro": no subcategories
        idle();
        assertEquals(View.GONE, shows.filterImage.getVisibility());
        shows.filterButton.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        row(shows.categoriesList, 2).performClick();   // "Música": two subcategories
        idle();
        // selectedCategory counts loaded categories, not strip rows: row 2 gives 1, because the
        // all-entry takes row 0.
        assertEquals(1, shows.selectedCategory);
        assertEquals(View.VISIBLE, shows.filterImage.getVisibility());
        // Switching category empties the grid.
        assertEquals(0, shows.programsAdapter.getItemCount());

        shows.filterButton.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter options = dialog.getListView().getAdapter();
        // Three options: a row for the whole category, then the two subcategories. The first is
        // checked, since no subcategory has been picked yet.
        assertEquals(3, options.getCount());
        View first = options.getView(0, null, dialog.getListView());
        assertEquals(k(982566215898609940L) + "Música", ((TextView) first.findViewById(R.id.dialog_text)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.dialog_checked_image).getVisibility());
        assertEquals("Fado", ((TextView) options.getView(2, null, dialog.getListView()).findViewById(R.id.dialog_text)).getText().toString());

        // Item 2 is "Fado", the second subcategory, so selectedSubCategory becomes 1, the button
        // takes its name and page goes back to 1.
        shadowOf(dialog).clickOnItem(2);
        idle();
        assertEquals(1, shows.selectedSubCategory);
        assertEquals("Fado", shows.filterButton.getText().toString());
        assertEquals(1, shows.page);

        // Three filtered programmes against a total of 3 leave hasMore false.
        shows.new LoadProgramsTask().onPostExecute(page(FILTERED, programs(10, 3), 3, 1, 3));
        idle();
        assertEquals(3, shows.programsAdapter.getItemCount());
        assertFalse(shows.hasMore);

        // An empty filtered page shows the "no results" text.
        shows.page = 1;
        // Resetting page and emptying the list rebuild a fresh first-page state before the empty
        // page arrives.
        shows.programsAdapter.programs.clear();
        shows.new LoadProgramsTask().onPostExecute(page(FILTERED, new JSONArray(), 0, 1, 0));
        idle();
        assertEquals(View.VISIBLE, shows.noResultsView.getVisibility());
    }

    @Test
    public void scrollingNearTheEndAppendsTheNextPageUntilTheTotal() throws Exception {
        ArrayList<Runnable> pending = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(pending::add);   // the load-more task waits here
        // 20 of 40 on page 1: hasMore is true, and page already points at the next page to fetch,
        // 2.
        load(categories(), page(FIRST, programs(0, 20), 40, 1, 20));
        assertTrue(shows.hasMore);
        assertEquals(2, shows.page);
        assertFalse(shows.loading);

        // Reaching the last row queues one load-more task and sets loading.
        shows.programsList.scrollToPosition(19);
        idle();
        assertTrue(shows.loading);
        assertEquals(1, pending.size());

        // Earlier items stay in place, so item 0 is still "Title 0". 20 + 20 = 40 reaches the
        // total, so hasMore turns false and page moves to 3.
        shows.new LoadMoreProgramsTask().onPostExecute(page(MORE, programs(20, 20), 40, 2, 20));
        idle();
        assertEquals(40, shows.programsAdapter.getItemCount());
        assertEquals("Title 0", shows.programsAdapter.programs.get(0).getString(k(982449495867373844L)));
        assertFalse(shows.hasMore);
        assertFalse(shows.loading);
        assertEquals(3, shows.page);

        // With hasMore false, the scroll to the end must not set loading again.
        shows.programsList.scrollToPosition(39);
        idle();
        assertFalse(shows.loading);
    }
}
