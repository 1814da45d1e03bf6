package kr.ixtevio.lib.zoneplayer.data;

/**
 * 강좌 정보 (course_info) 와 학습기간
 */
public class CourseInfoData {
    public String siteID;
    public String userID;
    public String courseID;
    public String courseName;
    public String courseImagePath;
    public String teacherName;
    public String courseURL;
    public int courseSeq;

    // 강의 없음
    public boolean noLecture;
    // 학습기간: 인증 여부, 종료일, 남은 일수
    public boolean isCert;
    public String endTime;
    public int intRemainTime;
    public String remainTime;
}
