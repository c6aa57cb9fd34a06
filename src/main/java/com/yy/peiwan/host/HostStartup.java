/*
 * Runs app startup as a singleton: four tasks kept in a static SparseArray run on the caller's
 * thread in order (crash reporting, Small pre-setup, plugin setup, plugin activation), and after
 * each Small stage the shared SmallInitializer failure flag decides whether to stop and notify the
 * weakly held listener. When every stage passes, it subscribes to EntLiveGetCoreEvent and fires
 * the core action, either at once for a splash start or after a delay on a background handler
 * thread. When the event arrives, onCoreReady notifies the listener, sets coreReady and posts
 * CoreStartedEvent. Static flags record the start time and the splash and main milestones.
 */
package com.yy.peiwan.host;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

import com.yy.android.small.Small;
import com.yy.mobile.EventCenter;
import com.yy.mobile.baseapi.model.store.AppStateStore;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.event.CoreStartedEvent;
import com.yy.mobile.event.EntLiveGetCoreEvent;
import com.yy.mobile.rapidboot.RapidBootTracker;
import com.yy.mobile.util.log.LogHelper;
import com.yy.peiwan.BearApp;
import com.garvato.core.host.crash.CrashReportManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

public class HostStartup {
    public static final String TAG = "HostYYStartUp";
    private Context appContext = AppConfig.getInstance().getContext();
    /**
     * Task keys mirrored by StepIds; they must differ from STEP_CRASH_INIT (0) and
     * STEP_ACTIVE_PLUGIN (4) because all four share one SparseArray.
     */
    public static final int STEP_PER_SETUP = 1;
    public static final int STEP_SETUP = 2;
    private static boolean splashDone;
    private static long startTime;
    private static boolean mainStarted;

    public static boolean isCoreReady() {
        return coreReady;
    }

    /**
     * Volatile because onCoreReady writes it on the main thread or the OtherHandler thread while
     * readers may be on any thread; nothing here sets it back to false.
     */
    private static volatile boolean coreReady;

    public static void markSplashDone() {
        splashDone = true;
    }

    /**
     * Read once when the class initialises, so later debug-mode changes don't affect step logging.
     */
    public static boolean debugEnabled = AppConfig.getInstance().isDebugMode();

    public static int getConfigValue() {
        return AppStateStore.INSTANCE.getState().getStartType();
    }

    public static void markMainStarted() {
        mainStarted = true;
    }

    public static void markStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Measures from markStartTime; if that was never called startTime is 0 and the result is the
     * current epoch time in milliseconds.
     */
    public static long getStartupDuration() {
        long total = System.currentTimeMillis() - startTime;
        LogHelper.info("YYStartUpConsume", "total time:" + total);
        if (mainStarted && splashDone) {

        } else {

        }
        return total;
    }

    public interface StartupListener {
        void onMainShown();

        void onCoreReady();

        void onStartupFailed();

        void onActiveFailed();
    }

    /**
     * Wraps each step with tracker begin/end marks and debug logging; subclasses supply only
     * execute and getName.
     */
    private abstract static class StartupTask implements Runnable {
        private boolean stepDone;

        @Override
        public final void run() {
            // Executes when the step hasn't finished or shouldSkip returns true; no task here
            // overrides shouldSkip, so a finished task does nothing on later runs. stepDone is
            // cleared first, so if execute throws it stays false and endStep is not reached,
            // letting a later run retry.
            if (!stepDone || shouldSkip()) {
                stepDone = false;
                String name = getName();
                if (debugEnabled && name != null && !LogHelper.isTestEnv()) {
                    LogHelper.debug(TAG, "begin step: " + name);
                }
                RapidBootTracker.INSTANCE.beginStep(name);
                execute();
                RapidBootTracker.INSTANCE.endStep(name);
                if (debugEnabled && name != null && !LogHelper.isTestEnv()) {
                    LogHelper.debug(TAG, "end step: " + name);
                }
                stepDone = true;
            }
        }

        protected boolean shouldSkip() {
            return false;
        }

        public abstract void execute();

        public abstract String getName();
    }

    /**
     * Static and shared by every instance; keys are STEP_CRASH_INIT (0), STEP_PER_SETUP (1),
     * STEP_SETUP (2) and STEP_ACTIVE_PLUGIN (4).
     */
    private static volatile SparseArray<StartupTask> tasks = new SparseArray<>();

    private static volatile HostStartup instance;

    public static HostStartup getInstance() {
        // Double-checked locking; the volatile field makes other threads see a fully constructed
        // instance.
        if (instance == null) {
            synchronized (HostStartup.class) {
                if (instance == null) {
                    instance = new HostStartup();
                }
                return instance;
            }
        }
        return instance;
    }

    private HostStartup() {
        // A populated map is kept as is, and its inner-class tasks stay bound to the HostStartup
        // that created them.
        if (tasks.size() > 0){
            return;
        }
        tasks.clear();
        tasks.put(StepIds.STEP_CRASH_INIT, new CrashInitTask());
        tasks.put(STEP_PER_SETUP, new SmallPerSetupTask());
        tasks.put(STEP_SETUP, new SmallSetupTask());
        tasks.put(StepIds.STEP_ACTIVE_PLUGIN, new ActivePluginTask());
    }

    /**
     * Weak so the listener can be collected; every callback site checks both the reference and its
     * referent for null.
     */
    private volatile WeakReference<StartupListener> listenerRef;


    private Handler smallHandler;
    private Handler otherHandler;

    /**
     * Lazily starts a dedicated HandlerThread; quitHandlers clears the field, so the next call
     * starts a new thread.
     */
    private Handler getSmallHandler() {
        if (smallHandler == null) {
            final HandlerThread thread = new HandlerThread("SmallHandler");
            thread.start();
            smallHandler = new Handler(thread.getLooper());
        }
        return smallHandler;
    }

    public Handler getOtherHandler() {
        if (otherHandler == null) {
            final HandlerThread thread = new HandlerThread("OtherHandler");
            thread.start();
            otherHandler = new Handler(thread.getLooper());
        }
        return otherHandler;
    }


    private void quitHandlers() {
        if (smallHandler != null) {
            // Looper.quit drops messages still queued, so pending posts such as a delayed
            // launchCore never run.
            smallHandler.getLooper().quit();
        }
        if (otherHandler != null) {
            otherHandler.getLooper().quit();
        }
        smallHandler = null;
        otherHandler = null;
    }

    public void start(final boolean splash) {
        runSteps(splash);
    }

    private void runSteps(final boolean splash) {
        if (AppConfig.getInstance().isDebugMode()) {
            LogHelper.debug("StartUp", "Started!");
            LogHelper.debug("CoreFactoryCreateMonitor", "Start monitoring!");
        }
        // Start
        tasks.get(StepIds.STEP_CRASH_INIT).run();
        tasks.get(STEP_PER_SETUP).run();

        // The flag is read as soon as the step returns, so it reflects only failures reported by
        // then; setup failures notify onStartupFailed, an activation failure notifies
        // onActiveFailed.
        if (SmallInitializer.isSetupFailed()) {
            LogHelper.error(TAG, "small presetup failed, stop starting up");
            if (listenerRef != null) {
                StartupListener l = listenerRef.get();
                if (l != null) {
                    l.onStartupFailed();
                }
            }
            return;
        }
        // Stage 1
        tasks.get(STEP_SETUP).run();

        if (SmallInitializer.isSetupFailed()) {
            LogHelper.error(TAG, "small setup failed, stop starting up");
            if (listenerRef != null) {
                StartupListener l = listenerRef.get();
                if (l != null) {
                    l.onStartupFailed();
                }
            }
            return;
        }
        tasks.get(StepIds.STEP_ACTIVE_PLUGIN).run();
        if (SmallInitializer.isSetupFailed()) {
            LogHelper.error(TAG, "small active failed, stop starting up");
            if (listenerRef != null) {
                StartupListener l = listenerRef.get();
                if (l != null) {
                    l.onActiveFailed();
                }
            }
            return;
        }
        // Non-splash starts report the main screen here; splash starts report it from onCoreReady
        // instead.
        if (!splash && listenerRef != null) {
            StartupListener l = listenerRef.get();
            if (l != null) {
                l.onMainShown();
                if (AppConfig.getInstance().isDebugMode()) {
                    LogHelper.debug("StartUp", "SplashToMain!");
                    LogHelper.debug("CoreFactoryCreateMonitor", "SplashToMain monitoring!");
                }
            }
        }
        // Subscribed before launchCore runs, with events delivered on the main thread; non-splash
        // starts then hop to the OtherHandler thread for onCoreReady.
        EventCenter.getBus().observe(EntLiveGetCoreEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                onEvent((EntLiveGetCoreEvent) o);
            }

            public void onEvent(@NonNull EntLiveGetCoreEvent event) throws Exception {
                if (splash) {
                    onCoreReady(splash);
                } else {
                    getOtherHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            onCoreReady(splash);
                        }
                    });
                }
            }
        });
        if (splash) {
            launchCore();
        } else {
            // Non-splash starts delay the core action on the OtherHandler thread: 2500 ms on
            // low-memory devices, 1000 ms otherwise.
            getOtherHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    launchCore();
                }
            }, isLowMemoryDevice() ? 2500 : 1000);
        }
    }

    /**
     * Pre-Lollipop devices always count as low memory; otherwise the limit is 1,073,741,824 bytes
     * of total RAM, so a 1 GiB device gets the 2500 ms delay and a 2 GiB one gets 1000 ms.
     */
    private boolean isLowMemoryDevice() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return true;
        ActivityManager manager = (ActivityManager) BearApp.gContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memInfo);
        return memInfo.totalMem <= 1024 * 1024 * 1024;
    }

    private void launchCore() {
        // Only fires the Small action; runSteps learns the outcome from EntLiveGetCoreEvent, not
        // from this call.
        Small.startAction(new Intent("ENT_GET_CORE"), null);
    }

    private void onCoreReady(boolean splash) {
        LogHelper.info("StartupManager", "EntLiveGetCoreEvent");
        if (AppConfig.getInstance().isDebugMode()) {
            LogHelper.debug("StartUp", "EntLiveGetCoreEvent!");
            LogHelper.debug("CoreFactoryCreateMonitor", "EntLiveGetCoreEvent!");
        }
        if (splash && listenerRef != null) {
            StartupListener l = listenerRef.get();
            if (l != null) {
                l.onMainShown();
            }
        }
        if (listenerRef != null) {
            StartupListener l = listenerRef.get();
            if (l != null) {
                l.onCoreReady();
            }
        }
        // Set after both listener callbacks and before CoreStartedEvent, so isCoreReady turns true
        // only once the listener has been told.
        coreReady = true;
        EventCenter.getBus().post(new CoreStartedEvent());
    }

    private class CrashInitTask extends StartupTask {

        @Override
        public void execute() {
            CrashReportManager.init(appContext);
        }

        @Override
        public String getName() {
            return "StepInitCrashSdkInit";
        }
    }

    private class SmallPerSetupTask extends StartupTask {


        @Override
        public void execute() {
            SmallInitializer.preSetUp();
        }

        @Override
        public String getName() {
            return "@SmallInitializerSmallPerSetup";
        }
    }

    private class SmallSetupTask extends StartupTask {
        @Override
        public void execute() {
            SmallInitializer.setUpPlugins();
        }

        @Override
        public String getName() {
            return "SmallInitializerSmallSetup";
        }
    }

    private class ActivePluginTask extends StartupTask {
        @Override
        public void execute() {
            SmallInitializer.activePlugins();
        }

        @Override
        public String getName() {
            return "@SmallInitializerActivePlugin";
        }
    }

    public void setListener(StartupListener listener) {
        // Replaces any earlier listener; only one is held at a time.
        listenerRef = new WeakReference<StartupListener>(listener);
    }
}
