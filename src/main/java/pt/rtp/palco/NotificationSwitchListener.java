/*
 * Keeps both push channels in step with the notifications switch. OneSignal push is disabled
 * exactly when the switch is off, and the device joins or leaves App.notificationTopic in
 * Firebase. Neither completion listener acts on the outcome.
 */
package pt.rtp.palco;

import android.widget.CompoundButton;

import com.google.firebase.messaging.FirebaseMessaging;
import com.onesignal.OneSignal;

public final class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // onesignal
        OneSignal.disablePush(!isChecked);

        // firebase
        if (isChecked) {
            FirebaseMessaging messaging = FirebaseMessaging.getInstance();
            messaging.subscribeToTopic(App.notificationTopic)
                    .addOnCompleteListener(new TopicSubscribeListener());
        } else {
            FirebaseMessaging messaging = FirebaseMessaging.getInstance();
            messaging.unsubscribeFromTopic(App.notificationTopic)
                    .addOnCompleteListener(new TopicUnsubscribeListener());
        }
    }
}
