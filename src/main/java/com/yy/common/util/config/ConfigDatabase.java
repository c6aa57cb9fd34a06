package com.yy.common.util.config;

import android.content.Context;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.pref.SharedPrefWrapper;

/**
 * Config values the app keeps between runs, such as the cached home tab list (file
 * "ConfigDatabase"; SharedPrefs.Store reads the same file).
 */
public class ConfigDatabase extends SharedPrefWrapper {

    static final String FILE = "ConfigDatabase";

    private static ConfigDatabase instance;

    private ConfigDatabase() {
        super(AppConfig.getInstance().getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE));
    }

    /**
     * Needs the app context set in AppConfig.
     */
    public static synchronized ConfigDatabase getInstance() {
        if (instance == null) {
            instance = new ConfigDatabase();
        }
        return instance;
    }

    /**
     * How many values are kept.
     */
    public static int getCount() {
        return getInstance().preferences.getAll().size();
    }
}
