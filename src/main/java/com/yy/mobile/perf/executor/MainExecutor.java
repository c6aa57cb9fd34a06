/*
 * Adds main-thread posting, idle-time tasks, a main-thread check and serial executors to
 * TaskScheduler.
 */
package com.yy.mobile.perf.executor;

public interface MainExecutor extends TaskScheduler {

    void postOnMainThread(Runnable runnable, long delayMillis);

    void addIdleTask(Runnable runnable);

    void removeIdleTask(Runnable runnable);

    boolean isMainThread();

    SerialExecutor newSerialExecutor();
}
