/*
 * Passes channel lookups straight to ChannelUtils, so both return the same string.
 */
package com.yy.mobile.util;

import android.content.Context;

/**
 * 渠道号，同 ChannelUtils。
 */
public class ChannelUtil {

    public static String getChannel(Context context) {
        return ChannelUtils.getChannel(context);
    }
}
