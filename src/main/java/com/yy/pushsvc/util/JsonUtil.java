/*
 * Reads one field from a JSONObject and gives "" for strings or 0 for longs when the key is absent
 * or the value can't be converted, so callers never handle JSONException.
 */
package com.yy.pushsvc.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	public static String getStringFromJsonObject(JSONObject jsonObject, String name) {
		if (jsonObject.has(name)) {
			try {
				return jsonObject.getString(name);
			} catch (JSONException e) {
				return "";
			}
		} else {
			return "";
		}
	}

	public static long getLongFromJsonObject(JSONObject jsonObject, String name) {
		if (jsonObject.has(name)) {
			try {
				return jsonObject.getLong(name);
			} catch (JSONException e) {
				return 0;
			}
		} else {
			return 0;
		}
	}
}
