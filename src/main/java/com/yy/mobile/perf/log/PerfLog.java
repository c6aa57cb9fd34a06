/*
 * A static front to PerfLogger: init installs the logger and debug switch from the options. Debug
 * lines are dropped unless enabled, while info, warn and error always pass through. The one-letter
 * names forward to the full ones.
 */
package com.yy.mobile.perf.log;

/**
 * The perf SDK's log calls, written through PerfLogger; debug lines only when the options enable
 * them.
 */
public class PerfLog {
    /**
     * Volatile so a change made by init is seen by threads that log afterwards; it stays false
     * until init enables it.
     */
    private static volatile boolean debugEnabled = false;

    public static void init(LogOptions options) {
        // Null options leave both the logger and the debug switch as they were.
        if (options != null) {
            PerfLogger.setLogger(options.logger);
            debugEnabled = options.debugEnabled;
        }
    }

    public static void debug(String tag, String format, Object... args) {
        if (debugEnabled) {
            PerfLogger.debug(tag, format, args);
        }
    }

    public static void d(String tag, String format, Object... args) {
        debug(tag, format, args);
    }

    public static void info(String tag, String format, Object... args) {
        PerfLogger.info(tag, format, args);
    }

    public static void warn(String tag, String format, Object... args) {
        PerfLogger.warn(tag, format, args);
    }

    public static void error(String tag, String format, Object... args) {
        PerfLogger.error(tag, format, args);
    }

    public static void error(String tag, Throwable t, String format, Object... args) {
        PerfLogger.errorWithThrowable(tag, t, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        error(tag, format, args);
    }

    public static void e(String tag, Throwable t, String format, Object... args) {
        error(tag, t, format, args);
    }
}
