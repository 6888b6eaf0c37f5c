/*
 * Wraps one j pool under plain method names. initialize must come before execute, or execute
 * throws RejectedExecutionException, and shutdown cancels and interrupts the tasks that outlast
 * its first wait.
 */
package com.amazon.whisperlink.util;

/**
 * Another name for {@link j}: initialize is a(int), execute is a(b_2), shutdown is a(long, long),
 * and a Task is a j.b_2 whose body is doRun and whose cancel is c.
 */
public class TaskExecutor {
    private final j pool;

    public TaskExecutor(String name) {
        this.pool = new j(name);
    }

    public void initialize(int threads) {
        pool.a(threads);
    }

    public void execute(Task task) {
        pool.a(task);
    }

    public void shutdown(long interruptMillis, long stopMillis) {
        pool.a(interruptMillis, stopMillis);
    }

    public abstract static class Task extends j.b_2 {
        public Task(String name) {
            super(name, null);
        }

        /**
         * Final, so every subclass puts its work in doRun, which the pool reaches through a().
         */
        @Override
        protected final void a() {
            doRun();
        }

        protected abstract void doRun();

        @Override
        public void c() {
            cancel();
        }

        public void cancel() {
            // The base c() does nothing, so a subclass that must end a blocking call does that in
            // its own cancel before or instead of this call.
            super.c();
        }
    }
}
