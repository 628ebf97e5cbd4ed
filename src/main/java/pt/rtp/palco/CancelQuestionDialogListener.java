package pt.rtp.palco;

import android.content.DialogInterface;

// Botão 'Cancelar' do diálogo das perguntas de recuperação: não faz nada
public final class CancelQuestionDialogListener implements DialogInterface.OnClickListener
{

    public CancelQuestionDialogListener()
    {

    }

    /**
     * Empty on purpose: the dialog closes by itself after the button is pressed.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {

    }

}
