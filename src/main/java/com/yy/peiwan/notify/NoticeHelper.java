/*
 * Reads and writes notification switches, such as voice and vibrate, as strings in a disk cache
 * under peiwan/notice_settings in app storage. Each method reopens that same cache, so the readers
 * look up whatever keys updateMsgNoticeSetting has put there. An absent value or a failed read
 * counts as enabled.
 */
package com.yy.peiwan.notify;

import android.content.Context;

import com.yy.mobile.cache.DiskCache;
import com.yy.mobile.http.StorageHelper;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.LogFacade;

import java.io.File;
import java.io.IOException;

/**
 * 通知中心记录用户是否允许接受声音、震动的通知
 */
public class NoticeHelper {

	/**
	 * Reads voice_switch. Null or an IOException gives true, while any stored text other than
	 * "true" in any letter case parses to false, so "yes" gives false.
	 */
	public static boolean isVoiceEnabled(Context ctx) {
		DiskCache cache = null;
		cache = DiskCache.open(
				StorageHelper.getFile(ctx.getApplicationContext(),"peiwan" + File.separator + "notice_settings"),
				1000L);

		boolean bool = false;
		try {
			String value = cache.get("voice_switch");
			LogFacade.verbose("NoticeHelper", "notice voice raw = " + value);
			// 默认是允许播放通知声音的
			bool = value == null ? true : Boolean.parseBoolean(value);
		} catch (IOException e) {
			LogFacade.verbose("NoticeHelper", "notice error = " + e);
			bool = true;
		}
		return bool;
	}

	/**
	 * Same rules as isVoiceEnabled, applied to vibrate_switch.
	 */
	public static boolean isVibrateEnabled(Context ctx) {
		DiskCache cache = null;
		cache = DiskCache.open(
				StorageHelper.getFile(ctx.getApplicationContext(),"peiwan" + File.separator + "notice_settings"),
				1000L);

		boolean bool = false;
		try {
			String value = cache.get("vibrate_switch");
			LogFacade.verbose("NoticeHelper", "notice vibrate raw = " + value);

			// 默认是允许震动的
			bool = value == null ? true : Boolean.parseBoolean(value);
		} catch (IOException e) {
			bool = true;
			LogFacade.verbose("NoticeHelper", "notice error = " + e);
		}
		return bool;
	}

	/**
	 * @param key
	 *            更新对应的key值的开关，比如："voice_switch", "vibrate_switch" 两个key
	 * @param value
	 *            开关的value，只能是Boolean.toString()的值
	 */
	public static void updateMsgNoticeSetting(Context ctx, String key,
			String value) {
		// With a null context nothing is stored or logged.
		if(ctx != null){
			DiskCache cache;
			cache = DiskCache
					.open(StorageHelper.getFile(ctx.getApplicationContext(),"peiwan" + File.separator
							+ "notice_settings"), 1000L);

			cache.put(key, value);
			LogFacade.verbose("NoticeHelper", "[updateMsgNoticeSetting] " + key
					+ " is enable " + value);
		}

	}

	/**
	 * @param key
	 *            获得对应的key值的开关情况，比如："voice_switch", "vibrate_switch."
	 * @return 未设置时为 "true"，否则为保存的值
	 */
	public static String getMsgNoticeSetting(Context ctx, String key) {
		DiskCache cache;
		cache = DiskCache.open(
		StorageHelper.getFile(ctx.getApplicationContext(),"peiwan" + File.separator + "notice_settings"), 1000L);

		String value = null;
		try {
			value = cache.get(key);
			LogFacade.verbose("NoticeHelper", "[getMsgNoticeSetting] " + key
					+ " is enable " + value);
		} catch (IOException e) {
			LogFacade.verbose("NoticeHelper", "notice error = " + e);
		}

		// Unlike isVoiceEnabled, this returns a string. Any value that isEmpty accepts becomes
		// "true", and any other stored text comes back as-is rather than being normalised through
		// parseBoolean.
		return CollectionUtils.isEmpty(value) ? "true" : value;
	}

}
