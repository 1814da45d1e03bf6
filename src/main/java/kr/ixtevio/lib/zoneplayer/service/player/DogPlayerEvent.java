package kr.ixtevio.lib.zoneplayer.service.player;

/**
 * 플레이어가 화면에 알리는 이벤트. CONTINUE_TIME_DIALOG 는 이어보기 위치(ms)를 함께 전달한다.
 */
public enum DogPlayerEvent {
	DETECT_CAPTURE,
	CANCEL_DETECT_CAPTURE,
	CONTINUE_TIME_DIALOG;

	private long continueTime;

	public long getContinueTime() {
		return continueTime;
	}

	void setContinueTime(long continueTime) {
		this.continueTime = continueTime;
	}
}
