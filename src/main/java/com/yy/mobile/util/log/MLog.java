package com.yy.mobile.util.log;

/**
 * Logging entry kept from the older MLog; every call goes to Logger2 (the owner gives the tag,
 * args format the message).
 */
public class MLog {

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

    public static void i(Object owner, String format, Object... args) {
        Logger2.info(owner, format, args);
    }

    public static void e(Object owner, String format, Object... args) {
        Logger2.error(owner, format, args);
    }

    /**
     * Logs a failed request with its error; one that is a Throwable also gets its stack trace.
     */
    public static void logError(Object owner, String msg, Object error) {
        if (error instanceof Throwable) {
            Logger2.error(owner, msg, (Throwable) error);
        } else {
            Logger2.error(owner, "%s error: %s", msg, error);
        }
    }
}
