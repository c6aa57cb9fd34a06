package com.yy.core.speedorder.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.common.mLog.Logger;
import com.yy.mobile.config.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps, across runs, the option values picked per game option (as JSON arrays of value ids, under
 * the keys of OrderKeyUtil) and the last order built from them, which the pay page sends.
 */
public class OrderCacheManager {

    private static final String TAG = "OrderCacheManager";
    private static final String PREFS = "SpeedOrderCache";
    private static final String KEY_ORDER = "last_order";

    private static final OrderCacheManager INSTANCE = new OrderCacheManager();

    public static OrderCacheManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppConfig.getInstance().getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveOrder(JSONObject order) {
        if (order == null) {
            return;
        }
        prefs().edit().putString(KEY_ORDER, order.toString()).apply();
    }

    /** A copy of the last order saved; empty when none. */
    public JSONObject getOrder() {
        String text = prefs().getString(KEY_ORDER, null);
        if (text != null) {
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                Logger.error(TAG, "getOrder: " + e);
            }
        }
        return new JSONObject();
    }

    /** values: the JSON array text of the value ids picked. */
    public void saveValue(String key, String values) {
        prefs().edit().putString(key, values).apply();
    }

    /** The value ids kept under key; null when none. */
    public JSONArray getValues(String key) {
        String text = prefs().getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            Logger.error(TAG, "getValues " + key + ": " + e);
            return null;
        }
    }
}
