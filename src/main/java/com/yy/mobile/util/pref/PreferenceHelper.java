package com.yy.mobile.util.pref;

/**
 * Entry to the app-wide and the per-user preferences.
 */
public class PreferenceHelper {
    private static SharedPrefWrapper appPreferences;

    /**
     * The app-wide preferences, the same file as CacheStore (where Env keeps its settings).
     */
    public static synchronized SharedPrefWrapper getInstance() {
        if (appPreferences == null) {
            appPreferences = new SharedPrefWrapper(AppPrefs.open("CacheStore"));
        }
        return appPreferences;
    }

    /**
     * The preferences of the user, the same file as UserPrefs.forUser(uid).
     */
    public static SharedPrefWrapper getPreferences(long uid) {
        return UserPrefs.forUser(uid);
    }
}
