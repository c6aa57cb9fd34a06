/*
 * Reads string and Serializable extras from an Intent without letting failures propagate. A null
 * intent, or any exception while reading the extras, yields null, and an exception also writes its
 * message to the error log.
 */
package com.yy.small.pluginmanager.patchmerge;

import android.content.Intent;
import android.util.Log;

import java.io.Serializable;

/**
 * @FileName: com.yy.small.pluginmanager.patchmerge.IntentUtil.java
 * @Description: Intent取值工具
 */
public class IntentUtil {
    private static final String TAG = "IntentUtil";

    /**
     * Returns null both when the key is absent and when reading failed, so a caller cannot tell
     * the two cases apart.
     */
    public static String getStringExtra(Intent intent, String key) {
        String result = null;
        if(intent != null) {
            try {
                result = intent.getStringExtra(key);
            }catch (Exception e) {
                Log.e(TAG, "getStringExtra exception:"+e.getMessage());
            }
        }
        return result;
    }

    /**
     * Follows the same contract as getStringExtra: null for a null intent, a missing key or a
     * caught exception.
     */
    public static Serializable getSerializableExtra(Intent intent, String key) {
        Serializable result = null;
        if(intent != null) {
            try {
                result = intent.getSerializableExtra(key);
            }catch (Exception e) {
                Log.e(TAG, "getSerializableExtra exception:"+e.getMessage());
            }
        }
        return result;
    }
}
