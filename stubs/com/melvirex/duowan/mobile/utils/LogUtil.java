// Stand-in for the duowan mobile http service (com.melvirex.duowan.mobile.utils): logger over logcat; the tag is a string or the logging object.
package com.melvirex.duowan.mobile.utils;

import android.util.Log;

public class LogUtil {

    private static String tag(Object tag) {
        if (tag instanceof String) {
            return (String) tag;
        }
        return tag == null ? "LogUtil" : tag.getClass().getSimpleName();
    }

    private static String format(String fmt, Object... args) {
        try {
            return args == null || args.length == 0 ? fmt : String.format(fmt, args);
        } catch (RuntimeException e) {
            return fmt;
        }
    }

    public static void verbose(Object tag, String fmt, Object... args) {
        Log.v(tag(tag), format(fmt, args));
    }

    public static void debug(Object tag, String msg) {
        Log.d(tag(tag), msg);
    }

    public static void debugFormat(Object tag, String fmt, Object... args) {
        Log.d(tag(tag), format(fmt, args));
    }

    public static void info(Object tag, String msg) {
        Log.i(tag(tag), msg);
    }

    public static void infoFormat(Object tag, String fmt, Object... args) {
        Log.i(tag(tag), format(fmt, args));
    }

    public static void error(Object tag, String msg) {
        Log.e(tag(tag), msg);
    }

    public static void errorFormat(Object tag, String fmt, Object... args) {
        Log.e(tag(tag), format(fmt, args));
    }
}
