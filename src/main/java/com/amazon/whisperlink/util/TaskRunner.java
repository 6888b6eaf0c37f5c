/*
 * Runs a runnable at once on a thread of k's shared pool, with no task name.
 */
package com.amazon.whisperlink.util;

/**
 * Another name for {@link k}: post is k.b.
 */
public class TaskRunner {
    public static void post(Runnable runnable) {
        k.b(null, runnable);
    }
}
