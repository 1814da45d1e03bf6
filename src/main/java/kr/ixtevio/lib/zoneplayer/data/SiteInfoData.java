/*
 * A plain holder for one content site's fields, with no behavior.
 */
package kr.ixtevio.lib.zoneplayer.data;

/**
 * 콘텐츠 사이트 정보 (site_info)
 */
public class SiteInfoData {
    public String siteID;
    public String siteName;
    public String siteInfo;
    public String siteImagePath;
    public int siteSeq;
}
