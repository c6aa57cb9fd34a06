/*
 * Application subclass that loads a native library when it is constructed, installs MultiDex and,
 * on Android P or later, sets a hidden-API warning flag by reflection on a background thread.
 * onCreate publishes the instance in the static gContext, and the static memory-logging and
 * activity-lookup helpers depend on it. The activity and foreground lookups use the inherited
 * lifecycleCallback when there is one, and otherwise fall back to GarvaToApp. On a memory trim it
 * logs the level and the PSS of the main and push processes. In the main process, at
 * running-critical or worse, it also schedules a delayed garbage collection.
 */
package com.yy.peiwan;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.support.multidex.MultiDex;

import com.yy.common.notification.NotificationCenter;
import com.yy.mobile.util.asynctask.AsyncTaskExecutor;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.LogHelper;
import com.yy.peiwan.app.BaseApplication;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * Main application class.
 *
 */
public class BearApp extends BaseApplication {
    public static final String TAG = "BearApp";
    /**
     * Raw map created in onCreate, so it is null until onCreate has run and is replaced by a fresh
     * empty map each time onCreate runs.
     */
    public static HashMap isFirstMsg;
    /**
     * Assigned in onCreate; logMemoryInfo dereferences it, and the activity and foreground helpers
     * test it for null before use.
     */
    public static BearApp gContext;

    public BearApp() {
        // Runs before attachBaseContext; if the library cannot be found, System.loadLibrary throws
        // UnsatisfiedLinkError and the application object is never created.
        System.loadLibrary("yyshellv2");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        gContext = this;
        isFirstMsg = new HashMap();
    }


    public static Context getContext() {
        // Delegates to GarvaToApp instead of returning gContext, so it does not depend on this
        // class's onCreate having run.
        return GarvaToApp.getAppContext();
    }

    public static Application getInstance() {
        return GarvaToApp.instance;
    }


    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, because MultiDex needs the base context, and before
        // any class from a secondary dex is touched.
        MultiDex.install(this);
        // disable the hidden API warning dialog off the main thread
        Observable.just(1)
                .observeOn(Schedulers.newThread())
                .subscribe(integer -> disableHiddenApiWarning(), throwable -> LogHelper.error(TAG, "->disableAPIDialog " + throwable));
    }

    private void disableHiddenApiWarning() {
        // The warning flag exists only from Android P (API 28) on, so older versions return at
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        // Each reflective step has its own try block, so a failure in the first one does not stop
        // the second.
        try {
            Class cls = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = cls.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            LogHelper.error(TAG, "->disableAPIDialog android.content.pm.PackageParser$Package " + e);
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, hence the null receiver; the returned instance is
            // the object whose field is set below.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Sets the flag to true on the current ActivityThread instance.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            LogHelper.error(TAG, "->disableAPIDialog android.app.ActivityThread " + e);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogHelper.warnTagged("Memory",  "onTrimMemory level:%s", describeTrimLevel(level));
        logMemoryInfo();
        // Levels are ordered, so at or above RUNNING_CRITICAL (15) matches for example UI_HIDDEN
        // (20) or COMPLETE (80) but not RUNNING_LOW (10); other processes only log.
        if(isMainProcess() && (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL)){
            scheduleMemoryCacheClear();
        }
    }

    /**
     * Requires onCreate to have run, since it dereferences gContext; the second process name is
     * the package name followed by ":com.yy.pushsvc.PushService".
     */
    public static void logMemoryInfo() {
        LogHelper.infoTagged("Memory", "App Memory Info: main:%s push:%s", getProcessMemoryUse(gContext, gContext.getPackageName()),
                getProcessMemoryUse(gContext,
                        gContext.getPackageName() + ":com.yy.pushsvc.PushService"));
    }

    public static String getProcessMemoryUse(Context context, String processName) {
        // An empty name returns an empty string rather than the "can not find" text.
        if (StringUtils.isEmpty(processName)) return "";
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (CollectionUtils.isEmpty(runningAppProcesses)) {
            return String.format("(process:%s can not find this process)", processName);
        }
        for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
            // The match is case-insensitive and must cover the whole name; the first match that
            // yields memory info wins.
            if(processName.equalsIgnoreCase(process.processName)) {
                Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{process.pid});
                if (memoryInfo.length > 0) {
                    Debug.MemoryInfo pidMemoryInfo = memoryInfo[0];
                    // Total PSS is in kilobytes, giving text such as "(process:com.yy.peiwan
                    // pid:1234 mem:56000KB)".
                    return String.format("(process:%s pid:%d mem:%dKB)", process.processName, process.pid, pidMemoryInfo.getTotalPss());
                }
            }
        }
        // Also reached when the process is found but getProcessMemoryInfo returns an empty array.
        return String.format("(process:%s can not find this process)", processName);
    }

    /**
     * One Runnable is kept in a field, so every scheduled clear posts this same instance.
     */
    private Runnable clearMemoryCacheRunnable = new Runnable() {
        @Override
        public void run() {
            clearImageCache();
        }
    };

    private void clearImageCache(){
        LogHelper.info("Memory", "clearImageCache start");
        // Only logs and asks for a garbage collection; System.gc is a hint the VM may ignore.
        System.gc();
    }

    private void scheduleMemoryCacheClear(){
        // Delayed by 5000 ms.
        AsyncTaskExecutor.getInstance().executeDelayed(clearMemoryCacheRunnable, 5000L);
    }

    public void exit() {
        // quit process.
        if (lifecycleCallback != null) {
            // lifecycleCallback is inherited from BaseApplication and may be null.
            lifecycleCallback.onExit();
        }
        NotificationCenter.INSTANCE.clear();
        // Callbacks and the NotificationCenter clear must come first, because no code runs after
        // System.exit.
        System.exit(0);
    }

    /**
     * Without a lifecycle callback of its own (GarvaToApp is the application), GarvaToApp's answer.
     */
    public static boolean isForeground() {
        if (gContext != null && gContext.lifecycleCallback != null)
            return gContext.lifecycleCallback.isForeground();

        return GarvaToApp.isForeground();
    }

    public static boolean isAppForeground() {
        // Alias of isForeground with the same fallback.
        return isForeground();
    }

    /**
     * The activity in front, or else the last one still alive; null when there is none.
     */
    public static Activity getCurrentActivity() {
        Activity activity = getCurrentVisibleActivity();
        return activity != null ? activity : getTopAliveActivity();
    }

    public static Activity getCurrentVisibleActivity() {
        if (gContext != null && gContext.lifecycleCallback != null)
            return gContext.lifecycleCallback.getCurrentVisibleActivity();

        return null;
    }

    public static Activity getTopAliveActivity() {
        if (gContext != null && gContext.lifecycleCallback != null)
            return gContext.lifecycleCallback.getTopAliveActivity();

        // Used when gContext is null or has no lifecycle callback.
        return GarvaToApp.getTopActivity();
    }

    private String describeTrimLevel(int level) {
        // The cases are the ComponentCallbacks2 TRIM_MEMORY_* values; any other level gives an
        // empty string, so the log line ends at "level:".
        switch(level) {
            case 5:
                return "memory running moderate";
            case 10:
                return "memory running low";
            case 15:
                return "memory running critical";
            case 20:
                return "memory ui hidden";
            case 40:
                return "memory background";
            case 60:
                return "memory moderate";
            case 80:
                return "memory complete";
            default:
                return "";
        }
    }

}
