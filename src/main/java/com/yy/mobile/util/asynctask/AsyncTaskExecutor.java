/*
 * Runs Runnables after a delay on one shared pool of two daemon threads. The pool is built when
 * the class loads, and getInstance always hands out that same instance. Because two tasks can run
 * at the same time, tasks given the same delay are not kept in the order they were scheduled.
 */
package com.yy.mobile.util.asynctask;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步任务执行器：任务在延时之后于后台线程执行。
 */
public class AsyncTaskExecutor {
    private static final AsyncTaskExecutor INSTANCE = new AsyncTaskExecutor();

    private final ScheduledExecutorService executor;

    private AsyncTaskExecutor() {
        // Two core threads, so at most two due tasks run at once and a long task does not hold up
        // every other task.
        executor = new ScheduledThreadPoolExecutor(2, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                // Threads are named AsyncTaskExecutor-1, -2 and so on, and are daemon threads, so
                // they do not keep the process from exiting.
                Thread thread = new Thread(r, "AsyncTaskExecutor-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static AsyncTaskExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * A zero or negative delay runs the task as soon as a thread is free. The returned
     * ScheduledFuture is dropped, so an exception thrown by the task stays inside it and is not
     * logged.
     */
    public void executeDelayed(Runnable runnable, long delayMillis) {
        executor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }
}
