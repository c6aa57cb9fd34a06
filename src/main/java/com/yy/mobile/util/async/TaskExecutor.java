/*
 * Keeps one process-wide scheduled pool of two threads that runs tasks now or after a delay.
 */
package com.yy.mobile.util.async;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务执行器：任务（及延时任务）在后台线程池中执行。
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ScheduledExecutorService executor;

    private TaskExecutor() {
        // Two core threads serve all tasks; extra work waits in the queue instead of starting more
        // threads.
        executor = new ScheduledThreadPoolExecutor(2, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "TaskExecutor-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM alive, so queued or delayed tasks may never
                // run at shutdown.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        // The returned future is dropped, so a delayed task cannot be cancelled through this
        // class.
        executor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }
}
