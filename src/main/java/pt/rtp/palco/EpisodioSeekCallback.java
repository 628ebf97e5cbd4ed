/*
 * Turns the episode slider's current position into a seek target when a progress reply arrives,
 * and sends that target to the media service as a seek action. The slider is read at reply time,
 * so the target follows the latest thumb position rather than the one when the request was sent.
 */
package pt.rtp.palco;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;

public final class EpisodioSeekCallback extends MediaBrowserCompat.CustomActionCallback {
    public final EpisodioRadioActivity.EpisodioRadioHost host;

    public EpisodioSeekCallback(final EpisodioRadioActivity.EpisodioRadioHost host) {
        this.host = host;
    }

    @Override
    public final void onResult(final String action, final Bundle request, final Bundle extras) {
        if (action.equals(strings.StringDecoder.decode(982479788271712532L))) {
            final String progressString = extras.getString(strings.StringDecoder.decode(982479487624001812L));
            final float progress = Float.parseFloat(progressString);
            final String durationString = extras.getString(strings.StringDecoder.decode(982479457559230740L));
            final float duration = Float.parseFloat(durationString);

            // Slider 30 with progress 900 gives a fraction of 0.7 and a target of 630 seconds. The
            // target is truncated to an int when it is put in the bundle.
            final float percentToPlay = (float) ((100 - host.activity.progressSlider.getValue()) / 100.0);
            final float seekTo = (float) (percentToPlay * progress);

            final Bundle params = new Bundle();
            params.putInt(strings.StringDecoder.decode(982471954251364628L), (int) (seekTo));
            host.activity.browser.sendCustomAction(strings.StringDecoder.decode(982472035855743252L), params, null);
        }
    }
}
