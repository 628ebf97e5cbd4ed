/*
 * Robolectric test that builds MainActivity, taps the contact entry of its drawer and checks two
 * things: the ContactFragment now in the fragment container shows that entry's text as its title,
 * and its search button starts SearchActivity.
 */
package ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import pt.rtp.palco.MainActivity;
import pt.rtp.palco.R;
import pt.rtp.palco.SearchActivity;

/** Contact screen (drawer → ContactFragment): titled like its drawer entry, search from its bar. */
@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {

    @Test
    public void drawerOpensContactAndItsSearchButtonOpensSearch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Button entry = activity.findViewById(R.id.menu_contate_rtp);
        entry.performClick();
        // Fragment transactions commit asynchronously, so the looper is idled again before the
        // container is read.
        ShadowLooper.idleMainLooper();

        ContactFragment contact = (ContactFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(entry.getText().toString(), contact.menuTitle.getText().toString());

        contact.getView().findViewById(R.id.menu_search).performClick();
        // Robolectric records started intents instead of launching them, and this reads the first
        // one not yet taken.
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
