/*
 * Forwards each log level and metric call to e_2 through static methods and wraps e_2's recorder
 * in Recorder, so callers need not name e_2 types.
 */
package com.amazon.whisperlink.util;

/**
 * Another name for {@link e_2}: debug, error, info and warn are e_2's a, b, c and d, and the
 * metrics are e_2's recorder.
 */
public class Log {
    /**
     * Key prefix of the counter for a cached client that is not found.
     */
    public static final String PREFIX = "CLIENT_CACHE_LOOKUP_FAILURE_";

    public static void debug(String tag, String message) {
        e_2.a(tag, message);
    }

    public static void error(String tag, String message) {
        e_2.b(tag, message);
    }

    public static void error(String tag, String message, Throwable t) {
        e_2.b(tag, message, t);
    }

    public static void info(String tag, String message) {
        e_2.c(tag, message);
    }

    public static void info(String tag, String message, Throwable t) {
        e_2.c(tag, message, t);
    }

    public static void warn(String tag, String message) {
        e_2.d(tag, message);
    }

    public static void warn(String tag, String message, Throwable t) {
        e_2.d(tag, message, t);
    }

    public static Metrics.Recorder createMetrics() {
        // Each call asks e_2.a() for a new recorder and wraps it.
        return new Metrics.Recorder(e_2.a());
    }

    public static void record(Metrics.Recorder recorder, String key, Metrics.Type type, double value) {
        // Type is mapped to e_2.b_2.b_3 by name, so a constant missing there makes valueOf throw
        // IllegalArgumentException; a null recorder is passed on as null.
        e_2.a(recorder == null ? null : recorder.recorder, key, e_2.b_2.b_3.valueOf(type.name()), value);
    }

    public static class Metrics {
        /**
         * The names of e_2.b_2.b_3.
         */
        public enum Type {
            COUNTER,
            START_TIMER,
            STOP_TIMER,
            REMOVE_TIMER,
            RECORD
        }

        public static class Recorder {
            /**
             * Only record reads this, since Log may access private members of its nested classes.
             */
            private final e_2.b_2.a_2 recorder;

            /**
             * The constructor is package-private, so outside this package recorders come only from
             * createMetrics.
             */
            Recorder(e_2.b_2.a_2 recorder) {
                this.recorder = recorder;
            }
        }
    }
}
