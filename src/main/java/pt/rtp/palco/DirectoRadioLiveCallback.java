/*
 * Handles the reply to a progress request for the radio screen. It turns the slider position into
 * a seek offset, updates the live icon and time label, then asks the media service to seek. The
 * slider value is read when the reply arrives, so the seek follows wherever the user left the
 * thumb.
 */
package pt.rtp.palco;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;

import ads.RemoteConfig;

public final class DirectoRadioLiveCallback extends MediaBrowserCompat.CustomActionCallback {

    public final DirectoRadioActivity.DirectoRadioHost host;

    public DirectoRadioLiveCallback(final DirectoRadioActivity.DirectoRadioHost host) {
        this.host = host;
    }

    @Override
    public final void onResult(final String action, final Bundle request, final Bundle extras) {
        // Replies under any other action name are ignored; only the progress reply carries the
        // keys read below.
        if (action.equals(strings.StringDecoder.decode(982479788271712532L))) {

            final String progressString = extras.getString(strings.StringDecoder.decode(982479487624001812L));
            final float progress = Float.parseFloat(progressString);
            final String durationString = extras.getString(strings.StringDecoder.decode(982479457559230740L));
            Float.parseFloat(durationString);

            // A progress of zero or less leaves the icon and label unchanged and sends no seek.
            if (progress > 0) {

                // Slider 100 maps to 0.0 and slider 0 maps to 1.0. For example, slider 25 with
                // progress 600 gives 0.75 and a seek target of 450.
                final float percentToPlay = (float) ((100 - host.activity.slider.getValue()) / 100.0);
                final float seekTo = (float) (percentToPlay * progress);

                if (percentToPlay >= 1) {

                    // It's live
                    host.activity.liveButton.setImageDrawable(host.activity.getResources().getDrawable(R.drawable.player_icon_live, host.activity.getTheme()));
                    host.activity.timeLabel.setText(strings.StringDecoder.decode(982381141462858004L));

                } else {

                    // Not live anymore
                    host.activity.liveButton.setImageDrawable(host.activity.getResources().getDrawable(R.drawable.player_icon_notlive, host.activity.getTheme()));
                    // This is the time behind the newest point: in the example above, 600 - 450 =
                    // 150 seconds, which is shown after a decoded prefix.
                    final float seconds = progress - seekTo;
                    host.activity.timeLabel.setText(strings.StringDecoder.decode(982381137167890708L) + RemoteConfig.formatDuration((long) seconds));

                }

                final Bundle params = new Bundle();
                // The target is truncated to whole seconds when it is sent, so 450.9 becomes 450.
                params.putInt(strings.StringDecoder.decode(982471954251364628L), (int) (seekTo));
                host.activity.mediaBrowser.sendCustomAction(strings.StringDecoder.decode(982472035855743252L), params, null);

            }

        }
    }
}
