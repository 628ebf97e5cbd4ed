/*
 * Shows a grid of shows under a horizontal category strip, with a filter dialog for subcategories
 * and page-by-page loading as the user scrolls. LoadShowsTask fetches the category list and the
 * first page together, picks the category matching initialCategory and reveals the header and
 * grid. LoadProgramsTask refetches after a subcategory choice and replaces the list, and
 * LoadMoreProgramsTask appends the next page when the scroll listener nears the end. The tasks
 * share the fragment's fields: page is the next page to request and only advances after a
 * non-empty response, hasMore stops scroll loads once the response counts say everything has
 * arrived, and loading keeps a second append from starting while one runs. Background work reads
 * categories and the selection indexes, while result handling updates adapters and views on the
 * main thread.
 */
package app.palco.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.CategoryAdapter;
import app.home.ProgramAdapter2;
import app.ui.ItemSpacingDecoration;

import ads.AnalyticsReporter;
import ads.RemoteConfig;
import ads.StringPair;
import ads.DetailPanel;

import strings.StringDecoder;


import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pt.rtp.palco.MainActivity;
import pt.rtp.palco.ProgramaActivity;
import pt.rtp.palco.R;
import pt.rtp.palco.SearchActivity;

public class ShowsFragment extends BaseConnectivityFragment implements CategoryAdapter.CategoryListener, ProgramAdapter2.ProgramListener {

    /**
     * Registered on categoriesAdapter; each full refresh of the category strip recomputes
     * programsList's padding so the grid starts below the header.
     */
    public final PaddingObserver padObserver = new PaddingObserver();

    public RecyclerView categoriesList = null;
    public CategoryAdapter categoriesAdapter = null;

    public RecyclerView programsList = null;
    /**
     * The layout's own padding of programsList, captured in onCreateView before PaddingObserver
     * changes it, and used by the end-of-list check in the scroll listener.
     */
    public float programsPaddingTop = 0;
    public float programsPaddingBottom = 0;
    public ProgramAdapter2 programsAdapter = null;
    public ProgressBar progressBar = null;
    public TextView noResultsView = null;

    public LinearLayout topMenu = null;
    public TextView espetaculosTitle = null;
    public TextView menuTitle = null;
    public Button filterButton = null;
    public ImageView filterImage = null;

    /**
     * Category array from the categories response, set when LoadShowsTask finishes;
     * selectedCategory indexes into it and the load tasks read subcategories from its entries.
     */
    public JSONArray categories = null;
    /**
     * Compared against a field of each category entry; the matching index becomes selectedCategory
     * during the first load.
     */
    public String initialCategory = StringDecoder.decode(982595846877985044L);
    public RelativeLayout menuContainer = null;

    /**
     * -1 means no category or no subcategory; the strip position is selectedCategory + 1 and the
     * dialog row is selectedSubCategory + 1, because both lists start with an all entry.
     */
    public int selectedCategory = -1, selectedSubCategory = -1;

    /**
     * 1-based page number that the next request asks for.
     */
    public int page = 1;
    /**
     * When false, the scroll listener starts no further page loads and hides the end-of-list
     * progress bar.
     */
    public boolean hasMore = true;
    /**
     * True while a LoadMoreProgramsTask is in flight, so scrolling cannot start a second one.
     */
    public boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_espetaculos, container, false);
        bindViews(view);

        ImageButton btnSideMenu = (ImageButton) view.findViewById(R.id.menu_side);
        ImageButton btnSearchMenu = (ImageButton) view.findViewById(R.id.menu_search);

        menuContainer = (RelativeLayout) view.findViewById(R.id.menu_container);
        RelativeLayout.LayoutParams menuContLayout = (RelativeLayout.LayoutParams) menuContainer.getLayoutParams();
        // The bar is as tall as the status bar plus 44dp, so its content sits below the status
        // bar; e.g. a 48 px status bar and 44dp converting to 88 px give 136 px.
        menuContLayout.height = RemoteConfig.getStatusBarHeight(getActivity()) + (int) RemoteConfig.dpToPx(44);
        menuContainer.setLayoutParams(menuContLayout);

        categoriesList = (RecyclerView) view.findViewById(R.id.espetaculos_categorias);
        programsList = (RecyclerView) view.findViewById(R.id.espetaculos_programas);
        progressBar = (ProgressBar) view.findViewById(R.id.espetaculos_progress_bar);

        topMenu = (LinearLayout) view.findViewById(R.id.top_menu);
        espetaculosTitle = (TextView) view.findViewById(R.id.espetaculos_title);
        menuTitle = (TextView) view.findViewById(R.id.menu_title);
        filterButton = (Button) view.findViewById(R.id.btn_espetaculos);
        filterImage = (ImageView) view.findViewById(R.id.btn_espetaculos_img);
        RelativeLayout filterContainer = (RelativeLayout) view.findViewById(R.id.btn_espetaculos_container);
        noResultsView = (TextView) view.findViewById(R.id.no_results);

        // The strip's adapter starts empty and is filled by LoadShowsTask.
        categoriesList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        categoriesList.addItemDecoration(new ItemSpacingDecoration(getActivity().getApplicationContext()));
        categoriesAdapter = new CategoryAdapter(getActivity(), new ArrayList<>());
        categoriesAdapter.listener = this;
        categoriesList.setAdapter(categoriesAdapter);
        categoriesAdapter.registerAdapterDataObserver(padObserver);

        // Column count is 2 on phones, 6 on tablets in landscape and 4 on tablets in portrait;
        // onConfigurationChanged switches only the tablet cases.
        if (!RemoteConfig.isTablet(getResources())) {
            programsList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else if (RemoteConfig.isTablet(getResources()) && RemoteConfig.isLandscape(getResources())) {
            programsList.setLayoutManager(new GridLayoutManager(getActivity(), 6));
        } else {
            programsList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        }

        programsList.addItemDecoration(new ItemSpacingDecoration(getActivity().getApplicationContext()));
        programsAdapter = new ProgramAdapter2(getActivity(), new ArrayList<JSONObject>());
        programsAdapter.listener = this;
        programsList.setAdapter(programsAdapter);
        // Read before any category refresh fires padObserver, so these hold the padding from the
        // layout file.
        programsPaddingTop = programsList.getPaddingTop();
        programsPaddingBottom = programsList.getPaddingBottom();

        // With the image gone, FilterClickListener ignores clicks on the filter button.
        filterImage.setVisibility(View.GONE);

        btnSideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer belongs to the host activity's layout, not to this fragment's view.
                DrawerLayout mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        btnSearchMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SearchActivity.class);
                startActivity(i);
            }
        });

        filterButton.setOnClickListener(new FilterClickListener(this));

        // Everything stays hidden until LoadShowsTask's result makes the grid and header visible.
        programsList.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        noResultsView.setVisibility(View.INVISIBLE);
        topMenu.setVisibility(View.INVISIBLE);
        menuTitle.setText(StringDecoder.decode(982595842583017748L));

        programsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Pixel offset of the grid's content; the header is pulled up by the same amount
                // so it scrolls as if it were part of the list.
                int scroll = recyclerView.computeVerticalScrollOffset();

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topMenu.getLayoutParams();
                params.topMargin = -scroll;
                topMenu.setLayoutParams(params);
                topMenu.requestLayout();

                // After more than 80 px of scroll the fixed bar shows the section title copied
                // from espetaculosTitle; otherwise it shows a decoded default.
                if (scroll > 80) {
                    menuTitle.setText(espetaculosTitle.getText());
                } else {
                    menuTitle.setText(StringDecoder.decode(982576051373717780L));
                }

                GridLayoutManager mgr = (GridLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = mgr.getItemCount();
                int lastVisibleItem = mgr.findLastVisibleItemPosition();
                // Prefetch when the last visible item is within 5 of the end: with 24 items
                // loaded, reaching position 19 gives 19 + 5 >= 24 and starts the next page.
                boolean reached = lastVisibleItem + 5 >= totalItemCount;
                if (totalItemCount > 0 && reached && !loading && hasMore) {
                    // Set before the task starts so the scroll events that arrive before it
                    // finishes do not start another request; LoadMoreProgramsTask clears it.
                    loading = true;
                    new LoadMoreProgramsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                //check if at the end of the scroll
                float range = recyclerView.computeVerticalScrollRange();
                float offset = recyclerView.computeVerticalScrollOffset();
                // active is the offset at which the bottom of the content meets the bottom of the
                // padded viewport, so an offset near it means the list is scrolled to its end.
                float active = range - (recyclerView.getMeasuredHeight() - programsPaddingTop - programsPaddingBottom);
                // The second condition keeps the bar hidden unless the user has scrolled more than
                // one view height, as on a short first page.
                if (offset >= active - programsPaddingBottom && offset > recyclerView.getMeasuredHeight()) {
                    // At the end of the list the bar is shown only while more pages can still
                    // arrive.
                    if (hasMore) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Runs only when connected; otherwise the views stay hidden until onConnectionRestored
        // retries.
        loadData();

        // Dark status bar icons on API 23 and later, a coloured status bar on older versions;
        // onResume repeats this so it is reapplied whenever the fragment resumes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getActivity().getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceivers();
        // Unregistering an observer that is not registered throws IllegalStateException, which is
        // ignored here.
        try { categoriesAdapter.unregisterAdapterDataObserver(padObserver); } catch (Exception e) {}
    }

    @Override
    public void onResume() {
        super.onResume();

        // A screen-view analytics event with decoded keys and values is logged on every resume.
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(982595838288050452L), StringDecoder.decode(982595786748442900L));
        bundle.putString(StringDecoder.decode(982595735208835348L), StringDecoder.decode(982595679374260500L));
        ((MainActivity) getActivity()).analytics.logEvent(StringDecoder.decode(982595606359816468L), bundle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getActivity().getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
        }
    }

    public final void loadData() {
        if (RemoteConfig.isConnected(getActivity().getApplicationContext())) {
            // The spinner is shown before the task starts; LoadShowsTask hides it on both success
            // and error.
            showSpinner();
            LoadShowsTask showsTask = new LoadShowsTask();
            showsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public final void onConnectionRestored() {
        programsList.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        noResultsView.setVisibility(View.INVISIBLE);
        topMenu.setVisibility(View.INVISIBLE);
        menuTitle.setText(StringDecoder.decode(982595554820208916L));
        page = 1;
        hasMore = true;
        loadData();
    }

    /**
     * Fetches the category list and the current page of shows one after the other and returns them
     * as a two-element list in that order; an element is null when its fetch returns null.
     */
    public final class LoadShowsTask extends AsyncTask<Void, Void, ArrayList<JSONObject>> {

        @Override
        protected ArrayList<JSONObject> doInBackground(Void... params) {
            ArrayList<JSONObject> output = new ArrayList<>();

            //fetching data from server
            StringBuilder url0 = new StringBuilder();
            url0.append(RemoteConfig.apiBaseUrl).append(StringDecoder.decode(982572744248899860L));
            JSONObject categoriesJson = RemoteConfig.fetchAuthorizedJson(
                    url0.append(RemoteConfig.apiParams).append(StringDecoder.decode(982572675529423124L)).toString(), true);
            output.add(categoriesJson);

            String url1 = RemoteConfig.apiBaseUrl + StringDecoder.decode(982572611104913684L) + RemoteConfig.apiParams
                    + StringDecoder.decode(982572550975371540L) + page;
            try {
                // The index is resolved here so the first shows request can already be filtered;
                // with several matches the last one wins, because the loop does not stop early.
                if (selectedCategory < 0 && categoriesJson != null) {
                    JSONArray cats = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982573989789415700L), categoriesJson);
                    for (int i = 0; i < cats.length(); i++) {
                        if (initialCategory.equals(cats.getJSONObject(i).getString(StringDecoder.decode(982573848055494932L))))
                            selectedCategory = i;
                    }
                }
                // output.get(0) is categoriesJson, so a failed categories fetch leaves the shows
                // request unfiltered, and an exception in the lookup does the same.
                if (selectedCategory >= 0 && output.get(0) != null) {
                    url1 += StringDecoder.decode(982572520910600468L) + categoriesJson
                            .getJSONArray(StringDecoder.decode(982572460781058324L)).getJSONObject(selectedCategory)
                            .getString(StringDecoder.decode(982572430716287252L));
                }
            } catch (Exception e) {
            }
            JSONObject shows = RemoteConfig.fetchAuthorizedJson(url1, true);

            output.add(shows);

            return output;
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> result) {
            try {
                JSONObject categoriesJson = result.get(0);
                JSONObject programs = result.get(1);

                // The filter caption goes back to its all-shows text on each full load.
                filterButton.setText(getActivity().getString(R.string.todos_os_espetaculos));

                //loading categories
                ArrayList<StringPair> list = new ArrayList<>();
                // Strip entry 0 stands for all shows, which is why strip positions are category
                // index + 1.
                list.add(new StringPair(StringDecoder.decode(982573998379350292L), getActivity().getString(R.string.todos)));

                if (categoriesJson != null) {
                    categories = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982573989789415700L), categoriesJson);
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject obj = categories.getJSONObject(i);
                        list.add(new StringPair(obj.getString(StringDecoder.decode(982573959724644628L)),
                                obj.getString(StringDecoder.decode(982573908185037076L))));
                        // Same match as in doInBackground, run again here; with several matches
                        // the last wins, and without one selectedCategory is left unchanged.
                        if (initialCategory.equals(obj.getString(StringDecoder.decode(982573848055494932L))))
                            selectedCategory = i;
                    }
                    categoriesAdapter.categories = list;
                    // Without a selected category, the adapter's selectedIndex keeps whatever
                    // value it already had.
                    if (selectedCategory >= 0)
                        categoriesAdapter.selectedIndex = selectedCategory + 1;
                    categoriesAdapter.notifyDataSetChanged();
                }

                if (selectedCategory >= 0) {
                    float itemWidth = getResources().getDimension(R.dimen.item_width);
                    // Offset that centres the selected item: with a 1080 px screen and a 300 px
                    // item, 1080 / 2 − 300 / 2 = 390 px from the left edge.
                    int offsetT = (int) ((RemoteConfig.getScreenWidth(getActivity())) / 2 - itemWidth / 2);
                    ((LinearLayoutManager) categoriesList.getLayoutManager()).scrollToPositionWithOffset(selectedCategory + 1, offsetT);
                }

                //loading programs
                if (programs != null) {
                    JSONArray array = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982573796515887380L), programs);
                    if (array != null && array.length() > 0) {
                        // Paging end test: loadedItems is the product of two integers from the
                        // response, and once it reaches totalItems no more pages are requested;
                        // e.g. 3 × 12 = 36 against a total of 30 sets hasMore to false.
                        int totalItems = programs.getJSONObject(StringDecoder.decode(982573727796410644L))
                                .getJSONObject(StringDecoder.decode(982573697731639572L))
                                .getInt(StringDecoder.decode(982573667666868500L));
                        int loadedItems = programs.getJSONObject(StringDecoder.decode(982573641897064724L))
                                .getJSONObject(StringDecoder.decode(982573611832293652L))
                                .getInt(StringDecoder.decode(982573581767522580L)) *
                                programs.getJSONObject(StringDecoder.decode(982573525932947732L))
                                .getJSONObject(StringDecoder.decode(982573495868176660L))
                                .getInt(StringDecoder.decode(982573465803405588L));
                        if (loadedItems >= totalItems) {
                            hasMore = false;
                        }
                        // page advances only after a non-empty page, so the next scroll load asks
                        // for the following one.
                        page++;

                        ArrayList<JSONObject> jsonValues = RemoteConfig.toJsonObjectList(array);
                        // A full load replaces the list instead of appending to it.
                        programsAdapter.programs = jsonValues;
                        programsAdapter.notifyDataSetChanged();
                    } else {
                        // An empty or missing array ends paging and shows the no-results text over
                        // an empty grid.
                        hasMore = false;
                        noResultsView.setVisibility(View.VISIBLE);

                        ArrayList<JSONObject> jsonValues = new ArrayList<>();
                        programsAdapter.programs = jsonValues;
                        programsAdapter.notifyDataSetChanged();
                    }
                }

                // The page name uses the translated all label when no category is selected, and
                // otherwise the second value of the selected strip entry.
                if(selectedCategory == -1) {
                    // Track page view
                    AnalyticsReporter.trackPageView(getActivity().getApplicationContext(),
                            StringDecoder.decode(982573448623536404L) +
                                    getResources().getString(R.string.todos));

                    // Log the analytics event
                    Bundle bundle = new Bundle();
                    bundle.putString(StringDecoder.decode(982573392788961556L),
                            StringDecoder.decode(982573341249354004L) +
                                    getResources().getString(R.string.todos));
                    bundle.putString(StringDecoder.decode(982573276824844564L),
                            StringDecoder.decode(982573220990269716L));
                    ((MainActivity) getActivity()).analytics.logEvent(StringDecoder.decode(982573147975825684L), bundle);
                } else {
                    // Track page view; the first entry of the category list is the "all" entry
                    AnalyticsReporter.trackPageView(getActivity().getApplicationContext(),
                            StringDecoder.decode(982573096436218132L) +
                                    categoriesAdapter.categories.get(selectedCategory + 1).second);

                    // Log the analytics event
                    Bundle bundle = new Bundle();
                    bundle.putString(StringDecoder.decode(982573040601643284L),
                            StringDecoder.decode(982572989062035732L) +
                                    categoriesAdapter.categories.get(selectedCategory + 1).second);
                    bundle.putString(StringDecoder.decode(982572924637526292L),
                            StringDecoder.decode(982572868802951444L));
                    ((MainActivity) getActivity()).analytics.logEvent(StringDecoder.decode(982572795788507412L), bundle);
                }

                // Reached only when every step above succeeded; after an exception the grid and
                // header stay hidden.
                programsList.setVisibility(View.VISIBLE);
                topMenu.setVisibility(View.VISIBLE);
                hideSpinner();
            } catch(Exception e) {
                // The toast needs an attached activity; the spinner is hidden either way.
                if(getActivity() != null)
                    DetailPanel.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.erro_nao_esperado));
                hideSpinner();
            }
        }
    }

    /**
     * Refetches the current page for the current category and subcategory and replaces the grid's
     * list; OptionClickListener starts it right after resetting page to 1.
     */
    public final class LoadProgramsTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {

            //fetching data from server
            StringBuilder builder = new StringBuilder();
            builder.append(RemoteConfig.apiBaseUrl).append(StringDecoder.decode(982563170766797076L));
            builder.append(RemoteConfig.apiParams).append(StringDecoder.decode(982563110637254932L));
            String url1 = builder.append(page).toString();
            try {
                // A chosen subcategory filters by its own value and takes precedence over the
                // category filter; with neither selected, or if the lookup throws, the request
                // goes out with only the page parameter.
                if (selectedCategory >= 0 && selectedSubCategory >= 0) {
                    url1 += StringDecoder.decode(982563080572483860L) + categories.getJSONObject(selectedCategory).
                            getJSONArray(StringDecoder.decode(982563020442941716L)).getJSONObject(selectedSubCategory)
                            .getString(StringDecoder.decode(982562960313399572L));

                } else if (selectedCategory >= 0) {
                    url1 += StringDecoder.decode(982562908773792020L) + categories.getJSONObject(selectedCategory)
                            .getString(StringDecoder.decode(982562848644249876L));
                }
            } catch (Exception e) {}
            JSONObject shows = RemoteConfig.fetchAuthorizedJson(url1, true);

            return shows;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                JSONObject programs = result;
                if (programs != null) {
                    JSONArray array = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982563518659148052L), programs);
                    if (array != null && array.length() > 0) {
                        int totalItems = programs.getJSONObject(StringDecoder.decode(982563449939671316L))
                                .getJSONObject(StringDecoder.decode(982563419874900244L))
                                .getInt(StringDecoder.decode(982563389810129172L));
                        int loadedItems = programs.getJSONObject(StringDecoder.decode(982563364040325396L))
                                .getJSONObject(StringDecoder.decode(982563333975554324L))
                                .getInt(StringDecoder.decode(982563303910783252L)) *
                                programs.getJSONObject(StringDecoder.decode(982563248076208404L))
                                .getJSONObject(StringDecoder.decode(982563218011437332L))
                                .getInt(StringDecoder.decode(982563187946666260L));
                        if (loadedItems >= totalItems) {
                            hasMore = false;
                        }
                        page++;

                        ArrayList<JSONObject> jsonValues = RemoteConfig.toJsonObjectList(array);
                        programsAdapter.programs = jsonValues;

                    } else {
                        // On an empty page the adapter keeps the list OptionClickListener already
                        // cleared, so only the no-results text appears.
                        hasMore = false;
                        noResultsView.setVisibility(View.VISIBLE);
                    }
                    // Notified in both branches so the grid redraws from the replaced or emptied
                    // list.
                    programsAdapter.notifyDataSetChanged();
                }

                // A null result skips the update but still hides the spinner.
                hideSpinner();
            } catch (Exception e) {
                hideSpinner();
            }
        }
    }

    /**
     * Fetches the next page with the same filters as LoadProgramsTask and appends it to the grid;
     * the scroll listener starts it with loading already set.
     */
    public final class LoadMoreProgramsTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... params) {

            //fetching data from server
            StringBuilder builder = new StringBuilder();
            builder.append(RemoteConfig.apiBaseUrl).append(StringDecoder.decode(982593488940939540L));
            builder.append(RemoteConfig.apiParams).append(StringDecoder.decode(982593428811397396L));
            // page was advanced by the previous non-empty load, so this asks for the next page not
            // yet shown.
            String url = builder.append(page).toString();
            try {
                if (selectedCategory >= 0 && selectedSubCategory >= 0) {
                    url += StringDecoder.decode(982593398746626324L) + categories.getJSONObject(selectedCategory).
                            getJSONArray(StringDecoder.decode(982593338617084180L)).getJSONObject(selectedSubCategory).
                            getString(StringDecoder.decode(982593278487542036L));
                } else if (selectedCategory >= 0) {
                    url += StringDecoder.decode(982593226947934484L) + categories.getJSONObject(selectedCategory)
                            .getString(StringDecoder.decode(982593166818392340L));
                }
            } catch (Exception e) {}
            JSONObject programs = RemoteConfig.fetchAuthorizedJson(url, true);

            return programs;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                JSONObject programs = result;
                if (programs != null) {
                    JSONArray array = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982593836833290516L), programs);
                    if (array != null && array.length() > 0) {
                        int totalItems = programs.getJSONObject(StringDecoder.decode(982593768113813780L))
                                .getJSONObject(StringDecoder.decode(982593738049042708L))
                                .getInt(StringDecoder.decode(982593707984271636L));
                        int loadedItems = programs.getJSONObject(StringDecoder.decode(982593682214467860L))
                                .getJSONObject(StringDecoder.decode(982593652149696788L))
                                .getInt(StringDecoder.decode(982593622084925716L)) *
                                programs.getJSONObject(StringDecoder.decode(982593566250350868L))
                                .getJSONObject(StringDecoder.decode(982593536185579796L))
                                .getInt(StringDecoder.decode(982593506120808724L));
                        if (loadedItems >= totalItems) {
                            hasMore = false;
                        }
                        page++;

                        ArrayList<JSONObject> jsonValues = RemoteConfig.toJsonObjectList(array);
                        // Appends to the existing list, while the other two tasks replace it.
                        programsAdapter.programs.addAll(jsonValues);

                    } else {
                        // An empty page ends paging but leaves the no-results text hidden, since
                        // earlier pages are still on screen.
                        hasMore = false;
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                    programsAdapter.notifyDataSetChanged();
                }
                // loading is cleared on every outcome; after a null result hasMore is unchanged,
                // so the next scroll near the end asks for the same page again.
                loading = false;
            } catch (Exception e) {
                loading = false;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Only tablets switch between 6 and 4 columns on rotation; phones keep the 2 columns set
        // in onCreateView.
        if(RemoteConfig.isTablet(getResources()) && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            programsList.setLayoutManager(new GridLayoutManager(getActivity(), 6));
        } else if(RemoteConfig.isTablet(getResources())){
            programsList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        }
    }

    @Override
    public void onProgramSelected(String programCode) {
        //start intent
        Intent i = new Intent(getActivity(), ProgramaActivity.class);
        Bundle bundle = new Bundle();
        // The program code is passed in the extras under a decoded key.
        bundle.putString(StringDecoder.decode(982385728487930132L), programCode);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * Only onChanged is overridden, so the padding is recomputed after notifyDataSetChanged, as
     * called in LoadShowsTask, but not after range-specific notifications.
     */
    private class PaddingObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            try {
                //set padding depending on the height of the top menu and the menu container
                int topHeight = topMenu.getMeasuredHeight() + menuContainer.getMeasuredHeight();
                programsList.setPadding(0, topHeight + (int) RemoteConfig.dpToPx(15), 0, (int) RemoteConfig.dpToPx(50));
            } catch(Exception e) {}
        }
    }

}
