package kr.ixtevio.lib.zoneplayer.data;

/**
 * 재생할 미디어 하나: 주소와 제목
 */
public class MrlData {
    public String url;
    public String title;
}
