// Stand-in for the maker's media/base SDK (com.duowan.mobile.utils): the media module's log calls (b
// debug, c info, d error), format and arguments, through the logger installed on LogHelper.
package com.duowan.mobile.utils;

import com.bratevik.report.ILog;

public class n {

    private static String tag(Object caller) {
        return caller instanceof String ? (String) caller : caller.getClass().getSimpleName();
    }

    private static String format(String fmt, Object... args) {
        return args.length == 0 ? fmt : String.format(fmt, args);
    }

    public static void b(Object caller, String fmt, Object... args) {
        ILog l = LogHelper.logger();
        if (l != null) {
            l.debug(tag(caller), format(fmt, args));
        }
    }

    public static void c(Object caller, String fmt, Object... args) {
        ILog l = LogHelper.logger();
        if (l != null) {
            l.info(tag(caller), format(fmt, args));
        }
    }

    public static void d(Object caller, String fmt, Object... args) {
        ILog l = LogHelper.logger();
        if (l != null) {
            l.error(tag(caller), format(fmt, args));
        }
    }
}
