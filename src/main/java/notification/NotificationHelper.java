/*
 * Builds and posts a single media-style notification under a fixed channel and id. Each
 * showNotification call replaces the previous notification, or cancels it when playback has
 * stopped. The constructor creates the channel on Android O and later, where it has to exist
 * before anything is posted. showNotification adds its buttons in a fixed order and counts their
 * indexes, so the compact view can refer to rewind, play/pause and fast forward by position.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.session.MediaButtonReceiver;

import java.util.ArrayList;
import java.util.List;

import pt.rtp.palco.R;
import pt.rtp.palco.utils.MediaReceiver;

/**
 * The media notification of AndroidAutoBrowserService: a media-style notification tied to the
 * session token. Its buttons are media-button intents to MediaReceiver, which hands them to the
 * session's controller, so they act like the transport controls. The buttons follow the same
 * flags as the session's actions: rewind with preroll, fast forward with autoplay, previous with
 * buffering, next with seeking, and play or pause by the state. While an ad plays only play/pause
 * is offered and the ad position is shown. A stopped (or empty) state removes the notification.
 */
public final class NotificationHelper {
    /**
     * The id is fixed, so every notify replaces the previous notification instead of adding
     * another, and cancel removes that same notification.
     */
    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 1;

    private final Context context;
    private final NotificationManagerCompat notificationManager;

    public NotificationHelper(Context context) {
        this.context = context;
        this.notificationManager = NotificationManagerCompat.from(context);
        // Creating a channel whose id already exists does not add a second channel, so building
        // more than one helper leaves a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void showNotification(String subtitle, String description, PendingIntent contentIntent, Bitmap artwork,
                                 PlaybackStateCompat playbackState, MediaSessionCompat.Token sessionToken,
                                 boolean preroll, boolean buffering, boolean autoplay, boolean seeking,
                                 boolean playingAd, int adPosition, int adTotal) {
        int state = playbackState.getState();
        if (state == PlaybackStateCompat.STATE_STOPPED || state == PlaybackStateCompat.STATE_NONE) {
            notificationManager.cancel(NOTIFICATION_ID);
            return;
        }
        // Buffering counts as playing, so the pause button stays visible while playback rebuffers.
        boolean playing = state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo_palco)
                .setContentTitle(subtitle)
                .setContentText(description)
                .setLargeIcon(artwork)
                .setContentIntent(contentIntent)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // A single ad shows no counter. The third ad of four shows 3/4.
        if (playingAd && adTotal > 1) {
            builder.setSubText(adPosition + "/" + adTotal);
        }

        // index counts every action added so far, including previous. previous is added to the
        // action list but never to the compact view, which is why index still advances for it.
        List<Integer> compact = new ArrayList<>();
        int index = 0;
        if (!playingAd && buffering) {
            builder.addAction(R.drawable.exo_icon_previous, null, button(PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));
            index++;
        }
        if (!playingAd && preroll) {
            builder.addAction(R.drawable.exo_icon_rewind, null, button(PlaybackStateCompat.ACTION_REWIND));
            compact.add(index++);
        }
        if (playing) {
            builder.addAction(R.drawable.exo_icon_pause, null, button(PlaybackStateCompat.ACTION_PLAY_PAUSE));
        } else {
            builder.addAction(R.drawable.exo_icon_play, null, button(PlaybackStateCompat.ACTION_PLAY_PAUSE));
        }
        // Worked example with all four flags true and no ad: previous is 0, rewind 1, play/pause
        // 2, fast forward 3 and next 4, and compact becomes [1, 2, 3]. While an ad plays, only
        // play/pause exists, at index 0, and compact is [0]. Compact therefore never holds more
        // than three indexes.
        compact.add(index++);
        if (!playingAd && autoplay) {
            builder.addAction(R.drawable.exo_icon_fastforward, null, button(PlaybackStateCompat.ACTION_FAST_FORWARD));
            compact.add(index++);
        }
        // next is the last action and never goes into the compact view, so index is not advanced
        // after it.
        if (!playingAd && seeking) {
            builder.addAction(R.drawable.exo_icon_next, null, button(PlaybackStateCompat.ACTION_SKIP_TO_NEXT));
        }

        // MediaStyle takes the compact indexes as a primitive array, so the list is copied into
        // one.
        int[] compactActions = new int[compact.size()];
        for (int i = 0; i < compactActions.length; i++) {
            compactActions[i] = compact.get(i);
        }
        builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(sessionToken)
                .setShowActionsInCompactView(compactActions));

        // setOnlyAlertOnce keeps repeated updates under the same id from alerting again.
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * buildPictureInPictureParams is not involved here: buildMediaButtonPendingIntent converts the
     * PlaybackStateCompat action into the matching media key event, addressed to MediaReceiver.
     */
    private PendingIntent button(long action) {
        return MediaButtonReceiver.buildMediaButtonPendingIntent(context,
                new ComponentName(context, MediaReceiver.class), action);
    }
}
