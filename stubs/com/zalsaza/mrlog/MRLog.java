// Stand-in for the zalsaza media SDK (com.zalsaza.mrlog): the record module's logger, over logcat,
// tagged with the caller's class name.
package com.zalsaza.mrlog;

import android.util.Log;

public class MRLog {
    private static String tag(Object caller) {
        if (caller instanceof String) {
            return (String) caller;
        }
        return caller == null ? "MRLog" : caller.getClass().getSimpleName();
    }

    public static void d(Object caller, String msg) {
        Log.d(tag(caller), msg);
    }

    public static void info(Object caller, String msg) {
        Log.i(tag(caller), msg);
    }

    public static void error(Object caller, String msg) {
        Log.e(tag(caller), msg);
    }
}
