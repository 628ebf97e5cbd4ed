package pt.rtp.palco.fragments;

import android.widget.CompoundButton;

import com.google.firebase.messaging.FirebaseMessaging;
import com.onesignal.OneSignal;

import o3.b_2;

import pt.rtp.palco.App;

import w3.g_2;

/**
 * Keeps the notification subscription and the Firebase topic subscription in step with the switch.
 */
public final class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The argument is the inverse of the switch, so checking the switch passes false.
        OneSignal.h(!isChecked);
        if (isChecked) {
            FirebaseMessaging messaging = FirebaseMessaging.getInstance();
            String topic = App.notificationTopic;
            b_2 subscribeContinuation = new b_2(topic, 1);
            // Subscription is chained onto the messaging task, so it only runs once that task
            // succeeds.
            messaging.k.onSuccessTask(subscribeContinuation).addOnCompleteListener(new TopicSubscribeListener());
        } else {
            FirebaseMessaging messaging = FirebaseMessaging.getInstance();
            String topic = App.notificationTopic;
            g_2 unsubscribeContinuation = new g_2(topic, 6);
            messaging.k.onSuccessTask(unsubscribeContinuation).addOnCompleteListener(new TopicUnsubscribeListener());
        }
    }
}
