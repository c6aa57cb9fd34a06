package com.yy.mobile.common;

import android.content.Context;

import com.yy.mobile.app.AppInfo;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.Logger2;

/**
 * Sets up the common library parts with the app context, once AppInfo has it: AppConfig gets the
 * context when it has none yet, and NetworkUtils keeps it.
 */
public class CommonInitializer {
    private static final String TAG = "CommonInitializer";
    private static final CommonInitializer INSTANCE = new CommonInitializer();

    public static CommonInitializer instance() {
        return INSTANCE;
    }

    public void init() {
        Context context = AppInfo.getInstance().getContext();
        if (context == null) {
            Logger2.warn(TAG, "init before AppInfo has a context");
            return;
        }
        if (AppConfig.getInstance().getContext() == null) {
            AppConfig.getInstance().setContext(context);
        }
        NetworkUtils.init(context);
    }
}
