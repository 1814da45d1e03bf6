/*
 * Moves player notifications onto the handler's Looper thread. Each setter posts a lambda holding
 * the arguments, so the listeners run later, on that thread, in the order the posts were made.
 */
package kr.ixtevio.lib.zoneplayer.service.player.mod;

import android.os.Handler;

import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayerEvent;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayerListenerManager;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;
import kr.ixtevio.lib.zoneplayer.service.state.SeekState;

/**
 * 플레이어 이벤트를 handler 의 Looper(메인)에서 순서대로 리스너에 전달한다.
 */
public class LooperMod {
	/**
	 * The handler whose thread runs every listener call.
	 */
	private final Handler handler;
	private final DogPlayerListenerManager listenerManager;

	public LooperMod(DogPlayer player, Handler handler, DogPlayerListenerManager listenerManager) {
		this.handler = handler;
		this.listenerManager = listenerManager;
	}

	public void setOnChangeVideoSize(int videoWidth, int videoHeight) {
		// The arguments are captured at post time, so later changes do not alter an event already
		// queued.
		handler.post(() -> listenerManager.onChangeVideoSize(videoWidth, videoHeight));
	}

	public void setOnChangePlayerState(PlayerState playerState) {
		handler.post(() -> listenerManager.onChangePlayerState(playerState));
	}

	public void setOnChangeSeekState(SeekState seekState) {
		handler.post(() -> listenerManager.onChangeSeekState(seekState));
	}

	public void setOnChangeDuration(long duration, long currentTime) {
		handler.post(() -> listenerManager.onChangeDuration(duration, currentTime));
	}

	public void setOnChangeCurrentTime(long currentTime) {
		handler.post(() -> listenerManager.onChangeCurrentTime(currentTime));
	}

	public void setOnChangePlaybackSpeed(float playbackSpeed) {
		handler.post(() -> listenerManager.onChangePlaybackSpeed(playbackSpeed));
	}

	/**
	 * The event is an enum constant, so any continue time stored on it is read when the listener
	 * runs, not when it was posted.
	 */
	public void setOnDogPlayerEvent(DogPlayerEvent event) {
		handler.post(() -> listenerManager.onDogPlayerEvent(event));
	}
}
