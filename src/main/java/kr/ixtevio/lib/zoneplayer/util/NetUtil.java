package kr.ixtevio.lib.zoneplayer.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 네트워크 상태 확인
 */
public class NetUtil {
	/** 신호 세기를 알 수 없을 때 */
	public static final int NO_RSSI = -127;

	public static boolean isEnableNetwork3(Context context) {
		return Lib.isNetworkAvailable(context);
	}

	/** 연결된 Wi-Fi 의 신호 세기(dBm) */
	public static int getWifiRSSI3(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		return info == null ? NO_RSSI : info.getRssi();
	}
}
