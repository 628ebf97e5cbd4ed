package pt.rtp.palco;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * App's Conviva foreground/background reports, from its activity lifecycle callbacks: the launch
 * itself is not a return to the foreground, leaving the last screen is a background, coming back
 * is a foreground, and a rotation is neither.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.conviva.sdk", shadows = {ConvivaReports.App.class})
public class ConvivaAppStateTest {

    // Reports are kept in a static list, so it is emptied before each test.
    @Before
    public void clearReports() { ConvivaReports.sent.clear(); }

    @Test
    public void leavingAndComingBackAreReportedButNotTheLaunchOrARotation() {
        // Create, start and resume of the launch add no report.
        ActivityController<MessageBlockingActivity> c = Robolectric.buildActivity(MessageBlockingActivity.class).setup();
        assertTrue(ConvivaReports.sent.isEmpty());

        // A recreate destroys and rebuilds the activity without counting as leaving.
        c.recreate();
        assertTrue(ConvivaReports.sent.isEmpty());

        // Stopping the only activity is the background.
        c.pause().stop();
        assertEquals(1, ConvivaReports.named("backgrounded").size());
        c.restart().resume();
        assertEquals(1, ConvivaReports.named("foregrounded").size());
        // The foreground comes last, after the background.
        assertEquals("foregrounded", ConvivaReports.sent.get(ConvivaReports.sent.size() - 1).get(0));
    }
}
