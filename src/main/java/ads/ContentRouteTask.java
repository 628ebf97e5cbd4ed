/*
 * Looks up one content record in the background and, back on the UI thread, sends the user to a
 * screen chosen from the response and the remote config. doInBackground makes sure RemoteConfig is
 * loaded, builds the request URL from the API base, a decoded path, contentId, the shared API
 * parameters and a decoded suffix, and returns the authorized JSON. onPostExecute checks the
 * response shape, then tries its branches in a fixed order: a blocking message driven by the
 * config's version node, the radio player, the TV player, and finally an error dialog. Callers
 * must set context, contentId and fragment before execute().
 */
package ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.image.VersionedDrawableTranscoder;
import strings.StringDecoder;
import pt.rtp.palco.DirectoRadioActivity;
import pt.rtp.palco.DirectoTvActivity;
import pt.rtp.palco.MessageBlockingActivity;

/**
 * context is used for every startActivity call. fragment is only needed for the error dialog,
 * which is skipped when fragment is null.
 */
public final class ContentRouteTask extends AsyncTask<Void, Void, JSONObject> {
        public Context context;
        public String contentId;
        public FragmentActivity fragment;

        @Override
        public final JSONObject doInBackground(Void... params) {
                // configJson is read again in onPostExecute to find the version node, so the
                // config is loaded here on the worker thread rather than there.
                if (RemoteConfig.configJson == null) RemoteConfig.loadConfig();
                StringBuilder builder = new StringBuilder();
                builder.append(RemoteConfig.apiBaseUrl).append(StringDecoder.decode(982508427113642260L));
                String url = builder
                        .append(contentId)
                        .append(RemoteConfig.apiParams)
                        .append(StringDecoder.decode(982508371279067412L))
                        .toString();
                // A null result here makes onPostExecute return at once, so a failed fetch opens
                // no screen.
                return RemoteConfig.fetchAuthorizedJson(url, true);
        }

        @Override
        public final void onPostExecute(JSONObject result) {
                if (result == null) return;
                try {
                        // The response must contain the decoded key, and its value must be a
                        // JSONArray; any other shape ends the task silently.
                        if (!result.has(StringDecoder.decode(982509419251087636L)) || !(result.get(StringDecoder.decode(982509389186316564L)) instanceof JSONArray)) return;

                        final String streamType =
                                RemoteConfig.getStringByPath(StringDecoder.decode(982509359121545492L), result);
                        String adType =
                                RemoteConfig.getStringByPath(StringDecoder.decode(982509251747363092L), result);

                        // The version node comes from the remote config, not from the response, so
                        // the blocking check gives the same outcome for any content id.
                        final JSONObject version =
                                RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982509135783246100L), RemoteConfig.configJson);
                        // The blocking branch needs all four tests to pass: the node exists, one
                        // field equals a decoded value, another field differs from one, and the
                        // decoded reference version is older than the node's version. Because &&
                        // short-circuits, a null node skips the getStringByPath calls.
                        if (
                                version != null
                                        && RemoteConfig.getStringByPath(StringDecoder.decode(982509036998998292L), version).equals(StringDecoder.decode(982508985459390740L))
                                        && !RemoteConfig.getStringByPath(StringDecoder.decode(982508976869456148L), version).equals(StringDecoder.decode(982508946804685076L))
                                        && new VersionedDrawableTranscoder(StringDecoder.decode(982508942509717780L)).isOlderThan(RemoteConfig.getStringByPath(StringDecoder.decode(982508912444946708L), version))
                        ) {
                                // The blocking screen receives the node's message text plus a
                                // boolean extra set to true.
                                Intent intent = new Intent(context, MessageBlockingActivity.class);
                                intent.putExtra(
                                        StringDecoder.decode(982453335568136468L),
                                        RemoteConfig.getStringByPath(StringDecoder.decode(982508848020437268L), version)
                                );
                                intent.putExtra(StringDecoder.decode(982453301208398100L), true);
                                context.startActivity(intent);
                        } else if (!streamType.equals(StringDecoder.decode(982508787890895124L)) && adType.equals(StringDecoder.decode(982508783595927828L))) {
                                // Radio wins when streamType is not the decoded sentinel and
                                // adType matches; because this test comes first, a record that
                                // would also pass the TV test opens the radio screen.
                                Intent intent = new Intent(context, DirectoRadioActivity.class);
                                intent.putExtra(StringDecoder.decode(982400511765362964L), streamType);
                                context.startActivity(intent);
                        } else if (!streamType.equals(StringDecoder.decode(982508710581483796L))) {
                                Intent intent = new Intent(context, DirectoTvActivity.class);
                                intent.putExtra(StringDecoder.decode(982541451117181204L), streamType);
                                context.startActivity(intent);
                        } else if (fragment != null) {
                                // This is the fallback when streamType equals the sentinel. The
                                // dialog cannot be cancelled, so the positive button is the only
                                // way to close it.
                                AlertDialog.Builder builder = new AlertDialog.Builder(fragment);
                                builder.setTitle(StringDecoder.decode(982508659041876244L));
                                builder.setMessage(StringDecoder.decode(982508616092203284L))
                                        .setCancelable(false)
                                        .setPositiveButton(StringDecoder.decode(982508513012988180L), new DismissClickListener());
                                builder.create().show();
                        }
                } catch (Exception e) {
                        // Any exception, including a JSON lookup failure, is logged with its
                        // message, and no screen opens.
                        Log.e(StringDecoder.decode(982508500128086292L), e.getMessage());
                }
        }
}
