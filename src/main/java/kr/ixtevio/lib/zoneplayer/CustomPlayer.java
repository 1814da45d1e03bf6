/*
 * Returns ZonePlayerActivity as the activity class to start for the player.
 */
package kr.ixtevio.lib.zoneplayer;

import kr.ixtevio.lib.zoneplayer.gui.video.activity.ZonePlayerActivity;

/**
 * 앱에 등록된 플레이어 화면
 */
public class CustomPlayer {
	public static Class<?> getPlayerClass() {
		return ZonePlayerActivity.class;
	}
}
