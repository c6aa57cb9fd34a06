/*
 * Posts Runnables with an optional delay, priority and completion callback, and cancels them by
 * the same Runnable reference. In both shown implementations the shorter forms delegate to the
 * four-argument one.
 */
package com.yy.mobile.perf.executor;

public interface TaskScheduler {

    void postDelayed(Runnable runnable, long delayMillis);

    void postDelayedWithPriority(Runnable runnable, long delayMillis, int priority);

    void postDelayedWithCallback(Runnable runnable, Runnable callback, long delayMillis);

    void postDelayedWithCallbackAndPriority(Runnable runnable, Runnable callback, long delayMillis, int priority);

    void cancel(Runnable runnable);
}
