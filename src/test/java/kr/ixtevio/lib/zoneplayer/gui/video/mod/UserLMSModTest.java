/*
 * Drives the LMS reporting mod through a started player against a local reply server, checking the
 * query strings the server receives in `requests` and the dialogs the replies raise. Each test
 * starts the player with a query carrying lms-url and lms-time, waits for playback, then polls the
 * request count, a dialog or the offline store with a time limit. `finishByTheUser` is the shared
 * way to close the player so the last report goes out. The download test also checks the contents
 * database and reads the offline LMS table through `offlineReports`.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import kr.ixtevio.lib.zoneplayer.PlayerHost;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.gui.download.LMSDBHelper;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadData;
import kr.ixtevio.lib.zoneplayer.service.database.ContentsDatabaseImpl;

/** LMS reports: START, then PLAY every lms-time seconds while playing, and one last report on stop. */
public class UserLMSModTest extends ModHost {

    /**
     * Taps the finish button, then confirms with OK the dialog it raises; the CLOSE or END report
     * the tests wait for comes after this.
     */
    private void finishByTheUser() {
        activity.findViewById(R.id.player_finish).performClick();
        PlayerHost.press(PlayerHost.OK);
    }

    @Test
    public void startThenPlayWhilePlayingAndCloseWhenThePlayerCloses() throws Exception {
        String lms = server("1") + "/lms";
        start("url=" + VIDEO + "&site-id=S1&user-id=U1&course-id=C1&lecture-id=L1&lms-id=id 1&lms-url=" + lms + "&lms-time=1");
        assertTrue(playing());
        // Waits up to 14 s for exactly two requests: START on play, then the first PLAY after one
        // lms-time period.
        assertTrue(waitFor(14, () -> requests.size() == 2));
        // The space in lms-id is sent form-encoded as '+', and the same value is sent again as
        // lmsauthid.
        assertTrue(requests.get(0).startsWith("/lms?site-id=S1&user-id=U1&lms-id=id+1&lmsauthid=id+1&"));
        assertTrue(requests.get(0).contains("&mode=START&"));
        assertTrue(requests.get(1).contains("&mode=PLAY&"));
        assertTrue(requests.get(1).contains("&course-id=C1&lecture-id=L1&is-playing=true&"));
        finishByTheUser();
        // Closing the player adds exactly one more request, the CLOSE report.
        assertTrue(waitFor(3, () -> requests.size() == 3));
        assertTrue(requests.get(2).contains("&mode=CLOSE&"));
    }

    /** The app's failure code ("0") shows the DRM error dialog, whose answer closes the player. */
    @Test
    public void aFailureCodeShowsTheDrmErrorDialog() throws Exception {
        // The message in the reply, not a fixed string, becomes the dialog text asserted below.
        String lms = server("{\"code\":\"0\",\"message\":\"다른 기기에서 학습 중입니다.\"}") + "/lms";
        start("url=" + VIDEO + "&site-id=S1&user-id=U1&lms-url=" + lms + "&lms-time=1");
        assertTrue(playing());
        assertTrue(waitFor(3, () -> PlayerHost.dialog() != null));
        assertEquals("다른 기기에서 학습 중입니다.", PlayerHost.dialogMessage());
        assertFalse(player().isPlaying());
        PlayerHost.press(PlayerHost.OK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theUseTimeLimitShowsItsDialogAndClosesThePlayer() throws Exception {
        String lms = server("1") + "/lms";
        start("url=" + VIDEO + "&site-id=S1&user-id=U1&lms-url=" + lms + "&lms-time=1"
                + "&limit-use-time=1&use-limit-message=오늘의 이용 시간이 끝났습니다.");
        assertTrue(playing());
        // 155 calls standing for 62 s means each call counts 0.4 s; that total is over the limit
        // of limit-use-time=1, and the limit shows on a later report, hence the 14 s wait.
        for (int i = 0; i < 155; i++) {  // 62 s of study
            player().getStudyMod().addStudyTime();
        }
        assertTrue(waitFor(14, () -> PlayerHost.dialog() != null));
        assertEquals("오늘의 이용 시간이 끝났습니다.", PlayerHost.dialogMessage());
        assertFalse(player().isPlaying());
        PlayerHost.press(PlayerHost.OK);
        assertTrue(activity.isFinishing());
    }

    /**
     * With lms-time over 30 s a report that finds no network is tried again, once a second, up to five
     * times, the periodic one without holding the UI thread.
     */
    @Test
    public void reportsAreRetriedUntilTheNetworkIsBack() throws Exception {
        String lms = server("1") + "/lms";
        start("url=" + VIDEO + "&site-id=S1&user-id=U1&lms-url=" + lms + "&lms-time=31");
        assertTrue(playing());
        // With no network the task's first report fails, and restoring Wi-Fi right after lets a
        // retry reach the server within the 3 s wait.
        PlayerHost.network(-1);
        // Runs the timer task directly on a fresh mod instead of waiting 31 s for the periodic
        // timer; the one request that arrives is a START report.
        new UserLMSMod(activity, null).new LMSTimerTask2(activity.getZonePlayerData()).run();
        PlayerHost.network(ConnectivityManager.TYPE_WIFI);
        assertTrue(waitFor(3, () -> requests.size() == 1));
        assertTrue(requests.get(0).contains("&mode=START&"));

        // The scheduler is advanced before the network is cut again, so the close report begins
        // without a connection.
        PlayerHost.advance(2000);
        PlayerHost.network(-1);
        finishByTheUser();
        // After 1.5 s offline no CLOSE has arrived, yet retries are still pending, so bringing the
        // network back lets one through.
        Thread.sleep(1500);
        assertEquals(1, requests.size());
        PlayerHost.network(ConnectivityManager.TYPE_WIFI);
        assertTrue(waitFor(3, () -> requests.size() == 2));
        assertTrue(requests.get(1).contains("&mode=CLOSE&"));
    }

    /**
     * Downloaded play keeps its progress in the contents database (the next play resumes there) and,
     * without network, saves its reports in the offline LMS store instead of sending them.
     */
    @Test
    public void downloadedPlayKeepsProgressAndSavesReportsOfflineWithoutNetwork() throws Exception {
        ZoneDownloadData file = new ZoneDownloadData();
        file.lmsURL = server("1") + "/lms";
        file.lmsTime = "1";
        int fileID = addFile(file);
        startDownloaded(fileID);
        assertTrue(playing());
        // Seeking to 30000 ms makes the stored playCurTime "30" once the player closes, i.e. the
        // position in seconds.
        player().seekTo(30000);
        PlayerHost.advance(0);
        finishByTheUser();
        assertTrue(waitFor(3, () -> count("mode=CLOSE") == 1));
        assertEquals("30", ContentsDatabaseImpl.getInstance(activity).getFileInfoDetail(fileID).playCurTime);

        PlayerHost.network(-1);
        int sent = requests.size();
        startDownloaded(fileID);
        // The second play of the same file asks whether to resume; OK resumes at 30 s, so the
        // offline rows carry a time from 30 to 59.
        assertTrue(PlayerHost.until(() -> PlayerHost.dialog() != null));
        PlayerHost.press(PlayerHost.OK);  // 이어서 재생
        assertTrue(playing());
        // Without network nothing reaches the server: one PLAY row is saved within 14 s, then an
        // END row on close, and the request count stays at `sent`.
        assertTrue(waitFor(14, () -> offlineReports().size() == 1));
        finishByTheUser();
        assertTrue(waitFor(3, () -> offlineReports().size() == 2));
        assertTrue(offlineReports().get(0).matches("PLAY C1 [3-5]\\d"));
        assertTrue(offlineReports().get(1).matches("END C1 [3-5]\\d"));
        assertEquals(sent, requests.size());
    }

    /**
     * Reads play_mode, course_id and play_cur_time of every offline row in _id order as "MODE
     * COURSE TIME" strings; the cursor is closed by try-with-resources.
     */
    private List<String> offlineReports() {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = LMSDBHelper.with(activity).getReadableDatabase().rawQuery(
                "SELECT play_mode, course_id, play_cur_time FROM " + LMSDBHelper.TABLE + " ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2));
            }
        }
        return rows;
    }
}
