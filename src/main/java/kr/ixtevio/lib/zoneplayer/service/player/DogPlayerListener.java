/*
 * Callbacks a player raises toward the screen: network conditions that block playback, source
 * retries, player events, and changes of video size, seek, state, speed, position and duration.
 * DogPlayerListenerManager implements it to pass every call on to several listeners.
 */
package kr.ixtevio.lib.zoneplayer.service.player;

import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;
import kr.ixtevio.lib.zoneplayer.service.state.SeekState;

/**
 * 플레이어 이벤트 수신
 */
public interface DogPlayerListener {
	void onAirplaneMode();

	void onDisableAllNetwork();

	void onPermissionMobileNetwork();

	void onRetrySource(PlayerErrorType type, int errorCount);

	void onAgainWatchingAtFirst();

	void onDogPlayerEvent(DogPlayerEvent event);

	void onChangeVideoSize(int width, int height);

	void onChangeSeekState(SeekState state);

	void onChangePlayerState(PlayerState state);

	void onChangePlaybackSpeed(float playbackSpeed);

	void onChangeCurrentTime(long curTime);

	void onChangeDuration(long duration, long curTime);
}
