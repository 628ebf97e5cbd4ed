/*
 * Dialog handler that deletes a program from PrefsStore by id and name, then refreshes the home
 * shelf built from the stored programs. The title and shelf are found in homeContent by view tags
 * 100 and 101; if either is missing, only the stored data changes. Remaining programs replace the
 * EpisodeAdapter's list, and when none remain both views are removed.
 */
package app.palco.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ads.PrefsStore;
import ads.TrackingState;

import app.home.EpisodeAdapter;

public final class RemoveFavoriteClickListener implements DialogInterface.OnClickListener {
	public final HomeFragment fragment;
	public final String itemId, itemName;

	public RemoveFavoriteClickListener(HomeFragment fragment, String itemId, String itemName) {
		this.fragment = fragment;
		this.itemId = itemId;
		this.itemName = itemName;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		HomeFragment frag = fragment;
		Context context = frag.getActivity().getApplicationContext();
		PrefsStore.removeProgram(context, itemId, itemName);
		// findViewWithTag compares with equals, so the tags must be the Integer values 100 and
		// 101.
		TextView title = (TextView) frag.homeContent.findViewWithTag(100);
		RecyclerView shelf = (RecyclerView) frag.homeContent.findViewWithTag(101);
		if (title != null && shelf != null) {
			Context context2 = frag.getActivity().getApplicationContext();
			ArrayList<TrackingState> items = PrefsStore.getPrograms(context2);
			if (items.size() > 0) {
				EpisodeAdapter adapter = (EpisodeAdapter) shelf.getAdapter();
				if (adapter != null) {
					adapter.items = items;
					adapter.notifyDataSetChanged();
				}
			} else {
				frag.homeContent.removeView(title);
				frag.homeContent.removeView(shelf);
				frag.homeContent.requestLayout();
			}
		}
	}
}
