/*
 * Turns connectivity and Wi-Fi broadcasts into a NetworkState for a listener and delays reports of
 * lost connectivity. Connectivity broadcasts set the state from the active network's type name.
 * Wi-Fi state and signal broadcasts compare the signal with a threshold from PlayerSettings, so a
 * weak Wi-Fi signal is treated as no network. A loss is reported through a Handler after a
 * configured wait, only if things still look disconnected then, and only once until a connected
 * state is reported again.
 */
package kr.ixtevio.lib.zoneplayer.service.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;
import kr.ixtevio.lib.zoneplayer.util.NetUtil;

// 네트워크 연결 상태 처리
public class NetworkStateReceiver extends DogBroadcastReceiver {
    public static NetworkStateReceiver start(Activity activity, Listener listener) {
        NetworkStateReceiver receiver = new NetworkStateReceiver(activity);
        receiver.start(listener);
        return receiver;
    }

    public static NetworkStateReceiver stop(NetworkStateReceiver receiver) {
        if(receiver != null) {
            receiver.stop();
        }

        return null;
    }

    // Wifi 신호정도를 계산하는데 예외 사용하기 위함
    private static final int NO_RSSI_VALUE = 9999;

    /**
     * INIT is the value before the first accepted state change; the code here never passes it to
     * callNetworkStateListener.
     */
    public enum NetworkState {
        INIT(-1),
        NONE(0),
        MOBILE(1),
        WIFI(2);

        private int value;
        private NetworkState(int value) {
            this.value = value;
        }

        public int getValue() { return this.value; }
    }

    public interface Listener {
        void onChangeNetworkState (NetworkState state);
    }

    private Listener listener;
    private NetworkState currentNetworkState = NetworkState.INIT;
    private int lastRSSI = NO_RSSI_VALUE;
    /**
     * True while on Wi-Fi with a signal at or above the threshold, so a Wi-Fi loss can be reported
     * without any connectivity change.
     */
    private boolean isEnableWifiSignal = false;
    /**
     * Set once NONE has been delivered, so repeated loss checks report it only once; cleared when
     * a connected state is delivered.
     */
    private boolean isSendedNoneNetwork;

    public NetworkStateReceiver(Activity activity) {
        super(activity);
    }

    public synchronized void start(Listener listener) {
        this.listener = listener;
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        this.start(intentFilter);
    }

    public synchronized void stop() {
        this.listener = null;
        super.stop();
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        // Before start and after stop, broadcasts are ignored and no state changes.
        if(listener == null) return;

        // A null intent or null action becomes an empty string, which goes to the Wi-Fi signal
        // branch below.
        String action = (intent != null) ? intent.getAction() : "";
        if(action == null) action = "";

        int rssi = NetUtil.getWifiRSSI3(context);

        if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = (manager != null) ? manager.getActiveNetworkInfo() : null;

            if(networkInfo == null) {
                // 네트워트 연결이 전혀 없는 경우
                callNetworkStateListener(NetworkState.NONE);
            } else {
                String networkStateName = networkInfo.getTypeName();
                if(networkStateName != null) {
                    // Type names other than WIFI and MOBILE leave the state unchanged.
                    if (networkStateName.equals("WIFI")) {
                        // 와이파이로 연결된 경우
                        callNetworkStateListener(NetworkState.WIFI);
                    } else if (networkStateName.equals("MOBILE")) {
                        // 데이터망으로 연결된 경우
                        callNetworkStateListener(NetworkState.MOBILE);
                    }
                }
            }
        } else {
            // Wi-Fi network-state and RSSI broadcasts only re-evaluate signal strength; they never
            // change currentNetworkState.
            callWifiRSSIListener(rssi);
        }
    }

    /**
     * A repeat of the current state is ignored. Each change resets lastRSSI so the next Wi-Fi
     * reading is evaluated. Switching to WIFI assumes a usable signal until a reading below the
     * threshold arrives. NONE schedules the delayed loss check, while MOBILE and WIFI are reported
     * at once.
     */
    private synchronized void callNetworkStateListener(NetworkState state) {
        if(currentNetworkState == state) {
            return;
        }

        switch(state) {
            default:
                break;
            case NONE:
                lastRSSI = NO_RSSI_VALUE;
                isEnableWifiSignal = false;
                currentNetworkState = state;
                callNoneNetworkEvent();
                break;
            case MOBILE:
                lastRSSI = NO_RSSI_VALUE;
                isEnableWifiSignal = false;
                currentNetworkState = state;
                callNotNoneNetworkEvent(NetworkState.MOBILE);
                break;
            case WIFI:
                lastRSSI = NO_RSSI_VALUE;
                isEnableWifiSignal = true;
                currentNetworkState = state;
                callNotNoneNetworkEvent(NetworkState.WIFI);
                break;
        }
    }

    // 와이파이 신호체크
    private synchronized void callWifiRSSIListener(int rssi) {
        // Outside Wi-Fi the signal does not matter, so the signal state is reset.
        switch(currentNetworkState) {
            default:
            case NONE:
            case MOBILE:
            case INIT:
                lastRSSI = NO_RSSI_VALUE;
                isEnableWifiSignal = false;
                break;
            case WIFI:
                // Only a changed reading is evaluated, and a reading equal to the threshold counts
                // as usable. Example with a threshold of -80: -85 while usable schedules a loss
                // check; a later -70 reports WIFI again.
                if(lastRSSI != rssi) {
                    int rssiEnable = PlayerSettings.instance().getEnableWifiRSS();
                    if(rssi >= rssiEnable) {
                        if(isEnableWifiSignal == false) {
                            isEnableWifiSignal = true;
                            callNotNoneNetworkEvent(NetworkState.WIFI);
                        }
                    } else {
                        if(isEnableWifiSignal == true) {
                            isEnableWifiSignal = false;
                            callNoneNetworkEvent();
                        }
                    }

                    lastRSSI = rssi;
                }
                break;
        }
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates the
     * receiver, so the delayed loss check runs on that thread.
     */
    private Handler handler = new Handler();
    private synchronized void callNoneNetworkEvent() {
        // Loss is reported after getWaitTimeForNoneNetwork milliseconds rather than at once, so a
        // short drop that recovers in the meantime is never reported.
        handler.postDelayed(() -> _callNoneNetworkEvent(), PlayerSettings.instance().getWaitTimeForNoneNetwork());
    }

    private synchronized void _callNoneNetworkEvent() {
        // Checks the state again when the delay ends. Posts are not cancelled, so several may be
        // pending, and isSendedNoneNetwork lets only one NONE through.
        if(currentNetworkState == NetworkState.NONE || (currentNetworkState == NetworkState.WIFI && isEnableWifiSignal == false)) {
            if(isSendedNoneNetwork == false) {
                isSendedNoneNetwork = true;
                // 지연 호출 전에 stop() 된 경우
                if(listener != null) {
                    listener.onChangeNetworkState(NetworkState.NONE);
                }
            }
        }
    }

    /**
     * Clears the loss flag so that a later loss is reported again, then reports the connected
     * state at once.
     */
    private synchronized void callNotNoneNetworkEvent(NetworkState networkState) {
        if(NetworkState.NONE != networkState) {
            isSendedNoneNetwork = false;
            listener.onChangeNetworkState(networkState);
        }
    }
}
