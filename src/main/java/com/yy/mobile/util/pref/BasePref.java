package com.yy.mobile.util.pref;

import android.content.SharedPreferences;

/**
 * Base of the app's preference files (see SharedPrefWrapper).
 */
public class BasePref extends SharedPrefWrapper {

    public BasePref(SharedPreferences preferences) {
        super(preferences);
    }
}
