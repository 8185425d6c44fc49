/*
 * Tests the HTTP helpers against a JDK HttpServer on an ephemeral loopback port, started before
 * each test and stopped after it. Its contexts serve an ISO-8859-1 text, echo the request body,
 * answer 404, and answer with a Content-Length header but no body. DEAD points at port 1 of the
 * loopback address; the tests expect requests to it to fail.
 */
package unnamed;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CallsHttpTest extends AppTestBase {

    private HttpServer server;
    private String base;
    private static final String DEAD = "http://127.0.0.1:1/x";

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port, which is read back into base once the server
        // has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/latin", ex -> {
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
            // The é and ï are sent as single ISO-8859-1 bytes, so reading them back intact depends
            // on the declared charset.
            send(ex, 200, "caf\u00e9\nna\u00efve".getBytes(StandardCharsets.ISO_8859_1));
        });
        server.createContext("/echo", ex -> send(ex, 200, ex.getRequestBody().readAllBytes()));
        server.createContext("/missing", ex -> send(ex, 404, "gone".getBytes()));
        server.createContext("/head", ex -> {
            ex.getResponseHeaders().set("Content-Length", "4096");
            // A length of -1 sends no body, so only the header set above reports a size.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void send(com.sun.net.httpserver.HttpExchange ex, int code, byte[] body) throws java.io.IOException {
        ex.sendResponseHeaders(code, body.length);
        // Closing the body stream completes the exchange.
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void getAndPostReturnTheTextOrEmptyOnFailure() {
        // The two lines come back joined, with the line break dropped.
        assertEquals("caf\u00e9na\u00efve", HttpHelper.httpGet(base + "/latin"));
        List<NameValuePair> form = Arrays.asList(new BasicNameValuePair("type", "1"),
                new BasicNameValuePair("link", "a b&c"));
        // Form fields are URL-encoded, with the space as + and & as %26. The echoed reply ends
        // with a newline, unlike httpGet's result.
        assertEquals("type=1&link=a+b%26c\n", HttpHelper.httpPost(base + "/echo", form));
        // Non-ASCII values are encoded as UTF-8 bytes, so the euro sign becomes three escapes.
        assertEquals("link=%E2%82%AC\n", HttpHelper.httpPost(base + "/echo", Arrays.asList(new BasicNameValuePair("link", "\u20ac"))));
        // A null form and a failed connection both give an empty string, never null.
        assertEquals("", HttpHelper.httpPost(base + "/echo", null));
        assertEquals("", HttpHelper.httpGet(DEAD));
        assertEquals("", HttpHelper.httpPost(DEAD, form));
    }

    @Test
    public void fetchStringGivesTheBodyOnlyOn200() {
        // Only the first three characters are compared, so the decoding of the accented characters
        // is not checked here.
        assertEquals("caf", HttpClientUtils.fetchString(base + "/latin").substring(0, 3));
        // A status other than 200 gives null, and so does a failed connection.
        assertNull(HttpClientUtils.fetchString(base + "/missing"));
        assertNull(HttpClientUtils.fetchString(DEAD));
    }

    @Test
    public void remoteFileSizeIsTheContentLengthOfAHead() {
        // The size is the response's Content-Length, and -1 when the request fails.
        assertEquals(4096, AppUtils.getRemoteFileSize(base + "/head"));
        assertEquals(-1, AppUtils.getRemoteFileSize(DEAD));
    }
}
