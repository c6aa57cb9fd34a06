package com.yy.common.util.pref;

import android.content.Context;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.pref.SharedPrefWrapper;

/**
 * Values the room core keeps between runs, such as saved channel passwords (file "PreferenceStore").
 */
public class PreferenceStore extends SharedPrefWrapper {

    private static PreferenceStore instance;

    private PreferenceStore() {
        super(AppConfig.getInstance().getAppContext().getSharedPreferences("PreferenceStore", Context.MODE_PRIVATE));
    }

    /**
     * Needs the app context set in AppConfig.
     */
    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }
}
