/*
 * Failure listener for the dynamic-link lookup in MainActivity.onCreate; it ignores every
 * exception.
 */
package pt.rtp.palco;

import com.google.android.gms.tasks.OnFailureListener;

public final class CreateFailureListener implements OnFailureListener {
	@Override
	public final void onFailure(final Exception exception) {
	}
}
