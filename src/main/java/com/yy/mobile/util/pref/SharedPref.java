package com.yy.mobile.util.pref;

import android.content.SharedPreferences;

/**
 * Base of the app's preference files (see SharedPrefWrapper).
 */
public class SharedPref extends SharedPrefWrapper {

    public SharedPref(SharedPreferences preferences) {
        super(preferences);
    }
}
