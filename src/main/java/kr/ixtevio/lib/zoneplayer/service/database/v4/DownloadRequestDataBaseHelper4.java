/*
 * Defines the download_req_info table that queues pending downloads. Each row carries copies of
 * the file, course, lecture, DRM and study fields plus download progress columns. An upgrade
 * throws the table away and rebuilds it, so queued requests do not survive a version change.
 */
package kr.ixtevio.lib.zoneplayer.service.database.v4;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import kr.ixtevio.lib.zoneplayer.service.database.DownloadRequestDataBaseHelperImpl;

public class DownloadRequestDataBaseHelper4 extends
		DownloadRequestDataBaseHelperImpl implements CDD4 {

	public DownloadRequestDataBaseHelper4(Context context, int version) {
		super(context, version);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping first matters, because the CREATE uses IF NOT EXISTS and would otherwise keep
		// the old column layout.
		dropTableDownloadReqInfo(db);
		createTableDownloadReqInfo(db);
	}

	@Override
	public void createTableDownloadReqInfo(SQLiteDatabase db) {
		// download_id has no key or unique constraint, and values such as file_size, is_cert and
		// course_seq are TEXT here although file_info stores them as numbers.
		db.execSQL("CREATE TABLE IF NOT EXISTS download_req_info (" + "download_id INTEGER, " + "site_id TEXT, "
				+ "site_name TEXT, " + "user_id TEXT, " + "pid TEXT, " + "file_name TEXT, " + "file_path TEXT, "
				+ "file_id INTEGER, " + "lms_id INTEGER, " + "file_size TEXT, " + "video_quality TEXT, "
				+ "video_quality_name TEXT, " + "is_cert TEXT, " + "duration_time TEXT, " + "user_key TEXT, " + "etc_info TEXT, " + "ext_info TEXT, "
				+ "create_time BIGINT, " + "course_id TEXT, " + "course_name TEXT, " + "course_image_url TEXT, " + "teacher_name TEXT, "
				+ "lecture_id TEXT, " + "lecture_name TEXT, " + "lecture_image_url TEXT, " + "course_url TEXT, " + "course_seq TEXT, "
				+ "lecture_seq TEXT, " + "subtitles_string TEXT, " + "drm_url TEXT, " + "drm_time TEXT, " + "drm_id TEXT, " + "is_drm_auth SMALLINT, "
				+ "limit_use_time INTEGER, " + "use_list_message TEXT, " + "cert_start_time BIGINT, " + "cert_end_time BIGINT, " + "lms_url TEXT, "
				+ "lms_time TEXT, " + "play_cur_time TEXT, " + "study_time TEXT, " + "progress_time TEXT, " + "bookmark_string TEXT, " + "down_url TEXT, "
				+ "download_index INTEGER, " + "download_status INTEGER, " + "download_result INTEGER, " + "download_location INTEGER, " + "download_msg TEXT, "
				+ "download_time BIGINT, " + "download_size BIGINT, " + "published_date TEXT, "
				+ "alert_play TEXT, " 
				+ "alert_play_msg TEXT "
				+ ");");
	}

}
