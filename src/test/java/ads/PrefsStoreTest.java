/*
 * Robolectric tests of how PrefsStore keeps data in files under the application context. Progress
 * entries go in through addProgram and are checked through getPrograms, findProgram, hasProgram,
 * updateProgramState and removeProgram. The settings getters must fall back to defaults, and the
 * list readers to empty lists, when a file holds the no-content marker or JSON that cannot be
 * parsed. The remaining tests check that repeated readFile calls leave descriptors closed and that
 * a generated device id is stored and returned again.
 */
package ads;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import strings.StringDecoder;

/** The storage rules the settings, favourites and progress jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Fills hitHost, scriptName and category with programme, episode and expiry, the fields the
     * lookups below match and prune on. It fixes pageCount at 60 and retryCount at 600 so a later
     * update can be told apart from the values left untouched.
     */
    private void addProgress(String programme, String episode, String expiry) {
        TrackingState s = new TrackingState();
        s.hitHost = programme;
        s.scriptName = episode;
        s.category = expiry;
        s.pageCount = 60;
        s.retryCount = 600;
        PrefsStore.addProgram(ctx, s);
    }

    @Test
    public void progressKeepsTheTenNewestFirst() {
        // Adds twelve entries in order, e1 first and e12 last.
        for (int i = 1; i <= 12; i++) addProgress("p", "e" + i, PrefsStore.NO_EXPIRY);

        ArrayList<TrackingState> list = PrefsStore.getPrograms(ctx);
        // The list is capped at ten with the newest first: e12 is at index 0 and e3 at index 9, so
        // e1 and e2 have been dropped.
        assertEquals(10, list.size());
        assertEquals("e12", list.get(0).scriptName);
        assertEquals("e3", list.get(9).scriptName);
        assertFalse(PrefsStore.hasProgram(ctx, "p", "e2"));
    }

    @Test
    public void progressEntryIsUpdatedFoundAndRemoved() {
        addProgress("p", "e1", PrefsStore.NO_EXPIRY);
        addProgress("p", "e2", PrefsStore.NO_EXPIRY);

        // The asserts below show that 95 replaces pageCount and 95000 becomes lastTimestamp, while
        // the 0 leaves retryCount at its 600.
        PrefsStore.updateProgramState(ctx, "p", "e1", 95, 0, 95000L);
        TrackingState found = PrefsStore.findProgram(ctx, "p", "e1");
        assertEquals(95, found.pageCount);
        assertEquals(600, found.retryCount);
        assertEquals(95000L, found.lastTimestamp);
        assertEquals(60, PrefsStore.findProgram(ctx, "p", "e2").pageCount);
        // Programme and episode are matched in order, so swapping them finds nothing.
        assertFalse(PrefsStore.hasProgram(ctx, "e1", "p"));

        PrefsStore.removeProgram(ctx, "p", "e1");
        assertFalse(PrefsStore.hasProgram(ctx, "p", "e1"));
        assertNull(PrefsStore.findProgram(ctx, "p", "e1"));
        assertTrue(PrefsStore.hasProgram(ctx, "p", "e2"));
    }

    @Test
    public void expiredProgressDropsOutOfTheListAndTheFile() {
        addProgress("p", "old", "2001-01-01");
        addProgress("p", "kept", PrefsStore.NO_EXPIRY);
        // The past-dated entry is still found here; it only goes once getPrograms has read the
        // list, and after that hasProgram no longer sees it either.
        assertTrue(PrefsStore.hasProgram(ctx, "p", "old"));

        ArrayList<TrackingState> list = PrefsStore.getPrograms(ctx);
        assertEquals(1, list.size());
        assertEquals("kept", list.get(0).scriptName);
        assertFalse(PrefsStore.hasProgram(ctx, "p", "old"));
    }

    @Test
    public void nothingStoredMarkerAndUnreadableFilesFallBackToDefaults() {
        // Writes the no-content marker as the whole settings file, which every getter below must
        // treat as "use the default".
        PrefsStore.writeFile(ctx, PrefsStore.SETTINGS_FILE, PrefsStore.NO_CONTENT);
        assertTrue(PrefsStore.isFirstLaunch(ctx));
        assertFalse(PrefsStore.isWifiOnly(ctx));
        assertTrue(PrefsStore.isAutoPlay(ctx));
        assertTrue(PrefsStore.isPlayNextEpisode(ctx));
        assertFalse(PrefsStore.isParentalControlOn(ctx));
        assertEquals(0, PrefsStore.getSettingsCounter(ctx));
        // A single setter writes a whole Settings object, so the JSON read back holds flagE and
        // flagF both true.
        PrefsStore.setWifiOnly(ctx, true);
        PrefsStore.Settings written = new Gson().fromJson(PrefsStore.readFile(ctx, PrefsStore.SETTINGS_FILE), PrefsStore.Settings.class);
        assertTrue(written.flagE);
        assertTrue(written.flagF);

        // Truncated JSON: the getters still give defaults, and a setter then writes a new file
        // that keeps the other defaults, as isAutoPlay shows.
        PrefsStore.writeFile(ctx, PrefsStore.SETTINGS_FILE, "{\"flagH\":tru");
        assertFalse(PrefsStore.isParentalControlOn(ctx));
        assertFalse(PrefsStore.isWifiOnly(ctx));
        PrefsStore.setPlayNextEpisode(ctx, false);
        assertFalse(PrefsStore.isPlayNextEpisode(ctx));
        assertTrue(PrefsStore.isAutoPlay(ctx));

        PrefsStore.writeFile(ctx, PrefsStore.PROGRAMS_FILE, "[garbage");
        PrefsStore.writeFile(ctx, PrefsStore.CHANNELS_FILE, "[garbage");
        assertTrue(PrefsStore.getPrograms(ctx).isEmpty());
        assertTrue(PrefsStore.getChannels(ctx).isEmpty());
        assertFalse(PrefsStore.hasChannel(ctx, "p", "e"));
        // After the unreadable list, addProgram starts over from an empty list, so exactly one
        // entry is stored.
        addProgress("p", "e1", PrefsStore.NO_EXPIRY);
        assertEquals(1, PrefsStore.getPrograms(ctx).size());
    }

    @Test
    public void readingAFileLeavesNoDescriptorOpen() {
        PrefsStore.writeFile(ctx, PrefsStore.SETTINGS_FILE, "{}");
        // On Linux this directory lists the descriptors the test process has open. A leak would
        // add about one per read, 100 in all. The bound of 50 allows for descriptors the JVM opens
        // for other reasons in the meantime.
        File descriptors = new File("/proc/self/fd");
        int before = descriptors.list().length;
        for (int i = 0; i < 100; i++) PrefsStore.readFile(ctx, PrefsStore.SETTINGS_FILE);
        assertTrue(descriptors.list().length < before + 50);
    }

    @Test
    public void generatedDeviceIdIsStoredAndReadBack() {
        // The system reports the value that sends getDeviceId to its stored fallback.
        Settings.Secure.putString(ctx.getContentResolver(), StringDecoder.decode(982499141394348308L), StringDecoder.decode(982499085559773460L));

        // The first call makes a new id because the system reports the fallback value. The second
        // call must return the same id, which shows it was stored.
        String first = RemoteConfig.getDeviceId(ctx);
        assertNotEquals(StringDecoder.decode(982499085559773460L), first);
        assertEquals(first, RemoteConfig.getDeviceId(ctx));
    }
}
