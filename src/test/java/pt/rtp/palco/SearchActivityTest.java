/*
 * Tests SearchActivity by swapping the AsyncTask executor. During setup, tasks run inline;
 * afterwards, their background steps are queued in pending, so each test decides whether a task
 * runs and hands it its answer. Pages go in through SearchTask and LoadMoreTask onPostExecute,
 * built with page and programs, which are imported from ContentJson. The tests cover the trimmed
 * 3-character minimum, a first page replacing the list, paging, dropping a stale next page, the
 * error toast, and grid columns for phone and tablet.
 */
package pt.rtp.palco;

import static app.palco.ui.ContentJson.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

/** Search screen: the 3-character rule, first page replacing the list, paging, result tap, grid columns. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Two sets of ten decoded-key ids passed to page(): FIRST for a first-page answer and MORE for
     * a next-page answer.
     */
    static final long[] FIRST = {982529257705027860L, 982529188985551124L, 982529158920780052L, 982529128856008980L,
            982529103086205204L, 982529073021434132L, 982529042956663060L, 982528987122088212L, 982528957057317140L, 982528926992546068L};
    static final long[] MORE = {982629021205379348L, 982628952485902612L, 982628922421131540L, 982628892356360468L,
            982628866586556692L, 982628836521785620L, 982628806457014548L, 982628750622439700L, 982628720557668628L, 982628690492897556L};

    /**
     * Holds each background step that is queued after setup; running one with run() performs the
     * real fetch.
     */
    final ArrayList<Runnable> pending = new ArrayList<>();
    SearchActivity search;

    @Before
    public void open() {
        // Inline execution while the activity is built, so any task it starts at creation ends
        // before the idle delivers the results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // From here on background steps wait in `pending`, so the test hands each task its answer.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
    }

    /**
     * Sets the text and fires the IME search action, the same way the keyboard's search key would.
     */
    void query(String text) {
        search.searchText.setText(text);
        search.searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Delivers the page as SearchTask's result directly, skipping the queued background step.
     */
    void answer(JSONObject page) {
        search.new SearchTask().onPostExecute(page);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void validQueryShowsItsFirstPageAndAResultOpensItsProgramme() throws Exception {
        assertEquals(View.VISIBLE, search.mainContent.getVisibility());
        // The padded query is trimmed to "fado" for the label; it queues one task, hides the input
        // and shows the spinner.
        query("  fado ");
        assertEquals(1, pending.size());
        assertTrue(search.isSpinnerVisible());
        assertEquals(View.GONE, search.searchText.getVisibility());
        assertEquals("fado", search.searchLabel.getText().toString());

        // Three programmes come back; the one at position 2 has title "Title 2" and id p2, which
        // is what the tap opens.
        answer(page(FIRST, programs(0, 3), 3, 1, 3));
        assertFalse(search.isSpinnerVisible());
        assertEquals(View.VISIBLE, search.resultsRecycler.getVisibility());
        assertEquals(View.VISIBLE, search.searchButton.getVisibility());
        assertEquals(3, search.adapter.getItemCount());
        View result = search.resultsRecycler.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Title 2", ((TextView) result.findViewById(R.id.program_title)).getText().toString());

        result.performClick();
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(ProgramaActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("p2", started.getStringExtra(k(982385728487930132L)));
    }

    @Test
    public void queryShorterThanThreeCharactersAfterTrimShowsTheDialog() {
        // "  ab  " trims to two characters, so no task is queued; a dialog with the
        // termo_de_pesquisa message appears and the input stays visible.
        query("  ab  ");
        assertTrue(pending.isEmpty());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(search.getString(R.string.termo_de_pesquisa), shadowOf(dialog).getMessage().toString());
        assertEquals(View.VISIBLE, search.searchText.getVisibility());
        assertFalse(search.isSpinnerVisible());
    }

    @Test
    public void scrollingNearTheEndAppendsTheNextPageAndANewSearchReplacesTheList() throws Exception {
        query("fado");
        // Twenty of thirty results have arrived, so hasMorePages is true.
        answer(page(FIRST, programs(0, 20), 30, 1, 20));
        assertTrue(search.hasMorePages);
        assertFalse(search.isLoadingMore);

        // Scrolling to position 19, the last loaded row, starts a load-more: isLoadingMore turns
        // true and a second step joins pending.
        search.resultsRecycler.scrollToPosition(19);
        ShadowLooper.idleMainLooper();
        assertTrue(search.isLoadingMore);
        assertEquals(2, pending.size());

        // The next ten bring the list to 30 of 30, so hasMorePages ends false, loading is cleared
        // and currentPage becomes 3.
        search.loadMoreTask.onPostExecute(page(MORE, programs(20, 10), 30, 2, 20));
        ShadowLooper.idleMainLooper();
        assertEquals(30, search.adapter.getItemCount());
        assertFalse(search.hasMorePages);
        assertFalse(search.isLoadingMore);
        assertEquals(3, search.currentPage);

        // The search button resets the screen: the adapter is emptied, the input is shown again
        // and currentPage goes back to 1.
        search.searchButton.performClick();
        assertEquals(0, search.adapter.getItemCount());
        assertEquals(View.VISIBLE, search.searchText.getVisibility());
        assertEquals(1, search.currentPage);

        query("jazz");
        // A new query's first page replaces the list instead of being appended: two items,
        // starting with "Title 50".
        answer(page(FIRST, programs(50, 2), 2, 1, 2));
        assertEquals(2, search.adapter.getItemCount());
        assertEquals("Title 50", search.adapter.programs.get(0).getString(k(982449495867373844L)));
    }

    @Test
    public void noResultsShowTheEmptyLabelsAndAFailedFetchTheErrorToast() throws Exception {
        query("fado");
        // An empty page shows both no-results labels, hides the recycler as INVISIBLE and clears
        // hasMorePages.
        answer(page(FIRST, new JSONArray(), 0, 1, 0));
        assertEquals(View.VISIBLE, search.noResultsLabel.getVisibility());
        assertEquals(View.VISIBLE, search.noResultsMessageLabel.getVisibility());
        assertEquals(View.INVISIBLE, search.resultsRecycler.getVisibility());
        assertFalse(search.hasMorePages);

        // The content server is unreachable here: the real task answers null.
        search.searchButton.performClick();
        query("fado");
        // Running the queued real step without a server yields null; idling delivers it, which
        // shows the error toast.
        pending.remove(0).run();
        ShadowLooper.idleMainLooper();
        assertEquals(search.getString(R.string.erro_nao_esperado), ((TextView) search.findViewById(R.id.toast_message)).getText().toString());
        assertFalse(search.isSpinnerVisible());
        // The search button comes back, so the user can search again.
        assertEquals(View.VISIBLE, search.searchButton.getVisibility());
    }

    @Test
    public void aNextPageArrivingAfterANewSearchIsDropped() throws Exception {
        query("fado");
        answer(page(FIRST, programs(0, 20), 30, 1, 20));
        search.resultsRecycler.scrollToPosition(19);
        ShadowLooper.idleMainLooper();
        // Keeps a reference to the load-more task that is still in flight, before a new search
        // resets the screen.
        SearchActivity.LoadMoreTask late = search.loadMoreTask;

        search.searchButton.performClick();
        // Its page arrives after the reset and is dropped: the adapter stays empty and currentPage
        // stays at 1.
        late.onPostExecute(page(MORE, programs(20, 10), 30, 2, 20));
        assertEquals(0, search.adapter.getItemCount());
        assertEquals(1, search.currentPage);
    }

    static int columns(SearchActivity a) {
        return ((GridLayoutManager) a.resultsRecycler.getLayoutManager()).getSpanCount();
    }

    @Test
    public void gridColumnsFollowPhoneAndTablet() {
        // The default phone configuration gives two columns, with the screen locked to portrait.
        assertEquals(2, columns(search));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, search.getRequestedOrientation());

        // sw600dp qualifiers create a tablet, which gets four columns in portrait.
        RuntimeEnvironment.setQualifiers("sw600dp-w600dp-h960dp-port");
        ActivityController<SearchActivity> tablet = Robolectric.buildActivity(SearchActivity.class).setup();
        assertEquals(4, columns(tablet.get()));

        // "+land" adds landscape to the current qualifiers, and configurationChange hands it to
        // the live activity, which switches to six columns.
        RuntimeEnvironment.setQualifiers("+land");
        tablet.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, tablet.get().getResources().getConfiguration().orientation);
        assertEquals(6, columns(tablet.get()));
    }
}
