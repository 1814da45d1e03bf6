/*
 * Checks the study-history broadcast the player sends while playing. The test swaps the
 * PlayerSettings singleton for one whose listener period is 10, raises the speed five steps, and
 * parses the JSON of the first ACTION_STUDY_HISTORY broadcast. The saved singleton is put back
 * after every test so later tests see the app's own settings.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import kr.co.ixtevio.kasi.zoneplayer.settings.CustomPlayerSettings;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.biz.UserCallbackService;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;

/** Study time: counted while playing, normal and weighted by speed, sent every period the settings set. */
public class UserStudyModTest extends ModHost {
    /**
     * Taken when the test object is built, before any test swaps INSTANCE, so restoreSettings has
     * the original to put back.
     */
    private final PlayerSettings appSettings = PlayerSettings.instance();

    @After
    public void restoreSettings() {
        ReflectionHelpers.setStaticField(PlayerSettings.class, "INSTANCE", appSettings);
    }

    /**
     * Returns EXTRA_DATA of the first study-history broadcast the application sent, or null while
     * there is none, which is what the wait polls.
     */
    private String studyHistory() {
        return shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(i -> UserCallbackService.ACTION_STUDY_HISTORY.equals(i.getAction()))
                .map(i -> i.getStringExtra(UserCallbackService.EXTRA_DATA)).findFirst().orElse(null);
    }

    @Test
    public void sendsNormalAndSpeedWeightedTimeEveryPeriod() throws Exception {
        ReflectionHelpers.setStaticField(PlayerSettings.class, "INSTANCE", new CustomPlayerSettings() {
            @Override
            public int getStudyTimeListenerPeriod() {
                return 10;
            }
        });
        start("url=" + VIDEO + "&course-id=C1&lecture-id=L1");
        assertTrue(playing());
        // Five rate_up clicks are expected to give speed 1.5, so rate-time should be 1.5 times
        // normal-time.
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.rate_up).performClick();
        }
        assertTrue(waitFor(14, () -> studyHistory() != null));
        JSONObject history = new JSONObject(studyHistory());
        double normal = history.getDouble("normal-time");
        // normal-time near 10 s (±1.5) matches the period of 10 returned by the overridden
        // getStudyTimeListenerPeriod.
        assertEquals(10, normal, 1.5);
        assertEquals(1.5 * normal, history.getDouble("rate-time"), 0.5);
        assertEquals("C1", history.getString("course-id"));
        assertTrue(history.getBoolean("is-playing"));
    }
}
