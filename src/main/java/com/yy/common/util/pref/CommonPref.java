package com.yy.common.util.pref;

import android.content.Context;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.pref.SharedPrefWrapper;

/**
 * The app's common preferences (file "CommonPref", shared with com.yy.mobile.util.pref.CommonPref).
 */
public class CommonPref extends SharedPrefWrapper {

    private static CommonPref instance;

    private CommonPref() {
        super(AppConfig.getInstance().getAppContext().getSharedPreferences("CommonPref", Context.MODE_PRIVATE));
    }

    /**
     * Needs the app context set in AppConfig.
     */
    public static synchronized CommonPref getInstance() {
        if (instance == null) {
            instance = new CommonPref();
        }
        return instance;
    }

    /**
     * The long value, 0 when absent.
     */
    public long getLong(String key) {
        return getLong(key, 0L);
    }
}
