/*
 * Runs tasks on a shared cached thread pool; a delayed task is timed by a single-thread scheduled
 * executor and then handed to the pool, so a slow task does not hold up other delayed ones.
 */
package com.yy.common.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A shared pool for short background work.
 */
public class ThreadPool {

    private static final ThreadPool INSTANCE = new ThreadPool();

    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }

    /**
     * Runs the task after delayMillis; 0 runs it at once.
     */
    public void execute(final Runnable task, int delayMillis) {
        // A delay of 0 or less runs the task right away, without the scheduler.
        if (delayMillis <= 0) {
            execute(task);
            return;
        }
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                execute(task);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }
}
