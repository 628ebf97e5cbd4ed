/*
 * Loads a remote JSON configuration into public static fields, keeps a signed bearer token
 * current, and makes authorized JSON requests, alongside formatting, ad-parameter, DRM, device,
 * display and network helpers. Data flows one way: loadConfig downloads configUrl and copies
 * values found by getStringByPath and getJsonArrayByPath into fields such as tokenUrl, apiBaseUrl,
 * adTagList and the ad flags, then calls refreshToken. refreshToken signs a request with hmacHex,
 * using a key built by interleaveWithSalt, and stores authToken and tokenExpiryMs, which
 * fetchAuthorizedJson then sends with each request. All state is static and shared by every
 * caller; only loadConfig and refreshToken are synchronized, both on the class. The network
 * methods block on OkHttp's synchronous execute, so callers must keep them off the Android main
 * thread.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.conviva.sdk.ConvivaSdkConstants;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import strings.StringDecoder;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pt.rtp.palco.R;

/**
 * Every member is static, so the fields act as process-wide shared state that any caller can read
 * or overwrite.
 */
public final class RemoteConfig {
    static {
        StringDecoder.decode(982497474947037460L);
    }

    public static final String toastAction = StringDecoder.decode(982497440587299092L);
    public static final String toastMessageKey = StringDecoder.decode(982497324623182100L);
    public static final String streamTypeAction = StringDecoder.decode(982497264493639956L);
    public static final String finishAction = StringDecoder.decode(982497131349653780L);
    /**
     * One shared client serves every request in this class, so OkHttp's connection pool and
     * dispatcher are reused rather than rebuilt per call.
     */
    public static final OkHttpClient httpClient = new OkHttpClient();
    public static final String configUrl = StringDecoder.decode(982496985320765716L);
    public static String welcomeUrl = StringDecoder.decode(982496701852924180L);
    public static JSONObject lastResponse = null;
    /**
     * Holds the last parsed config body; it is replaced before any field is read from it, so it
     * changes even when a later read in loadConfig throws.
     */
    public static JSONObject configJson = null;
    /**
     * fetchAuthorizedJson compares this with a fixed constant to decide whether the config still
     * needs loading; loadConfig overwrites it from the config.
     */
    public static String tokenUrl = StringDecoder.decode(982496697557956884L);
    public static final String apiKey = StringDecoder.decode(982496693262989588L);
    public static final String signingSalt = StringDecoder.decode(982496560119003412L);
    public static String authToken = StringDecoder.decode(982496418385082644L);
    /**
     * Absolute expiry in epoch milliseconds; 0 means there is no usable token, and refreshToken
     * renews once fewer than 30 seconds remain.
     */
    public static long tokenExpiryMs = 0L;
    public static String apiBaseUrl = StringDecoder.decode(982496414090115348L);
    public static String searchUrl = StringDecoder.decode(982496409795148052L);
    public static String alertTitle = StringDecoder.decode(982496405500180756L);
    /**
     * The three ad flags start at 0 and are only ever set to 1 by loadConfig, never back to 0, so
     * once enabled they stay on for the process.
     */
    public static int showBanner = 0;
    public static int showInterstitial = 0;
    public static int showPreRoll = 0;
    public static final String licenseUrl = StringDecoder.decode(982496401205213460L);
    public static final String licenseHeaderKey = StringDecoder.decode(982496366845475092L);
    public static final String licenseUserAgent = StringDecoder.decode(982496328190769428L);
    public static String streamHost = StringDecoder.decode(982496315305867540L);
    public static final String analyticsKey = StringDecoder.decode(982496311010900244L);
    public static final String trackingId = StringDecoder.decode(982496246586390804L);
    public static boolean isTestMode = false;
    /**
     * Cleared and refilled on each successful pass through loadConfig, in the order the config
     * array lists the tags.
     */
    public static final ArrayList<String> adTagList = new ArrayList<>();
    public static String videoAdTag = StringDecoder.decode(982496216521619732L);
    public static final String audioAdTag = StringDecoder.decode(982495112715024660L);
    public static final String apiParams = StringDecoder.decode(982495108420057364L);
    public static final String[] retryUrls = {StringDecoder.decode(982495022520711444L), StringDecoder.decode(982494867901888788L), StringDecoder.decode(982494683218295060L), StringDecoder.decode(982494575844112660L), StringDecoder.decode(982494468469930260L)};
    public static final String[] backupUrls = {StringDecoder.decode(982494361095747860L), StringDecoder.decode(982493699670784276L), StringDecoder.decode(982493098375362836L), StringDecoder.decode(982492492784974100L)};

    /**
     * Returns the parsed JSON body, or null when no token could be obtained, the request fails or
     * the body is not valid JSON. Loads the config first if no token URL is known yet.
     */
    public static JSONObject fetchAuthorizedJson(String url, boolean retryOnAuthError) {
        try {
            // The timestamp is taken before any config or token work, so the header sent below
            // carries the time the call started.
            long now = System.currentTimeMillis();
            if (tokenUrl.equals(StringDecoder.decode(982503947462752532L))) {
                loadConfig();
            }
            // Does nothing while the token has at least 30 seconds left; otherwise it blocks on a
            // token request, holding the class lock.
            refreshToken();
            // refreshToken clears both the token and the expiry before asking for a new one, so a
            // failed refresh leaves tokenExpiryMs at 0 and this branch is skipped, giving null.
            if (!authToken.equals(StringDecoder.decode(982503943167785236L)) && tokenExpiryMs > 0L) {
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                builder.addHeader(StringDecoder.decode(982503938872817940L), StringDecoder.decode(982503835793602836L) + now);
                builder.addHeader(StringDecoder.decode(982503831498635540L), StringDecoder.decode(982503771369093396L) + authToken);
                Request r = builder.build();
                Response resp = FirebasePerfOkHttpClient.execute(httpClient.newCall(r));
                // The whole body is read before the success check, so error responses are parsed
                // as JSON too and can carry the rejection checked below.
                String body = resp.body().string();
                if (resp.isSuccessful()) resp.close();
                JSONObject j = new JSONObject(body);
                // The retry happens only when the body has the error key, its value matches the
                // rejection code and the flag is still true.
                if (j.has(StringDecoder.decode(982503737009355028L))
                        && j.getString(StringDecoder.decode(982503711239551252L)).equals(StringDecoder.decode(982503685469747476L))
                        && retryOnAuthError) {
                    // Token rejected: reset it and retry once with a fresh one
                    authToken = StringDecoder.decode(982503608160336148L);
                    tokenExpiryMs = 0L;
                    // Passing false bounds the recursion to one retry; the second call returns
                    // whatever JSON it gets, even a second rejection.
                    return fetchAuthorizedJson(url, false);
                }
                return j;
            }
        } catch (Exception e) {
            // Only exceptions with a message are logged; either way the method falls through to
            // null.
            if (e.getMessage() != null) {
                Log.e(StringDecoder.decode(982503603865368852L), e.getMessage());
            }
        }
        return null;
    }

    /**
     * If the URL already carries the query parameter, two replace passes swap the existing value
     * after each of two prefixes for 1200; otherwise 1200 is appended with one of two separators.
     * With no query parameters the first separator is used, and with any parameter present the
     * second is used. Uri.parse never returns null, so the null check does not guard the later
     * getQueryParameterNames call.
     */
    public static String addImageWidth(String url) {
        StringDecoder.decode(982502478583937300L);
        Uri u = Uri.parse(url);
        if (u != null && u.getQueryParameter(StringDecoder.decode(982502474288970004L)) != null) {
            return url.replace(StringDecoder.decode(982502465699035412L) + u.getQueryParameter(StringDecoder.decode(982502448519166228L)), StringDecoder.decode(982502439929231636L).concat("1200"))
                    .replace(StringDecoder.decode(982502422749362452L) + u.getQueryParameter(StringDecoder.decode(982502405569493268L)), StringDecoder.decode(982502396979558676L).concat("1200"));
        }
        // The parameter count only selects which separator precedes the appended value.
        int c = u.getQueryParameterNames().size();
        if (c == 0) return url + StringDecoder.decode(982502379799689492L) + 1200;
        return url + StringDecoder.decode(982502362619820308L) + 1200;
    }

    /**
     * Sets the decor view's visibility flags, then clears the translucent status and navigation
     * window flags, which Android requires before setStatusBarColor takes effect.
     */
    public static void hideSystemUi(Activity a) {
        a.getWindow().getDecorView().setSystemUiVisibility(1280);
        Window w = a.getWindow();
        android.view.WindowManager.LayoutParams lp = w.getAttributes();
        lp.flags &= ~(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        w.setAttributes(lp);
        a.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Synchronized so concurrent callers cannot send parallel token requests; a thread that waited
     * here sees the new token and skips the request.
     */
    public static synchronized void refreshToken() {
        long now = System.currentTimeMillis();
        // Renews when the token still holds its initial value or fewer than 30000 ms remain; with
        // expiryMs 100000 and now 80000 the gap is 20000, so it renews, and with expiry 0 the gap
        // is negative.
        if (authToken.equals(StringDecoder.decode(982504475743729940L)) || (tokenExpiryMs - now) < 30000L) {
            try {
                // Clearing first means any failure below leaves no token rather than an expired
                // one, which fetchAuthorizedJson treats as absent.
                authToken = StringDecoder.decode(982504471448762644L);
                tokenExpiryMs = 0L;
                String p = StringDecoder.decode(982504467153795348L);
                // The signing key combines a fixed prefix and the current timestamp with the salt,
                // so every request uses a different key.
                String s = interleaveWithSalt(p + now);
                // The signed data is the same timestamp, a separator and tokenUrl, so the server
                // must rebuild both key and data from the timestamp header sent below.
                String sig = hmacHex(s, now + StringDecoder.decode(982504462858828052L) + tokenUrl);
                Request.Builder builder = new Request.Builder();
                builder.url(tokenUrl);
                builder.addHeader(StringDecoder.decode(982504458563860756L), apiKey);
                builder.addHeader(StringDecoder.decode(982504398434318612L), sig);
                builder.addHeader(StringDecoder.decode(982504316829939988L), StringDecoder.decode(982504213750724884L) + now);
                Request r = builder.build();
                Response resp = FirebasePerfOkHttpClient.execute(httpClient.newCall(r));
                String body = resp.body().string();
                if (resp.isSuccessful()) resp.close();
                JSONObject j = new JSONObject(body);
                // A body without the error key counts as success; a missing token field then
                // throws and is handled by the catch below.
                if (!j.has(StringDecoder.decode(982504209455757588L))) {
                    authToken = j.getJSONObject(StringDecoder.decode(982504183685953812L)).getString(StringDecoder.decode(982504157916150036L));
                    // The response gives expiry in seconds and this method compares it with
                    // currentTimeMillis, hence the factor; a value of 2000 becomes 2000000 ms.
                    tokenExpiryMs = j.getJSONObject(StringDecoder.decode(982504132146346260L)).getLong(StringDecoder.decode(982504106376542484L)) * 1000L;
                } else {
                    Log.e(StringDecoder.decode(982504076311771412L), StringDecoder.decode(982504037657065748L));
                }
            } catch (Exception e) {
                // On any failure the cleared token and zero expiry set above remain.
                Log.e(StringDecoder.decode(982504011887261972L), StringDecoder.decode(982503973232556308L));
            }
        }
    }

    /**
     * Replaces a placeholder in the tag with the current time in milliseconds, fills a second
     * placeholder with the URL-encoded description or a fixed fallback, then appends title and
     * series unencoded after their own prefixes. Extras are joined as key, separator, value,
     * separator, and the last character is dropped, which removes the trailing separator when it
     * is one character. With extras a=1 and b=2 the joined text ends after 2, and the whole block
     * is URL-encoded once. HashMap iteration order decides the order of extras. Any exception,
     * such as a null title or extras map, returns the tag unchanged.
     */
    public static String buildAdUrl(String tag, String title, String series, String description, HashMap extras) {
        String url;
        try {
            url = tag.replace(StringDecoder.decode(982500099172055316L), StringDecoder.decode(982500043337480468L) + System.currentTimeMillis());
            if (description != null) url = url.replace(StringDecoder.decode(982500039042513172L), URLEncoder.encode(description, StringDecoder.decode(982499978912971028L)));
            else url = url.replace(StringDecoder.decode(982499953143167252L), StringDecoder.decode(982499893013625108L));
            if (!title.trim().equals(StringDecoder.decode(982499888718657812L))) url = url + StringDecoder.decode(982499884423690516L) + title;
            if (series != null && !series.trim().equals(StringDecoder.decode(982499850063952148L))) url = url + StringDecoder.decode(982499845768984852L) + series;
            if (extras.size() > 0) {
                url = url + StringDecoder.decode(982499819999181076L);
                StringBuilder sb = new StringBuilder(StringDecoder.decode(982499759869638932L));
                // Each value is cast to String, so a non-String value throws ClassCastException
                // and the catch returns the bare tag.
                for (String k : (Set<String>) extras.keySet()) {
                    sb.append(k).append(StringDecoder.decode(982499755574671636L)).append((String) extras.get(k)).append(StringDecoder.decode(982499746984737044L));
                }
                url = url + URLEncoder.encode(sb.substring(0, sb.length() - 1), StringDecoder.decode(982499738394802452L));
            }
        } catch (Exception ignored) {
            url = tag;
        }
        return url;
    }

    // Mixes payload characters into the salt, one before each salt position i with i % 5 == 3
    public static String interleaveWithSalt(String payload) {
        String result = StringDecoder.decode(982504480038697236L);
        String salt = signingSalt;
        int payloadIndex = 0;
        for (int i = 0; i < salt.length(); i++) {
            if (i % 5 == 3) result += payload.charAt(payloadIndex++);
            result += salt.charAt(i);
        }
        return result;
    }

    /**
     * Starts from enabled with a default title; only a successful response whose flag is missing
     * or not 1 disables playback. Any exception, including a body that is not JSON, restores
     * enabled and a fallback title, so failures never block playback.
     */
    public static PlaybackFlags checkAdStatus(String url) {
        PlaybackFlags pf = new PlaybackFlags();
        pf.enabled = true;
        pf.title = StringDecoder.decode(982503217318312212L);
        try {
            if (url != null && !url.equals(StringDecoder.decode(982503213023344916L))) {
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                Request r = builder.build();
                Response resp = FirebasePerfOkHttpClient.execute(httpClient.newCall(r));
                if (resp.isSuccessful()) {
                    String body = resp.body().string();
                    resp.close();
                    JSONObject j = new JSONObject(body);
                    if (j.has(StringDecoder.decode(982503208728377620L)) && j.getInt(StringDecoder.decode(982503178663606548L)) == 1) pf.enabled = true;
                    else {
                        pf.enabled = false;
                        // The title is assigned inside the condition; when it starts with neither
                        // of the two prefixes, a third prefix is prepended, and when the key is
                        // missing the default title remains.
                        if (j.has(StringDecoder.decode(982503148598835476L)) && !(pf.title = j.getString(StringDecoder.decode(982503122829031700L)))
                                .startsWith(StringDecoder.decode(982503097059227924L))
                                && !pf.title.startsWith(StringDecoder.decode(982503075584391444L))) {
                            pf.title = StringDecoder.decode(982503049814587668L) + pf.title;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            pf.enabled = true;
            pf.title = StringDecoder.decode(982503019749816596L);
        }
        return pf;
    }

    /**
     * Scales dp by densityDpi divided by the 160 dpi baseline and rounds; at 480 dpi, 10 dp gives
     * 30 px. System resources are used, so app-level configuration overrides do not change the
     * result.
     */
    public static float dpToPx(float dp) {
        return Math.round((float)Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT * dp);
    }

    /**
     * Takes the key first and the data second, both encoded with one charset, and returns the
     * digest as lowercase hex, two characters per byte.
     */
    public static String hmacHex(String key, String data) throws InvalidKeyException, NoSuchAlgorithmException {
        String result = StringDecoder.decode(982503509376088340L);
        Charset ch = Charset.forName(StringDecoder.decode(982503505081121044L));
        Mac mac = Mac.getInstance(StringDecoder.decode(982503466426415380L));
        // String.getBytes returns exactly the encoded bytes, so the key and data passed here
        // carry no trailing padding.
        mac.init(new SecretKeySpec(key.getBytes(ch), StringDecoder.decode(982503419181775124L)));
        byte[] digest = mac.doFinal(data.getBytes(ch));
        // Adding 256 forces three hex digits so that dropping the first keeps a leading zero: byte
        // 0x0A gives 266, which is 10a, and then 0a.
        for (byte b : digest) result += Integer.toString((b & 0xFF) + 256, 16).substring(1);
        return result;
    }

    /**
     * Splits the input into at least three parts: the first is appended at the end after a
     * separator, the second selects one of twelve suffixes or a default, and the third is the day
     * number. Null input or fewer than three parts returns the initial result; a non-numeric
     * second or third part throws NumberFormatException to the caller.
     */
    public static String formatOrdinal(String input) {
        String result = StringDecoder.decode(982501692604922132L);
        if (input == null) return result;
        String[] parts = input.split(StringDecoder.decode(982501688309954836L));
        if (parts.length < 3) return result;
        String afterText = parts[0];
        int formatType = Integer.parseInt(parts[1]);
        int day = Integer.parseInt(parts[2]);
        String v = StringDecoder.decode(982501679720020244L) + day;
        String out;
        switch (formatType) {
            case 1: out = v + StringDecoder.decode(982501675425052948L); break;
            case 2: out = v + StringDecoder.decode(982501649655249172L); break;
            case 3: out = v + StringDecoder.decode(982501623885445396L); break;
            case 4: out = v + StringDecoder.decode(982501598115641620L); break;
            case 5: out = v + StringDecoder.decode(982501572345837844L); break;
            case 6: out = v + StringDecoder.decode(982501546576034068L); break;
            case 7: out = v + StringDecoder.decode(982501520806230292L); break;
            case 8: out = v + StringDecoder.decode(982501495036426516L); break;
            case 9: out = v + StringDecoder.decode(982501469266622740L); break;
            case 10: out = v + StringDecoder.decode(982501443496818964L); break;
            case 11: out = v + StringDecoder.decode(982501417727015188L); break;
            case 12: out = v + StringDecoder.decode(982501391957211412L); break;
            default: out = v + StringDecoder.decode(982501366187407636L); break;
        }
        return out + StringDecoder.decode(982501361892440340L) + afterText;
    }

    /**
     * Truncates to whole seconds and picks a format by size: 3725000 ms is 3725 s, so 1 hour, 2
     * minutes and 5 seconds; 125000 ms gives 2 minutes and 5 seconds. Anything under 1000 ms, or
     * negative, returns the initial result.
     */
    public static String formatDuration(long ms) {
        long totalSeconds = ms / 1000L;
        String result = StringDecoder.decode(982500326805322004L);
        if (totalSeconds >= 3600L) {
            long seconds = totalSeconds % 60L;
            long minutes = (totalSeconds / 60L) % 60L;
            long hours = totalSeconds / 3600L;
            result = String.format(StringDecoder.decode(982500288150616340L), hours, minutes, seconds);
        } else if (totalSeconds >= 60L) {
            long seconds = totalSeconds % 60L;
            long minutes = totalSeconds / 60L;
            result = String.format(StringDecoder.decode(982500223726106900L), minutes, seconds);
        } else if (totalSeconds > 0L) {
            result = String.format(StringDecoder.decode(982500167891532052L), totalSeconds);
        }
        return result;
    }

    /**
     * Reads a secure setting, falling back to a constant when it is null or the read throws. When
     * the id equals the checked constant, a random UUID is created once, stored through PrefsStore
     * under a single key and reused on later calls, so the id stays stable across restarts until
     * app data is cleared.
     */
    public static String getDeviceId(Context context) {
        StringDecoder.decode(982499145689315604L);
        String id;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(982499141394348308L));
            if (id == null) id = StringDecoder.decode(982499094149708052L);
        } catch (Exception e) {
            id = StringDecoder.decode(982499089854740756L);
        }
        if (id.equals(StringDecoder.decode(982499085559773460L))) {
            // Fall back to a generated id that is stored for later calls
            if (PrefsStore.hasValue(context, StringDecoder.decode(982499081264806164L))) {
                id = PrefsStore.getString(context, StringDecoder.decode(982499081264806164L));
            } else {
                id = UUID.randomUUID().toString();
                PrefsStore.putString(context, StringDecoder.decode(982499081264806164L), id);
            }
        }
        return id;
    }

    /**
     * Synchronized on the class like refreshToken, so a load and a token refresh never overlap.
     * Fields are assigned one at a time, and an exception at any step leaves earlier fields
     * updated and later ones unchanged. A missing tag array makes tags.length() throw after
     * adTagList was cleared, so the list stays empty and nothing after it runs, including
     * refreshToken.
     */
    public static synchronized void loadConfig() {
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(configUrl);
            Request r = builder.build();
            Response resp = FirebasePerfOkHttpClient.execute(httpClient.newCall(r));
            String body = resp.body().string();
            // The body was already read in full above, so it is parsed even when the response was
            // not successful.
            if (resp.isSuccessful()) resp.close();
            configJson = new JSONObject(body);
            tokenUrl = getStringByPath(StringDecoder.decode(982506782141167892L), configJson);
            apiBaseUrl = getStringByPath(StringDecoder.decode(982506713421691156L), configJson);
            searchUrl = getStringByPath(StringDecoder.decode(982506627522345236L), configJson);
            streamHost = getStringByPath(StringDecoder.decode(982506550212933908L), configJson);
            // getStringByPath returns its fallback rather than null when the key is missing, so
            // these equals calls compare against that fallback.
            isTestMode = getStringByPath(StringDecoder.decode(982506464313587988L), configJson).equals(StringDecoder.decode(982506361234372884L));
            alertTitle = getStringByPath(StringDecoder.decode(982506352644438292L), configJson);
            adTagList.clear();
            JSONArray tags = getJsonArrayByPath(StringDecoder.decode(982506301104830740L), configJson);
            for (int i = 0; i < tags.length(); i++) adTagList.add(tags.getString(i));
            if (getStringByPath(StringDecoder.decode(982506215205484820L), configJson).equals(StringDecoder.decode(982506039111825684L))) showBanner = 1;
            if (getStringByPath(StringDecoder.decode(982506030521891092L), configJson).equals(StringDecoder.decode(982505888787970324L))) showInterstitial = 1;
            if (getStringByPath(StringDecoder.decode(982505880198035732L), configJson).equals(StringDecoder.decode(982505729874180372L))) showPreRoll = 1;
            welcomeUrl = getStringByPath(StringDecoder.decode(982505721284245780L), configJson);
            String mode = getStringByPath(StringDecoder.decode(982505643974834452L), configJson);
            // Picks one of two fixed ad tags by the config's mode value; any value other than the
            // matching one gets the second tag.
            if (mode.equals(StringDecoder.decode(982505596730194196L))) videoAdTag = StringDecoder.decode(982505588140259604L);
            else videoAdTag = StringDecoder.decode(982504484333664532L);
            // The token request needs the token URL read above, so it must run after the fields
            // are assigned.
            refreshToken();
        } catch (Exception ignored) {}
    }

    /**
     * Maps the pod index to a position: 0 is preroll, -1 is postroll, and any other index is
     * midroll. When the ad came through wrappers, the last wrapper entry supplies one set of
     * system, id and creative values, while separate keys always carry the top-level ad's own
     * values, so both sets are reported. The three wrapper arrays are indexed with the same
     * position, so they must have matching lengths.
     */
    public static HashMap buildTrackingParams(Ad ad, String metaId, boolean isMidRoll, boolean allowReward) {
        AdPodInfo pod = ad.getAdPodInfo();
        String position = pod.getPodIndex() == 0 ? ConvivaSdkConstants.AdPosition.PREROLL.toString() : pod.getPodIndex() == -1 ? ConvivaSdkConstants.AdPosition.POSTROLL.toString() : ConvivaSdkConstants.AdPosition.MIDROLL.toString();
        String adSystem, creativeId, adId;
        if (ad.getAdWrapperIds().length != 0) {
            // Use the innermost wrapper's identifiers
            int last = ad.getAdWrapperIds().length - 1;
            adSystem = ad.getAdWrapperSystems()[last];
            adId = ad.getAdWrapperIds()[last];
            creativeId = ad.getAdWrapperCreativeIds()[last];
        } else {
            adSystem = ad.getAdSystem();
            adId = ad.getAdId();
            creativeId = ad.getCreativeId();
        }
        // A raw HashMap is used because values mix Strings and Booleans: one fixed flag and
        // isMidRoll are stored as Boolean.
        HashMap m = new HashMap<>();
        m.put(StringDecoder.decode(982498965300689172L), StringDecoder.decode(982498892286245140L));
        m.put(StringDecoder.decode(982498840746637588L), ad.getAdId());
        m.put(StringDecoder.decode(982498802091931924L), ad.getAdSystem());
        m.put(StringDecoder.decode(982498746257357076L), position);
        m.put(StringDecoder.decode(982498681832847636L), Boolean.FALSE);
        m.put(StringDecoder.decode(982498621703305492L), StringDecoder.decode(982498501444221204L));
        m.put(StringDecoder.decode(982498488559319316L), StringDecoder.decode(982498415544875284L));
        m.put(StringDecoder.decode(982498402659973396L), adSystem);
        m.put(StringDecoder.decode(982498316760627476L), adId);
        m.put(StringDecoder.decode(982498248041150740L), creativeId);
        m.put(StringDecoder.decode(982498153551870228L), ad.getCreativeId());
        // The same key gets one of two constant values depending on allowReward.
        m.put(StringDecoder.decode(982498080537426196L), StringDecoder.decode(allowReward ? 982498046177687828L : 982498024702851348L));
        m.put(StringDecoder.decode(982497998933047572L), ad.getTitle());
        m.put(StringDecoder.decode(982497921623636244L), metaId);
        m.put(StringDecoder.decode(982497844314224916L), isMidRoll);
        // The duration is stored as text, unlike the Boolean entries.
        m.put(StringDecoder.decode(982497779889715476L), String.valueOf(ad.getDuration()));
        return m;
    }

    /**
     * Formats today and parses it back so both dates carry only the pattern's fields, then
     * converts the difference to whole days, truncating. Today returns 1 and a date one day ahead
     * returns 2, so a positive result counts today as well. Past dates and parse failures return
     * -1.
     */
    public static int daysUntil(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(982501353302505748L));
        try {
            Date today = sdf.parse(sdf.format(new Date()));
            Date d = sdf.parse(date);
            if (d == null || today == null) return -1;
            long diff = d.getTime() - today.getTime();
            long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            if (days == 0L) return 1;
            return days > 0L ? (int)(days + 1L) : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Builds a Widevine session manager that allows multiple sessions, opens none for clear
     * content, waits for keys before playing clear samples, and keeps released sessions for 300000
     * ms. The key request parameter map is empty. Any exception during construction returns null,
     * so callers must handle a null manager.
     */
    public static DefaultDrmSessionManager createDrmManager(DataSource.Factory dataSourceFactory) {
        try {
            DrmLicenseFetcher lf = new DrmLicenseFetcher(StringDecoder.decode(982497706875271444L), licenseUrl, licenseHeaderKey, licenseUserAgent, dataSourceFactory);
            HashMap<String, String> opts = new HashMap<>();
            DefaultLoadErrorHandlingPolicy u = new DefaultLoadErrorHandlingPolicy();
            return new DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(C.WIDEVINE_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER).setKeyRequestParameters(opts).setMultiSession(true).setUseDrmSessionsForClearContent(new int[0]).setPlayClearSamplesWithoutKeys(false).setLoadErrorHandlingPolicy(u).setSessionKeepaliveMs(300000L).build(lf);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Every segment except the last walks down through nested objects; a segment starting with the
     * marker loses its first three characters and splits into an array index and an array key, and
     * cur becomes that array's element at the index. The last segment must name a JSONArray,
     * otherwise the result is null. Exceptions such as a bad index are logged and also give null.
     */
    public static JSONArray getJsonArrayByPath(String path, JSONObject obj) {
        try {
            String[] parts = path.split(StringDecoder.decode(982502912375634196L));
            JSONObject cur = obj;
            for (int i = 0; cur != null && i < parts.length - 1; i++) {
                String p = parts[i];
                if (p.startsWith(StringDecoder.decode(982502903785699604L))) {
                    String[] si = p.substring(3).split(StringDecoder.decode(982502886605830420L));
                    if (cur.has(si[1]) && cur.get(si[1]) instanceof JSONArray) {
                        cur = cur.getJSONArray(si[1]).getJSONObject(Integer.parseInt(si[0]));
                    } else cur = null;
                } else if (cur.has(p) && cur.get(p) instanceof JSONObject) {
                    cur = cur.getJSONObject(p);
                } else cur = null;
            }
            if (cur == null || !cur.has(parts[parts.length - 1]) || !(cur.get(parts[parts.length - 1]) instanceof JSONArray)) {
                return null;
            }
            return cur.getJSONArray(parts[parts.length - 1]);
        } catch (Exception e) {
            Log.e(StringDecoder.decode(982502869425961236L), e.getMessage());
            return null;
        }
    }

    /**
     * Walks every segment, including the last, with the same rules as getJsonArrayByPath, so the
     * result is the object at the full path or null when any step is missing or not an object.
     */
    public static JSONObject getJsonObjectByPath(String path, JSONObject obj) {
        try {
            String[] parts = path.split(StringDecoder.decode(982503015454849300L));
            JSONObject cur = obj;
            for (int i = 0; cur != null && i < parts.length; i++) {
                String p = parts[i];
                if (p.startsWith(StringDecoder.decode(982503006864914708L))) {
                    String[] si = p.substring(3).split(StringDecoder.decode(982502989685045524L));
                    if (cur.has(si[1]) && cur.get(si[1]) instanceof JSONArray) {
                        cur = cur.getJSONArray(si[1]).getJSONObject(Integer.parseInt(si[0]));
                    } else cur = null;
                } else if (cur.has(p) && cur.get(p) instanceof JSONObject) {
                    cur = cur.getJSONObject(p);
                } else cur = null;
            }
            return cur;
        } catch (Exception e) {
            Log.e(StringDecoder.decode(982502972505176340L), e.getMessage());
        }
        return null;
    }

    /**
     * Walks intermediate segments like getJsonArrayByPath but returns the same fallback constant
     * as soon as a step is missing, and again at the end for a null or matching value, so callers
     * never see null from it. getString on Android's org.json converts non-string values to text,
     * so a number at the path comes back as its text form.
     */
    public static String getStringByPath(String path, JSONObject obj) {
        String result = null;
        try {
            String[] parts = path.split(StringDecoder.decode(982503346167331092L));
            JSONObject cur = obj;
            for (int i = 0; cur != null && i < parts.length - 1; i++) {
                String p = parts[i];
                if (p.startsWith(StringDecoder.decode(982503337577396500L))) {
                    String[] si = p.substring(3).split(StringDecoder.decode(982503320397527316L));
                    if (cur.has(si[1]) && cur.get(si[1]) instanceof JSONArray) {
                        cur = cur.getJSONArray(si[1]).getJSONObject(Integer.parseInt(si[0]));
                    } else return StringDecoder.decode(982503350462298388L);
                } else if (cur.has(p) && cur.get(p) instanceof JSONObject) {
                    cur = cur.getJSONObject(p);
                } else return StringDecoder.decode(982503350462298388L);
            }
            if (cur != null && cur.has(parts[parts.length - 1])) {
                result = cur.getString(parts[parts.length - 1]);
                // One specific value is swapped for another before the final check.
                if (result != null && result.equals(StringDecoder.decode(982503303217658132L))) result = StringDecoder.decode(982503281742821652L);
            }
        } catch (Exception e) {
            Log.e(StringDecoder.decode(982503277447854356L), e.getMessage());
        }
        if (result == null || result.equals(StringDecoder.decode(982503371937134868L))) return StringDecoder.decode(982503350462298388L);
        return result;
    }

    /**
     * The creative value is checked against four constants in order, and media matters only when
     * none match; a null creative throws NullPointerException.
     */
    public static String resolveAdType(String creative, String media) {
        StringDecoder.decode(982499575186045204L);
        if (creative.equals(StringDecoder.decode(982499549416241428L))) return StringDecoder.decode(982499523646437652L);
        if (creative.equals(StringDecoder.decode(982499497876633876L))) return StringDecoder.decode(982499472106830100L);
        if (creative.equals(StringDecoder.decode(982499446337026324L))) return StringDecoder.decode(982499420567222548L);
        if (creative.equals(StringDecoder.decode(982499394797418772L))) return StringDecoder.decode(982499369027614996L);
        if (media.equals(StringDecoder.decode(982499343257811220L))) return StringDecoder.decode(982499317488007444L);
        return StringDecoder.decode(982499291718203668L);
    }

    /**
     * Reads the width in pixels of the display the activity's window is on.
     */
    public static int getScreenWidth(FragmentActivity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Expects exactly three parts, as hours, minutes and seconds, so parts 1, 2 and 3 give 3723;
     * any other part count gives 0, and a non-numeric part throws NumberFormatException.
     */
    public static int parseDurationSeconds(String s) {
        String[] p = s.split(StringDecoder.decode(982501108489369876L));
        int seconds = 0;
        if (p.length == 3) {
            seconds += Integer.parseInt(p[0]) * 3600;
            seconds += Integer.parseInt(p[1]) * 60;
            seconds += Integer.parseInt(p[2]);
        }
        return seconds;
    }

    /**
     * Looks up a dimension resource by name, type and package at runtime; getIdentifier returns 0
     * when it is not found, and so does this method.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier(StringDecoder.decode(982499712624998676L), StringDecoder.decode(982499635315587348L), StringDecoder.decode(982499609545783572L));
        int result = 0;
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    /**
     * The total is assigned only after the loop ends, so an exception on any element discards the
     * partial sum and the method returns 0.
     */
    public static int sumDurations(JSONArray arr) {
        int total = 0;
        try {
            if (arr != null && arr.length() > 0) {
                int sum = 0;
                for (int i = 0; i < arr.length(); i++) {
                    sum += parseDurationSeconds(arr.getJSONObject(i).getString(StringDecoder.decode(982501237338388756L)));
                }
                total = sum;
            }
        } catch (Exception ignored) {
        }
        return total;
    }

    /**
     * Sums seconds like sumDurations, then rounds down to whole minutes; 150 s gives 2. Any total
     * under 60 s, including 0 after a failure, returns 1.
     */
    public static int sumDurationMinutes(JSONArray arr) {
        int total = 0;
        try {
            if (arr != null && arr.length() > 0) {
                int sum = 0;
                for (int i = 0; i < arr.length(); i++) {
                    sum += parseDurationSeconds(arr.getJSONObject(i).getString(StringDecoder.decode(982501172913879316L)));
                }
                total = sum;
            }
        } catch (Exception ignored) {
        }
        if (total < 60) return 1;
        return (int)((double)total / 60.0);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected.
        return net != null && net.isConnectedOrConnecting();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // Checks only that the active network is Wi-Fi, not its connection state.
        return net != null && net.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isLandscape(Resources res) {
        return res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet(Resources res) {
        // Reads a boolean resource, so the result follows whichever resource qualifier matches the
        // device.
        return res.getBoolean(R.bool.isTablet);
    }

    /**
     * Fails with a JSONException if any element is not an object, and then no list is returned.
     */
    public static ArrayList<JSONObject> toJsonObjectList(JSONArray arr) throws JSONException {
        ArrayList<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            list.add(arr.getJSONObject(i));
        }
        return list;
    }
}
