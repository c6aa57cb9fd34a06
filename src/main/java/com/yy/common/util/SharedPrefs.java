/*
 * Holds one lazily made wrapper, Store, over the private preference file "ConfigDatabase", the
 * file ConfigDatabase also opens, so both see the same values.
 */
package com.yy.common.util;

import android.content.Context;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.pref.SharedPrefWrapper;

/**
 * The app's preference files.
 */
public class SharedPrefs {

    /**
     * The stored config values: the file ConfigDatabase writes.
     */
    public static class Store extends SharedPrefWrapper {

        private static Store instance;

        private Store() {
            super(AppConfig.getInstance().getAppContext().getSharedPreferences("ConfigDatabase", Context.MODE_PRIVATE));
        }

        /**
         * Synchronized so only one Store is built; the first call needs AppConfig's app context.
         */
        public static synchronized Store getInstance() {
            if (instance == null) {
                instance = new Store();
            }
            return instance;
        }
    }
}
