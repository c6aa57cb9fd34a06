package com.yy.mobile.perf.log;

/**
 * Simple static logger that forwards to a replaceable {@link Logger2}
 */
public class PerfLogger {
    /**
     * Starts with the Android log, so calls work before any setLogger call.
     */
    private static Logger2 logger = new AndroidLogger();

    private PerfLogger() {
    }

    /**
     * A null logger is ignored and the current one kept, so logger is never null.
     */
    public static void setLogger(Logger2 logger) {
        if (logger != null) {
            PerfLogger.logger = logger;
        }
    }

    /**
     * Each method formats here with the caller's args, then hands only the resulting string to the
     * current logger.
     */
    public static void verbose(String tag, String format, Object... args) {
        logger.verbose(tag, String.format(format, args));
    }

    public static void verboseWithThrowable(String tag, Throwable t, String format, Object... args) {
        logger.verboseWithThrowable(tag, t, String.format(format, args));
    }

    public static void debug(String tag, String format, Object... args) {
        logger.debug(tag, String.format(format, args));
    }

    public static void debugWithThrowable(String tag, Throwable t, String format, Object... args) {
        logger.debugWithThrowable(tag, t, String.format(format, args));
    }

    public static void info(String tag, String format, Object... args) {
        logger.info(tag, String.format(format, args));
    }

    public static void infoWithThrowable(String tag, Throwable t, String format, Object... args) {
        logger.infoWithThrowable(tag, t, String.format(format, args));
    }

    public static void warn(String tag, String format, Object... args) {
        logger.warn(tag, String.format(format, args));
    }

    public static void warnWithThrowable(String tag, Throwable t, String format, Object... args) {
        logger.warnWithThrowable(tag, t, String.format(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        logger.error(tag, String.format(format, args));
    }

    public static void errorWithThrowable(String tag, Throwable t, String format, Object... args) {
        logger.errorWithThrowable(tag, t, String.format(format, args));
    }

    public static void error(String tag, Throwable t, String format, Object... args) {
        errorWithThrowable(tag, t, format, args);
    }

    public static void warning(String tag, String message, Throwable t) {
        logger.warnWithThrowable(tag, t, message);
    }
}
