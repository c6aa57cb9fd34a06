// Stand-in for the zalsaza media SDK (com.zalsaza.utils): its logger, over logcat. The object
// forms take the caller as tag (its class name) and a format with arguments.
package com.zalsaza.utils;

import android.util.Log;

public class YYLog {
    private static volatile boolean sDebuggable;

    public static boolean isDebuggable() {
        return sDebuggable;
    }

    public static void setDebuggable(boolean debuggable) {
        sDebuggable = debuggable;
    }

    public static void debug(String tag, String msg) {
        if (sDebuggable) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void info(Object caller, String format, Object... args) {
        Log.i(tag(caller), text(format, args));
    }

    public static void error(Object caller, String format, Object... args) {
        Log.e(tag(caller), text(format, args));
    }

    private static String tag(Object caller) {
        if (caller instanceof String) {
            return (String) caller;
        }
        return caller == null ? "YYLog" : caller.getClass().getSimpleName();
    }

    private static String text(String format, Object... args) {
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (Exception e) {
            return format;
        }
    }
}
