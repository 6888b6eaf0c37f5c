/*
 * Returns a result from k's shared pool: a FutureTask wraps the callable and runs there as a plain
 * runnable.
 */
package com.amazon.whisperlink.util;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Another name for {@link k}.
 */
public class ThreadUtils {
    /**
     * Runs the callable on k's pool, as k.b does; its result comes through the future.
     */
    public static <T> Future<T> submit(String name, Callable<T> callable) {
        // FutureTask catches whatever the callable throws and keeps it for get(), so k's task
        // wrapper never sees the failure and logs nothing. The caller learns of a failure only
        // through the future.
        FutureTask<T> future = new FutureTask<T>(callable);
        k.b(name, future);
        return future;
    }
}
