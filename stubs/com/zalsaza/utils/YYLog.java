// Stand-in for the zalsaza media SDK (com.zalsaza.utils): its logger, over logcat.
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
}
