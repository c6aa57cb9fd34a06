package com.yy.mobile.perf.taskexecutor;

/**
 * Scheduler that can also post tasks and expose its executor
 */
public interface ManagedExecutor extends TaskScheduler {
    /**
     * Adds posting on top of scheduling and exposes the underlying TaskExecutor.
     */
    void postDelayed(Runnable task, long delayMillis);

    void post(Runnable task);

    void postUrgent(Runnable task);

    boolean isRunning();

    TaskExecutor getExecutor();
}
