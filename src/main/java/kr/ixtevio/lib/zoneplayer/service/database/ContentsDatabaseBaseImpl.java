package kr.ixtevio.lib.zoneplayer.service.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadData;

/**
 * Part of the store shared by the schema versions: the two open databases, the child-row helpers
 * of a file (subtitles, LMS, bookmarks) and the methods that read or write the same tables in
 * every version. The version subclass opens mDbContents and mDbDownloadRequest.
 */
public abstract class ContentsDatabaseBaseImpl extends ContentsDatabaseImpl {

	protected Context context;
	protected SQLiteDatabase mDbContents;
	protected SQLiteDatabase mDbDownloadRequest;
	// LMS row id of the file most recently added or updated
	protected int mLMS_ID_ofCurrentFileID = -1;

	public ContentsDatabaseBaseImpl(Context context, String dbName) {
		this.context = context;
	}

	// 자막 정보 추가
	protected void addSubtitlesInfo(int fileID, ZoneDownloadData data) {
		for (SubtitlesData subtitlesData : data.arrayListSubtitles) {
			ContentValues values = new ContentValues();
			values.put("subtitles_title", subtitlesData.subtitlesTitle);
			values.put("subtitles_path", subtitlesData.subtitlesPath);
			values.put("subtitles_char", subtitlesData.subtitlesCharSet);
			values.put("file_id", fileID);
			mDbContents.insert("subtitles_info", "", values);
		}
	}

	// 자막 정보 수정: 파일의 자막 목록을 새 목록으로 바꾼다.
	protected void updateSubtitlesInfo(int fileID, ZoneDownloadData data) {
		deleteSubtitlesData(fileID);
		addSubtitlesInfo(fileID, data);
	}

	// 북마크 정보 추가: 같은 시간의 북마크는 하나로 남는다.
	protected void addBookmarkInfo(int fileID, ArrayList<BookmarkData> bookmarks) {
		for (BookmarkData bookmarkData : bookmarks) {
			addBookmarkData(fileID, bookmarkData);
		}
	}

	/**
	 * Returns the number of file rows deleted.
	 */
	protected int deleteFileInfo(int fileID) {
		return mDbContents.delete("file_info", "file_id=?", new String[]{Integer.toString(fileID)});
	}

	protected void deleteSubtitlesData(int fileID) {
		mDbContents.delete("subtitles_info", "file_id=?", new String[]{Integer.toString(fileID)});
	}

	protected void deleteLMSInfo(int fileID) {
		mDbContents.delete("lms_info", "file_id=?", new String[]{Integer.toString(fileID)});
	}

	protected void deleteBookmarkByFileID(int fileID) {
		mDbContents.delete("bookmark_info", "file_id=?", new String[]{Integer.toString(fileID)});
	}

	// 사이트에 강좌가 저장되어 있는지 (강좌아이디가 없으면 false)
	protected boolean isCourseInfo(String siteID, String courseID) {
		if (StringUtil.isBlank(courseID)) {
			return false;
		}
		Cursor cursor = mDbContents.query("course_info", new String[]{"course_id"},
				"site_id=? and course_id=?", new String[]{siteID, courseID}, null, null, null);
		boolean exists = cursor.getCount() > 0;
		cursor.close();
		return exists;
	}

	/**
	 * Highest download_index in the request queue, 0 when the queue is empty.
	 */
	@Override
	public int getLastIndexDownloadReq() {
		Cursor cursor = mDbDownloadRequest.rawQuery("SELECT MAX(download_index) FROM download_req_info", null);
		int index = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return index;
	}

	@Override
	public int getLMSIDofCurrentFileID() {
		return mLMS_ID_ofCurrentFileID;
	}

	/**
	 * Returns the number of requests deleted.
	 */
	@Override
	public int deleteDownloadReq(int downloadId) {
		return mDbDownloadRequest.delete("download_req_info", "download_id=?", new String[]{Integer.toString(downloadId)});
	}

	@Override
	public int getDownloadReqInfoCount() {
		Cursor cursor = mDbDownloadRequest.rawQuery("SELECT COUNT(*) FROM download_req_info", null);
		int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return count;
	}

	/**
	 * Removes only the site row; its courses and files stay. Returns the number of rows deleted.
	 */
	@Override
	public int deleteSiteInfo(String siteID) {
		return mDbContents.delete("site_info", "site_id=?", new String[]{siteID});
	}

	@Override
	public void deleteAllDownloadReq() {
		mDbDownloadRequest.delete("download_req_info", null, null);
	}

	/**
	 * Changes only cert_end_time of the row with the data's fileID. Returns the number of rows changed.
	 */
	@Override
	public int updateFileCertEndTime(ZoneDownloadData zoneDownloadData) {
		ContentValues values = new ContentValues();
		values.put("cert_end_time", zoneDownloadData.certEndTime);
		return mDbContents.update("file_info", values, "file_id=?", new String[]{Integer.toString(zoneDownloadData.fileID)});
	}

	/**
	 * file_id of the file stored at this path, -1 when none is.
	 */
	@Override
	public int getFileIndexByFilePath(String filePath) {
		Cursor cursor = mDbContents.query("file_info", new String[]{"file_id"},
				"file_path=?", new String[]{filePath}, null, null, null);
		int fileID = cursor.moveToFirst() ? cursor.getInt(0) : -1;
		cursor.close();
		return fileID;
	}

	/**
	 * Deletes the file's bookmark at the bookmark's start time, the key addBookmarkData upserts by.
	 */
	@Override
	public void deleteBookmarkData(int fileID, BookmarkData bookmarkData) {
		mDbContents.delete("bookmark_info", "file_id=? and bookmark_time=?",
				new String[]{Integer.toString(fileID), bookmarkData.startTime});
	}

	/**
	 * Records the item just played, stamped with the time in milliseconds. Returns the new row id,
	 * or -1 when the insert fails.
	 */
	@Override
	public int addLatestInfo(ZonePlayerData zone) {
		ContentValues values = new ContentValues();
		values.put("site_id", zone.siteID);
		values.put("user_id", zone.userID);
		values.put("mrl", zone.mrl);
		values.put("course_id", zone.courseID);
		values.put("lecture_id", zone.lectureID);
		values.put("is_local", zone.isLocalPlay);
		values.put("file_id", zone.fileID);
		values.put("play_date", Long.toString(System.currentTimeMillis()));
		return (int) mDbContents.insert("latest_info", "", values);
	}
}
