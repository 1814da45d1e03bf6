/*
 * Tracks whether a seek is in progress and turns skip requests into target times. seekTo() marks
 * START_SEEK and notifies. If the player refuses the seek, it goes back to ENDED_SEEK and notifies
 * again; otherwise it stays in START_SEEK until onSeekEnded(), which does not notify.
 */
package kr.ixtevio.lib.zoneplayer.service.player.mod;

import android.content.Context;

import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.state.SeekState;

/**
 * 이동 상태(START/ENDED)와 빨리감기/되감기. skipTime 은 ms 이다.
 */
public class SeekMod {
	/**
	 * 10 000 ms, that is 10 seconds.
	 */
	public static final int DEFAULT_SKIP_TIME = 10 * 1000;

	public interface Listener {
		void changeSeekState(SeekState seekState);
	}

	private final DogPlayer player;
	private final Listener listener;
	private int skipTime = DEFAULT_SKIP_TIME;
	private SeekState seekState = SeekState.ENDED_SEEK;

	public SeekMod(DogPlayer player, Context context, Listener listener) {
		this.player = player;
		this.listener = listener;
	}

	public synchronized boolean isSeeking() {
		return seekState == SeekState.START_SEEK;
	}

	public synchronized void setSkipTime(int skipTime) {
		// Values of 0 or less are ignored, so the last valid skip time stays in use.
		if (skipTime > 0) {
			this.skipTime = skipTime;
		}
	}

	public synchronized void fastRewind() {
		// Clamped at 0; for example, at 4000 ms with a 10 000 ms skip the target is 0.
		seekTo(Math.max(0, player.currentTime() - skipTime));
	}

	/** 재생 길이를 넘지 않는다. */
	public synchronized void fastForward() {
		long duration = player.duration();
		long target = player.currentTime() + skipTime;
		// A length of 0 or less counts as unknown and is not used to clamp; with length 60 000 and
		// position 55 000 the target is 60 000.
		seekTo(duration > 0 ? Math.min(duration, target) : target);
	}

	public synchronized void seekTo(long seekTime) {
		seekState = SeekState.START_SEEK;
		listener.changeSeekState(SeekState.START_SEEK);
		if (!player.setRealSeekTo(seekTime)) {
			seekState = SeekState.ENDED_SEEK;
			listener.changeSeekState(SeekState.ENDED_SEEK);
		}
	}

	/**
	 * Only the flag changes here; the listener is not called.
	 */
	public synchronized void onSeekEnded() {
		seekState = SeekState.ENDED_SEEK;
	}
}
