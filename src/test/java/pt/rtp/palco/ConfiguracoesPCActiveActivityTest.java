/*
 * Robolectric tests of the parental-control disable screen. A @Before writes a settings file with
 * parental control on, a PIN, a counter, and a recovery question with its answer. Each test then
 * builds the activity and checks that a wrong entry shows a toast and leaves parental control on,
 * while the right entry turns it off and finishes the screen.
 */
package pt.rtp.palco;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ads.PrefsStore;

/** Parental control disable screen (ConfiguracoesPCActiveActivity). */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesPCActiveActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void parentalControlOn() {
        // Serialised with Gson into the settings file before each test, so the activity reads it
        // on creation; a counter of 2 lets the test see it reset.
        PrefsStore.Settings s = new PrefsStore.Settings();
        s.flagH = true;
        s.flagE = true;
        s.counter = 2;
        s.settingsLabel = "4321";
        s.settingsText = "Nome do primeiro animal?";
        s.settingsNote = "Rex";
        PrefsStore.writeFile(ctx, PrefsStore.SETTINGS_FILE, new Gson().toJson(s));
    }

    @Test
    public void wrongPinKeepsItOnAndTheRightPinTurnsItOff() {
        ConfiguracoesPCActiveActivity a = Robolectric.buildActivity(ConfiguracoesPCActiveActivity.class).setup().get();
        TextView toast = a.findViewById(R.id.toast_message);

        // The button is already enabled for a wrong four-digit PIN, so the PIN is only checked on
        // click.
        a.pinText.setText("1111");
        assertTrue(a.disablePinButton.isEnabled());
        a.disablePinButton.performClick();
        // Drained before the toast view is read, so the message has been shown.
        ShadowLooper.idleMainLooper();
        assertEquals("C\u00f3digo errado", toast.getText().toString());
        assertTrue(PrefsStore.isParentalControlOn(ctx));
        assertFalse(a.isFinishing());

        a.pinText.setText("4321");
        a.disablePinButton.performClick();
        assertFalse(PrefsStore.isParentalControlOn(ctx));
        // The counter, written as 2, reads back as 0, so disabling resets it as well as clearing
        // the flag.
        assertEquals(0, PrefsStore.getSettingsCounter(ctx));
        assertTrue(PrefsStore.isWifiOnly(ctx));
        assertTrue(a.isFinishing());
    }

    @Test
    public void forgotShowsTheStoredQuestionAndItsAnswerIgnoringCaseAndSpacesTurnsItOff() {
        ConfiguracoesPCActiveActivity a = Robolectric.buildActivity(ConfiguracoesPCActiveActivity.class).setup().get();
        TextView toast = a.findViewById(R.id.toast_message);
        // The recovery question stays hidden until the forgot button is pressed.
        assertEquals(View.GONE, a.questionContainer.getVisibility());

        a.forgotPinButton.performClick();
        assertEquals(View.VISIBLE, a.questionContainer.getVisibility());
        assertEquals(View.VISIBLE, a.disableButton.getVisibility());
        assertEquals("Nome do primeiro animal?", a.questionLabel.getText().toString());

        a.answerText.setText("Max");
        a.disableButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Resposta errada", toast.getText().toString());
        assertTrue(PrefsStore.isParentalControlOn(ctx));

        // Surrounding spaces and mixed case still match the stored "Rex", so the answer is trimmed
        // and compared without regard to case.
        a.answerText.setText("  rEX ");
        a.disableButton.performClick();
        assertFalse(PrefsStore.isParentalControlOn(ctx));
        assertTrue(a.isFinishing());
    }
}
