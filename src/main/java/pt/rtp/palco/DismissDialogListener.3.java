package pt.rtp.palco;

import android.content.DialogInterface;

/**
 * Button handler that does nothing; the dialog closes without any extra action.
 */
public class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
