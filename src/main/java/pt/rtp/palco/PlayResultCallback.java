/*
 * Receives the reply to the custom action sent by PlayToggleListener and starts a
 * CastAvailabilityTask, with a start position taken from that reply.
 */
package pt.rtp.palco;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;

import strings.StringDecoder;

public final class PlayResultCallback extends MediaBrowserCompat.CustomActionCallback {
    public final PlayToggleListener listener;

    public PlayResultCallback(PlayToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(String event, Bundle params, Bundle extras) {
        // Replies for any other event are ignored.
        if (event.equals(StringDecoder.decode(982479788271712532L))) {
            boolean point = extras.getBoolean(StringDecoder.decode(982479719552235796L));
            // parseFloat throws if the value is null or malformed, and nothing here catches it.
            float time = Float.parseFloat(extras.getString(StringDecoder.decode(982479457559230740L)));
            // The time is used only when the flag is false and the time is above zero. For
            // example, 42.7 becomes 42 after the cast to long, while a time of 0, a negative time
            // or a true flag starts at 0.
            if (!point && !(time <= 0.0F)) {
                EpisodioRadioActivity.CastAvailabilityTask task = this.listener.activity.new CastAvailabilityTask();
                task.startPosition = (long) time;
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                EpisodioRadioActivity.CastAvailabilityTask task = this.listener.activity.new CastAvailabilityTask();
                task.startPosition = 0L;
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }
}
