/*
 * Answers the position request sent by PlaybackChoiceListener and turns it into an App.session
 * request for the activity's item. The request resumes at the reported time or starts at zero, and
 * refresh follows each setRequest.
 */
package pt.rtp.palco;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;

import strings.StringDecoder;

import ads.RemoteConfig;

public final class PlaybackResultCallback extends MediaBrowserCompat.CustomActionCallback {
    public final PlaybackChoiceListener listener;

    public PlaybackResultCallback(PlaybackChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(String event, Bundle params, Bundle extras) {
        // Matches the same decoded action name that PlaybackChoiceListener sent; other events are
        // ignored.
        if (event.equals(StringDecoder.decode(982479788271712532L))) {
            boolean point = extras.getBoolean(StringDecoder.decode(982479719552235796L));
            // parseFloat throws if the value is null or malformed, and nothing here catches it.
            float time = Float.parseFloat(extras.getString(StringDecoder.decode(982479457559230740L)));
            // Both branches build a request with the same label. They read title and subtitle
            // through different decoded paths and differ in the last argument: a time of 12.9
            // gives 12, while a true flag or a time of 0 gives 0.
            if (!point && !(time <= 0.0F)) {
                String label = StringDecoder.decode(982490212157339924L);
                String title = RemoteConfig.getStringByPath(StringDecoder.decode(982377550870198548L), this.listener.activity.itemObj);
                String subtitle = RemoteConfig.getStringByPath(StringDecoder.decode(982377439201048852L), this.listener.activity.itemObj);
                StringDecoder.decode(982377327531899156L); // decoded value is not used
                App.session.setRequest(label, title, subtitle, 0, (long) time);
                App.session.refresh();
            } else {
                String label = StringDecoder.decode(982490212157339924L);
                String title = RemoteConfig.getStringByPath(StringDecoder.decode(982377804273269012L), this.listener.activity.itemObj);
                String subtitle = RemoteConfig.getStringByPath(StringDecoder.decode(982377692604119316L), this.listener.activity.itemObj);
                StringDecoder.decode(982377580934969620L); // decoded value is not used
                App.session.setRequest(label, title, subtitle, 0, 0);
                App.session.refresh();
            }
        }
    }
}
