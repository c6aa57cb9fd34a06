/*
 * Encodes with a single Gson shared by all callers, gson being the same object under a second
 * name; fromJson is the one decoding path and parse and parseJson forward to it.
 */
package com.yy.common.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yy.common.mLog.Logger;

/**
 * Turns objects into JSON and back with one shared Gson. The parse forms give null for empty or
 * malformed input.
 */
public class JsonUtil {

    private static final String TAG = "JsonUtil";

    public static final Gson GSON = new Gson();
    public static final Gson gson = GSON;

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            Logger.error(TAG, "fromJson %s error: %s", clazz.getSimpleName(), e);
            return null;
        }
    }

    public static <T> T parse(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }
}
