/*
 * Dialog listener that resets App.session whichever button is pressed.
 */
package pt.rtp.palco;

import android.content.DialogInterface;

public final class StopPlaybackListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        App.session.reset();
    }
}
