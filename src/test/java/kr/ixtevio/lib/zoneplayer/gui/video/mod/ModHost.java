package kr.ixtevio.lib.zoneplayer.gui.video.mod;

import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import kr.ixtevio.lib.zoneplayer.PlayerHost;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.gui.download.LMSDBHelper;
import kr.ixtevio.lib.zoneplayer.gui.video.activity.Dog2Activity;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadData;
import kr.ixtevio.lib.zoneplayer.service.database.ContentsDatabaseImpl;
import kr.ixtevio.lib.zoneplayer.service.database.v4.ContentsDatabase4;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;

/**
 * The player started from a play URI for the mod tests, and a local server on 127.0.0.1 standing in
 * for the LMS, authorization and DRM servers: it records each request and answers the scripted
 * replies in turn, the last one again and again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerHost.MediaPlayerWithSpeed.class)
public abstract class ModHost {
    protected static final String VIDEO = "https://example.com/lecture01.mp4";
    protected ActivityController<? extends Dog2Activity> controller;
    protected Dog2Activity activity;
    protected final List<String> requests = new CopyOnWriteArrayList<>();
    private final ConcurrentLinkedDeque<String> replies = new ConcurrentLinkedDeque<>();
    private HttpServer server;

    @Before
    public void setUpHost() {
        PlayerHost.decoder(PlayerHost.DURATION);
        PlayerHost.network(ConnectivityManager.TYPE_WIFI);
        // the stores are singletons of the process: open them on this test's application
        ReflectionHelpers.setStaticField(ContentsDatabase4.class, "instance", null);
        ReflectionHelpers.setStaticField(LMSDBHelper.class, "instance", null);
    }

    @After
    public void tearDownHost() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop(0);
        }
    }

    /** Starts the server; its url is http://127.0.0.1:port, any path. */
    protected String server(String... answers) throws Exception {
        replies.addAll(Arrays.asList(answers));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
            String reply = replies.size() > 1 ? replies.poll() : replies.peek();
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    protected Dog2Activity start(String query) {
        return startUri(PlayerHost.context().getString(R.string.app_scheme) + "://play?" + query);
    }

    protected Dog2Activity startUri(String uri) {
        controller = PlayerHost.start(uri);
        activity = controller.get();
        return activity;
    }

    /** A downloaded lecture (S1, U1, C1, L1) in the contents database; returns its file id. */
    protected static int addFile(ZoneDownloadData file) {
        file.siteID = "S1";
        file.userID = "U1";
        file.courseID = "C1";
        file.lectureID = "L1";
        file.filePath = "/files/C1/L1.mp4";
        return ContentsDatabaseImpl.getInstance(PlayerHost.context()).addFileInfo(file);
    }

    protected Dog2Activity startDownloaded(int fileID) {
        return startUri(PlayerHost.context().getString(R.string.app_scheme) + "://"
                + PlayerHost.context().getString(R.string.host_download_play) + "?file-id=" + fileID);
    }

    protected DogPlayer player() {
        return activity.getPlayer();
    }

    protected boolean playing() {
        return PlayerHost.until(() -> player().isPlaying());
    }

    /** Runs the main looper until the condition holds, for at most the given seconds of real time (the mods' timers run on it). */
    protected static boolean waitFor(int seconds, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!PlayerHost.until(condition)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
        return true;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The requests whose query holds the given text. */
    protected long count(String text) {
        return requests.stream().filter(r -> r.contains(text)).count();
    }
}
