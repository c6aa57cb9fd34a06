/*
 * Reads sound and vibration switches from a small file cache and either plays a notice with them
 * or returns them to the caller. Two sets of keys are kept: the plain ones, used by notice and the
 * two outer getters, and the inner_ ones, used by innnerNotice and getInnerVibrate. Each method
 * opens the cache itself and reads its keys one by one. A key that is absent, or whose read throws
 * IOException, counts as true. The only state shared between calls is what is on disk.
 */
package com.garvato.core.utils;

import android.content.Context;

import com.duowan.mobile.YYApp;
import com.yy.mobile.cache.FileCache;
import com.yy.mobile.http.CacheDirUtil;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.NoticeUtils;

import java.io.File;
import java.io.IOException;

public class NoticeHelper {
    public static void notice() {
        notice(YYApp.appContext);
    }

    public static void notice(Context context) {
        // Every method builds this same cache path from the application context and passes the
        // same 1000, so a change to the directory or that argument has to be made in all five
        // places or they will read different stores.
        FileCache cache = FileCache.open(CacheDirUtil.getCacheDir(context.getApplicationContext(), "gamevoice" + File.separator + "notice_settings"), 1000);

        boolean voice = true;
        try {
            String voiceRaw = cache.get("voice_switch");
            Logger2.error("NoticeHelper", "notice voice raw = " + voiceRaw, new Object[0]);
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other stored
            // text, such as "1" or "yes", turns the sound off, while a null (never stored) value
            // keeps it on.
            voice = voiceRaw == null ? true : Boolean.parseBoolean(voiceRaw);
        } catch (IOException e) {
            // The default of true set above survives the failed read, so an I/O problem never
            // silences the notice.
            Logger2.error("NoticeHelper", "notice error = " + e, new Object[0]);
        }

        boolean vibrate = true;
        try {
            String vibrateRaw = cache.get("vibrate_switch");
            Logger2.error("NoticeHelper", "notice vibrate raw = " + vibrateRaw, new Object[0]);
            // Read separately from the voice key, so one failing read does not reset the other
            // flag.
            vibrate = vibrateRaw == null ? true : Boolean.parseBoolean(vibrateRaw);
        } catch (IOException e) {
            Logger2.error("NoticeHelper", "notice error = " + e, new Object[0]);
        }
        // Both flags are passed through as read, with no caller override, unlike innnerNotice.
        NoticeUtils.playNotice(context, voice, vibrate);
    }

    /**
     * Reads the inner_ keys rather than the plain ones, then applies the caller's disable flags on
     * top of the stored settings.
     */
    public static void innnerNotice(Context context, boolean soundDisabled, boolean vibrateDisabled) {
        FileCache cache = FileCache.open(CacheDirUtil.getCacheDir(context.getApplicationContext(), "gamevoice" + File.separator + "notice_settings"), 1000);

        boolean voice = true;
        try {
            String voiceRaw = cache.get("inner_voice_switch");
            Logger2.error("NoticeHelper", "notice voice raw = " + voiceRaw, new Object[0]);
            voice = voiceRaw == null ? true : Boolean.parseBoolean(voiceRaw);
        } catch (IOException e) {
            Logger2.error("NoticeHelper", "notice error = " + e, new Object[0]);
        }

        boolean vibrate = true;
        try {
            String vibrateRaw = cache.get("inner_vibrate_switch");
            Logger2.error("NoticeHelper", "notice vibrate raw = " + vibrateRaw, new Object[0]);
            vibrate = vibrateRaw == null ? true : Boolean.parseBoolean(vibrateRaw);
        } catch (IOException e) {
            Logger2.error("NoticeHelper", "notice error = " + e, new Object[0]);
        }

        // The caller's flags can only turn a switch off. For example, stored "true" with
        // soundDisabled true gives false, and stored "false" with soundDisabled false still gives
        // false.
        voice = voice && !soundDisabled;
        vibrate = vibrate && !vibrateDisabled;
        NoticeUtils.playNotice(context, voice, vibrate);
    }

    /**
     * Reads the same key with the same defaults as notice(), so it returns the voice flag that
     * notice() would play with.
     */
    public static boolean getOuterVoice(Context context) {
        FileCache cache = FileCache.open(CacheDirUtil.getCacheDir(context.getApplicationContext(), "gamevoice" + File.separator + "notice_settings"), 1000);

        // A missing or unreadable setting counts as enabled
        boolean voice = true;
        try {
            String voiceRaw = cache.get("voice_switch");
            Logger2.error("NoticeHelper", "notice voice raw = " + voiceRaw, new Object[0]);
            voice = voiceRaw == null ? true : Boolean.parseBoolean(voiceRaw);
        } catch (IOException e) {
            Logger2.error("NoticeHelper", "notice error = " + e, new Object[0]);
        }
        return voice;
    }

    /**
     * Mirrors the vibration read in notice(), returning true when the key is absent or the read
     * fails.
     */
    public static boolean getOuterVibrate(Context context) {
        FileCache cache = FileCache.open(CacheDirUtil.getCacheDir(context.getApplicationContext(), "gamevoice" + File.separator + "notice_settings"), 1000);

        boolean vibrate = true;
        try {
            String vibrateRaw = cache.get("vibrate_switch");
            Logger2.error("NoticeHelper", "notice vibrate raw = " + vibrateRaw, new Object[0]);
            vibrate = vibrateRaw == null ? true : Boolean.parseBoolean(vibrateRaw);
        } catch (IOException e) {
            Logger2.error("NoticeHelper", "notice error = " + e, new Object[0]);
        }
        return vibrate;
    }

    /**
     * Returns only the stored inner setting. The per-call vibrateDisabled flag that innnerNotice
     * applies is not involved here.
     */
    public static boolean getInnerVibrate(Context context) {
        FileCache cache = FileCache.open(CacheDirUtil.getCacheDir(context.getApplicationContext(), "gamevoice" + File.separator + "notice_settings"), 1000);

        boolean vibrate = true;
        try {
            String vibrateRaw = cache.get("inner_vibrate_switch");
            Logger2.error("NoticeHelper", "notice vibrate raw = " + vibrateRaw, new Object[0]);
            vibrate = vibrateRaw == null ? true : Boolean.parseBoolean(vibrateRaw);
        } catch (IOException e) {
            Logger2.error("NoticeHelper", "notice error = " + e, new Object[0]);
        }
        return vibrate;
    }
}
