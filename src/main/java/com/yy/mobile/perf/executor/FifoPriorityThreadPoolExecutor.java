/*
 * Runs tasks on a thread pool whose waiting queue is a PriorityBlockingQueue, so a free worker
 * takes the highest priority value first. submit wraps each task through newTaskFor in a
 * PriorityFutureTask that carries the Runnable's own priority, when it is Prioritized, and a
 * sequence number from taskSequence that breaks ties in submission order. execute queues the
 * Runnable itself, so that Runnable must be Comparable. FutureTask captures task exceptions, so
 * afterExecute reads each finished future and passes any failure to the pool's
 * UncaughtThrowableStrategy.
 */
package com.yy.mobile.perf.executor;

import android.os.Process;
import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FifoPriorityThreadPoolExecutor extends ThreadPoolExecutor {
    private static final String POOL_TAG = "PerfSDKFThreadPool";

    /**
     * Larger values are served first: comparePriority subtracts this task's priority from the
     * other's, so the higher number sorts to the head of the queue.
     */
    static final int PRIORITY_HIGHEST = 14;
    static final int PRIORITY_DEFAULT = 10;
    static final int PRIORITY_MEDIUM = 5;
    static final int PRIORITY_LOW = 3;
    static final int PRIORITY_LOWEST = 0;

    /**
     * Gives each wrapped task a distinct, rising number for first-in-first-out ordering among
     * equal priorities.
     */
    private final AtomicInteger taskSequence = new AtomicInteger();
    private final UncaughtThrowableStrategy uncaughtStrategy;


    public FifoPriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, ThreadFactory threadFactory, UncaughtThrowableStrategy uncaughtStrategy) {
        // The queue is unbounded, so the pool never grows past corePoolSize and maximumPoolSize
        // has no effect.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, new PriorityBlockingQueue(), threadFactory);
        this.uncaughtStrategy = uncaughtStrategy;
    }

    public FifoPriorityThreadPoolExecutor(int threads) {
        this(threads, UncaughtThrowableStrategy.LOG);
    }

    public FifoPriorityThreadPoolExecutor(int threads, UncaughtThrowableStrategy uncaughtStrategy) {
        // Core equals max, so the zero keep-alive never applies.
        this(threads, threads, 0L, TimeUnit.MILLISECONDS, new NamedThreadFactory(), uncaughtStrategy);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new PriorityFutureTask<>(runnable, value, taskSequence.getAndIncrement());
    }

    @Override
    protected void afterExecute(Runnable runnable, Throwable throwable) {
        super.afterExecute(runnable, throwable);
        // FutureTask catches the task's exception itself, so throwable is null for wrapped tasks
        // and the failure has to be read back from the future.
        if (throwable == null && runnable instanceof Future) {
            Future<?> future = (Future<?>) runnable;
            if (future.isDone() && !future.isCancelled()) {
                try {
                    // The future is already done, so get returns at once; an ExecutionException
                    // here holds the task's own exception as its cause.
                    future.get();
                } catch (InterruptedException e) {
                    uncaughtStrategy.handle(e);
                } catch (ExecutionException e) {
                    uncaughtStrategy.handle(e);
                }
            }
        }
    }

    /**
     * IGNORE drops the failure, LOG writes it to logcat, and THROW rethrows it as a
     * RuntimeException out of afterExecute on the worker thread.
     */
    public enum UncaughtThrowableStrategy {
        IGNORE,
        LOG {
            @Override
            protected void handle(Throwable t) {
                Log.e("SDKThreadPoolExecutor", "Request threw uncaught throwable", t);
            }
        },
        THROW {
            @Override
            protected void handle(Throwable t) {
                super.handle(t);
                throw new RuntimeException(t);
            }
        };

        protected void handle(Throwable t) {
        }
    }

    static class PriorityFutureTask<T> extends FutureTask<T> implements Prioritized, Comparable {

        private final int sequence;
        private final int priority;


        @Override
        public int compareTo(Object rhs) {
            return this.comparePriority((Prioritized) rhs);
        }

        public PriorityFutureTask(Runnable runnable, T result, int sequence) {
            super(runnable, result);
            if (runnable instanceof Prioritized) {
                this.priority = ((Prioritized) runnable).getPriority();
            } else {
                // Runnables that aren't Prioritized get the same value as PRIORITY_DEFAULT.
                this.priority = 10;
            }
            this.sequence = sequence;
        }

        @Override
        public boolean equals(Object object) {
            // This object should be equal only if:
            // 1. They have the same priority
            // 2. They queued were queued with the same sequence number (meaning exactly equal priority)
            boolean result = false;
            if (object instanceof PriorityFutureTask) {
                PriorityFutureTask<?> other = (PriorityFutureTask<?>) object;
                if(this.sequence == other.sequence && this.priority == other.priority) {
                    result = true;
                }
            }
            return result;
        }

        @Override
        public int hashCode() {
            // Built from the same two fields as equals, so equal tasks hash equally.
            int result = this.priority;
            result = 31 * result + this.sequence;
            return result;
        }

        public int comparePriority(Prioritized another) {
            int result = another.getPriority() - this.priority;
            // Example: equal priorities of 10 with sequences 3 and 7 give 3 - 7 = -4, so the
            // earlier task leads; priority 14 against 10 gives 10 - 14 = -4, so the higher
            // priority leads whatever the sequences.
            return (result == 0 && another instanceof PriorityFutureTask) ? this.sequence - ((PriorityFutureTask) another).sequence: result;
        }

        @Override
        public int getPriority() {
            return this.priority;
        }
    }

    public static class NamedThreadFactory implements ThreadFactory {
        int threadNumber = 0;

        @Override
        public Thread newThread(final Runnable runnable) {
            Thread thread = new Thread(runnable, "Acme_PerfSDK-thread-" + threadNumber) {
                @Override
                public void run() {
                    // Runs on the new thread itself, so the background priority applies to the
                    // worker and not to the thread that created it.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    super.run();
                }
            };
            threadNumber++;
            return thread;
        }
    }
}
