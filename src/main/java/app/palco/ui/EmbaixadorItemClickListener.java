/*
 * Opens EmbaixadorActivity for a home section. The tapped view's tag holds the section's index,
 * and a path lookup in that section's metadata gives the value passed under the same extra key
 * that EmbaixadoresFragment uses.
 */
package app.palco.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import strings.StringDecoder;

import pt.rtp.palco.EmbaixadorActivity;

import ads.PointsPayload;
import ads.RemoteConfig;

public final class EmbaixadorItemClickListener implements View.OnClickListener {
	public final HomeFragment.LoadHomeTask holder;

	public EmbaixadorItemClickListener(HomeFragment.LoadHomeTask holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		int position = Integer.parseInt(v.getTag().toString());
		// Indexes outside the sections list are ignored, so a stale tag opens nothing.
		if (position >= 0 && position < holder.homeFragment.sections.size()) {
			HomeFragment.LoadHomeTask homeTask = holder;
			PointsPayload shelfSection = holder.homeFragment.sections.get(position);
			Intent myIntent = new Intent(homeTask.homeFragment.getActivity(), EmbaixadorActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString(StringDecoder.decode(982457256873277716L), RemoteConfig.getStringByPath(StringDecoder.decode(982566280323119380L), shelfSection.metadata));
			myIntent.putExtras(bundle);
			homeTask.homeFragment.startActivity(myIntent);
		}
	}
}
