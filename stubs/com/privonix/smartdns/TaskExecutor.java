// Stand-in for the smartdns SDK (com.privonix.smartdns): the SDK's thread pool, its own or sized
// by the app's config.
package com.privonix.smartdns;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    /** Pool sizes the app gives through init. */
    public static class ExecutorConfig {
        public int corePoolSize = 5;
        public int maxPoolSize = 20;
        public long keepAliveSeconds = 60;
    }

    private volatile ThreadPoolExecutor pool;

    public synchronized void createDefaultPool(int corePoolSize, int maxPoolSize) {
        ExecutorConfig config = new ExecutorConfig();
        config.corePoolSize = corePoolSize;
        config.maxPoolSize = maxPoolSize;
        createPool(config);
    }

    public synchronized void createPool(ExecutorConfig config) {
        if (pool != null) {
            return;
        }
        pool = new ThreadPoolExecutor(config.corePoolSize, Math.max(config.corePoolSize, config.maxPoolSize),
                config.keepAliveSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public boolean isRunning() {
        ThreadPoolExecutor p = pool;
        return p != null && !p.isShutdown();
    }

    /** false when there is no pool or it refused the task. */
    public boolean submit(Runnable task) {
        ThreadPoolExecutor p = pool;
        if (p == null) {
            return false;
        }
        try {
            p.execute(task);
            return true;
        } catch (RejectedExecutionException e) {
            Log.i(SdkConfig.TAG, "task rejected: " + e);
            return false;
        }
    }

    public boolean execute(Runnable task) {
        return submit(task);
    }

    /** Stops taking tasks and waits up to ms for the running ones. */
    public void awaitTermination(long ms) {
        ThreadPoolExecutor p = pool;
        if (p == null) {
            return;
        }
        p.shutdown();
        try {
            p.awaitTermination(ms, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
