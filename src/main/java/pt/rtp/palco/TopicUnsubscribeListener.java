/*
 * Completion callback for the topic unsubscription in NotificationSwitchListener; success and
 * failure are both ignored.
 */
package pt.rtp.palco;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class TopicUnsubscribeListener implements OnCompleteListener<Void> {

    @Override
    public final void onComplete(Task<Void> task) {
        // unsubscribe complete
    }
}
