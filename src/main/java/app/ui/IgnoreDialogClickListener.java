/*
 * Dialog click listener with an empty handler; the pressed button runs no code of its own.
 */
package app.ui;

import android.content.DialogInterface;

public final class IgnoreDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
       // Ignoring
    }
}
