/*
 * Stores string, int, long and boolean values under keys in the preference store that
 * PreferenceHelper.getInstance returns. Every instance method looks the store up again through
 * prefs() and passes its key and value straight through. The static helpers read and write two
 * fixed keys, the category list reply and a first-load flag, through the one instance.
 */
package com.yy.mobile.util.cache;

import com.yy.mobile.util.pref.PreferenceHelper;
import com.yy.mobile.util.pref.SharedPrefWrapper;

/**
 * 键值缓存：保存在应用的 SharedPreferences（文件名 "CacheStore"，与 PreferenceHelper 共用）中。
 * Context 取自 AppInfo，未初始化时取 AppConfig 的。
 */
public class CacheStore {
    /**
     * The only instance; getDefault, getInstance and instance all return it, so their callers
     * share the same entries.
     */
    private static final CacheStore INSTANCE = new CacheStore();
    /**
     * Used only by the static helpers; renaming either key means values already saved under the
     * old name are no longer read.
     */
    private static final String KEY_FIRST_LOAD_FLAG = "first_load_flag";
    private static final String KEY_CATEGORY_DATA = "category_list_data";

    public static CacheStore getDefault() {
        return INSTANCE;
    }

    public static CacheStore getInstance() {
        return INSTANCE;
    }

    public static CacheStore instance() {
        return INSTANCE;
    }

    /**
     * Keeps the latest category list reply.
     */
    public static void save(String data) {
        // Overwrites the previous reply; getCategoryListCache reads back this same key.
        INSTANCE.putString(KEY_CATEGORY_DATA, data);
    }

    public static String getCategoryListCache() {
        return INSTANCE.getString(KEY_CATEGORY_DATA);
    }

    public static String getFirstLoadFlag() {
        return INSTANCE.getString(KEY_FIRST_LOAD_FLAG);
    }

    public static void setFirstLoadFlag(String flag) {
        INSTANCE.putString(KEY_FIRST_LOAD_FLAG, flag);
    }

    /**
     * The shared file, opened on first use; throws IllegalStateException before the app context
     * is set.
     */
    private static SharedPrefWrapper prefs() {
        // Looked up on every call, so this class keeps no reference to the store.
        return PreferenceHelper.getInstance();
    }

    public boolean contain(String key) {
        return prefs().contain(key);
    }

    /**
     * The string value, null when absent.
     */
    public String get(String key) {
        return prefs().getString(key);
    }

    /**
     * Same lookup as get, so this also gives null when the key is absent.
     */
    public String getString(String key) {
        return prefs().getString(key);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /**
     * put and putString write the same entry.
     */
    public void put(String key, String value) {
        putString(key, value);
    }

    public void putString(String key, String value) {
        prefs().putString(key, value);
    }

    public void putInt(String key, int value) {
        prefs().putInt(key, value);
    }

    public void putLong(String key, long value) {
        prefs().putLong(key, value);
    }

    public void putBoolean(String key, boolean value) {
        prefs().putBoolean(key, value);
    }

    public void remove(String key) {
        prefs().remove(key);
    }
}
