/*
 * Gives one shared wrapper per account id: the first instance(uid) opens the file named from the
 * id and caches it, and later calls return that same object.
 */
package com.yy.mobile.util.pref;

import java.util.HashMap;
import java.util.Map;

/**
 * Preferences of one account (file "AccountPref_" + uid).
 */
public class AccountPref extends SharedPrefWrapper {
    private static final Map<Long, AccountPref> ACCOUNTS = new HashMap<>();

    private AccountPref(long uid) {
        super(AppPrefs.open("AccountPref_" + uid));
    }

    /**
     * Synchronized so two threads asking for a new uid cannot make two wrappers; the map is only
     * touched under this lock.
     */
    public static synchronized AccountPref instance(long uid) {
        AccountPref pref = ACCOUNTS.get(uid);
        if (pref == null) {
            pref = new AccountPref(uid);
            ACCOUNTS.put(uid, pref);
        }
        return pref;
    }
}
