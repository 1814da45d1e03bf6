package kr.ixtevio.lib.zoneplayer.service.player.mod;

import kr.ixtevio.lib.zoneplayer.gui.video.mod.UserStudyMod;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;

/**
 * 학습 시간(초)과 가장 멀리 재생한 위치(maxTime, ms).
 */
public class StudyMod {
	private long maxTime;
	private float studyTime;

	public StudyMod(DogPlayer player) {
	}

	public synchronized void initVariable() {
		maxTime = 0;
		studyTime = 0;
	}

	public synchronized long getMaxTime() {
		return maxTime;
	}

	public synchronized void setMaxTime2(int maxTime) {
		this.maxTime = maxTime;
	}

	/**
	 * 최대 위치까지만 재생하는 모드. 이 모드를 켜는 재생 정보나 설정이 없어 꺼져 있다.
	 */
	public boolean isUseMaxTime() {
		return false;
	}

	/** 재생 중 UserStudyMod 의 한 주기(UNIT_RATE_TIME 초)마다 불린다. */
	public synchronized void addStudyTime() {
		studyTime += UserStudyMod.UNIT_RATE_TIME;
	}

	public synchronized long getStudyTime() {
		return (long) studyTime;
	}
}
