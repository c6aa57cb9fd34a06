// Stand-in for the Small plugin manager (com.yy.small.pluginmanager.logging): its logger; goes to
// the printer the host set (SmallInfo.setLogger), else to logcat.
package com.yy.small.pluginmanager.logging;

import android.util.Log;

public class Logging {

    public interface LogPrinter {
        void verbose(String tag, String msg, Object... args);

        void debug(String tag, String msg, Object... args);

        void info(String tag, String msg, Object... args);

        void warn(String tag, String msg, Object... args);

        void error(String tag, String msg, Object... args);

        void errorThrowable(String tag, String msg, Throwable throwable, Object... args);
    }

    private static volatile LogPrinter sPrinter;

    public static void setLogPrinter(LogPrinter printer) {
        sPrinter = printer;
    }

    public static void debug(String tag, String msg) {
        LogPrinter p = sPrinter;
        if (p != null) {
            p.debug(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        LogPrinter p = sPrinter;
        if (p != null) {
            p.info(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        LogPrinter p = sPrinter;
        if (p != null) {
            p.warn(tag, msg);
        } else {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        LogPrinter p = sPrinter;
        if (p != null) {
            p.error(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }
}
