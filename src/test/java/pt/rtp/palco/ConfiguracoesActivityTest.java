/*
 * Robolectric tests of the settings screen, each building ConfiguracoesActivity through setup and
 * then draining the main looper so posted work has run before views are checked. The first test
 * seeds PrefsStore, checks that the switches mirror it, clicks them to write back, and then
 * rewrites the settings file to change which parental-control screen the row opens. The second
 * turns notifications off in the shadow NotificationManager and makes OneSignal re-read that
 * state. The third removes the active network. An @After step restores notifications between
 * tests.
 */
package pt.rtp.palco;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.onesignal.OneSignal;

import java.lang.reflect.Method;

import ads.PrefsStore;
import strings.StringDecoder;

/** Settings screen (ConfiguracoesActivity): stored flags in the switches, switch writes, the PC row. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesActivityTest {

    /**
     * The application context that PrefsStore also uses, so values written here are the ones the
     * activity reads.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void showsStoredFlagsWritesSwitchesAndOpensParentalControlByFlag() {
        // Written before the activity is built so the switches are filled from these values on
        // creation; the two values are opposite, so mixing up the two switches would fail.
        PrefsStore.setWifiOnly(ctx, true);
        PrefsStore.setAutoPlay(ctx, false);
        ConfiguracoesActivity a = Robolectric.buildActivity(ConfiguracoesActivity.class).setup().get();
        // Drains posted work so visibility and spinner state are settled before asserting.
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, a.mainContent.getVisibility());
        assertFalse(a.isSpinnerVisible());
        assertTrue(a.wifiSwitch.isChecked());
        assertFalse(a.autoPlaySwitch.isChecked());
        // Next-episode is not seeded, so this checked state comes from the store's default.
        assertTrue(a.nextEpisodeSwitch.isChecked());
        assertEquals(StringDecoder.decode(982425104748099860L), a.parentalControlSubtitle.getText().toString());

        // Each click toggles its switch, and the asserts below show the new state is written
        // through to PrefsStore at once: wifi-only goes from true to false and auto-play from
        // false to true.
        a.wifiSwitch.performClick();
        a.autoPlaySwitch.performClick();
        assertFalse(PrefsStore.isWifiOnly(ctx));
        assertTrue(PrefsStore.isAutoPlay(ctx));

        // With no parental-control flag stored yet, the row starts the set-up screen.
        a.parentalControlButton.performClick();
        assertEquals(ConfiguracoesPCActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Parental control switched on elsewhere: the row now leads to the disable screen and
        // the subtitle follows on resume.
        PrefsStore.Settings s = new PrefsStore.Settings();
        // Only flagH is set, and the settings file is rewritten directly rather than through the
        // activity.
        s.flagH = true;
        PrefsStore.writeFile(ctx, PrefsStore.SETTINGS_FILE, new com.google.gson.Gson().toJson(s));
        // The row reads the flag at click time, so the same activity instance now starts the
        // disable screen.
        a.parentalControlButton.performClick();
        assertEquals(ConfiguracoesPCActiveActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The lifecycle methods are called on the live instance, which drives the subtitle refresh
        // without rebuilding the activity.
        a.onPause();
        a.onResume();
        assertEquals(StringDecoder.decode(982425121927969044L), a.parentalControlSubtitle.getText().toString());
    }

    @Test
    public void notificationsTurnedOffShowsSystemSettingsButtonThatOpensAppNotificationSettings() throws Exception {
        // Notifications start enabled, since the @After restores them after every test, so the
        // system-settings container stays hidden.
        ConfiguracoesActivity a = Robolectric.buildActivity(ConfiguracoesActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, a.settingsContainer.getVisibility());

        // The host's part: notifications switched off in the system, then OneSignal refreshes its
        // permission state as it does when the app regains focus, and tells its observers.
        shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // Changing the shadow alone is not seen by the screen until OneSignal re-reads the
        // permission and notifies its observers.
        refreshOneSignalPermission();
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, a.settingsContainer.getVisibility());
        // With the permission off, the switch is both disabled and unchecked, so it cannot be
        // turned back on from this screen.
        assertFalse(a.notificationsSwitch.isEnabled());
        assertFalse(a.notificationsSwitch.isChecked());

        a.settingsButton.performClick();
        // The intent carries the package name under two extra keys and the uid under a third; the
        // -1 default makes a missing uid fail.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(StringDecoder.decode(982409810369558804L), intent.getAction());
        assertEquals(ctx.getPackageName(), intent.getStringExtra(StringDecoder.decode(982409625685965076L)));
        assertEquals(ctx.getApplicationInfo().uid, intent.getIntExtra(StringDecoder.decode(982409574146357524L), -1));
        assertEquals(ctx.getPackageName(), intent.getStringExtra(StringDecoder.decode(982409539786619156L)));
    }

    /** OneSignal keeps its permission state in statics: give it back the enabled state for later tests. */
    @After
    public void notificationsBackOn() throws Exception {
        // Same order as in the test: the shadow is changed first because the refresh reads its
        // state.
        shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        refreshOneSignalPermission();
    }

    /** What OneSignal runs on app focus (package-private in the SDK). */
    static void refreshOneSignalPermission() throws Exception {
        // Looked up by name because it is not public; getDeclaredMethod throws
        // NoSuchMethodException if the SDK has no such method, which fails the test.
        Method refresh = OneSignal.class.getDeclaredMethod("refreshNotificationPermissionState");
        refresh.setAccessible(true);
        // The receiver is null because the method is static.
        refresh.invoke(null);
    }

    @Test
    public void offlineKeepsContentHiddenUnderTheBanner() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device read as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ConfiguracoesActivity a = Robolectric.buildActivity(ConfiguracoesActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // INVISIBLE, unlike GONE, keeps the content's layout space while the banner shows over it.
        assertEquals(View.INVISIBLE, a.mainContent.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.v_no_internet).getVisibility());
        assertFalse(a.isSpinnerVisible());
    }
}
