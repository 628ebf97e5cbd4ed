/*
 * Works like PrimaryLinkClickListener but reads its own array and entry path. The clicked view's
 * tag, with a marker text removed, indexes the array from RemoteConfig.configJson, and that
 * entry's string is parsed as a URI and opened with a fixed intent action.
 */
package app.palco.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.RemoteConfig;
import strings.StringDecoder;

public final class SecondaryLinkClickListener implements View.OnClickListener {
    public final HomeFragment.LoadHomeTask holder;

    public SecondaryLinkClickListener(HomeFragment.LoadHomeTask loadHomeTask) {
        this.holder = loadHomeTask;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        HomeFragment.LoadHomeTask loadHomeTask = this.holder;
        JSONObject jSONObject = RemoteConfig.configJson;
        JSONArray jsonArrayByPath = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982565163631622420L), jSONObject);
        // The tag minus the marker must parse as an integer; a null array or an out-of-range index
        // such as -1 ends the click.
        int parseInt = Integer.parseInt(view.getTag().toString().replace(StringDecoder.decode(982583288393611540L), ""));
        if (jsonArrayByPath == null || parseInt < 0 || parseInt >= jsonArrayByPath.length()) {
            return;
        }
        try {
            // Any exception while reading the entry or starting the activity is swallowed, so the
            // click then does nothing.
            loadHomeTask.homeFragment.startActivity(new Intent(StringDecoder.decode(982565090617178388L), Uri.parse(RemoteConfig.getStringByPath(StringDecoder.decode(982564974653061396L), jsonArrayByPath.getJSONObject(parseInt)))));
        } catch (Exception unused) {
        }
    }
}
