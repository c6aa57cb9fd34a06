/*
 * Application entry point that sets up each process as it starts. In the main process it stores
 * the context in the config singletons, initialises the activity manager and the plugin pre-setup,
 * and registers an ActivityTracker. Then, in any process, it asks AppInitializerFactory for an
 * initializer and runs it if one comes back. ActivityTracker keeps ordered lists of created and
 * started activities and derives the foreground state from them.
 */
package com.yy.peiwan.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.yy.common.util.AppEnv;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.LogHelper;
import com.yy.peiwan.host.SmallInitializer;
import com.yy.peiwan.util.GlobleActivityManager;

import java.util.LinkedList;
import java.util.List;

public class BaseApplication extends Application {
    private static final String LOGTAG = "BaseApplication";
    public ActivityTracker lifecycleCallback;

    @Override
    public void onCreate() {

        super.onCreate();

        // Empty string when the process list is empty or holds no entry for this pid.
        final String currentProcessName = getCurrentProcessName();
        LogHelper.info(LOGTAG, "onCreate currentProcessName=" + currentProcessName);

        // True only when this pid's entry carries the package name as its process name. An empty
        // process list gives false, and then the main-process setup is skipped.
        boolean isMainProcess = isMainProcess();
        if (isMainProcess) {
            // 保存Context以备后用
            AppConfig.getInstance().setContext(this);
            AppEnv.getInstance().setContext(this);
            GlobleActivityManager.INSTANCE.init(this);
            SmallInitializer.preSetUp();
            // Created only here, so in other processes lifecycleCallback stays null.
            lifecycleCallback = new ActivityTracker();
            registerActivityLifecycleCallbacks(lifecycleCallback);
        }

        // Runs in every process after the setup above; a null initializer means there is nothing
        // more to do.
        AppInitializer appInitializer = AppInitializerFactory.createInitializer(isMainProcess, currentProcessName);
        if (appInitializer != null) {
            appInitializer.onAppCreate(this);
        }

        LogHelper.infoTagged(LOGTAG, "->onCreate currentProcessName=%s finish!", currentProcessName);
    }

    /**
     * Reads the running-process list on each call; callers get an empty name rather than null when
     * nothing matches.
     */
    protected String getCurrentProcessName() {
        String currentProcName = "";
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) (this.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
        if (CollectionUtils.isEmpty(processInfoList)) return currentProcName;
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == pid) {
                currentProcName = processInfo.processName;
                break;
            }
        }
        return currentProcName;
    }

    /**
     * 判断当前的进程是否属于主进程
     */
    protected boolean isMainProcess() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        int curProcessId = android.os.Process.myPid();
        String mainProcessName = getPackageName();
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        if (CollectionUtils.isEmpty(processInfoList)) return false;

        for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
            if (info.pid == curProcessId && mainProcessName.equals(info.processName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Both lists hold activities in event order: aliveActivities from creation to destruction, and
     * visibleActivities from start to stop.
     */
    public static class ActivityTracker implements ActivityLifecycleCallbacks {
        List<Activity> visibleActivities = new LinkedList<>();
        List<Activity> aliveActivities = new LinkedList<>();

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            aliveActivities.add(activity);
        }

        /**
         * Each start and each stop logs the foreground state and the list sizes again.
         */
        @Override
        public void onActivityStarted(Activity activity) {
            // record foreground activities
            visibleActivities.add(activity);
            // notify app status
            notifyForegroundChange();
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        /**
         * Removes the first matching entry. An activity started twice is listed twice and needs
         * two stops before it leaves the list.
         */
        @Override
        public void onActivityStopped(Activity activity) {
            // remove foreground activities
            visibleActivities.remove(activity);
            // notify app status
            notifyForegroundChange();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            aliveActivities.remove(activity);
        }


        /**
         * Logs foreground or background after each change to the visible list, then the sizes of
         * both lists.
         */
        private void notifyForegroundChange() {
            if (isForeground()) {
                // app in foreground
                LogHelper.infoTagged(this, "onActivityChanged is foreground");
            } else {
                // app in backgound
                LogHelper.infoTagged(this, "onActivityChanged is background");
            }
            logActivityCounts();
        }

        public List<Activity> getAliveActivities() {
            return aliveActivities;
        }

        /**
         * The last element, which is the most recently created activity not yet destroyed; null
         * when there is none.
         */
        public Activity getTopAliveActivity() {
            if(!(CollectionUtils.isEmpty(aliveActivities))) {
                return aliveActivities.get(aliveActivities.size() - 1);
            }
            return null;
        }

        /**
         * The first element, which is the earliest started activity still visible; null when there
         * is none.
         */
        public Activity getBottomVisibleActivity() {
            if(!(CollectionUtils.isEmpty(visibleActivities))) {
                return visibleActivities.get(0);
            }
            return null;
        }

        public boolean isForeground() {
            return visibleActivities.size() > 0;
        }

        /**
         * The last started activity that is still visible, or null when there is none.
         */
        public Activity getCurrentVisibleActivity() {
            if(!(CollectionUtils.isEmpty(visibleActivities))) {
                return visibleActivities.get(visibleActivities.size() - 1);
            }
            return null;
        }

        /**
         * The process is about to quit: every alive activity is finished.
         */
        public void onExit() {
            finishAllActivities();
        }

        /**
         * Calls finish on each alive activity and then empties the list, so the later
         * onActivityDestroyed calls find nothing to remove. Does nothing when the list is empty.
         */
        public void finishAllActivities() {
            if(!(CollectionUtils.isEmpty(aliveActivities))) {
                for (final Activity activity: aliveActivities) {
                    activity.finish();
                }
                aliveActivities.clear();
            }
        }

        /**
         * Prints a size only when that list is not empty.
         */
        private void logActivityCounts() {
          if(!(CollectionUtils.isEmpty(aliveActivities))) {
              LogHelper.debugTagged(this, "aliveActivities size:%d", aliveActivities.size());
          }
            if(!(CollectionUtils.isEmpty(visibleActivities))) {
                LogHelper.debugTagged(this, "visibleActivities size:%d", visibleActivities.size());
            }
        }
    }
}
