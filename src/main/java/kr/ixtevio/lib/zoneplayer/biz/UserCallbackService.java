/*
 * Sends the player's broadcasts to the app. One is sent when received play data starts playback
 * and carries the course and lecture ids; the other carries study history as JSON. Both intents
 * are limited to this app's package, so only its own receivers get them.
 */
package kr.ixtevio.lib.zoneplayer.biz;

import android.content.Context;
import android.content.Intent;

/**
 * 플레이어가 앱에 보내는 방송
 */
public class UserCallbackService {
	public static final String ACTION_RECEIVE_PLAY_DATA = "kr.ixtevio.lib.zoneplayer.ACTION_RECEIVE_PLAY_DATA";
	public static final String ACTION_STUDY_HISTORY = "kr.ixtevio.lib.zoneplayer.ACTION_STUDY_HISTORY";
	public static final String EXTRA_COURSE_ID = "course-id";
	public static final String EXTRA_LECTURE_ID = "lecture-id";
	public static final String EXTRA_DATA = "data";

	/** 재생 정보를 받아 재생을 시작할 때 */
	public static void sendActionReceivePlayData(Context context, String courseID, String lectureID) {
		Intent intent = new Intent(ACTION_RECEIVE_PLAY_DATA).setPackage(context.getPackageName());
		intent.putExtra(EXTRA_COURSE_ID, courseID);
		intent.putExtra(EXTRA_LECTURE_ID, lectureID);
		// Null ids are sent as null extras.
		context.sendBroadcast(intent);
	}

	/** 학습 이력 (JSON) */
	public static void sendActionStudyHistoryBroadcast(Context context, String json) {
		Intent intent = new Intent(ACTION_STUDY_HISTORY).setPackage(context.getPackageName());
		intent.putExtra(EXTRA_DATA, json);
		context.sendBroadcast(intent);
	}
}
