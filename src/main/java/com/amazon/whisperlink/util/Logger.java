/*
 * Offers only debug, error and warn, forwarding to the same e_2 methods that Log's matching calls
 * use.
 */
package com.amazon.whisperlink.util;

/**
 * Another name for {@link e_2}.
 */
public class Logger {
    public static void debug(String tag, String message) {
        e_2.a(tag, message);
    }

    public static void error(String tag, String message) {
        e_2.b(tag, message);
    }

    public static void warn(String tag, String message) {
        e_2.d(tag, message);
    }
}
