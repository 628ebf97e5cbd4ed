/*
 * Empty dialog button handler; the dialog still closes itself when the button is pressed.
 */
package pt.rtp.palco;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int id) {
    }
}
