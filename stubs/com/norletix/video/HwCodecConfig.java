// Stand-in for the norletix media SDK (com.norletix.video): hardware codec support and the crash
// marks the SDK's native decoder leaves. Support comes from the device's MediaCodecList; the
// crash marks and run time stamps are read from the SDK's preferences (written by its native part,
// which is not in this build, so they stay at their defaults).
package com.norletix.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class HwCodecConfig {
    private static final String PREFS = "hw_codec_config";

    public enum Support {
        UNKNOWN,
        SUPPORTED,
        UNSUPPORTED
    }

    private static volatile Object sMediaVideo;
    private static volatile SharedPreferences sPrefs;
    private static volatile Support sH264DecoderSupport;

    public static void HoldMediaVideo(Object mediaVideo) {
        sMediaVideo = mediaVideo;
    }

    /** Loads the stored marks on a worker thread. */
    public void AsyncLoad(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                getH264DecoderSupport();
            }
        }, "HwCodecConfig").start();
    }

    public static Support getH264DecoderSupport() {
        Support support = sH264DecoderSupport;
        if (support == null) {
            support = hasDecoder("video/avc") ? Support.SUPPORTED : Support.UNSUPPORTED;
            sH264DecoderSupport = support;
        }
        return support;
    }

    public static boolean IsPrevH264DecoderCrashed() {
        SharedPreferences sp = sPrefs;
        return sp != null && sp.getBoolean("H264DecoderCrashed", false);
    }

    public static boolean IsPrevH265DecoderCrashed() {
        SharedPreferences sp = sPrefs;
        return sp != null && sp.getBoolean("H265DecoderCrashed", false);
    }

    /** Stored time stamp of the key, or 0 when there is none. */
    public static long getRunTimeStamp(String key) {
        SharedPreferences sp = sPrefs;
        return sp == null ? 0 : sp.getLong(key, 0);
    }

    private static boolean hasDecoder(String mime) {
        try {
            MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            for (MediaCodecInfo info : list.getCodecInfos()) {
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mime)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }
}
