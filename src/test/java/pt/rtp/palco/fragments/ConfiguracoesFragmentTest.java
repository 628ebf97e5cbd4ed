/*
 * Opens the settings fragment from MainActivity's drawer button and checks that its switches
 * mirror stored preferences and that its rows act. The next-episode flag is stored as false before
 * the activity is built, so the switch must show it unchecked. Clicking the switch stores true,
 * and clicking the parental-control row starts ConfiguracoesPCActivity.
 */
package pt.rtp.palco.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ads.PrefsStore;
import pt.rtp.palco.ConfiguracoesPCActivity;
import pt.rtp.palco.MainActivity;
import pt.rtp.palco.R;
import strings.StringDecoder;

/** Settings inside MainActivity, opened from the drawer's settings item. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesFragmentTest {

    @Test
    public void drawerSettingsItemShowsStoredFlagsAndTheParentalControlRow() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Written before the activity is built, so the fragment reads false when it creates its
        // views.
        PrefsStore.setPlayNextEpisode(ctx, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.settingsButton.performClick();
        // The fragment transaction commits on the main looper, so the looper must be idled before
        // findFragmentById can see the fragment.
        ShadowLooper.idleMainLooper();

        ConfiguracoesFragment f = (ConfiguracoesFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(7, main.selectedItem);
        assertFalse(f.wifiSwitch.isChecked());
        assertTrue(f.autoPlaySwitch.isChecked());
        assertFalse(f.nextEpisodeSwitch.isChecked());
        assertEquals(View.GONE, f.settingsOverlay.getVisibility());
        // The subtitle is compared with a decoded string, not with a resource.
        assertEquals(StringDecoder.decode(982565180811491604L), f.parentalControlSubtitle.getText().toString());

        // A click toggles the switch, and its listener stores the new value straight into
        // PrefsStore.
        f.nextEpisodeSwitch.performClick();
        assertTrue(PrefsStore.isPlayNextEpisode(ctx));

        f.parentalControlLayout.performClick();
        assertEquals(ConfiguracoesPCActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
