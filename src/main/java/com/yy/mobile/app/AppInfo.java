package com.yy.mobile.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.yy.mobile.util.log.Logger2;

import java.io.File;

/**
 * 应用的全局信息：Context、调试标志以及根目录、日志、配置等目录。
 * 目录由 CoreManager.init 以相对名设置，落在外部存储（不可用时落在应用私有目录）下。
 */
public class AppInfo {
    private static final String TAG = "AppInfo";
    private static final AppInfo INSTANCE = new AppInfo();

    private Context context;
    private File rootDir;
    private File logDir;

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public static AppInfo instance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context.
     */
    public void init(Context context) {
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
     * From the FLAG_DEBUGGABLE of the application; false before init.
     */
    public boolean isDebuggable() {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The device feature switch follows the debuggable flag.
     */
    public boolean isFeatureEnabled() {
        return isDebuggable();
    }

    public String getVersionName() {
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(TAG, "getVersionName", e);
            return "";
        }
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

    /**
     * Makes the turntable dir; nothing reads it back.
     */
    public void setTurntableDir(String dir) {
        makeDir(dir);
    }

    private File makeDir(String dir) {
        return makeDir(context, dir);
    }

    /**
     * dir is relative to the external storage, or to the app's files dir when that is not
     * mounted. Returns null when there is neither external storage nor a context yet.
     */
    public static File makeDir(Context context, String dir) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = Environment.getExternalStorageDirectory();
        } else if (context != null) {
            base = context.getFilesDir();
        }
        if (base == null) {
            Logger2.error(TAG, "no storage for dir " + dir);
            return null;
        }
        File file = new File(base, dir);
        if (!file.exists() && !file.mkdirs()) {
            Logger2.warn(TAG, "can not create dir " + file.getAbsolutePath());
        }
        return file;
    }
}
