/*
 * Reports playback length and position every PERIOD ms while running. start() posts a tick, and
 * each tick re-posts itself after reporting until stop() clears running and removes the pending
 * tick. The length is reported only when it differs from lastDuration.
 */
package kr.ixtevio.lib.zoneplayer.service.player.mod;

import android.content.Context;
import android.os.Handler;

import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;

/**
 * 준비/재생 중에 재생 길이와 위치를 주기적으로 알린다. 길이는 바뀔 때만 알린다.
 */
public class ProgressTimer {
	/**
	 * Tick interval in ms.
	 */
	public static final int PERIOD = 500;

	public interface Listener {
		void changeDuration(long duration, long currentTime);

		void changeCurrentTime(long currentTime);
	}

	private final DogPlayer player;
	private final Handler handler;
	private final Listener listener;
	/**
	 * The -1 start makes the first tick report the length, unless player.duration() is itself -1.
	 */
	private long lastDuration = -1;
	private boolean running;

	public ProgressTimer(DogPlayer player, Handler handler, Context context, Listener listener) {
		this.player = player;
		this.handler = handler;
		this.listener = listener;
	}

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// A tick queued just before stop returns here without reporting.
			if (!isRunning()) {
				return;
			}
			long duration = player.duration();
			long currentTime = player.currentTime();
			if (duration != lastDuration) {
				lastDuration = duration;
				listener.changeDuration(duration, currentTime);
			}
			listener.changeCurrentTime(currentTime);
			// Checked again because a listener callback may have called stop.
			if (isRunning()) {
				handler.postDelayed(this, PERIOD);
			}
		}
	};

	private synchronized boolean isRunning() {
		return running;
	}

	/**
	 * The timer is not stopped; the next tick sends the length again.
	 */
	public synchronized void initVariable() {
		lastDuration = -1;
	}

	public synchronized void start() {
		// The guard prevents a second tick chain, which would double the report rate.
		if (running) {
			return;
		}
		running = true;
		handler.postDelayed(tick, PERIOD);
	}

	public synchronized void stop() {
		running = false;
		handler.removeCallbacks(tick);
	}
}
