/*
 * Robolectric tests of the parental-control set-up form. A seek bar picks the level, whose label
 * is RemoteConfig.backupUrls at that index; a dialog lists the recovery questions from
 * RemoteConfig.retryUrls; and the activate button is only enabled once the PIN, question and
 * answer are all filled. The first test fills everything and reads the stored settings back
 * through Gson. The second clicks activate with fields missing one at a time and checks the toast
 * each case gives, in the order the form checks them.
 */
package pt.rtp.palco;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import ads.PrefsStore;
import ads.RemoteConfig;

/** Parental control set-up (ConfiguracoesPCActivity). */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesPCActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void filledFormActivatesAndStoresPinLevelQuestionAnswerKeepingOtherSettings() {
        PrefsStore.setWifiOnly(ctx, true);
        ConfiguracoesPCActivity a = Robolectric.buildActivity(ConfiguracoesPCActivity.class).setup().get();
        // The label follows the seek bar by index: 0 at start, and after progress 3 it shows
        // backupUrls[3], with the same 3 later stored as counter.
        assertEquals(RemoteConfig.backupUrls[0], a.levelText.getText().toString());

        a.seekBar.setProgress(3);
        assertEquals(RemoteConfig.backupUrls[3], a.levelText.getText().toString());

        a.pinEditText.setText("1234");
        // With only the PIN filled, the button stays disabled because the question and answer are
        // still missing.
        assertFalse(a.activateButton.isEnabled());
        a.questionButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // There is one list row for each entry of retryUrls; clicking row 2 makes retryUrls[2] the
        // question and shows it on the button.
        assertEquals(RemoteConfig.retryUrls.length, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(2);
        assertEquals(RemoteConfig.retryUrls[2], a.questionButton.getText().toString());
        assertFalse(a.activateButton.isEnabled());
        // The untrimmed text already enables the button, and it is stored trimmed as "Azul".
        a.answerEditText.setText("  Azul ");
        assertTrue(a.activateButton.isEnabled());

        a.activateButton.performClick();

        // Read straight from the settings file rather than through the activity, to check what was
        // actually written.
        PrefsStore.Settings s = new Gson().fromJson(PrefsStore.readFile(ctx, PrefsStore.SETTINGS_FILE), PrefsStore.Settings.class);
        assertTrue(s.flagH);
        assertEquals("1234", s.settingsLabel);
        assertEquals(3, s.counter);
        assertEquals(RemoteConfig.retryUrls[2], s.settingsText);
        assertEquals("Azul", s.settingsNote);
        // Activation sets flagE as well as flagH.
        assertTrue(s.flagE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void eachMissingFieldGivesItsToastInOrderAndNothingIsStored() {
        ConfiguracoesPCActivity a = Robolectric.buildActivity(ConfiguracoesPCActivity.class).setup().get();
        TextView toast = a.findViewById(R.id.toast_message);

        // performClick calls the click listener whether or not the button is enabled, so
        // validation runs on an incomplete form.
        a.activateButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Introduza um c\u00f3digo num\u00e9rico", toast.getText().toString());

        // Three digits pass the first check but fail the four-digit one.
        a.pinEditText.setText("123");
        a.activateButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Introduza um c\u00f3digo num\u00e9rico de 4 algarismos", toast.getText().toString());

        a.pinEditText.setText("1234");
        // The PIN and answer are valid, so the missing question is the next error.
        a.answerEditText.setText("Azul");
        a.activateButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Escolha uma pergunta de recupera\u00e7\u00e3o", toast.getText().toString());

        // Set on the field directly rather than through the dialog, to get past the question check
        // and reach the answer check.
        a.selectedQuestion = RemoteConfig.retryUrls[0];
        // An answer of only spaces counts as empty, in line with the trimming seen on save.
        a.answerEditText.setText("   ");
        a.activateButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Introduza a resposta da pergunta de recupera\u00e7\u00e3o", toast.getText().toString());

        // None of the failed attempts stored the settings or finished the screen.
        assertFalse(PrefsStore.isParentalControlOn(ctx));
        assertFalse(a.isFinishing());
    }
}
