package com.yy.peiwan.ui.utils.js.modules.api;

import android.app.Activity;

import com.yy.common.javascript.module.IApiModule;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * "shared": values the pages keep for each other while the app runs: setValue ({"key", "value"})
 * and getValue ({"key"}, the value as a JSON string, null when unset). One store for all pages.
 */
public class SharedApiModule implements IApiModule {
    private static SharedApiModule instance;

    private final Map<String, String> values = new HashMap<>();

    public static synchronized SharedApiModule getInstance(Activity activity) {
        if (instance == null) {
            instance = new SharedApiModule();
        }
        return instance;
    }

    @Override
    public String getModuleName() {
        return "shared";
    }

    @Override
    public String invoke(String method, String params, IJSCallback callback) {
        try {
            JSONObject json = new JSONObject(params);
            String key = json.optString("key");
            if ("setValue".equals(method)) {
                synchronized (values) {
                    values.put(key, json.optString("value"));
                }
                return "true";
            } else if ("getValue".equals(method)) {
                String value;
                synchronized (values) {
                    value = values.get(key);
                }
                return value == null ? "null" : JSONObject.quote(value);
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    @Override
    public void destroy() {
        // the store outlives the pages
    }
}
