/*
 * Checks the parental-control gate through the programme screen. Settings are written straight
 * into the prefs file as Gson JSON. The screen is built offline, so only the load handed to it
 * runs, and that load carries a programme with a chosen rating. Tests drive the PIN form, the
 * forgot-PIN path across pause and resume, the connectivity banner of the settings screen, and the
 * rating table behind isContentAllowed. pinUnlocked links the form to the allow check.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import ads.PrefsStore;
import pt.rtp.palco.ConfiguracoesPCActiveActivity;
import pt.rtp.palco.ConfiguracoesPCActivity;
import pt.rtp.palco.ProgramaActivity;
import pt.rtp.palco.R;
import strings.StringDecoder;

/** The parental-control PIN gate of ParentalControlBaseActivity, on the programme screen that uses it. */
@RunWith(RobolectricTestRunner.class)
public class ParentalControlBaseActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

    private static String t(long id) {
        // Turns a numeric id into a string through StringDecoder; the result serves as an extra, a
        // JSON key or an expected text.
        return StringDecoder.decode(id);
    }

    /**
     * Overwrites the whole settings file: flagH takes the on switch, counter the level, and
     * settingsLabel the PIN "4321" that typePin must match to unlock.
     */
    private void parentalControl(boolean on, int level) {
        PrefsStore.Settings s = new PrefsStore.Settings();
        s.flagH = on;
        s.counter = level;
        s.settingsLabel = "4321";
        PrefsStore.writeFile(ctx, PrefsStore.SETTINGS_FILE, new Gson().toJson(s));
    }

    /** The programme screen, started offline so that only the load handed to it below runs. */
    private ActivityController<ProgramaActivity> blockedProgramme(String rating) throws Exception {
        // The active network is cleared only for setup, so the screen's start-up load sees no
        // network, then restored so later broadcasts and reloads see it online.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<ProgramaActivity> c = Robolectric.buildActivity(ProgramaActivity.class,
                new Intent().putExtra(t(982385728487930132L), "p1")).setup();
        shadowOf(cm).setActiveNetworkInfo(online);
        JSONObject programme = new JSONObject().put(t(982628183686756628L), rating);
        ProgramaActivity a = c.get();
        // The result list puts the programme first, followed by an empty object and two nulls;
        // these tests set only the programme's rating.
        a.new LoadProgramTask().onPostExecute(new ArrayList<Object>(Arrays.asList(programme, new JSONObject(), null, null)));
        return c;
    }

    /**
     * Sets the PIN text, taps continue, then drains the looper so the toast and view changes take
     * effect.
     */
    private static void typePin(ProgramaActivity a, String pin) {
        ((EditText) a.parentalControlView.findViewById(R.id.pc_txt_pin)).setText(pin);
        a.parentalControlView.findViewById(R.id.pc_continuar).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void contentAboveTheLevelAsksForThePinWrongOneToastsRightOneUnlocksAndReloads() throws Exception {
        // At level 0, a rating from the level-1 list is blocked: the gate shows and programJson
        // stays null.
        parentalControl(true, 0);
        ProgramaActivity a = blockedProgramme(t(982386183754463508L)).get();

        assertEquals(View.VISIBLE, a.parentalControlView.getVisibility());
        assertNull(a.programJson);
        assertEquals(ctx.getString(R.string.conteudo_apropriado_todo_publico),
                ((TextView) a.parentalControlView.findViewById(R.id.pc_title)).getText().toString());

        // A wrong PIN toasts and leaves the gate up with pinUnlocked false.
        typePin(a, "1111");
        assertEquals(t(982406872611928340L), ((TextView) a.findViewById(R.id.toast_message)).getText().toString());
        assertEquals(View.VISIBLE, a.parentalControlView.getVisibility());
        assertFalse(a.pinUnlocked);

        // The keyboard the PIN was typed on is hidden by the tap.
        InputMethodManager imm = a.getSystemService(InputMethodManager.class);
        imm.showSoftInput(a.parentalControlView.findViewById(R.id.pc_txt_pin), 0);
        typePin(a, "4321");
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertEquals(View.GONE, a.parentalControlView.getVisibility());
        assertTrue(a.pinUnlocked);
        // After unlocking, the screen reloads, shown by the spinner.
        assertTrue(a.isSpinnerVisible());
    }

    @Test
    public void forgotOpensTheDisableScreenAndComingBackWithControlOffUnlocks() throws Exception {
        // At level 1, a rating from the level-2 list is blocked.
        parentalControl(true, 1);
        ActivityController<ProgramaActivity> c = blockedProgramme(t(982386136509823252L));
        ProgramaActivity a = c.get();
        assertEquals(View.VISIBLE, a.parentalControlView.getVisibility());

        a.parentalControlView.findViewById(R.id.pc_esquecime).performClick();
        // Forgot-PIN only starts the disable screen; the gate stays up while it is open.
        assertEquals(ConfiguracoesPCActiveActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Resetting the settings while paused, then resuming, must lift the gate and set
        // pinUnlocked.
        c.pause();
        PrefsStore.resetSettings(ctx);
        c.resume();
        assertEquals(View.GONE, a.parentalControlView.getVisibility());
        assertTrue(a.pinUnlocked);
    }

    @Test
    public void systemConnectivityBroadcastShowsAndHidesTheBanner() {
        ConfiguracoesPCActivity a = Robolectric.buildActivity(ConfiguracoesPCActivity.class).setup().get();
        NetworkInfo online = cm.getActiveNetworkInfo();
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));  // only records the state
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, a.noInternetView.getVisibility());

        // With no active network the broadcast shows the banner; restoring the network hides it
        // again.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, a.noInternetView.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, a.noInternetView.getVisibility());
    }

    @Test
    public void isContentAllowedFollowsTheLevelTable() throws Exception {
        ProgramaActivity a = blockedProgramme(t(982386209524267284L)).get();
        String never = t(982386213819234580L);
        // allowed[n] lists the ratings that pass at level n. The loop expects a pass only when a
        // rating's row equals the level, so at level 2 the three ratings of allowed[2] pass while
        // allowed[0]'s single rating is blocked.
        String[][] allowed = {
                {t(982386209524267284L)},
                {t(982386183754463508L), t(982386157984659732L)},
                {t(982386136509823252L), t(982386110740019476L), t(982386089265182996L)},
                {t(982386067790346516L), t(982386042020542740L), t(982386020545706260L), t(982385999070869780L), t(982385977596033300L)},
        };
        // Off: everything passes, the always-blocked rating too.
        parentalControl(false, 0);
        assertTrue(a.isContentAllowed(ctx, never));
        for (int level = 0; level < 4; level++) {
            parentalControl(true, level);
            // The always-blocked rating stays blocked at every level, even padded with spaces.
            assertFalse(a.isContentAllowed(ctx, " " + never + " "));
            for (int other = 0; other < 4; other++) {
                for (String rating : allowed[other]) {
                    assertEquals("level " + level + " rating " + rating, other == level, a.isContentAllowed(ctx, rating));
                }
            }
        }
        // A level outside the table blocks nothing but the always-blocked rating.
        parentalControl(true, 7);
        assertTrue(a.isContentAllowed(ctx, allowed[0][0]));
        // Unlocked by PIN: everything passes for this screen.
        parentalControl(true, 0);
        a.pinUnlocked = true;
        assertTrue(a.isContentAllowed(ctx, never));
    }
}
