/*
 * Opens EmbaixadorActivity for a home section. The clicked view's tag holds the section's index in
 * the home fragment's sections list, and a string read from that section's metadata is passed to
 * the activity as an extra.
 */
package app.palco.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import pt.rtp.palco.EmbaixadorActivity;

import ads.PointsPayload;
import ads.RemoteConfig;
import strings.StringDecoder;

public final class EmbaixadorClickListener implements View.OnClickListener {
    public final HomeFragment.LoadHomeTask holder;

    public EmbaixadorClickListener(HomeFragment.LoadHomeTask loadHomeTask) {
        this.holder = loadHomeTask;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        HomeFragment.LoadHomeTask loadHomeTask = this.holder;
        // The tag must be a decimal integer string; an index outside the list, such as -1 or
        // sections.size(), ends the click without opening anything.
        int parseInt = Integer.parseInt(view.getTag().toString());
        if (parseInt < 0 || parseInt >= loadHomeTask.homeFragment.sections.size()) {
            return;
        }
        PointsPayload pointsPayload = loadHomeTask.homeFragment.sections.get(parseInt);
        Intent intent = new Intent(loadHomeTask.homeFragment.getActivity(), EmbaixadorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(982457256873277716L), RemoteConfig.getStringByPath(StringDecoder.decode(982565584538417428L), pointsPayload.metadata));
        intent.putExtras(bundle);
        loadHomeTask.homeFragment.startActivity(intent);
    }
}
