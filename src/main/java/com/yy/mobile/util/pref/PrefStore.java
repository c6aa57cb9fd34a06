package com.yy.mobile.util.pref;

/**
 * Preferences kept in a file whose name can be chosen (file "PrefStore" until setCacheName).
 */
public class PrefStore extends SharedPrefWrapper {
    private static PrefStore instance;

    private PrefStore() {
        super(AppPrefs.open("PrefStore"));
    }

    public static synchronized PrefStore getInstance() {
        if (instance == null) {
            instance = new PrefStore();
        }
        return instance;
    }

    /**
     * Reads and writes the file of this name from now on.
     */
    public synchronized void setCacheName(String name) {
        preferences = AppPrefs.open(name);
    }
}
