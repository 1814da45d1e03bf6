/*
 * Base for receivers that register themselves on an Activity. It provides ready IntentFilters for
 * screen on/off, the two HDMI actions and airplane-mode changes. The start/stop pair tracks
 * registration so that stop unregisters only after a start and only once.
 */
package kr.ixtevio.lib.zoneplayer.service.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public abstract class DogBroadcastReceiver extends BroadcastReceiver {
    public static IntentFilter getScreenOffIntent() {
        IntentFilter screenStateFilter = new IntentFilter();
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
        return screenStateFilter;
    }

    public static IntentFilter getHDMIIntent() {
        IntentFilter hdmiStateFilter = new IntentFilter();
        hdmiStateFilter.addAction("android.intent.action.HDMI_PLUGGED");
        hdmiStateFilter.addAction("com.sonyericsson.intent.action.HDMI_EVENT");
        return hdmiStateFilter;
    }

    public static IntentFilter getAirplaneModeReceiverIntent() {
        return new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
    }

    protected Activity activity;

    public DogBroadcastReceiver(Activity activity) {
        this.activity = activity;
    }

    /**
     * From API 26 on, the three-argument overload with RECEIVER_EXPORTED is used, so broadcasts
     * from outside the app are also delivered.
     */
    protected synchronized void start(IntentFilter intentFilter) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.activity.registerReceiver(this, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            this.activity.registerReceiver(this, intentFilter);
        }

        isRegister = true;
    }

    private boolean isRegister = false;

    /**
     * An exception from unregisterReceiver is printed, and the flag is cleared either way, so
     * later stop calls do nothing.
     */
    public synchronized void stop() {
        if(isRegister == true) {
            try {
                activity.unregisterReceiver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            isRegister = false;
        }
    }
}
