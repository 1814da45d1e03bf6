/*
 * Drives the player activity end to end under Robolectric, with ShadowMediaPlayer extended by
 * playback speed. Each test starts the screen from a play URI through PlayerHost, as the OS would
 * resolve it. It then acts as the user or the OS would, with clicks, key events, dialog buttons,
 * broadcasts, and network or airplane-mode changes, and asserts the player state, texts and
 * dialogs that follow. setUp fixes a 60 s media length and a Wi-Fi network before each test. The
 * helpers keep the controller and activity in fields, so a second start in a test replaces them. A
 * local LMS server, when a test opens one, records each request's query and is stopped in
 * tearDown.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import pellabex.android.util.AsyncTaskThread;

import kr.co.ixtevio.kasi.zoneplayer.settings.CustomPlayerSettings;
import kr.ixtevio.lib.zoneplayer.PlayerHost;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.biz.UserCallbackService;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadData;
import kr.ixtevio.lib.zoneplayer.service.database.ContentsDatabaseImpl;
import kr.ixtevio.lib.zoneplayer.service.database.v4.ContentsDatabase4;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.receiver.PlayerReceiver;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerType;

/** The player screen started from a play URI, driven as the OS and the user would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerHost.MediaPlayerWithSpeed.class)
public class PlayerScreenTest {
    /**
     * With the media info set in setUp, ShadowMediaPlayer gives this source a length of 60 s like
     * any other data source.
     */
    private static final String VIDEO = "https://example.com/lecture01.mp4";
    private ActivityController<? extends Dog2Activity> controller;
    private Dog2Activity activity;
    private HttpServer server;
    /**
     * A copy-on-write list, because the HTTP server's handler threads append to it while the test
     * thread reads its size and entries.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        PlayerHost.decoder(PlayerHost.DURATION);
        PlayerHost.network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        // Only tests that called lmsServer have a server; stop(0) closes it without waiting for
        // exchanges to finish.
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Builds "<app_scheme>://play?<query>" with the query as written, e.g. "title=강의 1" unencoded,
     * and replaces the controller and activity of any earlier start.
     */
    private Dog2Activity start(String query) {
        controller = PlayerHost.start(PlayerHost.context().getString(R.string.app_scheme) + "://play?" + query);
        activity = controller.get();
        return activity;
    }

    private DogPlayer player() {
        return activity.getPlayer();
    }

    /**
     * PlayerHost.until returns false after 5 s instead of failing, so callers wrap it in
     * assertTrue.
     */
    private boolean playing() {
        return PlayerHost.until(() -> player().isPlaying());
    }

    private String text(int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // advance(0) runs its loop once with idleFor(min(100, 0 - 0)) = idleFor(0), which runs
        // tasks already due on the main looper without moving the clock.
        PlayerHost.advance(0);
    }

    private void key(int action, int keyCode, int metaState, int scanCode) {
        // Constructor order is downTime, eventTime, action, keyCode, repeat, metaState, deviceId,
        // scanCode; the space-bar tests pass scan code 57 in the last slot.
        activity.dispatchKeyEvent(new KeyEvent(0, 0, action, keyCode, 0, metaState, 0, scanCode));
        PlayerHost.advance(0);
    }

    /** A local LMS server on 127.0.0.1; the play URI carries its url. */
    private String lmsServer() throws Exception {
        // Port 0 lets the OS pick a free port, and the returned URL carries the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/lms", exchange -> {
            requests.add(exchange.getRequestURI().getQuery());
            // A response length of 1 matches the single byte '1' written as the body.
            exchange.sendResponseHeaders(200, 1);
            exchange.getResponseBody().write('1');
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/lms";
    }

    /** The setting the player reads for airplane mode. */
    @SuppressWarnings("deprecation")
    private void airplaneMode(int on) {
        // Writes the system setting itself, 1 on and 0 off; the event tests also send the airplane
        // broadcast, the start test relies on the setting alone.
        Settings.System.putInt(PlayerHost.context().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, on);
    }

    @Test
    public void startsFromAPlayUriAndAsksToResume() {
        // play-cur-time is in seconds: 45 becomes "00:45" in the resume question, and after OK the
        // position is at least 45000 ms.
        start("url=" + VIDEO + "&title=강의 1&course-id=C1&lecture-id=L1&play-cur-time=45");
        assertTrue(PlayerHost.until(() -> PlayerHost.dialog() != null));
        assertEquals("기존에 재생했던 영상 콘텐츠입니다. 00:45부터 이어서 재생하시겠습니까?", PlayerHost.dialogMessage());
        assertEquals("강의 1", text(R.id.player_title));
        // The play data must be broadcast with the course id from the URI, here C1.
        Intent received = shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(i -> UserCallbackService.ACTION_RECEIVE_PLAY_DATA.equals(i.getAction())).findFirst().get();
        assertEquals("C1", received.getStringExtra(UserCallbackService.EXTRA_COURSE_ID));

        PlayerHost.press(PlayerHost.OK);
        assertTrue(playing());
        assertTrue(player().currentTime() >= 45000);
        // 45 s plus 1.5 s of clock reads as "00:46", and the 60 s length set in setUp as "01:00".
        PlayerHost.advance(1500);
        assertEquals("00:46", text(R.id.player_time));
        assertEquals("01:00", text(R.id.player_length));
    }

    @Test
    public void theStarterAsksBeforeMobileDataAndStopsInAirplaneMode() {
        // On mobile data the starter asks first and leaves the player unprepared until the user
        // presses OK.
        PlayerHost.network(ConnectivityManager.TYPE_MOBILE);
        start("url=" + VIDEO);
        assertTrue(PlayerHost.until(() -> PlayerHost.dialog() != null));
        assertEquals(activity.getString(R.string.popup_message_network_warning), PlayerHost.dialogMessage());
        assertFalse(player().isPrepared());
        PlayerHost.press(PlayerHost.OK);
        assertTrue(playing());

        // The second start in this test runs with airplane mode on: Cancel must finish the
        // activity without any source being set.
        airplaneMode(1);
        start("url=" + VIDEO);
        assertTrue(PlayerHost.until(() -> PlayerHost.dialog() != null));
        assertEquals(activity.getString(R.string.dialog_message_airplane_mode), PlayerHost.dialogMessage());
        PlayerHost.press(PlayerHost.CANCEL);
        assertTrue(activity.isFinishing());
        assertNull(player().getCurrentSourceUrl());
    }

    @Test
    public void controlsAndRotationLock() {
        start("url=" + VIDEO);
        assertTrue(playing());
        click(R.id.player_play);
        assertFalse(player().isPlaying());
        click(R.id.player_play);
        assertTrue(player().isPlaying());

        // From 20 s, fast forward gives 30 s and rewind brings it back to 20 s, so each step is 10
        // s; the 200 ms tolerance allows for playback moving meanwhile.
        player().seekTo(20000);
        PlayerHost.advance(0);
        click(R.id.player_fast_forward);
        assertEquals(30000, player().currentTime(), 200);
        click(R.id.player_fast_rewind);
        assertEquals(20000, player().currentTime(), 200);
        SeekBar seekBar = activity.findViewById(R.id.player_seek_bar);
        // Robolectric has no touch input, so the listener's stop-tracking callback is called
        // directly; the seek uses the bar's progress in ms, here 50000 for 50 s.
        seekBar.setProgress(50000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        PlayerHost.advance(0);
        assertEquals(50000, player().currentTime(), 200);

        // Each rate-up step adds 0.1 (1.0 to 1.1), and a click on the rate label resets it to 1.0.
        click(R.id.rate_up);
        assertEquals("X 1.1", text(R.id.player_rate));
        click(R.id.player_rate);
        assertEquals("X 1.0", text(R.id.player_rate));

        // The rotation lock toggles between a fixed portrait orientation and the sensor-driven
        // one.
        click(R.id.player_rotation_lock);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        click(R.id.player_rotation_lock);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());

        // locked: only the lock shows and Back does nothing
        click(R.id.player_lock);
        assertEquals(View.GONE, activity.findViewById(R.id.player_controller).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_lock).getVisibility());
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0);
        assertNull(PlayerHost.dialog());
        click(R.id.player_lock);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_controller).getVisibility());
        // After unlocking, the controller shows and hides again once OVERLAY_TIMEOUT passes
        // without input.
        PlayerHost.advance(Yesterday2Activity.OVERLAY_TIMEOUT);
        assertEquals(View.GONE, activity.findViewById(R.id.player_controller).getVisibility());
    }

    @Test
    public void keys() {
        start("url=" + VIDEO);
        assertTrue(playing());
        // Space acts on key up and toggles play; the arrows step 10 s, from 0 to 10 s and back to
        // 0.
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE, 0, 57);
        assertFalse(player().isPlaying());
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE, 0, 57);
        assertTrue(player().isPlaying());
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT, 0, 0);
        assertEquals(10000, player().currentTime(), 200);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT, 0, 0);
        assertEquals(0, player().currentTime(), 200);

        // Ctrl+Up on key down raises the rate by 0.1, and '=' on key up resets it to 1.0.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.META_CTRL_ON, 0);
        assertEquals("X 1.1", text(R.id.player_rate));
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_EQUALS, 0, 0);
        assertEquals("X 1.0", text(R.id.player_rate));

        // Plain Up changes the volume and Shift+Down the brightness, each announced in the status
        // view with its Korean prefix.
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP, 0, 0);
        assertTrue(activity.playerStatusView.getText().toString().startsWith("볼륨 "));
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.META_SHIFT_ON, 0);
        assertTrue(activity.playerStatusView.getText().toString().startsWith("밝기 "));
    }

    @Test
    public void theEndOfMediaShowsTheEndDialogAndStopsTheTimers() throws Exception {
        // lms-url points at the local server, so the report sent at the end of the media can be
        // read from requests.
        start("url=" + VIDEO + "&site-id=S&user-id=U&lms-url=" + lmsServer() + "&lms-time=60");
        assertTrue(playing());
        // DURATION + 1000 = 61 s of clock carries playback past the 60 s end.
        PlayerHost.advance(PlayerHost.DURATION + 1000);
        assertEquals(activity.getString(R.string.dialog_message_end_reached), PlayerHost.dialogMessage());
        assertTrue(activity.isPlayCompleteDialog());
        assertTrue(PlayerHost.until(() -> !requests.isEmpty()));
        assertTrue(requests.get(0).contains("mode=END"));

        // Replay restarts from under 1 s, and the request count stays at the single END report
        // right after it.
        PlayerHost.press(PlayerHost.CANCEL);  // 다시 보기
        assertTrue(playing());
        assertTrue(player().currentTime() < 1000);
        assertEquals(1, requests.size());
    }

    @Test
    public void backAsksBeforeClosing() {
        start("url=" + VIDEO);
        assertTrue(playing());
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0);
        assertEquals(activity.getString(R.string.dialog_message_finish), PlayerHost.dialogMessage());
        PlayerHost.press(PlayerHost.CANCEL);
        assertFalse(activity.isFinishing());
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0);
        PlayerHost.press(PlayerHost.OK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkAirplaneAndHdmiEventsWhilePlaying() {
        start("url=" + VIDEO);
        assertTrue(playing());

        // A switch to mobile data while playing pauses and asks; OK resumes playback.
        PlayerHost.networkChanges(ConnectivityManager.TYPE_MOBILE);
        assertFalse(player().isPlaying());
        assertEquals(activity.getString(R.string.popup_message_network_warning), PlayerHost.dialogMessage());
        PlayerHost.press(PlayerHost.OK);
        assertTrue(player().isPlaying());

        // With no network, 5 s of clock leave the player stopped with the network-disabled dialog;
        // Wi-Fi is restored before OK so that playback can resume.
        PlayerHost.networkChanges(-1);
        PlayerHost.advance(5000);
        assertFalse(player().isPlaying());
        assertEquals(activity.getString(R.string.dialog_message_network_is_not_enabled), PlayerHost.dialogMessage());
        PlayerHost.networkChanges(ConnectivityManager.TYPE_WIFI);
        PlayerHost.press(PlayerHost.OK);
        assertTrue(player().isPlaying());

        airplaneMode(1);
        // The broadcast carries the state extra that matches the setting written just before it.
        activity.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        PlayerHost.advance(0);
        assertFalse(player().isPlaying());
        assertEquals(activity.getString(R.string.dialog_message_airplane_mode), PlayerHost.dialogMessage());
        airplaneMode(0);
        activity.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", false));
        PlayerHost.press(PlayerHost.OK);
        assertTrue(player().isPlaying());

        // the app (CustomPlayerSettings) turns the HDMI receiver and the media router off
        activity.sendBroadcast(new Intent("android.intent.action.HDMI_PLUGGED").putExtra("state", true));
        // With the HDMI receiver off in this app's settings, the broadcast leaves playback running
        // and shows no dialog.
        PlayerHost.advance(0);
        assertTrue(player().isPlaying());
        assertNull(PlayerHost.dialog());
    }

    @Test
    public void aNextSourceBroadcastReloadsThePlayer() {
        start("url=" + VIDEO + "&title=강의 1");
        assertTrue(playing());
        DogPlayer first = player();
        // The next source travels as an intent URI string in the INTENT_DATA extra, with its own
        // url and title.
        Intent next = new Intent(Intent.ACTION_VIEW, Uri.parse("kasi://play?url=https://example.com/lecture02.mp4&title=강의 2"));
        activity.sendBroadcast(new Intent(PlayerReceiver.ACTION_NEXT_SOURCE)
                .putExtra(PlayerReceiver.INTENT_DATA, next.toUri(Intent.URI_INTENT_SCHEME)));
        PlayerHost.advance(500);
        // The wait ends only when a new player object has replaced the first one and is playing.
        assertTrue(PlayerHost.until(() -> player() != first && player().isPlaying()));
        assertEquals("https://example.com/lecture02.mp4", player().getCurrentSourceUrl());
        assertEquals("강의 2", text(R.id.player_title));
        // After destroy, no receiver may remain registered for the next-source action.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(PlayerReceiver.ACTION_NEXT_SOURCE)).isEmpty());
    }

    /**
     * Dialogs that come after the user left (the screen's state saved) show on return: the resume
     * question of a lecture still loading, and, with the HDMI receiver on (off in this app's settings),
     * a display connected meanwhile.
     */
    @Test
    public void dialogsThatComeInTheBackgroundShowOnReturn() {
        // The app's settings singleton is saved so that the finally block puts it back for the
        // tests that follow.
        PlayerSettings app = PlayerSettings.instance();
        // The same settings with the HDMI receiver switched on, so that the display-connected path
        // can run.
        ReflectionHelpers.setStaticField(PlayerSettings.class, "INSTANCE", new CustomPlayerSettings() {
            @Override
            public boolean getUseHDMIReceiver() {
                return true;
            }
        });
        try {
            start("url=" + VIDEO + "&play-cur-time=45");
            // The screen stops before the media is prepared; the resume question raised meanwhile
            // must wait until the screen returns.
            controller.pause().stop();
            assertTrue(PlayerHost.until(() -> player().isPrepared()));
            controller.restart().resume();
            PlayerHost.advance(0);
            assertEquals("기존에 재생했던 영상 콘텐츠입니다. 00:45부터 이어서 재생하시겠습니까?", PlayerHost.dialogMessage());
            PlayerHost.press(PlayerHost.OK);
            assertTrue(playing());
            assertTrue(player().currentTime() >= 45000);

            controller.pause().stop();
            // While stopped, an HDMI connection gives a toast at once and the dialog only after
            // restart and resume.
            activity.sendBroadcast(new Intent("android.intent.action.HDMI_PLUGGED").putExtra("state", true));
            PlayerHost.advance(0);
            assertEquals(activity.getString(R.string.dialog_message_miracast_detect), ShadowToast.getTextOfLatestToast());
            controller.restart().resume();
            PlayerHost.advance(0);
            assertEquals(activity.getString(R.string.dialog_message_miracast_detect), PlayerHost.dialogMessage());
        } finally {
            ReflectionHelpers.setStaticField(PlayerSettings.class, "INSTANCE", app);
        }
    }

    @Test
    public void switchingTheDecoderKeepsThePosition() throws Exception {
        // A real 300 s silent WAV, because ExoPlayer has to prepare actual media; option 0 is
        // MediaPlayer and option 1 ExoPlayer, as the decoder label and player type checks show.
        File wav = PlayerHost.silentWav(300);
        start("url=" + Uri.fromFile(wav));
        assertTrue(playing());
        assertEquals(activity.getResources().getStringArray(R.array.decoder_option)[0], text(R.id.decoder_tv));
        // After 20 s of clock, switching to ExoPlayer must continue at 20 s or later.
        PlayerHost.advance(20000);

        selectDecoder(1);
        assertTrue(PlayerHost.until(() -> player().getPlayerType() == PlayerType.EXO_PLAYER && player().isPlaying()));
        assertTrue(PlayerHost.until(() -> player().currentTime() >= 20000));
        assertEquals(activity.getResources().getStringArray(R.array.decoder_option)[1], text(R.id.decoder_tv));

        // 일시정지 중에 seek 한 뒤 전환하면 seek 위치에서 이어진다
        click(R.id.player_play);
        assertFalse(player().isPlaying());
        SeekBar seekBar = activity.findViewById(R.id.player_seek_bar);
        // While paused, seeking to 5 s and switching back to MediaPlayer must continue within 500
        // ms of 5 s.
        seekBar.setProgress(5000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertTrue(PlayerHost.until(() -> Math.abs(player().currentTime() - 5000) < 200));
        selectDecoder(0);
        assertTrue(PlayerHost.until(() -> player().getPlayerType() == PlayerType.MEDIA_PLAYER && player().isPlaying()));
        assertEquals(5000, player().currentTime(), 500);
    }

    /**
     * Opens the more menu, taps its decoder row, and picks the entry at index mode in the list
     * dialog that appears.
     */
    private void selectDecoder(int mode) {
        click(R.id.player_more);
        assertTrue(activity.mPwMoreMenu.isShowing());
        activity.mPwMoreMenu.getContentView().findViewById(R.id.layout_decoder).performClick();
        shadowOf(PlayerHost.dialog()).clickOnItem(mode);
    }

    @Test
    public void aDownloadedFilePlaysWithoutNetworkWithItsBookmarks() throws Exception {
        // the store is a singleton of the process: open it on this test's application
        Field instance = ContentsDatabase4.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ZoneDownloadData file = new ZoneDownloadData();
        file.siteID = "S";
        file.userID = "U";
        file.courseID = "C1";
        file.lectureID = "L1";
        file.lectureName = "강의 L1";
        file.filePath = "/files/C1/L1.mp4";
        BookmarkData bookmark = new BookmarkData();
        // The bookmark start time is a string in seconds, and makeBookmarkList is expected to
        // return it as "10".
        bookmark.startTime = "10";
        file.arrayListBookmark.add(bookmark);
        int fileID = ContentsDatabaseImpl.getInstance(PlayerHost.context()).addFileInfo(file);

        // With no network, the download URI (host_download_play with the id returned by
        // addFileInfo) must still play, as a local file.
        PlayerHost.network(-1);
        activity = PlayerHost.start(PlayerHost.context().getString(R.string.app_scheme) + "://"
                + PlayerHost.context().getString(R.string.host_download_play) + "?file-id=" + fileID).get();
        assertTrue(playing());
        assertTrue(player().isLocalFile());
        assertEquals("강의 L1", text(R.id.player_title));
        assertEquals("10", activity.makeBookmarkList());
    }

    @Test
    public void playUrisWithMissingParts() {
        // A URI without url lets the starter finish with no source set and no dialog shown.
        start("title=no url");
        assertTrue(PlayerHost.until(() -> !activity.isRunningPlayerStarter()));
        assertNull(player().getCurrentSourceUrl());
        assertNull(PlayerHost.dialog());

        // blank or unparseable times start at the beginning without asking; values are taken as
        // they are written, since the app's settings name no charset
        start("url=" + VIDEO + "&title=a%20b&play-cur-time=&lms-time=");
        // Blank play and LMS times start playback at 0 without the resume question, and the title
        // keeps "%20" as written.
        assertTrue(playing());
        assertNull(PlayerHost.dialog());
        assertEquals("a%20b", text(R.id.player_title));
        start("url=" + VIDEO + "&play-cur-time=abc&limit-use-time=x");
        assertTrue(playing());
        assertNull(PlayerHost.dialog());
        // An unparseable limit-use-time becomes 0.
        assertEquals(0, activity.getZonePlayerData().limitUseTime);
    }

    @Test
    public void theResumeQuestionNamesAudioOrVideo() {
        // A .mp3 URL gets the audio wording, and 75 s reads as "01:15".
        start("url=https://example.com/lecture01.mp3&play-cur-time=75");
        assertTrue(PlayerHost.until(() -> PlayerHost.dialog() != null));
        assertEquals("기존에 재생했던 오디오입니다. 01:15부터 이어서 재생하시겠습니까?", PlayerHost.dialogMessage());
        start("url=" + VIDEO + "&play-cur-time=75");
        // The condition skips the audio question of the first start, which may still be the latest
        // dialog.
        assertTrue(PlayerHost.until(() -> PlayerHost.dialog() != null && !PlayerHost.dialogMessage().contains("오디오")));
        assertEquals("기존에 재생했던 영상 콘텐츠입니다. 01:15부터 이어서 재생하시겠습니까?", PlayerHost.dialogMessage());
    }

    /** The order PlayerStarter rests on: previous here, background on a worker, post on the UI thread, finished last. */
    @Test
    public void asyncTaskThreadOrder() {
        // A start with no url gives a live activity, which the task's constructor needs.
        start("title=no url");
        List<String> calls = new CopyOnWriteArrayList<>();
        // Under Robolectric the test thread is the main looper's thread, so comparing with it
        // tells the UI thread from workers.
        Thread ui = Thread.currentThread();
        class Task extends AsyncTaskThread {
            final boolean result;
            final RuntimeException failure;

            Task(boolean result, RuntimeException failure) {
                super(activity);
                this.result = result;
                this.failure = failure;
            }

            @Override public boolean previous() { calls.add("previous " + (Thread.currentThread() == ui)); return true; }
            @Override public boolean background() {
                calls.add("background " + (Thread.currentThread() == ui));
                if (failure != null) throw failure;
                return result;
            }
            @Override public void post() { calls.add("post " + (Thread.currentThread() == ui)); }
            @Override public void finished(Exception e) { calls.add("finished " + (e == null ? "" : e.getMessage())); }
        }
        // A true result gives four calls: previous and post on the UI thread, background on a
        // worker, and finished with a null exception, which prints as "finished " with a trailing
        // space.
        new Task(true, null).start();
        assertTrue(PlayerHost.until(() -> calls.size() == 4));
        assertEquals(List.of("previous true", "background false", "post true", "finished "), calls);
        calls.clear();
        // A false result leaves out post, so three calls.
        new Task(false, null).start();
        assertTrue(PlayerHost.until(() -> calls.size() == 3));
        assertEquals(List.of("previous true", "background false", "finished "), calls);
        calls.clear();
        // An exception thrown in background also skips post and reaches finished, whose third
        // entry carries the message "broken".
        new Task(true, new IllegalStateException("broken")).start();
        assertTrue(PlayerHost.until(() -> calls.size() == 3));
        assertEquals("finished broken", calls.get(2));
    }
}
