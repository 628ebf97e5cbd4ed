package ads;

import android.content.Context;

import com.gemius.sdk.Config;
import com.gemius.sdk.audience.AudienceConfig;
import com.gemius.sdk.audience.AudienceEvent;
import com.gemius.sdk.audience.BaseEvent;

import strings.StringDecoder;

/**
 * Sends Gemius audience pageview events, configuring the SDK once per process.
 */
public final class AnalyticsReporter {

    // Track if Gemius SDK has already been initialized
    public static boolean initialized = false;

    /**
     * Initialize Gemius SDK with application-specific configuration.
     * Sets app info, disables logging, and configures hit collector host and script identifier.
     */
    public static void initSdk() {
        // The flag is a plain static boolean, so the once-only guard holds only for calls made
        // from a single thread.
        if (!initialized) {
            Config.setAppInfo(
                StringDecoder.decode(982511661224016148L),
                StringDecoder.decode(982511601094474004L));
            // Logging is switched off before the collector host and script identifier are set.
            Config.setLoggingEnabled(false);

            AudienceConfig.getSingleton()
                .setHitCollectorHost(StringDecoder.decode(982511571029702932L)); // Gemius endpoint
            AudienceConfig.getSingleton()
                .setScriptIdentifier(StringDecoder.decode(982511455065585940L)); // Tracking script identifier

            initialized = true;
        }
    }

    /**
     * Track a full pageview event on Gemius.
     *
     * @param context   The context used to send the event
     * @param pageTitle Value appended to a fixed prefix and sent as an extra parameter
     */
    public static void trackPageView(Context context, String pageTitle) {
        // Every failure, including a failed init, is swallowed, so a lost pageview leaves no
        // trace.
        try {
            // Build the extra parameter value by appending the page title to a fixed prefix
            final String eventTitle = StringDecoder.decode(982511253202123028L) + pageTitle;

            // Ensure Gemius SDK is initialized before sending events
            if (!initialized) {
                // initSdk checks the flag itself, so this outer check only skips the call.
                initSdk();
            }

            // Create and configure the Gemius pageview event
            AudienceEvent event = new AudienceEvent(context);
            event.setEventType(BaseEvent.EventType.FULL_PAGEVIEW);
            event.addExtraParameter(StringDecoder.decode(982511154417875220L), eventTitle);

            // Send the event to Gemius
            event.sendEvent();
        } catch (final Exception e) {
            // Silently ignore any exceptions to prevent crashes
        }
    }
}
