// Stand-in for the Small plugin framework (com.yy.android.small): the plugin host. Plugin packages are separate
// APKs from the plugin server, which this build does not have, so no plugin is installed or run:
// setup and activation complete with an empty plugin list, plugin resources are the host's own,
// and an action is started only when an activity of the host app declares it.
package com.yy.android.small;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.yy.android.small.launcher.FirstActivityMonitor;
import com.yy.android.small.plugin.Plugin;
import com.yy.small.pluginmanager.logging.Logging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Small {
    private static final String TAG = "Small";

    public enum SetupResult {
        PluginSetupSuccess,
        PluginSetupFail
    }

    public enum ActivePluginResult {
        PluginActiveSuccess,
        PluginActiveFailed
    }

    public interface OnSetupListener {
        void onSetup(SetupResult result);
    }

    public interface OnActivePluginListener {
        void onActiveComplete(ActivePluginResult result);
    }

    private static Application sApp;
    private static SmallInfo sInfo;
    private static FirstActivityMonitor sFirstActivityMonitor;
    private static final List<Plugin> sRunningPlugins = new ArrayList<>();
    private static final List<String> sUpdateRequests = new ArrayList<>();

    public static synchronized void preSetUp(Application app, SmallInfo info) {
        sApp = app;
        sInfo = info;
        Logging.setLogPrinter(info == null ? null : info.logger);
        Logging.info(TAG, "preSetUp appId=" + (info == null ? null : info.appId));
        if (app != null) {
            app.registerActivityLifecycleCallbacks(new FirstActivityWatcher());
        }
    }

    /** Hands the class of the process's first activity to the monitor, if one is set. */
    private static class FirstActivityWatcher implements Application.ActivityLifecycleCallbacks {
        private boolean seen;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (seen) {
                return;
            }
            seen = true;
            FirstActivityMonitor monitor = sFirstActivityMonitor;
            if (monitor != null) {
                monitor.checkIsFirstActivityValid(activity.getClass().getName());
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public static void setFirstActivityMonitor(FirstActivityMonitor monitor) {
        sFirstActivityMonitor = monitor;
    }

    /** No plugin packages are present, so setup completes with none. */
    public static void setUp(OnSetupListener listener, boolean async) {
        SetupResult result = sApp == null ? SetupResult.PluginSetupFail : SetupResult.PluginSetupSuccess;
        Logging.info(TAG, "setUp " + result);
        if (listener != null) {
            listener.onSetup(result);
        }
    }

    public static void activePlugin(OnActivePluginListener listener) {
        ActivePluginResult result = sApp == null ? ActivePluginResult.PluginActiveFailed
                : ActivePluginResult.PluginActiveSuccess;
        if (listener != null) {
            listener.onActiveComplete(result);
        }
    }

    /** Plugins the host should run: none installed. */
    public static synchronized List<Plugin> geShouldRunPluginList() {
        return new ArrayList<>(sRunningPlugins);
    }

    public static synchronized List<Plugin> getRunningPluginList() {
        return Collections.unmodifiableList(new ArrayList<>(sRunningPlugins));
    }

    /** Kept; plugin updates need the plugin server. */
    public static synchronized void addUpdatePluginsRequest(List<Integer> updateTypes, List<String> pluginIds,
                                                            Object callback) {
        if (pluginIds != null) {
            sUpdateRequests.addAll(pluginIds);
        }
        Logging.info(TAG, "addUpdatePluginsRequest types=" + updateTypes + " ids=" + pluginIds);
    }

    /** Plugin assets merged into the host's; without plugins there are none (null). */
    public static AssetManager getAssetManager() {
        return null;
    }

    /** Re-merges plugin resources; with no running plugin there is nothing to merge. */
    public static synchronized void updateResource() {
        if (!sRunningPlugins.isEmpty()) {
            Logging.warn(TAG, "updateResource: plugin resources are not loaded in this host");
        }
    }

    /**
     * Starts the activity of the host that declares the action (by its name alone, as a plugin's
     * action is matched), with the caller's data and extras; false when none does.
     */
    public static boolean startAction(Intent intent, Activity from) {
        Context context = from != null ? from : sApp;
        if (context == null || intent == null) {
            return false;
        }
        intent.setPackage(context.getPackageName());
        Intent byAction = new Intent(intent.getAction()).setPackage(context.getPackageName());
        ResolveInfo page = context.getPackageManager().resolveActivity(byAction, PackageManager.MATCH_DEFAULT_ONLY);
        if (page == null) {
            Logging.warn(TAG, "startAction " + intent.getAction() + ": no plugin or host page answers it");
            return false;
        }
        intent.setClassName(page.activityInfo.packageName, page.activityInfo.name);
        if (from == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    public static String currentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
