package pt.rtp.palco;

import com.conviva.sdk.ConvivaAdAnalytics;
import com.conviva.sdk.ConvivaAnalytics;
import com.conviva.sdk.ConvivaSdkConstants;
import com.conviva.sdk.ConvivaVideoAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Test set-up, not app code: Conviva's collector is a host these machines lack, so these
 * Robolectric shadows stand at the SDK's reporting calls and write down what the app reports
 * (name, then the arguments), in order, instead of queueing it for the collector. Tests name them
 * with @Config(instrumentedPackages = "com.conviva.sdk", shadows = {...}).
 */
public final class ConvivaReports {

    /**
     * Static, so entries outlive the test that made them; nothing in this class clears the list,
     * so a test that counts entries has to clear it first.
     */
    public static final List<List<Object>> sent = new ArrayList<>();

    /**
     * Each entry is the name at index 0, then the arguments as given. For example,
     * record("adBreakStarted", player, type, info) stores [adBreakStarted, player, type, info].
     */
    static void record(String name, Object... args) {
        List<Object> entry = new ArrayList<>();
        entry.add(name);
        entry.addAll(Arrays.asList(args));
        sent.add(entry);
    }

    /** The entries reported under this name, in order. */
    public static List<List<Object>> named(String name) {
        List<List<Object>> out = new ArrayList<>();
        // get(0) is the name only because record() always adds it first. An entry put into sent
        // directly without a name would not match, or would throw if empty.
        for (List<Object> e : sent) if (e.get(0).equals(name)) out.add(e);
        return out;
    }

    /**
     * ConvivaAnalytics reports app state through static calls, so these shadow methods are static
     * too.
     */
    @Implements(ConvivaAnalytics.class)
    public static class App {
        @Implementation
        protected static void reportAppForegrounded() { record("foregrounded"); }

        @Implementation
        protected static void reportAppBackgrounded() { record("backgrounded"); }
    }

    @Implements(ConvivaVideoAnalytics.class)
    public static class Video {
        @Implementation
        protected void reportPlaybackRequested(Map<String, Object> info) { record("playbackRequested", info); }

        @Implementation
        protected void setContentInfo(Map<String, Object> info) { record("contentInfo", info); }

        @Implementation
        protected void reportPlaybackEnded() { record("playbackEnded"); }

        @Implementation
        protected void reportAdBreakStarted(ConvivaSdkConstants.AdPlayer player, ConvivaSdkConstants.AdType type, Map<String, Object> info) {
            record("adBreakStarted", player, type, info);
        }

        @Implementation
        protected void reportAdBreakEnded() { record("adBreakEnded"); }
    }

    @Implements(ConvivaAdAnalytics.class)
    public static class Ad {
        @Implementation
        protected void reportAdLoaded(Map<String, Object> info) { record("adLoaded", info); }

        @Implementation
        protected void setAdPlayerInfo(Map<String, Object> info) { record("adPlayerInfo", info); }

        @Implementation
        protected void reportAdStarted(Map<String, Object> info) { record("adStarted", info); }

        @Implementation
        protected void reportAdSkipped() { record("adSkipped"); }

        @Implementation
        protected void reportAdEnded() { record("adEnded"); }

        /**
         * The varargs are wrapped in one list, so the entry is always [adMetric, key, [values]]
         * with three elements, however many values are passed.
         */
        @Implementation
        protected void reportAdMetric(String key, Object... values) { record("adMetric", key, Arrays.asList(values)); }
    }
}
