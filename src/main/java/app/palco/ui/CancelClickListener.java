/*
 * No-op click handler; an AlertDialog button dismisses the dialog by itself.
 */
package app.palco.ui;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int button) {
    }
}
