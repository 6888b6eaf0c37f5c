/*
 * A named thread pool that is set up, given tasks and shut down, and that can be set up again
 * after a shutdown. a(int ...) builds a ThreadPoolExecutor whose daemon threads take their names
 * from the pool's name. a(b_2) wraps each task so that runTask records it in running, renames the
 * thread for the run and logs failures. a(long, long) first lets the tasks finish, then cancels
 * those still in running and interrupts their threads, all bounded by stopMillis. executor is read
 * and replaced under the pool's lock, and running under its own lock.
 */
package com.amazon.whisperlink.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named pool of task threads. It is set up with one of the a(int ...) calls, runs tasks
 * ({@link b_2}) and is shut down with a(long, long); after a shutdown it may be set up again.
 */
public class j {
    private static final String TAG = "TaskExecutor";

    /**
     * Threads of a pool that starts them on demand end after this long without a task.
     */
    private static final long IDLE_MILLIS = 60000L;

    private final String name;
    /**
     * Shared by every setup of this pool, so after a restart the thread numbers go on rising
     * instead of starting again at 1.
     */
    private final AtomicInteger threadCount = new AtomicInteger();
    /**
     * The tasks running now. A shutdown cancels those that outlast its wait.
     */
    private final Set<b_2> running = new HashSet<b_2>();
    /**
     * Null until the first setup. It is kept after a shutdown so that a later setup can see
     * isShutdown and build a new executor.
     */
    private ThreadPoolExecutor executor;

    public j(String name) {
        this.name = name;
    }

    /**
     * Sets the pool up with the given number of threads, which serve a queue.
     */
    public void a(int threads) {
        a(threads, null, false);
    }

    /**
     * Sets the pool up. With onDemand, threads are started as tasks come, up to the given number,
     * and a task that finds them all busy is rejected with a RejectedExecutionException. Otherwise
     * the given number of threads serve a queue. The threads belong to group, or to k.c() when it
     * is null. A pool that is set up and not shut down is kept as it is.
     */
    public synchronized void a(int threads, ThreadGroup group, boolean onDemand) {
        // A running pool is left as it is, so its size and mode can change only after a shutdown;
        // once it is shut down, the old executor is simply replaced.
        if (executor != null && !executor.isShutdown()) {
            e_2.d(TAG, "Pool " + name + " is already running");
            return;
        }
        final ThreadGroup threadGroup = group != null ? group : k.c();
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(threadGroup, r, name + "-" + threadCount.incrementAndGet());
                // Daemon threads do not keep the process alive when only pool threads are left.
                thread.setDaemon(true);
                return thread;
            }
        };
        if (onDemand) {
            // A SynchronousQueue holds no tasks, so each task goes to an idle thread or to a new
            // one up to threads; otherwise the executor's default policy rejects it. Idle threads
            // end after IDLE_MILLIS. A threads value of 0 or less makes the constructor throw
            // IllegalArgumentException.
            executor = new ThreadPoolExecutor(0, threads, IDLE_MILLIS, TimeUnit.MILLISECONDS,
                    new SynchronousQueue<Runnable>(), factory);
        } else {
            // Core size equals maximum size over an unbounded queue, so at most threads tasks run
            // at once and the rest wait in order. Core threads never time out, so the keep-alive
            // of 0 has no effect.
            executor = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(), factory);
        }
    }

    /**
     * Runs the runnable as a task of the given name.
     */
    public void a(String name, Runnable runnable) {
        // b_2 is abstract, so an empty anonymous subclass is made, and its a() runs the runnable.
        // The parameter name here is the task's name, not the pool's.
        a(new b_2(name, runnable) {
        });
    }

    /**
     * Hands the task to the pool.
     *
     * @throws RejectedExecutionException when the pool is not set up, is shut down, or (on demand)
     *                                    has all its threads busy.
     */
    public void a(final b_2 task) {
        ThreadPoolExecutor current;
        synchronized (this) {
            // Only the reference is read under the lock, so a slow execute never blocks setup or
            // shutdown. If the pool is shut down in between, the task is rejected with
            // RejectedExecutionException.
            current = executor;
        }
        if (current == null) {
            throw new RejectedExecutionException("Pool " + name + " is not set up");
        }
        current.execute(new Runnable() {
            @Override
            public void run() {
                // The executor holds only this wrapper and never the b_2 itself, so running is the
                // only place the tasks can be found for cancelling.
                runTask(task);
            }
        });
    }

    /**
     * Shuts the pool down: no task is taken any more, and those handed in may finish. Tasks still
     * running after interruptMillis are cancelled (b_2.c()) and their threads interrupted, and
     * queued ones are dropped; the call returns when all have ended, or at stopMillis.
     */
    public void a(long interruptMillis, long stopMillis) {
        ThreadPoolExecutor current;
        synchronized (this) {
            current = executor;
        }
        if (current == null) {
            return;
        }
        current.shutdown();
        long start = System.currentTimeMillis();
        try {
            // A negative wait counts as 0, so the cancel step comes at once. Returning here means
            // every task ended in time and none is cancelled.
            if (current.awaitTermination(Math.max(interruptMillis, 0L), TimeUnit.MILLISECONDS)) {
                return;
            }
            List<b_2> tasks;
            synchronized (running) {
                // Copied under the lock because tasks that are still running remove themselves
                // from running as they end.
                tasks = new ArrayList<b_2>(running);
            }
            for (b_2 task : tasks) {
                // Each cancel is guarded, so one failing task does not stop the others from being
                // cancelled.
                try {
                    task.c();
                } catch (Exception e) {
                    e_2.d(TAG, "Failed to cancel task " + task.name + " of " + name, e);
                }
            }
            // Interrupts the worker threads and drops the tasks still in the queue; the dropped
            // tasks are never run and never cancelled.
            current.shutdownNow();
            // stopMillis counts from the start of the shutdown, first wait included. With 1000 and
            // 3000 and a full first wait, about 2000 ms are left; when stopMillis is below
            // interruptMillis, nothing is left and the wait ends at once.
            long left = stopMillis - (System.currentTimeMillis() - start);
            if (!current.awaitTermination(Math.max(left, 0L), TimeUnit.MILLISECONDS)) {
                e_2.d(TAG, "Pool " + name + " did not stop within " + stopMillis + "ms");
            }
        } catch (InterruptedException e) {
            // An interrupted caller stops waiting: the tasks are interrupted, and the interrupt
            // flag is set again so the caller's code can see it.
            current.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    private void runTask(b_2 task) {
        synchronized (running) {
            // Added before the body runs and removed in finally, so running holds exactly the
            // tasks that are inside runTask.
            running.add(task);
        }
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        if (task.name != null) {
            // Pool threads run many tasks, so the old name is kept and put back in finally. With
            // pool worker and task fetch, the thread is named worker_fetch while the task runs.
            thread.setName(name + "_" + task.name);
        }
        try {
            task.a();
        } catch (Throwable t) {
            e_2.b(TAG, "Task " + task.name + " of " + name + " failed", t);
        } finally {
            thread.setName(oldName);
            synchronized (running) {
                running.remove(task);
            }
        }
    }

    /**
     * A task of the pool. Its body is a(); c() cancels it while it runs.
     */
    public abstract static class b_2 {
        /**
         * Read by j as task.name for the thread name and the log lines; a null name leaves the
         * thread's name unchanged.
         */
        private final String name;
        private final Runnable runnable;

        public b_2() {
            this(null, null);
        }

        /**
         * @param name     the task's name, added to its thread's name while it runs; may be null.
         * @param runnable run by the body unless a subclass gives its own; may be null.
         */
        public b_2(String name, Runnable runnable) {
            this.name = name;
            this.runnable = runnable;
        }

        /**
         * The body.
         */
        protected void a() {
            // With a null runnable the body does nothing.
            if (runnable != null) {
                runnable.run();
            }
        }

        /**
         * Asks a running task to end, for example by closing what it waits on. It does nothing
         * here; the pool interrupts the thread as well.
         */
        public void c() {
        }
    }
}
