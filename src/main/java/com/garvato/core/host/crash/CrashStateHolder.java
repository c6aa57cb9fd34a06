package com.garvato.core.host.crash;

import android.content.Context;

import com.yy.common.util.AppEnv;

/**
 * Remembers that the app crashed, and when, across the restart that follows.
 */
public class CrashStateHolder {

    private static final String PREFS = "crash_state";
    private static final String KEY_LAST_CRASH_TIME = "last_crash_time";

    private static final CrashStateHolder INSTANCE = new CrashStateHolder();

    public static CrashStateHolder getInstance() {
        return INSTANCE;
    }

    public void onCrash() {
        Context context = AppEnv.getInstance().getAppContext();
        if (context != null) {
            // commit, not apply: the process is about to end.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putLong(KEY_LAST_CRASH_TIME, System.currentTimeMillis()).commit();
        }
    }
}
