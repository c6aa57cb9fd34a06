/*
 * Holds the process-wide app context and the root and log directories made from it. Every
 * debug-style check reads the FLAG_DEBUGGABLE bit of that context's application. Each directory
 * setter hands the current context to AppInfo.makeDir, so a directory set before setContext is
 * made with a null context.
 */
package com.yy.mobile.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.yy.mobile.app.AppInfo;

import java.io.File;

/**
 * 应用配置：Context、调试标志以及根目录、日志、配置目录（相对名，落在外部存储下，
 * 不可用时落在应用私有目录下）。
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private Context context;
    private File rootDir;
    private File logDir;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context.
     */
    public void setContext(Context context) {
        // A null argument clears the context. Otherwise the application context is kept, falling
        // back to the given context when getApplicationContext returns null.
        this.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        return context;
    }

    /**
     * From the FLAG_DEBUGGABLE of the application; false before setContext.
     */
    public boolean isDebuggable() {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isDebugMode() {
        return isDebuggable();
    }

    public boolean isDebug() {
        return isDebuggable();
    }

    /**
     * Debuggable builds run against the test environment.
     */
    public boolean isTestEnv() {
        return isDebuggable();
    }

    public boolean isReleaseBuild() {
        // This is also true before setContext, since isDebuggable is then false.
        return !isDebuggable();
    }

    public void setRootDir(String dir) {
        rootDir = makeDir(dir);
    }

    public File getRootDir() {
        return rootDir;
    }

    public void setLogDir(String dir) {
        logDir = makeDir(dir);
    }

    public File getLogDir() {
        return logDir;
    }

    /**
     * Makes the config dir; nothing reads it back.
     */
    public void setConfigDir(String dir) {
        makeDir(dir);
    }

    private File makeDir(String dir) {
        return AppInfo.makeDir(context, dir);
    }
}
