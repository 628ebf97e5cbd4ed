/*
 * Click listener with an empty handler, for dialog buttons that need no extra action.
 */
package app.ui;

import android.content.DialogInterface;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
       // No action
    }
}
