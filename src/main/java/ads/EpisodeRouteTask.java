/*
 * Looks up an episode by program and episode id in the background, then routes the user on the UI
 * thread. The URL is built from the API base, programId, episodeId, the shared API parameters and
 * decoded separators, and is fetched with authorization. onPostExecute requires a JSONObject under
 * the decoded key and reads the stream type, ad type and ids from the response. It then chooses,
 * in order, a blocking message from the config's version node, the episode radio screen, the
 * episode TV screen, or an error dialog. programId, episodeId, context and fragment must be set
 * before execute().
 */
package ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

import app.image.VersionedDrawableTranscoder;
import strings.StringDecoder;
import pt.rtp.palco.App;
import pt.rtp.palco.EpisodioRadioActivity;
import pt.rtp.palco.EpisodioTvActivity;
import pt.rtp.palco.MessageBlockingActivity;

/**
 * The programId and episodeId fields only build the request. The screens opened later receive the
 * ids read back from the response.
 */
public final class EpisodeRouteTask extends AsyncTask<Void, Void, JSONObject> {
        public String programId;
        public String episodeId;
        public Context context;
        public FragmentActivity fragment;

        @Override
        public final JSONObject doInBackground(Void... params) {
                // The config is loaded here because onPostExecute reads RemoteConfig.configJson to
                // find the version node.
                if (RemoteConfig.configJson == null) {
                        RemoteConfig.loadConfig();
                }

                StringBuilder builder = new StringBuilder();
                // The URL pieces in order are: base, decoded segment, programId, decoded segment,
                // episodeId, API parameters, and decoded suffix.
                builder.append(RemoteConfig.apiBaseUrl).append(StringDecoder.decode(982509672654158100L));
                builder.append(programId).append(StringDecoder.decode(982509616819583252L));
                String url = builder
                        .append(episodeId)
                        .append(RemoteConfig.apiParams)
                        .append(StringDecoder.decode(982509608229648660L))
                        .toString();

                return RemoteConfig.fetchAuthorizedJson(url, true);
        }

        @Override
        public final void onPostExecute(JSONObject result) {
                if (result == null) return;
                try {
                        // Unlike the content and program tasks, this check requires a JSONObject
                        // under the key; an array here ends the task silently.
                        if (!result.has(StringDecoder.decode(982511034158790932L)) || !(result.get(StringDecoder.decode(982511004094019860L)) instanceof JSONObject)) {
                                return;
                        }

                        String streamType = RemoteConfig.getStringByPath(StringDecoder.decode(982510974029248788L), result);
                        String adType = RemoteConfig.getStringByPath(StringDecoder.decode(982510853770164500L), result);
                        // The raw ad type is replaced by resolveAdType's result, which also
                        // depends on streamType. Only the resolved value decides the radio branch.
                        adType = RemoteConfig.resolveAdType(adType, streamType);

                        // These locals shadow the fields of the same name, so the intents below
                        // carry the ids from the response.
                        String programId = RemoteConfig.getStringByPath(StringDecoder.decode(982510707741276436L), result);
                        String episodeId = RemoteConfig.getStringByPath(StringDecoder.decode(982510596072126740L), result);

                        final JSONObject version = RemoteConfig.getJsonObjectByPath(StringDecoder.decode(982510484402977044L), RemoteConfig.configJson);
                        // Same four-part blocking test as in ContentRouteTask. A null version node
                        // short-circuits past the field lookups.
                        if (version != null && RemoteConfig.getStringByPath(StringDecoder.decode(982510385618729236L), version).equals(StringDecoder.decode(982510334079121684L))
                                && !RemoteConfig.getStringByPath(StringDecoder.decode(982510325489187092L), version).equals(StringDecoder.decode(982510295424416020L))
                                && new VersionedDrawableTranscoder(StringDecoder.decode(982510291129448724L)).isOlderThan(RemoteConfig.getStringByPath(StringDecoder.decode(982510261064677652L), version))) {

                                Intent intent = new Intent(context, MessageBlockingActivity.class);
                                intent.putExtra(StringDecoder.decode(982453335568136468L), RemoteConfig.getStringByPath(StringDecoder.decode(982510196640168212L), version));
                                intent.putExtra(StringDecoder.decode(982453301208398100L), true);
                                context.startActivity(intent);
                        }
                        else {
                                // Radio needs both ids to differ from decoded sentinels and the
                                // resolved adType to match. It is tested before TV, so a record
                                // meeting both sets of conditions opens radio.
                                if (!programId.equals(StringDecoder.decode(982510136510626068L)) && !episodeId.equals(StringDecoder.decode(982510132215658772L)) && adType.equals(StringDecoder.decode(982510127920691476L))) {
                                        Intent intent = new Intent(context, EpisodioRadioActivity.class);
                                        intent.putExtra(StringDecoder.decode(982406413050427668L), programId);
                                        intent.putExtra(StringDecoder.decode(982406365805787412L), episodeId);
                                        context.startActivity(intent);
                                }
                                else if (!programId.equals(StringDecoder.decode(982510007661607188L)) && !episodeId.equals(StringDecoder.decode(982510003366639892L))) {
                                        Intent intent = new Intent(context, EpisodioTvActivity.class);
                                        intent.putExtra(StringDecoder.decode(982406413050427668L), programId);
                                        intent.putExtra(StringDecoder.decode(982406365805787412L), episodeId);
                                        // The TV screen is started from App.mainActivity rather
                                        // than context, so that static reference must be set when
                                        // this runs.
                                        App.mainActivity.startActivity(intent);
                                }
                                else if (fragment != null) {
                                        // This path is reached only when an id equals its sentinel
                                        // and a fragment was supplied; the dialog cannot be
                                        // cancelled.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment);
                                        builder.setTitle(StringDecoder.decode(982509904582392084L));
                                        builder.setMessage(StringDecoder.decode(982509861632719124L)).setCancelable(false).setPositiveButton(StringDecoder.decode(982509758553504020L), new EpisodeDialogClickListener());
                                        builder.create().show();
                                }
                        }
                }
                catch (Exception e) {
                        // Any exception is logged with its message, and no screen opens.
                        Log.e(StringDecoder.decode(982509745668602132L), e.getMessage());
                }
        }
}
