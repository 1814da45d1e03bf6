/*
 * Fans each DogPlayerListener call out to every registered listener, in registration order.
 * Because it implements the interface itself, it can be passed wherever a single listener is
 * expected.
 */
package kr.ixtevio.lib.zoneplayer.service.player;

import java.util.concurrent.CopyOnWriteArrayList;

import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;
import kr.ixtevio.lib.zoneplayer.service.state.SeekState;

/**
 * 등록된 리스너 모두에게 이벤트를 전달한다.
 */
public class DogPlayerListenerManager implements DogPlayerListener {
	/**
	 * A copy-on-write list lets each dispatch loop iterate over a snapshot, so a listener may add
	 * or remove listeners during a callback without a ConcurrentModificationException.
	 */
	private final CopyOnWriteArrayList<DogPlayerListener> listeners = new CopyOnWriteArrayList<>();

	/**
	 * Null is ignored and a listener already present is skipped, so each listener gets an event
	 * once.
	 */
	public void addDogPlayerListener(DogPlayerListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Removing a listener that is not registered, or null, changes nothing.
	 */
	public void removeDogPlayerListener(DogPlayerListener listener) {
		listeners.remove(listener);
	}

	/**
	 * After this call, events reach no one until listeners are added again.
	 */
	public void release() {
		listeners.clear();
	}

	@Override
	public void onAirplaneMode() {
		// An exception thrown by one listener stops delivery to those after it; the same holds for
		// every dispatch below.
		for (DogPlayerListener l : listeners) l.onAirplaneMode();
	}

	@Override
	public void onDisableAllNetwork() {
		for (DogPlayerListener l : listeners) l.onDisableAllNetwork();
	}

	@Override
	public void onPermissionMobileNetwork() {
		for (DogPlayerListener l : listeners) l.onPermissionMobileNetwork();
	}

	@Override
	public void onRetrySource(PlayerErrorType type, int errorCount) {
		for (DogPlayerListener l : listeners) l.onRetrySource(type, errorCount);
	}

	@Override
	public void onAgainWatchingAtFirst() {
		for (DogPlayerListener l : listeners) l.onAgainWatchingAtFirst();
	}

	@Override
	public void onDogPlayerEvent(DogPlayerEvent event) {
		for (DogPlayerListener l : listeners) l.onDogPlayerEvent(event);
	}

	@Override
	public void onChangeVideoSize(int width, int height) {
		for (DogPlayerListener l : listeners) l.onChangeVideoSize(width, height);
	}

	@Override
	public void onChangeSeekState(SeekState state) {
		for (DogPlayerListener l : listeners) l.onChangeSeekState(state);
	}

	@Override
	public void onChangePlayerState(PlayerState state) {
		for (DogPlayerListener l : listeners) l.onChangePlayerState(state);
	}

	@Override
	public void onChangePlaybackSpeed(float playbackSpeed) {
		for (DogPlayerListener l : listeners) l.onChangePlaybackSpeed(playbackSpeed);
	}

	@Override
	public void onChangeCurrentTime(long curTime) {
		for (DogPlayerListener l : listeners) l.onChangeCurrentTime(curTime);
	}

	@Override
	public void onChangeDuration(long duration, long curTime) {
		for (DogPlayerListener l : listeners) l.onChangeDuration(duration, curTime);
	}
}
