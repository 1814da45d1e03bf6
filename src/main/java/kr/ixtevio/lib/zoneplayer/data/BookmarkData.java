/*
 * A bookmark entry that sorts by its start time, read as whole seconds.
 */
package kr.ixtevio.lib.zoneplayer.data;

/**
 * 북마크: startTime 은 초 단위 문자열 ("65"), 목록은 시간 순으로 정렬된다.
 */
public class BookmarkData implements Comparable<BookmarkData> {
    public String title;
    public String startTime;
    public String flag;
    public int index;

    public BookmarkData() {
    }

    /**
     * A null or non-numeric startTime counts as 0.
     */
    private int seconds() {
        try {
            return Integer.parseInt(startTime);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int compareTo(BookmarkData other) {
        // Integer.compare avoids subtraction overflow; "65" compared with "130" gives a negative
        // result.
        return Integer.compare(seconds(), other.seconds());
    }

    @Override
    public String toString() {
        return "{title=" + title + ", startTime=" + startTime + "}";
    }
}
