/*
 * Lazily creates one SharedPrefStore over the preferences named COMMONREF_NAME, taken from the app
 * context. They are opened with MODE_MULTI_PROCESS because the channel record is written in one
 * process and read in another.
 */
package com.garvato.core.gamevoice.keepalive;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.app.AppInfo;
import com.yy.mobile.util.pref.SharedPrefStore;

/**
 * 游戏语音公用的SharedPreferences
 */
public class ChannelRecordPref extends SharedPrefStore {
	private static ChannelRecordPref sInst;

	private ChannelRecordPref(SharedPreferences sharedPreferences) {
		super(sharedPreferences);
	}

    public static final String COMMONREF_NAME = "ChannelRecordPref";

	/**
	 * synchronized so that concurrent first calls build only one instance.
	 */
	synchronized public static ChannelRecordPref instance() {
		if (sInst == null) {
			SharedPreferences gameVoicePref = AppInfo.instance().getContext().getSharedPreferences(COMMONREF_NAME, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
			sInst = new ChannelRecordPref(gameVoicePref);
		}

		return sInst;
	}
}
