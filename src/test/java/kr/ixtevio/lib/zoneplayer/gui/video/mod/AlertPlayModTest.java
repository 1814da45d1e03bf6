/*
 * Starts the player from play URIs and checks alert pauses in two ways: end to end, where playback
 * stops on a dialog that OK dismisses, and directly, by feeding alert-play strings to a standalone
 * AlertPlayMod and comparing its sorted array of positions.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import kr.ixtevio.lib.zoneplayer.PlayerHost;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;

/** Play alerts: the player pauses at the alert-play positions, shows alert-play-msg, and OK resumes. */
public class AlertPlayModTest extends ModHost {

    @Test
    public void pausesAtAnAlertPositionUntilOk() {
        start("url=" + VIDEO + "&alert-play=1&alert-play-msg=퀴즈를 풀어 보세요.");
        assertTrue(playing());
        // The alert timer runs on the main looper, so waitFor drives it for up to 16 s of real
        // time until the dialog appears.
        assertTrue(waitFor(16, () -> PlayerHost.dialog() != null));
        assertEquals("퀴즈를 풀어 보세요.", PlayerHost.dialogMessage());
        assertFalse(player().isPlaying());
        PlayerHost.press(PlayerHost.OK);
        assertTrue(player().isPlaying());
    }

    /** The list for each form of alert-play, in ms of a 60 s media; a value without digits plays without alerts. */
    @Test
    public void alertPositions() {
        start("url=" + VIDEO + "&alert-play=R");
        assertTrue(playing());
        AlertPlayMod mod = new AlertPlayMod(activity);
        ZonePlayerData data = new ZonePlayerData();
        String[][] cases = {
                {"45,15", "[15000, 45000]"},
                {"50%,20", "[20000, 30000]"},
                {"R20", "[20000, 40000, 60000]"},
                {"R25", "[25000, 50000]"},
                {"R25%", "[15000, 30000, 45000, 60000]"},
                {"R40%", "[24000, 48000]"},
                {"15,R20", "[15000, 20000, 40000, 60000]"},
                {"R25,10,20%", "[10000, 12000, 25000, 50000]"},
        };
        for (String[] c : cases) {
            data.alertPlay = c[0];
            mod.addAlertPlayItem(data);
            // Reusing one mod shows that each call replaces finalIntArray. For example, R25,10,20%
            // gives 20% of 60 s = 12000, plus 10000, plus the R25 steps 25000 and 50000, merged in
            // order.
            assertEquals(c[0], c[1], Arrays.toString(mod.finalIntArray));
        }
        data.alertPlay = "";
        mod.addAlertPlayItem(data);
        assertNull(mod.finalIntArray);
    }
}
