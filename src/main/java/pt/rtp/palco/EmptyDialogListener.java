/*
 * Dialog button listener with an empty click body; its button only closes the dialog.
 */
package pt.rtp.palco;

import android.content.DialogInterface;

public final class EmptyDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
