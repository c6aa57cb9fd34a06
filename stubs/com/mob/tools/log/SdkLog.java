// Stand-in for MobTools (com.mob.tools.log, part of ShareSDK): the per-SDK logger, over logcat.
package com.mob.tools.log;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class SdkLog {
    private static final Map<String, SdkLog> LOGS = new HashMap<>();

    protected SdkLog() {
    }

    protected abstract String getSDKTag();

    /** The logger of the SDK tag, made on first use. */
    public static synchronized SdkLog getInstanceForSDK(final String tag, boolean create) {
        SdkLog log = LOGS.get(tag);
        if (log == null && create) {
            log = new SdkLog() {
                @Override
                protected String getSDKTag() {
                    return tag;
                }
            };
            LOGS.put(tag, log);
        }
        return log;
    }

    public int d(Throwable t) {
        return Log.d(getSDKTag(), Log.getStackTraceString(t));
    }

    public int d(Object format, Object... args) {
        return Log.d(getSDKTag(), args == null || args.length == 0 ? String.valueOf(format)
                : String.format(String.valueOf(format), args));
    }
}
