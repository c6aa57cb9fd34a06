package com.yy.mobile.util.async;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs tasks, at once or after a delay, on one background thread.
 */
public class ScheduledTask {
    private static ScheduledTask instance;

    private final Handler handler;

    private ScheduledTask() {
        HandlerThread thread = new HandlerThread("ScheduledTask");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized ScheduledTask getInstance() {
        if (instance == null) {
            instance = new ScheduledTask();
        }
        return instance;
    }

    public void scheduledDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    /**
     * Drops the task if it has not run yet.
     */
    public void removeCallbacks(Runnable task) {
        handler.removeCallbacks(task);
    }
}
