/*
 * Click handler for a third target. It launches an installed app by its decoded package name
 * through the host task's activity. Without a launch intent, it falls back to starting an intent
 * from a decoded action and URI. If that intent has no handler, it tries a second decoded action
 * and URI.
 */
package pt.rtp.palco;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

public final class OpenAppOrLinkThirdClickListener implements View.OnClickListener {
    public final MainActivity.MenuLoadTask host;

    public OpenAppOrLinkThirdClickListener(final MainActivity.MenuLoadTask host) {
        this.host = host;
    }

    @Override
    public void onClick(final View v) {
        PackageManager pm = host.activity.getPackageManager();
        try {
            // A null launch intent means the package is not installed or has no launcher entry.
            Intent launchIntent = pm.getLaunchIntentForPackage(strings.StringDecoder.decode(982452966200949012L));

            if (launchIntent != null) {
                launchIntent.addCategory(strings.StringDecoder.decode(982452880301603092L));
                host.activity.startActivity(launchIntent);

            } else {
                // Raising NameNotFoundException here funnels the null result into the single
                // fallback path in the catch block.
                throw new PackageManager.NameNotFoundException();
            }
        } catch (final PackageManager.NameNotFoundException e) {

            try {
                host.activity.startActivity(new Intent(
                    strings.StringDecoder.decode(982452738567682324L),
                    Uri.parse(strings.StringDecoder.decode(982452622603565332L))
                ));
            } catch (final ActivityNotFoundException anfe) {
                // This is the last attempt, reached only through an ActivityNotFoundException from
                // the first fallback intent.
                host.activity.startActivity(new Intent(
                    strings.StringDecoder.decode(982452450804873492L),
                    Uri.parse(strings.StringDecoder.decode(982452334840756500L))
                ));
            }

        }
    }
}
