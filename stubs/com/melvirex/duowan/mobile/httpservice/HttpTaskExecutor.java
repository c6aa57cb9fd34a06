// Stand-in for the duowan mobile http service (com.melvirex.duowan.mobile.httpservice): runs tasks and hands each finished
// task to the result handler (message obj = the task).
package com.melvirex.duowan.mobile.httpservice;

import android.os.Handler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpTaskExecutor extends ThreadPoolExecutor {
    private volatile Handler resultHandler;

    public HttpTaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                            BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public void setResultHandler(Handler handler) {
        resultHandler = handler;
    }

    @Override
    public <T> Future<T> submit(final Runnable task, final T result) {
        return super.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    Handler handler = resultHandler;
                    if (handler != null) {
                        handler.obtainMessage(0, result).sendToTarget();
                    }
                }
            }
        }, result);
    }
}
