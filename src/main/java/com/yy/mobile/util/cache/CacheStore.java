package com.yy.mobile.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.app.AppInfo;
import com.yy.mobile.config.AppConfig;

/**
 * 键值缓存：保存在应用的 SharedPreferences（文件名 "CacheStore"，与 PreferenceHelper 共用）中。
 * Context 取自 AppInfo，未初始化时取 AppConfig 的。
 */
public class CacheStore {
    private static final String PREF_NAME = "CacheStore";
    private static final CacheStore INSTANCE = new CacheStore();
    private static final String KEY_FIRST_LOAD_FLAG = "first_load_flag";
    private static final String KEY_CATEGORY_DATA = "category_list_data";

    private SharedPreferences preferences;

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
     * Throws IllegalStateException when neither AppInfo nor AppConfig has a context yet.
     */
    private synchronized SharedPreferences prefs() {
        if (preferences == null) {
            Context context = AppInfo.getInstance().getContext();
            if (context == null) {
                context = AppConfig.getInstance().getContext();
            }
            if (context == null) {
                throw new IllegalStateException("CacheStore used before the app context is set");
            }
            preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public boolean contain(String key) {
        return prefs().contains(key);
    }

    /**
     * The string value, null when absent.
     */
    public String get(String key) {
        return prefs().getString(key, null);
    }

    public String getString(String key) {
        return prefs().getString(key, null);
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

    public void put(String key, String value) {
        putString(key, value);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
