/*
 * Drives MessageBlockingActivity under Robolectric with a launch intent that carries a message
 * text and a boolean flag, then checks four things: the text shown, the store intent the update
 * button fires, whether Back finishes the screen, and that both values come back after recreation.
 * Extra keys and expected store values are fetched from StringDecoder by numeric id, so the
 * assertions compare against decoded values rather than literals.
 */
package pt.rtp.palco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import strings.StringDecoder;

/** The blocking message the forced-update gates open, with its store button and Back rule. */
@RunWith(RobolectricTestRunner.class)
public class MessageBlockingActivityTest {

    private static String k(long id) {
        return StringDecoder.decode(id);
    }

    /**
     * With the flag true the screen must ignore Back; with it false, Back finishes the screen as
     * usual.
     */
    private static Intent blocking(boolean flag) {
        return new Intent(RuntimeEnvironment.getApplication(), MessageBlockingActivity.class)
                .putExtra(k(982453335568136468L), "Atualize a aplicação")
                .putExtra(k(982453301208398100L), flag);
    }

    @Test
    public void showsMessageAndButtonOpensStore() {
        // setup() runs create, start and resume, so the message view is already filled when it is
        // read.
        MessageBlockingActivity activity = Robolectric.buildActivity(MessageBlockingActivity.class, blocking(true)).setup().get();
        assertEquals("Atualize a aplicação", activity.messageView.getText().toString());

        activity.updateButton.performClick();
        // getNextStartedActivity pops the intent the click started, so its action and its data
        // string can be checked; the data string is a decoded prefix followed by this app's own
        // package name.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(k(982534944241727764L), store.getAction());
        assertEquals(k(982534828277610772L) + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void backIsIgnoredAsTheGatesOpenIt() {
        MessageBlockingActivity blocked = Robolectric.buildActivity(MessageBlockingActivity.class, blocking(true)).setup().get();
        // Because the flag is true, onBackPressed leaves the activity alive, and isFinishing stays
        // false.
        blocked.onBackPressed();
        assertFalse(blocked.isFinishing());

        MessageBlockingActivity other = Robolectric.buildActivity(MessageBlockingActivity.class, blocking(false)).setup().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void messageAndFlagSurviveRecreation() {
        ActivityController<MessageBlockingActivity> controller = Robolectric.buildActivity(MessageBlockingActivity.class, blocking(false)).setup();
        // recreate() tears the activity down and rebuilds it through saved state, so these checks
        // fail if the message or the flag falls back to its default.
        controller.recreate();
        MessageBlockingActivity activity = controller.get();
        assertEquals("Atualize a aplicação", activity.messageView.getText().toString());
        assertFalse(activity.blocking);
    }

    @Test
    public void withoutExtrasTheDefaultMessageShowsAndBackIsIgnored() {
        // With no extras at all, the screen shows its decoded default message and treats itself as
        // blocking.
        MessageBlockingActivity activity = Robolectric.buildActivity(MessageBlockingActivity.class).setup().get();
        assertEquals(k(982453412877547796L), activity.messageView.getText().toString());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
