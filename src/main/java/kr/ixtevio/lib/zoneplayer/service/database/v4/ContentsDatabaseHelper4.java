/*
 * Creates, upgrades and opens the version 4 SQLite database that stores sites, courses, downloaded
 * files, subtitles, study progress, bookmarks and the latest-played item. onCreate builds all
 * seven tables in their current form. onUpgrade adds the newer file_info and lms_info columns, so
 * both paths end at the same layout. getWritableDatabase first tries the normal helper path. If
 * that throws, it opens or creates the file itself and runs onCreate or onUpgrade by hand.
 */
package kr.ixtevio.lib.zoneplayer.service.database.v4;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import kr.ixtevio.lib.zoneplayer.service.database.ContentsDatabaseHelperImpl;
import kr.ixtevio.lib.zoneplayer.util.Lib;

public class ContentsDatabaseHelper4 extends ContentsDatabaseHelperImpl implements
		CDD4 {

	public ContentsDatabaseHelper4(Context context, String name, int version) {
		super(context, name, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Table - 스키마 생성하는 부분
		createTableSiteInfo(db); // site_info Table
		// Already declares alert_play, alert_play_msg, prev_data and next_data, so a fresh
		// database needs none of the onUpgrade steps.
		createTableFileInfo(db); // file_info Table
		createTableSubtitlesInfo(db); // subtitles_info Table
		createTableCourseInfo(db); // course_info Table
		createTableLMSInfo(db); // lms_info Table
		createTableBookmarkInfo(db); // bookmark_info Table
		createTableLatestInfo(db); // latest_info Table
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Runs only when moving up to exactly dbVersion; an upgrade to any other target version
		// changes nothing here.
		if (oldVersion < dbVersion && newVersion == dbVersion) {
			// table file_info 에 alert_play, alert_play_msg 추가
			addColumnIfNotExist(db, "file_info", "alert_play", "TEXT");
			addColumnIfNotExist(db, "file_info", "alert_play_msg", "TEXT");

			// table file_info 에 prev, next 추가
			addColumnIfNotExist(db, "file_info", "prev_data", "TEXT");
			addColumnIfNotExist(db, "file_info", "next_data", "TEXT");
			
			// table lms_info 에 progress_time_exit 추가
			addColumnIfNotExist(db, "lms_info", "progress_time_exit", "TEXT");
		}

	}

	@Override
	public SQLiteDatabase getWritableDatabase() {

		// If the framework helper cannot open the database, it throws SQLiteException, which
		// triggers the manual fallback below.
		try {
			return super.getWritableDatabase();
		} catch (SQLiteException e) {
			SQLiteDatabase db = null;

			try {
				// Opening the file directly bypasses the helper's own version bookkeeping, which
				// is why the version check is repeated further down.
				db = SQLiteDatabase.openOrCreateDatabase(
						context.getDatabasePath(dbContents), null);
			} catch (SQLiteException ex) {
				Lib.log("SQLite database could not be created! zone.player contents db cannot be saved.");
				// As a last resort, SQLiteDatabase.create(null) gives an in-memory database, so
				// the app keeps running but nothing written survives closing it.
				db = SQLiteDatabase.create(null);
			}

			// A new file or the in-memory database reports version 0, which selects onCreate; any
			// other mismatch is treated as an upgrade.
			int version = db.getVersion();

			if (version != dbVersion) {
				// The schema changes and setVersion commit together; if either throws,
				// setTransactionSuccessful is skipped and endTransaction rolls everything back.
				db.beginTransaction();
				try {
					if (version == 0) {
						onCreate(db);
					} else {
						onUpgrade(db, version, dbVersion);
					}
					db.setVersion(dbVersion);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}

			return db;
		}

	}

	private void createTableSiteInfo(SQLiteDatabase db) {
		// site_info has no primary key, so keeping site_id unique is left to the code that inserts
		// rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS site_info (" + "site_id VARCHAR(256)  NOT NULL, " + "site_name TEXT, " + "site_info TEXT, " + "site_image_path TEXT, "
				+ "site_seq INTEGER" + ");");
	}

	private void createTableFileInfo(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS file_info (" + "file_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "site_id VARCHAR(256), " + "user_id TEXT, "
				+ "file_name TEXT, " + "file_path TEXT, " + "file_size BIGINT, " + "video_quality TEXT, " + "video_quality_name TEXT, " + "is_cert SMALLINT, " + "cert_start_time BIGINT, "
				+ "cert_end_time BIGINT, " + "create_time BIGINT, " + "duration_time TEXT, " + "ext_info TEXT, " + "course_id TEXT, " + "lecture_id TEXT, "
				+ "lecture_name TEXT, " + "lecture_image_path TEXT, " + "lecture_seq INTEGER, " + "lecture_all_seq INTEGER, " + "drm_url TEXT, " + "drm_time TEXT, " + "lms_id INTEGER, "
				+ "pid TEXT, " + "drm_id TEXT, " + "is_drm_auth SMALLINT, " + "limit_use_time INTEGER, " + "use_list_message TEXT, " + "last_time BIGINT, " 
				+ "published_date TEXT," + "alert_play TEXT,"
				+ "alert_play_msg TEXT, "
				+ "prev_data TEXT, " 
				+ "next_data TEXT "
				+ ");");
	}

	private void createTableSubtitlesInfo(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS subtitles_info (" + "subtitles_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "subtitles_title TEXT, " + "subtitles_url TEXT, "
				+ "subtitles_path TEXT, " + "subtitles_char TEXT, " + "file_id INTEGER NOT NULL" + ");");
	}

	private void createTableCourseInfo(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS course_info (" + "course_id TEXT NOT NULL, " + "course_name TEXT, " + "course_image_url TEXT, " + "course_image_path TEXT, "
				+ "teacher_name TEXT, " + "course_url TEXT, " + "course_seq INTEGER, " + "site_id VARCHAR(256), " + "user_id TEXT" + ");");
	}

	private void createTableLMSInfo(SQLiteDatabase db) {
		// file_id links this table, like subtitles_info and bookmark_info, to file_info, though no
		// foreign key constraint enforces the link.
		db.execSQL("CREATE TABLE IF NOT EXISTS lms_info (" + "lms_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "lms_url TEXT, " + "lms_time TEXT, " + "play_cur_time TEXT, "
				+ "study_time TEXT, " + "progress_time TEXT, " + "progress_rate INTEGER, " + "file_id INTEGER NOT NULL," + "progress_time_exit TEXT " + ");");
	}

	private void createTableBookmarkInfo(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS bookmark_info (" + "bookmark_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "bookmark_title TEXT, " + "bookmark_time TEXT, "
				+ "file_id INTEGER NOT NULL" + ");");
	}

	private void createTableLatestInfo(SQLiteDatabase db) {
		// INTEGER PRIMARY KEY without AUTOINCREMENT aliases the rowid, so SQLite may hand out an
		// ID again after the highest row is deleted.
		db.execSQL("CREATE TABLE IF NOT EXISTS latest_info (" + "latest_info_id INTEGER PRIMARY KEY, " + "site_id TEXT, " + "user_id TEXT, " + "mrl TEXT, " + "play_title TEXT, "
				+ "course_id TEXT, " + "course_name TEXT, " + "lecture_id TEXT, " + "lecture_name TEXT, " + "is_local TEXT, " + "file_id INTEGER, " + "play_date TEXT);");
	}

}
