/*
 * Positive-button listener with an empty onClick, so the button just closes the episode error
 * dialog.
 */
package ads;

import android.content.DialogInterface;

public final class EpisodeDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) { }
}
