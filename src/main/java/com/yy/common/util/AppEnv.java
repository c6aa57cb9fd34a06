package com.yy.common.util;

import android.content.Context;

import com.yy.mobile.config.AppConfig;

import java.io.File;

/**
 * The app's environment for the crash and log collectors: the context, the debug flag and the
 * log directories (the app's log dir, and the sdk logs below it).
 */
public class AppEnv {

    private static final AppEnv INSTANCE = new AppEnv();

    public static AppEnv getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        AppConfig.getInstance().setContext(context);
    }

    public Context getAppContext() {
        return AppConfig.getInstance().getAppContext();
    }

    public boolean isDebug() {
        return AppConfig.getInstance().isDebug();
    }

    public boolean isDebuggable() {
        return AppConfig.getInstance().isDebuggable();
    }

    /**
     * The app's root directory; the private files dir while no root is set.
     */
    public File getRootDir() {
        return StorageUtils.getInstance().getRootDir();
    }

    public String getLogDir() {
        File logDir = AppConfig.getInstance().getLogDir();
        if (logDir != null) {
            return logDir.getAbsolutePath();
        }
        File root = getRootDir();
        return root == null ? null : root.getAbsolutePath() + File.separator + "logs";
    }

    /**
     * Where the sdks (session, push, media) write their own logs.
     */
    public String getSdkLogDir() {
        String logDir = getLogDir();
        if (logDir == null) {
            return null;
        }
        File dir = new File(logDir, "sdklog");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
