/*
 * Receives the result of the Firebase topic unsubscription and does nothing with success or
 * failure.
 */
package pt.rtp.palco.fragments;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class TopicUnsubscribeListener implements OnCompleteListener<Void> {

    @Override
    public final void onComplete(Task<Void> task) {
    }
}
