/*
 * Stores the search list as one JSON array string under a single preference key. Each save
 * replaces the whole list, and each read rebuilds it.
 */
package com.yy.mobile.util;

import com.yy.mobile.util.pref.CommonPref;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史：保存在 CommonPref 中（JSON 数组）。
 */
public class SearchHistory {
    private static final String KEY = "search_history";

    /**
     * The saved entries, newest as the caller saved them; empty when none.
     */
    public static ArrayList<String> getHistory() {
        ArrayList<String> list = new ArrayList<>();
        String json = CommonPref.getInstance().getString(KEY);
        if (json == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Stored text that does not parse is dropped so later reads start empty; entries
            // already read are still returned.
            CommonPref.getInstance().remove(KEY);
        }
        return list;
    }

    public static void saveHistory(List<String> history) {
        // A null list is saved as "[]".
        CommonPref.getInstance().putString(KEY, new JSONArray(history == null ? new ArrayList<String>() : history).toString());
    }

    public static void clearHistory() {
        CommonPref.getInstance().remove(KEY);
    }
}
