package com.yy.mobile.perf.executor;

/**
 * cancel takes the same Runnable instance that was posted, because implementations key their
 * bookkeeping on it.
 */
public interface TaskScheduler {

    void postDelayed2(Runnable runnable, long l);

    void postDelayedWithPriority(Runnable runnable, long l, int i);

    void postDelayedWithCallback(Runnable runnable, Runnable callback, long l);

    void postDelayedWithCallbackAndPriority(Runnable runnable, Runnable callback, long l, int i);

    void cancel(Runnable runnable);
}
