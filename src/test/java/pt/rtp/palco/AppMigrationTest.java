/*
 * Checks the one-time move of values from the old SharedPreferences into PrefsStore's files when
 * App.onCreate runs. The test deletes the settings file and leaves four scalar values plus two
 * string sets of Gson JSON in the old preferences. It then expects the scalars in the settings
 * file, the unexpired favourite in the channels list, the progress entry in the programs list and
 * both sets removed. A second onCreate, run once the settings file exists, must not overwrite a
 * value set after the move.
 */
package pt.rtp.palco;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import ads.PrefsStore;
import ads.ServerConfig;
import ads.TrackingState;
import strings.StringDecoder;

/** Legacy migration in App.onCreate: old preference values copied into the settings file once. */
@RunWith(RobolectricTestRunner.class)
public class AppMigrationTest {

    @Test
    public void oldPreferencesAreCopiedOnceIntoTheSettingsFavouritesAndProgressFiles() {
        App app = (App) RuntimeEnvironment.getApplication();
        Context ctx = app;
        // What an older version left behind: no settings file, only its preferences.
        PrefsStore.deleteFile(ctx, PrefsStore.SETTINGS_FILE);
        // The old preferences file is named by a string resource.
        SharedPreferences old = ctx.getSharedPreferences(ctx.getString(R.string.preferences_file_key), Context.MODE_PRIVATE);
        // Both favourites are written with ServerConfig's host, port and region as programme,
        // episode and expiry. The second one has a past date, so the move must leave it out.
        ServerConfig kept = new ServerConfig();
        kept.host = "p1";
        kept.port = "e1";
        kept.region = PrefsStore.NO_EXPIRY;
        ServerConfig expired = new ServerConfig();
        expired.host = "p2";
        expired.port = "e2";
        expired.region = "2001-01-01";
        TrackingState progress = new TrackingState();
        progress.hitHost = "p1";
        progress.scriptName = "e1";
        progress.category = PrefsStore.NO_EXPIRY;
        Set<String> channels = new HashSet<>();
        channels.add(new Gson().toJson(kept));
        channels.add(new Gson().toJson(expired));
        Set<String> programs = new HashSet<>();
        programs.add(new Gson().toJson(progress));
        // The four decoded keys get true, false, false and "aviso-3". commit writes synchronously,
        // so the values are in place before onCreate reads them.
        old.edit()
                .putBoolean(StringDecoder.decode(982521518173960468L), true)
                .putBoolean(StringDecoder.decode(982521496699123988L), false)
                .putBoolean(StringDecoder.decode(982521634138077460L), false)
                .putString(StringDecoder.decode(982521574008535316L), "aviso-3")
                .putStringSet(PrefsStore.LEGACY_CHANNELS_KEY, channels)
                .putStringSet(PrefsStore.LEGACY_PROGRAMS_KEY, programs)
                .commit();

        // Robolectric already ran onCreate when it built the application, before these values
        // existed. This call is the one that finds no settings file and the old values.
        app.onCreate();

        assertTrue(PrefsStore.isWifiOnly(ctx));
        assertFalse(PrefsStore.isAutoPlay(ctx));
        assertFalse(PrefsStore.isFirstLaunch(ctx));
        assertEquals("aviso-3", new Gson().fromJson(PrefsStore.readFile(ctx, PrefsStore.SETTINGS_FILE), PrefsStore.Settings.class).label);
        ArrayList<ServerConfig> favourites = PrefsStore.getChannels(ctx);
        // Only the unexpired favourite, p1, is kept.
        assertEquals(1, favourites.size());
        assertEquals("p1", favourites.get(0).host);
        assertTrue(PrefsStore.hasProgram(ctx, "p1", "e1"));
        // After copying, both old sets are removed from the preferences.
        assertNull(old.getStringSet(PrefsStore.LEGACY_CHANNELS_KEY, null));
        assertNull(old.getStringSet(PrefsStore.LEGACY_PROGRAMS_KEY, null));

        // Once only: a later start leaves the settings as they are.
        PrefsStore.setWifiOnly(ctx, false);
        // This start finds the settings file written by the move, so the false set just above must
        // survive it.
        app.onCreate();
        assertFalse(PrefsStore.isWifiOnly(ctx));
    }
}
