/*
 * Click handler that first tries to launch an app by its decoded package name through the host
 * task's activity. When that package gives no launch intent, it starts a view-style intent from a
 * decoded action and URI. When no activity takes that intent either, it starts a second decoded
 * action and URI pair.
 */
package pt.rtp.palco;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

public final class OpenAppOrLinkClickListener implements View.OnClickListener {
    public final MainActivity.MenuLoadTask host;

    public OpenAppOrLinkClickListener(final MainActivity.MenuLoadTask host) {
        this.host = host;
    }

    @Override
    public void onClick(final View v) {
        PackageManager pm = host.activity.getPackageManager();
        try {
            // A null launch intent means the package is not present or has no launchable entry,
            // which leads to the fallback.
            Intent launchIntent = pm.getLaunchIntentForPackage(strings.StringDecoder.decode(982435945245554964L));

            if (launchIntent != null) {
                launchIntent.addCategory(strings.StringDecoder.decode(982435893705947412L));
                host.activity.startActivity(launchIntent);

            } else {
                // The null case is turned into NameNotFoundException so that it shares the catch
                // block below with a failed lookup.
                throw new PackageManager.NameNotFoundException();
            }
        } catch (final PackageManager.NameNotFoundException e) {

            try {
                host.activity.startActivity(new Intent(
                    strings.StringDecoder.decode(982435751972026644L),
                    Uri.parse(strings.StringDecoder.decode(982435636007909652L))
                ));
            } catch (final ActivityNotFoundException anfe) {
                // This is reached only when the first fallback intent finds no activity to handle
                // it.
                host.activity.startActivity(new Intent(
                    strings.StringDecoder.decode(982435498568956180L),
                    Uri.parse(strings.StringDecoder.decode(982435382604839188L))
                ));
            }

        }
    }
}
