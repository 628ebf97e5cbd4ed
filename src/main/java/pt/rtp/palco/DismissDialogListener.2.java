package pt.rtp.palco;

import android.content.DialogInterface;

/**
 * Negative-button listener that only lets the dialog close.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
