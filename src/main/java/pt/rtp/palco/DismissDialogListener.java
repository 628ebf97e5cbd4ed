package pt.rtp.palco;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener
{

    public DismissDialogListener()
    {

    }

    /**
     * No action on click; the button index is ignored.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {

    }

}
