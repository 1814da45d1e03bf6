/*
 * Gathers the static helpers the player uses: debug logging under one tag, short toasts, number
 * and time formatting, device identity and details, and checks on the active network. All
 * formatting uses Locale.US, so the decimal separator and digits stay the same whatever the device
 * language. Both network checks share activeNetwork(), which yields null when there is no
 * ConnectivityManager or no active network, and both treat null as offline.
 */
package kr.ixtevio.lib.zoneplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * 플레이어 공용 유틸
 */
public class Lib {

    private static final String TAG = "zoneplayer";

    public static void log(String message) {
        // String.valueOf turns a null message into the text "null", so Log.d never receives a null
        // message.
        Log.d(TAG, String.valueOf(message));
    }

    public static void toaster(Context context, int stringRes) {
        Toast.makeText(context, stringRes, Toast.LENGTH_SHORT).show();
    }

    /** 배속/초 값: 소수 한 자리 (1.5) */
    public static String formatRateString(float rate) {
        return String.format(Locale.US, "%.1f", rate);
    }

    /** 분 값: 소수 두 자리 */
    public static String getFormatDouble(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** 00:00:00 */
    public static String getHourTimeFormat(int millis) {
        // Integer division drops the sub-second part; for example, 3,723,999 ms gives 3723 s,
        // shown as 01:02:03.
        int sec = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
    }

    /** 00:00, 한 시간 이상은 0:00:00 */
    public static String millisToString(long millis) {
        // Formats the absolute value and adds the sign separately, so -65,000 ms becomes -01:05
        // instead of putting minus signs inside the fields.
        long sec = Math.abs(millis) / 1000;
        String sign = millis < 0 ? "-" : "";
        // From one hour on, the hour field is unpadded (3,725,000 ms gives 1:02:05); below an hour
        // the minutes are padded (59,000 ms gives 00:59).
        if (sec >= 3600) {
            return String.format(Locale.US, "%s%d:%02d:%02d", sign, sec / 3600, sec / 60 % 60, sec % 60);
        }
        return String.format(Locale.US, "%s%02d:%02d", sign, sec / 60, sec % 60);
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceUUID(Context context) {
        String androidID = getAndroidID(context);
        // String.valueOf turns a missing ID into the text "null" before hashing. nameUUIDFromBytes
        // builds a name-based UUID, so the same ID always maps to the same UUID.
        return UUID.nameUUIDFromBytes(String.valueOf(androidID).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static String getAppVersionName(Context context) {
        // If the package cannot be found, the method returns an empty string instead of throwing.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
