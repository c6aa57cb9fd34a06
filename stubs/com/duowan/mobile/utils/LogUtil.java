// Stand-in for the maker's media/base SDK (com.duowan.mobile.utils): the SDK's log calls, tagged with the
// caller's class, through the logger installed on LogHelper.
package com.duowan.mobile.utils;

public class LogUtil {

    private static String tag(Object caller) {
        return caller instanceof String ? (String) caller : caller.getClass().getSimpleName();
    }

    public static void error(Object caller, String msg) {
        LogHelper.error(tag(caller), msg, null);
    }

    public static void exception(Object caller, Throwable t) {
        LogHelper.error(tag(caller), String.valueOf(t), t);
    }
}
