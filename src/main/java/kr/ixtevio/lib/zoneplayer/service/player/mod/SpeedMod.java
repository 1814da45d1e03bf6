/*
 * Keeps the playback speed inside 0.5 to 2.0 at 0.1 steps. Each request is clamped, rounded, sent
 * to the player and reported to the listener. If the player does not allow speed changes, the
 * request is dropped.
 */
package kr.ixtevio.lib.zoneplayer.service.player.mod;

import android.content.Context;

import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;

/**
 * 재생 속도: MIN_SPEED ~ MAX_SPEED, STEP 단위. 준비 전에 정한 속도는 준비 후 다시 적용된다.
 */
public class SpeedMod {
	public static final float MIN_SPEED = 0.5f;
	public static final float MAX_SPEED = 2.0f;
	public static final float STEP = 0.1f;

	public interface Listener {
		void changePlaybackSpeed(float speed);
	}

	private final DogPlayer player;
	private final Listener listener;
	private float playbackSpeed = 1.0f;

	public SpeedMod(DogPlayer player, Context context, Listener listener) {
		this.player = player;
		this.listener = listener;
	}

	public synchronized void setPlaybackSpeedDelta(boolean isIncrease) {
		// Steps from the stored value; 1.0 goes to 1.1, and at 2.0 an increase stays at 2.0 after
		// clamping.
		setPlaybackSpeed(playbackSpeed + (isIncrease ? STEP : -STEP));
	}

	public synchronized void setPlaybackSpeed(float playbackSpeed) {
		// Nothing is stored or reported, so the old speed remains.
		if (!player.isEnableSpeed()) {
			return;
		}
		float speed = Math.min(Math.max(playbackSpeed, MIN_SPEED), MAX_SPEED);
		// Rounding to one decimal removes float drift: 1.0f + 0.1f is 1.1000000238, 11.000000238
		// rounds to 11, and the result is 1.1f. A request of 2.3 is first clamped to 2.0.
		this.playbackSpeed = Math.round(speed * 10) / 10f;
		player.setRealPlaybackSpeed(this.playbackSpeed);
		listener.changePlaybackSpeed(this.playbackSpeed);
	}

	public synchronized float getPlaybackSpeed() {
		return playbackSpeed;
	}
}
