package com.yy.mobile.backgroundprocess.Util;

import android.os.Looper;

import com.yy.mobile.util.log.LogHelper;

/**
 * Checks that single-thread objects are used from the main thread.
 */
public class ThreadGuard {
    private static final String TAG = "bgprocess:ThreadGuard";

    /**
     * Logs an error with the caller's stack when not on the main thread.
     */
    public static void checkThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogHelper.error(TAG, "called off the main thread: " + Thread.currentThread().getName()
                    + "\n" + android.util.Log.getStackTraceString(new Throwable()));
        }
    }
}
