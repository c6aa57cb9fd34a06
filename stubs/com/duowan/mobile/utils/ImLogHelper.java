// Stand-in for the maker's media/base SDK (com.duowan.mobile.utils): where the IM SDK logs; the app
// installs its logger with setLogger.
package com.duowan.mobile.utils;

import com.bratevik.report.ILog;

public class ImLogHelper {

    private static volatile ILog sLogger;

    public static void setLogger(ILog logger) {
        sLogger = logger;
    }

    public static void info(String tag, String msg) {
        ILog l = sLogger;
        if (l != null) {
            l.info(tag, msg);
        }
    }
}
