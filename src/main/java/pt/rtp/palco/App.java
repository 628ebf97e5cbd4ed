/*
 * Application class that sets up process-wide state before any screen runs. It installs MultiDex,
 * initialises Conviva, OneSignal and a Session, and holds static references to the current
 * activities and media session. It counts started activities through its own lifecycle callbacks
 * and reports foreground and background transitions to Conviva. On a first start it copies values
 * from SharedPreferences into a JSON settings file kept by PrefsStore, then marks that file so the
 * copy does not repeat. It then requests a Firebase messaging token and, if the stored
 * notification flag allows it, subscribes to notificationTopic, clearing that flag once the
 * subscription succeeds.
 */
package pt.rtp.palco;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.conviva.sdk.ConvivaAnalytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import java.io.File;
import java.util.HashSet;

import ads.AnalyticsReporter;
import ads.PrefsStore;

public class App extends Application implements Application.ActivityLifecycleCallbacks {

    static {
        strings.StringDecoder.decode(982410196916615444L);
    }

    /**
     * Shared session object, created in onCreate from the application context; it is null until
     * then.
     */
    public static Session session = null;

    // current activities
    public static DirectoTvActivity directoTvActivity = null;
    public static EpisodioTvActivity episodioTvActivity = null;
    public static VideoPlayerActivity videoPlayerActivity = null;
    public static MainActivity mainActivity = null;
    public static MediaSessionCompat mediaSession = null;

    // notifications
    public static final String notificationTopic = strings.StringDecoder.decode(982410038002825492L);

    public static int currentState = -1;

    /**
     * Finishes and removes the task of each non-null directoTvActivity, episodioTvActivity and
     * videoPlayerActivity. mainActivity and mediaSession are left untouched, and none of the
     * static references is cleared here.
     */
    public static void finishActivities() {
        if (directoTvActivity != null) {
            directoTvActivity.finishAndRemoveTask();
        }
        if (episodioTvActivity != null) {
            episodioTvActivity.finishAndRemoveTask();
        }
        if (videoPlayerActivity != null) {
            videoPlayerActivity.finishAndRemoveTask();
        }
    }

    // MultiDex installation
    @Override
    public final void attachBaseContext(Context base) {
        // Installs MultiDex right after the base context is attached and before onCreate, so
        // classes in secondary dex files can load on platforms without native multidex support.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    // life cycle
    public int startedActivityCount = 0;
    /**
     * Foreground tracking state: startedActivityCount is the number of started activities not yet
     * stopped, changingConfigurations remembers whether the last stopped activity was being
     * recreated, and firstLaunch suppresses the report for the very first start.
     */
    public boolean changingConfigurations = false;
    public boolean firstLaunch = true;

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // Only the 0 to 1 transition counts as entering the foreground, and not when it follows a
        // configuration change. On rotation the old activity stops with isChangingConfigurations
        // true, so the count drops to 0 without a background report, and the recreated activity
        // brings it back to 1 without a foreground report.
        if (++startedActivityCount == 1 && !changingConfigurations) {
            // The first start of the process is never reported as a foreground event; firstLaunch
            // is cleared after it.
            if (!firstLaunch) {
                ConvivaAnalytics.reportAppForegrounded();
            }

            firstLaunch = false;
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // The flag comes from the activity being stopped and stays set until the next stop, which
        // is how the start that follows a rotation is recognised.
        changingConfigurations = activity.isChangingConfigurations();
        if (--startedActivityCount == 0 && !changingConfigurations) {
            ConvivaAnalytics.reportAppBackgrounded();
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // Registered before any activity starts, so the started-activity count begins at zero.
        registerActivityLifecycleCallbacks(this);

        // init conviva
        ConvivaAnalytics.init(getApplicationContext(), strings.StringDecoder.decode(982410531924064532L));

        // init session
        session = new Session(getApplicationContext());

        // skipAdsAlert ends up true only when the settings file exists, is not NO_CONTENT and
        // parses with adsDisabled set. Every other case runs the copy from SharedPreferences
        // below.
        boolean skipAdsAlert = false;
        PrefsStore.Settings settings = null;
        Context context2 = getApplicationContext();
        int storeCounter = PrefsStore.INITIAL_VALUE;

        // load json settings
        if (PrefsStore.fileExists(context2, PrefsStore.SETTINGS_FILE)) {
            String storedSettings = PrefsStore.readFile(context2, PrefsStore.SETTINGS_FILE);

            if (storedSettings.equals(PrefsStore.NO_CONTENT)) {
                skipAdsAlert = false;
            } else {
                try {
                    // A parse that throws, or that yields null so that reading adsDisabled throws,
                    // lands in the catch and is treated as if nothing were stored.
                    settings = (PrefsStore.Settings) new Gson().fromJson(storedSettings, PrefsStore.Settings.class);

                    skipAdsAlert = settings.adsDisabled;
                } catch (Exception e) {
                    skipAdsAlert = false;
                    settings = null;
                }
            }
        } else {
            skipAdsAlert = false;
            settings = null;
        }

        // fill settings from shared preferences
        if (!skipAdsAlert) {
            if (settings == null) {
                settings = new PrefsStore.Settings();
            }

            try {
                // The file is named by the string resource's text.
                SharedPreferences persistent = context2.getSharedPreferences(context2.getString(R.string.preferences_file_key), Context.MODE_PRIVATE);

                // Each value falls back to its own default when the preference is absent. flagC,
                // later read as the notification flag, defaults to true, so a new install
                // subscribes to the topic.
                settings.flagC = persistent.getBoolean(strings.StringDecoder.decode(982521720037423380L), true);
                settings.flagD = persistent.getBoolean(strings.StringDecoder.decode(982521634138077460L), true);
                settings.label = persistent.getString(strings.StringDecoder.decode(982521574008535316L), strings.StringDecoder.decode(982521522468927764L));
                settings.flagE = persistent.getBoolean(strings.StringDecoder.decode(982521518173960468L), false);
                settings.flagF = persistent.getBoolean(strings.StringDecoder.decode(982521496699123988L), true);
                settings.flagG = persistent.getBoolean(strings.StringDecoder.decode(982521402209843476L), true);

                // Both migrations run inside the same try after the flags are read, so a failure
                // in either is swallowed with the flags already set.
                PrefsStore.migrateLegacyChannels(context2);

                PrefsStore.migrateLegacyPrograms(context2);
            } catch (Exception e) {}

            // store new settings
            try {
                // adsDisabled marks a finished copy. First launch: no file, so the preferences are
                // copied and the file is written with adsDisabled true; on the second launch that
                // file parses and skipAdsAlert becomes true.
                settings.adsDisabled = true;

                String storedSettings = new Gson().toJson(settings);

                PrefsStore.deleteFile(context2, PrefsStore.SETTINGS_FILE);
                PrefsStore.writeFile(context2, PrefsStore.SETTINGS_FILE, storedSettings);
            } catch (Exception e) {}
        }

        // check and subscribe to notifications
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {

            @Override
            public final void onComplete(Task<String> task) {
                // The token serves only as a gate. A failed request logs a warning and skips the
                // subscription, and the token value itself is never used.
                if (!task.isSuccessful()) {
                    Log.w(strings.StringDecoder.decode(982430499227023636L), strings.StringDecoder.decode(982430439097481492L), task.getException());
                    return;
                }

                // Defaults to subscribing when the file is missing, empty or unparsable; otherwise
                // flagC decides. When the copy step ran, the file was already written before
                // getToken was called.
                boolean notifications = true;
                Context context = getApplicationContext();
                int storeCounter = PrefsStore.INITIAL_VALUE;
                PrefsStore.Settings settings = null;

                if (PrefsStore.fileExists(context, PrefsStore.SETTINGS_FILE)) {
                    String storedSettings = PrefsStore.readFile(context, PrefsStore.SETTINGS_FILE);

                    if (storedSettings.equals(PrefsStore.NO_CONTENT)) {
                        notifications = true;
                    } else {
                        try {
                            settings = (PrefsStore.Settings) new Gson().fromJson(storedSettings, PrefsStore.Settings.class);

                            notifications = settings.flagC;
                        } catch (Exception e) {
                            notifications = true;
                        }
                    }
                } else {
                    notifications = true;
                }

                // subscribe if have to
                if (notifications) {
                    // A subscription is requested on each launch while flagC stays true. The flag
                    // is cleared only in the success callback, so a failed subscription is retried
                    // on the next launch.
                    FirebaseMessaging messaging = FirebaseMessaging.getInstance();
                    messaging.subscribeToTopic(notificationTopic)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {

                                @Override
                                public final void onComplete(Task<Void> task) {
                                    if (!task.isSuccessful()) {
                                        return;
                                    }
                                    Context context = getApplicationContext();
                                    int storeCounter = PrefsStore.INITIAL_VALUE;
                                    PrefsStore.Settings settings = new PrefsStore.Settings();

                                    // After a successful subscribe the stored notifications flag is
                                    // set to false, so later launches skip the subscription.
                                    settings.flagC = false;

                                    // load settings if exist
                                    if (PrefsStore.fileExists(context, PrefsStore.SETTINGS_FILE)) {
                                        String storedSettings = PrefsStore.readFile(context, PrefsStore.SETTINGS_FILE);

                                        if (storedSettings.equals(PrefsStore.NO_CONTENT)) {
                                            // do nothing
                                        } else {
                                            try {
                                                settings = (PrefsStore.Settings) new Gson().fromJson(storedSettings, PrefsStore.Settings.class);

                                                // If parsing fails, the fresh Settings with
                                                // flagC false is written in its place, and
                                                // other stored fields are lost.
                                                settings.flagC = false;
                                            } catch (Exception e) {}
                                        }
                                    }

                                    // store new settings
                                    try {
                                        // When parsing succeeded, the whole object is rewritten,
                                        // so fields other than flagC, such as adsDisabled, keep
                                        // their stored values.
                                        String storedSettings = new Gson().toJson(settings);

                                        PrefsStore.deleteFile(context, PrefsStore.SETTINGS_FILE);
                                        PrefsStore.writeFile(context, PrefsStore.SETTINGS_FILE, storedSettings);
                                    } catch (Exception e) {}
                                }
                            });
                }
            }
        });

        AnalyticsReporter.initSdk();

        // onesignal
        OneSignal.LOG_LEVEL logLevel = OneSignal.LOG_LEVEL.VERBOSE;
        // Verbose messages go to logcat, while OneSignal's in-app visual log alerts are turned
        // off.
        OneSignal.LOG_LEVEL visualLogLevel = OneSignal.LOG_LEVEL.NONE;

        // The log levels and handler are set before OneSignal.initWithContext(this).
        OneSignal.setLogLevel(logLevel, visualLogLevel);
        OneSignal.setNotificationOpenedHandler(new NotificationHandler());

        OneSignal.initWithContext(this);

        // init
        OneSignal.setAppId(strings.StringDecoder.decode(982410355830405396L));
        OneSignal.setLocationShared(false);
        OneSignal.promptForPushNotifications(false, null);
    }

    /**
     * Handler registered for opened notifications; its empty body does nothing with the result.
     */
    public final class NotificationHandler implements OneSignal.OSNotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenedResult result) {
        }
    }
}
