/*
 * Handles the episode screen's play button by choosing one path from the cast state, the
 * titlesReplaced flag, whether a media browser exists, and the current playback state. A connected
 * or connecting cast session sends the click to a background CastAvailabilityTask, and nothing
 * else runs. Otherwise the click toggles playback through custom actions on the browser and
 * reports the new state, creates and connects a browser, or calls resolveStream. When
 * RemoteConfig.isWifiConnected is false and PrefsStore.isWifiOnly is true, a dialog offering
 * settings replaces browser creation and stream resolution.
 */
package pt.rtp.palco;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.os.AsyncTask;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.cast.framework.CastState;

import strings.StringDecoder;

import pt.rtp.palco.androidauto.AndroidAutoBrowserService;

import ads.PrefsStore;
import ads.RemoteConfig;

public final class PlayButtonListener implements View.OnClickListener {
    /**
     * Shared with the dialog listeners created here, which read it to start activities.
     */
    public final EpisodioRadioActivity activity;

    public PlayButtonListener(EpisodioRadioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A null castContext skips the cast path entirely.
        if (activity.castContext != null) {
            if (activity.castContext.getCastState() == CastState.CONNECTED ||activity.castContext.getCastState() == CastState.CONNECTING ) {
                activity.new CastAvailabilityTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            }
        }

        // With titlesReplaced, only a paused or playing state does anything; any other state, or a
        // null browser, makes the click a no-op.
        if (activity.titlesReplaced) {
            // The return after resuming keeps this same click from also reaching the pause check
            // below.
            if (activity.getPlaybackState() == PlaybackStateCompat.STATE_PAUSED) {
                if (activity.browser != null) {
                    activity.browser.sendCustomAction(StringDecoder.decode(982472400927963412L), null, null);
                    activity.reportPlayback(true);
                    return;
                }
            }
            if (activity.getPlaybackState() == PlaybackStateCompat.STATE_PLAYING) {
                if (activity.browser != null) {
                    activity.browser.sendCustomAction(StringDecoder.decode(982472349388355860L), null, null);
                    activity.reportPlayback(false);
                }
            }
        } else if (activity.browser == null) {
            // Without a browser, this network check runs before any connection is attempted.
            if (!RemoteConfig.isWifiConnected(activity.getApplicationContext()) && PrefsStore.isWifiOnly(activity.getApplicationContext())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, 5);
                builder.setPositiveButton(activity.getResources().getString(R.string.abrir_configuracoes), new OpenSettingsListener(this))
                        .setNegativeButton(activity.getString(R.string.cancelar), new DismissDialogListener());
                builder.setTitle(activity.getResources().getString(R.string.configuracoes));
                builder.setMessage(activity.getResources().getString(R.string.configuracoes_dados_moveis));
                AlertDialog dialog = builder.show();
                // Finds the dialog's title view by a decoded name, type and package; the null
                // check below skips the styling when no such view is found.
                int titleId = activity.getResources().getIdentifier(StringDecoder.decode(982388137964583188L), StringDecoder.decode(982388090719942932L), StringDecoder.decode(982388077835041044L));
                TextView title = (TextView) dialog.findViewById(titleId);
                if (title != null) {
                    title.setTextColor(activity.getResources().getColor(R.color.alert_title_color));
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                }
                // The builder set a negative button, so show() created it and getButton finds it
                // here.
                Button b = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setTextColor(activity.getResources().getColor(R.color.rtp));
            } else if (activity.browser == null) {
                // Set before connect(), so the flag is already true when the activity's connection
                // callback later runs.
                activity.wasDeferred = true;
                activity.connectionCallback = activity.new BrowserConnectionCallback();
                // The browser binds to AndroidAutoBrowserService; connect() is asynchronous, so
                // playback does not start during this click.
                activity.browser = new MediaBrowserCompat(activity, new ComponentName(activity, AndroidAutoBrowserService.class), activity.connectionCallback, null);
                activity.browser.connect();
            }
        } else if (activity.getPlaybackState() == PlaybackStateCompat.STATE_NONE) {
            // An existing browser in STATE_NONE goes through the same network check, and
            // resolveStream runs only if it passes.
            if (!RemoteConfig.isWifiConnected(activity.getApplicationContext()) && PrefsStore.isWifiOnly(activity.getApplicationContext())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, 5);
                // This dialog uses the retry and cancel listeners, which behave the same as the
                // pair used above.
                builder.setPositiveButton(activity.getResources().getString(R.string.abrir_configuracoes), new OpenSettingsRetryListener(this))
                        .setNegativeButton(activity.getString(R.string.cancelar), new CancelDialogListener());
                builder.setTitle(activity.getResources().getString(R.string.configuracoes));
                builder.setMessage(activity.getResources().getString(R.string.configuracoes_dados_moveis));
                AlertDialog dialog = builder.show();
                int titleId = activity.getResources().getIdentifier(StringDecoder.decode(982388043475302676L), StringDecoder.decode(982387996230662420L), StringDecoder.decode(982387983345760532L));
                TextView title = (TextView) dialog.findViewById(titleId);
                if (title != null) {
                    title.setTextColor(activity.getResources().getColor(R.color.alert_title_color));
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                }
                Button b = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setTextColor(activity.getResources().getColor(R.color.rtp));
            } else
                activity.resolveStream();
        } else if (activity.getPlaybackState() == PlaybackStateCompat.STATE_PAUSED) {
            // The browser is non-null here because the null case was handled above; paused sends
            // the same resume action as the titlesReplaced path and reports true.
            activity.browser.sendCustomAction(StringDecoder.decode(982472400927963412L), null, null);
            activity.reportPlayback(true);
        } else if (activity.getPlaybackState() == PlaybackStateCompat.STATE_PLAYING) {
            // Playing sends the other action and reports false; other states, such as buffering or
            // stopped, do nothing.
            activity.browser.sendCustomAction(StringDecoder.decode(982472349388355860L), null, null);
            activity.reportPlayback(false);
        }
    }
}
