package kr.ixtevio.lib.zoneplayer.data;

/**
 * 삭제할 다운로드 파일을 찾는 조건
 */
public class RemoveItem {
    public String siteID;
    public String courseID;
    public String lectureID;
    public String extInfo;
}
