package com.yy.common.util.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread after a delay, so it may touch the UI.
 */
public class TaskScheduler {

    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public void schedule(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }
}
