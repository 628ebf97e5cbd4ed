/*
 * Dialog button listener that opens ConfiguracoesActivity, using the activity held by the given
 * play-button listener as context.
 */
package pt.rtp.palco;

import android.content.DialogInterface;
import android.content.Intent;

public final class OpenSettingsListener implements DialogInterface.OnClickListener {
    public final PlayButtonListener playButtonListener;

    public OpenSettingsListener(PlayButtonListener playButtonListener) {
        this.playButtonListener = playButtonListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The field is final, so this is always the activity passed to PlayButtonListener at
        // construction.
        PlayButtonListener listener = this.playButtonListener;
        Intent intent = new Intent(listener.activity, ConfiguracoesActivity.class);
        listener.activity.startActivity(intent);
    }
}
