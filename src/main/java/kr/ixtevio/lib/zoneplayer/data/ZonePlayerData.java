/*
 * A mutable holder for one playback: the source list, the bookmarks, and the ids, server settings
 * and limits read at launch, plus the study time counters.
 */
package kr.ixtevio.lib.zoneplayer.data;

import java.util.ArrayList;

/**
 * 플레이어 실행 시 받은 재생 정보
 */
public class ZonePlayerData {
    /**
     * Both lists start empty rather than null, so callers can add to them without checks.
     */
    public ArrayList<MrlData> arrayListMrl = new ArrayList<>();
    public ArrayList<BookmarkData> arrayListBookmark = new ArrayList<>();

    public String siteID;
    public String userID;
    public String courseID;
    public String lectureID;
    public String fileID;
    public String mrl;
    /**
     * A string flag: "1" for a downloaded file and "0" for a URI launch, as Yesterday2Activity
     * sets it.
     */
    public String isLocalPlay;
    public String playCurTime;
    public String extInfo;

    public String alertPlay;
    public String alertPlayMsg;

    public String authURL;
    public String authTime;

    public String drmURL;
    public String drmTime;
    public String drmID;

    public String lmsURL;
    public String lmsTime;
    public String lmsID;

    public int limitUseTime;
    public String useLimitMessage;
    public int subtitlesIndex;
    public WatermarkConfig watermark;

    // 학습 시간(초): 정상 배속 / 배속 반영
    public float mNormalTime;
    public float mRateTime;
}
