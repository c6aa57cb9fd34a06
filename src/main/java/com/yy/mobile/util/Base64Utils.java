package com.yy.mobile.util;

import android.util.Base64;

/**
 * Base64 编码。
 */
public class Base64Utils {

    /**
     * flags are android.util.Base64's (2 = NO_WRAP).
     */
    public static String encodeToString(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
}
