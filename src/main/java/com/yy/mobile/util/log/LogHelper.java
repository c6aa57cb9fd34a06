/*
 * Static logging calls that pass their tag or owner, message or format and args unchanged to the
 * matching Logger2 method. The Tagged and Throwable names make the same Logger2 calls as the plain
 * ones. The level tests compare Logger2's current level with the constants in LogConfig2, and
 * getLogConfig copies Logger2's tag name into a new LogConfig.
 */
package com.yy.mobile.util.log;

/**
 * 日志入口的兼容层：各方法转给 Logger2，日志配置与目录也取自 Logger2。
 */
public class LogHelper {

    /**
     * The part of the log configuration callers read: logFilePrefix is the name that log files
     * start with (Logger2's tag name, "logs" for "logs.txt").
     */
    public static class LogConfig {
        public String logFilePrefix;
    }

    public static void verbose(String tag, String msg) {
        Logger2.verbose(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger2.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger2.error(tag, msg);
    }

    /**
     * These pass format and args along unformatted; any formatting happens in Logger2.
     */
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
     * Makes the same Logger2 call as errorThrowable.
     */
    public static void error(Object owner, Throwable tr) {
        Logger2.error(owner, tr);
    }

    /**
     * The Tagged methods behave exactly like the owner forms above.
     */
    public static void verboseTagged(Object owner, String format, Object... args) {
        Logger2.verbose(owner, format, args);
    }

    public static void debugTagged(Object owner, String format, Object... args) {
        Logger2.debug(owner, format, args);
    }

    public static void infoTagged(Object owner, String format, Object... args) {
        Logger2.info(owner, format, args);
    }

    public static void warnTagged(Object owner, String format, Object... args) {
        Logger2.warn(owner, format, args);
    }

    public static void errorTagged(Object owner, String format, Object... args) {
        Logger2.error(owner, format, args);
    }

    /**
     * Here the Throwable comes after format in the argument list, and it is passed to
     * Logger2.error in that same order.
     */
    public static void errorThrowableTagged(Object owner, String format, Throwable tr, Object... args) {
        Logger2.error(owner, format, tr, args);
    }

    public static void errorThrowable(Object owner, Throwable tr) {
        Logger2.error(owner, tr);
    }

    /**
     * Writes the buffered logs out.
     */
    public static void flush() {
        Logger2.flush();
    }

    public static boolean isTestEnv() {
        return Logger2.isTestEnv();
    }

    public static boolean isDebugEnv() {
        return Logger2.isDebugEnv();
    }

    /**
     * Sets the level that isLevelAboveVerbose and isLevelAboveDebug later read back from Logger2.
     */
    public static void setLogLevel(int level) {
        Logger2.setLogLevel(level);
    }

    /**
     * True when verbose logs are filtered out.
     */
    public static boolean isLevelAboveVerbose() {
        // The comparison is strictly greater, so at exactly LEVEL_VERBOSE this is false and
        // verbose logs pass.
        return Logger2.getLogLevel() > Logger2.LogConfig2.LEVEL_VERBOSE;
    }

    /**
     * True when debug logs are filtered out.
     */
    public static boolean isLevelAboveDebug() {
        // At exactly LEVEL_DEBUG this is false; isLogLevelAboveDebug gives the same answer.
        return Logger2.getLogLevel() > Logger2.LogConfig2.LEVEL_DEBUG;
    }

    public static boolean isLogLevelAboveDebug() {
        return isLevelAboveDebug();
    }

    public static String getLogDirectory() {
        return Logger2.getLogDirectory();
    }

    /**
     * Same result as getLogDirectory.
     */
    public static String getLogDir() {
        return Logger2.getLogDirectory();
    }

    public static LogConfig getLogConfig() {
        // A new LogConfig is built on each call, so changing its field does not change Logger2's
        // configuration.
        Logger2.LogConfig2 current = Logger2.getConfig();
        LogConfig config = new LogConfig();
        config.logFilePrefix = current.tagName;
        return config;
    }
}
