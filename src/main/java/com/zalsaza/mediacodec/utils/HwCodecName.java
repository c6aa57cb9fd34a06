/*
 * Caches the hardware codec name reported by CodecProbe. It is looked up once, when the class
 * loads, and only on API 18 or later; otherwise it stays null.
 */
package com.zalsaza.mediacodec.utils;

import android.os.Build;

import com.zalsaza.mediacodec.CodecProbe;

public class HwCodecName {
    private static String codecName = null;
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            CodecProbe.CodecInfo hwinfo = CodecProbe.getInstance().getHwCodecInfo();
            if (hwinfo != null) {
                codecName = hwinfo.getCodecName();
            }
        }
    }

    public static String getCodecName() {
        return codecName;
    }

    /**
     * The API check is repeated here, so callers can rely on this single method rather than
     * testing getCodecName() for null.
     */
    public static boolean hasCodecName() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) && (codecName != null);
    }
}
