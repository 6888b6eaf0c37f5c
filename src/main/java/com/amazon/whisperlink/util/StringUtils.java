/*
 * String tests that accept null: none of them throws on null, and each treats null as empty, as
 * blank, or as equal to another null.
 */
package com.amazon.whisperlink.util;

public class StringUtils {
    /**
     * True for null and for a string with no characters. A string of spaces is not empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * True for null, for an empty string and for a string of whitespace only.
     */
    public static boolean isBlank(String s) {
        // trim drops every leading and trailing char up to the space character, so tabs and
        // newlines also count as blank; a string of one tab and one newline gives true.
        return s == null || s.trim().length() == 0;
    }

    /**
     * Null-safe equality: two nulls are equal, and null never equals a string.
     */
    public static boolean areEqual(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equals(s2);
    }
}
