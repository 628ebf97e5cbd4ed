/*
 * Completion callback for the topic subscription started by NotificationSwitchListener; it ignores
 * the result.
 */
package pt.rtp.palco;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class TopicSubscribeListener implements OnCompleteListener<Void> {

    @Override
    public final void onComplete(Task<Void> task) {
    }
}
