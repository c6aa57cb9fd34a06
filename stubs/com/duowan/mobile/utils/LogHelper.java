// Stand-in for the maker's media/base SDK (com.duowan.mobile.utils): where the session and media SDKs log;
// the app installs its logger with setLogger.
package com.duowan.mobile.utils;

import com.bratevik.report.ILog;

public class LogHelper {

    private static volatile ILog sLogger;

    public static void setLogger(ILog logger) {
        sLogger = logger;
    }

    static ILog logger() {
        return sLogger;
    }

    public static void error(String tag, String msg, Throwable t) {
        ILog l = sLogger;
        if (l != null) {
            l.error(tag, msg, t);
        }
    }
}
