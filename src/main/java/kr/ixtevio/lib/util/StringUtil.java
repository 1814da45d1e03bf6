/*
 * Null-tolerant string checks: null counts as blank, equals only null, and contains nothing.
 */
package kr.ixtevio.lib.util;

/**
 * null 에 안전한 문자열 비교/검사
 */
public class StringUtil {

    public static boolean isBlank(String s) {
        // A string of only whitespace, such as " ", is blank.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean contains(String s, String search) {
        return s != null && search != null && s.contains(search);
    }
}
