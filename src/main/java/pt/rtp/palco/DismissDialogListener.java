package pt.rtp.palco;

import android.content.DialogInterface;

/**
 * Negative-button listener that only lets the dialog close.
 * Button handler that does nothing; the dialog closes without any extra action.
 */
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
