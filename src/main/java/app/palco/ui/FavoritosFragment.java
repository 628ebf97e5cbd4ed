/*
 * Shows the favourites kept in PrefsStore as a vertical list and reloads them on each resume while
 * connected. onCreateView wires the menu and search buttons, an empty FavoritosAdapter and a
 * FavoritosTouchHandler for swipe removal, and leaves the list hidden behind the spinner. onResume
 * fills the adapter and shows either the list or the no-results panel. The touch handler edits
 * adapter, recyclerView and noResultContainer directly.
 */
package app.palco.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import strings.StringDecoder;

import java.util.ArrayList;

import pt.rtp.palco.MainActivity;
import pt.rtp.palco.R;
import pt.rtp.palco.SearchActivity;

import ads.PrefsStore;
import ads.RemoteConfig;
import ads.ServerConfig;

import app.home.FavoritosAdapter;

// Pagina de Favoritos
public class FavoritosFragment extends BaseConnectivityFragment implements FavoritosAdapter.Listener {

	public FavoritosAdapter adapter = null;
	public RecyclerView recyclerView = null;
	public RelativeLayout noResultContainer = null;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_favoritos, container, false);
		bindViews(rootView);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_favoritos);
		ImageButton button_side_menu = (ImageButton) rootView.findViewById(R.id.menu_side);
		ImageButton button_search = (ImageButton) rootView.findViewById(R.id.menu_search);
		RelativeLayout menuContainer = (RelativeLayout) rootView.findViewById(R.id.menu_container);
		RelativeLayout.LayoutParams menuLayoutParams = (RelativeLayout.LayoutParams) menuContainer.getLayoutParams();
		// Header height is the status bar height plus 44dp, as on the Embaixadores page.
		menuLayoutParams.height = RemoteConfig.getStatusBarHeight(getActivity()) + (int) RemoteConfig.dpToPx(44);
		menuContainer.setLayoutParams(menuLayoutParams);
		noResultContainer = (RelativeLayout) rootView.findViewById(R.id.no_result_container);
		// Stays hidden until onResume knows whether any favourites exist.
		noResultContainer.setVisibility(View.GONE);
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
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		Context context = getActivity().getApplicationContext();
		ArrayList<ServerConfig> items = new ArrayList<>();
		adapter = new FavoritosAdapter(context, items);
		adapter.listener = this;
		recyclerView.setAdapter(adapter);
		// Swiping a row removes it through FavoritosTouchHandler, which updates this fragment's
		// adapter and panels.
		new ItemTouchHelper(new FavoritosTouchHandler(this, getContext())).attachToRecyclerView(recyclerView);
		// Nothing is loaded here: the list stays hidden with the spinner until onResume reads the
		// store.
		recyclerView.setVisibility(View.INVISIBLE);
		showSpinner();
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
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Logs an analytics event with two fixed parameters through the host MainActivity, then
		// reapplies the status bar style.
		Bundle params = new Bundle();
		params.putString(StringDecoder.decode(982577649101551892L), StringDecoder.decode(982577597561944340L));
		params.putString(StringDecoder.decode(982577554612271380L), StringDecoder.decode(982577498777696532L));
		((MainActivity) getActivity()).analytics.logEvent(StringDecoder.decode(982577434353187092L), params);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getActivity().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} else {
			getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
		}
		// The data is read from local storage, yet the reload runs only when connected. Offline,
		// the views keep their previous state.
		if (RemoteConfig.isConnected(getActivity().getApplicationContext())) {
			recyclerView.setVisibility(View.INVISIBLE);
			showSpinner();
			try {
				Context context = getActivity().getApplicationContext();
				// Each resume replaces the list with a fresh read, so changes made elsewhere show
				// up on return.
				adapter.items = PrefsStore.getChannels(context);
				adapter.notifyDataSetChanged();
				// Exactly one of the list and the no-results panel is shown.
				if (adapter.items.size() > 0) {
					noResultContainer.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
				} else {
					noResultContainer.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
				}
				hideSpinner();
			} catch (Exception e) {
				hideSpinner();
			}
		}
	}
}
