package com.yy.mobile.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Cookie 编码。
 */
public class CookieUtils {

    /**
     * The cookie's UTF-8 bytes in Base64 with android.util.Base64 flags (2 = NO_WRAP); empty for
     * null.
     */
    public static byte[] encode(String cookie, int flags) {
        if (cookie == null) {
            return new byte[0];
        }
        return Base64.encode(cookie.getBytes(Charset.forName("UTF-8")), flags);
    }
}
