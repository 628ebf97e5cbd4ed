/*
 * Handles a pick in the recovery-question dialog. Position i selects RemoteConfig.retryUrls[i],
 * which becomes the activity's selectedQuestion and the question button's text and content
 * description. updateActivateButton then re-checks the form.
 */
package pt.rtp.palco;

import android.content.DialogInterface;

import ads.RemoteConfig;

public final class QuestionSelectListener implements DialogInterface.OnClickListener
{

    public QuestionSelectListener(SecurityQuestionClickListener securityQuestionClickListener)
    {
        listener = securityQuestionClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        ConfiguracoesPCActivity activity = listener.activity;

        // Position i maps to retryUrls[i] because SecurityQuestionClickListener builds the list in
        // that array's order.
        String str = RemoteConfig.retryUrls[i];

        activity.selectedQuestion = str;

        listener.activity.questionButton.setText(activity.selectedQuestion);

        listener.activity.questionButton.setContentDescription(RemoteConfig.retryUrls[i]);

        listener.activity.updateActivateButton();
    }

    public final SecurityQuestionClickListener listener;
}
