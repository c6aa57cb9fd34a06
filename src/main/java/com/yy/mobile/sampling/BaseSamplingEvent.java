package com.yy.mobile.sampling;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A timed operation to report: onEventBegin starts the clock (and a timeout), onEventEnd stops it
 * and gives the duration, sendToContainer reports the event's exposed fields.
 */
public abstract class BaseSamplingEvent {
    private static final Handler TIMEOUT_HANDLER = new Handler(Looper.getMainLooper());

    private long beginTime;
    private volatile boolean running;
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (running) {
                onTimeout();
            }
        }
    };

    protected abstract String getActionName();

    public boolean isRunning() {
        return running;
    }

    /**
     * Starts timing; with watchTimeout, onTimeout runs after timeoutMs unless the event ends
     * first.
     */
    protected void onEventBegin(long timeoutMs, boolean watchTimeout) {
        beginTime = SystemClock.elapsedRealtime();
        running = true;
        TIMEOUT_HANDLER.removeCallbacks(timeoutTask);
        if (watchTimeout && timeoutMs > 0) {
            TIMEOUT_HANDLER.postDelayed(timeoutTask, timeoutMs);
        }
    }

    /**
     * Stops timing; the duration in ms, 0 when the event was not running.
     */
    protected long onEventEnd() {
        TIMEOUT_HANDLER.removeCallbacks(timeoutTask);
        if (!running) {
            return 0;
        }
        running = false;
        return SystemClock.elapsedRealtime() - beginTime;
    }

    /**
     * Runs when the timeout passes: ends the event and gives its duration.
     */
    protected long onTimeout() {
        return onEventEnd();
    }

    protected void sendToContainer() {
        SamplingContainer.getInstance().report(this);
    }
}
