/*
 * Turns a tap on a related-episode row into a selectEpisode call on the owning activity, with the
 * row position read from the view's tag.
 */
package app.ui;

import android.view.View;

import ads.RemoteConfig;

import strings.StringDecoder;

import pt.rtp.palco.EpisodioRadioActivity;

/* Loads the tapped related episode; the item's position comes from the view's tag. */

public final class EpisodioRadioItemClickListener implements View.OnClickListener {
    public final EpisodioRadioActivity activity;

    public EpisodioRadioItemClickListener(EpisodioRadioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        EpisodioRadioActivity activity = this.activity;
        // A decoded prefix is put before the tag, then that prefix joined to a second decoded
        // string is removed; what remains must be a decimal integer.
        int Location = Integer.parseInt((StringDecoder.decode(982533629981735188L) + view.getTag()).replace(StringDecoder.decode(982533629981735188L) + StringDecoder.decode(982402938421885204L), ""));

        // Out-of-range positions are dropped: with five episodes, only 0 to 4 pass.
        if (Location >= 0 && Location < activity.episodes.size()) {
            String[] programId_title = {
                    RemoteConfig.getStringByPath(StringDecoder.decode(982533625686767892L), activity.channelObj),
                    RemoteConfig.getStringByPath(StringDecoder.decode(982533518312585492L), activity.episodes.get(Location)),
            };

            activity.selectEpisode(programId_title[0], programId_title[1]);
        }
    }
}
