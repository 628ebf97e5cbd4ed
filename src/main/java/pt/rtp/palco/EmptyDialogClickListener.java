/*
 * Dialog button listener whose onClick does nothing, so a click only lets the dialog close.
 */
package pt.rtp.palco;

import android.content.DialogInterface;

public final class EmptyDialogClickListener implements DialogInterface.OnClickListener
{

    public EmptyDialogClickListener()
    {

    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {

    }

}
