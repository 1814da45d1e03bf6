/*
 * Listens for airplane-mode change broadcasts through the base registration helper and passes the
 * new state to a listener. The static start creates and registers a receiver; the static stop
 * returns null so callers can clear their field in the same assignment. isAirplaneMode combines
 * the system setting with the last broadcast value.
 */
package kr.ixtevio.lib.zoneplayer.service.receiver;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import kr.ixtevio.lib.zoneplayer.gui.video.activity.Base2Activity;

// 비행Mode 변경관리
public class AirplaneModeReceiver extends DogBroadcastReceiver {
    public static AirplaneModeReceiver start(Base2Activity activity, Listener listener) {
        AirplaneModeReceiver receiver = new AirplaneModeReceiver(activity);
        receiver.start(listener);
        return receiver;
    }

    public static AirplaneModeReceiver stop(AirplaneModeReceiver receiver) {
        if(receiver != null) {
            receiver.stop();
        }

        return null;
    }

    public interface Listener {
        void onChangeMode(boolean isAirplaneMode);
    }

    private Listener listener;
    private boolean _isAirplaneModeOn = false;

    public AirplaneModeReceiver(Base2Activity activity) {
        super(activity);
    }

    public synchronized void start(Listener listener) {
        this.listener = listener;
        this.start(getAirplaneModeReceiverIntent());
    }

    public synchronized void stop() {
        listener = null;
        super.stop();
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        // The "state" extra is true when turned on.
        if(intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
            // Cached so that isAirplaneMode can fall back on the value from the last broadcast.
            _isAirplaneModeOn = intent.getBooleanExtra("state", false);
            listener.onChangeMode(_isAirplaneModeOn);
        }
    }

    /**
     * Returns true when the system setting reads nonzero; otherwise returns the last broadcast
     * state, which is false until a broadcast arrives.
     */
    public synchronized boolean isAirplaneMode() {
        return Settings.System.getInt(
                activity.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0 ? true : _isAirplaneModeOn;
    }
}
