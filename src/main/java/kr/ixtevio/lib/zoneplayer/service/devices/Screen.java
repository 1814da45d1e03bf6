/*
 * Static screen helpers: leaving to the home screen and checking whether the display is off.
 */
package kr.ixtevio.lib.zoneplayer.service.devices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

/**
 * 화면 관련 도움 함수
 */
public class Screen {
	/** 홈 화면으로 나간다. */
	public static void goHome(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// FLAG_ACTIVITY_NEW_TASK starts the launcher in its own task rather than on top of the
		// player's task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/** 화면 꺼짐을 알 수 있는 기기인지 (PowerManager.isInteractive) */
	public static boolean canScreenOff() {
		// KITKAT_WATCH is API 20, the level where PowerManager.isInteractive first exists.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
	}

	public static boolean isScreenOff(Context context) {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// A missing PowerManager is reported as screen on.
		return powerManager != null && !powerManager.isInteractive();
	}
}
