/*
 * Holds one subtitles file's id, title, path and character set.
 */
package kr.ixtevio.lib.zoneplayer.data;

/**
 * 자막 파일 하나 (subtitles_info)
 */
public class SubtitlesData {
    public int subtitlesID;
    public String subtitlesTitle;
    public String subtitlesPath;
    public String subtitlesCharSet;

    @Override
    public String toString() {
        // Leaves out subtitlesID.
        return "{title=" + subtitlesTitle + ", path=" + subtitlesPath + ", charSet=" + subtitlesCharSet + "}";
    }
}
