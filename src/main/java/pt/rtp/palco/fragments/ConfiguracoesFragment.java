/*
 * Shows the settings screen, with switches for Wi-Fi only, auto play, next episode and
 * notifications, plus a parental-control row, a drawer button and a search button. onCreateView
 * finds the views, attaches listeners, registers the fragment as a OneSignal permission observer
 * and calls loadSettings. The task that loadSettings starts then fills the switches from
 * PrefsStore and the OneSignal device state on the main thread. A switch change is written
 * straight back to PrefsStore, except for notifications, which go to NotificationToggleListener.
 * onResume logs an analytics event and refreshes the parental-control subtitle, and
 * onConnectionRestored reloads the settings.
 */
package pt.rtp.palco.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import app.palco.ui.BaseConnectivityFragment;

import strings.StringDecoder;

import com.onesignal.OSPermissionObserver;
import com.onesignal.OSPermissionStateChanges;
import com.onesignal.OneSignal;

import java.util.ArrayList;

import ads.PrefsStore;
import ads.RemoteConfig;

import pt.rtp.palco.ConfiguracoesPCActiveActivity;
import pt.rtp.palco.ConfiguracoesPCActivity;
import pt.rtp.palco.MainActivity;
import pt.rtp.palco.R;
import pt.rtp.palco.SearchActivity;

public class ConfiguracoesFragment extends BaseConnectivityFragment implements OSPermissionObserver {
    /**
     * The switch fields are null until onCreateView looks them up, and the listeners and
     * SettingsLoadTask assume that has already happened.
     */
    public SwitchCompat wifiSwitch = null;
    public SwitchCompat autoPlaySwitch = null;
    public SwitchCompat nextEpisodeSwitch = null;
    public SwitchCompat notificationsSwitch = null;

    public TextView notificationsLabel;
    public Button settingsButton;

    /**
     * Visible only while OneSignal reports notifications as disabled for the app; SettingsLoadTask
     * and onOSPermissionChanged toggle it together with the notification row's alpha and enabled
     * state.
     */
    public RelativeLayout settingsOverlay;

    public RelativeLayout parentalControlLayout = null;
    public TextView parentalControlSubtitle = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_configuracoes, container, false);

        bindViews(inflatedView);

        ImageButton side_menu_button = (ImageButton) inflatedView.findViewById(R.id.menu_side);
        ImageButton search_button = (ImageButton) inflatedView.findViewById(R.id.menu_search);
        RelativeLayout menu_container = (RelativeLayout) inflatedView.findViewById(R.id.menu_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menu_container.getLayoutParams();
        // The top bar's height is the status bar height plus 44 dp converted by
        // RemoteConfig.dpToPx, so the menu buttons sit below the status bar.
        params.height = RemoteConfig.getStatusBarHeight(getActivity()) + (int) RemoteConfig.dpToPx(44.0F);
        menu_container.setLayoutParams(params);

        wifiSwitch = (SwitchCompat) inflatedView.findViewById(R.id.btn_configuracoes_wifi);
        parentalControlLayout = (RelativeLayout) inflatedView.findViewById(R.id.btn_controlo_parental);
        parentalControlSubtitle = (TextView) inflatedView.findViewById(R.id.lbl_configuracoes_controlo_parental_subtitle);
        autoPlaySwitch = (SwitchCompat) inflatedView.findViewById(R.id.btn_configuracoes_reproducao_automatica);
        nextEpisodeSwitch = (SwitchCompat) inflatedView.findViewById(R.id.btn_configuracoes_proximo_episodio);
        notificationsSwitch = (SwitchCompat) inflatedView.findViewById(R.id.btn_configuracoes_notificacoes);

        settingsOverlay = (RelativeLayout) inflatedView.findViewById(R.id.v_settings);
        settingsButton = (Button) inflatedView.findViewById(R.id.btn_configuracoes_settings);

        notificationsLabel = (TextView) inflatedView.findViewById(R.id.lbl_configuracoes_notificacoes);

        // The subtitle is set here for the first draw and again in onResume, so it reflects a
        // change made in the parental-control screens once the user comes back.
        if (PrefsStore.isParentalControlOn(getActivity().getApplicationContext())) {
            parentalControlSubtitle.setText(StringDecoder.decode(982565524408875284L));
        } else {
            parentalControlSubtitle.setText(StringDecoder.decode(982565507229006100L));
        }

        parentalControlLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent;
                // Parental-control state is read again at click time rather than taken from the
                // subtitle, so the matching screen opens even if the subtitle is out of date.
                if (PrefsStore.isParentalControlOn(getActivity().getApplicationContext())) {
                    intent = new Intent(getActivity(), ConfiguracoesPCActiveActivity.class);
                } else {
                    intent = new Intent(getActivity(), ConfiguracoesPCActivity.class);
                }
                startActivity(intent);
            }
        });

        side_menu_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer lives in the host activity's layout, so the host must contain
                // R.id.drawer_layout; each click opens the left drawer if it is closed and closes
                // it if it is open.
                DrawerLayout drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(Gravity.LEFT)) {
                    drawer.closeDrawer(Gravity.LEFT);
                } else {
                    drawer.openDrawer(Gravity.LEFT);
                }
            }
        });

        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity context = getActivity();
                Intent search_int = new Intent(context, SearchActivity.class);
                startActivity(search_int);
            }
        });

        // Each toggle is written to PrefsStore at once; these listeners also fire when
        // SettingsLoadTask sets a loaded value that differs from the current state, which writes
        // the same value back.
        wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsStore.setWifiOnly(getActivity().getApplicationContext(),isChecked);
            }
        });

        autoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsStore.setAutoPlay(getActivity().getApplicationContext(),isChecked);
            }
        });

        nextEpisodeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsStore.setPlayNextEpisode(getActivity().getApplicationContext(),isChecked);
            }
        });

        // The notification switch is not stored in PrefsStore; NotificationToggleListener applies
        // it to OneSignal and the Firebase topic instead.
        notificationsSwitch.setOnCheckedChangeListener(new NotificationToggleListener());

        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The action and extra keys come from StringDecoder, with the package name and uid
                // as values; an exception from starting the activity, such as no screen handling
                // the action, is caught, so the click then has no effect.
                try {
                    Intent intent = new Intent();
                    intent.setAction(StringDecoder.decode(982593115278784788L));
                    intent.putExtra(StringDecoder.decode(982592930595191060L), getActivity().getPackageName());
                    intent.putExtra(StringDecoder.decode(982592879055583508L), getActivity().getApplicationInfo().uid);
                    intent.putExtra(StringDecoder.decode(982592844695845140L), getActivity().getPackageName());
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        // The overlay starts hidden and is shown only by SettingsLoadTask or
        // onOSPermissionChanged; offline, loadSettings skips the task, so the overlay stays hidden
        // until one of those runs.
        settingsOverlay.setVisibility(View.GONE);
        // Registering here lets permission changes made while the screen is open, for example in
        // the settings screen opened above, update the row through onOSPermissionChanged.
        OneSignal.addPermissionObserver(this);

        loadSettings();

        // From API 23 the light-status-bar flag is OR-ed into the existing flags so the other UI
        // flags are kept; below that the flag does not exist, so the status bar is colored
        // instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int flags = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
        }

        return inflatedView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceivers();
    }

    @Override
    public void onOSPermissionChanged(OSPermissionStateChanges stateChanges) {
        // With permission the switch follows the subscription state; without it the switch is
        // left unchecked.
        if (OneSignal.getDeviceState().areNotificationsEnabled()) {
            // These two branches set the same states as SettingsLoadTask.onPostExecute, so a
            // change to one belongs in both.
            notificationsLabel.setAlpha(1f);
            settingsOverlay.setVisibility(View.GONE);
            notificationsSwitch.setEnabled(true);
            // If this changes the checked state, NotificationToggleListener runs and passes the
            // value on to OneSignal and the Firebase topic.
            notificationsSwitch.setChecked(OneSignal.getDeviceState().isSubscribed());
        } else {
            notificationsLabel.setAlpha(0.5f);
            settingsOverlay.setVisibility(View.VISIBLE);
            notificationsSwitch.setEnabled(false);
            notificationsSwitch.setChecked(false);
        }
    }

    /**
     * Online, it shows the spinner and runs SettingsLoadTask on the shared thread pool, so calls
     * from onCreateView and onConnectionRestored can overlap; offline it returns without showing
     * the spinner and leaves the switches as the layout defines them.
     */
    public final void loadSettings() {
        if (RemoteConfig.isConnected(getActivity().getApplicationContext())) {
            showSpinner();
            new SettingsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * doInBackground returns an empty list that onPostExecute ignores; all reads of PrefsStore and
     * OneSignal happen in onPostExecute on the main thread.
     */
    public final class SettingsLoadTask extends AsyncTask<Void, Void, ArrayList> {

        @Override
        protected ArrayList doInBackground(Void[] objects) {
            return new ArrayList();
        }

        @Override
        protected void onPostExecute(final ArrayList descriptions) {
            // If the fragment was detached before the task finished, getActivity() returns null,
            // and the exception lands in the catch, which still hides the spinner.
            try {
                wifiSwitch.setChecked(PrefsStore.isWifiOnly(getActivity().getApplicationContext()));

                autoPlaySwitch.setChecked(PrefsStore.isAutoPlay(getActivity().getApplicationContext()));

                nextEpisodeSwitch.setChecked(PrefsStore.isPlayNextEpisode(getActivity().getApplicationContext()));

                if (OneSignal.getDeviceState().areNotificationsEnabled()) {
                    notificationsLabel.setAlpha(1f);
                    settingsOverlay.setVisibility(View.GONE);
                    notificationsSwitch.setEnabled(true);
                    // Each setChecked that changes the state runs NotificationToggleListener; for
                    // example, a checked switch on a subscribed device goes to false and then to
                    // true, which calls disablePush(true) and then disablePush(false).
                    notificationsSwitch.setChecked(false);

                    if (OneSignal.getDeviceState().isSubscribed()) {
                        notificationsSwitch.setChecked(true);
                    } else {
                        notificationsSwitch.setChecked(false);
                    }
                } else {
                    notificationsLabel.setAlpha(0.5f);
                    settingsOverlay.setVisibility(View.VISIBLE);
                    notificationsSwitch.setEnabled(false);
                    notificationsSwitch.setChecked(false);
                }

                hideSpinner();
            } catch (Exception ex) {
                hideSpinner();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs an analytics event with two string parameters through MainActivity's analytics
        // field, so the host must be a MainActivity or the cast fails.
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(982565490049136916L), StringDecoder.decode(982565438509529364L));
        bundle.putString(StringDecoder.decode(982565382674954516L), StringDecoder.decode(982565326840379668L));
        ((MainActivity)getActivity()).analytics.logEvent(StringDecoder.decode(982565249530968340L), bundle);
        if (PrefsStore.isParentalControlOn(getActivity().getApplicationContext())) {
            parentalControlSubtitle.setText(StringDecoder.decode(982565197991360788L));
        } else {
            parentalControlSubtitle.setText(StringDecoder.decode(982565180811491604L));
        }
        // Reapplied on every resume because the status bar flags belong to the activity's window
        // rather than to this fragment.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int flags = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
        }
    }

    @Override
    public void onConnectionRestored() {
        loadSettings();
    }

    /**
     * Nothing to reload on connection loss: loadSettings does nothing while offline because of
     * its connectivity check.
     */
    @Override
    public void onConnectionLost() {
    }
}
