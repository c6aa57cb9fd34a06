package com.yy.mobile.perf.log;

/**
 * Log settings of the perf SDK: where the lines go and whether debug lines are written.
 */
public class LogOptions {
    /** null keeps the Android log */
    public Logger2 logger;
    public boolean debugEnabled = false;

    public LogOptions() {
    }

    public LogOptions(Logger2 logger, boolean debugEnabled) {
        this.logger = logger;
        this.debugEnabled = debugEnabled;
    }
}
