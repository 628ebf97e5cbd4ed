/*
 * Tests DrmLicenseFetcher against an HTTP server bound to a free loopback port. The server's
 * handler records every exchange and request body. It answers /hopN with a redirect one step down,
 * /licence with a JSON body that holds a base64 licence, and any other path with a 500. The tests
 * check the POST the fetcher sends, that 307 and 308 redirects are followed with the same body and
 * headers, and that a long redirect chain or a server error ends in MediaDrmCallbackException.
 * Because seen and bodies are kept across calls within one test, the indexes into them count
 * requests across those calls.
 */
package ads;

import static org.junit.Assert.*;

import android.util.Base64;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import strings.StringDecoder;

/**
 * Licence requests. The licence server is played by an HTTP server on the loopback address; the
 * fetcher is built as RemoteConfig.createDrmManager builds it, over the HTTP data source the
 * players use.
 */
@RunWith(RobolectricTestRunner.class)
public class DrmLicenseFetcherTest {

    private HttpServer server;
    private String base;
    private final List<HttpExchange> seen = new ArrayList<>();
    private final List<byte[]> bodies = new ArrayList<>();

    private static String k(long id) { return StringDecoder.decode(id); }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. base is built after start() from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange);
            // The body is read before the response is sent, because the exchange is closed at the
            // end of the handler.
            bodies.add(exchange.getRequestBody().readAllBytes());
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/hop")) {
                // "/hop" is four characters long, so the rest of the path is N. For example, /hop2
                // answers 308 pointing to /hop1, and /hop1 answers 307 pointing to /licence.
                int n = Integer.parseInt(path.substring(4));
                exchange.getResponseHeaders().add("Location", base + (n > 1 ? "/hop" + (n - 1) : "/licence"));
                exchange.sendResponseHeaders(n % 2 == 0 ? 308 : 307, -1);
            } else if (path.equals("/licence")) {
                // NO_WRAP keeps the base64 text on one line inside the JSON string. The test needs
                // the fetcher to read it from this key and decode it back to "LICENCE".
                String licence = Base64.encodeToString("LICENCE".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                byte[] reply = ("{\"" + k(982523377894799636L) + "\":\"" + licence + "\"}").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, reply.length);
                try (OutputStream out = exchange.getResponseBody()) { out.write(reply); }
            } else {
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        server.start();
        base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    @After
    public void stopServer() { server.stop(0); }

    private static DrmLicenseFetcher fetcher(String url) {
        // The three strings passed to the fetcher come back in the encoded header checked below.
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
        return new DrmLicenseFetcher(url, "content-7", "provider-x", "token-y", http);
    }

    private static ExoMediaDrm.KeyRequest keyRequest() {
        // The challenge bytes are what the fetcher must send as the POST body.
        return new ExoMediaDrm.KeyRequest("CHALLENGE".getBytes(StandardCharsets.UTF_8), "");
    }

    @Test
    public void theLicencePostCarriesItsHeaderAndReturnsTheLicence() throws Exception {
        byte[] licence = fetcher(base + "/licence").executeKeyRequest(C.WIDEVINE_UUID, keyRequest());

        assertEquals("LICENCE", new String(licence, StandardCharsets.UTF_8));
        HttpExchange request = seen.get(0);
        assertEquals("POST", request.getRequestMethod());
        assertEquals("CHALLENGE", new String(bodies.get(0), StandardCharsets.UTF_8));
        // The query must start with this parameter name; its value is not checked.
        assertTrue(request.getRequestURI().getQuery().startsWith(k(982523738672052500L) + "="));
        assertEquals(k(982523416549505300L), request.getRequestHeaders().getFirst(k(982523472384080148L)));
        // This header carries base64 JSON holding the three constructor strings under their own
        // keys.
        JSONObject sent = new JSONObject(new String(Base64.decode(request.getRequestHeaders().getFirst(k(982523605528066324L)), Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals("provider-x", sent.getString(k(982523218981009684L)));
        assertEquals("token-y", sent.getString(k(982523188916238612L)));
        assertEquals("content-7", sent.getString(k(982523145966565652L)));
    }

    @Test
    public void temporaryAndPermanentRedirectsAreFollowedWithTheSamePost() throws Exception {
        // /hop2 makes three requests: /hop2 (308), /hop1 (307) and /licence. The last one must
        // still be a POST with the challenge and the encoded header.
        byte[] licence = fetcher(base + "/hop2").executeKeyRequest(C.WIDEVINE_UUID, keyRequest());

        assertEquals("LICENCE", new String(licence, StandardCharsets.UTF_8));
        assertEquals(3, seen.size());
        assertEquals("/licence", seen.get(2).getRequestURI().getPath());
        assertEquals("POST", seen.get(2).getRequestMethod());
        assertEquals("CHALLENGE", new String(bodies.get(2), StandardCharsets.UTF_8));
        assertNotNull(seen.get(2).getRequestHeaders().getFirst(k(982523605528066324L)));
    }

    @Test
    public void moreThanFiveRedirectsOrAServerErrorFailTheRequest() throws Exception {
        try {
            // /hop6 goes through /hop6 to /hop1, six redirects in all. After the sixth redirect
            // response the fetcher gives up, so /licence is never requested.
            fetcher(base + "/hop6").executeKeyRequest(C.WIDEVINE_UUID, keyRequest());
            fail();
        } catch (MediaDrmCallbackException expected) {
            assertEquals(6, seen.size());
        }
        try {
            // The 500 from /broken is the seventh exchange in this test, so it is found at index
            // 6.
            fetcher(base + "/broken").executeKeyRequest(C.WIDEVINE_UUID, keyRequest());
            fail();
        } catch (MediaDrmCallbackException expected) {
            assertEquals("/broken", seen.get(6).getRequestURI().getPath());
        }
    }
}
