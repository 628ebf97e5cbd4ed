/*
 * Starts MainActivity, opens About from the drawer, and checks that the title, subtitle,
 * description and menu title match the expected tokens and that the spinner is hidden.
 */
package app.palco.ui;

import static app.palco.ui.ContentJson.k;
import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import pt.rtp.palco.MainActivity;
import pt.rtp.palco.R;

/** About screen (drawer → AboutFragment): its load step fills the texts and hides the spinner. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    @Test
    public void drawerOpensAboutWithItsTexts() {
        // Makes every AsyncTask run as soon as it is executed, so the screen's load has finished
        // by the time the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.menu_sobre).performClick();
        ShadowLooper.idleMainLooper();

        // The fragment is in fragment_container only after the click's transaction has run on the
        // idled looper.
        AboutFragment about = (AboutFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(k(982591453126441236L), about.sobreTitle.getText().toString());
        assertEquals(k(982591410176768276L), about.sobreSubtitle.getText().toString());
        assertEquals(k(982589224038414612L), about.sobreDescription.getText().toString());
        assertEquals(k(982591457421408532L), about.menuTitle.getText().toString());
        assertEquals(View.GONE, about.spinnerContainer.getVisibility());
    }
}
