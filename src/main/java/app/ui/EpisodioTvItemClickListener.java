/*
 * Handles a tap on a related-episode row: the position parsed from the view's tag must fall inside
 * relatedEpisodes, and then the activity is prepared and told to load that episode.
 */
package app.ui;

import android.view.View;

import ads.RemoteConfig;

import strings.StringDecoder;

import pt.rtp.palco.EpisodioTvActivity;

/* Loads the tapped related episode; the item's position comes from the view's tag. */

public final class EpisodioTvItemClickListener implements View.OnClickListener {
    public final EpisodioTvActivity activity;

    public EpisodioTvItemClickListener(EpisodioTvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The decoded prefix added to the tag is stripped again together with a second decoded
        // string; only a decimal integer may remain.
        int Location = Integer.parseInt((StringDecoder.decode(982407353648265492L) + view.getTag()).replace(StringDecoder.decode(982407353648265492L) + StringDecoder.decode(982402938421885204L), ""));

        if (Location >= 0) {
            EpisodioTvActivity activity = this.activity;

            if (Location < activity.relatedEpisodes.size()) {
                activity.prepareEpisodeChange();
                String[] programId_title = {
                        RemoteConfig.getStringByPath(StringDecoder.decode(982407349353298196L), activity.programData),
                        RemoteConfig.getStringByPath(StringDecoder.decode(982407241979115796L), activity.relatedEpisodes.get(Location)),
                };

                // The loaded flag is cleared after prepareEpisodeChange and just before
                // loadEpisode, so the new episode starts as not loaded.
                activity.episodeLoaded = false;
                activity.loadEpisode(programId_title[0], programId_title[1]);
            }
        }
    }
}
