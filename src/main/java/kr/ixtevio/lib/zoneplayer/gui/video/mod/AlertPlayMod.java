/*
 * Pauses playback with an alert dialog whenever playback passes one of the configured positions.
 * addAlertPlayItem turns the data's alertPlay list into sorted millisecond positions. start() then
 * schedules a timer that, every 7 s, checks whether any position lies between the previously
 * recorded play time and the current time. On a hit it pauses the player, stops the timer and
 * shows a dialog whose OK button resumes both play and timer. stopTimer saves the time left until
 * the next tick, so resumeTimer keeps the same cadence.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.mod;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.gui.video.activity.Yesterday2Activity;
import kr.ixtevio.lib.zoneplayer.service.dialog.PlayerSolahDialog;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;

public class AlertPlayMod {
    private Yesterday2Activity activity;


    /**
     * The timer checks the position every 7 s.
     */
    private int intervalMillis = 7000;
    private Timer mTimer;
    private TimerTask mTask;
    private long mRemainingTime = 0;


    /**
     * Sorted alert positions in milliseconds; null until addAlertPlayItem succeeds.
     */
    Integer[] finalIntArray;
    /**
     * Lower end of the next search window; it only moves forward after a hit.
     */
    private Long prevPlayTime = 0L;
    ScheduledFuture<?> scheduledFuture = null;
    private String alertMsg = "";

    public AlertPlayMod(Yesterday2Activity activity) {
        this.activity = activity;
    }

    /**
     * Percent entries scale player.duration() as read at this call, so the positions are only as
     * good as the duration known then.
     */
    public void addAlertPlayItem(ZonePlayerData pd) {
        finalIntArray = null;

        DogPlayer player = activity.getPlayer();

        if (player==null || pd==null) return;

        String alertPlay = pd.alertPlay;
        alertMsg = pd.alertPlayMsg;

        if (StringUtil.isBlank(alertPlay)) return;

        double duration = player.duration();

        // 15,R30,30%,R25% 설정값에 따라 반복되거나 지정된 수에 의해 리스트를 생성한다.
        String[] entries = alertPlay.split(",");
        // 모든 항목의 위치를 모은다: 반복 항목이 앞선 고정 위치를 지우지 않는다.
        ArrayList<Integer> positions = new ArrayList<>();

        for (int i = 0; i < entries.length; i++) {
            // Only the digits are kept, so "R30" gives 30 and "25%" gives 25. An entry with no
            // digits makes parseInt throw a NumberFormatException.
            Integer value = Integer.parseInt(entries[i].replaceAll("[^0-9]", ""));

            /* R30 설정: 30초 간격으로 반복 */
            if (entries[i].contains("R")) {

                if (entries[i].contains("%")) {

                    // Repeats every value percent, with an integer step count of 100 / value. For
                    // example, R25% on a 600000 ms video gives 150000, 300000, 450000 and 600000;
                    // R30% gives 3 steps.
                    for (int j = 1; j <= 100 / value; j++) {
                        positions.add((int) ((value * j / (double) 100) * duration));
                    }

                } else {

                    // Repeats every value seconds up to the duration. For example, R30 on a 95000
                    // ms video allows j up to 3.16, giving 30000, 60000 and 90000.
                    for (int j = 1; j <= duration / (value * 1000); j++) {
                        positions.add(value * j * 1000);
                    }

                }

            } else { /* 지정된 수에 의해 추출 ex) 25%, 30, 45 */

                if (entries[i].contains("%")) {
                    positions.add((int) ((value / (double) 100) * duration));
                } else {
                    positions.add(value * 1000);
                }

            }
        }

        // 정렬
        Integer[] repeatIntArray = positions.toArray(new Integer[0]);
        // binarySearch depends on this ascending order; duplicate positions from overlapping
        // entries are kept.
        Arrays.sort(repeatIntArray);

        finalIntArray = repeatIntArray;

    }

    public void start() {

        DogPlayer player2 = activity.getPlayer();

        if (player2==null || finalIntArray==null || finalIntArray.length<=0) {
            return;
        }


        this.mTimer = new Timer();

        this.mTask = new TimerTask() {
            @Override
            public void run() {

                Log.e("===============>", "start");

                // In the last 10 s of the video, the timer is cancelled and the saved remaining
                // time is cleared, so resumeTimer cannot restart it.
                if (player2.currentTime() > (player2.duration() - 10000)) {
                    resetTimer();
                    return;
                }

                if (prevPlayTime != null) {
                    // A hit means some position p satisfies prevPlayTime <= p <= currentTime. For
                    // example, with a previous time of 28000, a current time of 35000 and a
                    // position at 30000, the search returns 1.
                    int result = binarySearch(prevPlayTime, player2.currentTime());

                    // On a miss the method returns before prevPlayTime is updated, so the next
                    // window still starts at the last hit.
                    if (result == -1) {
                        return;
                    } else if (result == 1) {
                        /* 알림창 사용자가 "확인" 버튼을 누를 때 플레이어 시작한다. */
                        player2.pause();
                        // Stopping before the dialog prevents further ticks while paused and
                        // records the time left for resumeTimer.
                        stopTimer();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PlayerSolahDialog.create(activity)
                                        .setMessage(alertMsg.isEmpty() ? "확인 후 수강을 계속 진행하십시오." : alertMsg)
                                        .setPositiveButton(activity.getString(R.string.ok), dialog -> {
                                            player2.play();
                                            resumeTimer();
                                        })
                                        .setOnDismissListener(dialog -> {
                                        }).build().show();
                            }
                        });
                    }
                }

                prevPlayTime = player2.currentTime();

            }
        };

        // The first run waits a full interval, or only the part of the interval that was left when
        // stopTimer ran.
        long delay = mRemainingTime <= 0 ? intervalMillis : mRemainingTime;
        this.mTimer.schedule(this.mTask, delay, intervalMillis);
    }

    public void stopTimer() {
        if (this.mTimer != null) {
            this.mTimer.cancel();
            this.mTimer.purge();
        }

        if (this.mTask != null) {
            // Time already spent since the last scheduled run is taken off the interval. For
            // example, stopping 2000 ms after a tick leaves 5000 ms.
            long passedTime = System.currentTimeMillis() - this.mTask.scheduledExecutionTime();
            this.mRemainingTime = intervalMillis - passedTime;
        }

        Log.e("===============>", "stop");
    }

    public void resumeTimer() {
        if (this.mRemainingTime > 0) start();
    }

    public void resetTimer() {
        stopTimer();
        this.mRemainingTime = 0;
    }

    /**
     * Returns 1 when any sorted position lies in [start, end] and -1 otherwise; finalIntArray must
     * be non-null.
     */
    public int binarySearch(long start, long end) {
        int result = -1;

        int min = 0;
        int max = finalIntArray.length - 1;

        int mid = 0;
        while (min <= max) {
            mid = ((max - min) / 2) + min;
            if (finalIntArray[mid] >= start && finalIntArray[mid] <= end) {
                result = 1;
                break;
            } else {
                if (finalIntArray[mid] < start) {
                    min = mid + 1;

                } else if (finalIntArray[mid] > end) {
                    max = mid - 1;

                }
            }
        }

        return result;
    }
}
