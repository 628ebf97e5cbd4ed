/*
 * Positive-button listener whose onClick does nothing, so the button only closes the dialog
 * through AlertDialog's default behaviour.
 */
package ads;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) { }
}
