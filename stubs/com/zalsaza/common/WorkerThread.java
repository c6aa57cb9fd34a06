// Stand-in for the zalsaza media SDK (com.zalsaza.common): a named thread that runs media tasks
// one after another and reports each result back on the thread that posted it (or on the worker
// when that thread has no looper).
package com.zalsaza.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class WorkerThread {
    public interface TaskCallback {
        /** Runs on the worker; the result goes to callbackResult. */
        boolean run();

        void callbackResult(boolean runResult);
    }

    private final HandlerThread thread;
    private final Handler handler;
    private final List<Runnable> pending = new ArrayList<Runnable>();
    private Runnable current;

    public WorkerThread(String name) {
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    private Runnable wrap(final TaskCallback callback) {
        final Looper callerLooper = Looper.myLooper();
        return new Runnable() {
            @Override
            public void run() {
                final boolean result = callback.run();
                Runnable report = new Runnable() {
                    @Override
                    public void run() {
                        callback.callbackResult(result);
                    }
                };
                if (callerLooper != null && callerLooper != thread.getLooper()) {
                    new Handler(callerLooper).post(report);
                } else {
                    report.run();
                }
            }
        };
    }

    /** Queues a task; execute starts the queued ones. tag is the caller's marker (unused). */
    public synchronized void postTask(Object tag, TaskCallback callback) {
        pending.add(wrap(callback));
    }

    public synchronized void execute() {
        for (Runnable task : pending) {
            handler.post(task);
        }
        pending.clear();
    }

    /** Sets the one task runTask starts, replacing an earlier one not yet run. */
    public synchronized void setTask(Object tag, TaskCallback callback) {
        current = wrap(callback);
    }

    public synchronized void runTask() {
        if (current != null) {
            handler.post(current);
            current = null;
        }
    }

    public void quit() {
        thread.quitSafely();
    }
}
