/*
 * Stand-in for the multidex support library's installer (androidx.multidex is not served by any
 * registry reached here). Only the members App.attachBaseContext uses. Like the library, it reports
 * VM multidex support for VMs of version 2.1 or newer (ART, and any JVM); there the caller does no
 * patching. install() has no secondary dex files to load in this build, so it does nothing.
 */
package multidex;

import android.content.Context;

import java.io.File;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MultiDexInstaller {

    /** Source directories already installed. */
    public static final HashSet<File> installed = new HashSet<>();

    public static final boolean vmHasMultidexSupport = isVmMultidexCapable(System.getProperty("java.vm.version"));

    private MultiDexInstaller() {
    }

    public static void install(Context context, File sourceApk, File dataDir) {
        synchronized (installed) {
            installed.add(sourceApk);
        }
    }

    static boolean isVmMultidexCapable(String versionString) {
        if (versionString != null) {
            Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)(\\.\\d+)?").matcher(versionString);
            if (matcher.find()) {
                try {
                    int major = Integer.parseInt(matcher.group(1));
                    int minor = Integer.parseInt(matcher.group(2));
                    return major > 2 || (major == 2 && minor >= 1);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return false;
    }
}
