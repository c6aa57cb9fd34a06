/*
 * Four static calls that hand a tag with a message, or with a Throwable, straight to Logger2 at
 * info, warn or error level.
 */
package com.yy.mobile.util.log;

/**
 * Plain tag-and-message logging through Logger2.
 */
public class LogUtils {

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
     * Logs at error level, with the Throwable in place of a message.
     */
    public static void exception(String tag, Throwable tr) {
        Logger2.error(tag, tr);
    }
}
