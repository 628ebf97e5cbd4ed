/*
 * Settings screen whose wifi-only, autoplay and next-episode switches read and write PrefsStore,
 * and whose notifications switch drives OneSignal and the Firebase topic through
 * NotificationSwitchListener. The content starts invisible and is filled in by LoadSettingsTask,
 * which does no background work and sets every switch on the UI thread before revealing the
 * content. The task runs only when RemoteConfig reports a connection, either from onCreate or
 * again from onNetworkRestored. The notifications row follows the notification permission: when it
 * is blocked, the switch is disabled and a settings container is shown, and OneSignal permission
 * changes update the row through onOSPermissionChanged.
 */
package pt.rtp.palco;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OSPermissionObserver;
import com.onesignal.OSPermissionStateChanges;
import com.onesignal.OneSignal;

import java.util.ArrayList;

import ads.PrefsStore;
import ads.RemoteConfig;
import app.ui.ParentalControlBaseActivity;

public class ConfiguracoesActivity extends ParentalControlBaseActivity implements OSPermissionObserver {

    public FirebaseAnalytics analytics;
    public ScrollView mainContent = null;
    public SwitchCompat wifiSwitch = null;
    public SwitchCompat autoPlaySwitch = null;
    public SwitchCompat nextEpisodeSwitch = null;
    public SwitchCompat notificationsSwitch = null;
    public RelativeLayout parentalControlButton = null;
    public TextView parentalControlSubtitle = null;
    public RelativeLayout settingsContainer;
    public Button settingsButton;
    public TextView notificationsLabel;

    @Override
    public final void onNetworkRestored() {
        // Reloads the switches when connectivity comes back; if the screen was opened offline,
        // this is what finally reveals the content.
        if (RemoteConfig.isConnected(getApplicationContext())) {
            showSpinner();

            LoadSettingsTask task = new LoadSettingsTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public final void onNetworkLost() {
    }

    @Override
    public final void onBackPressed() {
        // Back is ignored while the spinner shows, that is, until LoadSettingsTask has finished.
        if (!isSpinnerVisible()) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init activity
        setContentView(R.layout.activity_configuracoes);
        initViews();

        // init analytics
        this.analytics = FirebaseAnalytics.getInstance(this);

        // dashboard
        mainContent = (ScrollView) findViewById(R.id.main_content);
        ImageButton btnBack = (ImageButton) findViewById(R.id.menu_back);
        ImageButton btnSearch = (ImageButton) findViewById(R.id.menu_search);
        RelativeLayout menuContainer = (RelativeLayout) findViewById(R.id.menu_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuContainer.getLayoutParams();
        // The menu container's layout height is replaced by the status bar height plus
        // RemoteConfig.dpToPx(44), truncated to int.
        params.height = RemoteConfig.getStatusBarHeight(getApplicationContext()) + (int) RemoteConfig.dpToPx(44.0F);
        menuContainer.setLayoutParams(params);

        // buttons
        wifiSwitch = (SwitchCompat) findViewById(R.id.btn_configuracoes_wifi);
        parentalControlButton = (RelativeLayout) findViewById(R.id.btn_controlo_parental);
        parentalControlSubtitle = (TextView) findViewById(R.id.lbl_configuracoes_controlo_parental_subtitle);
        autoPlaySwitch = (SwitchCompat) findViewById(R.id.btn_configuracoes_reproducao_automatica);
        nextEpisodeSwitch = (SwitchCompat) findViewById(R.id.btn_configuracoes_proximo_episodio);
        notificationsSwitch = (SwitchCompat) findViewById(R.id.btn_configuracoes_notificacoes);
        settingsContainer = (RelativeLayout) findViewById(R.id.v_settings);
        settingsButton = (Button) findViewById(R.id.btn_configuracoes_settings);
        notificationsLabel = (TextView) findViewById(R.id.lbl_configuracoes_notificacoes);

        // The subtitle depends on the parental control state. onResume sets it again, because the
        // screens opened by the parental control button can change that state.
        if (PrefsStore.isParentalControlOn(getApplicationContext())) {
            parentalControlSubtitle.setText(strings.StringDecoder.decode(982425448345483540L));
        } else {
            parentalControlSubtitle.setText(strings.StringDecoder.decode(982425431165614356L));
        }

        // parental control
        parentalControlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The state is checked at click time rather than cached, so the choice follows any
                // change made since onCreate.
                if (PrefsStore.isParentalControlOn(getApplicationContext())) {
                    startActivity(new Intent(ConfiguracoesActivity.this, ConfiguracoesPCActiveActivity.class));
                } else {
                    startActivity(new Intent(ConfiguracoesActivity.this, ConfiguracoesPCActivity.class));
                }
            }
        });

        // back
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });

        // search
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                startActivity(new Intent(ConfiguracoesActivity.this, SearchActivity.class));
            }
        });

        // wifi
        this.wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each preference switch writes straight through to PrefsStore on every change,
                // including changes made by setChecked in LoadSettingsTask.
                PrefsStore.setWifiOnly(getApplicationContext(), isChecked);
            }
        });

        // autoplay
        this.autoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsStore.setAutoPlay(getApplicationContext(), isChecked);
            }
        });

        // next episode
        this.nextEpisodeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsStore.setPlayNextEpisode(getApplicationContext(), isChecked);
            }
        });

        // notifications
        this.notificationsSwitch.setOnCheckedChangeListener(new NotificationSwitchListener());

        // Starts an activity from an action and extras named by StringDecoder constants, passing
        // the package name twice and the uid. Any failure to start it, such as no matching
        // activity, is swallowed, so the tap then does nothing.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(strings.StringDecoder.decode(982409810369558804L));
                    intent.putExtra(strings.StringDecoder.decode(982409625685965076L), getPackageName());
                    intent.putExtra(strings.StringDecoder.decode(982409574146357524L), getApplicationInfo().uid);
                    intent.putExtra(strings.StringDecoder.decode(982409539786619156L), getPackageName());
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        RemoteConfig.hideSystemUi(this);
        // keep portrait in non-tablet devices
        if (!RemoteConfig.isTablet(getResources())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Both stay hidden until LoadSettingsTask finishes, and INVISIBLE keeps the scroll view's
        // layout space. If the screen opens offline, no task starts here and the content stays
        // invisible until onNetworkRestored.
        settingsContainer.setVisibility(View.GONE);
        this.mainContent.setVisibility(View.INVISIBLE);
        // Registered before loading, so later permission changes reach onOSPermissionChanged.
        OneSignal.addPermissionObserver(this);

        if (RemoteConfig.isConnected(getApplicationContext())) {
            showSpinner();

            LoadSettingsTask task = new LoadSettingsTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // enable light style when available
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = this.getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            this.getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            this.getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onOSPermissionChanged(OSPermissionStateChanges stateChanges) {
        // Each call rebuilds the row from the current device state; the stateChanges argument is
        // not read.
        if (OneSignal.getDeviceState().areNotificationsEnabled()) {
            notificationsLabel.setAlpha(1.0f);
            settingsContainer.setVisibility(View.GONE);
            notificationsSwitch.setEnabled(true);
            // The switch follows the subscription state on every permission change.
            notificationsSwitch.setChecked(OneSignal.getDeviceState().isSubscribed());
        } else {
            // With notifications blocked, the row is dimmed to half opacity, the settings
            // container becomes visible, and the switch is forced off and disabled.
            notificationsLabel.setAlpha(0.5f);
            settingsContainer.setVisibility(View.VISIBLE);
            notificationsSwitch.setEnabled(false);
            notificationsSwitch.setChecked(false);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Analytics
        Bundle params = new Bundle();
        params.putString(strings.StringDecoder.decode(982425413985745172L), strings.StringDecoder.decode(982425362446137620L));
        params.putString(strings.StringDecoder.decode(982425306611562772L), strings.StringDecoder.decode(982425250776987924L));
        this.analytics.logEvent(strings.StringDecoder.decode(982425173467576596L), params);

        // parental control
        if (PrefsStore.isParentalControlOn(getApplicationContext())) {
            parentalControlSubtitle.setText(strings.StringDecoder.decode(982425121927969044L));
        } else {
            parentalControlSubtitle.setText(strings.StringDecoder.decode(982425104748099860L));
        }

        // keep status bar light style when available
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = this.getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            this.getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            this.getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
        }
    }

    /**
     * doInBackground does nothing and returns null, and the result is ignored. All the work
     * happens in onPostExecute on the UI thread, so the switches are set asynchronously after the
     * code that started the task returns.
     */
    public final class LoadSettingsTask extends AsyncTask<Void, Void, ArrayList<?>> {

        @Override
        protected ArrayList<?> doInBackground(Void[] voids) {
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<?> result) {
            try {
                // load settings
                wifiSwitch.setChecked(PrefsStore.isWifiOnly(getApplicationContext()));
                autoPlaySwitch.setChecked(PrefsStore.isAutoPlay(getApplicationContext()));
                nextEpisodeSwitch.setChecked(PrefsStore.isPlayNextEpisode(getApplicationContext()));

                // notifications
                if (OneSignal.getDeviceState().areNotificationsEnabled()) {
                    notificationsLabel.setAlpha(1.0f);
                    settingsContainer.setVisibility(View.GONE);
                    notificationsSwitch.setEnabled(true);
                    // The switch is first forced off and then set from the subscription state, so
                    // its final value equals isSubscribed.
                    notificationsSwitch.setChecked(false);

                    if (OneSignal.getDeviceState().isSubscribed()) {
                        notificationsSwitch.setChecked(true);
                    } else {
                        notificationsSwitch.setChecked(false);
                    }
                } else {
                    notificationsLabel.setAlpha(0.5f);
                    settingsContainer.setVisibility(View.VISIBLE);
                    notificationsSwitch.setEnabled(false);
                    notificationsSwitch.setChecked(false);
                }

                hideSpinner();
                mainContent.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // On failure only the spinner is removed, which re-enables back; mainContent stays
                // invisible.
                hideSpinner();
            }
        }
    }

}
