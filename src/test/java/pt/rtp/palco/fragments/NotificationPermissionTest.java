/*
 * Checks that the settings fragment follows the system notification permission as OneSignal
 * reports it. The system setting is changed through the NotificationManager shadow. OneSignal's
 * non-public refresh is then invoked reflectively and the main looper idled, so its observers run.
 * When notifications are off, the fragment shows an overlay with a button to the system settings,
 * disables and unchecks the switch, and dims its label. The @After method turns notifications back
 * on and refreshes again, because OneSignal's state is static and would leak into other tests.
 */
package pt.rtp.palco.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.onesignal.OneSignal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;

import pt.rtp.palco.MainActivity;
import pt.rtp.palco.R;
import strings.StringDecoder;

/**
 * OneSignal in settings: the drawer's settings screen observes OneSignal's notification
 * permission; with notifications off in the system it shows the button to the system settings.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPermissionTest {

    /**
     * Only flips the shadow's flag; OneSignal notices the change only when returnToTheApp
     * refreshes it.
     */
    private static void systemNotifications(boolean enabled) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(enabled);
    }

    /** What OneSignal runs when the app regains focus (package-private in the SDK): re-read the permission. */
    private static void returnToTheApp() throws Exception {
        // The lookup throws NoSuchMethodException if the SDK no longer has a method by this name.
        Method refresh = OneSignal.class.getDeclaredMethod("refreshNotificationPermissionState");
        refresh.setAccessible(true);
        // The method is static, so the receiver passed to invoke is null.
        refresh.invoke(null);
        // Permission observers run from the main looper, so idling delivers the change to the
        // fragment before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void notificationsBackOn() throws Exception {
        systemNotifications(true);   // OneSignal keeps its permission state in statics
        returnToTheApp();
    }

    @Test
    public void notificationsOffShowsTheSystemSettingsButtonUntilTurnedBackOn() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper 1.5 s so that work MainActivity posts with delays runs before
        // the drawer click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        activity.findViewById(R.id.menu_configuracoes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ConfiguracoesFragment settings = (ConfiguracoesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        systemNotifications(false);
        returnToTheApp();
        assertEquals(View.VISIBLE, settings.settingsOverlay.getVisibility());
        assertFalse(settings.notificationsSwitch.isEnabled());
        assertFalse(settings.notificationsSwitch.isChecked());
        // A delta of 0 demands exactly half alpha for the label.
        assertEquals(0.5f, settings.notificationsLabel.getAlpha(), 0f);

        settings.settingsButton.performClick();
        // The button starts an intent whose action and package extra are compared with decoded
        // names, and the extra must hold this app's package.
        Intent system = shadowOf(activity).getNextStartedActivity();
        assertEquals(StringDecoder.decode(982593115278784788L), system.getAction());
        assertEquals(activity.getPackageName(), system.getStringExtra(StringDecoder.decode(982592930595191060L)));

        systemNotifications(true);
        returnToTheApp();
        // Turning notifications back on and refreshing hides the overlay, enables the switch and
        // restores full alpha.
        assertEquals(View.GONE, settings.settingsOverlay.getVisibility());
        assertTrue(settings.notificationsSwitch.isEnabled());
        assertEquals(1f, settings.notificationsLabel.getAlpha(), 0f);
    }
}
