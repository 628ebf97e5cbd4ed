/*
 * Registering a breadcrumb handler here never keeps the callback; it only writes a fixed debug
 * message.
 */
package app.crashlytics;

import android.util.Log;

/* Firebase Crashlytics breadcrumb handler */

public final class CrashlyticsBreadcrumbHandler implements BreadcrumbHandler {
    @Override
    public void registerBreadcrumbHandler(AnalyticsEvent aEventCallback) {
        String msg = "Could not register handler for breadcrumbs events.";
        // Level 3 is Log.DEBUG.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", msg, null);
        }
    }
}
