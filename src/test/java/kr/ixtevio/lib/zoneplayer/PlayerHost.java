package kr.ixtevio.lib.zoneplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import kr.ixtevio.lib.zoneplayer.gui.video.activity.Dog2Activity;

/**
 * The player's host in Robolectric, shared by the player tests and ./run: the network, a ShadowMediaPlayer
 * media info standing in for the decoder, the surface the OS creates, the main looper and the dialogs.
 */
public class PlayerHost {
    public static final int DURATION = 60 * 1000;

    /** ShadowMediaPlayer with the playback parameters (speed) that MediaPlayer2 reads and sets. */
    @Implements(MediaPlayer.class)
    public static class MediaPlayerWithSpeed extends ShadowMediaPlayer {
        private PlaybackParams playbackParams = new PlaybackParams();

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return playbackParams;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            playbackParams = params;
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Every data source plays for the given duration (ms). */
    public static void decoder(int duration) {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    /** type: ConnectivityManager.TYPE_WIFI / TYPE_MOBILE, or -1 for no network. */
    public static void network(int type) {
        NetworkInfo info = null;
        if (type >= 0) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    /** The network changes as the OS tells it: the active network, then the connectivity broadcast. */
    public static void networkChanges(int type) {
        network(type);
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the OS picks for the play URI (ACTION_VIEW), and creates its surface. */
    public static ActivityController<? extends Dog2Activity> start(String playUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playUri));
        ResolveInfo info = context().getPackageManager().resolveActivity(intent, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Dog2Activity> playerClass = (Class<? extends Dog2Activity>) ReflectionHelpers.loadClass(
                PlayerHost.class.getClassLoader(), info.activityInfo.name);
        ActivityController<? extends Dog2Activity> controller = Robolectric.buildActivity(playerClass, intent).setup();
        createSurface(controller.get());
        return controller;
    }

    public static void createSurface(Dog2Activity activity) {
        SurfaceView surfaceView = activity.findViewById(R.id.surface_player);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most 5 s: meanwhile worker threads run and
     * the clock moves on in steps of 10 ms (the ExoPlayer thread waits on it).
     */
    public static boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return true;
    }

    /** Advances the clock of the main looper: media plays, timers of the looper run. */
    public static void advance(long millis) {
        long t = 0;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - t)));
            t += 100;
        } while (t < millis);
    }

    /** The dialog on screen, or null. */
    public static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    public static String dialogMessage() {
        AlertDialog dialog = dialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Presses a button of the dialog on screen (DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE). */
    public static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static final int OK = DialogInterface.BUTTON_POSITIVE;
    public static final int CANCEL = DialogInterface.BUTTON_NEGATIVE;

    /** A silent 8 kHz 8-bit mono WAV file that ExoPlayer can prepare. */
    public static File silentWav(int seconds) throws IOException {
        int rate = 8000;
        int size = rate * seconds;
        File file = File.createTempFile("silence", ".wav");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + size));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(size));
            out.write(new byte[size]);
        }
        return file;
    }
}
