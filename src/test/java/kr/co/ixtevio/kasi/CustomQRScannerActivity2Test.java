/*
 * Tests the second custom scanner against a local HttpServer on a free port. Each scanned code is
 * sent to the URL the page gave, and the screen shows the server's message or an error text.
 * startServer() registers fixed replies by path, and every request's raw query is recorded in
 * queries. scan() passes a QR result straight to the scanner's callback and reads the result text
 * view. The success case also checks that a MediaPlayer plays the mp4 URL from the reply.
 */
package kr.co.ixtevio.kasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The scanner that sends each code to the page's url, against a QR server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class CustomQRScannerActivity2Test {

    private HttpServer server;
    private String base;
    private final List<String> queries = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; base is built from the chosen port after
        // start().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        reply("/ok", 200, "{\"message\":\"출석 확인\",\"mp4url\":\"http://127.0.0.1/ok.mp4\"}");
        reply("/missing", 404, "{\"message\":\"no\",\"mp4url\":\"x\"}");
        reply("/empty", 200, "");
        reply("/text", 200, "<html>ok</html>");
        reply("/other", 200, "{\"result\":\"ok\"}");
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void pageRequestOpensScannerThatSendsCodeAndShowsMessageAndPlaysMp4() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The create listener collects every MediaPlayer shadow, so the last one, made for the
        // mp4, can be inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        DataSource mp4 = DataSource.toDataSource("http://127.0.0.1/ok.mp4");
        // Gives the shadow player a 1000 ms length for that source, so it can be prepared and
        // started.
        ShadowMediaPlayer.addMediaInfo(mp4, new ShadowMediaPlayer.MediaInfo(1000, 0));

        MainActivity main = MainActivityTest.start();
        // The page asks for the scanner with the /ok URL, which already carries room=1.
        MainActivityTest.kasi(main).takeCustomQRCode2(base + "/ok?room=1", 5);
        CustomQRScannerActivity2 scanner = Robolectric.buildActivity(CustomQRScannerActivity2.class,
                MainActivityTest.started(main, CustomQRScannerActivity2.class)).setup().get();

        assertEquals("출석 확인", scan(scanner, "A&B 1"));
        // The code is appended to the existing query as value and URL-encoded: & becomes %26 and
        // the space becomes +.
        assertEquals(List.of("room=1&value=A%26B+1"), queries);
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(mp4, player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void showsErrorForBadReplyOrNoServer() {
        String[][] cases = {
                {"/missing", "서버에서 정보를 얻지 못하였습니다."},
                {"/empty", "서버에서 정보를 얻지 못하였습니다."},
                {"/text", "JSON 오류"},
                {"/other", "JSON 오류"}};
        // Each case pairs a path with the text the scanner must show. A 404 or an empty body gives
        // the no-information text; a non-JSON body or JSON without message gives the JSON error.
        for (String[] c : cases)
            assertEquals(c[0], c[1], scan(open(base + c[0]), "k"));
        // Stopping the server makes the next request fail to connect, which must show the
        // communication error text.
        stopServer();
        assertEquals("통신오류", scan(open(base + "/ok"), "k"));
    }

    private void reply(String path, int status, String body) {
        server.createContext(path, exchange -> {
            // Handlers run on the server's own threads, so additions to queries are synchronized.
            synchronized (queries) {
                queries.add(exchange.getRequestURI().getRawQuery());
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells the exchange there is no body, so the /empty reply sends
            // headers only.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static CustomQRScannerActivity2 open(String url) {
        // Sets the static target URL directly and builds the scanner without an intent, skipping
        // MainActivity.
        CustomQRScannerActivity2.lastTakeQRCodeUrl = url;
        return Robolectric.buildActivity(CustomQRScannerActivity2.class).setup().get();
    }

    // 스캐너 화면이 코드를 읽은 것처럼 결과를 넘기고 화면의 문구를 읽는다
    private static String scan(CustomQRScannerActivity2 scanner, String code) {
        // The callback is called directly, so no camera frame is needed.
        scanner.barcodeCallback.barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
        return ((TextView) scanner.findViewById(R.id.result_text_view)).getText().toString();
    }
}
