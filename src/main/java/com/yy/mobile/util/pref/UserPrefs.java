/*
 * Gives one shared wrapper per user id: the first forUser(uid) opens the file named from the id
 * and caches it, and later calls return that same object.
 */
package com.yy.mobile.util.pref;

import java.util.HashMap;
import java.util.Map;

/**
 * Preferences of one user (file "UserPrefs_" + uid).
 */
public class UserPrefs extends SharedPrefWrapper {
    private static final Map<Long, UserPrefs> USERS = new HashMap<>();

    private UserPrefs(long uid) {
        super(AppPrefs.open("UserPrefs_" + uid));
    }

    /**
     * Synchronized so two threads asking for a new uid cannot make two wrappers; the map is only
     * touched under this lock.
     */
    public static synchronized UserPrefs forUser(long uid) {
        UserPrefs prefs = USERS.get(uid);
        if (prefs == null) {
            prefs = new UserPrefs(uid);
            USERS.put(uid, prefs);
        }
        return prefs;
    }
}
