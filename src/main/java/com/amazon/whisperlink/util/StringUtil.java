/*
 * Forwards isEmpty and isBlank unchanged to StringUtils, so both classes always give the same
 * answers.
 */
package com.amazon.whisperlink.util;

/**
 * Another name for {@link StringUtils}.
 */
public class StringUtil {
    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return StringUtils.isBlank(s);
    }
}
