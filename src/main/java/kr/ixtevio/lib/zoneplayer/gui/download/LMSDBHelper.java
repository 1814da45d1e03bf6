/*
 * A SQLite store for LMS records kept while offline, with one row per LMSDTO in lms_offline. One
 * helper is shared through with(), and insert writes the DTO's column values into a new row.
 */
package kr.ixtevio.lib.zoneplayer.gui.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kr.ixtevio.lib.zoneplayer.data.LMSDTO;

/**
 * 보내지 못한 LMS 기록의 저장소 (lms_offline 표)
 */
public class LMSDBHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "zoneplayer_lms.db";
	public static final String TABLE = "lms_offline";

	private static LMSDBHelper instance;

	/**
	 * Synchronized so that concurrent first calls build only one helper. The application context
	 * keeps the helper from holding on to an activity.
	 */
	public static synchronized LMSDBHelper with(Context context) {
		if (instance == null) {
			instance = new LMSDBHelper(context.getApplicationContext());
		}
		return instance;
	}

	private LMSDBHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, when the database file is first created. The column names match the keys
		// LMSDTO writes.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, lms_id INTEGER, play_mode TEXT,"
				+ " site_id TEXT, user_id TEXT, course_id TEXT, lecture_id TEXT, lms_url TEXT, lms_time TEXT, ext_info TEXT,"
				+ " duration_time INTEGER, play_cur_time INTEGER, progress_time INTEGER, normal_time TEXT, rate_time TEXT,"
				+ " bookmark_list TEXT, rate TEXT, video_quality TEXT, subtitles_title TEXT, device_info TEXT, end_time_stamp TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** @return 새 행 번호, 실패하면 -1 */
	public int insert(LMSDTO lmsDto) {
		// The SQLite row id is narrowed to int.
		return (int) getWritableDatabase().insert(TABLE, null, lmsDto.toContentValues());
	}
}
