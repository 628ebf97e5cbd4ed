package pt.rtp.palco;

import android.widget.CompoundButton;

import com.google.firebase.messaging.FirebaseMessaging;
import com.onesignal.OneSignal;

import subscribe.SubscribeContinuation;
import unsubscribe.UnsubscribeContinuation;

/**
 * Keeps OneSignal and the Firebase topic in step with the notifications switch.
 */
public final class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // onesignal
        OneSignal.h(!isChecked);

        // firebase
        if (isChecked) {
            FirebaseMessaging messaging = FirebaseMessaging.getInstance();
            messaging.k.onSuccessTask(new SubscribeContinuation(App.notificationTopic, 1))
                    .addOnCompleteListener(new TopicSubscribeListener());
        } else {
            FirebaseMessaging messaging = FirebaseMessaging.getInstance();
            messaging.k.onSuccessTask(new UnsubscribeContinuation(App.notificationTopic, 6))
                    .addOnCompleteListener(new TopicUnsubscribeListener());
        }
    }
}
