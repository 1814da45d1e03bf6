/*
 * Checks the application's configuration orientation every 200 ms on a Timer thread and reports
 * each change to the listener. open restarts polling for a new context; close cancels the timer
 * and clears the context, so a tick that still runs afterwards does nothing. The listener is
 * called on the timer thread.
 */
package kr.ixtevio.lib.zoneplayer.service.popupplayer;

import android.content.Context;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

// 팝업 디스플레이 방향 전환 체크
public class PopupOrientationMod {
    public PopupOrientationMod(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onChangeOrientation(int orientation);
    }

    Context context = null;
    Timer timer = null;
    /**
     * Starts at 0 (ORIENTATION_UNDEFINED), so the first tick reports portrait or landscape. It is
     * not reset by close, so after a reopen only a real change is reported.
     */
    private int orientation = 0;
    private Listener listener;
    int baseWidth = 0;
    int baseHeight = 0;

    /**
     * close runs first so repeated opens never leave two timers running; delay 0 makes the first
     * check run at once.
     */
    public synchronized void open(Context context) {
        close();

        this.context = context;

        timer = new Timer();
        timer.schedule(new OrientationTimerTask(), 0, 200);
    }

    public synchronized void close() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }

        context = null;
    }

    private synchronized void runTimer() {
        if(context == null) return;

        int newOrientation = context.getApplicationContext().getResources().getConfiguration().orientation;
        if(orientation != newOrientation) {
            orientation = newOrientation;
            if(listener != null) {
                listener.onChangeOrientation(newOrientation);
            }

            Log.v(">>>>>IMGTECH_TEST", "orientation: " + newOrientation);
        }
    }

    class OrientationTimerTask extends TimerTask {
        @Override
        public void run() {
            runTimer();
        }
    }
}
