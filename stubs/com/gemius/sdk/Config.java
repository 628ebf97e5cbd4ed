/*
 * Stand-in for the Gemius audience SDK's global Config (the Gemius SDK is not served by any registry
 * reached here). It only keeps the values callers set; nothing is sent anywhere.
 */
package com.gemius.sdk;

public final class Config {

    private static String appName;
    private static String appVersion;
    private static boolean loggingEnabled;

    private Config() {
    }

    public static void setAppInfo(String name, String version) {
        appName = name;
        appVersion = version;
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }
}
