/*
 * Application class that runs a different startup path depending on which process it finds itself
 * in. The main process gets activity tracking, the shared maps, an ANR detector, core
 * initialisation, the notification, mini and share managers, and an optional FPS overlay in debug
 * builds. The other process sets up app info, notifications, the counter reverter and channel
 * keep-alive. The static instance backs getAppContext and the foreground and top-activity queries.
 * Memory-trim callbacks log usage and, in the main process, schedule an image cache clear.
 * shutdown tears down the core, finishes activities and exits.
 */
package com.yy.peiwan;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.yy.android.ShareSDKModel;
import com.yy.mobile.app.AppInfo;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.ProcessMemoryUtil;
import com.yy.mobile.util.ScreenUtil;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.cache.CacheStore;
import com.yy.mobile.util.async.UiHandler;
import com.yy.peiwan.ui.gamevoice.miniyy.MiniYYManager;
import com.yy.peiwan.ui.notify.ImCountReverter;
import com.yy.peiwan.ui.notify.NotifyManager;
import com.yy.peiwan.ui.setting.DownLoadNotification;
import com.yy.peiwan.ui.setting.UpdateNotification;
import com.yy.peiwan.ui.widget.fps.FpsView;
import com.garvato.core.CoreManager;
import com.garvato.core.Env;
import com.garvato.core.crash.ANRDetector;
import com.garvato.core.gamevoice.keepalive.ChannelKeepAliveHelper;

import java.util.HashMap;
import java.util.List;

public class GarvaToApp extends Application {


    public static final String TAG = GarvaToApp.class.getSimpleName();

    /**
     * Assigned at the start of onCreate. Before that, getAppContext, isForeground and
     * getTopActivity see null.
     */
    public static GarvaToApp instance;
    /**
     * The no-argument Handler binds to the looper of the thread that initialises this class.
     */
    public static final Handler mainHandler = new Handler();

    /**
     * Created only in the main process. In other processes it stays null, so isForeground returns
     * false and getTopActivity returns null there.
     */
    private ActivityTracker activityTracker;

    /**
     * Raw map created only in the main process. In other processes it stays null.
     */
    public static HashMap cacheMap;

    /**
     * Send flag per sociaty folder id, seeded false by the sociaty chat. Main process only, like cacheMap.
     */
    public static HashMap folderSendFlags;

    ANRDetector anrDetector;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any init call below so that code reaching for getAppContext during startup
        // gets this object.
        instance = this;
        // Runs in every process, before the process check. Both branches later call further
        // ImCountReverter methods.
        ImCountReverter.getInstance().init(this);
        Logger2.debug(TAG, "oncreate");

        if (isMainProcess()) {
            Logger2.debug(TAG, "isMainProcess()");

            activityTracker = new ActivityTracker();
            // Registered before any activity starts, so the tracker sees every activity lifecycle
            // event from the first one.
            registerActivityLifecycleCallbacks(activityTracker);

            cacheMap = new HashMap();
            folderSendFlags = new HashMap();
            anrDetector = new ANRDetector();
            anrDetector.start();

            CoreManager.init(this);

            ImCountReverter.getInstance().onMainProcessCreate(instance);
            UpdateNotification.instance().init(this);
            DownLoadNotification.instance().init(this);
            MiniYYManager.getInstance().init(this);
            ShareSDKModel.getInstance().init(this);

            //fps 相关
            if (AppInfo.getInstance().isDebuggable()) {
                // The overlay needs both a debuggable build and the cached setting. Its size and
                // offsets are given in dp and converted to pixels for this screen.
                if (CacheStore.getInstance().getBoolean("PRE_SETTING_JUMP_TO_FPS", false)) {
                    FpsView.getInstance(this.getApplicationContext(), this.getPackageName()).
                            show(0, (int) ScreenUtil.dpToPx(50.0F, this), (int) ScreenUtil.dpToPx(100.0F, this), (int) ScreenUtil.dpToPx(50.0F, this));
                }
            }

            Logger2.error(this, "--------GarvaToApp oncreate----------");

        } else {
            // Taken whenever isMainProcess returns false. That includes a main process whose
            // running-process list came back empty.
            AppInfo.getInstance().init(this);
            NotifyManager.getInstance().init(this);
            ImCountReverter.getInstance().onPushProcessCreate(this);
            Logger2.debug(TAG, " not  isMainProcess()");

            Logger2.info(this, "PUSH process: Env:%s debuggable:%b", Env.instance().getSvcSetting(), AppInfo.getInstance().isDebuggable());

            ImCountReverter.getInstance().start();

            ChannelKeepAliveHelper.getInstance().init(this);

        }
    }

    /**
     * Matches on both pid and process name. A secondary process of the same app has a name with a
     * suffix after the package name, so it fails the equals check.
     */
    public boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        if (!CollectionUtils.isEmpty(processInfos)) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so that classes in secondary dex
        // files can be loaded once startup code runs.
        MultiDex.install(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger2.warn("Memory", "onTrimMemory level:%s", describeMemoryLevel(level));
        logMemoryInfo();
        // With the platform constants, RUNNING_CRITICAL is 15. So level 10 (RUNNING_LOW) only
        // logs, while 20 (UI_HIDDEN) and above also schedule the clear. isMainProcess is queried
        // again on every call.
        if (isMainProcess() && level >= TRIM_MEMORY_RUNNING_CRITICAL) {
            scheduleImageCacheClear();
        }
    }

    /**
     * Levels not listed give an empty string in the log.
     */
    private String describeMemoryLevel(int level) {
        String result = "";
        switch (level) {
            case TRIM_MEMORY_UI_HIDDEN:
                result = "memory ui hidden";
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:
                result = "memory running critical";
                break;
            case TRIM_MEMORY_RUNNING_LOW:
                result = "memory running low";
                break;
            case TRIM_MEMORY_RUNNING_MODERATE:
                result = "memory running moderate";
                break;
            case TRIM_MEMORY_BACKGROUND:
                result = "memory background";
                break;
            case TRIM_MEMORY_MODERATE:
                result = "memory moderate";
                break;
            case TRIM_MEMORY_COMPLETE:
                result = "memory complete";
                break;
        }

        return result;
    }


    /**
     * Needs instance to be set. The second lookup uses the push service process name, so one line
     * reports both processes.
     */
    public static void logMemoryInfo() {
        Logger2.info("Memory", "App Memory Info: main:%s push:%s",
                ProcessMemoryUtil.getMemoryInfo(getAppContext(), getAppContext().getPackageName()),
                ProcessMemoryUtil.getMemoryInfo(getAppContext(), getAppContext().getPackageName() + ":com.yy.pushsvc.PushService"));
    }

    public static boolean isForeground() {
        return instance != null && instance.activityTracker != null && instance.activityTracker.isAppForeground();
    }

    public static Activity getTopActivity() {
        return instance != null && instance.activityTracker != null ? instance.activityTracker.getCurrentActivity() : null;
    }

    /**
     * One shared Runnable instance. Each critical trim posts it again.
     */
    private Runnable clearImageCacheTask = new Runnable() {
        @Override
        public void run() {
            clearImageCache();
        }
    };

    private void clearImageCache() {
        Logger2.info("Memory", "clearImageCache start");
        ImageLoader.getInstance().clearCache(new ResponseListener<Object>() {
            @Override
            public void onResponse(Object response) {
                Logger2.info("Memory", "clearImageCache ok");
                // Forces a collection after the cache is cleared, so that the memory logged next
                // reflects the freed images.
                System.gc();
                logMemoryInfo();
            }

        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.warn("Memory", "clearImageCache error", error);
            }
        });
    }


    private void scheduleImageCacheClear() {
        // Waits 5000 ms before clearing rather than clearing inside the trim callback.
        UiHandler.getInstance().postDelayed(clearImageCacheTask, 5000L);
    }


    private Runnable exitTask = new Runnable() {
        @Override
        public void run() {
            System.exit(0);
        }
    };


    public void shutdown() {
        // Core teardown is posted to run later, not run inline.
        UiHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                CoreManager.onTerminate();
            }
        });

        if (activityTracker != null) {
            activityTracker.finishAllActivities();
        }


        // System.exit(0) is queued one second after the teardown post and the finishing of
        // activities, so it runs after both have been queued.
        mainHandler.postDelayed(exitTask, 1000);
    }
}
