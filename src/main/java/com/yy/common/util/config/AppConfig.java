package com.yy.common.util.config;

import com.yy.common.util.pref.CommonPref;

/**
 * App-wide flags kept in the common preferences.
 */
public class AppConfig {

    private static final String KEY_LOAD_FLAG = "app_load_flag";

    /**
     * Empty until the home page has loaded once.
     */
    public static String getLoadFlag() {
        return CommonPref.getInstance().getString(KEY_LOAD_FLAG, "");
    }

    public static void setLoadFlag(String flag) {
        CommonPref.getInstance().put(KEY_LOAD_FLAG, flag);
    }
}
