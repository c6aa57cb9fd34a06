/*
 * Routes the request engine's log calls to HttpLogger, with verbose output gated by one static
 * switch.
 */
package com.yy.mobile.http;

/**
 * Log calls of the request engine, written through HttpLogger.
 */
public class VolleyLog {
    private static boolean debugEnabled = false;

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * Only verbose lines depend on debugEnabled; d, w and both e forms log regardless.
     */
    public static void v(String format, Object... args) {
        if (debugEnabled) {
            HttpLogger.logTrace(format, args);
        }
    }

    public static void d(String format, Object... args) {
        HttpLogger.logDebug(format, args);
    }

    public static void w(String format, Object... args) {
        HttpLogger.logWarning(format, args);
    }

    /**
     * An error without a throwable goes out at warning level, the same as w.
     */
    public static void e(String format, Object... args) {
        HttpLogger.logWarning(format, args);
    }

    public static void e(Throwable t, String format, Object... args) {
        HttpLogger.logException(t, format, args);
    }
}
