package kr.ixtevio.lib.zoneplayer.gui.video.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.TimerTask;

import org.junit.Test;

import kr.ixtevio.lib.zoneplayer.PlayerHost;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;

/** DRM checks: the first 10 s after the start, then every drm-time seconds; a refusal stops playback and its dialog closes the player. */
public class UserDRMModTest extends ModHost {

    @Test
    public void aRefusalStopsPlaybackAndTheDialogClosesThePlayer() throws Exception {
        String drm = server("{\"code\":\"0\",\"message\":\"재생 기간이 끝났습니다.\"}") + "/drm";
        start("url=" + VIDEO + "&site-id=S1&user-id=U1&drm-id=token 1&drm-url=" + drm + "&drm-time=30");
        assertTrue(playing());
        // the reply is handled on the UI thread: playback goes on until its looper runs
        long end = System.currentTimeMillis() + 12000;
        while (requests.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
        assertTrue(player().isPlaying());
        assertTrue(waitFor(2, () -> PlayerHost.dialog() != null));
        assertEquals("재생 기간이 끝났습니다.", PlayerHost.dialogMessage());
        assertFalse(player().isPlaying());
        assertEquals(1, requests.size());
        assertTrue(requests.get(0).startsWith("/drm?site-id=S1&user-id=U1&drm-id=token+1&drmauthid=token+1&"));
        assertTrue(requests.get(0).endsWith("&mode=STREAMING"));
        PlayerHost.press(PlayerHost.OK);
        assertTrue(activity.isFinishing());
    }

    /** One check of the mod's timer, run at once: "0" as plain text refuses, and in JSON every code but "1". */
    @Test
    public void replies() throws Exception {
        String drm = server("1", "{\"code\":\"1\"}", "{\"code\":\"1\"", "HTTP Response Code: 500", "0", "{\"message\":\"no code\"}") + "/drm";
        start("url=" + VIDEO + "&user-id=U1&drm-url=" + drm);
        assertTrue(playing());
        UserDRMMod mod = new UserDRMMod(activity, null);
        Constructor<?> check = Class.forName(UserDRMMod.class.getName() + "$DRMTimerTask")
                .getDeclaredConstructor(UserDRMMod.class, Context.class, ZonePlayerData.class);
        check.setAccessible(true);
        for (int i = 0; i < 4; i++) {
            ((TimerTask) check.newInstance(mod, activity, activity.getZonePlayerData())).run();
            PlayerHost.advance(0);
            assertNull(PlayerHost.dialog());
        }
        ((TimerTask) check.newInstance(mod, activity, activity.getZonePlayerData())).run();
        PlayerHost.advance(0);
        assertEquals(activity.getString(R.string.dialog_message_drm_error), PlayerHost.dialogMessage());
        assertFalse(player().isPlaying());
        PlayerHost.dialog().dismiss();

        player().play();
        ((TimerTask) check.newInstance(mod, activity, activity.getZonePlayerData())).run();
        PlayerHost.advance(0);
        assertEquals("no code", PlayerHost.dialogMessage());
        assertFalse(player().isPlaying());

        // checks go on in the background: the dialog shows when the user comes back
        PlayerHost.dialog().dismiss();
        controller.pause().stop();
        ((TimerTask) check.newInstance(mod, activity, activity.getZonePlayerData())).run();
        PlayerHost.advance(0);
        controller.restart().resume();
        PlayerHost.advance(0);
        assertEquals("no code", PlayerHost.dialogMessage());
    }
}
