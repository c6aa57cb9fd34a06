/*
 * Wraps one SharedPreferences file with typed getters and setters. Reads go straight to the file's
 * values; every write opens a fresh editor and applies it, so the change is seen by reads at once
 * while the disk write happens in the background. Subclasses choose the file through the
 * constructor, and can swap the protected field later.
 */
package com.yy.mobile.util.pref;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yy.mobile.util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * Typed access to one SharedPreferences file. Writes are applied asynchronously.
 */
public class SharedPrefWrapper {
    private static final String TAG = "SharedPrefWrapper";
    private static final String LIST_SEPARATOR = ",";

    protected SharedPreferences preferences;

    public SharedPrefWrapper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean contain(String key) {
        return preferences.contains(key);
    }

    /**
     * The string value, null when absent.
     */
    public String get(String key) {
        // Same result as getString(key).
        return preferences.getString(key, null);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * Removes every value of the file.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }

    /**
     * A list kept as comma-separated numbers; null when absent. Entries that are not numbers are
     * skipped.
     */
    public List<Integer> getIntList(String key) {
        // For "1, 2,,x" split gives "1", " 2", "" and "x": the empty item is skipped, " 2" is
        // trimmed to 2 and "x" is logged and skipped, giving [1, 2]. A stored empty string yields
        // an empty list, not null.
        String text = preferences.getString(key, null);
        if (text == null) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        for (String item : text.split(LIST_SEPARATOR)) {
            // Whitespace-only items are not skipped here: they trim to "" and fail parsing, so
            // they are logged.
            if (item.length() == 0) {
                continue;
            }
            try {
                list.add(Integer.valueOf(item.trim()));
            } catch (NumberFormatException e) {
                Logger2.warn(TAG, "not a number in " + key + ": " + item);
            }
        }
        return list;
    }

    public void putIntList(String key, List<Integer> values) {
        // Elements are joined by their toString, so [3, 7] is stored as "3,7"; a null list passes
        // null to putString, which Android's editor treats as removing the key, so getIntList then
        // returns null.
        putString(key, values == null ? null : TextUtils.join(LIST_SEPARATOR, values));
    }
}
