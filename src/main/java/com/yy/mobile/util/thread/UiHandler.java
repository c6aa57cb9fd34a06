package com.yy.mobile.util.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 主线程 Handler：post 系列在主线程执行；execute 系列交给一个后台工作线程执行，
 * 适合不该占用主线程的工作。
 */
public class UiHandler extends Handler {
    private static final UiHandler INSTANCE = new UiHandler();

    private Handler worker;

    private UiHandler() {
        super(Looper.getMainLooper());
    }

    public static UiHandler getInstance() {
        return INSTANCE;
    }

    public static UiHandler instance() {
        return INSTANCE;
    }

    private synchronized Handler worker() {
        if (worker == null) {
            HandlerThread thread = new HandlerThread("UiHandler-worker");
            thread.start();
            worker = new Handler(thread.getLooper());
        }
        return worker;
    }

    /**
     * Runs the task on the worker thread.
     */
    public void execute(Runnable task) {
        worker().post(task);
    }

    public void execute(Runnable task, long delayMillis) {
        worker().postDelayed(task, delayMillis);
    }
}
