/*
 * Shows a paged grid of programs. onCreateView binds the shared connectivity views and sets up the
 * grid and its scroll listener, then loadPrograms starts InitialLoadTask, which fetches page 1 and
 * replaces the adapter's list. Scrolling near the end starts NextPageLoadTask, which appends the
 * next page. The page, hasMore and loadingMore fields are shared by both tasks and the scroll
 * listener, so the listener starts at most one next-page fetch at a time and stops once a response
 * shows every item is loaded. The scroll listener also slides the top menu with the content, and
 * the adapter observer pads the list below the menus after each data change.
 */
package app.palco.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pt.rtp.palco.MainActivity;
import pt.rtp.palco.PalcoActivity;
import pt.rtp.palco.R;
import pt.rtp.palco.SearchActivity;

import app.home.PalcosAdapter;
import app.ui.ItemSpacingDecoration;

import ads.AnalyticsReporter;
import ads.DetailPanel;
import ads.RemoteConfig;
import strings.StringDecoder;

public class PalcosFragment extends BaseConnectivityFragment implements PalcosAdapter.OnPalcoClickListener {
    public PalcosAdapter adapter = null;
    /**
     * Padding read from the layout before the adapter observer changes it; the scroll listener's
     * end-of-list test uses it.
     */
    public float basePaddingBottom = 0.0f;
    public float basePaddingTop = 0.0f;
    /**
     * Cleared when a response has no items or when two of its counters multiplied reach its total;
     * once false, no next-page fetch starts.
     */
    public boolean hasMore = true;
    public TextView menuTitle = null;
    public RelativeLayout menuContainer = null;
    public TextView palcosTitle = null;
    /**
     * Next page number to request: reset to 1 on each reload and incremented after every page that
     * returns items.
     */
    public int page = 1;
    /**
     * Set by the scroll listener before it starts NextPageLoadTask and cleared when that task
     * finishes or fails, so scrolling cannot start overlapping fetches.
     */
    public boolean loadingMore = false;
    public RecyclerView programsRecycler = null;
    public ProgressBar progressBar = null;
    public LinearLayout topMenu = null;

    public final class InitialLoadTask extends AsyncTask<Void, Void, JSONObject> {
        @Override // android.os.AsyncTask
        public final JSONObject doInBackground(Void[] voidArr) {
            StringBuilder sb = new StringBuilder();
            sb.append(RemoteConfig.apiBaseUrl).append(StringDecoder.decode(982594249150150932L));
            sb.append(RemoteConfig.apiParams).append(StringDecoder.decode(982594171840739604L));
            sb.append(PalcosFragment.this.page);
            return RemoteConfig.fetchAuthorizedJson(sb.toString(), true);
        }

        @Override // android.os.AsyncTask
        public final void onPostExecute(JSONObject obj) {
            JSONObject jSONObject = (JSONObject) obj;
            PalcosFragment palcosFragment = PalcosFragment.this;
            try {
                if (jSONObject != null) {
                    JSONArray jsonArrayByPath = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982594609927403796L), jSONObject);
                    if (jsonArrayByPath == null || jsonArrayByPath.length() <= 0) {
                        palcosFragment.hasMore = false;
                        palcosFragment.adapter.items = new ArrayList();
                        palcosFragment.adapter.notifyDataSetChanged();
                    } else {
                        int total = jSONObject.getJSONObject(StringDecoder.decode(982594528323025172L)).getJSONObject(StringDecoder.decode(982594498258254100L)).getInt(StringDecoder.decode(982594468193483028L));
                        // Paging ends when the product of two counters from the response reaches
                        // total; e.g. 3 and 20 give 60, which is at least a total of 55, so no
                        // next page is requested.
                        if (jSONObject.getJSONObject(StringDecoder.decode(982594442423679252L)).getJSONObject(StringDecoder.decode(982594412358908180L)).getInt(StringDecoder.decode(982594382294137108L)) * jSONObject.getJSONObject(StringDecoder.decode(982594326459562260L)).getJSONObject(StringDecoder.decode(982594296394791188L)).getInt(StringDecoder.decode(982594266330020116L)) >= total) {
                            palcosFragment.hasMore = false;
                        }
                        // Advanced only when items arrived, so the next-page task asks for the
                        // page that follows.
                        palcosFragment.page++;
                        palcosFragment.adapter.items = RemoteConfig.toJsonObjectList(jsonArrayByPath);
                        palcosFragment.adapter.notifyDataSetChanged();
                    }
                }
                // The grid and top menu stay INVISIBLE (4) from onCreateView until here; if
                // parsing throws they remain hidden and only the error toast and spinner hide run.
                palcosFragment.programsRecycler.setVisibility(0);
                palcosFragment.topMenu.setVisibility(0);
                palcosFragment.hideSpinner();
            } catch (Exception unused) {
                // getActivity() is null once the fragment is detached, so the toast is skipped
                // then; the spinner is hidden either way.
                if (palcosFragment.getActivity() != null) {
                    DetailPanel.showToast(palcosFragment.getActivity().getApplicationContext(), palcosFragment.getResources().getString(R.string.erro_nao_esperado));
                }
                palcosFragment.hideSpinner();
            }
        }
    }

    /**
     * Fetches the current page with the same URL layout as InitialLoadTask, but appends the
     * results instead of replacing the list.
     */
    public final class NextPageLoadTask extends AsyncTask<Void, Void, JSONObject> {
        @Override // android.os.AsyncTask
        public final JSONObject doInBackground(Void[] voidArr) {
            StringBuilder sb = new StringBuilder();
            sb.append(RemoteConfig.apiBaseUrl).append(StringDecoder.decode(982574200242813204L));
            sb.append(RemoteConfig.apiParams).append(StringDecoder.decode(982574122933401876L));
            sb.append(PalcosFragment.this.page);
            return RemoteConfig.fetchAuthorizedJson(sb.toString(), true);
        }

        @Override // android.os.AsyncTask
        public final void onPostExecute(JSONObject obj) {
            JSONObject jSONObject = (JSONObject) obj;
            PalcosFragment palcosFragment = PalcosFragment.this;
            try {
                if (jSONObject != null) {
                    JSONArray jsonArrayByPath = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982574561020066068L), jSONObject);
                    // An empty page ends paging without touching the list; the footer bar is still
                    // hidden and the adapter notified.
                    if (jsonArrayByPath == null || jsonArrayByPath.length() <= 0) {
                        palcosFragment.hasMore = false;
                    } else {
                        int total = jSONObject.getJSONObject(StringDecoder.decode(982574479415687444L)).getJSONObject(StringDecoder.decode(982574449350916372L)).getInt(StringDecoder.decode(982574419286145300L));
                        if (jSONObject.getJSONObject(StringDecoder.decode(982574393516341524L)).getJSONObject(StringDecoder.decode(982574363451570452L)).getInt(StringDecoder.decode(982574333386799380L)) * jSONObject.getJSONObject(StringDecoder.decode(982574277552224532L)).getJSONObject(StringDecoder.decode(982574247487453460L)).getInt(StringDecoder.decode(982574217422682388L)) >= total) {
                            palcosFragment.hasMore = false;
                        }
                        palcosFragment.page++;
                        // Appends to the adapter's existing list, so items from earlier pages keep
                        // their positions.
                        palcosFragment.adapter.items.addAll(RemoteConfig.toJsonObjectList(jsonArrayByPath));
                    }
                    // INVISIBLE (4) hides the footer progress bar that the scroll listener showed
                    // near the end.
                    palcosFragment.progressBar.setVisibility(4);
                    palcosFragment.adapter.notifyDataSetChanged();
                }
                // Cleared on every outcome, including a null response; with hasMore still true, a
                // failed page is requested again on the next scroll.
                palcosFragment.loadingMore = false;
            } catch (Exception unused) {
                palcosFragment.loadingMore = false;
            }
        }
    }

    public final void loadPrograms() {
        // Does nothing while offline; the grid stays hidden and onConnectionRestored calls this
        // again when the network returns.
        if (RemoteConfig.isConnected(getActivity().getApplicationContext())) {
            // Resets paging so a reload starts again from the first page with paging turned back
            // on.
            this.page = 1;
            this.hasMore = true;
            showSpinner();
            // THREAD_POOL_EXECUTOR runs the fetch in parallel with other AsyncTasks instead of in
            // the default serial queue.
            new InitialLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    @Override // app.home.PalcosAdapter.OnPalcoClickListener
    public final void openPalco(String str) {
        Intent intent = new Intent(getActivity(), PalcoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(982416076726843668L), str);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only tablets change column count: 6 columns in landscape (orientation 2) and 4
        // otherwise; phones keep the 2 columns set in onCreateView.
        if (RemoteConfig.isTablet(getResources()) && configuration.orientation == 2) {
            getActivity();
            this.programsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 6));
        } else if (RemoteConfig.isTablet(getResources())) {
            getActivity();
            this.programsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.fragment_palcos, viewGroup, false);
        // bindViews runs first, so the banner, spinner and toast views are found and the receivers
        // registered before the first load starts.
        bindViews(inflate);
        ImageButton menuButton = (ImageButton) inflate.findViewById(R.id.menu_side);
        ImageButton searchButton = (ImageButton) inflate.findViewById(R.id.menu_search);
        RelativeLayout relativeLayout = (RelativeLayout) inflate.findViewById(R.id.menu_container);
        this.menuContainer = relativeLayout;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        // The menu bar's height is the status bar height plus 44 dp converted to pixels by
        // RemoteConfig.dpToPx.
        layoutParams.height = RemoteConfig.getStatusBarHeight(getActivity()) + ((int) RemoteConfig.dpToPx(44.0f));
        this.menuContainer.setLayoutParams(layoutParams);
        this.programsRecycler = (RecyclerView) inflate.findViewById(R.id.palcos_programas);
        this.progressBar = (ProgressBar) inflate.findViewById(R.id.palcos_progress_bar);
        this.topMenu = (LinearLayout) inflate.findViewById(R.id.top_menu);
        this.palcosTitle = (TextView) inflate.findViewById(R.id.palcos_title);
        this.menuTitle = (TextView) inflate.findViewById(R.id.menu_title);
        // Phones get 2 columns; tablets get 6 in landscape and 4 in portrait, the same tablet
        // counts onConfigurationChanged applies on rotation.
        if (!RemoteConfig.isTablet(getResources())) {
            getActivity();
            this.programsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else if (RemoteConfig.isTablet(getResources()) && RemoteConfig.isLandscape(getResources())) {
            getActivity();
            this.programsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 6));
        } else {
            getActivity();
            this.programsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        }
        this.programsRecycler.addItemDecoration(new ItemSpacingDecoration(getActivity().getApplicationContext()));
        PalcosAdapter palcosAdapter = new PalcosAdapter(getActivity(), new ArrayList());
        this.adapter = palcosAdapter;
        palcosAdapter.listener = this;
        this.programsRecycler.setAdapter(palcosAdapter);
        // The observer re-pads the list after every data change; onDestroyView removes it.
        this.adapter.registerAdapterDataObserver(this.adapterObserver);
        // Captured before any data change triggers the observer, so these hold the layout's
        // original padding.
        this.basePaddingTop = this.programsRecycler.getPaddingTop();
        this.basePaddingBottom = this.programsRecycler.getPaddingBottom();
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                DrawerLayout drawerLayout = (DrawerLayout) PalcosFragment.this.getActivity().findViewById(R.id.drawer_layout);
                // Gravity 3 is the left edge; the host activity must contain a DrawerLayout with
                // id drawer_layout, or this click throws.
                if (drawerLayout.isDrawerOpen(3)) {
                    drawerLayout.closeDrawer(3);
                } else {
                    drawerLayout.openDrawer(3);
                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                Fragment fragment = PalcosFragment.this;
                fragment.startActivity(new Intent(fragment.getActivity(), SearchActivity.class));
            }
        });
        // The grid, footer bar and top menu stay invisible until InitialLoadTask's result arrives.
        this.programsRecycler.setVisibility(4);
        this.progressBar.setVisibility(4);
        this.topMenu.setVisibility(4);
        this.menuTitle.setText(StringDecoder.decode(982576047078750484L));
        this.programsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                boolean nearEnd;
                // The top menu moves up by the scroll offset so it scrolls away with the grid;
                // e.g. an offset of 120 px gives a top margin of -120.
                int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
                PalcosFragment palcosFragment = PalcosFragment.this;
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) palcosFragment.topMenu.getLayoutParams();
                layoutParams2.topMargin = -computeVerticalScrollOffset;
                palcosFragment.topMenu.setLayoutParams(layoutParams2);
                palcosFragment.topMenu.requestLayout();
                // Past 80 px of scroll the menu bar shows the page title's text; at 80 or less it
                // shows the default title.
                if (computeVerticalScrollOffset > 80) {
                    TextView textView = palcosFragment.menuTitle;
                    textView.setText(palcosFragment.palcosTitle.getText());
                } else {
                    palcosFragment.menuTitle.setText(StringDecoder.decode(982566220193577236L));
                }
                GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int itemCount = gridLayoutManager.getItemCount();
                // Near the end means within 5 positions of the last item; e.g. with 40 items, a
                // last visible position of 35 gives 40 >= 40.
                if (gridLayoutManager.findLastVisibleItemPosition() + 5 >= itemCount) {
                    nearEnd = true;
                } else {
                    nearEnd = false;
                }
                // Load the next page when close to the end of the list
                if (itemCount > 0 && nearEnd && !palcosFragment.loadingMore && palcosFragment.hasMore) {
                    palcosFragment.loadingMore = true;
                    palcosFragment.new NextPageLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
                // The footer bar shows only when the offset reaches the range minus the visible
                // content height minus the bottom padding, and the offset also exceeds the view
                // height. For example, range 3000, height 1000, top padding 200 and bottom padding
                // 100 give a threshold of 2200, so an offset of 2300 shows the bar while more
                // pages remain.
                float computeVerticalScrollOffset2 = recyclerView.computeVerticalScrollOffset();
                float computeVerticalScrollRange = recyclerView.computeVerticalScrollRange();
                float measuredHeight = recyclerView.getMeasuredHeight();
                float f2 = palcosFragment.basePaddingTop;
                float f3 = palcosFragment.basePaddingBottom;
                if (computeVerticalScrollOffset2 >= computeVerticalScrollRange - ((measuredHeight - f2) - f3) - f3 && computeVerticalScrollOffset2 > recyclerView.getMeasuredHeight()) {
                    if (palcosFragment.hasMore) {
                        palcosFragment.progressBar.setVisibility(0);
                    } else {
                        palcosFragment.progressBar.setVisibility(4);
                    }
                } else {
                    palcosFragment.progressBar.setVisibility(4);
                }
            }
        });
        // Starts the first fetch only after the scroll listener is attached.
        loadPrograms();
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and up, flag 8192 asks for dark status bar icons over a light bar; older
            // versions set the status bar color instead.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility() | 8192);
        } else {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
        }
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
        // Undoes the registrations made in bindViews; the observer removal sits in a try so a
        // failed removal does not stop the teardown.
        unregisterReceivers();
        try {
            this.adapter.unregisterAdapterDataObserver(this.adapterObserver);
        } catch (Exception unused) {
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        Bundle bundle = new Bundle();
        // Logs an analytics event with two parameters through the host activity, which must be a
        // MainActivity for the cast to succeed, and then records a page view.
        bundle.putString(StringDecoder.decode(982576042783783188L), StringDecoder.decode(982575991244175636L));
        bundle.putString(StringDecoder.decode(982575961179404564L), StringDecoder.decode(982575905344829716L));
        ((MainActivity) getActivity()).analytics.logEvent(StringDecoder.decode(982575853805222164L), bundle);
        AnalyticsReporter.trackPageView(getActivity().getApplicationContext(), StringDecoder.decode(982575802265614612L));
        // Applied again on each resume, so the status bar styling is reset whenever the fragment
        // comes back into view.
        if (Build.VERSION.SDK_INT >= 23) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility() | 8192);
        } else {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
        }
    }

    @Override // app.palco.ui.BaseConnectivityFragment
    public final void onConnectionRestored() {
        this.programsRecycler.setVisibility(4);
        this.progressBar.setVisibility(4);
        this.topMenu.setVisibility(4);
        this.menuTitle.setText(StringDecoder.decode(982575772200843540L));
        loadPrograms();
    }

    /**
     * Field initializers run before the constructor body, so this observer already exists when
     * onCreateView registers it.
     */
    public final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override // androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
        public final void onChanged() {
            try {
                PalcosFragment palcosFragment = PalcosFragment.this;
                // Top padding is the top menu height plus the menu bar height plus 15 dp, and
                // bottom padding is 50 dp; both measured heights are 0 until the views have been
                // through their first measure pass.
                palcosFragment.programsRecycler.setPadding(0, palcosFragment.topMenu.getMeasuredHeight() + palcosFragment.menuContainer.getMeasuredHeight() + ((int) RemoteConfig.dpToPx(15.0f)), 0, (int) RemoteConfig.dpToPx(50.0f));
            } catch (Exception unused) {
            }
        }
    };
}
