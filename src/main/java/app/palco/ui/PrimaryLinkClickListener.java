/*
 * Opens a link from the remote configuration when its view is clicked. The view's tag, with a
 * fixed marker text removed, is an index into an array read from RemoteConfig.configJson. The
 * string at a fixed path in that entry is parsed as a URI and sent in an intent with a fixed
 * action.
 */
package app.palco.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.RemoteConfig;
import strings.StringDecoder;

public final class PrimaryLinkClickListener implements View.OnClickListener {
    public final HomeFragment.LoadHomeTask holder;

    public PrimaryLinkClickListener(HomeFragment.LoadHomeTask loadHomeTask) {
        this.holder = loadHomeTask;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        HomeFragment.LoadHomeTask loadHomeTask = this.holder;
        JSONObject jSONObject = RemoteConfig.configJson;
        JSONArray jsonArrayByPath = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982575527387707668L), jSONObject);
        // The tag minus the marker must parse as an integer; a null array or an index outside it
        // ends the click.
        int parseInt = Integer.parseInt(view.getTag().toString().replace(StringDecoder.decode(982583318458382612L), ""));
        if (jsonArrayByPath == null || parseInt < 0 || parseInt >= jsonArrayByPath.length()) {
            return;
        }
        try {
            // Any exception, such as a missing path or no activity that can handle the intent, is
            // swallowed, so the click then does nothing.
            loadHomeTask.homeFragment.startActivity(new Intent(StringDecoder.decode(982575454373263636L), Uri.parse(RemoteConfig.getStringByPath(StringDecoder.decode(982575338409146644L), jsonArrayByPath.getJSONObject(parseInt)))));
        } catch (Exception unused) {
        }
    }
}
