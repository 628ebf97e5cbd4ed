/*
 * Dialog button handler that resets the shared App.session when it is clicked.
 */
package pt.rtp.palco;

import android.content.DialogInterface;

public final class ResetListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int i) {
        App.session.reset();
    }
}
