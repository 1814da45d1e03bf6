/*
 * Robolectric tests of what the player does when it leaves the foreground: the sound player under
 * a media notification, the overlay popup player with its touch handling and sizes, playback with
 * the screen off, and the exit broadcast. Each test starts Dog2Activity from an app-scheme play
 * URL on a 360×720 dp mdpi screen with a MediaPlayer shadow that supports speed, then drives the
 * lifecycle through the ActivityController (`leave`, `back`) and time through PlayerHost.advance.
 * Helpers find the popup among the window manager's views, read the notification by its id, and
 * replay started-service intents into one DogMediaService controller. The settings singleton and
 * any open popup are reset after each test.
 */
package kr.ixtevio.lib.zoneplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import kr.co.ixtevio.kasi.zoneplayer.settings.CustomPlayerSettings;
import kr.ixtevio.lib.zoneplayer.PlayerHost;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.gui.video.activity.Dog2Activity;
import kr.ixtevio.lib.zoneplayer.service.notification.DogMediaSession;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.popupplayer.PopupDisplay;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;

/** Background play from a started player: sound player, popup player, screen lock, the exit broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerHost.MediaPlayerWithSpeed.class, qualifiers = "w360dp-h720dp-mdpi")
public class BackgroundPlayTest {
    /**
     * Action of the broadcast that closes the player; the exit test sends it and checks that
     * exactly one receiver is registered for it.
     */
    private static final String EXIT_PLAYER = "intent.action.kr.ixtevio.lib.zoneplayer.ExitPlayer";
    private ActivityController<? extends Dog2Activity> controller;
    private Dog2Activity activity;
    /**
     * Built on the first runService call and kept, so every start intent reaches the same service
     * instance.
     */
    private ServiceController<DogMediaService> service;
    /**
     * The settings singleton as it was before the test, put back in tearDown after showMenus swaps
     * it.
     */
    private PlayerSettings appSettings;

    /** The app's settings with the library's sound and popup player menu items shown. */
    static class MenuSettings extends CustomPlayerSettings {
        @Override
        public boolean getUsePopupPlayerMenu() {
            return true;
        }

        @Override
        public boolean getUseSoundPlayerMenu() {
            return true;
        }
    }

    @Before
    public void setUp() {
        // Sets the decoder to PlayerHost.DURATION and reports a Wi-Fi connection before any player
        // starts.
        PlayerHost.decoder(PlayerHost.DURATION);
        PlayerHost.network(ConnectivityManager.TYPE_WIFI);
        appSettings = PlayerSettings.instance();
    }

    @After
    public void tearDown() {
        // The popup lives in the window manager rather than the activity, so it is closed here so
        // it does not stay open into the next test; activity is null if the test failed before
        // start.
        if (activity != null && popup() != null) {
            popup().closePopup();
        }
        ReflectionHelpers.setStaticField(PlayerSettings.class, "INSTANCE", appSettings);
    }

    private void showMenus() {
        // MenuSettings makes both menu items visible, which `menu` asserts before clicking.
        ReflectionHelpers.setStaticField(PlayerSettings.class, "INSTANCE", new MenuSettings());
    }

    private void start() {
        // The title given here is the one the notification and the foreground notification are
        // later checked for.
        controller = PlayerHost.start(PlayerHost.context().getString(R.string.app_scheme)
                + "://play?url=https://example.com/lecture01.mp4&title=강의 1");
        activity = controller.get();
        // Waits until the player reports playing, so every test begins from active playback.
        assertTrue(PlayerHost.until(() -> player().isPlaying()));
    }

    private DogPlayer player() {
        return activity.getPlayer();
    }

    /**
     * Opens the more menu, finds the item in the newest popup window, requires it to be visible,
     * clicks it and runs the tasks the click queued.
     */
    private void menu(int id) {
        activity.findViewById(R.id.player_more).performClick();
        View item = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
        assertEquals(View.VISIBLE, item.getVisibility());
        item.performClick();
        PlayerHost.advance(0);
    }

    /** What the OS does when the user goes home (or the player sends him there). */
    private void leave() {
        // userLeaving comes before pause and stop, as on a home press; without it the activity
        // gets no leave hint, which is the case the leavingWithoutAChoice test checks first.
        controller.userLeaving();
        controller.pause().stop();
        PlayerHost.advance(0);
    }

    private void back() {
        // Brings the activity back, gives it its video surface again through
        // PlayerHost.createSurface, then runs pending tasks so playback can use it.
        controller.restart().resume();
        PlayerHost.createSurface(activity);
        PlayerHost.advance(0);
    }

    /**
     * Returns the notification posted under DogMediaSession.NOTIFICATION_ID, or null when none is
     * shown, which tests use to check it was removed.
     */
    private Notification notification() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(DogMediaSession.NOTIFICATION_ID);
    }

    private void press(Notification notification, int action) throws Exception {
        // Sends the PendingIntent of the action at that index (0 play/pause, 1 close in these
        // tests) and runs what it queued.
        notification.actions[action].actionIntent.send();
        PlayerHost.advance(0);
    }

    /** The OS runs the player's service with each intent the player sent it. */
    private DogMediaService runService() {
        if (service == null) {
            service = Robolectric.buildService(DogMediaService.class).create();
        }
        Intent intent;
        // Delivers every queued service start in order to the one service, so the last foreground
        // notification reflects the latest intent.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.withIntent(intent).startCommand(0, 1);
        }
        return service.get();
    }

    private PopupDisplay popup() {
        // Scans the views added to the shadow window manager for the PopupDisplay; null means no
        // popup is open.
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windowManager.getViews()) {
            if (view instanceof PopupDisplay) {
                return (PopupDisplay) view;
            }
        }
        return null;
    }

    private WindowManager.LayoutParams popupWindow() {
        return (WindowManager.LayoutParams) popup().getLayoutParams();
    }

    private SurfaceHolder createPopupSurface() {
        // Calls surfaceCreated on every callback of the popup's fake holder, as the system would
        // once the surface exists, and returns that holder for comparison with the decoder's.
        SurfaceView surface = popup().findViewById(R.id.popup_surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return holder;
    }

    private Object decoderSurface() {
        // Reads MediaPlayer's private mSurfaceHolder to see which surface the decoder draws on.
        return ReflectionHelpers.getField((MediaPlayer) player().getDevice(), "mSurfaceHolder");
    }

    private void screen(boolean on) {
        // Sets what PowerManager.isInteractive reports, i.e. whether the screen is on.
        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
    }

    private static MotionEvent touch(int action, float... xy) {
        // Builds one pointer per x,y pair with ids 0, 1, ...; touch(ACTION_MOVE, 100, 0) is a
        // single pointer at (100, 0).
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event time 0, precision 1 and every other field 0.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers at a distance of `from`, then of `to`. */
    private void pinch(float from, float to) {
        PopupDisplay popup = popup();
        popup.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        // The second pointer's index 1 is shifted into the action; it goes down `from` px right of
        // the first and lifts `to` px away, so from < to spreads and from > to pinches.
        popup.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 10 + from, 10));
        popup.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 10 + to, 10));
        popup.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 10));
    }

    private void assertPopup(int x, int y, int width, int height) {
        WindowManager.LayoutParams window = popupWindow();
        // Compares one "x,y wxh" string so a failure shows all four values together.
        assertEquals(x + "," + y + " " + width + "x" + height, window.x + "," + window.y + " " + window.width + "x" + window.height);
    }

    @Test
    public void soundPlayerPlaysOnAtHomeUnderItsNotification() throws Exception {
        showMenus();
        start();
        menu(R.id.layout_sound_player);
        // Choosing the sound player sends the user to the home screen.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        leave();
        long time = player().currentTime();
        PlayerHost.advance(2000);
        assertTrue(player().isPlaying());
        // After 2000 ms at home the position has moved on; 1900 leaves slack for timing.
        assertTrue(player().currentTime() >= time + 1900);

        Notification notification = notification();
        assertEquals("강의 1", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(R.drawable.baseline_notification_play, notification.getSmallIcon().getResId());
        // The service is in the foreground with a notification carrying the same title.
        Notification foreground = shadowOf(runService()).getLastForegroundNotification();
        assertEquals("강의 1", String.valueOf(foreground.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // Action 0 toggles playback; once paused its title becomes the notification_play string.
        press(notification, 0);
        assertFalse(player().isPlaying());
        assertEquals(activity.getString(R.string.notification_play), notification().actions[0].title);
        press(notification(), 0);
        assertTrue(player().isPlaying());

        back();
        // Coming back removes the notification and takes the service out of the foreground while
        // playback continues.
        assertNull(notification());
        assertTrue(shadowOf(runService()).isForegroundStopped());
        assertTrue(player().isPlaying());
    }

    @Test
    public void popupPlayerNeedsTheOverlayPermission() {
        showMenus();
        start();
        menu(R.id.layout_popup_player);
        // Without the overlay permission the popup item pauses playback and asks for it.
        assertEquals(activity.getString(R.string.dialog_message_overlay_permission), PlayerHost.dialogMessage());
        assertFalse(player().isPlaying());
        PlayerHost.press(PlayerHost.OK);
        // OK opens the system overlay settings for this package.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        leave();
        // Leaving still opens no popup while the permission is missing.
        assertNull(popup());

        // the user grants it in the system settings and comes back
        ShadowSettings.setCanDrawOverlays(true);
        back();
        // Playback was paused by the permission dialog, so play is pressed before the second try.
        activity.findViewById(R.id.player_play).performClick();
        menu(R.id.layout_popup_player);
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        leave();
        assertNotNull(popup());
        assertTrue(player().isPlaying());
    }

    @Test
    public void popupPlayerOverHomeTapBackAndClose() {
        ShadowSettings.setCanDrawOverlays(true);
        start();
        leave();  // the app opens the popup when the user goes home while playing
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, popupWindow().type);
        // The popup is an application overlay window, and once its surface exists the decoder
        // draws on that very holder.
        assertSame(createPopupSurface(), decoderSurface());
        PlayerHost.advance(1000);
        assertTrue(player().isPlaying());
        assertNotNull(notification());

        PopupDisplay popup = popup();
        // A down and up at one point is a tap, which starts the player activity again with the
        // same data URI; the test delivers it as a new intent.
        popup.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        popup.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 50));
        Intent tap = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getComponentName(), tap.getComponent());
        assertEquals(activity.getIntent().getData(), tap.getData());
        controller.newIntent(tap);
        back();
        assertNull(popup());
        assertNull(notification());
        assertTrue(player().isPlaying());

        leave();
        // The close button starts the activity once more; delivering that intent finishes it and
        // stops playback, and destroy removes the popup and the notification.
        popup().findViewById(R.id.popup_close).performClick();
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        PlayerHost.advance(0);
        assertTrue(activity.isFinishing());
        assertFalse(player().isPlaying());
        controller.destroy();
        assertNull(popup());
        assertNull(notification());
    }

    @Test
    public void screenOffPlaysOnOnlyWithSoundOnScreenLock() throws Exception {
        start();
        screen(false);
        controller.pause().stop();
        // With the screen off and the preference unset, stopping the activity pauses playback and
        // posts no notification.
        assertFalse(player().isPlaying());
        assertNull(notification());
        screen(true);
        back();
        assertTrue(player().isPlaying());

        // play_sound_on_screen_lock in zoneplayer_configuration keeps playback going with the
        // screen off; commit writes it before the stop that reads it.
        activity.getSharedPreferences("zoneplayer_configuration", Context.MODE_PRIVATE).edit()
                .putBoolean("play_sound_on_screen_lock", true).commit();
        screen(false);
        controller.pause().stop();
        PlayerHost.advance(1000);
        assertTrue(player().isPlaying());
        press(notification(), 1);  // 닫기
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theExitBroadcastFinishesThePlayer() {
        start();
        // registered once, so one broadcast finishes it once
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(EXIT_PLAYER)).size());
        activity.sendBroadcast(new Intent(EXIT_PLAYER));
        PlayerHost.advance(0);
        assertTrue(activity.isFinishing());
        // Running the lifecycle to destroy stops playback and stops DogMediaService.
        controller.pause().stop().destroy();
        assertFalse(player().isPlaying());
        assertEquals(DogMediaService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    /** Dog2Activity.onPause without a click: what happens to playback for each way of leaving. */
    @Test
    public void leavingWithoutAChoice() {
        start();
        // a window over the player, no leave hint: nothing changes
        controller.pause();
        PlayerHost.advance(500);
        assertTrue(player().isPlaying());
        assertNull(notification());
        controller.resume();

        // home without the overlay permission: paused, no dialog, no popup
        leave();
        assertFalse(player().isPlaying());
        assertNull(PlayerHost.dialog());
        assertNull(popup());
        assertNull(notification());

        // paused, with the permission: the popup opens all the same (isAlwaysShowNotification)
        back();
        ShadowSettings.setCanDrawOverlays(true);
        leave();
        assertNotNull(popup());
        assertNotNull(notification());
        assertFalse(player().isPlaying());
    }

    /** Size per PopupSizeType (pinch steps through them), position kept on screen, orientation. */
    @Test
    public void popupSizes() {
        ShadowSettings.setCanDrawOverlays(true);
        start();
        leave();
        PlayerHost.advance(0);
        // SIZE_NORMAL: half the width, 0.56 high (the video size is unknown), bottom right
        assertPopup(180, 620, 180, 100);
        pinch(20, 100);  // SIZE_LARGE
        // SIZE_LARGE is three quarters of 360: 270 wide, 270 × 0.56 = 151.2 → 151 high, at 360 −
        // 270 = 90 and 720 − 151 = 569.
        assertPopup(90, 569, 270, 151);
        pinch(20, 100);  // SIZE_FILL
        // SIZE_FILL is the full 360 wide, 360 × 0.56 = 201.6 → 201 high, at y 720 − 201 = 519.
        assertPopup(0, 519, 360, 201);
        pinch(20, 100);
        // A further spread keeps SIZE_FILL, the largest size.
        assertPopup(0, 519, 360, 201);

        // a drag moves it within the screen
        PopupDisplay popup = popup();
        popup.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        popup.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 0));
        popup.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 0));
        // Dragging 100 px up moves y from 519 to 419; x stays 0 since the popup is full width.
        assertPopup(0, 419, 360, 201);

        // landscape: too high at full width, so the height fits the screen
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, activity.getApplicationContext().getResources().getConfiguration().orientation);
        // The popup is laid out again after the configuration change, so the test waits for the
        // new height.
        assertTrue(PlayerHost.until(() -> popupWindow().height == 360));
        // Height capped at 360, width 360 / 0.56 = 642.9 → 642.
        assertPopup(0, 0, 642, 360);
        pinch(100, 20);  // SIZE_LARGE
        // SIZE_LARGE in landscape is three quarters of 720: 540 wide, 540 × 0.56 = 302.4 → 302
        // high.
        assertPopup(0, 0, 540, 302);
    }
}
