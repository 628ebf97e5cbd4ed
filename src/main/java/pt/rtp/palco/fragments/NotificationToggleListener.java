/*
 * Applies the notification switch: OneSignal push is disabled whenever the switch is off, and the
 * device is subscribed to or unsubscribed from the Firebase topic App.notificationTopic to match.
 */
package pt.rtp.palco.fragments;

import android.widget.CompoundButton;

import com.google.firebase.messaging.FirebaseMessaging;
import com.onesignal.OneSignal;

import pt.rtp.palco.App;

public final class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The argument is the inverse of the switch, so a checked switch gives disablePush(false).
        OneSignal.disablePush(!isChecked);
        if (isChecked) {
            FirebaseMessaging messaging = FirebaseMessaging.getInstance();
            String topic = App.notificationTopic;
            messaging.subscribeToTopic(topic).addOnCompleteListener(new TopicSubscribeListener());
        } else {
            FirebaseMessaging messaging = FirebaseMessaging.getInstance();
            String topic = App.notificationTopic;
            messaging.unsubscribeFromTopic(topic).addOnCompleteListener(new TopicUnsubscribeListener());
        }
    }
}
