/*
 * Positive button of the Wi-Fi-only dialog shown by PlayButtonClickListener. It opens
 * ConfiguracoesActivity from that listener's DirectoRadioActivity, which it reaches through the
 * stored listener.
 */
package pt.rtp.palco;

import android.content.DialogInterface;
import android.content.Intent;

public final class OpenSettingsDialogListener implements DialogInterface.OnClickListener
{

    public OpenSettingsDialogListener(PlayButtonClickListener playButtonClickListener)
    {
        listener = playButtonClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        Intent intent = new Intent(listener.activity, ConfiguracoesActivity.class);

        listener.activity.startActivity(intent);
    }

    public final PlayButtonClickListener listener;
}
