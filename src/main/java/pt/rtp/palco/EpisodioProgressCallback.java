/*
 * Previews the episode screen's time labels for a slider position fixed at construction, without
 * seeking. The start label gets the time at the chosen position, and the end label gets the full
 * progress value after a decoded prefix.
 */
package pt.rtp.palco;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;

import ads.RemoteConfig;

public final class EpisodioProgressCallback extends MediaBrowserCompat.CustomActionCallback {
    public final EpisodioRadioActivity.EpisodioRadioHost host;
    public final int percent;

    public EpisodioProgressCallback(final EpisodioRadioActivity.EpisodioRadioHost host, final int percent) {
        this.host = host;
        this.percent = percent;
    }

    @Override
    public final void onResult(final String action, final Bundle request, final Bundle extras) {
        if (action.equals(strings.StringDecoder.decode(982479788271712532L))) {
            final String progressSeconds = extras.getString(strings.StringDecoder.decode(982479487624001812L));
            final float progressSecondsFloat = Float.parseFloat(progressSeconds);
            final String durationSeconds = extras.getString(strings.StringDecoder.decode(982479457559230740L));
            final float durationSecondsFloat = Float.parseFloat(durationSeconds);

            // This local variable shadows the field and holds a fraction rather than a slider
            // value: a field value of 20 gives 0.8.
            float percent = (float) ((100 - this.percent) / 100.0);

            float percentToPlay = (float) (percent);
            // With progress 1000 and a fraction of 0.8, the target is 800 seconds.
            final float seekTo = (float) (percentToPlay * progressSecondsFloat);

            // A fraction of 1 or more, which comes from a field value of 0 or below, shows the
            // full progress in both labels.
            if (percentToPlay >= 1) {
                host.activity.tvTimeStart.setText(RemoteConfig.formatDuration((long) (progressSecondsFloat)));
                host.activity.tvTimeEnd.setText(strings.StringDecoder.decode(982454422194862356L) + RemoteConfig.formatDuration((long) (progressSecondsFloat)));
            } else {
                // In the example, the start label shows 800 seconds and the end label shows the
                // prefix plus 1000 seconds, both formatted by RemoteConfig.formatDuration.
                host.activity.tvTimeStart.setText(RemoteConfig.formatDuration((long) seekTo));
                host.activity.tvTimeEnd.setText(strings.StringDecoder.decode(982454409309960468L) + RemoteConfig.formatDuration((long) progressSecondsFloat));
            }
        }
    }
}
