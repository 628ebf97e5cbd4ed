/*
 * Dialog button listener whose click does nothing, so pressing its button only closes the dialog.
 */
package pt.rtp.palco;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public CancelDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
