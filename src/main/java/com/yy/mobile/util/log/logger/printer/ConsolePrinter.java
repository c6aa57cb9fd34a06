/*
 * Formats an entry with LogUtils.format, appends any throwable's stack trace after a newline, and
 * hands the text to logcat at a priority picked from the entry's level prefix.
 */
package com.yy.mobile.util.log.logger.printer;

import android.util.Log;

import com.yy.mobile.util.log.logger.LogConstants;
import com.yy.mobile.util.log.logger.LogUtils;

/**
 * Prints entries to logcat, at the priority of their LogConstants prefix.
 */
public class ConsolePrinter {

    public static void print(String prefix, String tag, Throwable e, String format, Object... args) {
        String message = LogUtils.format(format, args);
        if (e != null) {
            message = message + "\n" + Log.getStackTraceString(e);
        }
        // A null tag reaches logcat as an empty string.
        Log.println(priorityOf(prefix), tag == null ? "" : tag, message);
    }

    private static int priorityOf(String prefix) {
        if (LogConstants.PREFIX_VERBOSE.equals(prefix)) {
            return Log.VERBOSE;
        } else if (LogConstants.PREFIX_DEBUG.equals(prefix)) {
            return Log.DEBUG;
        } else if (LogConstants.PREFIX_WARN.equals(prefix)) {
            return Log.WARN;
        } else if (LogConstants.PREFIX_ERROR.equals(prefix)) {
            return Log.ERROR;
        }
        // Any other prefix, null included, falls to INFO; each equals is called on the constant,
        // so a null prefix cannot throw.
        return Log.INFO;
    }
}
