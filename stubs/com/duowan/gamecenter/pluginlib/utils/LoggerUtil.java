// Stand-in for the duowan game center plugin lib (com.duowan.gamecenter.pluginlib.utils): logger.
package com.duowan.gamecenter.pluginlib.utils;

import android.util.Log;

public class LoggerUtil {
    private static final String TAG = "gcpluginlib";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
