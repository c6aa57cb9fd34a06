// Stand-in for the YY push SDK (com.yy.pushsvc.core.executor): the SDK's worker threads.
package com.yy.pushsvc.core.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PushThreadPool {
    private static final ExecutorService POOL = new ThreadPoolExecutor(1, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    public static ExecutorService getPool() {
        return POOL;
    }
}
