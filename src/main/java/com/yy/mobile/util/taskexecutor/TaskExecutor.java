/*
 * Runs work off or on the main thread: execute hands a runnable to a shared cached pool, and
 * postDelayed queues a Task on the main looper to run after the delay.
 */
package com.yy.mobile.util.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务执行：execute 在后台线程池执行，postDelayed 延时后在主线程执行 Task。
 */
public class TaskExecutor {

    /**
     * A task posted to the main thread.
     */
    public abstract static class Task implements Runnable {
    }

    /**
     * Built when the class loads and bound to the main looper, so a task posted from any thread
     * runs on the main thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * The cached pool starts a thread when none is idle and reuses idle ones; threads are named
     * TaskExecutor-1, TaskExecutor-2 and so on, at priority 4, one below normal.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "TaskExecutor-" + count.incrementAndGet());
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    });

    public static void execute(Runnable runnable) {
        WORKERS.execute(runnable);
    }

    public static void postDelayed(Task task, long delayMillis) {
        MAIN_HANDLER.postDelayed(task, delayMillis);
    }
}
