/*
 * Click handler that opens an installed app by package name through the host task's activity. If
 * the app has no launch intent, it falls back to an intent built from a decoded action and URI. If
 * nothing handles that intent, a second action and URI pair is tried.
 */
package pt.rtp.palco;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

public final class OpenAppOrLinkAltClickListener implements View.OnClickListener {
    public final MainActivity.MenuLoadTask host;

    public OpenAppOrLinkAltClickListener(final MainActivity.MenuLoadTask host) {
        this.host = host;
    }

    @Override
    public void onClick(final View v) {
        PackageManager pm = host.activity.getPackageManager();
        try {
            // A null result means the package is missing or cannot be launched, which leads to the
            // fallback path.
            Intent launchIntent = pm.getLaunchIntentForPackage(strings.StringDecoder.decode(982391406434695444L));

            if (launchIntent != null) {
                launchIntent.addCategory(strings.StringDecoder.decode(982391346305153300L));
                host.activity.startActivity(launchIntent);

            } else {
                // Throwing here sends the null case into the same catch block as a failed lookup,
                // so only one fallback path exists.
                throw new PackageManager.NameNotFoundException();
            }
        } catch (final PackageManager.NameNotFoundException e) {

            try {
                host.activity.startActivity(new Intent(
                    strings.StringDecoder.decode(982391204571232532L),
                    Uri.parse(strings.StringDecoder.decode(982391088607115540L))
                ));
            } catch (final ActivityNotFoundException anfe) {
                // Only an ActivityNotFoundException from the first fallback intent reaches this
                // second attempt.
                host.activity.startActivity(new Intent(
                    strings.StringDecoder.decode(982390942578227476L),
                    Uri.parse(strings.StringDecoder.decode(982390826614110484L))
                ));
            }

        }
    }
}
