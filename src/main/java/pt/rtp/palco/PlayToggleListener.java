/*
 * Starts playback on click. With a media browser, it first requests a position through a custom
 * action that PlayResultCallback answers. Without one, it runs a CastAvailabilityTask from
 * position 0.
 */
package pt.rtp.palco;

import android.os.AsyncTask;
import android.view.View;

import strings.StringDecoder;

public final class PlayToggleListener implements View.OnClickListener {
    public final EpisodioRadioActivity activity;

    public PlayToggleListener(EpisodioRadioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.browser != null) {
            // The reply arrives later through the callback, so this click ends once the request is
            // sent.
            this.activity.browser.sendCustomAction(StringDecoder.decode(982479788271712532L), null, new PlayResultCallback(this));
        } else {
            EpisodioRadioActivity.CastAvailabilityTask task = activity.new CastAvailabilityTask();
            task.startPosition = 0L;
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
