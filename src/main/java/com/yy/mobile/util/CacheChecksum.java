package com.yy.mobile.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Packs a cache checksum for storing in preferences and unpacks it (Base64 of the UTF-8 text).
 */
public class CacheChecksum {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(String text) {
        return Base64.encodeToString((text == null ? "" : text).getBytes(UTF8), Base64.NO_WRAP);
    }

    /**
     * "" when the text is not what encode made.
     */
    public static String decode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), UTF8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
