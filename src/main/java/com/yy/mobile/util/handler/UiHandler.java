package com.yy.mobile.util.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler：post 系列在主线程执行。
 */
public class UiHandler extends Handler {
    private static final UiHandler INSTANCE = new UiHandler();

    private UiHandler() {
        super(Looper.getMainLooper());
    }

    public static UiHandler getInstance() {
        return INSTANCE;
    }

    public static UiHandler instance() {
        return INSTANCE;
    }
}
