/*
 * Process-wide background threads, created when the class loads. A single scheduled thread takes
 * work that must not overlap and may be delayed or repeated; a cached pool takes work that should
 * start at once. Every task passes through named(), which sets the thread name for the run, logs a
 * failure under the ThreadUtils tag and rethrows it. All threads are daemon threads of the one
 * Platform group, including those of executors made by b(String) and of j pools that get no group
 * of their own.
 */
package com.amazon.whisperlink.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The platform's shared background threads. a runs tasks one after another on a single
 * background thread; b runs each task at once on a pool thread. All their threads are daemon
 * threads of the group c().
 */
public class k {
    private static final String TAG = "ThreadUtils";

    private static final ThreadGroup GROUP = new ThreadGroup("Platform");

    /**
     * One thread serves every serial task, so a long task delays all the later ones, repeats
     * included.
     */
    private static final ScheduledExecutorService SERIAL =
            Executors.newSingleThreadScheduledExecutor(factory("Platform_Serial"));

    /**
     * A cached pool makes a new thread when none is idle and lets idle ones end after a minute, so
     * there is no bound on how many tasks run at once.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(factory("Platform_Pool"));

    /**
     * Runs the task on the single background thread, after the tasks handed in before it.
     */
    public static void a(String name, Runnable runnable) {
        // The Future is dropped, so a failure is known only through the log line that named()
        // writes.
        SERIAL.submit(named(name, runnable));
    }

    /**
     * Runs the task on the single background thread, first after initialDelay milliseconds and
     * then every period milliseconds. A run that throws ends the repeats. With a period of 0 or
     * less the task runs once.
     */
    public static void a(String name, Runnable runnable, long initialDelay, long period) {
        if (period > 0) {
            // Fixed rate: with a delay of 0 and a period of 1000, runs start at 0, 1000 and 2000
            // ms. A run longer than the period pushes the next start back, and the two never
            // overlap on the single thread.
            SERIAL.scheduleAtFixedRate(named(name, runnable), initialDelay, period, TimeUnit.MILLISECONDS);
        } else {
            SERIAL.schedule(named(name, runnable), initialDelay, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Runs the task at once on a pool thread. The pool grows as needed.
     */
    public static void b(String name, Runnable runnable) {
        POOL.submit(named(name, runnable));
    }

    /**
     * A new executor with one thread of the given name. The caller shuts it down.
     */
    public static ExecutorService b(String name) {
        // Thread names come from this executor's own counter, so its first thread is name-1.
        return Executors.newSingleThreadExecutor(factory(name));
    }

    public static ThreadGroup c() {
        return GROUP;
    }

    private static ThreadFactory factory(final String name) {
        // Each factory has its own counter, so Platform_Serial and Platform_Pool threads are
        // numbered separately.
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(GROUP, r, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    /**
     * The task runs under the thread name given, when there is one. What it throws is logged and
     * passed on, so a repeated task stops.
     */
    private static Runnable named(final String name, final Runnable runnable) {
        return new Runnable() {
            @Override
            public void run() {
                Thread thread = Thread.currentThread();
                String oldName = thread.getName();
                if (name != null) {
                    thread.setName(name);
                }
                try {
                    runnable.run();
                } catch (Throwable t) {
                    e_2.b(TAG, "Task " + name + " failed", t);
                    // Rethrown so the executor sees the failure: for scheduleAtFixedRate this ends
                    // the repeats, and for submit it is held in the Future that is dropped.
                    throw t;
                } finally {
                    // Restored because the executor's threads are reused for other tasks.
                    thread.setName(oldName);
                }
            }
        };
    }
}
