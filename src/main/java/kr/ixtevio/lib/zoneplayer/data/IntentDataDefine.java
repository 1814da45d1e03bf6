/*
 * Query parameter names read from the player launch URI. Yesterday2Activity.initData takes the
 * first value of each key, except url, which may repeat to give several sources.
 */
package kr.ixtevio.lib.zoneplayer.data;

/**
 * 재생 URI 의 질의 키. 예: app_scheme://play?url=..&title=..&site-id=..
 * host_download_play 호스트는 file-id 로 내려받은 파일을 재생한다.
 */
public interface IntentDataDefine {
	String KEY_URL = "url";
	String KEY_TITLE = "title";
	String KEY_SITE_ID = "site-id";
	String KEY_USER_ID = "user-id";
	String KEY_COURSE_ID = "course-id";
	String KEY_LECTURE_ID = "lecture-id";
	/**
	 * The only key the download host reads; it selects the contents-database record.
	 */
	String KEY_FILE_ID = "file-id";
	String KEY_PLAY_CUR_TIME = "play-cur-time";
	String KEY_EXT_INFO = "ext-info";
	String KEY_LMS_URL = "lms-url";
	String KEY_LMS_TIME = "lms-time";
	String KEY_LMS_ID = "lms-id";
	String KEY_DRM_URL = "drm-url";
	String KEY_DRM_TIME = "drm-time";
	String KEY_DRM_ID = "drm-id";
	String KEY_AUTH_URL = "auth-url";
	String KEY_AUTH_TIME = "auth-time";
	String KEY_ALERT_PLAY = "alert-play";
	String KEY_ALERT_PLAY_MSG = "alert-play-msg";
	String KEY_LIMIT_USE_TIME = "limit-use-time";
	String KEY_USE_LIMIT_MESSAGE = "use-limit-message";
	String KEY_WATERMARK = "watermark";
}
