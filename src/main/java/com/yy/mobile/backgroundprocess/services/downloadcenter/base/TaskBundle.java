/*
 * Wraps an Android Bundle that carries one download task's fields under DownloadConstants.TaskKey
 * names. String-only extras live in a second Bundle nested under TaskKey.EXTMAP, created on first
 * use and flattened to or parsed from a single string. A plain Map of objects sits beside them in
 * the wrapper only. The create methods check their inputs, fill type, group, optional label, url,
 * path and file name, and start each task in STATE_WAITING.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.base;

import android.os.Bundle;

import com.yy.mobile.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TaskBundle {

	private Bundle bundle = null;

	private Bundle extBundle = null;

	private Map<String, Object> extraMap;

	private static final String SEP_ITEM = "<==>";

	private static final String SEP_KV = "==>>";

	private TaskBundle() {
		bundle = new Bundle();
	}

	/**
	 * Wraps the given Bundle itself, so writes through this object change it; an extras Bundle
	 * already stored under EXTMAP is picked up so earlier extras stay visible.
	 */
	private TaskBundle(Bundle bundle) {
		this.bundle = bundle;

		if (bundle != null && extBundle == null) {
			extBundle = ((Bundle) bundle.getParcelable(DownloadConstants.TaskKey.EXTMAP));
		}
	}

	public static TaskBundle fromBundle(Bundle bundle) {

		if (bundle == null) {
			return null;
		}

		return new TaskBundle(bundle);

	}

	public static TaskBundle create(String url, String path, String filename) {
		if ((StringUtils.isEmpty(url)) || (StringUtils.isEmpty(path)) || (StringUtils.isEmpty(filename))) {
			return null;
		}
		return createWithLabel(url, path, filename, DownloadConstants.TypeCode.TYPE_MULTI, DownloadConstants.GroupCode.GROUP_DEFAULT, null);
	}

	public static TaskBundle createTyped(String url, String path, String filename, int type, int dgroup) {

		// Negative type or group is rejected, while 0 is accepted.
		if ((StringUtils.isEmpty(url)) || (StringUtils.isEmpty(path)) || (StringUtils.isEmpty(filename)) || (type < 0) || (dgroup < 0)) {
			return null;
		}

		return createWithLabel(url, path, filename, type, dgroup, null);
	}

	public static TaskBundle createWithLabel(String url, String path, String filename, int type, int dgroup, String label) {
		if ((StringUtils.isEmpty(url)) || (StringUtils.isEmpty(path)) || (StringUtils.isEmpty(filename)) || (type < 0) || (dgroup < 0)) {
			return null;
		}
		TaskBundle task = new TaskBundle();

		task.putIntValue(DownloadConstants.TaskKey.TYPE, type);
		task.putIntValue(DownloadConstants.TaskKey.DGROUP, dgroup);

		if (!StringUtils.isEmpty(label)) {
			task.putStringValue(DownloadConstants.TaskKey.LABEL, label);
		}

		task.putStringValue(DownloadConstants.TaskKey.URL, url);
		task.putStringValue(DownloadConstants.TaskKey.PATH, path);
		task.putStringValue(DownloadConstants.TaskKey.FILENAME, filename);
		task.putIntValue(DownloadConstants.TaskKey.STATE, DownloadConstants.StateCode.STATE_WAITING);

		return task;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void putExtra(String key, String value) {
		Bundle b = getExtBundle();
		b.putString(key, value);
	}

	public String getExtra(String key) {
		Bundle b = getExtBundle();
		// Missing keys read as ""; even a read creates and stores the extras Bundle.
		return b.getString(key, "");
	}

	// Lazily creates the extra bundle and stores it inside the main bundle.
	private Bundle getExtBundle() {
		if (extBundle == null) {
			extBundle = new Bundle();
			// Storing it under EXTMAP lets the TaskBundle(Bundle) constructor find the same extras
			// again when the Bundle is wrapped later.
			bundle.putParcelable(DownloadConstants.TaskKey.EXTMAP, extBundle);
		}
		return extBundle;
	}

	// Joins non-empty extras as "key==>>value" pairs separated by "<==>".
	public String serializeExtra() {

		if (extBundle == null) {
			return "";
		}

		StringBuilder builder = new StringBuilder();

		boolean firstPiece = true;
		Set<String> keys = extBundle.keySet();
		// Order follows the Bundle's key set, which is not fixed: extras a=1 and b=2 give
		// "a==>>1<==>b==>>2" or the reverse, and keys with null or empty values are left out.
		for (String key : keys) {
			String value = extBundle.getString(key);
			if (StringUtils.isEmpty(value)) {
				continue;
			}

			if (firstPiece) {
				firstPiece = false;
			} else {
				builder.append(SEP_ITEM);
			}

			builder.append(key);
			builder.append(SEP_KV);
			builder.append(value);
		}

		return builder.toString();
	}

	public void parseExtra(String extraStr) {
		if (StringUtils.isEmpty(extraStr)) {
			return;
		}

		Bundle b = getExtBundle();
		// String.split takes a regex, but these separators hold no regex metacharacters, so they
		// match literally.
		String[] kvs = extraStr.split(SEP_ITEM);
		for (String kv : kvs) {
			String[] pairs = kv.split(SEP_KV);

			// Pieces that don't split into exactly two parts are dropped, such as "k==>>"
			// (trailing empty part removed) or "k==>>a==>>b"; parsed pairs overwrite same-key
			// extras while other extras are kept.
			if (pairs.length == 2) {
				b.putString(pairs[0], pairs[1]);
			}
		}
	}

	public int getIntValue(String key) {
		return bundle.getInt(key, -1);
	}

	public int getIntValueOr(String key, int defaultValue) {
		return bundle.getInt(key, defaultValue);
	}

	public long getLongValue(String key) {
		return bundle.getLong(key, -1L);
	}

	public String getStringValue(String key) {
		return bundle.getString(key, "");
	}

	public void putIntValue(String key, int value) {
		bundle.putInt(key, value);
	}

	public void putLongValue(String key, long value) {
		bundle.putLong(key, value);
	}

	public void putStringValue(String key, String value) {
		bundle.putString(key, value);
	}

	public Map<String, Object> getExtraMap() {
		// Created on first call and kept only in this wrapper, not in the Bundle, so it is absent
		// from getBundle() and serializeExtra().
		if (extraMap == null) {
			extraMap = new HashMap<String, Object>();
		}

		return extraMap;
	}

	public String toString() {
		return bundle.toString();
	}
}
