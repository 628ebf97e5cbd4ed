package app.palco.ui;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import ads.PrefsStore;
import ads.ServerConfig;
import ads.SwipeDeleteDecoration;

/**
 * Swipe handler for the favourites list, keeping the fragment it works for.
 */
public final class FavoritosTouchHandler extends SwipeDeleteDecoration {

	public final FavoritosFragment fragment;

	public FavoritosTouchHandler(FavoritosFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	// Rows are swiped to the left (the decoration draws from the right edge); they are never
	// dragged.
	@Override
	public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		return makeMovementFlags(0, ItemTouchHelper.LEFT);
	}

	@Override
	public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		return false;
	}

	// A swiped row is removed from the favourites file (matched on host and port) and from the
	// list; an emptied list shows the no-results panel as onResume does.
	@Override
	public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		int position = viewHolder.getAdapterPosition();
		ServerConfig item = fragment.adapter.items.get(position);
		PrefsStore.removeChannel(fragment.getActivity().getApplicationContext(), item.host, item.port);
		fragment.adapter.items.remove(position);
		fragment.adapter.notifyItemRemoved(position);
		if (fragment.adapter.items.size() == 0) {
			fragment.noResultContainer.setVisibility(View.VISIBLE);
			fragment.recyclerView.setVisibility(View.GONE);
		}
	}
}
