/*
 * Plain data holder for one queued download request, repeating most of the downloaded-file fields
 * and adding download status, result, location, message, size, URL and queue position. Subtitles
 * and bookmarks appear twice: as the stored strings and as in-memory lists. Every field is public
 * with no behavior.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;

/**
 * 다운로드 요청 하나 (download_req_info)
 */
public class ZoneDownloadReqData {
    // 다운로드 상태
    public int downloadID;
    /**
     * Queue position in download_req_info; getLastIndexDownloadReq reads the largest
     * download_index and returns 0 when the table is empty.
     */
    public int downloadIndex;
    public long downloadTime;
    public int downloadStatus;
    public int downloadResult;
    public int downloadLocation;
    public String downloadMsg;
    public long downloadSize;
    public String downURL;

    // 사이트, 파일
    public String siteID;
    public String siteName;
    public String userID;
    public String pID;
    public String fileName;
    public String filePath;
    /**
     * The store keeps file_id and lms_id as separate keys; getLMSIDofCurrentFileID reports the LMS
     * id of the file most recently added or updated, or -1 before any.
     */
    public int fileID;
    public int lmsID;
    public long fileSize;
    public String videoQuality;
    public String videoQualityName;
    public byte isCert;
    public String durationTime;
    public String userKey;
    public String etcInfo;
    public String extInfo;
    public long createTime;
    public String publishedDate;
    public String alertPlay;
    public String alertPlayMsg;

    // 강좌, 강의
    public String courseID;
    public String courseName;
    public String courseImageURL;
    public String teacherName;
    public String courseURL;
    public int courseSeq;
    public int courseCount;
    public String lectureID;
    public String lectureName;
    public String lectureImageURL;
    public int lectureSeq;

    // DRM, 학습기간
    public String drmURL;
    public String drmTime;
    public String drmID;
    public byte isDrmAuth;
    public int limitUseTime;
    public String useLimitMessage;
    public long certStartTime;
    public long certEndTime;

    // LMS
    public String lmsURL;
    public String lmsTime;
    public String playCurTime;
    public String studyTime;
    public String progressTime;

    // 저장된 자막, 북마크 목록 (toString 문자열)
    public String jsonStringSubtitles;
    public String jsonStringBookmark;

    /**
     * The lists start empty, not null, and are separate from jsonStringSubtitles and
     * jsonStringBookmark; nothing here keeps the strings and lists matching.
     */
    public ArrayList<SubtitlesData> arrayListSubtitles = new ArrayList<>();
    public ArrayList<BookmarkData> arrayListBookmark = new ArrayList<>();
}
