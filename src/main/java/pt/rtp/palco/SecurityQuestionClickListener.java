/*
 * Opens the recovery-question dialog for ConfiguracoesPCActivity. It builds one NavItem per
 * RemoteConfig.retryUrls entry, flagged when the entry equals selectedQuestion, and shows the
 * items through MultiOptionsAdapter. Picks go to QuestionSelectListener, which updates the
 * activity.
 */
package pt.rtp.palco;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import app.home.MultiOptionsAdapter;

import ads.NavItem;
import ads.RemoteConfig;

// Listener do botão 'Pergunta de recuperação'
// Mostra um diálogo com as perguntas disponíveis, marcando a que está escolhida
public final class SecurityQuestionClickListener implements View.OnClickListener
{

    public SecurityQuestionClickListener(ConfiguracoesPCActivity configuracoesPCActivity)
    {
        activity = configuracoesPCActivity;
    }

    @Override
    public final void onClick(View view)
    {

        ConfiguracoesPCActivity activity = this.activity;

        ArrayList arraylist = new ArrayList();

        // Items are added in array order, so position i in the dialog maps back to retryUrls[i].
        // While selectedQuestion is still empty, an item is flagged only if its own string is
        // empty.
        for (int i = 0; i < RemoteConfig.retryUrls.length; i++)
        {

            String str = RemoteConfig.retryUrls[i];

            arraylist.add(new NavItem(str, str.equals(this.activity.selectedQuestion)));

        }

        MultiOptionsAdapter adapter = new MultiOptionsAdapter(activity, arraylist);

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, 5);

        builder.setAdapter(adapter, new QuestionSelectListener(this))

                .setNegativeButton("Cancelar", new CancelQuestionDialogListener())

                .setTitle(activity.getString(R.string.pergunta_de_recuperacao)).setCancelable(true);

        AlertDialog alertDialog = builder.show();

        // The title is found through the framework id alertTitle in package android and set to 13
        // sp. Button -2 is the negative Cancel button.
        int resId = activity.getResources().getIdentifier("alertTitle", "id", "android");

        TextView textView = (TextView)alertDialog.findViewById(resId);

        textView.setTextColor(activity.getResources().getColor(R.color.alert_title_color));

        textView.setTextSize(2, 13F);

        alertDialog.getButton(-2).setTextColor(activity.getResources().getColor(R.color.rtp));

    }

    public final ConfiguracoesPCActivity activity;
}
