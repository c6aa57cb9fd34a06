package com.yy.mobile.util.pref;

import android.content.SharedPreferences;

/**
 * Base of the app's preference files (see SharedPrefWrapper).
 */
public class SharedPrefStore extends SharedPrefWrapper {

    public SharedPrefStore(SharedPreferences preferences) {
        super(preferences);
    }
}
