/*
 * Handles a click on the activity's play control by taking one of three paths, checked in order.
 * If a cast session is connected or connecting, it starts a background check task with a value
 * read from the activity's program data. Otherwise, if the Wi-Fi-only preference is on and Wi-Fi
 * is down, it shows a dialog that offers the settings screen. In every other case it hides the
 * placeholder views and plays the current stream on the device.
 */
package pt.rtp.palco;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import strings.StringDecoder;
import ads.PrefsStore;
import ads.RemoteConfig;

public final class CastClickListener implements View.OnClickListener {
    public final DirectoTvActivity activity;

    public CastClickListener(DirectoTvActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DirectoTvActivity activity = this.activity;
        // Cast state 4 is CONNECTED, 3 is CONNECTING
        if (activity.castContext != null && (activity.castContext.getCastState() == 4 || activity.castContext.getCastState() == 3)) {
            // Runs on the thread pool, so this task does not queue behind other AsyncTasks on the
            // default serial executor.
            new DirectoTvActivity.CastCheckTask(this.activity, RemoteConfig.getStringByPath(StringDecoder.decode(982604995158325524L), this.activity.programData)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else if (PrefsStore.isWifiOnly(this.activity.getApplicationContext()) && !RemoteConfig.isWifiConnected(this.activity.getApplicationContext())) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.activity, 5);
            // The settings listener keeps this object so it can reach the activity when it opens
            // the settings screen.
            builder.setPositiveButton(this.activity.getResources().getString(R.string.abrir_configuracoes), new SettingsListener(this)).setNegativeButton(this.activity.getString(R.string.cancelar), new CancelListener());
            builder.setTitle(this.activity.getResources().getString(R.string.configuracoes));
            builder.setMessage(this.activity.getResources().getString(R.string.configuracoes_dados_moveis));
            AlertDialog alert = builder.show();
            // The title view is looked up by resource name, type and package; when none is found,
            // the null check below skips the styling.
            TextView alertTitle = alert.findViewById(this.activity.getResources().getIdentifier(StringDecoder.decode(982604887784143124L), StringDecoder.decode(982604840539502868L), StringDecoder.decode(982604827654600980L)));
            if (alertTitle != null) {
                alertTitle.setTextColor(this.activity.getResources().getColor(R.color.alert_title_color));
                alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            }
            // getButton only returns the button after show(), which is why this styling comes
            // after builder.show().
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(this.activity.getResources().getColor(R.color.main_btn_color));
        } else {
            this.activity.playerImage.setVisibility(View.GONE);
            this.activity.defaultPlayerLayout.setVisibility(View.GONE);
            this.activity.progressBar.setVisibility(View.GONE);
            // playerView becomes INVISIBLE, not GONE, so it keeps its layout space while playback
            // starts.
            this.activity.playerView.setVisibility(View.INVISIBLE);
            this.activity.playCurrentStream();
        }
    }
}
