// Stand-in for the zalsaza media SDK (com.zalsaza.utils): named background executors.
package com.zalsaza.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ExecutorUtils {
    private static final Map<String, ExecutorService> sExecutors = new HashMap<String, ExecutorService>();

    /** One single-thread executor per name, created on first use. */
    public static synchronized Executor getBackgroundExecutor(final String name) {
        ExecutorService executor = sExecutors.get(name);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, name);
                    t.setDaemon(true);
                    return t;
                }
            });
            sExecutors.put(name, executor);
        }
        return executor;
    }
}
