package com.yy.mobile.util.log.logger;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * Small helpers of the logger: thread name, empty checks, message formatting and the path of the
 * file the FilePrinter writes.
 */
public class LogUtils {

    private static volatile String currentLogPath;

    public static String getThreadName() {
        return Thread.currentThread().getName();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmptyString(String text) {
        return isEmpty(text);
    }

    /**
     * The file the last configured FilePrinter writes, null before one is configured.
     */
    public static String getCurrentLogPath() {
        return currentLogPath;
    }

    public static void setCurrentLogPath(String path) {
        currentLogPath = path;
    }

    /**
     * With no args the format is the message. A format that does not fit its args is kept as it
     * is, followed by the args.
     */
    public static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format + " " + Arrays.toString(args);
        }
    }
}
