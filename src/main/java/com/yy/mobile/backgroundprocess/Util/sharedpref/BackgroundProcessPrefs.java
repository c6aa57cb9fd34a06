package com.yy.mobile.backgroundprocess.Util.sharedpref;

import android.content.SharedPreferences;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.pref.SharedPrefWrapper;

public class BackgroundProcessPrefs extends SharedPrefWrapper {
    private static volatile BackgroundProcessPrefs sInstance;
    private static final String PREF_NAME = "BackGroundProcessPref";

    private BackgroundProcessPrefs(SharedPreferences sharedPreferences) {
        super(sharedPreferences);
    }

    public static synchronized BackgroundProcessPrefs getInstance() {
        if (sInstance == null) {
            synchronized (BackgroundProcessPrefs.class) {
                if (sInstance == null) {
                    sInstance = new BackgroundProcessPrefs(AppConfig.getInstance().getAppContext().getSharedPreferences(PREF_NAME, 0));
                }
            }
        }
        return sInstance;
    }
}
