/*
 * Tests CatHttp against a JDK HttpServer bound to loopback on a free port, which is started before
 * each test and stopped after it. The handler stores the request's Content-Type and body and
 * chooses the reply by path: text for /text and /created, an empty 204 for /empty, bytes with 404
 * for /missing, and bytes with 200 otherwise. request builds every CatHttp with one text field and
 * one file. post is checked synchronously and postThread through a latch. The tests cover the
 * multipart encoding, reading replies of several statuses and the error codes.
 */
package pellabex.android.solah.sys.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CatHttpTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * volatile because the handler writes these on the server's thread while the test thread reads
     * them.
     */
    private volatile String contentType;
    private volatile String body;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; url reads it back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            String path = exchange.getRequestURI().getPath();
            boolean text = path.equals("/text") || path.equals("/created");
            byte[] reply = text ? "saved\nok".getBytes(UTF_8) : new byte[] {1, 2, 3};
            if (path.equals("/empty")) {
                // A length of -1 sends the 204 with no body.
                exchange.sendResponseHeaders(204, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", text ? "text/plain; charset=utf-8" : "application/octet-stream");
                // /created gets 201, /missing gets 404 and all other paths get 200.
                int status = path.equals("/created") ? 201 : path.equals("/missing") ? 404 : 200;
                // 404는 길이 없이(chunked) 보낸다
                exchange.sendResponseHeaders(status, status == 404 ? 0 : reply.length);
                exchange.getResponseBody().write(reply);
            }
            // Closing the exchange ends the reply, so the client sees the end of the body.
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private CatHttp request(String url, CatHttp.OnEventListener listener) {
        // The Korean title checks the UTF-8 encoding. In the body the file part is named upload,
        // from UploadFile, not file.
        return new CatHttp(context, url, listener)
                .setParams("title", "강의 1")
                .setUplaodFile("file", new CatHttp.UploadFile("upload", "note.txt", "hello\r\nworld".getBytes(UTF_8)));
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Waits up to 10 seconds for the listener on postThread and returns the CatHttp it received.
     * The one-element array carries the result out of the lambda.
     */
    private CatHttp postThread(String url) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        CatHttp[] result = new CatHttp[1];
        request(url, c -> {
            result[0] = c;
            done.countDown();
        }).postThread();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void postSendsMultipartAndReadsText() {
        CatHttp http = request(url("/text"), null).post();

        assertEquals(200, http.getResponseCode());
        // A trailing newline comes back although the server sent none.
        assertEquals("saved\nok\n", http.getResponseContents());
        // The boundary is the fixed literal ^-----^, and the expected body uses it between parts
        // and in the closing delimiter.
        assertEquals("multipart/form-data;charset=UTF-8;boundary=^-----^", contentType);
        assertEquals("--^-----^\r\n"
                + "Content-Disposition: form-data; name=\"title\"\r\n\r\n"
                + "강의 1\r\n"
                + "--^-----^\r\n"
                + "Content-Disposition: form-data; name=\"upload\"; filename=\"note.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\n"
                + "hello\r\nworld\r\n"
                + "--^-----^--\r\n", body);
    }

    @Test
    public void postThreadReportsBytesToItsListener() throws Exception {
        CatHttp http = postThread(url("/bytes"));

        assertEquals(200, http.getResponseCode());
        assertArrayEquals(new byte[] {1, 2, 3}, http.getResponseBytes());
        // Checks that the file part and the closing delimiter arrived on the threaded path as
        // well.
        assertTrue(body.endsWith("hello\r\nworld\r\n--^-----^--\r\n"));
    }

    @Test
    public void readsRepliesOfOtherStatuses() {
        CatHttp created = request(url("/created"), null).post();
        assertEquals(201, created.getResponseCode());
        assertEquals("saved\nok\n", created.getResponseContents());

        CatHttp empty = request(url("/empty"), null).post();
        assertEquals(204, empty.getResponseCode());
        // A 204 with no body still gives no exception.
        assertEquals(null, empty.getException());

        CatHttp missing = request(url("/missing"), null).post();
        assertEquals(404, missing.getResponseCode());
        // The 404 body is read as well.
        assertArrayEquals(new byte[] {1, 2, 3}, missing.getResponseBytes());
    }

    @Test
    public void reportsErrorCodes() throws Exception {
        // A string that is not a URL gives the malformed-URL code.
        assertEquals(CatHttp.ERROR_MALFORMED_URL_EXCEPTION, request("no url", null).post().getResponseCode());

        int closedPort;
        // Binding port 0 and closing the socket leaves a port with no listener, so the connection
        // attempt below fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        CatHttp noServer = postThread("http://127.0.0.1:" + closedPort + "/text");
        assertEquals(CatHttp.ERROR_DONT_OPEN_OUTPUT_STREAM, noServer.getResponseCode());

        // With no active network, post gives the internet code and keeps the exception.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        CatHttp noNetwork = request(url("/text"), null).post();
        assertEquals(CatHttp.ERROR_DONT_DISCONNECT_INTERNET, noNetwork.getResponseCode());
        assertTrue(noNetwork.getException() != null);
    }
}
