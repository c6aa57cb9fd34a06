package com.yy.common.util;

import android.os.Environment;

import com.yy.mobile.config.AppConfig;

import java.io.File;

/**
 * The app's name, debug flag and storage directories (given relative, made under external
 * storage, or the app's private files while there is none, when they are set). Logs and config go to AppConfig, so
 * the log and crash code that read AppConfig find them.
 */
public class BasicConfig {

    private static final BasicConfig INSTANCE = new BasicConfig();

    public static BasicConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The app's root directory is named after it.
     */
    public void setAppName(String appName) {
        AppConfig.getInstance().setRootDir(appName);
    }

    public boolean isDebug() {
        return AppConfig.getInstance().isDebug();
    }

    public void setLogsDir(String dir) {
        AppConfig.getInstance().setLogDir(dir);
    }

    public File getLogDir() {
        return AppConfig.getInstance().getLogDir();
    }

    public void setConfigDir(String dir) {
        AppConfig.getInstance().setConfigDir(dir);
    }

    public void setAudioDir(String dir) {
        makeDir(dir);
    }

    public void setVideoDir(String dir) {
        makeDir(dir);
    }

    public void setImageDir(String dir) {
        makeDir(dir);
    }

    public void setSvgaDir(String dir) {
        makeDir(dir);
    }

    /**
     * Null while there is neither external storage nor a context.
     */
    private static File makeDir(String dir) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = Environment.getExternalStorageDirectory();
        } else if (AppConfig.getInstance().getAppContext() != null) {
            base = AppConfig.getInstance().getAppContext().getFilesDir();
        }
        if (base == null) {
            return null;
        }
        File file = new File(base, dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
