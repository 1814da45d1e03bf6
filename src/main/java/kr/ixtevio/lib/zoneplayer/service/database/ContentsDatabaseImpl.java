/*
 * Defines the abstract storage contract for downloaded lecture content and picks its concrete
 * implementation at run time. getInstance reads the schema version from ContentsDatabaseSettings
 * and returns the matching singleton: ContentsDatabase2 for version 2 or ContentsDatabase4 for
 * version 4. Every other case yields null, so callers must check the result before using it. The
 * abstract methods cover several areas: download requests (queue, count, delete and existence
 * checks), file records per site, user, course and lecture, course and site metadata, bookmarks,
 * study progress and the latest-played entry. Each implementation maps them onto its own schema.
 */
package kr.ixtevio.lib.zoneplayer.service.database;

import android.content.Context;

import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.CourseInfoData;
import kr.ixtevio.lib.zoneplayer.data.SiteInfoData;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadData;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadReqData;
import kr.ixtevio.lib.zoneplayer.service.database.v2.ContentsDatabase2;
import kr.ixtevio.lib.zoneplayer.service.database.v4.ContentsDatabase4;
import kr.ixtevio.lib.zoneplayer.service.settings.ContentsDatabaseSettings;

public abstract class ContentsDatabaseImpl {
	
	/**
	 * Synchronized on the class, so only one thread at a time runs the version lookup and the
	 * chosen _getInstance call.
	 */
	public static synchronized ContentsDatabaseImpl getInstance(Context context)
	{
		// Without a settings object the version is unknown, and the method falls through to null.
		if (ContentsDatabaseSettings.instance() != null)
		{
			int contentsDbVer = ContentsDatabaseSettings.instance().getContentsDatabaseVersion();
			
			// There is no default branch, so a configured version of 3, for example, matches no
			// case and returns null, just as missing settings do.
			switch(contentsDbVer)
			{
			case 2:
				return ContentsDatabase2._getInstance(context);
			case 4:
				return ContentsDatabase4._getInstance(context);
			}			
		}
		
		return null;
	}
	
	public abstract int addDownloadReqInfo(ZoneDownloadReqData downloadRequestData, int downloadID, int downloadIndex, long downloadTime);
	public abstract boolean getDownloadStatusByCL(String cID, String lID);
	/**
	 * Sorting here takes the ORDER type, while the course-info and file-info overloads below take
	 * the order as a plain String.
	 */
	public abstract ArrayList<ZoneDownloadData> getDownloadedItem(String siteID, String userID, String courseID, ORDER order);
	public abstract ArrayList<SiteInfoData> getAllSiteInfo();
	public abstract SiteInfoData getSiteInfoBySiteID(String siteID);
	public abstract CourseInfoData getCourseInfoData(String siteID, String userID, String courseID);
	public abstract ArrayList<CourseInfoData> getCourseInfoDataBySiteID_UserID(String siteID, String userID, String order);
	public abstract ArrayList<CourseInfoData> getCourseInfoDataBySiteID(String siteID);
	public abstract CourseInfoData getCourseInfoDataByCourseID(String courseID);
	/**
	 * The three-argument form leaves the order to the implementation; the next overload adds an
	 * explicit order String.
	 */
	public abstract ArrayList<ZoneDownloadData> getFileInfoByCourseID(String siteID, String userID, String courseID);
	public abstract ArrayList<ZoneDownloadData> getFileInfoByCourseID(String siteID, String userID, String courseID, String order);
	/**
	 * The boolean overload sorts descending when isDESC is true. The four-String overload takes the
	 * sort column and direction. A null literal third argument resolves to the String form, because
	 * boolean is primitive.
	 */
	public abstract ArrayList<ZoneDownloadData> getAllFileInfoDetail(String siteID, String courseID, boolean isDESC);
	public abstract ArrayList<ZoneDownloadData> getAllFileSimpleInfoByCourseID(String siteID, String userID, String courseID);
	public abstract ArrayList<ZoneDownloadData> getFileByIsCert(boolean isCert);
	/**
	 * Unlike the other getAllFileInfoDetail overloads, this one also filters by user and takes no
	 * sort argument.
	 */
	public abstract ArrayList<ZoneDownloadData> getAllFileInfoDetail(String siteID, String userID, String courseID);
	public abstract ArrayList<ZoneDownloadData> getAllSiteInfoCourse();
	public abstract int getLMSIDofCurrentFileID();
	public abstract int deleteDownloadReq(int downloadId);
	public abstract int getDownloadReqInfoCount();
	public abstract ArrayList<ZoneDownloadData> getAllFileInfoDetail(String siteID, String courseID, String order, String orderPosition);
	public abstract ArrayList<ZoneDownloadData> getAllLectureDetail(String siteID, String courseID);
	/**
	 * Three lookups of a single file record: by numeric file ID, by course and lecture, or by
	 * site, course and lecture.
	 */
	public abstract ZoneDownloadData getFileInfoDetail(int fileId);
	public abstract ZoneDownloadData getFileInfoDetail(String courseID, String lectureID);
	public abstract ZoneDownloadData getFileInfoDetail(String siteID, String courseID, String lectureId);
	public abstract ArrayList<ZoneDownloadData> getFileInfoBySiteID(String siteID);
	public abstract ArrayList<ZoneDownloadReqData> getDownloadReqInfo();
	public abstract ArrayList<ZoneDownloadReqData> getAllDownloadReqInfo();
	public abstract int deleteSiteInfo(String siteID);
	public abstract void deleteAllDownloadReq();
	public abstract int updateCourseInfo(CourseInfoData courseInfoData);
	public abstract int deleteCourseInfo(String siteID, String courseID);
	/**
	 * A file record can be deleted either by its site, course and lecture IDs or by passing the
	 * ZoneDownloadData object itself.
	 */
	public abstract int deleteFileInfoDetail(String siteID, String courseID, String lectureID);
	public abstract int deleteFileInfoDetail(ZoneDownloadData zoneDownloadData);
	public abstract int deleteCourseInfo(String siteID, String userID, String courseID);
	public abstract int updateSiteSeq(SiteInfoData siteInfoData);
	public abstract int updateFileInfo(int fileID, ZoneDownloadData zoneDownloadData);
	public abstract int updateFileInfo(ZoneDownloadData zoneDownloadData);
	public abstract int updateFileCertEndTime(ZoneDownloadData zoneDownloadData);
	public abstract int updateFileInfoSeq(ZoneDownloadData zoneDownloadData, boolean isSeqAndSizeZero);
	/**
	 * Takes an array of courseID|lectureID entries and returns the status text built into a
	 * StringBuffer.
	 */
	public abstract StringBuffer downloadStatus(String[] data);
	public abstract int getFileIndexByFilePath(String filePath);
	public abstract void addBookmarkData(int fileID, BookmarkData bookmarkData);
	public abstract void deleteBookmarkData(int fileID, BookmarkData bookmarkData);
	/**
	 * Every progress value except the rate is passed as a String, including the file ID, whereas
	 * the bookmark methods take the file ID as an int.
	 */
	public abstract void saveStudyProgress(String fileID, String playCurTime, String studyTime, String progressTime, int progressRate);
	public abstract int addLatestInfo(ZonePlayerData zone);
	public abstract int addFileInfo(ZoneDownloadData zoneDownloadData);
	public abstract int getLastIndexDownloadReq();
	public abstract boolean existDownloadReqInfo(ZoneDownloadReqData zoneDownloadReqData);
	public abstract boolean existFileByDownloadReq(ZoneDownloadReqData zoneDownloadReqData);
	public abstract ZoneDownloadReqData getDownloadingItem(String siteID, String userID, String lectureID);
}
