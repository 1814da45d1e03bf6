/*
 * Robolectric tests of the contents store reached through ContentsDatabaseImpl: downloaded files
 * with their subtitle, LMS and bookmark rows, courses, sites, progress, the latest-played record
 * and the download request queue. Before each test the ContentsDatabase4 singleton is cleared by
 * reflection so getInstance opens a fresh store. Tests read back through the same API or query
 * mDbContents directly with DatabaseUtils. The static builders give every file the same user, cert
 * time, LMS settings, one subtitle and two bookmarks, which the row counts rely on.
 */
package kr.ixtevio.lib.zoneplayer.service.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import kr.co.ixtevio.kasi.MainApplication;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.CourseInfoData;
import kr.ixtevio.lib.zoneplayer.data.SiteInfoData;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadData;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadReqData;
import kr.ixtevio.lib.zoneplayer.service.database.v4.ContentsDatabase4;

/**
 * Runs under Robolectric so the app's application class and SQLiteDatabase are available in a JVM
 * test.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentsDatabaseTest {

    /**
     * Tables whose rows belong to a file by file_id; the delete test checks each for the deleted
     * and the kept file.
     */
    private static final String[] CHILD_TABLES = {"subtitles_info", "lms_info", "bookmark_info"};

    private ContentsDatabaseImpl db;

    @Before
    public void openStoreOfStartedApp() throws Exception {
        // The store is a singleton that outlives one Robolectric test and keeps the rows of the
        // tests before, so each test starts the store afresh on its own application.
        Field instance = ContentsDatabase4.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so set(null, null) needs no object and the next getInstance builds
        // a new store.
        instance.set(null, null);
        db = ContentsDatabaseImpl.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storesDownloadedFileWithItsRows() {
        // The Robolectric application is the app's MainApplication, and the store it gets is the
        // version-4 implementation.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertTrue(db instanceof ContentsDatabase4);

        ZoneDownloadData data = file("site1", "C1", "L1");
        // addFileInfo returns the new id and also writes it into data.fileID; the file's one
        // subtitle, one LMS row and two bookmarks are stored with it, plus one course and one site
        // row.
        int fileID = db.addFileInfo(data);

        assertTrue(fileID > 0);
        assertEquals(fileID, data.fileID);
        assertTrue(db.getLMSIDofCurrentFileID() > 0);
        assertEquals(1, rows("subtitles_info", fileID));
        assertEquals(1, rows("lms_info", fileID));
        assertEquals(2, rows("bookmark_info", fileID));
        assertEquals(1, DatabaseUtils.queryNumEntries(contents(), "course_info"));
        assertEquals(1, DatabaseUtils.queryNumEntries(contents(), "site_info"));
    }

    @Test
    public void readsBackByFileCourseSiteAndUser() {
        int fileID = db.addFileInfo(file("site1", "C1", "L1"));
        // A second lecture of the same site and course makes two files but, by the counts below,
        // one site and one course.
        db.addFileInfo(file("site1", "C1", "L2"));

        ZoneDownloadData read = db.getFileInfoDetail(fileID);
        assertEquals("L1", read.lectureID);
        assertEquals("Site site1", read.siteName);
        assertEquals("Course C1", read.courseName);
        assertEquals("/subs/L1.srt", read.arrayListSubtitles.get(0).subtitlesPath);
        assertEquals("http://127.0.0.1/lms", read.lmsURL);
        assertEquals(2, read.arrayListBookmark.size());
        assertEquals("20240101", read.publishedDate);
        assertEquals("L2", db.getFileInfoDetail("C1", "L2").lectureID);
        assertEquals(fileID, db.getFileIndexByFilePath("/files/C1/L1.mp4"));

        // Files of a course are matched by user too: user2 gets none.
        assertEquals(2, db.getFileInfoByCourseID("site1", "user1", "C1").size());
        assertEquals(0, db.getFileInfoByCourseID("site1", "user2", "C1").size());
        assertEquals(2, db.getFileInfoBySiteID("site1").size());
        assertEquals(2, db.getAllLectureDetail("site1", "C1").size());
        assertEquals("Site site1", db.getSiteInfoBySiteID("site1").siteName);
        assertEquals(1, db.getAllSiteInfo().size());
        assertEquals(1, db.getAllSiteInfoCourse().get(0).courseCount);
        assertEquals("user1", db.getCourseInfoDataBySiteID("site1").get(0).userID);

        CourseInfoData course = db.getCourseInfoData("site1", "user1", "C1");
        assertFalse(course.noLecture);
        assertTrue(course.isCert);
        // certEndTime lies 10 days and one hour ahead, and the store reports 11, the partial day
        // counted.
        assertEquals(11, course.intRemainTime);
        // An unknown course gives a CourseInfoData with noLecture set, not null.
        assertTrue(db.getCourseInfoDataByCourseID("C9").noLecture);

        // L1 is downloaded, L3 only queued (downloading), L9 unknown
        db.addDownloadReqInfo(request("C1", "L3"), 7, 1, 0L);
        // Each "course|lecture" key maps to 0 when stored, 1 when only queued and -1 when unknown.
        assertEquals("C1|L1|0,C1|L3|1,C1|L9|-1",
                db.downloadStatus(new String[]{"C1|L1", "C1|L3", "C1|L9"}).toString());
        // True for a stored file (L2), false for one only queued (L3).
        assertTrue(db.getDownloadStatusByCL("C1", "L2"));
        assertFalse(db.getDownloadStatusByCL("C1", "L3"));
    }

    @Test
    public void updatesFileCourseSiteAndProgress() {
        ZoneDownloadData data = file("site1", "C1", "L1");
        int fileID = db.addFileInfo(data);
        db.addFileInfo(file("site2", "C2", "L1"));

        data.lectureName = "Lecture renamed";
        data.lmsURL = "http://127.0.0.1/lms2";
        data.arrayListSubtitles.clear();
        data.arrayListSubtitles.add(subtitles("en", "/subs/en.srt"));
        // Each update returns 1, the rows changed; updateFileInfo also replaces the subtitle list,
        // so only the English one reads back.
        assertEquals(1, db.updateFileInfo(fileID, data));
        data.lectureAllSeq = 5;
        // The boolean picks the sequence written: true stores lectureAllSeq, false lectureSeq, as
        // the read-back shows.
        assertEquals(1, db.updateFileInfoSeq(data, true));
        data.lectureSeq = 3;
        assertEquals(1, db.updateFileInfoSeq(data, false));
        data.certEndTime = 123L;
        assertEquals(1, db.updateFileCertEndTime(data));
        // The file id goes in as a string; of the values, "30" comes back as playCurTime and 60 as
        // progressRate.
        db.saveStudyProgress(Integer.toString(fileID), "30", "40", "50", 60);

        ZoneDownloadData read = db.getFileInfoDetail(fileID);
        assertEquals("Lecture renamed", read.lectureName);
        assertEquals("http://127.0.0.1/lms2", read.lmsURL);
        assertEquals(1, read.arrayListSubtitles.size());
        assertEquals("/subs/en.srt", read.arrayListSubtitles.get(0).subtitlesPath);
        assertEquals(5, read.lectureAllSeq);
        assertEquals(3, read.lectureSeq);
        assertEquals(123L, read.certEndTime);
        assertEquals("30", read.playCurTime);
        assertEquals(60, read.progressRate);

        CourseInfoData course = db.getCourseInfoDataByCourseID("C1");
        course.courseName = "Course renamed";
        assertEquals(1, db.updateCourseInfo(course));
        assertEquals("Course renamed", db.getCourseInfoData("site1", "user1", "C1").courseName);

        SiteInfoData site = db.getSiteInfoBySiteID("site1");
        site.siteSeq = 9;
        // Sites are listed by siteSeq, so site1 raised to 9 now follows site2 at 1.
        assertEquals(1, db.updateSiteSeq(site));
        ArrayList<SiteInfoData> sites = db.getAllSiteInfo();
        assertEquals("site2", sites.get(0).siteID);
        assertEquals("site1", sites.get(1).siteID);
    }

    @Test
    public void addsAndDeletesBookmarksByTime() {
        int fileID = db.addFileInfo(file("site1", "C1", "L1"));

        db.addBookmarkData(fileID, bookmark("third", "30"));
        // A mark at an existing start time replaces the old one: "first" at 10 becomes "first
        // again".
        db.addBookmarkData(fileID, bookmark("first again", "10"));
        // Deletion matches the start time alone, so a null title still removes "second" at 20,
        // leaving two marks.
        db.deleteBookmarkData(fileID, bookmark(null, "20"));

        ArrayList<BookmarkData> marks = db.getFileInfoDetail(fileID).arrayListBookmark;
        // Sorted with BookmarkData's own ordering because the order the store returns is not
        // relied on.
        Collections.sort(marks);
        assertEquals(2, marks.size());
        assertEquals("10", marks.get(0).startTime);
        assertEquals("first again", marks.get(0).title);
        assertEquals("third", marks.get(1).title);
    }

    @Test
    public void recordsLatestPlayedItem() {
        ZonePlayerData zone = new ZonePlayerData();
        zone.siteID = "site1";
        zone.userID = "user1";
        zone.courseID = "C1";
        zone.lectureID = "L1";
        zone.fileID = "3";
        zone.mrl = "/files/C1/L1.mp4";
        zone.isLocalPlay = "Y";

        // Returns the new latest_info_id; the row keeps fileID "3" as integer 3 and gets a
        // play_date it fills itself.
        int id = db.addLatestInfo(zone);

        assertTrue(id > 0);
        Cursor cursor = contents().query("latest_info", new String[]{"lecture_id", "mrl", "file_id", "play_date"},
                "latest_info_id=?", new String[]{Integer.toString(id)}, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("L1", cursor.getString(0));
        assertEquals("/files/C1/L1.mp4", cursor.getString(1));
        assertEquals(3, cursor.getInt(2));
        assertFalse(cursor.isNull(3));
        cursor.close();
    }

    @Test
    public void queuesCountsReadsAndDeletesDownloadRequests() {
        ZoneDownloadReqData first = request("C1", "L1");
        first.arrayListBookmark.add(bookmark("mark", "5"));
        // The index is the last queued index plus one, so the two requests get 1 and 2, and 2 is
        // then the last index.
        assertTrue(db.addDownloadReqInfo(first, 11, db.getLastIndexDownloadReq() + 1, 1000L) > 0);
        db.addDownloadReqInfo(request("C1", "L2"), 12, db.getLastIndexDownloadReq() + 1, 2000L);

        assertEquals(2, db.getDownloadReqInfoCount());
        assertEquals(2, db.getLastIndexDownloadReq());
        assertTrue(db.existDownloadReqInfo(first));
        ArrayList<ZoneDownloadReqData> queue = db.getAllDownloadReqInfo();
        assertEquals("L1", queue.get(0).lectureID);
        assertEquals(11, queue.get(0).downloadID);
        // courseCount 2 is the number of queued requests for course C1.
        assertEquals(2, queue.get(0).courseCount);
        // The bookmark list is stored as one string in the key=value form shown.
        assertEquals("[{title=mark, startTime=5}]", queue.get(0).jsonStringBookmark);
        assertEquals("20240101", queue.get(0).publishedDate);

        // Deletes by download id 11, not by index, leaving the L2 request with id 12.
        assertEquals(1, db.deleteDownloadReq(11));
        assertEquals("L2", db.getDownloadReqInfo().get(0).lectureID);
        db.deleteAllDownloadReq();
        assertEquals(0, db.getDownloadReqInfoCount());

        // False while no file for the lecture is stored and true once one is, even with the queue
        // now empty.
        assertFalse(db.existFileByDownloadReq(first));
        db.addFileInfo(file("site1", "C1", "L1"));
        assertTrue(db.existFileByDownloadReq(first));
    }

    @Test
    public void deletesFilesWithChildRowsThenCoursesAndSites() {
        ZoneDownloadData one = file("site1", "C1", "L1");
        ZoneDownloadData two = file("site1", "C1", "L2");
        db.addFileInfo(one);
        db.addFileInfo(two);

        // Deleting one file removes its rows in every CHILD_TABLES table but keeps the other
        // file's.
        assertEquals(1, db.deleteFileInfoDetail(one));
        for (String table : CHILD_TABLES) {
            assertEquals(table, 0, rows(table, one.fileID));
            assertTrue(table, rows(table, two.fileID) > 0);
        }
        assertEquals(-1, db.getFileIndexByFilePath(one.filePath));
        assertEquals(1, db.getFileInfoBySiteID("site1").size());

        // Course and site rows stay after their files go and are deleted on their own.
        assertEquals(1, db.deleteCourseInfo("site1", "C1"));
        assertTrue(db.getCourseInfoDataBySiteID("site1").isEmpty());
        assertEquals(1, db.deleteSiteInfo("site1"));
        assertTrue(db.getAllSiteInfo().isEmpty());
    }

    @Test
    public void failedFileInsertLeavesMinusOneAndNoChildRows() {
        // A trigger that aborts every insert into file_info makes addFileInfo fail.
        contents().execSQL("CREATE TRIGGER refuse BEFORE INSERT ON file_info BEGIN SELECT RAISE(ABORT, 'refused'); END");
        ZoneDownloadData data = file("site1", "C1", "L1");

        // On failure it returns -1, writes -1 to data.fileID and leaves no child or course rows.
        assertEquals(-1, db.addFileInfo(data));

        assertEquals(-1, data.fileID);
        for (String table : new String[]{"subtitles_info", "lms_info", "bookmark_info", "course_info"}) {
            assertEquals(table, 0, DatabaseUtils.queryNumEntries(contents(), table));
        }
    }

    @Test
    public void readersOnEmptyStoreReturnEmptyLists() {
        assertTrue(db.getAllSiteInfo().isEmpty());
        assertTrue(db.getAllSiteInfoCourse().isEmpty());
        assertTrue(db.getCourseInfoDataBySiteID("site1").isEmpty());
        assertTrue(db.getFileInfoBySiteID("site1").isEmpty());
        assertTrue(db.getFileInfoByCourseID("site1", "user1", "C1").isEmpty());
        assertTrue(db.getAllLectureDetail("site1", "C1").isEmpty());
        assertTrue(db.getDownloadReqInfo().isEmpty());
        assertTrue(db.getAllDownloadReqInfo().isEmpty());
        assertEquals(0, db.getDownloadReqInfoCount());
        assertEquals(-1, db.getFileIndexByFilePath("/files/C1/L1.mp4"));
    }

    private SQLiteDatabase contents() {
        // Reaches the open SQLiteDatabase through the base class field to query tables directly.
        return ((ContentsDatabaseBaseImpl) db).mDbContents;
    }

    private long rows(String table, int fileID) {
        // Counts the rows of a table with the given file_id.
        return DatabaseUtils.queryNumEntries(contents(), table, "file_id=?", new String[]{Integer.toString(fileID)});
    }

    private static ZoneDownloadData file(String siteID, String courseID, String lectureID) {
        ZoneDownloadData data = new ZoneDownloadData();
        data.siteID = siteID;
        data.siteName = "Site " + siteID;
        data.siteSeq = 1;
        data.userID = "user1";
        data.courseID = courseID;
        data.courseName = "Course " + courseID;
        data.teacherName = "Teacher";
        data.lectureID = lectureID;
        data.lectureName = "Lecture " + lectureID;
        data.fileName = lectureID + ".mp4";
        data.filePath = "/files/" + courseID + "/" + lectureID + ".mp4";
        data.isCert = 1;
        // In seconds: now plus 10 × 86400 plus 3600, which getCourseInfoData reads back as 11
        // remaining.
        data.certEndTime = System.currentTimeMillis() / 1000 + 10 * 86400 + 3600;
        data.publishedDate = "20240101";
        data.lmsURL = "http://127.0.0.1/lms";
        data.lmsTime = "60";
        data.arrayListSubtitles.add(subtitles("ko", "/subs/" + lectureID + ".srt"));
        data.arrayListBookmark.add(bookmark("first", "10"));
        data.arrayListBookmark.add(bookmark("second", "20"));
        return data;
    }

    private static ZoneDownloadReqData request(String courseID, String lectureID) {
        ZoneDownloadReqData data = new ZoneDownloadReqData();
        data.siteID = "site1";
        data.userID = "user1";
        data.courseID = courseID;
        data.lectureID = lectureID;
        data.downURL = "http://127.0.0.1/down/" + lectureID;
        data.publishedDate = "20240101";
        return data;
    }

    private static SubtitlesData subtitles(String title, String path) {
        SubtitlesData subtitles = new SubtitlesData();
        subtitles.subtitlesTitle = title;
        subtitles.subtitlesPath = path;
        subtitles.subtitlesCharSet = "UTF-8";
        return subtitles;
    }

    private static BookmarkData bookmark(String title, String startTime) {
        BookmarkData bookmark = new BookmarkData();
        bookmark.title = title;
        bookmark.startTime = startTime;
        return bookmark;
    }
}
