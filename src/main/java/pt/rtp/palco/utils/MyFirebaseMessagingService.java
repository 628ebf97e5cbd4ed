/*
 * Turns incoming Firebase messages into local notifications that open MainActivity.
 * onMessageReceived acts only on messages with a notification part. It starts from three default
 * strings, replaces them with values from the data map when the matching keys are present, and
 * passes the title, body and three values to showNotification. showNotification puts the values
 * into MainActivity extras, wraps them in a one-shot pending intent and posts the notification on
 * the default channel under id 0. Data-only messages produce no notification.
 */
package pt.rtp.palco.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import strings.StringDecoder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import androidx.core.content.res.ResourcesCompat;

import java.util.Map;

import pt.rtp.palco.MainActivity;
import pt.rtp.palco.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    static {
        StringDecoder.decode(982507172983191828L);
    }


    public MyFirebaseMessagingService() {
        super();
    }

    @Override
    public final void handleIntent(Intent intent) {
        super.handleIntent(intent);
    }

    @Override
    public final void onDeletedMessages() {
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // Taken only when the message has both a data map and a notification payload; a
        // notification without data falls to the else branch with the defaults.
        if (remoteMessage.getData().size() > 0 && remoteMessage.getNotification() != null) {
            // Defaults for click target, image and episode id, each kept when its key is missing
            // from the data map.
            String translation = StringDecoder.decode(982605763957471508L);
            String translation2 = StringDecoder.decode(982605759662504212L);
            String translation3 = StringDecoder.decode(982605755367536916L);
            Map<String, String> data = remoteMessage.getData();
            String lookupKey = StringDecoder.decode(982507761393711380L);
            if (data.containsKey(lookupKey)) {
                String key = StringDecoder.decode(982507761393711380L);
                // A key present with a null value makes getOrDefault return null and toString
                // throw.
                String value = remoteMessage.getData().getOrDefault(key, null);
                translation = value.toString();
            }
            // clickTarget starts from the first key's value or the default and is overwritten by
            // key3 when key3 is present; for example, data holding both keys yields the key3
            // value.
            String clickTarget = translation;
            String key3 = StringDecoder.decode(982507666904430868L);
            if (remoteMessage.getData().containsKey(key3)) {
                String key4 = StringDecoder.decode(982507666904430868L);
                String value2 = remoteMessage.getData().getOrDefault(key4, null);
                clickTarget = value2.toString();
            }
            String lookupKey2 = StringDecoder.decode(982507572415150356L);
            if (remoteMessage.getData().containsKey(lookupKey2)) {
                String key6 = StringDecoder.decode(982507572415150356L);
                String value3 = remoteMessage.getData().getOrDefault(key6, null);
                translation2 = value3.toString();
            }
            // urlImg takes lookupKey2's value when it is present, otherwise the second default.
            String urlImg = translation2;
            String key8 = StringDecoder.decode(982507477925869844L);
            if (remoteMessage.getData().containsKey(key8)) {
                String key9 = StringDecoder.decode(982507477925869844L);
                String value4 = remoteMessage.getData().getOrDefault(key9, null);
                translation3 = value4.toString();
            }
            // getTitle and getBody return null when the payload lacks them, and such nulls are
            // passed on unchanged.
            showNotification(
                    remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(),
                    clickTarget,
                    urlImg,
                    translation3
            );
        } else if (remoteMessage.getNotification() != null) {
            // A notification without data uses the same three defaults as the first branch.
            showNotification(
                    remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(),
                    StringDecoder.decode(982605763957471508L),
                    StringDecoder.decode(982605759662504212L),
                    StringDecoder.decode(982605755367536916L)
            );
        }
    }

    public final void showNotification(
            String title,
            String text,
            String clickTarget,
            String urlImg,
            String idEpisode
    ) {
        Intent intent = new Intent(this, MainActivity.class);
        // The three values reach MainActivity as extras under keys from StringDecoder.
        intent.putExtra(StringDecoder.decode(982507370551687444L), clickTarget);
        intent.putExtra(StringDecoder.decode(982507323307047188L), urlImg);
        intent.putExtra(StringDecoder.decode(982507276062406932L), idEpisode);
        // An existing MainActivity is reused and the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every call uses request code 0 and the same target, and pending intents are matched
        // without regard to extras, so each call returns the same PendingIntent; its extras are
        // the latest, and an older notification's tap opens with the newest values.
        PendingIntent contentIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On API 31 and up a mutability flag is required. FLAG_UPDATE_CURRENT replaces the
            // extras of a pending intent still held.
            contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // The same channel id goes to the builder and to the channel created below, so on API 26
        // and up the notification is posted on that channel.
        String channelId = this.getString(R.string.default_notification_channel_id);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder noti = new NotificationCompat.Builder(this, channelId);

        noti.setContentTitle(title);
        noti.setSmallIcon(R.drawable.ic_stat_onesignal_default);
        noti.setContentText(text);
        noti.setColor(ResourcesCompat.getColor(this.getResources(), R.color.transparent, this.getTheme()));
        // A tap dismisses the notification while it fires the content intent.
        noti.setAutoCancel(true);
        noti.setSound(soundUri);
        noti.setContentIntent(contentIntent);
        NotificationManager notificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels are required from API 26; creating an existing channel again leaves it
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(channelId, this.getString(R.string.fcm_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
            );
        }

        // The fixed id 0 means each new notification replaces the one shown before instead of
        // adding another.
        notificationManager.notify(0, noti.build());
    }

}
