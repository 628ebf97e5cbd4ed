/*
 * Handles taps on DirectoRadioActivity's play button and runs exactly one action. The checks go in
 * order: cast state, then isSeeking, then the getPlaybackState value. With a cast session
 * connected or connecting, it starts CheckLocationTask. Otherwise, states 2 and 3 send one of two
 * custom actions to the media browser and report the change through trackPlayState. State 0
 * connects a new MediaBrowserCompat or calls refreshMetadata, unless the Wi-Fi-only setting blocks
 * it with a dialog. All of the state it reads and changes lives in the activity's fields.
 */
package pt.rtp.palco;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.os.AsyncTask;
import android.support.v4.media.MediaBrowserCompat;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.cast.framework.CastState;

import pt.rtp.palco.androidauto.AndroidAutoBrowserService;

import ads.PrefsStore;
import ads.RemoteConfig;

import strings.StringDecoder;

public final class PlayButtonClickListener
        implements View.OnClickListener
{

    public PlayButtonClickListener(DirectoRadioActivity directoRadioActivity)
    {
        activity = directoRadioActivity;
    }

    @Override
    public final void onClick(View view)
    {
        DirectoRadioActivity activity = this.activity;

        // Com sessão de cast ativa ou a ligar, a reprodução é tratada pela tarefa de cast
        if (activity.castContext != null && (activity.castContext.getCastState() == CastState.CONNECTED || activity.castContext.getCastState() == CastState.CONNECTING))
        {
            // The program name is read from currentProgram by a path, then passed to the task
            // together with the station id. The task runs on the shared thread pool.
            String programName = RemoteConfig.getStringByPath(StringDecoder.decode(982488489875454228L), activity.currentProgram);

            new DirectoRadioActivity.CheckLocationTask(activity, activity.stationId, programName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

            return;
        }

        // While isSeeking is set, only states 2 and 3 act. Every other state returns without doing
        // anything, so state 0 never connects or refreshes here.
        if (activity.isSeeking)
        {

            // State 2 sends one action and calls trackPlayState(true), while state 3 sends the
            // other and calls trackPlayState(false). Without a media browser, neither does
            // anything.
            if (activity.getPlaybackState() == 2 && activity.mediaBrowser != null)
            {

                activity.mediaBrowser.sendCustomAction(StringDecoder.decode(982472400927963412L), null, null);

                activity.trackPlayState(true);

                return;

            }

            if (activity.getPlaybackState() == 3 && activity.mediaBrowser != null)
            {

                activity.mediaBrowser.sendCustomAction(StringDecoder.decode(982472349388355860L), null, null);

                activity.trackPlayState(false);

                return;

            }

            return;

        }

        if (activity.getPlaybackState() == 0)
        {

            // When PrefsStore.isWifiOnly is set and there is no Wi-Fi, playback does not start. A
            // dialog offers the settings screen instead.
            if (PrefsStore.isWifiOnly(activity.getApplicationContext()) && !RemoteConfig.isWifiConnected(activity.getApplicationContext()))
            {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity, 5);

                // OpenSettingsDialogListener receives this listener so it can reach the activity.
                // The Cancel button does nothing beyond closing the dialog.
                builder.setPositiveButton(activity.getResources().getString(R.string.abrir_configuracoes), new OpenSettingsDialogListener(this))

                        .setNegativeButton(activity.getString(R.string.cancelar), new CancelSettingsDialogListener());

                builder.setTitle(activity.getResources().getString(R.string.configuracoes));

                builder.setMessage(activity.getResources().getString(R.string.configuracoes_dados_moveis));

                AlertDialog alertDialog = builder.show();

                // The title view is looked up by a runtime identifier and styled only if it is
                // found. Size unit 2 is sp, so the title is 20 sp.
                TextView textView = (TextView)alertDialog.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(982488275127089428L), StringDecoder.decode(982488227882449172L), StringDecoder.decode(982488214997547284L)));
                if (textView != null) {

                    textView.setTextColor(activity.getResources().getColor(R.color.alert_title_color));

                    textView.setTextSize(2, 20F);
                }

                // -2 is DialogInterface.BUTTON_NEGATIVE, the Cancel button.
                alertDialog.getButton(-2).setTextColor(activity.getResources().getColor(R.color.rtp));

                return;

            }

            // Ainda sem ligação ao serviço de reprodução: cria-a e liga
            if (activity.mediaBrowser == null)
            {

                // pendingReload is set on the new callback before connect, and the method returns
                // without calling refreshMetadata. What happens once connected is left to
                // BrowserConnectionCallback.
                activity.browserCallback = activity.new BrowserConnectionCallback();

                activity.browserCallback.pendingReload = true;

                activity.mediaBrowser = new MediaBrowserCompat(activity, new ComponentName(activity, AndroidAutoBrowserService.class), activity.browserCallback, null);

                activity.mediaBrowser.connect();

                return;

            }

            // When a media browser already exists, refreshMetadata is called instead of creating
            // another connection.
            activity.refreshMetadata();

            return;

        }

        // Outside seeking, states 2 and 3 get the same handling as above. Any other state except 0
        // falls through without doing anything.
        if (activity.getPlaybackState() == 2 && activity.mediaBrowser != null)
        {

            activity.mediaBrowser.sendCustomAction(StringDecoder.decode(982472400927963412L), null, null);

            activity.trackPlayState(true);

            return;

        }

        if (activity.getPlaybackState() == 3 && activity.mediaBrowser != null)
        {

            activity.mediaBrowser.sendCustomAction(StringDecoder.decode(982472349388355860L), null, null);

            activity.trackPlayState(false);

        }

    }

    /**
     * The activity whose fields this listener reads and changes. OpenSettingsDialogListener also
     * reaches the activity through this field.
     */
    public final DirectoRadioActivity activity;
}
