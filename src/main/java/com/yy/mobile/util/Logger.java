package com.yy.mobile.util;

import android.content.Context;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.log.Logger2;

import java.io.File;

/**
 * Sets up the app's logger (Logger2) on a log directory.
 */
public class Logger {

    /**
     * Settings of init: logPath is the log directory, by default "logs" in the app's files dir.
     */
    public static class LogConfig {
        public String logPath = defaultLogDir();
    }

    /**
     * Settings of setup: logDir is the log directory, by default "logs" in the app's files dir.
     */
    public static class Config {
        public String logDir = defaultLogDir();
    }

    /**
     * null while AppConfig has no context.
     */
    private static String defaultLogDir() {
        Context context = AppConfig.getInstance().getContext();
        return context == null ? null : new File(context.getFilesDir(), "logs").getAbsolutePath();
    }

    public static boolean init(LogConfig config) {
        return Logger2.initLogger(config == null ? null : config.logPath, new Logger2.LogConfig2());
    }

    public static boolean setup(Config config) {
        return Logger2.initLogger(config == null ? null : config.logDir, new Logger2.LogConfig2());
    }
}
