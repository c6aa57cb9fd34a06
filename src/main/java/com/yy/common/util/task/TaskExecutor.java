/*
 * Runs tasks on a cached thread pool, either at once or after a delay. Delayed tasks wait on a
 * single HandlerThread looper, made on first use, and are then handed to the pool, so the looper
 * thread only times them and never runs them.
 */
package com.yy.common.util.task;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread: at once on a pool, or after a delay on a worker looper.
 */
public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService pool = Executors.newCachedThreadPool();
    private Handler delayHandler;

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }

    /**
     * Runs the task after delayMillis; 0 runs it at once.
     */
    public void execute(Runnable task, long delayMillis) {
        // A negative delay is treated like 0.
        if (delayMillis <= 0) {
            execute(task);
        } else {
            executeDelayed(task, delayMillis);
        }
    }

    public void executeDelayed(final Runnable task, long delayMillis) {
        delayHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                execute(task);
            }
        }, delayMillis);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        executeDelayed(task, delayMillis);
    }

    /**
     * Synchronized so concurrent first calls start only one HandlerThread.
     */
    private synchronized Handler delayHandler() {
        if (delayHandler == null) {
            HandlerThread thread = new HandlerThread("TaskExecutor-delay");
            thread.start();
            delayHandler = new Handler(thread.getLooper());
        }
        return delayHandler;
    }
}
