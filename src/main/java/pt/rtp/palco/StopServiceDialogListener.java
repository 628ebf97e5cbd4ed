/*
 * Dialog button listener that resets App.session when clicked, after which the dialog closes.
 */
package pt.rtp.palco;

import android.content.DialogInterface;

public final class StopServiceDialogListener implements DialogInterface.OnClickListener
{

    public StopServiceDialogListener()
    {

    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {

        App.session.reset();

    }

}
