/*
 * Dialog button handler that opens the settings activity. It reaches the host activity through the
 * CastClickListener that created it, so that listener's activity field must be set.
 */
package pt.rtp.palco;

import android.content.DialogInterface;
import android.content.Intent;

public final class SettingsListener implements DialogInterface.OnClickListener {
    public final CastClickListener castClickListener;

    public SettingsListener(CastClickListener castClickListener) {
        this.castClickListener = castClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        this.castClickListener.activity.startActivity(new Intent(this.castClickListener.activity, ConfiguracoesActivity.class));
    }
}
