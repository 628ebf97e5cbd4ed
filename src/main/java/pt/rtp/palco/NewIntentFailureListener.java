/*
 * Failure listener for the dynamic-link lookup in MainActivity.onNewIntent; every exception is
 * dropped silently.
 */
package pt.rtp.palco;

import com.google.android.gms.tasks.OnFailureListener;

public final class NewIntentFailureListener implements OnFailureListener {
	@Override
	public final void onFailure(final Exception exception) {
	}
}
