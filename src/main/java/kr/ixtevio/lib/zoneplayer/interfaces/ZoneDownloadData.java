/*
 * Plain data holder for one downloaded file with its site, course, lecture, DRM, LMS and
 * study-period fields, plus subtitle and bookmark lists. It has no behavior: every field is public
 * and is read and written directly by callers such as the contents store.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;

/**
 * 다운로드된 파일 하나와 그 사이트, 강좌, 자막, LMS, 북마크 정보
 */
public class ZoneDownloadData {
    /**
     * The file_info key: updateFileCertEndTime matches file_id against this value, and the store
     * deletes subtitle, LMS and bookmark rows by the same id.
     */
    public int fileID;

    // 사이트
    public String siteID;
    public String siteName;
    public String siteInfo;
    public String siteImagePath;
    public int siteSeq;

    // 파일
    public String userID;
    public String fileName;
    public String filePath;
    public long fileSize;
    public String videoQuality;
    public String videoQualityName;
    public byte isCert;
    /**
     * Of this pair, updateFileCertEndTime writes only certEndTime, to cert_end_time; certStartTime
     * is left unchanged there.
     */
    public long certStartTime;
    public long certEndTime;
    public long createTime;
    public String durationTime;
    public String extInfo;
    public long lastTime;
    public String publishedDate;
    public String alertPlay;
    public String alertPlayMsg;
    public String prevData;
    public String nextData;

    // 강좌
    public String courseID;
    public String courseName;
    public String courseImagePath;
    public String teacherName;
    public String courseURL;
    public int courseSeq;
    public int courseCount;

    // 강의
    public String lectureID;
    public String lectureName;
    public String lectureImagePath;
    public int lectureSeq;
    public int lectureAllSeq;

    // DRM
    public String drmURL;
    public String drmTime;
    public String drmID;
    public byte isDrmAuth;
    public String pID;
    public int limitUseTime;
    public String useLimitMessage;

    // LMS
    public int lmsID;
    public String lmsURL;
    public String lmsTime;
    public String playCurTime;
    public String studyTime;
    public String progressTime;
    public int progressRate;
    public String progressTimeExit;

    // 학습기간: 종료일, 남은 일수
    public String endTime;
    /**
     * The remaining days are kept twice, as a number here and as text in remainTime; nothing in
     * this class keeps the two in step.
     */
    public int intRemainTime;
    public String remainTime;

    /**
     * Both lists start empty rather than null, so addSubtitlesInfo can loop over them without a
     * check; an empty list simply inserts no subtitle rows.
     */
    public ArrayList<SubtitlesData> arrayListSubtitles = new ArrayList<>();
    public ArrayList<BookmarkData> arrayListBookmark = new ArrayList<>();
}
