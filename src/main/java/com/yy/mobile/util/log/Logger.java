package com.yy.mobile.util.log;

/**
 * Short logging entry; every call goes to Logger2 (the owner gives the tag, args format the
 * message).
 */
public class Logger {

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

    public static void error(Object owner, String format, Throwable tr, Object... args) {
        Logger2.error(owner, format, tr, args);
    }

    /**
     * Something that must not happen; logged at error level.
     */
    public static void critical(Object owner, String format, Object... args) {
        Logger2.error(owner, "[critical] " + format, args);
    }
}
