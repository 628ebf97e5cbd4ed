/*
 * Handles a two-item choice dialog: item 0 starts the activity's item on App.session, and item 1
 * resets the session.
 */
package pt.rtp.palco;

import android.content.DialogInterface;

import strings.StringDecoder;

import ads.RemoteConfig;

public final class PlaybackChoiceListener implements DialogInterface.OnClickListener {
    public final EpisodioRadioActivity activity;

    public PlaybackChoiceListener(EpisodioRadioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any other index does nothing.
        if (which == 0) {
            if (this.activity.browser != null) {
                // With a browser, the position is requested first, and PlaybackResultCallback
                // issues the session request once the reply arrives.
                this.activity.browser.sendCustomAction(StringDecoder.decode(982479788271712532L), null, new PlaybackResultCallback(this));
            } else {
                // Without a browser, the request starts at position 0, with title and subtitle
                // read from itemObj through decoded paths.
                String label = StringDecoder.decode(982490212157339924L);
                String title = RemoteConfig.getStringByPath(StringDecoder.decode(982596426698570004L), this.activity.itemObj);
                String subtitle = RemoteConfig.getStringByPath(StringDecoder.decode(982596315029420308L), this.activity.itemObj);
                StringDecoder.decode(982596203360270612L); // decoded value is not used
                App.session.setRequest(label, title, subtitle, 0, 0);
                App.session.refresh();
            }
        } else if (which == 1) {
            App.session.reset();
        }
    }
}
