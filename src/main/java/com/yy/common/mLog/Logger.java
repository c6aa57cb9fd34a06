/*
 * Every method forwards its arguments unchanged to Logger2, except getLogPaths, which copies the
 * log locations from LogFacade into a local value class. print, d and b go to debug; log and
 * logFormat to info; notice and w to warn; e, a and the throwable names to error.
 */
package com.yy.common.mLog;

import com.yy.mobile.util.log.LogFacade;
import com.yy.mobile.util.log.Logger2;

/**
 * Logging entry of the common layer; every call goes to Logger2 (the owner gives the tag, args
 * format the message). The one-letter and older names are kept for the callers that use them.
 */
public class Logger {

    /**
     * Where the log files are: the current one, the latest backup, and their directory.
     */
    public static class LogPaths {
        /**
         * The path of the log being written, taken from LogFacade.getLogPath.
         */
        public String logsPath;
        /**
         * The newest backup as LogFacade's LogPaths reports it.
         */
        public String preLogsPath;
        public String logDir;
    }

    public static LogPaths getLogPaths() {
        LogFacade.LogPaths facadePaths = LogFacade.getLogPaths();
        LogPaths paths = new LogPaths();
        // The current path comes from getLogPath, not from the LogPaths object.
        paths.logsPath = LogFacade.getLogPath();
        paths.preLogsPath = facadePaths.latestBackupPath;
        // When LogFacade's LogPaths has no directory, getLogDir is asked instead.
        paths.logDir = facadePaths.logDir != null ? facadePaths.logDir : LogFacade.getLogDir();
        return paths;
    }

    public static void verbose(Object owner, String format, Object... args) {
        Logger2.verbose(owner, format, args);
    }

    public static void debug(Object owner, String format, Object... args) {
        Logger2.debug(owner, format, args);
    }

    public static void info(Object owner, String format, Object... args) {
        Logger2.info(owner, format, args);
    }

    public static void warn(Object owner, String format, Object... args) {
        Logger2.warn(owner, format, args);
    }

    public static void error(Object owner, String format, Object... args) {
        Logger2.error(owner, format, args);
    }

    /**
     * The Throwable comes before the varargs. So error(owner, "x %s", ex, 1) resolves here, as the
     * more specific overload, rather than to the plain format one.
     */
    public static void error(Object owner, String format, Throwable tr, Object... args) {
        Logger2.error(owner, format, tr, args);
    }

    /**
     * A call of error(owner, tr) resolves here, since Java picks a fixed-arity overload before any
     * varargs one.
     */
    public static void error(Object owner, Throwable tr) {
        Logger2.error(owner, tr);
    }

    /**
     * errorWithThrowable, exception and logException all forward exactly like the error overload
     * that takes a Throwable.
     */
    public static void errorWithThrowable(Object owner, String format, Throwable tr, Object... args) {
        Logger2.error(owner, format, tr, args);
    }

    public static void exception(Object owner, Throwable tr) {
        Logger2.error(owner, tr);
    }

    public static void exception(Object owner, String format, Throwable tr, Object... args) {
        Logger2.error(owner, format, tr, args);
    }

    public static void logException(Object owner, String format, Throwable tr, Object... args) {
        Logger2.error(owner, format, tr, args);
    }

    public static void logThrowable(Object owner, Throwable tr) {
        Logger2.error(owner, tr);
    }

    public static void log(Object owner, String format, Object... args) {
        Logger2.info(owner, format, args);
    }

    public static void logFormat(Object owner, String format, Object... args) {
        Logger2.info(owner, format, args);
    }

    public static void print(Object owner, String format, Object... args) {
        Logger2.debug(owner, format, args);
    }

    public static void notice(Object owner, String format, Object... args) {
        Logger2.warn(owner, format, args);
    }

    /**
     * Logs where the call came from: the given number of frames above the caller.
     */
    public static void trace(Object owner, int depth) {
        // depth + 1 frames are kept, starting at the caller. With depth 2 the loop appends indexes
        // 2, 3 and 4. A shorter stack stops earlier, and a negative depth logs just "trace:".
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder("trace:");
        // 0 is getStackTrace, 1 is trace, 2 the caller.
        for (int i = 2; i < stack.length && i < 3 + depth; i++) {
            sb.append("\n    at ").append(stack[i]);
        }
        Logger2.debug(owner, sb.toString());
    }

    public static void d(Object owner, String format, Object... args) {
        Logger2.debug(owner, format, args);
    }

    public static void b(Object owner, String format, Object... args) {
        Logger2.debug(owner, format, args);
    }

    public static void w(Object owner, String format, Object... args) {
        Logger2.warn(owner, format, args);
    }

    public static void e(Object owner, String format, Object... args) {
        Logger2.error(owner, format, args);
    }

    public static void a(Object owner, Throwable tr) {
        Logger2.error(owner, tr);
    }
}
