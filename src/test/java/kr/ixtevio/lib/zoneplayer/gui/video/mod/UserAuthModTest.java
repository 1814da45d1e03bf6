/*
 * Checks play authorization against the ModHost server, whose scripted replies accept or refuse
 * the player's START, PLAY and END requests. It also feeds reply strings straight into a
 * standalone UserAuthMod.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kr.ixtevio.lib.zoneplayer.PlayerHost;
import kr.ixtevio.lib.zoneplayer.R;

/** Play authorization: START at once, PLAY every auth-time seconds, END on stop; a refusal closes the player. */
public class UserAuthModTest extends ModHost {

    @Test
    public void asksWhilePlayingAndARefusalClosesThePlayer() throws Exception {
        // START gets 1, the first PLAY gets 1 and the second PLAY gets 0, which refuses. The
        // server repeats 0 for the END sent as the player closes, hence one START and two PLAY
        // requests.
        String auth = server("1", "1", "0") + "/auth";
        start("url=" + VIDEO + "&site-id=S1&user-id=U1&auth-url=" + auth + "&auth-time=1");
        assertTrue(playing());
        assertTrue(waitFor(5, () -> activity.isFinishing()));
        assertEquals(activity.getString(R.string.toast_fail_auth_user), toast());
        assertTrue(waitFor(3, () -> count("mode=END") == 1));
        assertEquals(1, count("mode=START"));
        assertEquals(2, count("mode=PLAY"));
        // The first request carries the ids, an empty playid and the media URL form-encoded as
        // mrl.
        assertTrue(requests.get(0).startsWith("/auth?mode=START&site-id=S1&user-id=U1&playid=&device-id="));
        assertTrue(requests.get(0).endsWith("&mrl=https%3A%2F%2Fexample.com%2Flecture01.mp4"));
    }

    /** Replies as plain text and as JSON: only code "0" refuses; JSON may carry the message shown. */
    @Test
    public void replies() {
        start("url=" + VIDEO);
        assertTrue(playing());
        UserAuthMod mod = new UserAuthMod(activity, null);
        // A plain 1, JSON without code 0, JSON that does not parse and an HTTP error text all keep
        // the player open.
        for (String accepted : new String[] {"1", "{\"code\":\"1\"}", "{\"message\":\"no code\"}", "{\"code\":0", "HTTP Response Code: 500", ""}) {
            mod.onAuthorization(accepted);
            PlayerHost.advance(0);
            assertFalse(accepted, activity.isFinishing());
        }
        mod.onAuthorization("{\"code\":0,\"message\":\"다른 기기에서 재생 중입니다.\"}");
        PlayerHost.advance(0);
        assertTrue(activity.isFinishing());
        assertEquals("다른 기기에서 재생 중입니다.", toast());
    }
}
