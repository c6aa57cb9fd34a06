/*
 * Opens the "PrefManager" file on the first getInstance and returns that same wrapper afterwards;
 * the lock keeps creation to a single instance.
 */
package com.yy.mobile.util.pref;

/**
 * The app's common preferences (file "PrefManager").
 */
public class PrefManager extends SharedPrefWrapper {
    private static PrefManager instance;

    private PrefManager() {
        super(AppPrefs.open("PrefManager"));
    }

    public static synchronized PrefManager getInstance() {
        if (instance == null) {
            instance = new PrefManager();
        }
        return instance;
    }
}
