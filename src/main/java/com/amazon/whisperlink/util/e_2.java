/*
 * Logging and metrics for the platform. The one-letter methods pass tag, message and throwable
 * straight to android.util.Log, each at one level. A recorder (b_2.a_2) gathers counters and
 * timers until a RECORD event writes them under the Metrics tag. Perf markers are written as debug
 * lines stamped with the wall-clock time. Callers take a recorder from a(), feed it events through
 * a(recorder, key, type, value) and end with RECORD. The recorder's lock serializes the events for
 * that recorder, so several threads may feed the same one.
 */
package com.amazon.whisperlink.util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The platform's logger. a, b, c and d log at debug, error, info and warn level to
 * android.util.Log. It also keeps metrics (counters and timers, see {@link b_2}) and writes perf
 * markers.
 */
public class e_2 {
    /**
     * Every counter and timer line is written at debug level under this tag, whether it comes from
     * a recorder or from the path with no recorder.
     */
    private static final String METRICS_TAG = "Metrics";

    /**
     * Debug.
     */
    public static void a(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void a(String tag, String message, Throwable t) {
        android.util.Log.d(tag, message, t);
    }

    /**
     * Error.
     */
    public static void b(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void b(String tag, String message, Throwable t) {
        android.util.Log.e(tag, message, t);
    }

    /**
     * Info.
     */
    public static void c(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void c(String tag, String message, Throwable t) {
        android.util.Log.i(tag, message, t);
    }

    /**
     * Warn.
     */
    public static void d(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void d(String tag, String message, Throwable t) {
        android.util.Log.w(tag, message, t);
    }

    /**
     * A new metrics recorder. Its values are written out by a RECORD.
     */
    public static b_2.a_2 a() {
        return new b_2.a_2();
    }

    /**
     * Adds one metric event to the recorder. With a null recorder a COUNTER is written out at
     * once and the timer events and RECORD do nothing.
     */
    public static void a(b_2.a_2 recorder, String key, b_2.b_3 type, double value) {
        if (recorder != null) {
            recorder.a(key, type, value);
        } else if (type == b_2.b_3.COUNTER && key != null) {
            android.util.Log.d(METRICS_TAG, "COUNTER " + key + "=" + value);
        }
    }

    /**
     * Writes a perf marker: the start or end of the named operation, with the time in
     * milliseconds.
     */
    public static void a(String tag, String name, String category, b_2.c_2 marker) {
        // The marker enum prints as its constant name, so with category net and name connect the
        // line reads "net: connect START at" followed by the current milliseconds.
        android.util.Log.d(tag, category + ": " + name + " " + marker + " at " + System.currentTimeMillis());
    }

    public static class b_2 {

        /**
         * Metric events: a COUNTER adds its value under the key; START_TIMER starts the key's timer,
         * STOP_TIMER adds the elapsed milliseconds to the key's time and REMOVE_TIMER drops a started
         * timer; RECORD writes out every counter and time and clears them.
         */
        public enum b_3 {
            COUNTER,
            START_TIMER,
            STOP_TIMER,
            REMOVE_TIMER,
            RECORD
        }

        /**
         * Perf markers.
         */
        public enum c_2 {
            START,
            END
        }

        /**
         * A metrics recorder. One recorder may be shared between threads.
         */
        public static class a_2 {
            /**
             * Counter sums per key, kept in insertion order so that RECORD writes the keys in the
             * order of their first event.
             */
            private final Map<String, Double> counters = new LinkedHashMap<String, Double>();
            /**
             * Start times of the timers now running. This map is never printed, so its order does
             * not matter, and a second START_TIMER on a key overwrites the first start.
             */
            private final Map<String, Long> started = new HashMap<String, Long>();
            /**
             * Summed elapsed milliseconds per key, kept in the order of each key's first stop.
             */
            private final Map<String, Long> times = new LinkedHashMap<String, Long>();

            /**
             * Synchronized on the recorder, so record() also runs under this lock and no event can
             * land between the writing and the clearing.
             */
            synchronized void a(String key, b_3 type, double value) {
                if (type == b_3.RECORD) {
                    record();
                    return;
                }
                // Every other event needs a key.
                if (key == null) {
                    return;
                }
                switch (type) {
                    case COUNTER:
                        Double count = counters.get(key);
                        // Counters add up: values 1 and 2.5 under the key hits give hits=3.5 at
                        // the next RECORD, and a key seen for the first time starts from the value
                        // itself.
                        counters.put(key, count == null ? value : count + value);
                        break;
                    case START_TIMER:
                        started.put(key, System.currentTimeMillis());
                        break;
                    case STOP_TIMER:
                        // remove, not get, so each start is used only once, and a STOP_TIMER with
                        // no START_TIMER before it adds nothing. Example: a timer started at 1000
                        // and stopped at 1250 adds 250 ms; a second run of 100 ms brings the key's
                        // time to 350.
                        Long start = started.remove(key);
                        if (start != null) {
                            Long time = times.get(key);
                            long elapsed = System.currentTimeMillis() - start;
                            times.put(key, time == null ? elapsed : time + elapsed);
                        }
                        break;
                    case REMOVE_TIMER:
                        // Drops the start without adding any time, so a later STOP_TIMER on this
                        // key adds nothing.
                        started.remove(key);
                        break;
                    default:
                        break;
                }
            }

            /**
             * Timers still running are kept, so a STOP_TIMER after the RECORD still counts.
             */
            private void record() {
                for (Map.Entry<String, Double> counter : counters.entrySet()) {
                    android.util.Log.d(METRICS_TAG, "COUNTER " + counter.getKey() + "=" + counter.getValue());
                }
                for (Map.Entry<String, Long> time : times.entrySet()) {
                    android.util.Log.d(METRICS_TAG, "TIMER " + time.getKey() + "=" + time.getValue() + "ms");
                }
                // Cleared after writing, so the next RECORD reports only the events that came
                // after this one.
                counters.clear();
                times.clear();
            }
        }
    }
}
