package com.yy.mobile.rapidboot;

import android.os.SystemClock;

import com.yy.mobile.util.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the steps of the app's start and logs each step's length.
 */
public enum RapidBootTracker {
    INSTANCE;

    private static final String TAG = "RapidBootTracker";
    private final Map<String, Long> starts = new HashMap<String, Long>();

    public synchronized void beginStep(String name) {
        if (name != null) {
            starts.put(name, SystemClock.elapsedRealtime());
        }
    }

    /**
     * The step's length in ms, or -1 when it never began.
     */
    public synchronized long endStep(String name) {
        Long start = name == null ? null : starts.remove(name);
        if (start == null) {
            return -1;
        }
        long cost = SystemClock.elapsedRealtime() - start;
        LogHelper.info(TAG, "step " + name + " took " + cost + " ms");
        return cost;
    }
}
