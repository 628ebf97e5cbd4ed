/*
 * Updates only the radio screen's time label for a slider position fixed at construction, and
 * sends no seek. It uses the same offset arithmetic as the live callback: position 0 shows a fixed
 * live text, and any other position shows a formatted time behind the newest point.
 */
package pt.rtp.palco;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;

import ads.RemoteConfig;

public final class DirectoRadioProgressCallback extends MediaBrowserCompat.CustomActionCallback {

    public final DirectoRadioActivity.DirectoRadioHost host;
    /**
     * Slider value captured when the request was made, not read again when the reply arrives.
     */
    public final int percent;

    public DirectoRadioProgressCallback(final DirectoRadioActivity.DirectoRadioHost host, final int percent) {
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
            // Percent 40 with progress 300 gives a fraction of 0.6 and a seek target of 180.
            final float percentToPlay = (float) ((100 - percent) / 100.0);
            final float seekTo = (float) (percentToPlay * progressSecondsFloat);

            // A fraction of 1 or more happens when percent is 0 or below, and it shows the fixed
            // text.
            if (percentToPlay >= 1) {
                host.activity.timeLabel.setText(strings.StringDecoder.decode(982424486272809236L));
            } else {
                // In that example, 300 - 180 = 120 seconds, shown after a decoded prefix.
                float seconds = progressSecondsFloat - seekTo;
                host.activity.timeLabel.setText(strings.StringDecoder.decode(982424481977841940L) + RemoteConfig.formatDuration((long) seconds));
            }
        }
    }
}
