package com.yy.mobile.util;

import android.os.SystemClock;

import com.yy.mobile.util.log.Logger2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Times the steps of one piece of work; toString lists each finished step with its duration.
 */
public class TimingTrace {
    private static final String TAG = "TimingTrace";

    private final String name;
    private final Map<String, Long> started = new LinkedHashMap<>();
    private final StringBuilder finished = new StringBuilder();

    public TimingTrace(String name) {
        this.name = name;
    }

    /**
     * log also writes the step to the log at once.
     */
    public synchronized void begin(String step, boolean log) {
        started.put(step, SystemClock.elapsedRealtime());
        if (log) {
            Logger2.debug(TAG, name + " " + step + " begin");
        }
    }

    public synchronized void end(String step, boolean log) {
        Long start = started.remove(step);
        if (start == null) {
            return;
        }
        long cost = SystemClock.elapsedRealtime() - start;
        finished.append(' ').append(step).append('=').append(cost).append("ms");
        if (log) {
            Logger2.debug(TAG, name + " " + step + " end " + cost + "ms");
        }
    }

    @Override
    public synchronized String toString() {
        return "TimingTrace[" + name + "]" + finished;
    }
}
