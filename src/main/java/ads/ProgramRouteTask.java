/*
 * Looks up a program by id in the background and on the UI thread opens the program screen, a
 * blocking message, or an error dialog. The URL is the API base, a decoded segment, contentId and
 * the shared API parameters, with no trailing suffix. The response must hold a JSONArray under the
 * decoded key before any routing happens. The blocking test uses the same version node from the
 * remote config as the content and episode tasks, written in negated form. context, contentId and
 * fragment must be set before execute().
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
import pt.rtp.palco.MessageBlockingActivity;
import pt.rtp.palco.ProgramaActivity;

/**
 * context is used for both activity launches. fragment is only needed for the error dialog, which
 * is skipped when fragment is null.
 */
public final class ProgramRouteTask extends AsyncTask<Void, Void, JSONObject> {
        public Context context;
        public String contentId;
        public FragmentActivity fragment;

        @Override
        public final JSONObject doInBackground(Void... params) {
                // configJson must be present because onPostExecute reads the version node from it.
                if (RemoteConfig.configJson == null) {
                        RemoteConfig.loadConfig();
                }
                StringBuilder builder = new StringBuilder();
                builder.append(RemoteConfig.apiBaseUrl).append(StringDecoder.decode(982511785778067732L));
                String url = builder.append(contentId).append(RemoteConfig.apiParams).toString();
                return RemoteConfig.fetchAuthorizedJson(url, true);
        }

        @Override
        public final void onPostExecute(JSONObject result) {
                // A failed or empty fetch returns null, and the task then ends without any UI.
                if (result == null) return;
                JSONObject version;
                try {
                        // Only a JSONArray under the decoded key lets routing continue.
                        if (!result.has(StringDecoder.decode(982512584641984788L)) || !(result.get(StringDecoder.decode(982512554577213716L)) instanceof JSONArray)) return;
                        String streamType = RemoteConfig.getStringByPath(StringDecoder.decode(982512524512442644L), result);
                        version = RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982512417138260244L), RemoteConfig.configJson);
                        // By De Morgan this is the negation of the other tasks' blocking test. If
                        // any one part fails, normal routing runs; the blocking screen below is
                        // reached only when all four parts hold.
                        if (version == null || !RemoteConfig.getStringByPath(StringDecoder.decode(982512318354012436L), version).equals(StringDecoder.decode(982512266814404884L))
                                || RemoteConfig.getStringByPath(StringDecoder.decode(982512258224470292L), version).equals(StringDecoder.decode(982512228159699220L))
                                || !new VersionedDrawableTranscoder(StringDecoder.decode(982512223864731924L)).isOlderThan(RemoteConfig.getStringByPath(StringDecoder.decode(982512193799960852L), version))) {

                                // Any stream type other than the decoded sentinel opens the
                                // program screen with that value as its extra.
                                if (!streamType.equals(StringDecoder.decode(982512069245909268L))) {
                                        Intent intent = new Intent(context, ProgramaActivity.class);
                                        intent.putExtra(StringDecoder.decode(982385728487930132L), streamType);
                                        context.startActivity(intent);
                                }
                                else if (fragment != null) {
                                        // For the sentinel stream type, an error dialog that
                                        // cannot be cancelled is shown if a fragment was supplied;
                                        // otherwise nothing happens.
                                        AlertDialog.Builder builder3 = new AlertDialog.Builder(fragment);
                                        builder3.setTitle(StringDecoder.decode(982512017706301716L));
                                        builder3.setMessage(StringDecoder.decode(982511974756628756L)).setCancelable(false).setPositiveButton(StringDecoder.decode(982511871677413652L), new ProgramDialogClickListener());
                                        builder3.create().show();
                                        return;
                                }
                                return;
                        }
                        // The blocking screen receives the version node's message and a boolean
                        // extra set to true, the same extras the other route tasks use.
                        Intent intent2 = new Intent(context, MessageBlockingActivity.class);
                        intent2.putExtra(StringDecoder.decode(982453335568136468L), RemoteConfig.getStringByPath(StringDecoder.decode(982512129375451412L), version));
                        intent2.putExtra(StringDecoder.decode(982453301208398100L), true);
                        context.startActivity(intent2);
                }
                catch (Exception e) {
                        // Any exception is logged under a decoded tag with its message, and no
                        // screen opens.
                        String str = StringDecoder.decode(982511858792511764L);
                        Log.e(str, e.getMessage());
                }
        }
}
