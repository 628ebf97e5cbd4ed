package pt.rtp.palco;

import android.content.DialogInterface;

// Botão 'Cancelar' do diálogo sobre dados móveis: não faz nada
public final class CancelSettingsDialogListener implements DialogInterface.OnClickListener
{

    public CancelSettingsDialogListener()
    {

    }

    /**
     * Empty on purpose: the dialog closes by itself after the press.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {

    }

}
