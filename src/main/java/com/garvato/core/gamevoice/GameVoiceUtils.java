/*
 * Stores one string in private preferences and reads it back; nothing checks that it is one of the
 * two states.
 */
package com.garvato.core.gamevoice;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvato.core.CoreManager;

/**
 * 游戏语音的小工具：记住最近一次的麦克风状态("Mic_Open"/"Mic_Closed")，进频道时据此恢复
 */
public class GameVoiceUtils {
    private static final String PREF_NAME = "GameVoicePref";
    private static final String KEY_RECENT_MIC_STATE = "recent_mic_state";

    private static SharedPreferences getPref() {
        Context context = CoreManager.getContext();
        // Null while CoreManager has no context; then saving does nothing and reading returns an
        // empty string.
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void saveRecentMicState(String micState) {
        SharedPreferences pref = getPref();
        if (pref != null) {
            // apply writes to disk in the background, but a following getRecentMicState already
            // sees the new value.
            pref.edit().putString(KEY_RECENT_MIC_STATE, micState).apply();
        }
    }

    /**
     * 没有记录时返回空串
     */
    public static String getRecentMicState() {
        SharedPreferences pref = getPref();
        return pref == null ? "" : pref.getString(KEY_RECENT_MIC_STATE, "");
    }
}
