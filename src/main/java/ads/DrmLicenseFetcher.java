/*
 * Answers ExoPlayer's DRM callbacks for license and provisioning requests over HTTP.
 * executeKeyRequest adds a random hex request-id parameter to licenseUrl and puts a Base64 JSON of
 * provider, token and contentId in a header. It POSTs the platform key request through
 * executeRequestFollowingRedirects, then Base64-decodes one field of the JSON reply into the
 * license bytes. executeProvisionRequest appends the request data to the default provisioning URL
 * and posts it with no body and no headers. All state is final, is set and checked in the
 * constructor, and only the shared data source factory is used per request.
 */
package ads;

import android.annotation.TargetApi;
import android.net.Uri;
import android.util.Base64;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.StatsDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.common.net.HttpHeaders;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import strings.StringDecoder;

/**
 * API 18 is the level where the platform MediaDrm API appears. The annotation only tells lint this
 * and adds no runtime check.
 */
@TargetApi(18)
public final class DrmLicenseFetcher implements MediaDrmCallback {
    public final String licenseUrl;
    public final String contentId;
    public final String provider;
    public final String token;
    /**
     * Each call to executeRequestFollowingRedirects asks this factory for a new DataSource, so no
     * connection state is shared between requests.
     */
    public final DataSource.Factory dataSourceFactory;

    static {
        StringDecoder.decode(982522896858462484L);
        StringDecoder.decode(982522664930228500L);
        StringDecoder.decode(982522398642256148L);
        StringDecoder.decode(982522145239185684L);
        StringDecoder.decode(982522093699578132L);
        StringDecoder.decode(982522059339839764L);
        StringDecoder.decode(982522016390166804L);
    }

    /**
     * The fields are assigned before validation, but a failed check throws before the instance can
     * be used. licenseUrl is only checked for emptiness, so a null licenseUrl fails with a
     * NullPointerException from isEmpty instead.
     */
    public DrmLicenseFetcher(String licenseUrl, String contentId, String provider, String token,
                             DataSource.Factory dataSourceFactory) {
        this.licenseUrl = licenseUrl;
        this.contentId = contentId;
        this.provider = provider;
        this.token = token;
        this.dataSourceFactory = dataSourceFactory;

        if (licenseUrl.isEmpty()) {
            throw new IllegalArgumentException(StringDecoder.decode(982524352852375828L));
        }
        if (contentId == null || contentId.isEmpty()) {
            throw new IllegalArgumentException(StringDecoder.decode(982524176758716692L));
        }
        if (provider == null || provider.isEmpty()) {
            throw new IllegalArgumentException(StringDecoder.decode(982524052204665108L));
        }
        if (token == null || token.isEmpty()) {
            throw new IllegalArgumentException(StringDecoder.decode(982523936240548116L));
        }
    }

    // ---------------------------------------------------------------------------
    // Segue até 5 redirects HTTP 307/308 e devolve o corpo da resposta como byte[].
    // ---------------------------------------------------------------------------
    public static byte[] executeRequestFollowingRedirects(
            DataSource.Factory factory,
            String urlString,
            byte[] body,
            Map<String, String> headers) throws MediaDrmCallbackException {

        // The StatsDataSource wrapper records the last opened URI, the response headers and the
        // bytes read, which the outer catch copies into the MediaDrmCallbackException. One
        // instance is reused across every redirect.
        StatsDataSource dataSource = new StatsDataSource(factory.createDataSource());
        DataSpec dataSpec = new DataSpec.Builder()
                .setUri(Uri.parse(urlString))
                .setHttpRequestHeaders(headers)
                .setHttpMethod(DataSpec.HTTP_METHOD_POST)
                .setHttpBody(body)
                .setFlags(DataSpec.FLAG_ALLOW_GZIP)
                .build();
        // The first spec is kept so the wrapped exception reports the request as first issued,
        // even after dataSpec has been replaced by redirects.
        DataSpec originalDataSpec = dataSpec;

        int redirectCount = 0;

        try {
            // The loop only ends by return or throw. With a limit of five redirects there are at
            // most six attempts: one first try and five followed Location headers.
            while (true) {
                DataSourceInputStream dataSourceInputStream = new DataSourceInputStream(dataSource, dataSpec);
                try {
                    // Returning from inside the try still runs the finally block, so the stream is
                    // closed before the bytes reach the caller.
                    return Util.toByteArray(dataSourceInputStream);

                } catch (HttpDataSource.InvalidResponseCodeException e) {
                    // Verifica se é redirect HTTP 307 ou 308 e se ainda não atingiu o limite máximo
                    boolean redirectStatus = (e.responseCode == 307 || e.responseCode == 308) && redirectCount < 5;

                    // Tenta extrair a nova URI dos headers da resposta
                    String newUri;
                    // A redirect is followed only for 307 or 308 while fewer than five have been
                    // taken. For example, a sixth 307 arrives with redirectCount at 5, newUri
                    // stays null and the error propagates. Only the first Location value is used.
                    if (redirectStatus && e.headerFields != null) {
                        List<String> locationHeaders =
                                e.headerFields.get(HttpHeaders.LOCATION);
                        newUri = (locationHeaders != null && !locationHeaders.isEmpty())
                                ? locationHeaders.get(0)
                                : null;
                    } else {
                        newUri = null;
                    }

                    // Sem URI válida ou limite de redirects atingido: propaga
                    if (newUri == null) {
                        // The rethrown error is caught by the outer catch below and wrapped, so
                        // callers only ever see MediaDrmCallbackException.
                        throw e;
                    }

                    // Reconstroi o DataSpec com a nova URI, preservando o resto dos parâmetros
                    redirectCount++;
                    // buildUpon keeps the method, body, headers and gzip flag, so the same POST
                    // body is sent again to the new location.
                    dataSpec = dataSpec.buildUpon()
                            .setUri(Uri.parse(newUri))
                            .build();

                } finally {
                    // The stream is closed before the next iteration so that the shared data
                    // source can be opened again for the redirect target.
                    Util.closeQuietly(dataSourceInputStream);
                }
            }
        } catch (Exception e) {
            // Qualquer exceção é envolvida em MediaDrmCallbackException
            throw new MediaDrmCallbackException(originalDataSpec, Objects.requireNonNull(dataSource.getLastOpenedUri()),
                    dataSource.getResponseHeaders(), dataSource.getBytesRead(), e);
        }
    }

    /**
     * The uuid argument is ignored; the request depends only on this instance's fields and the key
     * request data.
     */
    @Override
    public final byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest keyRequest) throws MediaDrmCallbackException {
        // Constrói a URL do licenciamento com um parâmetro aleatório
        Uri.Builder uriBuilder = Uri.parse(licenseUrl).buildUpon();

        String requestIdKey = StringDecoder.decode(982523738672052500L);
        // Sixteen random bytes are turned into the request-id text, one formatted chunk per byte,
        // in a builder that starts with capacity 32. The mask b & 0xFF maps signed bytes to 0–255,
        // so -1 is formatted as 255.
        byte[] randomBytes = new byte[16];
        new Random().nextBytes(randomBytes);
        StringBuilder uuidBuilder = new StringBuilder(32);
        for (int i = 0; i < 16; i++) {
            byte b = randomBytes[i];
            uuidBuilder.append(
                    String.format(StringDecoder.decode(982522956988004628L), b & 0xFF));
        }
        String requestIdValue = uuidBuilder.toString();

        uriBuilder.appendQueryParameter(requestIdKey, requestIdValue);

        // Headers para a requisição de licença
        Map<String, String> headers = new HashMap<>();
        // This decoded header name carries the Base64 JSON built below; the request id goes in the
        // query string, not in a header.
        String factoryInstance = StringDecoder.decode(982523605528066324L);

        // The JSON holds provider, token and contentId under decoded keys. All three are
        // guaranteed non-empty by the constructor.
        JSONObject reqObj = new JSONObject();
        String requestJson;
        try {
            reqObj.put(StringDecoder.decode(982523218981009684L), provider);
            reqObj.put(StringDecoder.decode(982523188916238612L), token);
            reqObj.put(StringDecoder.decode(982523145966565652L), contentId);
            requestJson = reqObj.toString();
        } catch (JSONException e) {
            // A JSONException becomes an unchecked RuntimeException with only a decoded message,
            // not a MediaDrmCallbackException.
            throw new RuntimeException(StringDecoder.decode(982523107311859988L));
        }

        // getBytes uses the platform default charset, which is UTF-8 on Android.
        byte[] reqInBytes = requestJson.getBytes();
        // Flag 2 is Base64.NO_WRAP, so the header value contains no line breaks.
        headers.put(factoryInstance, Base64.encodeToString(reqInBytes, 2));

        // A second header with a fixed decoded name and value is sent with every license request.
        headers.put(StringDecoder.decode(982523472384080148L), StringDecoder.decode(982523416549505300L));

        Uri uri = uriBuilder.build();

        // Executa a requisição seguindo até 5 redirects HTTP 307/308
        byte[] bBytes = executeRequestFollowingRedirects(
                this.dataSourceFactory,
                uri.toString(),
                keyRequest.getData(),
                headers
        );

        try {
            // The reply is read as text and parsed as JSON, and one decoded field holds the Base64
            // license. A missing field raises a JSONException, which becomes a RuntimeException.
            // Flag 0 is Base64.DEFAULT.
            JSONObject jsonObject = new JSONObject(new String(bBytes));
            String jsonLicenseB64 = jsonObject.getString(StringDecoder.decode(982523377894799636L));
            return Base64.decode(jsonLicenseB64, 0);
        } catch (JSONException e) {
            throw new RuntimeException(StringDecoder.decode(982523343535061268L));
        }
    }

    /**
     * The URL is the platform's default provisioning URL, a decoded separator and the request data
     * read as a string. It is posted with a null body and an empty header map, and the uuid is not
     * used.
     */
    @Override
    public final byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws MediaDrmCallbackException {
        String url = request.getDefaultUrl() + StringDecoder.decode(982523807391529236L) + new String(request.getData());
        Map<String, String> headers = Collections.emptyMap();
        return executeRequestFollowingRedirects(this.dataSourceFactory, url, null, headers);
    }
}
