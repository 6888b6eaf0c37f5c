/*
 * Covers the pools and helpers in this package. j is an on-demand pool that rejects work while its
 * thread is busy or after shutdown, and can be set up again. TaskExecutor is a queued pool whose
 * shutdown runs the queued tasks and calls cancel on a running one. k.a repeats a Runnable until
 * it throws, and HashUtil.md5Hex is checked on fixed inputs. The blocking tasks wait on latches
 * capped at ten seconds, so a shutdown that never cancels shows up as a slow or failed assertion
 * rather than a hang.
 */
package com.amazon.whisperlink.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UtilPoolTest {

    /** Blocks until cancelled or interrupted. */
    private static class BlockingTask extends j.b_2 {
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch cancelled = new CountDownLatch(1);

        BlockingTask() {
            super("blocking", null);
        }

        @Override
        protected void a() {
            started.countDown();
            try {
                cancelled.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // ends the task
            }
        }

        @Override
        public void c() {
            cancelled.countDown();
        }
    }

    @Test
    public void onDemandPoolRejectsWhenBusyAndShutdownCancelsRunningTask() throws Exception {
        j pool = new j("test");
        pool.a(1, null, true);
        BlockingTask task = new BlockingTask();
        pool.a(task);
        assertTrue(task.started.await(5, TimeUnit.SECONDS));
        try {
            // The only thread is busy with BlockingTask, so this submission must be rejected.
            pool.a("second", new Runnable() {
                public void run() {
                }
            });
            fail("a full pool takes no task");
        } catch (RejectedExecutionException expected) {
        }

        long start = System.currentTimeMillis();
        // Shutdown must call c, leaving cancelled at 0, and return in under 4000 ms, which shows
        // it did not sit out the task's own 10 s wait.
        pool.a(100L, 5000L);
        assertEquals(0, task.cancelled.getCount());
        assertTrue(System.currentTimeMillis() - start < 4000L);
        try {
            pool.a(new BlockingTask());
            fail("a shut down pool takes no task");
        } catch (RejectedExecutionException expected) {
        }

        // It may be set up again.
        pool.a(1);
        final CountDownLatch ran = new CountDownLatch(1);
        pool.a("again", new Runnable() {
            public void run() {
                ran.countDown();
            }
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        pool.a(1000L, 2000L);
    }

    @Test
    public void queuedPoolRunsEveryTaskAndShutdownWaitsForThem() {
        TaskExecutor executor = new TaskExecutor("queue");
        // With one thread, the three tasks run one after another from the queue; done is read
        // right after shutdown, so shutdown must wait for all three.
        executor.initialize(1);
        final AtomicInteger done = new AtomicInteger();
        for (int n = 0; n < 3; n++) {
            executor.execute(new TaskExecutor.Task("t" + n) {
                @Override
                protected void doRun() {
                    done.incrementAndGet();
                }
            });
        }
        executor.shutdown(5000L, 5000L);
        assertEquals(3, done.get());
    }

    @Test
    public void taskCancelIsCalledOnShutdown() throws Exception {
        TaskExecutor executor = new TaskExecutor("cancel");
        executor.initialize(1);
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch cancelled = new CountDownLatch(1);
        executor.execute(new TaskExecutor.Task("reader") {
            @Override
            protected void doRun() {
                started.countDown();
                try {
                    cancelled.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // ends the task
                }
            }

            @Override
            public void cancel() {
                cancelled.countDown();
            }
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));
        // cancel must have been called on the running task by the time shutdown returns.
        executor.shutdown(100L, 5000L);
        assertEquals(0, cancelled.getCount());
    }

    @Test
    public void repeatedTaskStopsWhenItThrows() throws Exception {
        final AtomicInteger runs = new AtomicInteger();
        final CountDownLatch thrown = new CountDownLatch(1);
        // The third run throws; waiting 200 ms after that and still finding runs at 3 shows that
        // no later run took place.
        k.a("repeat", new Runnable() {
            public void run() {
                if (runs.incrementAndGet() == 3) {
                    thrown.countDown();
                    throw new RuntimeException("cancel");
                }
            }
        }, 10L, 10L);
        assertTrue(thrown.await(5, TimeUnit.SECONDS));
        Thread.sleep(200L);
        assertEquals(3, runs.get());
    }

    @Test
    public void hashIsMd5Hex() {
        // Each expected value is 32 lowercase hex digits; the "00" in "8f00b204" shows that a zero
        // byte is kept as two digits.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", HashUtil.md5Hex(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtil.md5Hex("abc"));
    }
}
