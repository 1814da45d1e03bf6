/*
 * Collects one LMS record as ContentValues keyed by column name. Each setter stores its value
 * under the matching lms_offline column, and toContentValues hands out a copy for
 * LMSDBHelper.insert.
 */
package kr.ixtevio.lib.zoneplayer.data;

import android.content.ContentValues;

/**
 * 네트워크가 없을 때 보관하는 LMS 전송 기록 한 건. 시간은 초 단위이다.
 */
public class LMSDTO {
	/**
	 * Keys are the table's column names. Setting a field twice keeps the last value, and fields
	 * never set stay absent, so the row stores NULL for them.
	 */
	private final ContentValues values = new ContentValues();

	/**
	 * lms_id and the duration, current and progress times are stored as integers and the rest as
	 * text, matching the column types LMSDBHelper creates.
	 */
	public void setLmsID(int lmsID) { values.put("lms_id", lmsID); }
	public void setPlayMode(String playMode) { values.put("play_mode", playMode); }
	public void setSiteId(String siteId) { values.put("site_id", siteId); }
	public void setUserId(String userId) { values.put("user_id", userId); }
	public void setCourseId(String courseId) { values.put("course_id", courseId); }
	public void setLectureId(String lectureId) { values.put("lecture_id", lectureId); }
	public void setLmsUrl(String lmsUrl) { values.put("lms_url", lmsUrl); }
	public void setLmsTime(String lmsTime) { values.put("lms_time", lmsTime); }
	public void setExtInfo(String extInfo) { values.put("ext_info", extInfo); }
	public void setDurationTime(int durationTime) { values.put("duration_time", durationTime); }
	public void setCurrentTime(int currentTime) { values.put("play_cur_time", currentTime); }
	public void setProgressTime(int progressTime) { values.put("progress_time", progressTime); }
	public void setNormalTime(String normalTime) { values.put("normal_time", normalTime); }
	public void setRateTime(String rateTime) { values.put("rate_time", rateTime); }
	public void setBookmarkList(String bookmarkList) { values.put("bookmark_list", bookmarkList); }
	public void setRate(String rate) { values.put("rate", rate); }
	public void setVideoQuality(String videoQuality) { values.put("video_quality", videoQuality); }
	public void setSubtitlesTitle(String subtitlesTitle) { values.put("subtitles_title", subtitlesTitle); }
	public void setDeviceInfo(String deviceInfo) { values.put("device_info", deviceInfo); }
	public void setEndTimeStamp(String endTimeStamp) { values.put("end_time_stamp", endTimeStamp); }

	/** LMSDBHelper 의 열 이름으로 된 값 */
	public ContentValues toContentValues() {
		// This is a copy, so later setter calls do not change values already handed to the
		// database.
		return new ContentValues(values);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
