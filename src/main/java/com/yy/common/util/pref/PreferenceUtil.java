package com.yy.common.util.pref;

import android.content.Context;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.pref.SharedPrefWrapper;

/**
 * The settings switches of the pages (file "PreferenceUtil").
 */
public class PreferenceUtil extends SharedPrefWrapper {

    private static PreferenceUtil instance;

    private PreferenceUtil() {
        super(AppConfig.getInstance().getAppContext().getSharedPreferences("PreferenceUtil", Context.MODE_PRIVATE));
    }

    /**
     * Needs the app context set in AppConfig.
     */
    public static synchronized PreferenceUtil getInstance() {
        if (instance == null) {
            instance = new PreferenceUtil();
        }
        return instance;
    }
}
