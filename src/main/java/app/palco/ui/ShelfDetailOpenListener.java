/*
 * Opens ShelfDetailActivity for the program it was built with. It passes the program's url and
 * description plus a fixed third value; the highlight and summary listeners send the same two
 * fields under the same keys. The program is a final field set at construction, so every click
 * uses that program.
 */
package app.palco.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import pt.rtp.palco.ShelfDetailActivity;

import ads.PointsPayload;
import strings.StringDecoder;

public final class ShelfDetailOpenListener implements View.OnClickListener {
    public final HomeFragment.LoadHomeTask holder;
    public final PointsPayload program;

    public ShelfDetailOpenListener(HomeFragment.LoadHomeTask loadHomeTask, PointsPayload pointsPayload) {
        this.holder = loadHomeTask;
        this.program = pointsPayload;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Intent intent = new Intent(this.holder.homeFragment.getActivity(), ShelfDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(982454216036432148L), this.program.url);
        bundle.putString(StringDecoder.decode(982454164496824596L), this.program.description);
        // This third value is the only extra that differs between the three shelf listeners.
        bundle.putString(StringDecoder.decode(982454121547151636L), StringDecoder.decode(982576798698027284L));
        intent.putExtras(bundle);
        this.holder.homeFragment.startActivity(intent);
    }
}
