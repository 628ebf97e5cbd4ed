/*
 * Shows a grid of items fetched page by page from a remote JSON endpoint and opens
 * EmbaixadorActivity for a tapped item. onCreateView builds the views and an empty adapter, then
 * calls loadData, whose InitialLoadTask replaces the list; the scroll listener starts
 * NextPageLoadTask to append more. Both tasks share page, hasMore and loadingMore with that
 * listener, and onConnectionRestored resets them and reloads from page 1.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import strings.StringDecoder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pt.rtp.palco.EmbaixadorActivity;
import pt.rtp.palco.MainActivity;
import pt.rtp.palco.R;
import pt.rtp.palco.SearchActivity;

import ads.AnalyticsReporter;
import ads.DetailPanel;
import ads.RemoteConfig;

import app.home.EmbaixadorAdapter;

import app.ui.ItemSpacingDecoration;

public class EmbaixadoresFragment extends BaseConnectivityFragment implements EmbaixadorAdapter.EmbaixadorClickListener {
	/**
	 * Runs on each notifyDataSetChanged, so after every load the top padding is recomputed to
	 * clear the measured top menu and header plus 15dp, with 50dp at the bottom; any exception
	 * here is dropped.
	 */
	public final RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
		@Override
		public final void onChanged() {
			try {
				recyclerView.setPadding(0, topMenu.getMeasuredHeight() + menuContainer.getMeasuredHeight() + (int) RemoteConfig.dpToPx(15), 0, (int) RemoteConfig.dpToPx(50));
			} catch (Exception e) {}
		}
	};

	public RecyclerView recyclerView = null;
	/**
	 * Read from the layout in onCreateView before any data arrives, so they keep the layout's
	 * padding, not the observer's; the scroll listener uses them to estimate the visible extent.
	 */
	public float topPadding = 0, bottomPadding = 0;
	public EmbaixadorAdapter adapter = null;
	public ProgressBar progressBar = null;
	public LinearLayout topMenu = null;
	public RelativeLayout menuContainer = null;
	public TextView title = null, menuTitle = null;
	/**
	 * Next page to request; it goes up by one after each response that has content.
	 */
	public int page = 1;
	/**
	 * hasMore turns false on an empty page or once the computed size reaches the count;
	 * loadingMore keeps only one NextPageLoadTask running at a time.
	 */
	public boolean hasMore = true, loadingMore = false;

	public final void loadData() {
		// Offline, nothing happens and the views stay hidden; otherwise the first-page task runs
		// on the thread pool.
		if (RemoteConfig.isConnected(getActivity().getApplicationContext())) {
			showSpinner();
			new InitialLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public final void onEmbaixadorClick(String type, String embaixadorId, String extra) {
		// Only embaixadorId is used. It goes under the same extra key as in
		// EmbaixadorItemClickListener.
		Intent myIntent = new Intent(getActivity(), EmbaixadorActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(StringDecoder.decode(982457256873277716L), embaixadorId);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only tablets change here: 6 columns in landscape, 4 otherwise. Phones keep the 2 set in
		// onCreateView.
		if (RemoteConfig.isTablet(getResources()) && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6));
		} else if (RemoteConfig.isTablet(getResources())) {
			recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_embaixadores, container, false);
		bindViews(rootView);
		ImageButton button_side_menu = (ImageButton) rootView.findViewById(R.id.menu_side);
		ImageButton button_search = (ImageButton) rootView.findViewById(R.id.menu_search);
		menuContainer = (RelativeLayout) rootView.findViewById(R.id.menu_container);
		RelativeLayout.LayoutParams menuLayoutParams = (RelativeLayout.LayoutParams) menuContainer.getLayoutParams();
		menuLayoutParams.height = RemoteConfig.getStatusBarHeight(getActivity()) + (int) RemoteConfig.dpToPx(44);
		menuContainer.setLayoutParams(menuLayoutParams);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.embaixadores_programas);
		progressBar = (ProgressBar) rootView.findViewById(R.id.embaixadores_progress_bar);
		topMenu = (LinearLayout) rootView.findViewById(R.id.top_menu);
		title = (TextView) rootView.findViewById(R.id.embaixadores_title);
		menuTitle = (TextView) rootView.findViewById(R.id.menu_title);
		// 2 columns on phones, 6 on landscape tablets, 4 on portrait tablets.
		if (!RemoteConfig.isTablet(getResources())) {
			recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		} else if (RemoteConfig.isTablet(getResources()) && RemoteConfig.isLandscape(getResources())) {
			recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6));
		} else {
			recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
		}
		recyclerView.addItemDecoration(new ItemSpacingDecoration(getActivity().getApplicationContext()));
		FragmentActivity activity = getActivity();
		// Starts empty for InitialLoadTask to fill; the observer registered below makes every
		// later refresh resize the padding.
		ArrayList<JSONObject> items = new ArrayList<>();
		adapter = new EmbaixadorAdapter(activity, items);
		adapter.listener = this;
		recyclerView.setAdapter(adapter);
		adapter.registerAdapterDataObserver(adapterDataObserver);
		this.topPadding = recyclerView.getPaddingTop();
		this.bottomPadding = recyclerView.getPaddingBottom();
		button_side_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DrawerLayout drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
				if (drawer.isDrawerOpen(Gravity.LEFT)) {
					drawer.closeDrawer(Gravity.LEFT);
				} else {
					drawer.openDrawer(Gravity.LEFT);
				}
			}
		});
		button_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
		// List, footer spinner and top menu stay hidden until InitialLoadTask finishes.
		recyclerView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		topMenu.setVisibility(View.INVISIBLE);
		menuTitle.setText(StringDecoder.decode(982577382813579540L));
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			// Listener para paginacao de programas
			@Override
			public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// The top menu moves up by the scroll offset so it scrolls away with the content:
				// 120px scrolled gives a top margin of -120.
				int verticalOffset = recyclerView.computeVerticalScrollOffset();
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topMenu.getLayoutParams();
				layoutParams.topMargin = -verticalOffset;
				topMenu.setLayoutParams(layoutParams);
				topMenu.requestLayout();
				// Past 80px the small header shows the page title; nearer the top it goes back to
				// a fixed string.
				if (verticalOffset > 80) {
					menuTitle.setText(title.getText());
				} else {
					menuTitle.setText(StringDecoder.decode(982564953178224916L));
				}
				GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
				int itemCount = layoutManager.getItemCount();
				// Prefetch starts within 5 items of the end: with 40 items and position 35
				// visible, 35 + 5 >= 40 starts a load. itemCount > 0 blocks this before the first
				// load, and loadingMore is set before the task starts.
				boolean loadMore = layoutManager.findLastVisibleItemPosition() + 5 >= itemCount;
				if (itemCount > 0 && loadMore && !loadingMore && hasMore) {
					loadingMore = true;
					new NextPageLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				// The footer spinner shows only while more pages remain, the offset is past the
				// view height and it has reached range minus extent minus bottomPadding. Example:
				// height 1000, paddings 0 and range 3000 give a threshold of 2000, so an offset of
				// 2000 shows it.
				float computeVerticalScrollOffsetAlwaysInPixels = recyclerView.computeVerticalScrollOffset();
				float recyclerViewHeight = (float) recyclerView.getMeasuredHeight();
				float recyclerViewPartialHeight = recyclerViewHeight - topPadding;
				float computeVerticalScrollExtentAlwaysInPixels = recyclerViewPartialHeight - bottomPadding;
				float recyclerViewScrollRange = (float) recyclerView.computeVerticalScrollRange();
				if (computeVerticalScrollOffsetAlwaysInPixels < (recyclerViewScrollRange - computeVerticalScrollExtentAlwaysInPixels - bottomPadding) || computeVerticalScrollOffsetAlwaysInPixels <= recyclerViewHeight) {
					progressBar.setVisibility(View.INVISIBLE);
				} else if (hasMore) {
					progressBar.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {

			}
		});
		loadData();
		// From API 23 the light-status-bar flag is ORed into the existing flags; older versions
		// set the status bar colour instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getActivity().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} else {
			getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
		}
		return rootView;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		unregisterReceivers();
		try {
			// RecyclerView throws IllegalStateException when removing an observer that is not
			// registered; that and any other failure are ignored.
			adapter.unregisterAdapterDataObserver(adapterDataObserver);
		} catch (Exception ignored) {

		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Each resume logs an analytics event through the host's analytics field, so the host must
		// be a MainActivity. It also records a page view and reapplies the status bar style.
		Bundle params = new Bundle();
		params.putString(StringDecoder.decode(982577378518612244L), StringDecoder.decode(982577326979004692L));
		params.putString(StringDecoder.decode(982577271144429844L), StringDecoder.decode(982577215309854996L));
		((MainActivity) getActivity()).analytics.logEvent(StringDecoder.decode(982577138000443668L), params);
		AnalyticsReporter.trackPageView(getActivity().getApplicationContext(), StringDecoder.decode(982577086460836116L));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getActivity().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} else {
			getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
		}
	}

	@Override
	public final void onConnectionRestored() {
		// The first-page task replaces the list, so reloading from page 1 duplicates nothing.
		recyclerView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		topMenu.setVisibility(View.INVISIBLE);
		menuTitle.setText(StringDecoder.decode(982577030626261268L));
		page = 1;
		hasMore = true;
		loadData();
	}

	// Load inicial da pagina de Embaixadores
	public final class InitialLoadTask extends AsyncTask<Void, Void, JSONObject> {
		/**
		 * The URL is the base URL, a path, the shared parameters and a suffix, followed by the
		 * page number as read on the background thread.
		 */
		@Override
		public final JSONObject doInBackground(Void... voids) {
			StringBuilder endpoint = new StringBuilder();
			endpoint.append(RemoteConfig.apiBaseUrl).append(StringDecoder.decode(982576433625807124L));
			endpoint.append(RemoteConfig.apiParams).append(StringDecoder.decode(982576356316395796L));
			return RemoteConfig.fetchAuthorizedJson(endpoint.append(page).toString(), true);
		}

		@Override
		public final void onPostExecute(JSONObject jsonObj) {
			try {

				// A null response changes no data but still reveals the list and hides the
				// spinner.
				if (jsonObj != null) {
					JSONArray content = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982576794403059988L), jsonObj);
					if (content != null && content.length() > 0) {
						// count is compared with the product of two nested integers. Values of 2
						// and 20 give 40: with a count of 35 paging stops, and with a count of 100
						// it goes on.
						int count = jsonObj.getJSONObject(StringDecoder.decode(982576712798681364L)).getJSONObject(StringDecoder.decode(982576682733910292L)).getInt(StringDecoder.decode(982576652669139220L));
						int pageSize = jsonObj.getJSONObject(StringDecoder.decode(982576626899335444L)).getJSONObject(StringDecoder.decode(982576596834564372L)).getInt(StringDecoder.decode(982576566769793300L)) * jsonObj.getJSONObject(StringDecoder.decode(982576510935218452L)).getJSONObject(StringDecoder.decode(982576480870447380L)).getInt(StringDecoder.decode(982576450805676308L));
						if (pageSize >= count) {
							hasMore = false;
						}
						page++;
						// The first page replaces the list rather than appending to it.
						adapter.items = RemoteConfig.toJsonObjectList(content);
						adapter.notifyDataSetChanged();
					} else {
						hasMore = false;
						adapter.items = new ArrayList<>();
						adapter.notifyDataSetChanged();
					}
				}
				recyclerView.setVisibility(View.VISIBLE);
				topMenu.setVisibility(View.VISIBLE);
				hideSpinner();
			} catch (Exception e) {
				// A toast shows only while the fragment is still attached; the list stays hidden.
				if (getActivity() != null) {
					DetailPanel.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.erro_nao_esperado));
				}
				hideSpinner();
			}
		}
	}

	// Paginacao da pagina de Embaixadores
	public final class NextPageLoadTask extends AsyncTask<Void, Void, JSONObject> {
		/**
		 * Built the same way as the first load, from its own path constants.
		 */
		@Override
		public final JSONObject doInBackground(Void... voids) {
			StringBuilder endpoint = new StringBuilder();
			endpoint.append(RemoteConfig.apiBaseUrl).append(StringDecoder.decode(982574956157057300L));
			endpoint.append(RemoteConfig.apiParams).append(StringDecoder.decode(982574878847645972L));
			return RemoteConfig.fetchAuthorizedJson(endpoint.append(page).toString(), true);
		}

		@Override
		public final void onPostExecute(JSONObject jsonObj) {
			try {
				if (jsonObj != null) {
					JSONArray content = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982575316934310164L), jsonObj);
					// Uses the same stop rule as the first load, but appends to the list.
					if (content != null && content.length() > 0) {
						int count = jsonObj.getJSONObject(StringDecoder.decode(982575235329931540L)).getJSONObject(StringDecoder.decode(982575205265160468L)).getInt(StringDecoder.decode(982575175200389396L));
						int pageSize = jsonObj.getJSONObject(StringDecoder.decode(982575149430585620L)).getJSONObject(StringDecoder.decode(982575119365814548L)).getInt(StringDecoder.decode(982575089301043476L)) * jsonObj.getJSONObject(StringDecoder.decode(982575033466468628L)).getJSONObject(StringDecoder.decode(982575003401697556L)).getInt(StringDecoder.decode(982574973336926484L));
						if (pageSize >= count) {
							hasMore = false;
						}
						page++;
						adapter.items.addAll(RemoteConfig.toJsonObjectList(content));
					} else {
						hasMore = false;
					}
					// This only follows a non-null response. A null one leaves page and hasMore
					// unchanged, so a later scroll retries the same page.
					progressBar.setVisibility(View.INVISIBLE);
					adapter.notifyDataSetChanged();
				}
				// Cleared on every path, errors included, so scrolling can start another request.
				loadingMore = false;
			} catch (Exception e) {
				loadingMore = false;
			}
		}
	}
}
