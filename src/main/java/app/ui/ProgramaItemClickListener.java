/*
 * Opens the tapped episode of a programme: the position comes from the view's tag, the programme's
 * type is resolved from two of its values, and the result picks the radio episode screen, no
 * screen, or the TV episode screen. Both screens get the same bundle built from a programme value,
 * the episode value and false.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ads.RemoteConfig;

import strings.StringDecoder;

import util.BundleHelper;

import pt.rtp.palco.EpisodioRadioActivity;
import pt.rtp.palco.EpisodioTvActivity;
import pt.rtp.palco.ProgramaActivity;

/* Opens the tapped episode in the radio or TV episode screen, depending on the programme's type. */

public final class ProgramaItemClickListener implements View.OnClickListener {
    public final ProgramaActivity activity;

    public ProgramaItemClickListener(ProgramaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The decoded prefix added to the tag is removed again together with a second decoded
        // string; the remainder must parse as a decimal integer.
        int Location = Integer.parseInt((StringDecoder.decode(982408345785710868L) + view.getTag()).replace(StringDecoder.decode(982408345785710868L) + StringDecoder.decode(982382627521542420L), ""));

        if (Location >= 0) {
            ProgramaActivity activity = this.activity;

            // Positions outside the episode list, negative or too large, open nothing.
            if (Location < activity.episodeList.size()) {
                String type = RemoteConfig.getStringByPath(StringDecoder.decode(982408341490743572L), activity.programJson);
                // resolveAdType receives a second programme value and the type read just above;
                // its result alone decides which screen opens.
                String resolvedType = RemoteConfig.resolveAdType(RemoteConfig.getStringByPath(StringDecoder.decode(982408225526626580L), activity.programJson), type);
                String[] params = new String[] {
                        RemoteConfig.getStringByPath(StringDecoder.decode(982408083792705812L), activity.programJson),
                        RemoteConfig.getStringByPath(StringDecoder.decode(982407976418523412L), activity.episodeList.get(Location)),
                };

                if (resolvedType.equals(StringDecoder.decode(982407929173883156L))) {
                    Intent newActivity = new Intent(activity, EpisodioRadioActivity.class);
                    Bundle bundle = new Bundle();
                    // The programme value, the episode value and false are each passed after a
                    // numeric key argument.
                    BundleHelper.putExtras(982406413050427668L, bundle, params[0], 982406365805787412L, params[1], 982406211186964756L, false);
                    newActivity.putExtras(bundle);
                    activity.startActivity(newActivity);
                } else if (resolvedType.equals(StringDecoder.decode(982407723015452948L))) {
                    // Nothing to open for this type
                } else {
                    // Any other resolved type, including unrecognised ones, falls back to the TV
                    // episode screen.
                    Intent newActivity = new Intent(activity, EpisodioTvActivity.class);
                    Bundle bundle = new Bundle();
                    BundleHelper.putExtras(982406413050427668L, bundle, params[0], 982406365805787412L, params[1], 982406211186964756L, false);
                    newActivity.putExtras(bundle);
                    activity.startActivity(newActivity);
                }
            }
        }
    }
}
