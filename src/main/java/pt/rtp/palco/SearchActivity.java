/*
 * Runs a paged program search: the user enters a query of at least three non-blank characters, a
 * background task fetches the first page of results into a grid, and scrolling near the end of the
 * grid fetches further pages and appends them. The layout stays hidden behind a spinner until a
 * deferred task reveals it and opens the keyboard, at startup and again when the network returns.
 * The scroll listener and the two fetch tasks share currentPage, hasMorePages, isLoadingMore and
 * loadMoreTask. The search button and network loss both reset that state and return the views to
 * the empty input state. Tapping a result opens ProgramaActivity with the program id.
 */
package pt.rtp.palco;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.home.ProgramAdapter2;
import app.ui.ItemSpacingDecoration;
import app.ui.ParentalControlBaseActivity;

import ads.AnalyticsReporter;
import ads.DetailPanel;
import ads.RemoteConfig;

import strings.StringDecoder;

/**
 * Receives result taps from ProgramAdapter2 through ProgramListener, because onCreate sets the
 * adapter's listener field to this activity.
 */
public class SearchActivity extends ParentalControlBaseActivity implements ProgramAdapter2.ProgramListener {

    /**
     * Hidden in onCreate and on network loss, and made visible only by ShowSearchTask once the
     * input is ready.
     */
    public RelativeLayout mainContent = null;

    public ImageButton backButton = null;
    public ImageButton searchButton = null;
    public ImageView searchImage = null;
    public EditText searchText = null;
    public View searchTextSeparator = null;
    public TextView termsWarningLabel = null;
    public TextView searchLabel = null;
    public RecyclerView resultsRecycler = null;
    public TextView noResultsLabel = null;
    public TextView noResultsMessageLabel = null;
    public ProgressBar progressBar = null;

    /**
     * SearchTask replaces its programs list, LoadMoreTask appends to it and the reset handlers
     * empty it; each change is followed by notifyDataSetChanged.
     */
    public ProgramAdapter2 adapter = null;

    /**
     * Bottom padding of the results list as set in the layout; the scroll listener subtracts it so
     * that padding does not count as content still to scroll.
     */
    public float bottomScrollPadding = 0.0f;

    public FirebaseAnalytics analytics;

    /**
     * Page number put in the next request URL; it starts at 1, goes up after each page that holds
     * results, and goes back to 1 on reset or on an empty first page.
     */
    public int currentPage = 1;
    /**
     * Cleared when the reported count reaches the total or a page comes back empty; while false,
     * the scroll listener starts no fetch and never shows the bottom progress bar.
     */
    public boolean hasMorePages = true;
    /**
     * Set by the scroll listener before it starts a LoadMoreTask and cleared when that task
     * finishes, so only one next-page fetch runs at a time.
     */
    public boolean isLoadingMore = false;
    /**
     * Most recent next-page task; a reset sets it to null, so a task still in flight sees it is no
     * longer current and drops its result.
     */
    public LoadMoreTask loadMoreTask = null;

    @Override
    public void onProgramSelected(String id) {
        // Opens the detail screen with the tapped id stored in the extras.
        Intent detailIntent = new Intent(this, ProgramaActivity.class);
        Bundle bndlanimation = new Bundle();
        bndlanimation.putString(StringDecoder.decode(982385728487930132L), id);
        detailIntent.putExtras(bndlanimation);
        startActivity(detailIntent);
    }

    @Override
    public void onNetworkRestored() {
        // Repeats the startup reveal from onCreate: the spinner comes up, then ShowSearchTask
        // shows the content.
        if (RemoteConfig.isConnected(getApplicationContext()))
        {
            showSpinner();
            ShowSearchTask task = new SearchActivity.ShowSearchTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onNetworkLost() {
        // Returns the screen to the blank input state with the same steps as the search button
        // handler, and also hides the content until the network comes back and ShowSearchTask
        // runs.
        mainContent.setVisibility(View.INVISIBLE);

        adapter.programs = new ArrayList<JSONObject>();
        adapter.notifyDataSetChanged();

        searchText.setText(StringDecoder.decode(982387446474848532L));
        searchText.setVisibility(View.VISIBLE);
        searchImage.setVisibility(View.VISIBLE);
        searchText.setVisibility(View.VISIBLE);
        searchTextSeparator.setVisibility(View.VISIBLE);
        termsWarningLabel.setVisibility(View.VISIBLE);

        // Paging state is reset so the next query starts at page 1 and any running LoadMoreTask is
        // ignored when it completes.
        currentPage = 1;
        hasMorePages = true;
        isLoadingMore = false;
        loadMoreTask = null;

        searchLabel.setText(StringDecoder.decode(982387442179881236L));
        noResultsLabel.setVisibility(View.GONE);
        noResultsMessageLabel.setVisibility(View.GONE);
        searchButton.setVisibility(View.INVISIBLE);
        searchLabel.setVisibility(View.GONE);
        resultsRecycler.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the spinner is showing, so the screen cannot be closed during a
        // request.
        if (!isSpinnerVisible()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only tablets change column count, to 6 in landscape and 4 otherwise; phones keep the 2
        // columns from onCreate, which also locks them to portrait.
        if (RemoteConfig.isTablet(getResources()) && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            resultsRecycler.setLayoutManager(new GridLayoutManager(this, 6));
        }
        else if (RemoteConfig.isTablet(getResources()))
        {
            resultsRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();

        analytics = FirebaseAnalytics.getInstance(this);

        mainContent = findViewById(R.id.main_content);

        backButton = findViewById(R.id.menu_back);
        searchButton = findViewById(R.id.menu_search);
        searchImage = findViewById(R.id.search_image);
        searchText = findViewById(R.id.search_text);
        searchTextSeparator = findViewById(R.id.search_text_separator);
        termsWarningLabel = findViewById(R.id.lbl_termos_warning);
        searchLabel = findViewById(R.id.lbl_pesquisa);
        resultsRecycler = findViewById(R.id.rv_pesquisa);
        progressBar = findViewById(R.id.rv_progress_bar);
        noResultsLabel = findViewById(R.id.lbl_sem_resultados);
        noResultsMessageLabel = findViewById(R.id.lbl_sem_resultados_msg);
        progressBar.setVisibility(View.INVISIBLE);

        searchButton.setVisibility(View.INVISIBLE);
        searchLabel.setVisibility(View.GONE);
        resultsRecycler.setVisibility(View.GONE);
        noResultsLabel.setVisibility(View.GONE);
        noResultsMessageLabel.setVisibility(View.GONE);

        bottomScrollPadding = resultsRecycler.getPaddingBottom();

        RelativeLayout menuContainer = findViewById(R.id.menu_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)menuContainer.getLayoutParams();
        // Menu bar height is the status bar height plus 44dp; for example, a 72px status bar and
        // 44dp at density 3 give 72 + 132 = 204px.
        params.height = RemoteConfig.getStatusBarHeight(getApplicationContext()) + (int)RemoteConfig.dpToPx(44.0f);
        menuContainer.setLayoutParams(params);

        // Columns are 2 on phones, 6 on landscape tablets and 4 on portrait tablets;
        // onConfigurationChanged applies the same tablet numbers again on rotation.
        if (!RemoteConfig.isTablet(getResources()))
        {
            resultsRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        }
        else if (RemoteConfig.isTablet(getResources()) && RemoteConfig.isLandscape(getResources()))
        {
            resultsRecycler.setLayoutManager(new GridLayoutManager(this, 6));
        }
        else
        {
            resultsRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        }
        resultsRecycler.addItemDecoration(new ItemSpacingDecoration(getApplicationContext()));

        // Starts empty; results arrive only through SearchTask and LoadMoreTask.
        adapter = new ProgramAdapter2(this, new ArrayList<JSONObject>());
        adapter.listener = this;
        resultsRecycler.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resets to the empty input state for a new query; this mirrors onNetworkLost
                // except that mainContent stays visible.
                adapter.programs = new ArrayList<JSONObject>();
                adapter.notifyDataSetChanged();

                searchText.setText(StringDecoder.decode(982434459186870548L));
                searchText.setVisibility(View.VISIBLE);
                searchImage.setVisibility(View.VISIBLE);
                searchText.setVisibility(View.VISIBLE);
                searchTextSeparator.setVisibility(View.VISIBLE);
                termsWarningLabel.setVisibility(View.VISIBLE);

                currentPage = 1;
                hasMorePages = true;
                isLoadingMore = false;
                loadMoreTask = null;

                searchLabel.setText(StringDecoder.decode(982434454891903252L));
                noResultsLabel.setVisibility(View.GONE);
                noResultsMessageLabel.setVisibility(View.GONE);
                searchButton.setVisibility(View.INVISIBLE);
                searchLabel.setVisibility(View.GONE);
                resultsRecycler.setVisibility(View.GONE);
            }
        });

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean handled = false;
                // Both the done and search keyboard actions submit; any other action returns false
                // so the system handles it.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {

                    String search = searchText.getText().toString();

                    // The query must have at least three characters after trimming; for example, "
                    // ab " trims to "ab" and gets the alert instead of a search.
                    if (search.trim().length() >= 3) {

                        View view2 = getCurrentFocus();
                        if (view2 != null) {

                            InputMethodManager imm = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                        }

                        // The input views are hidden while results are shown; only the search
                        // button brings them back.
                        showSpinner();
                        searchText.setVisibility(View.GONE);
                        searchImage.setVisibility(View.GONE);
                        searchText.setVisibility(View.GONE);
                        searchTextSeparator.setVisibility(View.GONE);
                        termsWarningLabel.setVisibility(View.GONE);

                        // The trimmed query is logged both as an analytics event and as a page
                        // view before the request starts.
                        Bundle bundle1 = new Bundle();
                        bundle1.putString(StringDecoder.decode(982416605007821076L),
                                StringDecoder.decode(982416553468213524L) + search.trim());
                        bundle1.putString(StringDecoder.decode(982416501928605972L),
                                StringDecoder.decode(982416446094031124L));
                        analytics.logEvent(StringDecoder.decode(982416385964488980L),
                                bundle1);

                        AnalyticsReporter.trackPageView(getApplicationContext(),
                                StringDecoder.decode(982416334424881428L) + search.trim());

                        searchLabel.setText(search.trim());
                        // The first page request uses currentPage, which is 1 after onCreate or a
                        // reset.
                        SearchTask task = new SearchActivity.SearchTask();
                        task.query = search.trim();
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    }
                    else {

                        View view2 = getCurrentFocus();
                        if (view2 != null) {

                            InputMethodManager imm = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                        }

                        // A short query gets a dialog with a single button wired to
                        // DismissDialogListener; no request is made and the input stays visible.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SearchActivity.this, 5);
                        alertDialog.setTitle(RemoteConfig.alertTitle)
                                .setMessage(getResources().getString(R.string.termo_de_pesquisa))
                                .setPositiveButton(StringDecoder.decode(982416235640633620L),
                                        new DismissDialogListener())
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }

                    // The action is consumed whether it led to a search or to the alert.
                    handled = true;
                }
                return handled;
            }
        });

        resultsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Despite its name, visibleItemCount holds the adapter's full item count, not just
                // the items on screen.
                GridLayoutManager llm = (GridLayoutManager)recyclerView.getLayoutManager();
                int visibleItemCount = llm.getItemCount();
                int lastVisibleItem = llm.findLastVisibleItemPosition();

                // With 20 items and item 15 as the last visible one, 15 + 5 >= 20 holds, so the
                // fetch starts five items before the true end of the list.
                boolean atEndOfList = lastVisibleItem + 5 >= visibleItemCount;

                // Fetch the next page once the list is close to its end
                if (visibleItemCount > 0 && atEndOfList && !isLoadingMore && hasMorePages)
                {
                    // The flag and task reference are set before execute, so later scroll events
                    // skip this block and the result can be matched back to this task.
                    isLoadingMore = true;
                    LoadMoreTask task = new SearchActivity.LoadMoreTask();
                    loadMoreTask = task;
                    // The query is read again from the edit text, which keeps its text while
                    // hidden, and trimmed the same way as SearchTask's query.
                    task.query = searchText.getText().toString().trim();
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                // Scrollable distance without the original bottom padding; subtracting the current
                // offset gives how far the list is from its bottom.
                float remainingPixels = recyclerView.computeVerticalScrollRange() - bottomScrollPadding - recyclerView.getHeight();
                Log.e(StringDecoder.decode(982424993078950164L),
                        StringDecoder.decode(982424967309146388L) + remainingPixels);
                Log.e(StringDecoder.decode(982424963014179092L),
                        StringDecoder.decode(982424932949408020L) +
                                (remainingPixels -
                                        recyclerView.computeVerticalScrollOffset()));

                // With a range of 3000, padding 200 and height 1000, remaining is 1800; at offset
                // 1760 the gap is 40 < 50 and the bar shows if more pages exist, while at offset
                // 1000 the gap is 800 and the bar hides. Lists with 100 pixels or less to scroll
                // never change the bar.
                if (remainingPixels > 100.0f &&
                        remainingPixels - recyclerView.computeVerticalScrollOffset() < 50.0f)
                {
                    if (hasMorePages) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
                else if (remainingPixels > 100.0f)
                {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });

        RemoteConfig.hideSystemUi(this);

        // Phones are locked to portrait, which is why onConfigurationChanged handles only tablets.
        if (!RemoteConfig.isTablet(getResources())) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The content stays hidden until ShowSearchTask runs; without a connection it stays hidden
        // until onNetworkRestored.
        mainContent.setVisibility(View.INVISIBLE);
        if (RemoteConfig.isConnected(getApplicationContext()))
        {
            showSpinner();
            ShowSearchTask task = new SearchActivity.ShowSearchTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // On API 23 and newer the status bar gets the light-status-bar flag; older versions get a
        // status bar colour instead. onResume repeats this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The keyboard is closed whenever the screen leaves the foreground.
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        //Analytics
        Bundle bundle = new Bundle();
        // An analytics event is logged on every resume, including the first one after onCreate.
        bundle.putString(StringDecoder.decode(982387704172886292L),
                StringDecoder.decode(982387652633278740L));
        bundle.putString(StringDecoder.decode(982387613978573076L),
                StringDecoder.decode(982387558143998228L));
        analytics.logEvent(StringDecoder.decode(982387498014456084L),
                bundle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
        }
    }

    /**
     * Does no background work; its onPostExecute runs on the main thread after the current work
     * and there focuses the input, asks for the keyboard and shows the content.
     */
    public final class ShowSearchTask extends AsyncTask<Void, Void, ArrayList<JSONObject>> {

        @Override
        public ArrayList<JSONObject> doInBackground(Void... voids) {

            return new ArrayList<JSONObject>();
        }

        @Override
        public void onPostExecute(ArrayList<JSONObject> data) {

            SearchActivity activity = SearchActivity.this;

            try
            {
                activity.searchText.requestFocus();
                InputMethodManager imm = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(activity.searchText, InputMethodManager.SHOW_IMPLICIT);

                activity.mainContent.setVisibility(View.VISIBLE);

                activity.hideSpinner();
            }
            catch (Exception e)
            {
                // On any failure the spinner is still hidden, but mainContent may stay invisible.
                DetailPanel.showToast(getApplicationContext(),
                        getString(R.string.erro_nao_esperado));

                activity.hideSpinner();
            }
        }
    }

    public final class SearchTask extends AsyncTask<Void, Void, JSONObject> {

        /**
         * Set by the editor action handler before execute.
         */
        public String query = StringDecoder.decode(982529261999995156L);

        @Override
        public JSONObject doInBackground(Void... voids) {

            // This starting value is what gets fetched if encoding fails, because the exception is
            // swallowed and url is not reassigned.
            String url = StringDecoder.decode(982528909812676884L);
            try
            {
                String queryEncoded = URLEncoder.encode(query,
                        StringDecoder.decode(982528905517709588L));
                // The request URL is the configured search base, then the encoded query, a fixed
                // separator and the current page number.
                url = RemoteConfig.searchUrl + queryEncoded +
                        StringDecoder.decode(982528879747905812L) + currentPage;
            }
            catch (Exception e) {}

            return RemoteConfig.fetchAuthorizedJson(url, true);
        }

        @Override
        public void onPostExecute(JSONObject data) {

            SearchActivity activity = SearchActivity.this;

            try
            {
                if (data != null)
                {
                    // The results array is looked up by path; if it is missing or empty, the
                    // search counts as having no results.
                    JSONArray programs = RemoteConfig.getJsonArrayByPath(
                            StringDecoder.decode(982529257705027860L), data);
                    if (programs != null && programs.length() > 0)
                    {
                        // A total and two factors are read from nested objects; a missing key
                        // throws and ends in the catch below.
                        int totalPrograms = data.getJSONObject(
                                StringDecoder.decode(982529188985551124L)).getJSONObject(
                                StringDecoder.decode(982529158920780052L)).getInt(
                                StringDecoder.decode(982529128856008980L));

                        int currentCount = data.getJSONObject(
                                StringDecoder.decode(982529103086205204L)).getJSONObject(
                                StringDecoder.decode(982529073021434132L)).getInt(
                                StringDecoder.decode(982529042956663060L)) *
                                data.getJSONObject(
                                        StringDecoder.decode(982528987122088212L)).getJSONObject(
                                        StringDecoder.decode(982528957057317140L)).getInt(
                                        StringDecoder.decode(982528926992546068L));

                        // For example, factors 2 and 20 give 40; with a total of 35, 40 >= 35, so
                        // no further page is requested.
                        if (currentCount >= totalPrograms)
                        {
                            hasMorePages = false;
                        }

                        // Advanced so that the first LoadMoreTask asks for the following page.
                        currentPage++;

                        activity.hideSpinner();
                        // The first page replaces the list rather than appending to it.
                        activity.adapter.programs = RemoteConfig.toJsonObjectList(programs);

                        activity.noResultsLabel.setVisibility(View.GONE);
                        activity.noResultsMessageLabel.setVisibility(View.GONE);
                        activity.searchButton.setVisibility(View.VISIBLE);
                        activity.searchLabel.setVisibility(View.VISIBLE);
                        activity.resultsRecycler.setVisibility(View.VISIBLE);

                        activity.adapter.notifyDataSetChanged();

                        activity.resultsRecycler.getLayoutManager()
                                .scrollToPosition(1);
                    }
                    else
                    {
                        // An empty first page stops paging and shows the no-results labels, with
                        // the search button as the way to start over.
                        activity.currentPage = 1;

                        activity.hideSpinner();
                        activity.noResultsLabel.setVisibility(View.VISIBLE);
                        activity.noResultsMessageLabel.setVisibility(View.VISIBLE);
                        activity.adapter.programs = new ArrayList<JSONObject>();
                        activity.searchButton.setVisibility(View.VISIBLE);
                        activity.searchLabel.setVisibility(View.INVISIBLE);
                        activity.resultsRecycler.setVisibility(View.INVISIBLE);

                        activity.adapter.notifyDataSetChanged();

                        hasMorePages = false;
                    }
                }
                else
                {
                    // A null response leaves the input hidden but shows the search button as the
                    // way back to the input state.
                    DetailPanel.showToast(getApplicationContext(),
                            getString(R.string.erro_nao_esperado));

                    activity.hideSpinner();
                    activity.searchButton.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e)
            {
                DetailPanel.showToast(getApplicationContext(),
                        getString(R.string.erro_nao_esperado));

                activity.hideSpinner();
                activity.searchButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public final class LoadMoreTask extends AsyncTask<Void, Void, JSONObject> {

        public String query = StringDecoder.decode(982629025500346644L);

        @Override
        public JSONObject doInBackground(Void... voids) {

            // Uses the same URL scheme as SearchTask, with currentPage as already advanced by the
            // last successful page.
            String url = StringDecoder.decode(982628673313028372L);
            try
            {
                String queryEncoded = URLEncoder.encode(query,
                        StringDecoder.decode(982628669018061076L));
                url = RemoteConfig.searchUrl + queryEncoded +
                        StringDecoder.decode(982628643248257300L) + currentPage;
            }
            catch (Exception e) {}

            return RemoteConfig.fetchAuthorizedJson(url, true);
        }

        @Override
        public void onPostExecute(JSONObject data) {

            SearchActivity activity = SearchActivity.this;

            // A reset since this task started has nulled or replaced loadMoreTask, so a stale page
            // is dropped without touching the list or isLoadingMore.
            if (activity.loadMoreTask != this) {
                return;
            }

            try
            {
                if (data != null)
                {
                    JSONArray programs = RemoteConfig.getJsonArrayByPath(
                            StringDecoder.decode(982629021205379348L), data);
                    if (programs != null && programs.length() > 0)
                    {
                        int totalPrograms = data.getJSONObject(
                                StringDecoder.decode(982628952485902612L)).getJSONObject(
                                StringDecoder.decode(982628922421131540L)).getInt(
                                StringDecoder.decode(982628892356360468L));

                        int currentCount = data.getJSONObject(
                                StringDecoder.decode(982628866586556692L)).getJSONObject(
                                StringDecoder.decode(982628836521785620L)).getInt(
                                StringDecoder.decode(982628806457014548L)) *
                                data.getJSONObject(
                                        StringDecoder.decode(982628750622439700L)).getJSONObject(
                                        StringDecoder.decode(982628720557668628L)).getInt(
                                        StringDecoder.decode(982628690492897556L));

                        if (currentCount >= totalPrograms)
                        {
                            hasMorePages = false;
                        }

                        currentPage++;

                        // Later pages are appended to the existing list.
                        activity.adapter.programs.addAll(RemoteConfig.toJsonObjectList(programs));
                    }
                    else
                    {
                        // An empty page ends paging even if the counts said more remain.
                        hasMorePages = false;
                    }

                    // The bottom bar is hidden whether or not results came back.
                    activity.progressBar.setVisibility(View.INVISIBLE);
                    activity.adapter.notifyDataSetChanged();
                }

                // Cleared on every path that reaches here, including a null response; currentPage
                // did not advance then, so a later scroll retries the same page.
                isLoadingMore = false;
            }
            catch (Exception e)
            {
                // A parse failure also releases the flag, so a later scroll can start another
                // fetch.
                isLoadingMore = false;
            }
        }
    }
}
