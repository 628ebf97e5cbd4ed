/*
 * Dialog click handler whose onClick does nothing, for buttons needing no action.
 */
package app.palco.ui;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}
}
