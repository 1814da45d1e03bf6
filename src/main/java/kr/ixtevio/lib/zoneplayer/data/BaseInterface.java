/*
 * Calls every player screen must answer: pause state and rotation lock.
 */
package kr.ixtevio.lib.zoneplayer.data;

import android.view.View;

/**
 * 플레이어 화면 공통
 */
public interface BaseInterface {
	boolean isCalledPause();

	void onRotateLock(View v);
}
