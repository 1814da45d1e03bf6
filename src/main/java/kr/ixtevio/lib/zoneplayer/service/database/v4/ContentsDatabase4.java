/*
 * Keeps the local records of an Android lecture-video player in SQLite. One database holds
 * downloaded files with their site, course, subtitle, learning-progress and bookmark rows, and a
 * second database holds queued download requests. addFileInfo writes a file row and then its child
 * rows keyed by the generated file_id. The read methods rebuild ZoneDownloadData objects by column
 * position and then run one extra query per row for each related table. Callers share one instance
 * obtained through _getInstance, and several writers are synchronized on it; downloadStatus and
 * getDownloadStatusByCL compare the databases to tell whether a lecture is queued, stored or
 * absent.
 */
package kr.ixtevio.lib.zoneplayer.service.database.v4;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import kr.co.ixtevio.lib.zonedrm.CertificateInfo;
import kr.co.ixtevio.lib.zonedrm.LibZoneDRM;
import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.CourseInfoData;
import kr.ixtevio.lib.zoneplayer.data.RemoveItem;
import kr.ixtevio.lib.zoneplayer.data.SiteInfoData;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadData;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadReqData;
import kr.ixtevio.lib.zoneplayer.service.database.ContentsDatabaseBaseImpl;
import kr.ixtevio.lib.zoneplayer.service.database.ContentsDatabaseUtil;
import kr.ixtevio.lib.zoneplayer.service.database.ORDER;
import kr.ixtevio.lib.zoneplayer.util.Lib;

/**
 * Opens both database handles in its constructor and reads every table by fixed column index, so
 * any change to a table's column order shifts what each getInt or getString returns. mDbContents,
 * mDbDownloadRequest, context and mLMS_ID_ofCurrentFileID are inherited fields. Helpers such as
 * deleteFileInfo, deleteSubtitlesData, deleteLMSInfo, deleteBookmarkByFileID, addSubtitlesInfo,
 * updateSubtitlesInfo, addBookmarkInfo and isCourseInfo are not defined in this class and are
 * inherited.
 */
public class ContentsDatabase4 extends ContentsDatabaseBaseImpl implements CDD4 {
    /**
     * Lazily created single instance that is never replaced once set. The Context passed on the
     * first _getInstance call is the only one handed to the constructor; contexts passed on later
     * calls are ignored.
     */
    private static ContentsDatabase4 instance = null;
    /**
     * File name used by both the base constructor and the contents helper; the download-request
     * helper receives only the version, not this name.
     */
    private static final String DB_CONTENTS = "contents.db";
    /**
     * Passed to both helper constructors, so both databases are opened with the same version
     * number.
     */
    private final int DB_VERSION = 5;

    /**
     * Private so that instances come only from _getInstance. Both databases are opened right away,
     * so the first _getInstance call does its database opening on the calling thread.
     */
    private ContentsDatabase4(Context context) {
        super(context, DB_CONTENTS);
        // The contents handle is opened before the download-request handle. If opening either one
        // throws, the constructor fails and _getInstance leaves instance null, so the next call
        // tries again.
        mDbContents = new ContentsDatabaseHelper4(context, DB_CONTENTS, DB_VERSION).getWritableDatabase();
        mDbDownloadRequest = new DownloadRequestDataBaseHelper4(context, DB_VERSION).getWritableDatabase();
    }

    /**
     * Synchronized on the class so two threads racing on the first call cannot build two
     * instances, each with its own open handles. For example, if threads A and B both arrive while
     * instance is null, B waits until A has assigned instance and then receives A's object.
     */
    public synchronized static ContentsDatabase4 _getInstance(Context context) {
        if(instance == null) {
            instance = new ContentsDatabase4(context);
        }
        return instance;
    }

    /**
     * Stores one downloaded file and its related rows. The steps run in this order: site row
     * upsert, file_info insert, and then, only when the insert produced an id, subtitle rows,
     * course upsert, a new lms_info row and the bookmark list, all keyed by that id. It returns
     * the new row id, or -1 when SQLite rejected the insert; in that case only the site row has
     * been written. The method is synchronized so that concurrent adds cannot interleave their
     * child inserts.
     */
    @Override
    public synchronized int addFileInfo(ZoneDownloadData fileInfoData) {
        // Runs before the file insert and regardless of its outcome, so a site row exists even
        // when the file row later fails.
        addSiteInfo(fileInfoData);		// 콘텐츠 사이트정보

        ContentValues values = new ContentValues();
        // Each key must name a file_info column. SQLiteDatabase.insert reports an unknown column
        // or a constraint failure by returning -1 rather than throwing.
        values.put("site_id", 		fileInfoData.siteID);            		// 콘텐츠 사이트아이디
        values.put("user_id", 		fileInfoData.userID);            		// 콘텐츠 사용자아이디
        values.put("file_name", 		fileInfoData.fileName);       			// 파일 이름
        values.put("file_path", 		fileInfoData.filePath);         		// 파일 저장 경로, 이름
        values.put("file_size", 		fileInfoData.fileSize);        		 	// 파일 사이즈
        values.put("video_quality", 	fileInfoData.videoQuality);    			// 콘텐츠 화질
        values.put("video_quality_name", fileInfoData.videoQualityName);    	// 화질명
        values.put("is_cert", 		fileInfoData.isCert);            		// 인증서설치여부
        values.put("cert_start_time", fileInfoData.certStartTime);    		// 학습기간-시작시간
        values.put("cert_end_time", 	fileInfoData.certEndTime);     			// 학습기간-종료시간
        values.put("duration_time", 	fileInfoData.durationTime);     		// 콘텐츠 재생시간
        values.put("ext_info", 		fileInfoData.extInfo);           		// 파일 추가 확장 정보
        values.put("create_time", 	fileInfoData.createTime);       		// 콘텐츠 생성시간

        values.put("course_id", 		fileInfoData.courseID);         		// 강좌아이디
        values.put("lecture_id", 		fileInfoData.lectureID);         		// 강의아이디
        values.put("lecture_name", 	fileInfoData.lectureName);       		// 강의명
        values.put("lecture_image_path",  fileInfoData.lectureImagePath);		// 강의미리보기이미지
        values.put("lecture_seq", 	fileInfoData.lectureSeq);
        values.put("lecture_all_seq", fileInfoData.lectureAllSeq);
        values.put("drm_url", 		fileInfoData.drmURL);				  	// drm 주소
        values.put("drm_time", 		fileInfoData.drmTime);					// drm 시간
        values.put("lms_id", 			fileInfoData.lmsID);					// LMS아이디
        values.put("pid", 			fileInfoData.pID);						// 다운로드파일아이디
        values.put("drm_id", 			fileInfoData.drmID);					// 암호화 아이디
        values.put("is_drm_auth", 	fileInfoData.isDrmAuth);
        values.put("limit_use_time", 	fileInfoData.limitUseTime);
        values.put("use_list_message", fileInfoData.useLimitMessage);
        values.put("published_date", 	fileInfoData.publishedDate);
        values.put("alert_play", 			fileInfoData.alertPlay);			// 재생 전 alert 출력
        values.put("alert_play_msg", 		fileInfoData.alertPlayMsg);
        values.put("prev_data", 		fileInfoData.prevData);					// 이전강의 정보
        values.put("next_data", 		fileInfoData.nextData);					// 다음강의 정보

        // SQLiteDatabase.insert returns the new rowid as a long, or -1 on error, and the int cast
        // assumes rowids stay below Integer.MAX_VALUE. The empty nullColumnHack only matters for
        // an empty ContentValues, which cannot happen here because every branch above adds
        // columns.
        int file_id = (int)mDbContents.insert("file_info", "", values);
        // The id is written back into the caller's object even when it is -1, so callers can read
        // fileInfoData.fileID instead of the return value.
        fileInfoData.fileID = file_id;

        // Child rows need a valid parent id; skipping them on -1 keeps subtitle, course, progress
        // and bookmark rows from being written with file_id -1.
        if(file_id > -1) {
            // Subtitles are written first, keyed by the id just obtained; the helper also receives
            // the source object for the subtitle list it carries.
            addSubtitlesInfo(file_id, fileInfoData);  // 콘텐츠 자막 정보 추가

            // addCourseInfo updates an existing course row or inserts one when courseID is not
            // blank; a blank courseID adds nothing.
            addCourseInfo(fileInfoData);		// 강좌정보

            // addLMSInfo always inserts a new lms_info row. The returned rowid, or -1, overwrites
            // the inherited field mLMS_ID_ofCurrentFileID, replacing whatever an earlier add or
            // update left there.
            mLMS_ID_ofCurrentFileID = addLMSInfo(file_id, fileInfoData);			// lms정보

            // 북마크 정보 넣기
            addBookmarkInfo(file_id, fileInfoData.arrayListBookmark);
        }
        return file_id;
    }

    /**
     * Updates one ordering column of an existing file row, chosen by isAllSeq: true writes
     * lecture_all_seq and false writes lecture_seq. The row is found through fileInfoData.fileID,
     * so that field must hold an id from an earlier add. It returns the number of rows changed,
     * which is 0 when no row has that id.
     */
    @Override
    public synchronized int updateFileInfoSeq(ZoneDownloadData fileInfoData, boolean isAllSeq) {
        ContentValues values = new ContentValues();
        if(isAllSeq) {
            values.put("lecture_all_seq", fileInfoData.lectureAllSeq);
        }
        else {
            values.put("lecture_seq", 	fileInfoData.lectureSeq);
        }
        // Integer.toString turns the id into the string bind argument. For fileID -1 the where
        // clause matches nothing and 0 is returned.
        return mDbContents.update("file_info", values, "file_id=?", new String[]{Integer.toString(fileInfoData.fileID)});
    }

    /**
     * Rewrites the file row with id fileID from fileInfoData. When at least one row changed, it
     * also refreshes that file's subtitle, course and progress rows. Bookmarks are not touched
     * here, unlike in addFileInfo. It returns the number of file rows changed.
     */
    @Override
    public synchronized int updateFileInfo(int fileID, ZoneDownloadData fileInfoData) {
        // The site row is upserted even if the file update below matches no row.
        addSiteInfo(fileInfoData);		// 콘텐츠 사이트정보

        // file_path and lecture_image_path are not part of this value set, so the stored values of
        // those two columns stay as they are after the update.
        ContentValues values = new ContentValues();
        values.put("site_id", 		fileInfoData.siteID);            		// 콘텐츠 사이트아이디
        values.put("user_id", 		fileInfoData.userID);            		// 콘텐츠 사용자아이디
        values.put("file_name", 		fileInfoData.fileName);       			// 파일 이름
        values.put("file_size", 		fileInfoData.fileSize);        		 	// 파일 사이즈
        values.put("video_quality", 	fileInfoData.videoQuality);    			// 콘텐츠 화질
        values.put("video_quality_name", fileInfoData.videoQualityName);    	// 화질명
        values.put("is_cert", 		fileInfoData.isCert);            		// 인증서설치여부
        values.put("cert_start_time", fileInfoData.certStartTime);    		// 학습기간-시작시간
        values.put("cert_end_time", 	fileInfoData.certEndTime);     			// 학습기간-종료시간
        values.put("duration_time", 	fileInfoData.durationTime);     		// 콘텐츠 재생시간
        values.put("ext_info", 		fileInfoData.extInfo);           		// 파일 추가 확장 정보
        values.put("create_time", 	fileInfoData.createTime);       		// 콘텐츠 생성시간

        values.put("course_id", 		fileInfoData.courseID);         		// 강좌아이디
        values.put("lecture_id", 		fileInfoData.lectureID);         		// 강의아이디
        values.put("lecture_name", 	fileInfoData.lectureName);       		// 강의명
        values.put("lecture_seq", 	fileInfoData.lectureSeq);
        values.put("lecture_all_seq", fileInfoData.lectureAllSeq);
        values.put("drm_url", 		fileInfoData.drmURL);				  	// drm 주소
        values.put("drm_time", 		fileInfoData.drmTime);					// drm 시간
        values.put("lms_id", 			fileInfoData.lmsID);					// LMS아이디
        values.put("pid", 			fileInfoData.pID);						// 다운로드파일아이디
        values.put("drm_id", 			fileInfoData.drmID);					// 암호화 아이디
        values.put("is_drm_auth", 	fileInfoData.isDrmAuth);
        values.put("limit_use_time", 	fileInfoData.limitUseTime);
        values.put("use_list_message", fileInfoData.useLimitMessage);
        values.put("published_date", 	fileInfoData.publishedDate);
        values.put("alert_play", 			fileInfoData.alertPlay);			// 재생 전 alert 출력
        values.put("alert_play_msg", 		fileInfoData.alertPlayMsg);
        values.put("prev_data", 		fileInfoData.prevData);					// 이전강의 정보
        values.put("next_data", 		fileInfoData.nextData);					// 다음강의 정보

        // The fileID argument, not fileInfoData.fileID, selects the row, so the two values may
        // differ.
        int result = mDbContents.update("file_info", values, "file_id=?", new String[]{Integer.toString(fileID)});
        // Related rows are refreshed only when the file row exists. With a result of 0 the method
        // returns without touching subtitles, course or progress.
        if(result > 0) {
            updateSubtitlesInfo(fileID, fileInfoData);		// 콘텐츠 자막 정보 수정
            // Calls the private ZoneDownloadData overload, which matches on course, site and user
            // and never inserts a missing course row.
            updateCourseInfo(fileInfoData);					// 강좌정보
            // updateLMSInfo either updates the existing progress row or inserts one, and its
            // returned id replaces the shared field.
            mLMS_ID_ofCurrentFileID = updateLMSInfo(fileID, fileInfoData);			// lms정보
        }
        return result;
    }

    /**
     * Reports whether a stored file already exists for the request's site, user, course and
     * lecture. All four values must be non-null, because Android rejects a null bind argument with
     * IllegalArgumentException.
     */
    @Override
    public boolean existFileByDownloadReq(ZoneDownloadReqData downloadReqData) {
        // Only two columns are selected because the method needs nothing but the row count.
        Cursor cursor = mDbContents.query(	"file_info", 									// table
                new String[]{"site_id", "user_id"},					// selections
                "site_id=? and user_id=? and course_id=? and lecture_id=?",			// where
                new String[]{downloadReqData.siteID, downloadReqData.userID, downloadReqData.courseID, downloadReqData.lectureID},// where Value
                null,													// group
                null,													// having
                null);													// order

        // Logs the match count before the decision below reads the count again.
        if(cursor != null)	Lib.log("existFile: " + cursor.getCount());
        // Any count above zero gives true, so duplicate matching rows make no difference to the
        // answer.
        if(cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        if(cursor != null)	cursor.close();
        return false;
    }

    /**
     * Returns every file row with only the file_info columns filled in. Site names, subtitles,
     * course data, progress and bookmarks are left at the ZoneDownloadData defaults. The SELECT
     * has no ORDER BY, so callers must not rely on the order of the list.
     */
    public ArrayList<ZoneDownloadData> getAllFileInfo() {
        ArrayList<ZoneDownloadData> arrayList = new ArrayList<ZoneDownloadData>();
        // SELECT * ties each index below to the table's column order; a column inserted in the
        // middle of file_info would shift every later field.
        Cursor cursor = mDbContents.rawQuery("SELECT * FROM file_info", null);
        // moveToFirst returns false on an empty table, so the loop never runs and an empty list is
        // returned.
        if(cursor.moveToFirst()) {
            do{
                ZoneDownloadData fileInfoData = new ZoneDownloadData();
                fileInfoData.fileID 		= cursor.getInt(0);
                fileInfoData.siteID 		= cursor.getString(1);
                fileInfoData.userID 		= cursor.getString(2);
                fileInfoData.fileName 		= cursor.getString(3);
                fileInfoData.filePath 		= cursor.getString(4);
                fileInfoData.fileSize 		= cursor.getLong(5);
                fileInfoData.videoQuality 	= cursor.getString(6);
                fileInfoData.videoQualityName = cursor.getString(7);
                // is_cert is read as an int and narrowed to byte, so a value outside -128..127
                // wraps; for example, 300 becomes 44.
                fileInfoData.isCert 		= (byte)cursor.getInt(8);
                fileInfoData.certStartTime 	= cursor.getLong(9);
                fileInfoData.certEndTime 	= cursor.getLong(10);
                fileInfoData.createTime 	= cursor.getLong(11);
                fileInfoData.durationTime 	= cursor.getString(12);
                fileInfoData.extInfo 		= cursor.getString(13);
                fileInfoData.courseID 		= cursor.getString(14);
                fileInfoData.lectureID 		= cursor.getString(15);
                fileInfoData.lectureName 	= cursor.getString(16);
                fileInfoData.lectureImagePath = cursor.getString(17);
                fileInfoData.lectureSeq 	= cursor.getInt(18);
                fileInfoData.lectureAllSeq 	= cursor.getInt(19);
                fileInfoData.drmURL			= cursor.getString(20);
                fileInfoData.drmTime		= cursor.getString(21);
                fileInfoData.lmsID			= cursor.getInt(22);
                fileInfoData.pID			= cursor.getString(23);
                fileInfoData.drmID          = cursor.getString(24);
                fileInfoData.isDrmAuth 		= (byte)cursor.getInt(25);
                fileInfoData.limitUseTime 	= cursor.getInt(26);
                fileInfoData.useLimitMessage = cursor.getString(27);
                // lastTime comes from index 28, and the reads then continue at index 30, so index
                // 29 is not read by position here.
                fileInfoData.lastTime		= cursor.getLong(28);
                fileInfoData.alertPlay		= cursor.getString(30);			// 재생 전 alert 출력
                fileInfoData.alertPlayMsg	= cursor.getString(31);
                fileInfoData.prevData		= cursor.getString(32);					// 이전강의 정보
                fileInfoData.nextData		= cursor.getString(33);
                // published_date is found by name rather than by position; getColumnIndex returns
                // -1 when the result has no such column.
                int published = cursor.getColumnIndex("published_date");
                if(published >= 0) {
                    fileInfoData.publishedDate 	= cursor.getString(published);
                }
                else {
                    // Without the column, every row gets the same fixed fallback string, so
                    // callers see a value instead of null.
                    fileInfoData.publishedDate 	= "20291231";
                }

                arrayList.add(fileInfoData);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    // 전체 파일 정보를 상세 정보와 함께 얻어온다.
    public ArrayList<ZoneDownloadData> getAllFileInfoDetail() {
        // Returns every file row together with its site name, subtitles, course details, first
        // progress row and bookmarks. Each file row costs up to five extra queries, so 20 files
        // need 1 + 20×5 = 101 queries. If every row has a null courseID the course lookup is
        // skipped, which brings the count to 1 + 20×4 = 81.
        ArrayList<ZoneDownloadData> arrayList = new ArrayList<ZoneDownloadData>();
        // Unordered SELECT *: rows come back in SQLite's storage order and are read by column
        // position.
        Cursor cursor = mDbContents.rawQuery("SELECT * FROM file_info", null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ZoneDownloadData fileInfoData = new ZoneDownloadData();
                fileInfoData.fileID = cursor.getInt(0);
                fileInfoData.siteID = cursor.getString(1);
                fileInfoData.userID = cursor.getString(2);
                fileInfoData.fileName = cursor.getString(3);
                fileInfoData.filePath = cursor.getString(4);
                fileInfoData.fileSize = cursor.getLong(5);
                fileInfoData.videoQuality = cursor.getString(6);				// 화질 정보
                fileInfoData.videoQualityName = cursor.getString(7);			// 화질명
                fileInfoData.isCert = (byte) cursor.getInt(8);
                fileInfoData.certStartTime = cursor.getLong(9);
                fileInfoData.certEndTime = cursor.getLong(10);
                fileInfoData.createTime = cursor.getLong(11);
                fileInfoData.durationTime = cursor.getString(12);
                fileInfoData.extInfo = cursor.getString(13);
                fileInfoData.courseID = cursor.getString(14);
                fileInfoData.lectureID = cursor.getString(15);
                fileInfoData.lectureName = cursor.getString(16);
                fileInfoData.lectureImagePath = cursor.getString(17);
                fileInfoData.lectureSeq = cursor.getInt(18);
                fileInfoData.lectureAllSeq = cursor.getInt(19);
                fileInfoData.drmURL = cursor.getString(20);				// drm 정보
                fileInfoData.drmTime = cursor.getString(21);
                fileInfoData.lmsID = cursor.getInt(22);
                fileInfoData.pID = cursor.getString(23);
                fileInfoData.drmID = cursor.getString(24);
                fileInfoData.isDrmAuth = (byte) cursor.getInt(25);		// drm 인증 정보
                fileInfoData.limitUseTime = cursor.getInt(26);
                fileInfoData.useLimitMessage = cursor.getString(27);
                fileInfoData.lastTime		= cursor.getLong(28);
                fileInfoData.alertPlay		= cursor.getString(30);			// 재생 전 alert 출력
                fileInfoData.alertPlayMsg	= cursor.getString(31);
                fileInfoData.prevData		= cursor.getString(32);					// 이전강의 정보
                fileInfoData.nextData		= cursor.getString(33);
                int published = cursor.getColumnIndex("published_date");
                if(published >= 0) {
                    fileInfoData.publishedDate 	= cursor.getString(published);
                }
                else {
                    fileInfoData.publishedDate 	= "20291231";
                }

                // Looks up the site name for this row's siteID. A null siteID in a stored row
                // makes this query throw IllegalArgumentException, because Android rejects null
                // bind arguments.
                Cursor cursorSiteInfo = mDbContents.query(
                        "site_info",                        // table
                        new String[]{"site_name"},                        // selections
                        "site_id=?",                // where
                        new String[]{fileInfoData.siteID},        // where Value
                        null,                                    // group
                        null,                                    // having
                        null                                    // order
                );
                // When no site row matches, siteName keeps its default from ZoneDownloadData.
                if (cursorSiteInfo != null && cursorSiteInfo.moveToFirst()) {
                    fileInfoData.siteName = cursorSiteInfo.getString(0); // site name
                }
                // Closed inside the loop so each per-row cursor is released before the next file
                // row is read.
                cursorSiteInfo.close();
                //자막정보
                Cursor cursorSubtitles_info = mDbContents.query(
                        "subtitles_info",                        // table
                        new String[]{"subtitles_id", "subtitles_title",
                                "subtitles_path", "subtitles_char"},                                    // selections
                        "file_id=?",                // where
                        new String[]{Integer.toString(fileInfoData.fileID)},        // where Value
                        null,                                    // group
                        null,                                    // having
                        null                                    // order
                );
                // A new list replaces whatever the object started with, so subtitles collected for
                // one row never appear on another.
                fileInfoData.arrayListSubtitles = new ArrayList<SubtitlesData>();
                if (cursorSubtitles_info != null && cursorSubtitles_info.moveToFirst()) {
                    do {
                        SubtitlesData subtitlesData = new SubtitlesData();
                        subtitlesData.subtitlesID = cursorSubtitles_info.getInt(0);
                        subtitlesData.subtitlesTitle = cursorSubtitles_info.getString(1);
                        subtitlesData.subtitlesPath = cursorSubtitles_info.getString(2);
                        subtitlesData.subtitlesCharSet = cursorSubtitles_info.getString(3);		// 자막파일 인코딩
                        fileInfoData.arrayListSubtitles.add(subtitlesData);
                    } while (cursorSubtitles_info.moveToNext());
                }
                cursorSubtitles_info.close();

                //현재 강좌명, 강사명 얻어오기
                if (fileInfoData.courseID != null) {
                    // Course details are looked up by course_id alone. If the same course id is
                    // stored for several sites or users, the first row SQLite returns is used.
                    Cursor cursorCourseInfo = mDbContents.query(
                            "course_info",                    // table
                            new String[]{"course_name", "course_image_path", "teacher_name", "course_url", "course_seq"},                            // selections
                            "course_id=?",                // where
                            new String[]{fileInfoData.courseID},        // where Value
                            null,                                // group
                            null,                                // having
                            null                                // order
                    );
                    if (cursorCourseInfo != null && cursorCourseInfo.moveToFirst()) {
                        fileInfoData.courseName = cursorCourseInfo.getString(0);    // 강좌명
                        fileInfoData.courseImagePath = cursorCourseInfo.getString(1);    // 강좌이미지
                        fileInfoData.teacherName = cursorCourseInfo.getString(2);    // 강사명
                        fileInfoData.courseURL = cursorCourseInfo.getString(3);    // 강좌설명URL
                        fileInfoData.courseSeq = cursorCourseInfo.getInt(4);    // 강좌 순번
                    }
                    cursorCourseInfo.close();
                }

                //LMS 강의 상태 여부 얻어오기
                String sql = "SELECT * FROM lms_info WHERE file_id = " + fileInfoData.fileID;
                // The file id is an int concatenated into the SQL text, so no bind argument is
                // needed. Only the first lms_info row for the file is used, even if several exist.
                Cursor cursorLMS = mDbContents.rawQuery(sql, null);
                if (cursorLMS != null && cursorLMS.moveToFirst()) {
                    // lmsID read from file_info above is overwritten with lms_info's own id when a
                    // progress row exists; without one, it keeps the file_info value.
                    fileInfoData.lmsID = cursorLMS.getInt(0);
                    fileInfoData.lmsURL = cursorLMS.getString(1);
                    fileInfoData.lmsTime = cursorLMS.getString(2);
                    fileInfoData.playCurTime = cursorLMS.getString(3);
                    fileInfoData.studyTime = cursorLMS.getString(4);
                    fileInfoData.progressTime = cursorLMS.getString(5);
                    fileInfoData.progressRate = cursorLMS.getInt(6);
                    // Index 8 is read and index 7 is skipped; these positions follow lms_info's
                    // column order.
                    fileInfoData.progressTimeExit = cursorLMS.getString(8);
                }
                cursorLMS.close();
                //파일에 해당하는 북마크 정보 얻어오기
                sql = "SELECT * FROM bookmark_info WHERE file_id = " + fileInfoData.fileID;
                // Bookmarks come back in storage order, with the title at index 1 and the start
                // time at index 2.
                Cursor cursorBookmark = mDbContents.rawQuery(sql, null);
                if (cursorBookmark != null && cursorBookmark.moveToFirst()) {
                    do {
                        BookmarkData bookmarkData = new BookmarkData();
                        bookmarkData.title = cursorBookmark.getString(1);
                        bookmarkData.startTime = cursorBookmark.getString(2);
                        // The bookmark list is appended to rather than replaced, so it must
                        // already exist on a new ZoneDownloadData; the subtitle list, by contrast,
                        // is created above.
                        fileInfoData.arrayListBookmark.add(bookmarkData);
                    } while (cursorBookmark.moveToNext());
                }
                cursorBookmark.close();
                arrayList.add(fileInfoData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    // 사이트의 파일 정보를 상세 정보와 함께 얻어온다.
    public ArrayList<ZoneDownloadData> getAllFileInfoDetail(String siteID) {
        // Same as the no-argument detail read, but limited to one site and sorted by
        // lecture_all_seq ascending. A blank siteID returns an empty list without running any
        // query.
        ArrayList<ZoneDownloadData> arrayList = new ArrayList<ZoneDownloadData>();
        // The blank check also keeps a null siteID out of the bind arguments, where Android would
        // reject it.
        if (StringUtil.isBlank(siteID)) {
            return arrayList;
        }
        // Passing null for the columns selects all of them, so the index-based reads below still
        // depend on the table's column order.
        Cursor cursor = mDbContents.query("file_info",     									// table
                null,                    										// selections
                "site_id=?",                                         	// where
                new String[]{siteID},    										// where Value
                null,                            								// group
                null,                            								// having
                "lecture_all_seq ASC");                        			// order
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ZoneDownloadData fileInfoData = new ZoneDownloadData();
                fileInfoData.fileID = cursor.getInt(0);
                fileInfoData.siteID = cursor.getString(1);
                fileInfoData.userID = cursor.getString(2);
                fileInfoData.fileName = cursor.getString(3);
                fileInfoData.filePath = cursor.getString(4);
                fileInfoData.fileSize = cursor.getLong(5);
                fileInfoData.videoQuality = cursor.getString(6);
                fileInfoData.videoQualityName = cursor.getString(7);
                fileInfoData.isCert = (byte) cursor.getInt(8);
                fileInfoData.certStartTime = cursor.getLong(9);
                fileInfoData.certEndTime = cursor.getLong(10);
                fileInfoData.createTime = cursor.getLong(11);
                fileInfoData.durationTime = cursor.getString(12);
                fileInfoData.extInfo = cursor.getString(13);
                fileInfoData.courseID = cursor.getString(14);
                fileInfoData.lectureID = cursor.getString(15);
                fileInfoData.lectureName = cursor.getString(16);
                fileInfoData.lectureImagePath = cursor.getString(17);
                fileInfoData.lectureSeq = cursor.getInt(18);
                fileInfoData.lectureAllSeq = cursor.getInt(19);
                fileInfoData.drmURL = cursor.getString(20);
                fileInfoData.drmTime = cursor.getString(21);
                fileInfoData.lmsID = cursor.getInt(22);
                fileInfoData.pID = cursor.getString(23);
                fileInfoData.drmID = cursor.getString(24);
                fileInfoData.isDrmAuth = (byte) cursor.getInt(25);
                fileInfoData.limitUseTime = cursor.getInt(26);
                fileInfoData.useLimitMessage = cursor.getString(27);
                fileInfoData.lastTime = cursor.getLong(28);
                fileInfoData.alertPlay = cursor.getString(30);				// 재생 전 alert 출력
                fileInfoData.alertPlayMsg = cursor.getString(31);
                fileInfoData.prevData = cursor.getString(32);					// 이전강의 정보
                fileInfoData.nextData = cursor.getString(33);
                int published = cursor.getColumnIndex("published_date");
                if(published >= 0) {
                    fileInfoData.publishedDate 	= cursor.getString(published);
                }
                else {
                    fileInfoData.publishedDate 	= "20291231";
                }
                // The per-row lookups from here on follow the same pattern as the no-argument
                // overload: site name, subtitles, course details, first progress row and
                // bookmarks.
                Cursor cursorSiteInfo = mDbContents.query(
                        "site_info",                        // table
                        new String[]{"site_name"},                        // selections
                        "site_id=?",                // where
                        new String[]{fileInfoData.siteID},        // where Value
                        null,                                    // group
                        null,                                    // having
                        null                                    // order
                );
                if (cursorSiteInfo != null && cursorSiteInfo.moveToFirst()) {
                    fileInfoData.siteName = cursorSiteInfo.getString(0);
                }
                cursorSiteInfo.close();
                //자막정보
                Cursor cursorSubtitles_info = mDbContents.query(
                        "subtitles_info",                        // table
                        new String[]{"subtitles_id", "subtitles_title",
                                "subtitles_path", "subtitles_char"},                                    // selections
                        "file_id=?",                // where
                        new String[]{Integer.toString(fileInfoData.fileID)},        // where Value
                        null,                                    // group
                        null,                                    // having
                        null                                    // order
                );
                fileInfoData.arrayListSubtitles = new ArrayList<SubtitlesData>();
                if (cursorSubtitles_info != null && cursorSubtitles_info.moveToFirst()) {
                    do {
                        SubtitlesData subtitlesData = new SubtitlesData();
                        subtitlesData.subtitlesID = cursorSubtitles_info.getInt(0);
                        subtitlesData.subtitlesTitle = cursorSubtitles_info.getString(1);
                        subtitlesData.subtitlesPath = cursorSubtitles_info.getString(2);
                        subtitlesData.subtitlesCharSet = cursorSubtitles_info.getString(3);
                        fileInfoData.arrayListSubtitles.add(subtitlesData);
                    } while (cursorSubtitles_info.moveToNext());
                }
                cursorSubtitles_info.close();
                if (fileInfoData.courseID != null) {
                    Cursor cursorCourseInfo = mDbContents.query(
                            "course_info",                    // table
                            new String[]{"course_name", "course_image_path", "teacher_name", "course_url", "course_seq"},                            // selections
                            "course_id=?",                // where
                            new String[]{fileInfoData.courseID},        // where Value
                            null,                                // group
                            null,                                // having
                            null                                // order
                    );
                    if (cursorCourseInfo != null && cursorCourseInfo.moveToFirst()) {
                        fileInfoData.courseName = cursorCourseInfo.getString(0);
                        fileInfoData.courseImagePath = cursorCourseInfo.getString(1);
                        fileInfoData.teacherName = cursorCourseInfo.getString(2);
                        fileInfoData.courseURL = cursorCourseInfo.getString(3);
                        fileInfoData.courseSeq = cursorCourseInfo.getInt(4);
                    }
                    cursorCourseInfo.close();
                }
                //LMS 강의 상태 여부 얻어오기
                String sql = "SELECT * FROM lms_info WHERE file_id = " + fileInfoData.fileID;
                Cursor cursorLMS = mDbContents.rawQuery(sql, null);
                if (cursorLMS != null && cursorLMS.moveToFirst()) {
                    fileInfoData.lmsID = cursorLMS.getInt(0);
                    fileInfoData.lmsURL = cursorLMS.getString(1);
                    fileInfoData.lmsTime = cursorLMS.getString(2);
                    fileInfoData.playCurTime = cursorLMS.getString(3);
                    fileInfoData.studyTime = cursorLMS.getString(4);
                    fileInfoData.progressTime = cursorLMS.getString(5);
                    fileInfoData.progressRate = cursorLMS.getInt(6);
                }
                cursorLMS.close();
                //파일에 해당하는 북마크 정보 얻어오기
                sql = "SELECT * FROM bookmark_info WHERE file_id = " + fileInfoData.fileID;
                Cursor cursorBookmark = mDbContents.rawQuery(sql, null);
                if (cursorBookmark != null && cursorBookmark.moveToFirst()) {
                    do {
                        BookmarkData bookmarkData = new BookmarkData();
                        bookmarkData.title = cursorBookmark.getString(1);
                        bookmarkData.startTime = cursorBookmark.getString(2);
                        fileInfoData.arrayListBookmark.add(bookmarkData);
                    } while (cursorBookmark.moveToNext());
                }
                cursorBookmark.close();
                arrayList.add(fileInfoData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Site-scoped detail read with a sort column and direction chosen by the caller, optionally
     * narrowed to one course. It returns an empty list for a blank siteID. order must be non-null,
     * because it is quoted and compared before any check.
     */
    @Override
    public ArrayList<ZoneDownloadData> getAllFileInfoDetail(String siteID, String courseID, String order, String orderPosition) {
        ArrayList<ZoneDownloadData> arrayList = new ArrayList<ZoneDownloadData>();
        if (StringUtil.isBlank(siteID)) {
            return arrayList;
        }
        Cursor cursor = null;
        // quoteIdentifier wraps the name in double quotes and doubles any quote inside it, so the
        // caller's column name always reaches ORDER BY as a single identifier.
        String orderColumn = quoteIdentifier(order);
        // The comparison is exact and case-sensitive against the unquoted name. The cast makes
        // lecture ids written as strings sort numerically, so ids 2, 10 and 9 come out as 2, 9, 10
        // instead of the text order 10, 2, 9.
        if(order.equals("lecture_id")) {
            orderColumn = "cast("+orderColumn+" as integer)";
        }
        // Only DESC, after trimming and ignoring case, gives a descending sort; null, blank or any
        // other text gives ASC. For example, " desc " yields DESC and "down" yields ASC.
        String direction = (orderPosition != null && "DESC".equalsIgnoreCase(orderPosition.trim())) ? "DESC" : "ASC";
        // For example, order lecture_id with orderPosition DESC produces cast("lecture_id" as
        // integer) DESC.
        String strOrder = orderColumn + " " + direction;

        // A blank courseID widens the query to every course of the site while keeping the same
        // sort.
        if(StringUtil.isNotBlank(courseID)) {
            cursor = mDbContents.query("file_info",     								// table
                    null,                    									// selections
                    "site_id=? and course_id=?",           // where
                    new String[]{siteID, courseID},  							// where Value
                    null,                            							// group
                    null,                            							// having
                    strOrder);                        			// order
        }
        else {
            cursor = mDbContents.query("file_info",     								// table
                    null,                    										// selections
                    "site_id=?",           // where
                    new String[]{siteID},  										// where Value
                    null,                            								// group
                    null,                            								// having
                    strOrder);                        			// order
        }

        // Each matched row is filled the same way as in the other detail reads, including the
        // per-row site, subtitle, course, progress and bookmark lookups.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ZoneDownloadData fileInfoData = new ZoneDownloadData();
                fileInfoData.fileID = cursor.getInt(0);
                fileInfoData.siteID = cursor.getString(1);
                fileInfoData.userID = cursor.getString(2);
                fileInfoData.fileName = cursor.getString(3);
                fileInfoData.filePath = cursor.getString(4);
                fileInfoData.fileSize = cursor.getLong(5);
                fileInfoData.videoQuality = cursor.getString(6);
                fileInfoData.videoQualityName = cursor.getString(7);
                fileInfoData.isCert = (byte) cursor.getInt(8);
                fileInfoData.certStartTime = cursor.getLong(9);
                fileInfoData.certEndTime = cursor.getLong(10);
                fileInfoData.createTime = cursor.getLong(11);
                fileInfoData.durationTime = cursor.getString(12);
                fileInfoData.extInfo = cursor.getString(13);
                fileInfoData.courseID = cursor.getString(14);
                fileInfoData.lectureID = cursor.getString(15);
                fileInfoData.lectureName = cursor.getString(16);
                fileInfoData.lectureImagePath = cursor.getString(17);
                fileInfoData.lectureSeq = cursor.getInt(18);
                fileInfoData.lectureAllSeq = cursor.getInt(19);
                fileInfoData.drmURL = cursor.getString(20);
                fileInfoData.drmTime = cursor.getString(21);
                fileInfoData.lmsID = cursor.getInt(22);
                fileInfoData.pID = cursor.getString(23);
                fileInfoData.drmID = cursor.getString(24);
                fileInfoData.isDrmAuth = (byte) cursor.getInt(25);
                fileInfoData.limitUseTime = cursor.getInt(26);
                fileInfoData.useLimitMessage = cursor.getString(27);
                fileInfoData.lastTime = cursor.getLong(28);
                fileInfoData.alertPlay = cursor.getString(30);				// 재생 전 alert 출력
                fileInfoData.alertPlayMsg = cursor.getString(31);
                fileInfoData.prevData = cursor.getString(32);					// 이전강의 정보
                fileInfoData.nextData = cursor.getString(33);
                int published = cursor.getColumnIndex("published_date");
                if(published >= 0) {
                    fileInfoData.publishedDate 	= cursor.getString(published);
                }
                else {
                    fileInfoData.publishedDate 	= "20291231";
                }

                // The site name is fetched again for every file even though all rows here share
                // the queried siteID.
                Cursor cursorSiteInfo = mDbContents.query(
                        "site_info",                        // table
                        new String[]{"site_name"},                        // selections
                        "site_id=?",                // where
                        new String[]{fileInfoData.siteID},        // where Value
                        null,                                    // group
                        null,                                    // having
                        null                                    // order
                );
                if (cursorSiteInfo != null && cursorSiteInfo.moveToFirst()) {
                    fileInfoData.siteName = cursorSiteInfo.getString(0);
                }
                cursorSiteInfo.close();
                Cursor cursorSubtitles_info = mDbContents.query(
                        "subtitles_info",                        // table
                        new String[]{"subtitles_id", "subtitles_title", "subtitles_path", "subtitles_char"},                    // selections
                        "file_id=?",                // where
                        new String[]{Integer.toString(fileInfoData.fileID)},        // where Value
                        null,                                    // group
                        null,                                    // having
                        null                                    // order
                );
                fileInfoData.arrayListSubtitles = new ArrayList<SubtitlesData>();
                if (cursorSubtitles_info != null && cursorSubtitles_info.moveToFirst()) {
                    do {
                        SubtitlesData subtitlesData = new SubtitlesData();
                        subtitlesData.subtitlesID = cursorSubtitles_info.getInt(0);
                        subtitlesData.subtitlesTitle = cursorSubtitles_info.getString(1);
                        subtitlesData.subtitlesPath = cursorSubtitles_info.getString(2);
                        subtitlesData.subtitlesCharSet = cursorSubtitles_info.getString(3);
                        fileInfoData.arrayListSubtitles.add(subtitlesData);
                    } while (cursorSubtitles_info.moveToNext());
                }
                cursorSubtitles_info.close();
                if (fileInfoData.courseID != null) {
                    Cursor cursorCourseInfo = mDbContents.query(
                            "course_info",                    // table
                            new String[]{"course_name", "course_image_path", "teacher_name", "course_url", "course_seq"},                            // selections
                            "course_id=?",                // where
                            new String[]{fileInfoData.courseID},        // where Value
                            null,                                // group
                            null,                                // having
                            null                                // order
                    );
                    if (cursorCourseInfo != null && cursorCourseInfo.moveToFirst()) {
                        fileInfoData.courseName = cursorCourseInfo.getString(0);    // 강좌명
                        fileInfoData.courseImagePath = cursorCourseInfo.getString(1);    // 강좌이미지
                        fileInfoData.teacherName = cursorCourseInfo.getString(2);    // 강사명
                        fileInfoData.courseURL = cursorCourseInfo.getString(3);    // 강좌설명URL
                        fileInfoData.courseSeq = cursorCourseInfo.getInt(4);    // 강좌 순번
                    }
                    cursorCourseInfo.close();
                }
                // Progress here also fills progressTimeExit from index 8 of the first lms_info row
                // for the file.
                String sql = "SELECT * FROM lms_info WHERE file_id = " + fileInfoData.fileID;
                Cursor cursorLMS = mDbContents.rawQuery(sql, null);
                if (cursorLMS != null && cursorLMS.moveToFirst()) {
                    fileInfoData.lmsID = cursorLMS.getInt(0);
                    fileInfoData.lmsURL = cursorLMS.getString(1);
                    fileInfoData.lmsTime = cursorLMS.getString(2);
                    fileInfoData.playCurTime = cursorLMS.getString(3);
                    fileInfoData.studyTime = cursorLMS.getString(4);
                    fileInfoData.progressTime = cursorLMS.getString(5);
                    fileInfoData.progressRate = cursorLMS.getInt(6);
                    fileInfoData.progressTimeExit = cursorLMS.getString(8);
                }
                cursorLMS.close();
                sql = "SELECT * FROM bookmark_info WHERE file_id = " + fileInfoData.fileID;
                Cursor cursorBookmark = mDbContents.rawQuery(sql, null);
                if (cursorBookmark != null && cursorBookmark.moveToFirst()) {
                    do {
                        BookmarkData bookmarkData = new BookmarkData();
                        bookmarkData.title = cursorBookmark.getString(1);
                        bookmarkData.startTime = cursorBookmark.getString(2);
                        fileInfoData.arrayListBookmark.add(bookmarkData);
                    } while (cursorBookmark.moveToNext());
                }
                cursorBookmark.close();
                arrayList.add(fileInfoData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Detail read whose sort depends on the scope. With a course it orders by lecture_seq, the
     * position inside the course; without one it orders by lecture_all_seq across the whole site.
     * A blank siteID returns an empty list.
     */
    public ArrayList<ZoneDownloadData> getAllFileInfoDetail(String siteID, String courseID) {
        ArrayList<ZoneDownloadData> arrayList = new ArrayList<ZoneDownloadData>();
        if (StringUtil.isBlank(siteID)) {
            return arrayList;
        }
        Cursor cursor = null;
        // Same scope split as the four-argument overload, but the sort column is fixed by the
        // branch instead of chosen by the caller.
        if(StringUtil.isNotBlank(courseID)) {
            cursor = mDbContents.query("file_info",     											// table
                    null,                    												// selections
                    "site_id=? and course_id=?",           				// where
                    new String[]{siteID, courseID},  											// where Value
                    null,                            											// group
                    null,                            											// having
                    "lecture_seq ASC");                        			// order
        }
        else {
            cursor = mDbContents.query("file_info",     											// table
                    null,                    												// selections
                    "site_id=?",           // where
                    new String[]{siteID},  														// where Value
                    null,                            											// group
                    null,                            											// having
                    "lecture_all_seq ASC");                        			// order
        }

        // The row filling below mirrors the other detail reads; only the query above differs.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ZoneDownloadData fileInfoData = new ZoneDownloadData();
                fileInfoData.fileID = cursor.getInt(0);
                fileInfoData.siteID = cursor.getString(1);
                fileInfoData.userID = cursor.getString(2);
                fileInfoData.fileName = cursor.getString(3);
                fileInfoData.filePath = cursor.getString(4);
                fileInfoData.fileSize = cursor.getLong(5);
                fileInfoData.videoQuality = cursor.getString(6);
                fileInfoData.videoQualityName = cursor.getString(7);
                fileInfoData.isCert = (byte) cursor.getInt(8);
                fileInfoData.certStartTime = cursor.getLong(9);
                fileInfoData.certEndTime = cursor.getLong(10);
                fileInfoData.createTime = cursor.getLong(11);
                fileInfoData.durationTime = cursor.getString(12);
                fileInfoData.extInfo = cursor.getString(13);
                fileInfoData.courseID = cursor.getString(14);
                fileInfoData.lectureID = cursor.getString(15);
                fileInfoData.lectureName = cursor.getString(16);
                fileInfoData.lectureImagePath = cursor.getString(17);
                fileInfoData.lectureSeq = cursor.getInt(18);
                fileInfoData.lectureAllSeq = cursor.getInt(19);
                fileInfoData.drmURL = cursor.getString(20);
                fileInfoData.drmTime = cursor.getString(21);
                fileInfoData.lmsID = cursor.getInt(22);
                fileInfoData.pID = cursor.getString(23);
                fileInfoData.drmID = cursor.getString(24);
                fileInfoData.isDrmAuth = (byte) cursor.getInt(25);
                fileInfoData.limitUseTime = cursor.getInt(26);
                fileInfoData.useLimitMessage = cursor.getString(27);
                fileInfoData.lastTime = cursor.getLong(28);
                fileInfoData.alertPlay = cursor.getString(30);				// 재생 전 alert 출력
                fileInfoData.alertPlayMsg = cursor.getString(31);
                fileInfoData.prevData = cursor.getString(32);					// 이전강의 정보
                fileInfoData.nextData = cursor.getString(33);
                int published = cursor.getColumnIndex("published_date");
                if(published >= 0) {
                    fileInfoData.publishedDate 	= cursor.getString(published);
                }
                else {
                    fileInfoData.publishedDate 	= "20291231";
                }

                Cursor cursorSiteInfo = mDbContents.query(
                        "site_info",                        // table
                        new String[]{"site_name"},                        // selections
                        "site_id=?",                // where
                        new String[]{fileInfoData.siteID},        // where Value
                        null,                                    // group
                        null,                                    // having
                        null                                    // order
                );
                if (cursorSiteInfo != null && cursorSiteInfo.moveToFirst()) {
                    fileInfoData.siteName = cursorSiteInfo.getString(0);
                }
                cursorSiteInfo.close();
                Cursor cursorSubtitles_info = mDbContents.query(
                        "subtitles_info",                        // table
                        new String[]{"subtitles_id", "subtitles_title", "subtitles_path", "subtitles_char"},                    // selections
                        "file_id=?",                // where
                        new String[]{Integer.toString(fileInfoData.fileID)},        // where Value
                        null,                                    // group
                        null,                                    // having
                        null                                    // order
                );
                fileInfoData.arrayListSubtitles = new ArrayList<SubtitlesData>();
                if (cursorSubtitles_info != null && cursorSubtitles_info.moveToFirst()) {
                    do {
                        SubtitlesData subtitlesData = new SubtitlesData();
                        subtitlesData.subtitlesID = cursorSubtitles_info.getInt(0);
                        subtitlesData.subtitlesTitle = cursorSubtitles_info.getString(1);
                        subtitlesData.subtitlesPath = cursorSubtitles_info.getString(2);
                        subtitlesData.subtitlesCharSet = cursorSubtitles_info.getString(3);
                        fileInfoData.arrayListSubtitles.add(subtitlesData);
                    } while (cursorSubtitles_info.moveToNext());
                }
                cursorSubtitles_info.close();
                if (fileInfoData.courseID != null) {
                    Cursor cursorCourseInfo = mDbContents.query(
                            "course_info",                    // table
                            new String[]{"course_name", "course_image_path", "teacher_name", "course_url", "course_seq"},                            // selections
                            "course_id=?",                // where
                            new String[]{fileInfoData.courseID},        // where Value
                            null,                                // group
                            null,                                // having
                            null                                // order
                    );
                    if (cursorCourseInfo != null && cursorCourseInfo.moveToFirst()) {
                        fileInfoData.courseName = cursorCourseInfo.getString(0);    // 강좌명
                        fileInfoData.courseImagePath = cursorCourseInfo.getString(1);    // 강좌이미지
                        fileInfoData.teacherName = cursorCourseInfo.getString(2);    // 강사명
                        fileInfoData.courseURL = cursorCourseInfo.getString(3);    // 강좌설명URL
                        fileInfoData.courseSeq = cursorCourseInfo.getInt(4);    // 강좌 순번
                    }
                    cursorCourseInfo.close();
                }
                String sql = "SELECT * FROM lms_info WHERE file_id = " + fileInfoData.fileID;
                Cursor cursorLMS = mDbContents.rawQuery(sql, null);
                if (cursorLMS != null && cursorLMS.moveToFirst()) {
                    fileInfoData.lmsID = cursorLMS.getInt(0);
                    fileInfoData.lmsURL = cursorLMS.getString(1);
                    fileInfoData.lmsTime = cursorLMS.getString(2);
                    fileInfoData.playCurTime = cursorLMS.getString(3);
                    fileInfoData.studyTime = cursorLMS.getString(4);
                    fileInfoData.progressTime = cursorLMS.getString(5);
                    fileInfoData.progressRate = cursorLMS.getInt(6);
                    fileInfoData.progressTimeExit = cursorLMS.getString(8);
                }
                cursorLMS.close();
                sql = "SELECT * FROM bookmark_info WHERE file_id = " + fileInfoData.fileID;
                Cursor cursorBookmark = mDbContents.rawQuery(sql, null);
                if (cursorBookmark != null && cursorBookmark.moveToFirst()) {
                    do {
                        BookmarkData bookmarkData = new BookmarkData();
                        bookmarkData.title = cursorBookmark.getString(1);
                        bookmarkData.startTime = cursorBookmark.getString(2);
                        fileInfoData.arrayListBookmark.add(bookmarkData);
                    } while (cursorBookmark.moveToNext());
                }
                cursorBookmark.close();
                arrayList.add(fileInfoData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Works like the two-argument overload, but isDESC flips the direction of whichever sequence
     * column is used. For example, courseID "C1" with isDESC true sorts by lecture_seq DESC, while
     * a blank courseID with isDESC false sorts by lecture_all_seq ASC.
     */
    @Override
    public ArrayList<ZoneDownloadData> getAllFileInfoDetail(String siteID, String courseID, boolean isDESC) {
        ArrayList<ZoneDownloadData> arrayList = new ArrayList<ZoneDownloadData>();
        if (StringUtil.isBlank(siteID)) {
            return arrayList;
        }
        Cursor cursor = null;
        // The course branch sorts within the course and the site branch across all courses,
        // matching the two-argument overload.
        if(StringUtil.isNotBlank(courseID)) {
            cursor = mDbContents.query(
                    "file_info",     										// table
                    null,                    								// selections
                    "site_id=? and course_id=?",  		// where
                    new String[]{siteID, courseID},  						// where Value
                    null,                            						// group
                    null,                            						// having
                    "lecture_seq" + (isDESC == false ? " ASC" :" DESC")  					// order
            );
        }
        else {
            cursor = mDbContents.query(
                    "file_info",     										// table
                    null,                    								// selections
                    "site_id=?",  		// where
                    new String[]{siteID},  						// where Value
                    null,                            						// group
                    null,                            						// having
                    "lecture_all_seq" + (isDESC == false ? " ASC" :" DESC")  					// order
            );
        }

        // From here on the rows are read exactly as in the other site-scoped detail reads.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ZoneDownloadData fileInfoData = new ZoneDownloadData();
                fileInfoData.fileID = cursor.getInt(0);
                fileInfoData.siteID = cursor.getString(1);
                fileInfoData.userID = cursor.getString(2);
                fileInfoData.fileName = cursor.getString(3);
                fileInfoData.filePath = cursor.getString(4);
                fileInfoData.fileSize = cursor.getLong(5);
                fileInfoData.videoQuality = cursor.getString(6);
                fileInfoData.videoQualityName = cursor.getString(7);
                fileInfoData.isCert = (byte) cursor.getInt(8);
                fileInfoData.certStartTime = cursor.getLong(9);
                fileInfoData.certEndTime = cursor.getLong(10);
                fileInfoData.createTime = cursor.getLong(11);
                fileInfoData.durationTime = cursor.getString(12);
                fileInfoData.extInfo = cursor.getString(13);
                fileInfoData.courseID = cursor.getString(14);
                fileInfoData.lectureID = cursor.getString(15);
                fileInfoData.lectureName = cursor.getString(16);
                fileInfoData.lectureImagePath = cursor.getString(17);

                fileInfoData.lectureSeq 	= cursor.getInt(18);
                fileInfoData.lectureAllSeq 	= cursor.getInt(19);
                fileInfoData.drmURL			= cursor.getString(20);
                fileInfoData.drmTime		= cursor.getString(21);
                fileInfoData.lmsID			= cursor.getInt(22);
                fileInfoData.pID		 	= cursor.getString(23);
                fileInfoData.drmID	 		= cursor.getString(24);
                fileInfoData.isDrmAuth		= (byte)cursor.getInt(25);
                fileInfoData.limitUseTime 	= cursor.getInt(26);
                fileInfoData.useLimitMessage = cursor.getString(27);
                fileInfoData.lastTime		= cursor.getLong(28);
                fileInfoData.alertPlay		= cursor.getString(30);			// 재생 전 alert 출력
                fileInfoData.alertPlayMsg	= cursor.getString(31);
                fileInfoData.prevData		= cursor.getString(32);					// 이전강의 정보
                fileInfoData.nextData		= cursor.getString(33);
                int published = cursor.getColumnIndex("published_date");
                if(published >= 0) {
                    fileInfoData.publishedDate 	= cursor.getString(published);
                }
                else {
                    fileInfoData.publishedDate 	= "20291231";
                }

                Cursor cursorSiteInfo = mDbContents.query(
                        "site_info",                        // table
                        new String[]{"site_name"},                        // selections
                        "site_id=?",                // where
                        new String[]{fileInfoData.siteID},        // where Value
                        null,                                    // group
                        null,                                    // having
                        null                                    // order
                );
                if (cursorSiteInfo != null && cursorSiteInfo.moveToFirst()) {
                    fileInfoData.siteName = cursorSiteInfo.getString(0);    // site name
                }
                cursorSiteInfo.close();
                Cursor cursorSubtitles_info = mDbContents.query(
                        "subtitles_info",                        // table
                        new String[]{"subtitles_id", "subtitles_title", "subtitles_path", "subtitles_char"},                    // selections
                        "file_id=?",                // where
                        new String[]{Integer.toString(fileInfoData.fileID)},        // where Value
                        null,                                    // group
                        null,                                    // having
                        null                                    // order
                );
                fileInfoData.arrayListSubtitles = new ArrayList<SubtitlesData>();
                if (cursorSubtitles_info != null && cursorSubtitles_info.moveToFirst()) {
                    do {
                        SubtitlesData subtitlesData = new SubtitlesData();
                        subtitlesData.subtitlesID = cursorSubtitles_info.getInt(0);
                        subtitlesData.subtitlesTitle = cursorSubtitles_info.getString(1);
                        subtitlesData.subtitlesPath = cursorSubtitles_info.getString(2);
                        subtitlesData.subtitlesCharSet = cursorSubtitles_info.getString(3);
                        fileInfoData.arrayListSubtitles.add(subtitlesData);
                    } while (cursorSubtitles_info.moveToNext());
                }
                cursorSubtitles_info.close();
                if (fileInfoData.courseID != null) {
                    Cursor cursorCourseInfo = mDbContents.query(
                            "course_info",                    // table
                            new String[]{"course_name", "course_image_path", "teacher_name", "course_url", "course_seq"},                            // selections
                            "course_id=?",                // where
                            new String[]{fileInfoData.courseID},        // where Value
                            null,                                // group
                            null,                                // having
                            null                                // order
                    );
                    if (cursorCourseInfo != null && cursorCourseInfo.moveToFirst()) {
                        fileInfoData.courseName = cursorCourseInfo.getString(0);
                        fileInfoData.courseImagePath = cursorCourseInfo.getString(1);
                        fileInfoData.teacherName = cursorCourseInfo.getString(2);
                        fileInfoData.courseURL = cursorCourseInfo.getString(3);
                        fileInfoData.courseSeq = cursorCourseInfo.getInt(4);
                    }
                    cursorCourseInfo.close();
                }
                String sql = "SELECT * FROM lms_info WHERE file_id = " + fileInfoData.fileID;
                Cursor cursorLMS = mDbContents.rawQuery(sql, null);
                if (cursorLMS != null && cursorLMS.moveToFirst()) {
                    fileInfoData.lmsID = cursorLMS.getInt(0);
                    fileInfoData.lmsURL = cursorLMS.getString(1);
                    fileInfoData.lmsTime = cursorLMS.getString(2);
                    fileInfoData.playCurTime = cursorLMS.getString(3);
                    fileInfoData.studyTime = cursorLMS.getString(4);
                    fileInfoData.progressTime = cursorLMS.getString(5);
                    fileInfoData.progressRate = cursorLMS.getInt(6);
                    fileInfoData.progressTimeExit = cursorLMS.getString(8);
                }
                cursorLMS.close();
                sql = "SELECT * FROM bookmark_info WHERE file_id = " + fileInfoData.fileID;
                Cursor cursorBookmark = mDbContents.rawQuery(sql, null);
                if (cursorBookmark != null && cursorBookmark.moveToFirst()) {
                    do {
                        BookmarkData bookmarkData = new BookmarkData();
                        bookmarkData.title = cursorBookmark.getString(1);
                        bookmarkData.startTime = cursorBookmark.getString(2);
                        fileInfoData.arrayListBookmark.add(bookmarkData);
                    } while (cursorBookmark.moveToNext());
                }
                cursorBookmark.close();
                arrayList.add(fileInfoData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Loads one file by id together with all its related rows. A negative id, or an id with no
     * row, returns a fresh ZoneDownloadData with default fields; the result is never null, so
     * callers detect a miss by inspecting its fields.
     */
    @Override
    public ZoneDownloadData getFileInfoDetail(int fileID) {
        ZoneDownloadData fileInfoData = new ZoneDownloadData();
        // -1 is the value addFileInfo reports for a failed insert, so that value and any lower id
        // skip the query entirely.
        if(fileID > -1) {
            // The ORDER BY only matters if more than one row shared this file_id; just the first
            // row is read.
            Cursor cursor = mDbContents.query("file_info",     										// table
                    null,                    										// selections
                    "file_id=?",           // where
                    new String[]{Integer.toString(fileID)},  														// where Value
                    null,                            										// group
                    null,                            										// having
                    "lecture_id ASC, video_quality ASC");                        			// order

            // The related lookups below run only when the file row was found, so a miss returns
            // without any further queries.
            if (cursor != null && cursor.moveToFirst()) {
                fileInfoData.fileID 		= cursor.getInt(0);
                fileInfoData.siteID 		= cursor.getString(1);
                fileInfoData.userID 		= cursor.getString(2);
                fileInfoData.fileName 		= cursor.getString(3);
                fileInfoData.filePath 		= cursor.getString(4);
                fileInfoData.fileSize 		= cursor.getLong(5);
                fileInfoData.videoQuality 	= cursor.getString(6);
                fileInfoData.videoQualityName = cursor.getString(7);
                fileInfoData.isCert 		= (byte)cursor.getInt(8);
                fileInfoData.certStartTime 	= cursor.getLong(9);
                fileInfoData.certEndTime 	= cursor.getLong(10);
                fileInfoData.createTime 	= cursor.getLong(11);
                fileInfoData.durationTime 	= cursor.getString(12);
                fileInfoData.extInfo 		= cursor.getString(13);
                fileInfoData.courseID 		= cursor.getString(14);
                fileInfoData.lectureID 		= cursor.getString(15);
                fileInfoData.lectureName 	= cursor.getString(16);
                fileInfoData.lectureImagePath = cursor.getString(17);
                fileInfoData.lectureSeq 	= cursor.getInt(18);
                fileInfoData.lectureAllSeq 	= cursor.getInt(19);
                fileInfoData.drmURL			= cursor.getString(20);
                fileInfoData.drmTime		= cursor.getString(21);
                fileInfoData.lmsID			= cursor.getInt(22);
                fileInfoData.pID			= cursor.getString(23);
                fileInfoData.drmID        = cursor.getString(24);
                fileInfoData.isDrmAuth 		= (byte)cursor.getInt(25);
                fileInfoData.limitUseTime 	= cursor.getInt(26);
                fileInfoData.useLimitMessage = cursor.getString(27);
                fileInfoData.lastTime		= cursor.getLong(28);
                fileInfoData.alertPlay		= cursor.getString(30);			// 재생 전 alert 출력
                fileInfoData.alertPlayMsg	= cursor.getString(31);
                fileInfoData.prevData		= cursor.getString(32);					// 이전강의 정보
                fileInfoData.nextData		= cursor.getString(33);
                int published = cursor.getColumnIndex("published_date");
                if(published >= 0) {
                    fileInfoData.publishedDate 	= cursor.getString(published);
                }
                else {
                    fileInfoData.publishedDate 	= "20291231";
                }

                Cursor cursorSiteInfo = mDbContents.query(
                        "site_info",                        // table
                        new String[]{"site_name"},                        // selections
                        "site_id=?",                // where
                        new String[]{fileInfoData.siteID},        // where Value
                        null,                                    // group
                        null,                                    // having
                        null                                    // order
                );
                if (cursorSiteInfo != null && cursorSiteInfo.moveToFirst()) {
                    fileInfoData.siteName = cursorSiteInfo.getString(0);
                }
                cursorSiteInfo.close();

                Cursor cursorSubtitles_info = mDbContents.query(
                        "subtitles_info",          // table
                        new String[]{"subtitles_id", "subtitles_title", "subtitles_path", "subtitles_char"},                    // selections
                        "file_id=?",   // where
                        new String[]{Integer.toString(fileInfoData.fileID)},        // where Value
                        null,                           // group
                        null,                           // having
                        null                         // order
                );
                fileInfoData.arrayListSubtitles = new ArrayList<SubtitlesData>();
                if (cursorSubtitles_info != null && cursorSubtitles_info.moveToFirst()) {
                    do {
                        SubtitlesData subtitlesData = new SubtitlesData();
                        subtitlesData.subtitlesID = cursorSubtitles_info.getInt(0);
                        subtitlesData.subtitlesTitle = cursorSubtitles_info.getString(1);
                        subtitlesData.subtitlesPath = cursorSubtitles_info.getString(2);
                        subtitlesData.subtitlesCharSet = cursorSubtitles_info.getString(3);
                        fileInfoData.arrayListSubtitles.add(subtitlesData);
                    } while (cursorSubtitles_info.moveToNext());
                }
                cursorSubtitles_info.close();

                //강좌명, 강사명
                if (fileInfoData.courseID != null) {
                    Cursor cursorCourseInfo = mDbContents.query(
                            "course_info",         // table
                            new String[]{"course_name", "course_image_path", "teacher_name", "course_url", "course_seq"},                            // selections
                            "course_id=?",   // where
                            new String[]{fileInfoData.courseID},        // where Value
                            null,                         // group
                            null,                         // having
                            null                      // order
                    );
                    if (cursorCourseInfo != null && cursorCourseInfo.moveToFirst()) {
                        fileInfoData.courseName = cursorCourseInfo.getString(0);
                        fileInfoData.courseImagePath = cursorCourseInfo.getString(1);
                        fileInfoData.teacherName = cursorCourseInfo.getString(2);
                        fileInfoData.courseURL = cursorCourseInfo.getString(3);
                        fileInfoData.courseSeq = cursorCourseInfo.getInt(4);
                    }
                    cursorCourseInfo.close();
                }

                //LMS 강의 상태 여부 얻어오기
                String sql = "SELECT * FROM lms_info WHERE file_id = " + fileInfoData.fileID;
                Cursor cursorLMS = mDbContents.rawQuery(sql, null);
                if (cursorLMS != null && cursorLMS.moveToFirst()) {
                    fileInfoData.lmsID = cursorLMS.getInt(0);
                    fileInfoData.lmsURL = cursorLMS.getString(1);
                    fileInfoData.lmsTime = cursorLMS.getString(2);
                    fileInfoData.playCurTime = cursorLMS.getString(3);
                    fileInfoData.studyTime = cursorLMS.getString(4);
                    fileInfoData.progressTime = cursorLMS.getString(5);
                    fileInfoData.progressRate = cursorLMS.getInt(6);
                    fileInfoData.progressTimeExit = cursorLMS.getString(8);
                }
                cursorLMS.close();

                //파일에 해당하는 북마크 정보 얻어오기
                sql = "SELECT * FROM bookmark_info WHERE file_id = " + fileInfoData.fileID;
                Cursor cursorBookmark = mDbContents.rawQuery(sql, null);
                if (cursorBookmark != null && cursorBookmark.moveToFirst()) {
                    do {
                        BookmarkData bookmarkData = new BookmarkData();
                        bookmarkData.title 	= cursorBookmark.getString(1);
                        bookmarkData.startTime 	= cursorBookmark.getString(2);
                        fileInfoData.arrayListBookmark.add(bookmarkData);
                    }while(cursorBookmark.moveToNext());
                }
                cursorBookmark.close();
            }
            // Closed only inside the fileID > -1 branch, because no cursor exists otherwise.
            cursor.close();
        }
        return fileInfoData;
    }

    /**
     * Finds the stored file for a removal request and returns only its file_id and file_path. The
     * match depends on what the item carries: with extInfo it matches site, course, lecture and
     * ext_info; otherwise, with a courseID, it matches site, course and lecture; otherwise only
     * site and lecture. A null removeItem or no match returns a default ZoneDownloadData.
     */
    public ZoneDownloadData getFileInfo(RemoveItem removeItem) {
        ZoneDownloadData fileInfoData = new ZoneDownloadData();
        if(removeItem != null) {
            Cursor cursor = null;
            // This first branch binds courseID too, so courseID must be non-null even though only
            // extInfo is tested; Android rejects null bind arguments.
            if(StringUtil.isNotBlank(removeItem.extInfo)) {
                cursor = mDbContents.query("file_info",     										// table
                        new String[]{"file_id", "file_path"},                    										// selections
                        "site_id=? and course_id=? and lecture_id=? and ext_info=?",           // where
                        new String[]{removeItem.siteID, removeItem.courseID, removeItem.lectureID, removeItem.extInfo},  				// where Value
                        null,                            										// group
                        null,                            										// having
                        "lecture_id ASC, video_quality ASC");                        			// order
            }
            else if(StringUtil.isNotBlank(removeItem.courseID)) {
                cursor = mDbContents.query("file_info",     										// table
                        new String[]{"file_id", "file_path"},                    										// selections
                        "site_id=? and course_id=? and lecture_id=?",           // where
                        new String[]{removeItem.siteID, removeItem.courseID, removeItem.lectureID},  				// where Value
                        null,                            										// group
                        null,                            										// having
                        "lecture_id ASC, video_quality ASC");                        			// order
            }
            else {
                // Fallback for items without a course: every course of the site is searched, and
                // the ORDER BY picks the lowest lecture_id and then video_quality when several
                // rows match.
                cursor = mDbContents.query("file_info",     										// table
                        new String[]{"file_id", "file_path"},                    										// selections
                        "site_id=? and lecture_id=?",           // where
                        new String[]{removeItem.siteID, removeItem.lectureID},  				// where Value
                        null,                            										// group
                        null,                            										// having
                        "lecture_id ASC, video_quality ASC");                        			// order
            }
            // Only the first row is used; any other rows matching the same keys are ignored.
            if (cursor != null && cursor.moveToFirst()) {
                fileInfoData.fileID 		= cursor.getInt(0);
                fileInfoData.filePath 		= cursor.getString(1);
            }
            cursor.close();
        }
        return fileInfoData;
    }

    /**
     * Stamps last_time with the current wall-clock time for the file whose id is given as text. It
     * returns the number of rows changed: 0 for a blank argument, where no query runs, or for an
     * id with no row.
     */
    public int saveFileLastTime(String selectedItem) {
        if (StringUtil.isBlank(selectedItem)) {
            return 0;
        }
        ContentValues values = new ContentValues();
        // System.currentTimeMillis gives milliseconds, unlike cert_end_time, which
        // getIntRemainTime treats as seconds.
        values.put("last_time", System.currentTimeMillis());
        return mDbContents.update("file_info",
                values,
                "file_id=?",
                new String[]{selectedItem});
    }

    /**
     * Lists all sites in display order, reading the five site_info columns by position.
     */
    @Override
    public ArrayList<SiteInfoData> getAllSiteInfo() {
        ArrayList<SiteInfoData> arrayList = new ArrayList<SiteInfoData>();
        // Ordered by site_seq ascending; sites with equal site_seq come back in no guaranteed
        // order.
        Cursor cursor = mDbContents.rawQuery("SELECT * FROM site_info ORDER BY site_seq ASC", null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                SiteInfoData siteInfoData = new SiteInfoData();
                siteInfoData.siteID 		= cursor.getString(0);
                siteInfoData.siteName 		= cursor.getString(1);
                siteInfoData.siteInfo 		= cursor.getString(2);
                siteInfoData.siteImagePath 	= cursor.getString(3);
                siteInfoData.siteSeq 		= cursor.getInt(4);

                arrayList.add(siteInfoData);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Public update for a course row keyed by site and course. It returns -1 when the argument or
     * its courseID is null; otherwise it returns the number of rows changed, which is 0 when the
     * course is not stored. No row is inserted.
     */
    @Override
    public int updateCourseInfo(CourseInfoData courseInfoData) {
        if(!(courseInfoData != null
                && courseInfoData.courseID != null)) {
            return -1;
        }
        ContentValues values = new ContentValues();											// DB 추가할 데이터 값
        values.put("course_id", courseInfoData.courseID);						// 강좌아이디
        values.put("course_name", courseInfoData.courseName);					// 강좌명
        // course_image_url is reset to an empty string on every update.
        values.put("course_image_url", "");
        values.put("course_image_path", courseInfoData.courseImagePath);		// 강좌이미지경로
        values.put("teacher_name", courseInfoData.teacherName);						// 강사명
        values.put("course_url", courseInfoData.courseURL);					// 강좌 설명 링크
        values.put("course_seq", courseInfoData.courseSeq);					// 강좌 순번
        // site_id and user_id are rewritten from the argument as well, so the matched row takes on
        // the argument's userID.
        values.put("site_id", courseInfoData.siteID);
        values.put("user_id", courseInfoData.userID);

        // siteID is a bind argument here too, so it must be non-null.
        return mDbContents.update("course_info",
                values,
                "site_id=? and course_id=?",
				new String[]{courseInfoData.siteID, courseInfoData.courseID});
    }

    // 사이트, 사용자의 강좌 중 파일이 있는 강좌를 찾아온다.
    public ArrayList<CourseInfoData> getCourseInfoDataBySiteID_UserID(String siteId, String userId) {
        // Lists a site's courses for one user, keeping only those that still have at least one
        // stored file. Each course triggers a getFileInfoByCourseID call, which runs its own
        // per-file lookups, so the cost grows with the number of courses times the number of
        // files.
        ArrayList<CourseInfoData> arrayList = new ArrayList<CourseInfoData>();
        // Sorted by course_seq in SQLite's default ascending direction; both siteId and userId
        // must be non-null bind arguments.
        Cursor cursor_course = mDbContents.query(
                "course_info",                                    // table
                new String[]{"course_id",
                        "course_name",
                        "course_image_path",
                        "teacher_name",
                        "course_url",
                        "course_seq"},                            // selections
                "site_id=? and user_id=?",
                new String[]{siteId, userId},                        // where Value
                null,                                                        // group
                null,                                                        // having
                "course_seq"                                            // order
        );
        if (cursor_course != null && cursor_course.moveToFirst()) {
            do {
                CourseInfoData courseInfoData = new CourseInfoData();
                courseInfoData.courseID = cursor_course.getString(0);
                courseInfoData.courseName = cursor_course.getString(1);
                courseInfoData.courseImagePath = cursor_course.getString(2);
                courseInfoData.teacherName = cursor_course.getString(3);
                courseInfoData.courseURL = cursor_course.getString(4);
                courseInfoData.courseSeq = cursor_course.getInt(5);
                courseInfoData.siteID = siteId;
                courseInfoData.userID = userId;

                // userId restricts the file check to that user's files. A blank course id makes
                // getFileInfoByCourseID return an empty list, so that course is dropped.
                ArrayList<ZoneDownloadData> files = getFileInfoByCourseID(siteId, userId, courseInfoData.courseID);
                // A course row left behind after its last file was deleted is filtered out here.
                if (files.size() > 0) {
                    arrayList.add(courseInfoData);
                }
            } while (cursor_course.moveToNext());
        }
        cursor_course.close();
        return arrayList;
    }

    // 사이트의 강좌를 찾아온다.
    @Override
    public ArrayList<CourseInfoData> getCourseInfoDataBySiteID(String siteId) {
        // Lists every course of a site regardless of user or stored files, in course_seq order,
        // carrying each row's user_id.
        ArrayList<CourseInfoData> arrayList = new ArrayList<CourseInfoData>();
        Cursor cursor_course = mDbContents.query(
                "course_info",                                    // table
                new String[]{"course_id",
                        "course_name",
                        "course_image_path",
                        "teacher_name",
                        "course_url",
                        "course_seq",
                        "user_id"},                            // selections
                "site_id=?",
                new String[]{siteId},                        // where Value
                null,                                                        // group
                null,                                                        // having
                "course_seq ASC"                                            // order
        );
        if (cursor_course != null && cursor_course.moveToFirst()) {
            do {
                CourseInfoData courseInfoData = new CourseInfoData();
                courseInfoData.courseID = cursor_course.getString(0);
                courseInfoData.courseName = cursor_course.getString(1);
                courseInfoData.courseImagePath = cursor_course.getString(2);
                courseInfoData.teacherName = cursor_course.getString(3);
                courseInfoData.courseURL = cursor_course.getString(4);
                courseInfoData.courseSeq = cursor_course.getInt(5);
                courseInfoData.userID = cursor_course.getString(6);
                courseInfoData.siteID = siteId;
                arrayList.add(courseInfoData);
            } while (cursor_course.moveToNext());
        }
        cursor_course.close();
        return arrayList;
    }

    /**
     * Reads every course_info row by position, ordered by course_seq. Position 2 is skipped, and
     * siteID and userID come from positions 7 and 8, so this method depends on the column order of
     * course_info.
     */
    public ArrayList<CourseInfoData> getAllCourseInfo() {
        ArrayList<CourseInfoData> arrayList = new ArrayList<CourseInfoData>();
        Cursor cursor = mDbContents.rawQuery("SELECT * FROM course_info ORDER BY course_seq", null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                CourseInfoData courseInfoData = new CourseInfoData();
                courseInfoData.courseID = cursor.getString(0);
                courseInfoData.courseName = cursor.getString(1);
                courseInfoData.courseImagePath = cursor.getString(3);
                courseInfoData.teacherName = cursor.getString(4);
                courseInfoData.courseURL = cursor.getString(5);
                courseInfoData.courseSeq = cursor.getInt(6);
                courseInfoData.siteID = cursor.getString(7);// site id
                courseInfoData.userID = cursor.getString(8);// user id
                arrayList.add(courseInfoData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Deletes a file row by fileInfoData.fileID and, only if that removed a row, its subtitles,
     * progress and bookmarks. Course and site rows are kept even when no other file uses them. It
     * returns the number of file rows deleted.
     */
    @Override
    public int deleteFileInfoDetail(ZoneDownloadData fileInfoData) {
        // deleteFileInfo is inherited; its row count decides whether the child deletes run.
        int rows = deleteFileInfo(fileInfoData.fileID);
        // When no file row was removed, nothing else is deleted.
        if (rows > 0) {
            deleteSubtitlesData(fileInfoData.fileID);

            deleteLMSInfo(fileInfoData.fileID);

            deleteBookmarkByFileID(fileInfoData.fileID);
        }
        return rows;
    }

    /**
     * Returns the files of one course with the site name and course details, but without
     * subtitles, progress or bookmarks, sorted by lecture_id and then video_quality. A blank
     * siteId or courseId returns an empty list, and a blank userId widens the match to every user.
     */
    @Override
    public ArrayList<ZoneDownloadData> getFileInfoByCourseID(String siteId, String userId, String courseId) {
        ArrayList<ZoneDownloadData> arrayList = new ArrayList<>();
        // Both keys are checked up front, so neither can reach the query as a null bind argument.
        if (StringUtil.isBlank(siteId) || StringUtil.isBlank(courseId)) {
            return arrayList;
        }
        Cursor cursor = null;
        // userId is optional: when it is blank, the user_id condition is dropped instead of
        // binding an empty value.
        if (StringUtil.isNotBlank(userId)) {
            cursor = mDbContents.query(
                    "file_info",     										// table
                    null,                    																// selections
                    "site_id=? and user_id=? and course_id=?",           // where
                    new String[]{siteId, userId, courseId},  														// where Value
                    null,                            										// group
                    null,                            										// having
                    "lecture_id ASC, video_quality ASC");                    		// order
        } else {
            cursor = mDbContents.query(
                    "file_info",     										// table
                    null,                    																// selections
                    "site_id=? and course_id=?",           // where
                    new String[]{siteId, courseId},  														// where Value
                    null,                            										// group
                    null,                            										// having
                    "lecture_id ASC, video_quality ASC");                    		// order
        }

        if (cursor != null && cursor.moveToFirst()) {
            do {
                ZoneDownloadData fileInfoData = new ZoneDownloadData();
                fileInfoData.fileID 		= cursor.getInt(0);
                fileInfoData.siteID 		= cursor.getString(1);
                fileInfoData.userID 		= cursor.getString(2);
                fileInfoData.fileName 		= cursor.getString(3);
                fileInfoData.filePath 		= cursor.getString(4);
                fileInfoData.fileSize 		= cursor.getLong(5);
                fileInfoData.videoQuality 	= cursor.getString(6);				// 화질 정보
                fileInfoData.videoQualityName = cursor.getString(7);			// 화질명
                fileInfoData.isCert 		= (byte)cursor.getInt(8);
                fileInfoData.certStartTime 	= cursor.getLong(9);
                fileInfoData.certEndTime 	= cursor.getLong(10);
                fileInfoData.createTime 	= cursor.getLong(11);
                fileInfoData.durationTime 	= cursor.getString(12);
                fileInfoData.extInfo 		= cursor.getString(13);
                fileInfoData.courseID 		= cursor.getString(14);
                fileInfoData.lectureID 		= cursor.getString(15);
                fileInfoData.lectureName 	= cursor.getString(16);
                fileInfoData.lectureImagePath = cursor.getString(17);
                fileInfoData.lectureSeq 	= cursor.getInt(18);
                fileInfoData.lectureAllSeq 	= cursor.getInt(19);
                fileInfoData.drmURL			= cursor.getString(20);				// drm 정보
                fileInfoData.drmTime		= cursor.getString(21);
                fileInfoData.lmsID			= cursor.getInt(22);
                fileInfoData.pID			= cursor.getString(23);
                fileInfoData.drmID	 	 	= cursor.getString(24);
                fileInfoData.isDrmAuth 		= (byte)cursor.getInt(25);		// drm 인증 정보
                fileInfoData.limitUseTime 	= cursor.getInt(26);
                fileInfoData.useLimitMessage = cursor.getString(27);
                fileInfoData.lastTime		= cursor.getLong(28);
                fileInfoData.alertPlay		= cursor.getString(30);			// 재생 전 alert 출력
                fileInfoData.alertPlayMsg	= cursor.getString(31);
                fileInfoData.prevData		= cursor.getString(32);					// 이전강의 정보
                fileInfoData.nextData		= cursor.getString(33);
                int published = cursor.getColumnIndex("published_date");
                if(published >= 0) {
                    fileInfoData.publishedDate 	= cursor.getString(published);
                }
                else {
                    fileInfoData.publishedDate 	= "20291231";
                }
                Cursor cursorSiteInfo = mDbContents.query(
                        "site_info",     								// table
                        new String[]{"site_name"},                        // selections
                        "site_id=?",           // where
                        new String[]{fileInfoData.siteID},  											// where Value
                        null,                            								// group
                        null,                            								// having
                        null                                                        // order
                );
                if (cursorSiteInfo != null && cursorSiteInfo.moveToFirst()) {
                    fileInfoData.siteName = cursorSiteInfo.getString(0);        // site name
                }
                cursorSiteInfo.close();

                // Course details are skipped for a blank courseID here, while the detail reads
                // skip them only for null.
                if(StringUtil.isNotBlank(fileInfoData.courseID)) {
                    //강좌명, 강사명, 강좌 설명, 강좌 순번
                    Cursor cursorCourseInfo = mDbContents.query(
                            "course_info",             // table
                            new String[] {"course_name", "course_image_path", "teacher_name", "course_url", "course_seq"},                            // selections
                            "course_id=?",       // where
                            new String[] {fileInfoData.courseID},            // where Value
                            null,                             // group
                            null,                             // having
                            null                          // order
                    );
                    if(cursorCourseInfo != null && cursorCourseInfo.moveToFirst()) {
                        fileInfoData.courseName = 	cursorCourseInfo.getString(0);
                        fileInfoData.courseImagePath = 	cursorCourseInfo.getString(1);
                        fileInfoData.teacherName = 	cursorCourseInfo.getString(2);
                        fileInfoData.courseURL = cursorCourseInfo.getString(3);
                        fileInfoData.courseSeq = cursorCourseInfo.getInt(4);
                    }
                    cursorCourseInfo.close();
                }
                arrayList.add(fileInfoData);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return arrayList;
    }

    /**
     * Returns a site's files with the file_info columns only, sorted by lecture_id and then
     * video_quality; no site name or related rows are loaded. A blank siteId returns an empty
     * list.
     */
    @Override
    public ArrayList<ZoneDownloadData> getFileInfoBySiteID(String siteId) {
        ArrayList<ZoneDownloadData> arrayList = new ArrayList<>();
        if (StringUtil.isBlank(siteId)) {
            return arrayList;
        }
        Cursor cursor = null;
        cursor = mDbContents.query("file_info",     										// table
                null,                    																// selections
                "site_id=?",           // where
                new String[]{siteId},  														// where Value
                null,                            										// group
                null,                            										// having
                "lecture_id ASC, video_quality ASC");                    		// order

        if (cursor != null && cursor.moveToFirst()) {
            do {
                ZoneDownloadData fileInfoData = new ZoneDownloadData();
                fileInfoData.fileID 			= cursor.getInt(0);
                fileInfoData.siteID 			= cursor.getString(1);
                fileInfoData.userID 			= cursor.getString(2);
                fileInfoData.fileName 			= cursor.getString(3);
                fileInfoData.filePath 			= cursor.getString(4);
                fileInfoData.fileSize 			= cursor.getLong(5);
                fileInfoData.videoQuality 		= cursor.getString(6);				// 화질 정보
                fileInfoData.videoQualityName 	= cursor.getString(7);			// 화질명
                fileInfoData.isCert 			= (byte)cursor.getInt(8);
                fileInfoData.certStartTime 		= cursor.getLong(9);
                fileInfoData.certEndTime 		= cursor.getLong(10);
                fileInfoData.createTime 			= cursor.getLong(11);
                fileInfoData.durationTime 		= cursor.getString(12);
                fileInfoData.extInfo 			= cursor.getString(13);
                fileInfoData.courseID 			= cursor.getString(14);
                fileInfoData.lectureID 			= cursor.getString(15);
                fileInfoData.lectureName 		= cursor.getString(16);
                fileInfoData.lectureImagePath 	= cursor.getString(17);
                fileInfoData.lectureSeq 		= cursor.getInt(18);
                fileInfoData.lectureAllSeq 		= cursor.getInt(19);
                fileInfoData.drmURL				= cursor.getString(20);				// drm 정보
                fileInfoData.drmTime			= cursor.getString(21);
                fileInfoData.lmsID				= cursor.getInt(22);
                fileInfoData.pID				= cursor.getString(23);
                fileInfoData.drmID	 	 		= cursor.getString(24);
                fileInfoData.isDrmAuth 			= (byte)cursor.getInt(25);		// drm 인증 정보
                fileInfoData.limitUseTime 		= cursor.getInt(26);
                fileInfoData.useLimitMessage 	= cursor.getString(27);
                fileInfoData.lastTime			= cursor.getLong(28);
                fileInfoData.alertPlay			= cursor.getString(30);			// 재생 전 alert 출력
                fileInfoData.alertPlayMsg		= cursor.getString(31);
                fileInfoData.prevData			= cursor.getString(32);					// 이전강의 정보
                fileInfoData.nextData			= cursor.getString(33);
                int published = cursor.getColumnIndex("published_date");
                if(published >= 0) {
                    fileInfoData.publishedDate 	= cursor.getString(published);
                }
                else {
                    fileInfoData.publishedDate 	= "20291231";
                }

                arrayList.add(fileInfoData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Deletes the course row for one site, user and course and returns the number of rows removed.
     * The course's file rows are left as they are.
     */
    @Override
    public int deleteCourseInfo(String siteId, String userId, String courseID) {
        return mDbContents.delete("course_info",	"site_id=? and user_id=? and course_id=?", new String[]{siteId, userId, courseID});
    }

    /**
     * Same as the three-key overload without the user condition, so it removes the course row for
     * every user of the site.
     */
    @Override
    public int deleteCourseInfo(String siteId, String courseID) {
        return mDbContents.delete("course_info",	"site_id=? and course_id=?", new String[]{siteId, courseID});
    }

    /**
     * Saves playback progress for a file whose id is given as text. It updates the first lms_info
     * row found for the file, or inserts one when none exists, and stores blank time strings as
     * empty strings rather than null. lms_url and lms_time are not written here, so an inserted
     * row gets no value for them from this method.
     */
    @Override
    public void saveStudyProgress(String fileID,
                                  String playCurTime, String studyTime, String progressTime, int progressRate) {
        Cursor cursor_lms = mDbContents.query(
                "lms_info", 						// table
                new String[]{"lms_id"},               // selections
                "file_id=?",			// where
                new String[]{fileID},// where Value
                null,										// group
                null,										// having
                null										// order
        );
        // -1 marks that no progress row exists; SQLite rowids start at 1 by default, so any id
        // found is above -1.
        int lms_id = -1;
        if (cursor_lms != null && cursor_lms.moveToFirst()) {
            lms_id = cursor_lms.getInt(0);
        }
        cursor_lms.close();

        ContentValues values = new ContentValues();
        // For example, a null playCurTime stores "" while "120" stores "120"; the same rule
        // applies to studyTime and progressTime.
        if (StringUtil.isNotBlank(playCurTime)) {
            values.put("play_cur_time", playCurTime);
        } else {
            values.put("play_cur_time", "");
        }
        if (StringUtil.isNotBlank(studyTime)) {
            values.put("study_time", studyTime);
        } else {
            values.put("study_time", "");
        }
        if (StringUtil.isNotBlank(progressTime)) {
            values.put("progress_time", progressTime);
        } else {
            values.put("progress_time", "");
        }
        values.put("progress_rate", progressRate);

        // The update targets a single row by lms_id, so any other progress row with the same
        // file_id is left unchanged.
        if (lms_id > -1) {
            mDbContents.update(
                    "lms_info",
                    values,
                    "lms_id=?",
                    new String[]{Integer.toString(lms_id)}
            );
        } else {
            // file_id is added only for inserts, stored as the string that was passed in.
            values.put("file_id", fileID);
            mDbContents.insert("lms_info", "", values);
        }
    }

    /**
     * Deletes every row from the six tables of the contents database and leaves the
     * download-request database untouched. It does nothing when mDbContents is null. The method is
     * synchronized, like addFileInfo.
     */
    public synchronized void emptyDatabase() {
        if(mDbContents != null) {
            // A null where clause makes each delete remove all rows of its table.
            mDbContents.delete("site_info",null,null);
            mDbContents.delete("file_info",null,null);
            mDbContents.delete("subtitles_info",null,null);
            mDbContents.delete("course_info",null,null);
            mDbContents.delete("lms_info",null,null);
            mDbContents.delete("bookmark_info",null,null);
        }
    }

    // 콘텐츠 사이트정보 저장 여부
    private boolean isSaveSiteInfo(String siteID) {
        // Returns true when at least one site_info row has this siteID. A null siteID makes the
        // query throw, because Android rejects null bind arguments.
        Cursor cursor = mDbContents.query(
                "site_info",     									// table
                new String[]{"site_id"},                        	// selections
                "site_id=?",           // where
                new String[]{siteID},  						// where Value
                null,                            						// group
                null,                            						// having
                null);                        							// order
        if(cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        if(cursor != null)	cursor.close();
        return false;
    }

    // 콘텐츠 사이트정보
    private int addSiteInfo(ZoneDownloadData fileInfoData) {
        // Upserts the site row: an existing site is updated through updateSiteInfo, and otherwise
        // a new row is inserted. The two paths return different things, the number of rows changed
        // for an update and the new rowid or -1 for an insert; addFileInfo and updateFileInfo
        // ignore the result.
        if(isSaveSiteInfo(fileInfoData.siteID)) {

            // The update path leaves site_seq alone, so the display order stays as stored.
            return updateSiteInfo(fileInfoData);
        }
        ContentValues values = new ContentValues();
        values.put("site_id", 		fileInfoData.siteID);
        values.put("site_name", 		fileInfoData.siteName);
        values.put("site_info", 		fileInfoData.siteInfo);
        values.put("site_image_path", fileInfoData.siteImagePath);
        values.put("site_seq", 		fileInfoData.siteSeq);
        // Only a site's first download stores site_seq; later downloads never change it through
        // this path.
        return (int)mDbContents.insert("site_info", "", values);
    }
    /**
     * Refreshes the name, info and image path of a stored site. site_seq is left out, so a display
     * order saved through updateSiteSeq survives each new download.
     */
    private int updateSiteInfo(ZoneDownloadData fileInfoData) {
        ContentValues values = new ContentValues();
        values.put("site_id", 		fileInfoData.siteID);
        values.put("site_name", 		fileInfoData.siteName);
        values.put("site_info", 		fileInfoData.siteInfo);
        values.put("site_image_path", fileInfoData.siteImagePath);

        return mDbContents.update("site_info",
                values,
                "site_id=?",
                new String[]{fileInfoData.siteID});
    }


    /**
     * Changes only the display order of a site and returns the number of rows changed, which is 0
     * for an unknown siteID.
     */
    @Override
    public int updateSiteSeq(SiteInfoData siteInfoData) {
        ContentValues values = new ContentValues();
        values.put("site_seq", siteInfoData.siteSeq);
        return mDbContents.update("site_info",
                values,
                "site_id=?",
                new String[]{siteInfoData.siteID});
    }

    // 강좌를 생성한다.
    private int addCourseInfo(ZoneDownloadData fileInfoData) {
        // Inserts the course row for a file, or updates it when isCourseInfo reports one for the
        // site and course. The existence check runs before the blank test. It returns the update
        // count, the new rowid, or -1 when courseID is blank and no row was found.
        if(isCourseInfo(fileInfoData.siteID, fileInfoData.courseID)) {

            return updateCourseInfo(fileInfoData);
        }
        // Blank course ids are not stored, so files without a course have no course_info row.
        if(StringUtil.isNotBlank(fileInfoData.courseID)) {
            ContentValues values = new ContentValues();											// DB 추가할 데이터 값
            values.put("course_id", fileInfoData.courseID);						// 강좌아이디
            values.put("course_name", fileInfoData.courseName);					// 강좌명
            // course_image_url is always stored empty; only the local image path is kept.
            values.put("course_image_url", "");
            values.put("course_image_path", fileInfoData.courseImagePath);		// 강좌이미지경로
            values.put("teacher_name", fileInfoData.teacherName);						// 강사명
            values.put("course_url", fileInfoData.courseURL);					// 강좌 설명 링크
            values.put("course_seq", fileInfoData.courseSeq);					// 강좌 순번
            values.put("site_id", fileInfoData.siteID);
            values.put("user_id", fileInfoData.userID);

            return (int) mDbContents.insert("course_info", "", values);
        }
        // -1 signals that nothing was written because the course id was blank.
        return -1;
    }
    // 강좌를 수정한다.
    private int updateCourseInfo(ZoneDownloadData fileInfoData){
        // Updates the display fields of the course row that matches course, site and user. It
        // returns -1 for a null argument or a null courseID, and otherwise the number of rows
        // changed. siteID and userID must be non-null bind arguments. Because user_id is part of
        // the match, a course saved under another user is not changed.
        if(!(fileInfoData != null
                && fileInfoData.courseID != null)) {
            return -1;
        }

        ContentValues values = new ContentValues();											// DB 추가할 데이터 값
        values.put("course_name",			fileInfoData.courseName);					// 강좌명
        values.put("course_image_path",	fileInfoData.courseImagePath);				// 강좌이미지경로
        values.put("teacher_name",				fileInfoData.teacherName);					// 강사명
        values.put("course_url", 			fileInfoData.courseURL);					// 강좌 설명 링크
        values.put("course_seq", 			fileInfoData.courseSeq);					// 강좌 순번

        // site_id, user_id and course_image_url are not in the value set, so they keep their
        // stored values.
        return mDbContents.update("course_info",
                values,
                "course_id=? and site_id=? and user_id=?",
                new String[]{fileInfoData.courseID, fileInfoData.siteID, fileInfoData.userID});
    }

    // lms 정보
    private int addLMSInfo(int fileID, ZoneDownloadData fileInfoData) {
        // Always inserts a new progress row for fileID and returns its rowid, or -1 on failure.
        // Being private, it is called only from addFileInfo, right after a new file row was
        // created.
        ContentValues values = new ContentValues();													// DB 추가할 데이터 값
        values.put("lms_url", 			fileInfoData.lmsURL);
        values.put("lms_time", 			fileInfoData.lmsTime);
        values.put("play_cur_time",       fileInfoData.playCurTime);
        values.put("study_time",       	fileInfoData.studyTime);
        values.put("progress_time",       fileInfoData.progressTime);
        values.put("progress_rate",       fileInfoData.progressRate);
        values.put("file_id", 			fileID);							// 파일고유아이디
        values.put("progress_time_exit", 	fileInfoData.progressTimeExit);
        return (int)mDbContents.insert("lms_info", "", values);
    }

    /**
     * Makes sure the file has progress data. When a row exists, lms_url, lms_time, study_time and
     * progress_time are rewritten while play_cur_time and progress_rate keep their saved values;
     * otherwise a full row is inserted. It returns the existing lms_id, the new rowid, or -1 when
     * the insert failed.
     */
    private int updateLMSInfo(int fileId, ZoneDownloadData fileInfoData) {
        Cursor cursor_lms = mDbContents.query(
                "lms_info", 						// table
                new String[]{"lms_id"},               // selections
                "file_id=?",			// where
                new String[]{Integer.toString(fileId)},// where Value
                null,										// group
                null,										// having
                null										// order
        );
        int lms_id = -1;
        if (cursor_lms != null && cursor_lms.moveToFirst()) {
            lms_id = cursor_lms.getInt(0);
        }
        cursor_lms.close();

        ContentValues values = new ContentValues();
        values.put("lms_url", 			fileInfoData.lmsURL);
        values.put("lms_time", 			fileInfoData.lmsTime);
        // Keeping play_cur_time and progress_rate on update means that re-saving a file's metadata
        // does not reset the learner's saved position or rate.
        if (lms_id > -1) {
            values.put("study_time",       	fileInfoData.studyTime);
            values.put("progress_time",       fileInfoData.progressTime);
            // This update matches by file_id, so every progress row of the file gets the new
            // values, whereas saveStudyProgress updates a single row by lms_id.
            mDbContents.update(
                    "lms_info",
                    values,
                    "file_id=?",
                    new String[]{Integer.toString(fileId)}
            );
        } else {
            values.put("play_cur_time",       fileInfoData.playCurTime);
            values.put("study_time",       	fileInfoData.studyTime);
            values.put("progress_time",       fileInfoData.progressTime);
            values.put("progress_rate",       fileInfoData.progressRate);
            values.put("file_id", 			fileId);							// 파일고유아이디
            // The new rowid replaces the -1 marker, so the caller receives the id of the inserted
            // row.
            lms_id = (int)mDbContents.insert("lms_info", "", values);
        }
        return lms_id;
    }

    /**
     * Adds a bookmark, or replaces its title when the file already has one at the same start time;
     * the pair of file id and bookmark_time acts as the key. For example, saving (file 5, "00:10",
     * "Intro") and then (file 5, "00:10", "Start") leaves one row titled Start.
     */
    @Override
    public void addBookmarkData(int fileId, BookmarkData bookmarkData) {
        // startTime is a bind argument here, so it must be non-null.
        Cursor cursor_bookmark_data = mDbContents.query(
                "bookmark_info",     									// table
                new String[]{"bookmark_time"},                        // selections
                "file_id=? and bookmark_time=?",           // where
                new String[]{Integer.toString(fileId), bookmarkData.startTime},  						// where Value
                null,                            						// group
                null,                            						// having
                null);                        							// order

        boolean isSaveBookmarkData = false;
        // Finding a row is enough; the selected bookmark_time value itself is not read.
        if(cursor_bookmark_data != null && cursor_bookmark_data.moveToFirst()) {
            isSaveBookmarkData = true;
        }
        cursor_bookmark_data.close();
        ContentValues values = new ContentValues();
        values.put("bookmark_title", 	bookmarkData.title);
        values.put("bookmark_time", 	bookmarkData.startTime);
        values.put("file_id", 		fileId);
        // Both branches write the same three values; the update rewrites file_id and time with
        // their current values, so only the title actually changes.
        if(isSaveBookmarkData) {
            mDbContents.update(
                    "bookmark_info",
                    values,
                    "file_id=? and bookmark_time=?",
                    new String[]{Integer.toString(fileId), bookmarkData.startTime}
            );
        }
        else {
            mDbContents.insert("bookmark_info", "", values);
        }
    }

    /**
     * Builds a new LibZoneDRM from the inherited context on each call and returns the local
     * certificate it reports for userId.
     */
    private CertificateInfo getCertInfo(String userId) {
        LibZoneDRM libZoneDRM = new LibZoneDRM(context);
        CertificateInfo certificateInfo = libZoneDRM.getLocalCertificate(userId);
        return certificateInfo;
    }

    /**
     * Queues a download request in the separate request database. downloadID, downloadIndex and
     * downloadTime are first written into the caller's object and then stored with it. It returns
     * the new rowid, or -1 when the insert failed.
     */
    @Override
    public synchronized int addDownloadReqInfo(ZoneDownloadReqData downloadRequestData, int downloadID, int downloadIndex, long downloadTime) {
        ContentValues values = new ContentValues();
        // Because these are assigned before the insert, the caller's object carries the new values
        // even if the insert fails.
        downloadRequestData.downloadID = downloadID;
        downloadRequestData.downloadIndex = downloadIndex;
        downloadRequestData.downloadTime = downloadTime;

        values.put("download_id", downloadRequestData.downloadID);            // 다운로드 아이디
        values.put("site_id", 	downloadRequestData.siteID);            	// 콘텐츠 사이트아이디
        values.put("site_name", downloadRequestData.siteName);            	// 콘텐츠 사이트명
        values.put("user_id", 	downloadRequestData.userID);            	// 콘텐츠 사용자아이디
        values.put("pid", 		downloadRequestData.pID);            		// 다운로드파일아이디
        values.put("file_name", 	downloadRequestData.fileName);       		// 파일 이름
        values.put("file_path", 	downloadRequestData.filePath);         		// 파일 저장 경로, 이름
        values.put("file_id", 	downloadRequestData.fileID);             	// 파일 아이디
        values.put("lms_id", 		downloadRequestData.lmsID);
        values.put("file_size", 	downloadRequestData.fileSize);        		// 파일 사이즈
        values.put("video_quality", 	downloadRequestData.videoQuality);   	// 콘텐츠 화질
        values.put("video_quality_name", downloadRequestData.videoQualityName);   // 화질명
        values.put("is_cert", 		downloadRequestData.isCert);        // 인증서설치여부
        values.put("duration_time", 	downloadRequestData.durationTime);  // 콘텐츠 재생시간
        values.put("user_key", 	downloadRequestData.userKey);	    	// 사용자 키
        values.put("etc_info", 	downloadRequestData.etcInfo);	    	// 기타 정보
        values.put("ext_info", 	downloadRequestData.extInfo);        	// 파일 추가 확장 정보
        values.put("create_time", downloadRequestData.createTime);      	// 콘텐츠 생성시간

        values.put("course_id", 		downloadRequestData.courseID);         		// 강좌아이디
        values.put("course_name", 	downloadRequestData.courseName);       		// 강좌명
        values.put("course_image_url",downloadRequestData.courseImageURL);  		// 강좌 미리보기 이미지 URL
        values.put("teacher_name", 		downloadRequestData.teacherName);      		// 강사
        values.put("lecture_id", 	downloadRequestData.lectureID);         		// 강의아이디
        values.put("lecture_name", 	downloadRequestData.lectureName);       		// 강의명
        values.put("lecture_image_url", downloadRequestData.lectureImageURL);    	// 강의 미리보기 이미지 URL
        values.put("course_url", 	downloadRequestData.courseURL);       		// 강좌 설명 링크
        values.put("course_seq", 	downloadRequestData.courseSeq);        		// 강좌 순번
        values.put("lecture_seq", 	downloadRequestData.lectureSeq);      		// 강의 순번
        // The subtitle list is stored as its toString text and later read back as a string into
        // jsonStringSubtitles. The list must be non-null, or toString throws NullPointerException.
        values.put("subtitles_string", 	downloadRequestData.arrayListSubtitles.toString());      	// 자막 목록 toString
        values.put("drm_url", 	downloadRequestData.drmURL);				// drm 주소
        values.put("drm_time", 	downloadRequestData.drmTime);				// drm 시간
        values.put("drm_id", 		downloadRequestData.drmID);					// 암호화 아이디
        values.put("is_drm_auth", downloadRequestData.isDrmAuth);
        values.put("limit_use_time", downloadRequestData.limitUseTime);
        values.put("use_list_message", downloadRequestData.useLimitMessage);
        values.put("cert_start_time", downloadRequestData.certStartTime);		// 학습기간-시작시간
        values.put("cert_end_time", downloadRequestData.certEndTime);			// 학습기간-종료시간

        values.put("lms_url", 			downloadRequestData.lmsURL);
        values.put("lms_time", 			downloadRequestData.lmsTime);
        values.put("play_cur_time",       downloadRequestData.playCurTime);
        values.put("study_time",       	downloadRequestData.studyTime);
        values.put("progress_time",       downloadRequestData.progressTime);

        // Bookmarks are flattened the same way and read back into jsonStringBookmark.
        values.put("bookmark_string", 	downloadRequestData.arrayListBookmark.toString());      	// 북마크 목록 toString

        values.put("down_url", 			downloadRequestData.downURL);
        values.put("download_index", 		downloadRequestData.downloadIndex);
        values.put("download_status", 	downloadRequestData.downloadStatus);
        values.put("download_result", 	downloadRequestData.downloadResult);
        values.put("download_location", 	downloadRequestData.downloadLocation);
        values.put("download_msg", 		downloadRequestData.downloadMsg);
        values.put("download_time", 		downloadRequestData.downloadTime);
        values.put("download_size", 		downloadRequestData.downloadSize);
        values.put("published_date", 	downloadRequestData.publishedDate);
        values.put("alert_play", 			downloadRequestData.alertPlay);			// 재생 전 alert 출력
        values.put("alert_play_msg", 		downloadRequestData.alertPlayMsg);

        // Goes to mDbDownloadRequest, not mDbContents; file rows are added separately through
        // addFileInfo.
        return (int)mDbDownloadRequest.insert("download_req_info", "", values);
    }

    /**
     * Reports whether a queued request already exists for the same site, user, course and lecture;
     * all four must be non-null bind arguments.
     */
    @Override
    public boolean existDownloadReqInfo(ZoneDownloadReqData downloadReqData) {
        Cursor cursor = mDbDownloadRequest.query(
                "download_req_info", 			                    // table
                new String[]{"site_id", "user_id"},			        // selections
                "site_id=? and user_id=? and course_id=? and lecture_id=?",			// where
                new String[]{downloadReqData.siteID, downloadReqData.userID, downloadReqData.courseID, downloadReqData.lectureID},// where Value
                null,											        // group
                null,											        // having
                null);											        // order

        if(cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        if(cursor != null)	cursor.close();
        return false;
    }

    /**
     * Returns every queued request in download_index order, reading columns by position. Index 51
     * is not read by position, and published_date is looked up by name with the same fixed
     * fallback as the file reads.
     */
    @Override
    public ArrayList<ZoneDownloadReqData> getDownloadReqInfo() {
        ArrayList<ZoneDownloadReqData> arrayList = new ArrayList<ZoneDownloadReqData>();
        // Null selection and arguments select every row of the request table; only the sort is
        // applied.
        Cursor cursor = mDbDownloadRequest.query(
                "download_req_info",     									// table
                null,                        										// selections
                null,           // where
                null,  	    				          	    // where Value
                null,                            									// group
                null,                            									// having
                "download_index ASC"  				    					// order
        );
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ZoneDownloadReqData downloadRequestData = new ZoneDownloadReqData();
                downloadRequestData.downloadID 			= cursor.getInt(0);
                downloadRequestData.siteID 				= cursor.getString(1);
                downloadRequestData.siteName 			= cursor.getString(2);
                downloadRequestData.userID 				= cursor.getString(3);
                downloadRequestData.pID 				= cursor.getString(4);
                downloadRequestData.fileName 			= cursor.getString(5);
                downloadRequestData.filePath 			= cursor.getString(6);
                downloadRequestData.fileID 				= cursor.getInt(7);
                downloadRequestData.lmsID 				= cursor.getInt(8);
                downloadRequestData.fileSize 			= cursor.getLong(9);
                downloadRequestData.videoQuality 		= cursor.getString(10);
                downloadRequestData.videoQualityName 	= cursor.getString(11);
                downloadRequestData.isCert 				= (byte)cursor.getInt(12);
                downloadRequestData.durationTime 		= cursor.getString(13);
                downloadRequestData.userKey 			= cursor.getString(14);
                downloadRequestData.etcInfo 			= cursor.getString(15);
                downloadRequestData.extInfo 			= cursor.getString(16);
                downloadRequestData.createTime 			= cursor.getLong(17);
                downloadRequestData.courseID 			= cursor.getString(18);
                downloadRequestData.courseName 			= cursor.getString(19);
                downloadRequestData.courseImageURL 		= cursor.getString(20);
                downloadRequestData.teacherName 		= cursor.getString(21);
                downloadRequestData.lectureID 			= cursor.getString(22);
                downloadRequestData.lectureName 		= cursor.getString(23);
                downloadRequestData.lectureImageURL 	= cursor.getString(24);
                downloadRequestData.courseURL 			= cursor.getString(25);
                downloadRequestData.courseSeq 			= cursor.getInt(26);
                downloadRequestData.lectureSeq 			= cursor.getInt(27);
                // The stored toString text of the subtitle list is handed back as a plain string;
                // turning it back into objects is left to the caller.
                downloadRequestData.jsonStringSubtitles	= cursor.getString(28);
                downloadRequestData.drmURL 				= cursor.getString(29);
                downloadRequestData.drmTime 			= cursor.getString(30);
                downloadRequestData.drmID 				= cursor.getString(31);
                downloadRequestData.isDrmAuth 			= (byte)cursor.getInt(32);
                downloadRequestData.limitUseTime		= cursor.getInt(33);
                downloadRequestData.useLimitMessage 	= cursor.getString(34);
                downloadRequestData.certStartTime 		= cursor.getLong(35);
                downloadRequestData.certEndTime 		= cursor.getLong(36);
                downloadRequestData.lmsURL 				= cursor.getString(37);
                downloadRequestData.lmsTime 			= cursor.getString(38);
                downloadRequestData.playCurTime 		= cursor.getString(39);
                downloadRequestData.studyTime 			= cursor.getString(40);
                downloadRequestData.progressTime 		= cursor.getString(41);
                downloadRequestData.jsonStringBookmark  = cursor.getString(42);
                downloadRequestData.downURL 			= cursor.getString(43);
                downloadRequestData.downloadIndex 		= cursor.getInt(44);
                downloadRequestData.downloadStatus 		= cursor.getInt(45);
                downloadRequestData.downloadResult 		= cursor.getInt(46);
                downloadRequestData.downloadLocation 	= cursor.getInt(47);
                downloadRequestData.downloadMsg 		= cursor.getString(48);
                downloadRequestData.downloadTime 		= cursor.getLong(49);
                downloadRequestData.downloadSize 		= cursor.getLong(50);
                // Reads resume at index 52, so these positions depend on the request table's
                // column order.
                downloadRequestData.alertPlay		= cursor.getString(52);			// 재생 전 alert 출력
                downloadRequestData.alertPlayMsg	= cursor.getString(53);

                int published = cursor.getColumnIndex("published_date");
                if(published >= 0) {
                    downloadRequestData.publishedDate 	= cursor.getString(published);
                }
                else {
                    downloadRequestData.publishedDate 	= "20291231";
                }
                arrayList.add(downloadRequestData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Same read as getDownloadReqInfo, plus a courseCount for each request: the number of queued
     * requests sharing its course and site, found with one extra COUNT query per row.
     */
    @Override
    public ArrayList<ZoneDownloadReqData> getAllDownloadReqInfo() {
        ArrayList<ZoneDownloadReqData> arrayList = new ArrayList<ZoneDownloadReqData>();
        Cursor cursor = mDbDownloadRequest.query(
                "download_req_info",     									// table
                null,                        										// selections
                null,           // where
                null,  	    				          	    // where Value
                null,                            									// group
                null,                            									// having
                "download_index ASC"  				    					// order
        );
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ZoneDownloadReqData downloadRequestData = new ZoneDownloadReqData();
                downloadRequestData.downloadID 			= cursor.getInt(0);
                downloadRequestData.siteID 				= cursor.getString(1);
                downloadRequestData.siteName 			= cursor.getString(2);
                downloadRequestData.userID 				= cursor.getString(3);
                downloadRequestData.pID 				= cursor.getString(4);
                downloadRequestData.fileName 			= cursor.getString(5);
                downloadRequestData.filePath 			= cursor.getString(6);
                downloadRequestData.fileID 				= cursor.getInt(7);
                downloadRequestData.lmsID 				= cursor.getInt(8);
                downloadRequestData.fileSize 			= cursor.getLong(9);
                downloadRequestData.videoQuality 		= cursor.getString(10);
                downloadRequestData.videoQualityName 	= cursor.getString(11);
                downloadRequestData.isCert 				= (byte)cursor.getInt(12);
                downloadRequestData.durationTime 		= cursor.getString(13);
                downloadRequestData.userKey 			= cursor.getString(14);
                downloadRequestData.etcInfo 			= cursor.getString(15);
                downloadRequestData.extInfo 			= cursor.getString(16);
                downloadRequestData.createTime 			= cursor.getLong(17);
                downloadRequestData.courseID 			= cursor.getString(18);
                downloadRequestData.courseName 			= cursor.getString(19);
                downloadRequestData.courseImageURL 		= cursor.getString(20);
                downloadRequestData.teacherName 		= cursor.getString(21);
                downloadRequestData.lectureID 			= cursor.getString(22);
                downloadRequestData.lectureName 		= cursor.getString(23);
                downloadRequestData.lectureImageURL 	= cursor.getString(24);
                downloadRequestData.courseURL 			= cursor.getString(25);
                downloadRequestData.courseSeq 			= cursor.getInt(26);
                downloadRequestData.lectureSeq 			= cursor.getInt(27);
                downloadRequestData.jsonStringSubtitles	= cursor.getString(28);
                downloadRequestData.drmURL 				= cursor.getString(29);
                downloadRequestData.drmTime 			= cursor.getString(30);
                downloadRequestData.drmID 				= cursor.getString(31);
                downloadRequestData.isDrmAuth 			= (byte)cursor.getInt(32);
                downloadRequestData.limitUseTime		= cursor.getInt(33);
                downloadRequestData.useLimitMessage 	= cursor.getString(34);
                downloadRequestData.certStartTime 		= cursor.getLong(35);
                downloadRequestData.certEndTime 		= cursor.getLong(36);
                downloadRequestData.lmsURL 				= cursor.getString(37);
                downloadRequestData.lmsTime 			= cursor.getString(38);
                downloadRequestData.playCurTime 		= cursor.getString(39);
                downloadRequestData.studyTime 			= cursor.getString(40);
                downloadRequestData.progressTime 		= cursor.getString(41);
                downloadRequestData.jsonStringBookmark  = cursor.getString(42);
                downloadRequestData.downURL 			= cursor.getString(43);
                downloadRequestData.downloadIndex 		= cursor.getInt(44);
                downloadRequestData.downloadStatus 		= cursor.getInt(45);
                downloadRequestData.downloadResult 		= cursor.getInt(46);
                downloadRequestData.downloadLocation 	= cursor.getInt(47);
                downloadRequestData.downloadMsg 		= cursor.getString(48);
                downloadRequestData.downloadTime 		= cursor.getLong(49);
                downloadRequestData.downloadSize 		= cursor.getLong(50);
                downloadRequestData.alertPlay		= cursor.getString(52);			// 재생 전 alert 출력
                downloadRequestData.alertPlayMsg	= cursor.getString(53);

                int published = cursor.getColumnIndex("published_date");
                if(published >= 0) {
                    downloadRequestData.publishedDate 	= cursor.getString(published);
                }
                else {
                    downloadRequestData.publishedDate 	= "20291231";
                }
                // 같은 강좌, 사이트의 다운로드 요청 개수 (null 값은 일치하는 행이 없음)
                if (downloadRequestData.courseID != null && downloadRequestData.siteID != null) {
                    // Bound COUNT query. The count includes the row itself, so a request with a
                    // non-null course and site gets at least 1; for example, three queued requests
                    // for course C at site S each get courseCount 3.
                    String sql = "SELECT COUNT(*) FROM download_req_info WHERE course_id = ? AND site_id = ?";
                    Cursor cursor1 = mDbDownloadRequest.rawQuery(sql, new String[]{downloadRequestData.courseID, downloadRequestData.siteID});
                    if (cursor1 != null && cursor1.moveToFirst()) {
                        // COUNT(*) always returns exactly one row, so this branch is taken
                        // whenever the query runs.
                        downloadRequestData.courseCount = cursor1.getInt(0);
                    }
                    cursor1.close();
                }
                else {
                    downloadRequestData.courseCount = 0;
                }

                arrayList.add(downloadRequestData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Builds a status report for entries of the form courseID|lectureID. For each entry it looks
     * for queued requests and stored files, then appends the entry, a bar and a code: -1 when
     * neither exists, 1 when only a request exists, and 0 when a stored file exists. Entries are
     * joined with commas. For example, {"C1|L1", "C2|L2"} with only a request for C1/L1 gives
     * C1|L1|1,C2|L2|-1. A null array throws, and an empty one yields an empty buffer.
     */
    @Override
    public StringBuffer downloadStatus(String[] data) {
        int dataCount = data.length;

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < dataCount; i++) {

            // Each entry must hold courseID and lectureID separated by '|'. split takes a regular
            // expression, so the bar must be escaped. An entry without a bar makes info[1] throw
            // ArrayIndexOutOfBoundsException. Text after a second bar plays no part in the lookup,
            // but the whole entry is still echoed in the output.
            String [] info 		= data[i].split("\\|");
            String courseID 		= info[0];
            String lectureID 	= info[1];

            // The request lookup matches on course and lecture only, across all sites and users.
            Cursor cursor_reqInfo = mDbDownloadRequest.query("download_req_info",     		// table
                    null,                        										// selections
                    "course_id=? and lecture_id=?", 					// where
                    new String[]{courseID, lectureID},          // where Value
                    null,                            									// group
                    null,                            									// having
                    null  				    					// order
            );

            // Runs on the contents database, while the request lookup above uses the request
            // database, so the two counts come from separate files.
            Cursor cursor_fileID = mDbContents.query("file_info",     											// table
                    null,                    									 			    // selections
                    "course_id=? and lecture_id=?",           							// where
                    new String[]{courseID, lectureID},  										// where Value
                    null,                            											// group
                    null,                            											// having
                    null);                        												// order

            // 0 is also the starting value, so the stored-file case below only reassigns the same
            // code.
            int statusCode = 0;
            // Checked in this order: nothing anywhere gives -1, a request without a file gives 1,
            // and every remaining case has a file row.
            if(cursor_reqInfo.getCount() <= 0 && cursor_fileID.getCount() <= 0) {    // no exist records
                statusCode = -1;
            }
            else if(cursor_reqInfo.getCount() > 0 && cursor_fileID.getCount() <= 0) {   // exist downloading
                statusCode = 1;
            }
            else {    // exist downloaded
                // The two conditions cover the two cases that have a file row, with or without a
                // request still queued, and both yield 0.
                if(
                        cursor_reqInfo.getCount() > 0 && cursor_fileID.getCount() > 0  				// 삭제해야 할, request와 fileInfo 데이터 모두 존재
                                ||
                                cursor_reqInfo.getCount() <= 0 && cursor_fileID.getCount() > 0				// fileInfo 데이터 존재
                        ) {
                    statusCode = 0;
                }
            }
            cursor_reqInfo.close();
            cursor_fileID.close();

            StringBuffer sb1 = new StringBuffer();
            // The original entry text is echoed, not the parsed ids.
            sb1.append(data[i]+"|");
            sb1.append(statusCode);
            // A comma goes after every entry except the last, so there is no trailing separator.
            if(i < (dataCount-1)) {
                sb1.append(",");
            }
            sb.append(sb1);
        }
        return sb;
    }

    /**
     * Returns true when at least one stored file has this course and lecture, in any site and for
     * any user; the download-request database is not consulted.
     */
    @Override
    public boolean getDownloadStatusByCL(String course_id, String lecture_id) {
        Cursor cursor_fileID = mDbContents.query("file_info",     											// table
                null,                    									 			    // selections
                "course_id=? and lecture_id=?",           							// where
                new String[]{course_id, lecture_id},  										// where Value
                null,                            											// group
                null,                            											// having
                null);                        												// order

        // Only the row count matters; any number of matching rows gives true.
        if(cursor_fileID.getCount() > 0 ) {  // exist downloaded
            cursor_fileID.close();
            return true;
        }
        cursor_fileID.close();
        return false;
    }

    /**
     * Loads the first stored file for a course and lecture, ordered by lecture_id and then
     * video_quality, with the same related rows as the id-based overload. No match returns a
     * default ZoneDownloadData. Both arguments must be non-null bind values, and the match ignores
     * site and user.
     */
    @Override
    public ZoneDownloadData getFileInfoDetail(String courseID, String lectureID) {
        ZoneDownloadData fileInfoData = new ZoneDownloadData();
        Cursor cursor = mDbContents.query("file_info",     										// table
                null,                    										// selections
                "course_id=? and lecture_id=?",           // where
                new String[]{courseID, lectureID}, 														// where Value
                null,                            										// group
                null,                            										// having
                "lecture_id ASC, video_quality ASC");                        			// order

        // When several qualities of one lecture are stored, the first in video_quality order is
        // the one returned.
        if (cursor != null && cursor.moveToFirst()) {
            fileInfoData.fileID 		= cursor.getInt(0);
            fileInfoData.siteID 		= cursor.getString(1);
            fileInfoData.userID 		= cursor.getString(2);
            fileInfoData.fileName 		= cursor.getString(3);
            fileInfoData.filePath 		= cursor.getString(4);
            fileInfoData.fileSize 		= cursor.getLong(5);
            fileInfoData.videoQuality 	= cursor.getString(6);
            fileInfoData.videoQualityName = cursor.getString(7);
            fileInfoData.isCert 		= (byte)cursor.getInt(8);
            fileInfoData.certStartTime 	= cursor.getLong(9);
            fileInfoData.certEndTime 	= cursor.getLong(10);
            fileInfoData.createTime 	= cursor.getLong(11);
            fileInfoData.durationTime 	= cursor.getString(12);
            fileInfoData.extInfo 		= cursor.getString(13);
            fileInfoData.courseID 		= cursor.getString(14);
            fileInfoData.lectureID 		= cursor.getString(15);
            fileInfoData.lectureName 	= cursor.getString(16);
            fileInfoData.lectureImagePath = cursor.getString(17);
            fileInfoData.lectureSeq 	= cursor.getInt(18);
            fileInfoData.lectureAllSeq 	= cursor.getInt(19);
            fileInfoData.drmURL			= cursor.getString(20);
            fileInfoData.drmTime		= cursor.getString(21);
            fileInfoData.lmsID			= cursor.getInt(22);
            fileInfoData.pID			= cursor.getString(23);
            fileInfoData.drmID        = cursor.getString(24);
            fileInfoData.isDrmAuth 		= (byte)cursor.getInt(25);
            fileInfoData.limitUseTime 	= cursor.getInt(26);
            fileInfoData.useLimitMessage = cursor.getString(27);
            fileInfoData.lastTime		= cursor.getLong(28);
            fileInfoData.alertPlay		= cursor.getString(30);			// 재생 전 alert 출력
            fileInfoData.alertPlayMsg	= cursor.getString(31);
            fileInfoData.prevData		= cursor.getString(32);					// 이전강의 정보
            fileInfoData.nextData		= cursor.getString(33);
            int published = cursor.getColumnIndex("published_date");

            if(published >= 0) {
                fileInfoData.publishedDate 	= cursor.getString(published);
            }
            else {
                fileInfoData.publishedDate 	= "20291231";
            }
            Cursor cursorSiteInfo = mDbContents.query("site_info",     								// table
                    new String[]{"site_name"},                        // selections
                    "site_id=?",           // where
                    new String[]{fileInfoData.siteID},  											// where Value
                    null,                            								// group
                    null,                            								// having
                    null);                                                      // order

            if(cursorSiteInfo != null && cursorSiteInfo.moveToFirst()) {
                fileInfoData.siteName = cursorSiteInfo.getString(0);
            }
            cursorSiteInfo.close();

            Cursor cursorSubtitles_info = mDbContents.query(
                    "subtitles_info",          // table
                    new String[]{"subtitles_id", "subtitles_title", "subtitles_path", "subtitles_char"},   // selections
                    "file_id=?",   // where
                    new String[]{Integer.toString(fileInfoData.fileID)},        // where Value
                    null,                           // group
                    null,                           // having
                    null                         // order
            );
            fileInfoData.arrayListSubtitles = new ArrayList<SubtitlesData>();
            if (cursorSubtitles_info != null && cursorSubtitles_info.moveToFirst()) {
                do {
                    SubtitlesData subtitlesData = new SubtitlesData();
                    subtitlesData.subtitlesID 		= cursorSubtitles_info.getInt(0);
                    subtitlesData.subtitlesTitle 	= cursorSubtitles_info.getString(1);
                    subtitlesData.subtitlesPath 	= cursorSubtitles_info.getString(2);
                    subtitlesData.subtitlesCharSet	= cursorSubtitles_info.getString(3);
                    fileInfoData.arrayListSubtitles.add(subtitlesData);
                }while(cursorSubtitles_info.moveToNext());
            }
            cursorSubtitles_info.close();



            if(fileInfoData.courseID != null) {
                Cursor cursorCourseInfo = mDbContents.query("course_info",             // table
                        new String[] {"course_name", "course_image_path", "teacher_name", "course_url", "course_seq"},   // selections
                        "course_id=?",       // where
                        new String[] {fileInfoData.courseID},            // where Value
                        null,                             // group
                        null,                             // having
                        null);                          // order

                if(cursorCourseInfo != null && cursorCourseInfo.moveToFirst()) {
                    fileInfoData.courseName = 	cursorCourseInfo.getString(0);
                    fileInfoData.courseImagePath = 	cursorCourseInfo.getString(1);
                    fileInfoData.teacherName = 	cursorCourseInfo.getString(2);
                    fileInfoData.courseURL = cursorCourseInfo.getString(3);
                    fileInfoData.courseSeq = cursorCourseInfo.getInt(4);
                }
                cursorCourseInfo.close();
            }

            //LMS 강의 상태 여부 얻어오기
            String sql = "SELECT * FROM lms_info WHERE file_id = " + fileInfoData.fileID;

            Cursor cursorLMS = mDbContents.rawQuery(sql, null);
            if(cursorLMS != null && cursorLMS.moveToFirst()) {
                fileInfoData.lmsID = cursorLMS.getInt(0);
                fileInfoData.lmsURL = cursorLMS.getString(1);
                fileInfoData.lmsTime = cursorLMS.getString(2);
                fileInfoData.playCurTime = cursorLMS.getString(3);
                fileInfoData.studyTime = cursorLMS.getString(4);
                fileInfoData.progressTime = cursorLMS.getString(5);
                fileInfoData.progressRate = cursorLMS.getInt(6);
            }
            cursorLMS.close();

            //파일에 해당하는 북마크 정보 얻어오기
            sql = "SELECT * FROM bookmark_info WHERE file_id = " + fileInfoData.fileID;
            Cursor cursorBookmark = mDbContents.rawQuery(sql, null);
            if(cursorBookmark != null && cursorBookmark.moveToFirst()) {
                do {
                    BookmarkData bookmarkData = new BookmarkData();
                    bookmarkData.title 	= cursorBookmark.getString(1);
                    bookmarkData.startTime 	= cursorBookmark.getString(2);
                    fileInfoData.arrayListBookmark.add(bookmarkData);
                }while(cursorBookmark.moveToNext());
            }
            cursorBookmark.close();
        }
        cursor.close();
        return fileInfoData;
    }

    /**
     * Looks up a course by id alone. Every matching row is read and overwrites the previous one,
     * so when the same course id is stored for several sites or users, the result is the last row
     * in course_seq order; for example, rows with course_seq 1 and 2 return the seq 2 row. No
     * match sets noLecture to true.
     */
    @Override
    public CourseInfoData getCourseInfoDataByCourseID(String course_id) {
        CourseInfoData 					courseInfoData = new CourseInfoData();

        Cursor cursor_course = mDbContents.query(
                "course_info",     									// table
                new String[]{"course_id",
                        "course_name",
                        "course_image_path",
                        "teacher_name",
                        "course_url",
                        "course_seq",
                        "user_id",
                        "site_id"},            			// selections
                "course_id=?",  				// where
                new String[]{course_id},						// where Value
                null,                            						// group
                null,                            						// having
                "course_seq ASC"  				    					// order
        );
        // The loop assigns every field on each pass, so no value from an earlier row survives into
        // the result.
        if(cursor_course != null && cursor_course.moveToFirst()) {
            do{
                courseInfoData.courseID 		= cursor_course.getString(0);
                courseInfoData.courseName 		= cursor_course.getString(1);
                courseInfoData.courseImagePath 	= cursor_course.getString(2);
                courseInfoData.teacherName 		= cursor_course.getString(3);
                courseInfoData.courseURL 		= cursor_course.getString(4);
                courseInfoData.courseSeq 		= cursor_course.getInt(5);
                courseInfoData.userID 		    = cursor_course.getString(6);
                courseInfoData.siteID 		    = cursor_course.getString(7);
            }while(cursor_course.moveToNext());
        }
        else {
            // noLecture is set only on a miss; a found course keeps the CourseInfoData default for
            // it.
            courseInfoData.noLecture = true; // 강의 없음
        }
        cursor_course.close();
        return courseInfoData;
    }

    /**
     * Combines a course row with certificate data from the course's files. The files are read
     * first, and the certificate flag, end date and remaining time all come from the first file in
     * lecture_id, video_quality order. noLecture is true when no file matches, even if the course
     * row itself exists.
     */
    @Override
    public CourseInfoData getCourseInfoData(String siteId, String userId, String courseId) {
        ArrayList<ZoneDownloadReqData> fileinfodata = new ArrayList<>();
        CourseInfoData courseInfoData = new CourseInfoData();
        // Opened here but read only after the file cursor has been consumed and closed.
        Cursor cursor_course = mDbContents.query(
                "course_info",     									// table
                new String[]{"course_id",
                        "course_name",
                        "course_image_path",
                        "teacher_name",
                        "course_url",
                        "course_seq",
                        "user_id"},            			// selections
                "site_id=? and course_id=?",  				// where
                new String[]{siteId, courseId},						// where Value
                null,                            						// group
                null,                            						// having
                "course_seq ASC"  				    					// order
        );
        Cursor sub_cursor;
        // A blank userId matches files of any user for this site and course.
        if (StringUtil.isNotBlank(userId)) {
            sub_cursor = mDbContents.query("file_info",         										// table
                    new String[]{"site_id",
                            "user_id",
                            "is_cert",
                            "cert_end_time"
                    },                                                        										// selections
                    "site_id=? and user_id=? and course_id=?",
                    new String[]{siteId, userId, courseId},
                    null,                            										// group
                    null,                            										// having
                    "lecture_id ASC, video_quality ASC");                    		// order
        }
        else {
            sub_cursor = mDbContents.query("file_info",         										// table
                    new String[]{"site_id",
                            "user_id",
                            "is_cert",
                            "cert_end_time"
                    },                                                        										// selections
                    "site_id=? and course_id=?",
                    new String[]{siteId, courseId},
                    null,                            										// group
                    null,                            										// having
                    "lecture_id ASC, video_quality ASC");                    		// order
        }
        if (sub_cursor != null && sub_cursor.moveToFirst()) {
            do {
                ZoneDownloadReqData fileInfoData = new ZoneDownloadReqData();
                fileInfoData.siteID 		= sub_cursor.getString(0);
                fileInfoData.userID 		= sub_cursor.getString(1);
                fileInfoData.isCert 		= (byte) sub_cursor.getInt(2);
                fileInfoData.certEndTime 	= sub_cursor.getLong(3);
                fileinfodata.add(fileInfoData);
            } while (sub_cursor.moveToNext());
        }
        sub_cursor.close();
        // When no course row matches, the course fields keep their defaults, while the certificate
        // fields can still be filled from the files.
        if(cursor_course != null && cursor_course.moveToFirst()) {

            courseInfoData.courseID 		= cursor_course.getString(0);
            courseInfoData.courseName 		= cursor_course.getString(1);
            courseInfoData.courseImagePath 	= cursor_course.getString(2);
            courseInfoData.teacherName 		= cursor_course.getString(3);
            courseInfoData.courseURL 		= cursor_course.getString(4);
            courseInfoData.courseSeq 		= cursor_course.getInt(5);
            courseInfoData.userID 		    = cursor_course.getString(6);
            // siteID is taken from the argument rather than from the row, since the row was
            // matched on it.
            courseInfoData.siteID 		    = siteId;
        }
        cursor_course.close();
        if(fileinfodata.size() > 0) {
            ZoneDownloadReqData fileInfoData = fileinfodata.get(0);
            courseInfoData.noLecture 	    = false;
            // is_cert values above zero count as installed; 0 or a negative value counts as not
            // installed.
            courseInfoData.isCert 		    = fileInfoData.isCert > 0 ? true : false;
            courseInfoData.endTime 	        = ContentsDatabaseUtil.getFormatDate(fileInfoData.certEndTime);
            // Remaining days are computed from cert_end_time treated as seconds since the epoch.
            courseInfoData.intRemainTime    = getIntRemainTime(fileInfoData.certEndTime);
            courseInfoData.remainTime 	    = ContentsDatabaseUtil.getRemainTime(fileInfoData.certEndTime);
        }
        else {
            courseInfoData.noLecture = true; // 강의 없음
        }
        return courseInfoData;
    }

    /**
     * Converts an end time in seconds since the epoch into a day count that includes the current
     * day. For example, an end time 172800 seconds ahead gives 172800 / 86400 + 1 = 3, and one 100
     * seconds ahead gives 0 + 1 = 1.
     */
    public int getIntRemainTime(long endTime){
        // Long division truncates toward zero, so an end time 100 seconds in the past still gives
        // 0 + 1 = 1, and one 90000 seconds in the past gives -1 + 1 = 0; the result is then
        // narrowed to int.
        return (int) ((endTime - System.currentTimeMillis() / 1000) / 86400 + 1);
    }

    /**
     * Wraps a name in double quotes and doubles any double quote inside it, as SQL identifier
     * quoting requires. For example, lecture_id becomes "lecture_id" and a"b becomes "a""b". A
     * null name throws NullPointerException.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }


    // 사이트별 강좌 개수
    @Override
    public ArrayList<ZoneDownloadData> getAllSiteInfoCourse() {
        // Counts stored courses per site. The LEFT JOIN keeps course rows whose site has no
        // site_info row, giving them a null siteName. user_id is a bare column in a grouped query,
        // so SQLite takes it from one row of each group; with several users on one site, only one
        // of them is reported.
        ArrayList<ZoneDownloadData> arrayList = new ArrayList<ZoneDownloadData>();

        String sql = "SELECT count(ci.course_id), ci.site_id, si.site_name, ci.user_id FROM course_info ci LEFT JOIN site_info si ON si.site_id = ci.site_id GROUP BY ci.site_id ORDER BY ci.site_id";
        Cursor cursor = mDbContents.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ZoneDownloadData siteInfoData = new ZoneDownloadData();
                // For example, site S with courses C1 and C2 stored yields one entry with
                // courseCount 2.
                siteInfoData.courseCount 	= cursor.getInt(0);
                siteInfoData.siteID 		= cursor.getString(1);
                siteInfoData.siteName 		= cursor.getString(2);
                siteInfoData.userID 		= cursor.getString(3);
                arrayList.add(siteInfoData);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    // 사이트 아이디로 사이트 가져오기
    @Override
    public SiteInfoData getSiteInfoBySiteID(String siteID) {
        // Returns the first site_info row for siteID, read by position, or a default SiteInfoData
        // when none matches; the result is never null. siteID must be non-null as a bind argument.
        ArrayList<SiteInfoData> arrayList = new ArrayList<SiteInfoData>();
        Cursor cursor = mDbContents.query(
                "site_info",     									// table
                null,                    										// selections
                "site_id=?",           // where
                new String[]{siteID},  								// where Value
                null,                            										// group
                null,                            										// having
                "site_id ASC"  				    					// order
        );
        // Created before the check so that a miss still returns an object rather than null.
        SiteInfoData siteInfoData = new SiteInfoData();
        if (cursor != null && cursor.moveToFirst()) {
            siteInfoData.siteID 		= cursor.getString(0);
            siteInfoData.siteName 		= cursor.getString(1);
            siteInfoData.siteInfo 		= cursor.getString(2);
            siteInfoData.siteImagePath 	= cursor.getString(3);
            siteInfoData.siteSeq 		= cursor.getInt(4);
        }
        cursor.close();
        return siteInfoData;
    }

    @Override
    public ArrayList<ZoneDownloadData> getAllLectureDetail(String siteID, String courseID) {
        // A detail read like getAllFileInfoDetail(siteID, courseID), with the same sort rule. It
        // also derives the certificate end date, remaining days and remaining-time text from
        // cert_end_time at index 10, and a courseCount for each file.
        ArrayList<ZoneDownloadData> arrayList = new ArrayList<ZoneDownloadData>();
        if (StringUtil.isBlank(siteID)) {
            return arrayList;
        }
        Cursor cursor = null;
        if(StringUtil.isNotBlank(courseID)) {
            cursor = mDbContents.query("file_info",     											// table
                    null,                    												// selections
                    "site_id=? and course_id=?",           				// where
                    new String[]{siteID, courseID},  											// where Value
                    null,                            											// group
                    null,                            											// having
                    "lecture_seq ASC");                        			// order
        }
        else {
            cursor = mDbContents.query("file_info",     											// table
                    null,                    												// selections
                    "site_id=?",           // where
                    new String[]{siteID},  														// where Value
                    null,                            											// group
                    null,                            											// having
                    "lecture_all_seq ASC");                        			// order
        }

        if (cursor != null && cursor.moveToFirst()) {
            do {
                ZoneDownloadData fileInfoData = new ZoneDownloadData();
                fileInfoData.fileID = cursor.getInt(0);
                fileInfoData.siteID = cursor.getString(1);
                fileInfoData.userID = cursor.getString(2);
                fileInfoData.fileName = cursor.getString(3);
                fileInfoData.filePath = cursor.getString(4);
                fileInfoData.fileSize = cursor.getLong(5);
                fileInfoData.videoQuality = cursor.getString(6);
                fileInfoData.videoQualityName = cursor.getString(7);
                fileInfoData.isCert = (byte) cursor.getInt(8);
                fileInfoData.certStartTime = cursor.getLong(9);
                fileInfoData.certEndTime = cursor.getLong(10);
                fileInfoData.createTime = cursor.getLong(11);
                fileInfoData.durationTime = cursor.getString(12);
                fileInfoData.extInfo = cursor.getString(13);
                fileInfoData.courseID = cursor.getString(14);
                fileInfoData.lectureID = cursor.getString(15);
                fileInfoData.lectureName = cursor.getString(16);
                fileInfoData.lectureImagePath = cursor.getString(17);
                fileInfoData.lectureSeq = cursor.getInt(18);
                fileInfoData.lectureAllSeq = cursor.getInt(19);
                fileInfoData.drmURL = cursor.getString(20);
                fileInfoData.drmTime = cursor.getString(21);
                fileInfoData.lmsID = cursor.getInt(22);
                fileInfoData.pID = cursor.getString(23);
                fileInfoData.drmID = cursor.getString(24);
                fileInfoData.isDrmAuth = (byte) cursor.getInt(25);
                fileInfoData.limitUseTime = cursor.getInt(26);
                fileInfoData.useLimitMessage = cursor.getString(27);
                fileInfoData.lastTime = cursor.getLong(28);
                fileInfoData.prevData = cursor.getString(32);					// 이전강의 정보
                fileInfoData.nextData = cursor.getString(33);
                // Index 10 is cert_end_time, read again here for the three derived values.
                fileInfoData.endTime = ContentsDatabaseUtil.getFormatDate(cursor.getLong(10));
                // Same day arithmetic as getCourseInfoData: an end time one day and one second
                // ahead gives 86401 / 86400 + 1 = 2.
                fileInfoData.intRemainTime = getIntRemainTime(cursor.getLong(10));
                fileInfoData.remainTime = ContentsDatabaseUtil.getRemainTime(cursor.getLong(10));
                int published = cursor.getColumnIndex("published_date");
                fileInfoData.alertPlay = cursor.getString(30);				// 재생 전 alert 출력
                fileInfoData.alertPlayMsg = cursor.getString(31);
                if(published >= 0) {
                    fileInfoData.publishedDate 	= cursor.getString(published);
                }
                else {
                    fileInfoData.publishedDate 	= "20291231";
                }

                Cursor cursorSiteInfo = mDbContents.query(
                        "site_info",                        // table
                        new String[]{"site_name"},                        // selections
                        "site_id=?",                // where
                        new String[]{fileInfoData.siteID},        // where Value
                        null,                                    // group
                        null,                                    // having
                        null                                    // order
                );
                if (cursorSiteInfo != null && cursorSiteInfo.moveToFirst()) {
                    fileInfoData.siteName = cursorSiteInfo.getString(0);
                }
                cursorSiteInfo.close();
                Cursor cursorSubtitles_info = mDbContents.query(
                        "subtitles_info",                        // table
                        new String[]{"subtitles_id", "subtitles_title", "subtitles_path", "subtitles_char"},                    // selections
                        "file_id=?",                // where
                        new String[]{Integer.toString(fileInfoData.fileID)},        // where Value
                        null,                                    // group
                        null,                                    // having
                        null                                    // order
                );
                fileInfoData.arrayListSubtitles = new ArrayList<SubtitlesData>();
                if (cursorSubtitles_info != null && cursorSubtitles_info.moveToFirst()) {
                    do {
                        SubtitlesData subtitlesData = new SubtitlesData();
                        subtitlesData.subtitlesID = cursorSubtitles_info.getInt(0);
                        subtitlesData.subtitlesTitle = cursorSubtitles_info.getString(1);
                        subtitlesData.subtitlesPath = cursorSubtitles_info.getString(2);
                        subtitlesData.subtitlesCharSet = cursorSubtitles_info.getString(3);
                        fileInfoData.arrayListSubtitles.add(subtitlesData);
                    } while (cursorSubtitles_info.moveToNext());
                }
                cursorSubtitles_info.close();
                if (fileInfoData.courseID != null) {
                    // Adding count(course_id) makes this an aggregate query without GROUP BY, so
                    // exactly one row always comes back. courseCount is the number of course_info
                    // rows with this id across sites and users, and the other columns come from
                    // one of those rows. With no match the row still exists, with a count of 0 and
                    // null text fields.
                    Cursor cursorCourseInfo = mDbContents.query(
                            "course_info",                    // table
                            new String[]{"course_name", "course_image_path", "teacher_name", "course_url", "course_seq",
                                    "count(course_id)"},                            // selections
                            "course_id=?",                // where
                            new String[]{fileInfoData.courseID},        // where Value
                            null,                                // group
                            null,                                // having
                            null                                // order
                    );
                    if (cursorCourseInfo != null && cursorCourseInfo.moveToFirst()) {
                        fileInfoData.courseName = cursorCourseInfo.getString(0);    // 강좌명
                        fileInfoData.courseImagePath = cursorCourseInfo.getString(1);    // 강좌이미지
                        fileInfoData.teacherName = cursorCourseInfo.getString(2);    // 강사명
                        fileInfoData.courseURL = cursorCourseInfo.getString(3);    // 강좌설명URL
                        fileInfoData.courseSeq = cursorCourseInfo.getInt(4);    // 강좌 순번
                        // For example, the same course id stored under two users gives courseCount
                        // 2 for every file of that course.
                        fileInfoData.courseCount = cursorCourseInfo.getInt(5);    // 강좌 개수
                    }
                    cursorCourseInfo.close();
                }
                //LMS 강의 상태 여부 얻어오기
                String sql = "SELECT * FROM lms_info WHERE file_id = " + fileInfoData.fileID;
                Cursor cursorLMS = mDbContents.rawQuery(sql, null);
                if (cursorLMS != null && cursorLMS.moveToFirst()) {
                    fileInfoData.lmsID = cursorLMS.getInt(0);
                    fileInfoData.lmsURL = cursorLMS.getString(1);
                    fileInfoData.lmsTime = cursorLMS.getString(2);
                    fileInfoData.playCurTime = cursorLMS.getString(3);
                    fileInfoData.studyTime = cursorLMS.getString(4);
                    fileInfoData.progressTime = cursorLMS.getString(5);
                    fileInfoData.progressRate = cursorLMS.getInt(6);
                }
                cursorLMS.close();
                //파일에 해당하는 북마크 정보 얻어오기
                sql = "SELECT * FROM bookmark_info WHERE file_id = " + fileInfoData.fileID;
                Cursor cursorBookmark = mDbContents.rawQuery(sql, null);
                if (cursorBookmark != null && cursorBookmark.moveToFirst()) {
                    do {
                        BookmarkData bookmarkData = new BookmarkData();
                        bookmarkData.title = cursorBookmark.getString(1);
                        bookmarkData.startTime = cursorBookmark.getString(2);
                        fileInfoData.arrayListBookmark.add(bookmarkData);
                    } while (cursorBookmark.moveToNext());
                }
                cursorBookmark.close();
                arrayList.add(fileInfoData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    @Override
    public int deleteFileInfoDetail(String siteID, String courseID, String lectureID) {
        return 0;
    }

    /**
     * Returns null rather than an empty list, so callers must check for null before iterating.
     */
    @Override
    public ArrayList<ZoneDownloadData> getAllFileInfoDetail(String siteID, String userID, String courseID) {
        return null;
    }

    @Override
    public ArrayList<ZoneDownloadData> getAllFileSimpleInfoByCourseID(String siteID, String userID, String courseID) {
        return null;
    }

    @Override
    public ArrayList<CourseInfoData> getCourseInfoDataBySiteID_UserID(String siteID, String userID, String order) {
        return null;
    }

    @Override
    public ArrayList<ZoneDownloadData> getDownloadedItem(String siteID, String userID, String courseID, ORDER order) {
        return null;
    }

    /**
     * Returns null, so a caller must handle null before reading any field of the result.
     */
    @Override
    public ZoneDownloadReqData getDownloadingItem(String siteID, String userID, String lectureID) {
        return null;
    }

    @Override
    public ArrayList<ZoneDownloadData> getFileByIsCert(boolean isCert) {
        return null;
    }

    @Override
    public ArrayList<ZoneDownloadData> getFileInfoByCourseID(String siteID, String userID, String courseID, String order) {
        return null;
    }

    /**
     * Returns null without querying, unlike the two-argument overload, which returns a default
     * object on a miss.
     */
    @Override
    public ZoneDownloadData getFileInfoDetail(String siteID, String courseID, String lectureID) {
        return null;
    }

    @Override
    public int updateFileInfo(ZoneDownloadData fileInfoData) {
        return 0;
    }
}
