/*
 * Opens ShelfDetailActivity for the shelf given at construction, passing its url, its description
 * and a fixed third extra. The host fragment is reached through the LoadHomeTask holder. It
 * matches OpenShelfDetailAltListener except for that third value.
 */
package app.palco.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import strings.StringDecoder;

import pt.rtp.palco.ShelfDetailActivity;

import ads.PointsPayload;

public final class OpenShelfDetailListener implements View.OnClickListener {
	public final HomeFragment.LoadHomeTask holder;
	public final PointsPayload shelf;

	public OpenShelfDetailListener(HomeFragment.LoadHomeTask holder, PointsPayload shelf) {
		this.holder = holder;
		this.shelf = shelf;
	}

	@Override
	public final void onClick(View v) {
		HomeFragment.LoadHomeTask homeTask = holder;
		Intent myIntent = new Intent(homeTask.homeFragment.getActivity(), ShelfDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(StringDecoder.decode(982454216036432148L), shelf.url);
		bundle.putString(StringDecoder.decode(982454164496824596L), shelf.description);
		// Only this constant differs from OpenShelfDetailAltListener.
		bundle.putString(StringDecoder.decode(982454121547151636L), StringDecoder.decode(982574565315033364L));
		myIntent.putExtras(bundle);
		homeTask.homeFragment.startActivity(myIntent);
	}
}
