package com.yy.core.speedorder;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.AppConfig;

/**
 * What the speed order screens keep across pages and runs: the game each side picked
 * (SoConstants.A_CUR_GAME_id / B_CUR_GAME_id) and when the boss's call and the companion's
 * dispatch started, so their count-downs go on where they were.
 */
public class SpeedOrderPrefs {

    private static final String PREFS = "SpeedOrderPrefs";
    private static final String KEY_CALL_START = "call_start_time";
    private static final String KEY_DISPATCH_START = "dispatch_start_time";

    private static final SpeedOrderPrefs INSTANCE = new SpeedOrderPrefs();

    public static SpeedOrderPrefs getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppConfig.getInstance().getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The number kept under key; 0 when none. */
    public int get(String key) {
        return prefs().getInt(key, 0);
    }

    public int getValue(String key) {
        return get(key);
    }

    public void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public long getCallStartTime() {
        return prefs().getLong(KEY_CALL_START, 0L);
    }

    public void setCallStartTime(long time) {
        prefs().edit().putLong(KEY_CALL_START, time).apply();
    }

    public long getDispatchStartTime() {
        return prefs().getLong(KEY_DISPATCH_START, 0L);
    }

    public void setDispatchStartTime(long time) {
        prefs().edit().putLong(KEY_DISPATCH_START, time).apply();
    }
}
