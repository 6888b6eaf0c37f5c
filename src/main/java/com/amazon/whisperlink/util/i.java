package com.amazon.whisperlink.util;

/**
 * Another name for {@link StringUtils}: a(s) is isBlank, a(s1, s2) is areEqual.
 */
public class i {
    public static boolean a(String s) {
        return StringUtils.isBlank(s);
    }

    public static boolean a(String s1, String s2) {
        return StringUtils.areEqual(s1, s2);
    }
}
