package com.garvato.core.host.statistic.hiido;

import android.app.Application;

import com.yy.common.mLog.Logger;
import com.yy.common.util.VersionUtil;
import com.yy.core.auth.AuthManager;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.ChannelUtil;

/**
 * Starts the Hiido statistics SDK for the app: its key (the test key in debuggable builds), the
 * channel and version, and the signed-in user as the uid of every event.
 */
public class HiidoManager {

    private static final String TAG = "HiidoManager";

    private static final String HIIDO_APP_KEY = "YOUR_HIIDO_APP_KEY";
    private static final String HIIDO_APP_TEST_KEY = "YOUR_HIIDO_APP_TEST_KEY";

    public static void init(Application application) {
        try {
            String appKey = AppConfig.getInstance().isDebuggable() ? HIIDO_APP_TEST_KEY : HIIDO_APP_KEY;
            com.yy.hiidostatis.api.c config = new com.yy.hiidostatis.api.c();
            config.a(appKey);
            config.b(appKey);
            config.c(ChannelUtil.getChannel(application));
            config.d(VersionUtil.getVersionInfo(application).getVersionName());
            HiidoSDK.a().a(application, config, new com.yy.hiidostatis.api.a() {
                @Override
                public long getCurrentUid() {
                    return AuthManager.getInstance().getUserId();
                }
            });
        } catch (Throwable e) {
            // Statistics never stop the app from starting.
            Logger.error(TAG, "init failed", e);
        }
    }
}
