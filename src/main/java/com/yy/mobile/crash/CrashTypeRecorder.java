package com.yy.mobile.crash;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.AppConfig;

/**
 * Keeps the type of the last crash (2 Java, 3 native) and its time, so the next start can tell
 * how the last run ended.
 */
public class CrashTypeRecorder {
    private static final String PREF_NAME = "crash_type_recorder";
    private static final String KEY_TYPE = "last_crash_type";
    private static final String KEY_TIME = "last_crash_time";
    private static final String KEY_INFO = "last_crash_info";

    /**
     * Written at once (commit), since the process is about to die.
     */
    public static void recordCrash(int type, String info) {
        Context context = AppConfig.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_TYPE, type);
        editor.putLong(KEY_TIME, System.currentTimeMillis());
        editor.putString(KEY_INFO, info);
        editor.commit();
    }
}
