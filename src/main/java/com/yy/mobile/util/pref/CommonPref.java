/*
 * Creates one wrapper over the "CommonPref" file on the first getInstance and returns it
 * afterwards; instance() is the same call. If AppPrefs throws, instance stays null and a later
 * call tries again.
 */
package com.yy.mobile.util.pref;

/**
 * The app's common preferences (file "CommonPref").
 */
public class CommonPref extends SharedPrefWrapper {
    private static CommonPref instance;

    private CommonPref() {
        super(AppPrefs.open("CommonPref"));
    }

    public static synchronized CommonPref getInstance() {
        if (instance == null) {
            instance = new CommonPref();
        }
        return instance;
    }

    public static CommonPref instance() {
        return getInstance();
    }
}
