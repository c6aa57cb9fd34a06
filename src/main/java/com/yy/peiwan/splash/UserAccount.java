/*
 * Returns the user id stored under userId in the private AccountInfo preferences, or 0 when none
 * has been saved.
 */
package com.yy.peiwan.splash;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the saved user id from the account preferences.
 */
public class UserAccount {
    private static final String PREFS_NAME = "AccountInfo";

    public static final String USER_ID_KEY = "userId";

    public static long getUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getLong(USER_ID_KEY, 0);
    }

}
