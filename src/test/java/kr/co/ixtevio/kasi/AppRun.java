/*
 * Starts the app under Robolectric with native graphics on a 360x640 dp screen, prints what a user
 * would see and saves PNG screenshots under target/screenshots. Without the play.uri property it
 * starts MainActivity and prints the page its WebView loaded. With the property, play() sets up
 * Wi-Fi and a ten-minute media length through PlayerHost, opens the player and answers any dialog
 * with OK. It advances the clock and reports twice. report() and text() read the on-screen views
 * rather than the player's fields, except for the state line.
 */
package kr.co.ixtevio.kasi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import kr.ixtevio.lib.zoneplayer.PlayerHost;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.gui.video.activity.Dog2Activity;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;

/**
 * The app's start in its host (./run): not part of the normal test run. With a play URI
 * (-Dplay.uri, ./run '<play uri>') the player starts from it instead of MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = PlayerHost.MediaPlayerWithSpeed.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        // The empty default means a run without -Dplay.uri takes the MainActivity path.
        String playUri = System.getProperty("play.uri", "");
        if (!playUri.isEmpty()) {
            play(playUri);
            return;
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity WebView loaded: "
                + shadowOf(MainActivityTest.webViewOf(activity)).getLastLoadedUrl());
        screenshot(activity, "target/screenshots/main.png");
    }

    /**
     * Starts the player on Wi-Fi with a ten-minute media info standing in for the decoder, prints the
     * screen, accepts a dialog as a user would, lets it play five seconds and prints it again.
     */
    private void play(String playUri) throws Exception {
        PlayerHost.network(ConnectivityManager.TYPE_WIFI);
        // 10 * 60 * 1000 ms is the media length the player will see.
        PlayerHost.decoder(10 * 60 * 1000);
        System.out.println("player: " + playUri);
        Dog2Activity activity = PlayerHost.start(playUri).get();
        // Waits for whichever comes first, playback or a dialog, since either one ends the loading
        // phase.
        PlayerHost.until(() -> activity.getPlayer().isPlaying() || PlayerHost.dialog() != null);
        // Advances one second of clock time, so queued UI work runs before the views are read.
        PlayerHost.advance(1000);
        report(activity);
        if (PlayerHost.dialog() != null) {
            System.out.println("press: " + PlayerHost.dialog().getButton(PlayerHost.OK).getText());
            PlayerHost.press(PlayerHost.OK);
            // After OK the activity may close, start playing or show another dialog; waiting on
            // all three keeps the run from hanging on any one of them.
            PlayerHost.until(() -> activity.isFinishing() || activity.getPlayer().isPlaying() || PlayerHost.dialog() != null);
        }
        PlayerHost.advance(5000);
        activity.findViewById(R.id.player_background).performClick();  // a tap shows the controls
        PlayerHost.advance(300);
        report(activity);
        screenshot(activity, "target/screenshots/player.png");
    }

    private static void report(Dog2Activity activity) {
        System.out.println("  title:    " + text(activity, R.id.player_title));
        DogPlayer player = activity.getPlayer();
        // Checks run in priority order: finished beats playing, and playing beats prepared. So a
        // prepared player that is not playing reads as paused, and anything earlier reads as
        // loading.
        String state = player.isFinished() ? "ended" : player.isPlaying() ? "playing" : player.isPrepared() ? "paused" : "loading";
        System.out.println("  state:    " + state + (activity.isFinishing() ? ", closing" : ""));
        System.out.println("  position: " + text(activity, R.id.player_time) + " / " + text(activity, R.id.player_length)
                + "  speed " + text(activity, R.id.player_rate) + "  " + text(activity, R.id.decoder_tv));
        System.out.println("  dialog:   " + PlayerHost.dialogMessage());
        System.out.println("  toast:    " + ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so this only works after setup has
        // measured the window.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(path);
        // mkdirs creates the screenshots folder on the first run. The quality value 100 has no
        // effect because PNG is lossless.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screen: " + out.getPath());
    }
}
