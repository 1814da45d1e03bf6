/*
 * Resumes playback at a saved position. source() stores the position, and playContinueTime() then
 * asks through the listener, seeks, or starts directly. When it seeks, isWaitSeek carries the
 * pending start until onSeekEnded() runs it with the saved play/pause choice. initVariable() and
 * source() both drop any pending start.
 */
package kr.ixtevio.lib.zoneplayer.service.player.mod;

import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;

/**
 * 이어보기: 소스와 함께 받은 위치(ms)로 준비 후 이동한다. 위치가 있고 소스가 허용하면 먼저 묻는다.
 */
public class ContinueTimeMod {
	public interface Listener {
		void changePlayerState(PlayerState playerState);

		void showContinueTimeDialog(long continueTime);
	}

	private final DogPlayer player;
	private final Listener listener;
	private long continueTime;
	private boolean isWaitSeek;
	private boolean isPlayAfterSeek;

	public ContinueTimeMod(DogPlayer player, Listener listener) {
		this.player = player;
		this.listener = listener;
	}

	public synchronized void initVariable() {
		continueTime = 0;
		isWaitSeek = false;
	}

	public synchronized long getContinueTime() {
		return continueTime;
	}

	/**
	 * A new source cancels any start still waiting for an earlier seek.
	 */
	public synchronized void source(long currentTime) {
		continueTime = currentTime;
		isWaitSeek = false;
	}

	/**
	 * @param isPlay       이동 후 재생할지 여부
	 * @param isShowDialog 이어보기 위치가 있을 때 먼저 물을지 여부
	 */
	public synchronized void playContinueTime(boolean isPlay, boolean isShowDialog) {
		// A position of 0 or less means starting from the beginning without a seek.
		if (continueTime > 0) {
			if (isShowDialog) {
				listener.showContinueTimeDialog(continueTime);
				return;
			}
			isWaitSeek = true;
			isPlayAfterSeek = isPlay;
			// True means the seek was accepted and completion arrives through onSeekEnded; false
			// falls back to starting at once.
			if (player.seekTo(continueTime)) {
				return;
			}
			isWaitSeek = false;
		}
		start(isPlay);
	}

	public synchronized void onSeekEnded() {
		// Seek ends not started by this class are ignored.
		if (isWaitSeek) {
			isWaitSeek = false;
			start(isPlayAfterSeek);
		}
	}

	private void start(boolean isPlay) {
		if (isPlay) {
			player.play();
		} else {
			// When not playing, only the paused state is reported, so the screen leaves the
			// loading state.
			listener.changePlayerState(PlayerState.STATE_PAUSED);
		}
	}
}
