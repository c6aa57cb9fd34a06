/*
 * Ways to hand off a Runnable, now or after a delay in milliseconds, optionally with an int
 * priority or a fallback Runnable.
 */
package com.yy.mobile.perf.taskexecutor;

/**
 * Simple interface to schedule a task
 */
public interface TaskScheduler {
    void schedule(Runnable task, long delayMillis);

    void scheduleWithPriority(Runnable task, long delayMillis, int priority);

    void scheduleWithFallback(Runnable task, Runnable fallbackTask, long delayMillis);

    void scheduleWithFallbackPriority(Runnable task, Runnable fallbackTask, long delayMillis, int priority);

    void execute(Runnable task);

}
