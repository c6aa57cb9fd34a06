/*
 * Main-process start-up work. onAppCreate initialises ARouter, runs AppBootstrap only after the
 * user has accepted the privacy prompt, and caches this process's name. createInitObservable
 * packages the heavier setup into an Observable that always emits the application: app
 * directories, a statistics manager, device-ID providers, logging, a debug log level, an
 * image-folder preference and optional LeakCanary. createInitConsumer handles that emission.
 * checkMainProcess falls back through three process-name checks and logs how it decided on the
 * main thread.
 */
package com.yy.peiwan.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.launcher.ARouter;
import com.squareup.leakcanary.LeakCanary;
import com.yy.android.small.Small;
import com.yy.common.util.AppEnv;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.DeviceCapability;
import com.yy.mobile.util.Logger;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.LogCompressListener;
import com.yy.mobile.util.log.LogFiles;
import com.yy.mobile.util.log.LogHelper;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.peiwan.splash.PrivacyPopupComponent;
import com.garvato.core.host.statistic.hiido.HiidoManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class BearAppInitializer implements AppInitializer {

    public static final String LOG_TAG = "BearAppInitialization";
    public static final String APP_DIR = "peiwan";
    public static boolean enabled;
    /**
     * Static start-up flag, written only through setReady and read by isReady.
     */
    private static boolean ready;
    /**
     * Relative paths built with the platform separator, giving peiwan/logs on Android.
     */
    public static final String LOG_DIR = APP_DIR + File.separator + "logs";
    public static final String CONFIG_DIR = APP_DIR + File.separator + "config";

    private Application application;
    private String processName;

    /**
     * Codes passed to LogCompressListener.onCompressError: collectLogFiles reports -8 when the log
     * directory is missing and -9 when it cannot be listed.
     */
    public static final int ERROR_NO_LOG_DIR = -8;
    public static final int ERROR_EMPTY_LIST = -9;
    public static final int ERROR_ARCHIVE_FAILED = -10;
    public static final int ERROR_ARCHIVE_IO = -11;

    @Override
    public void onAppCreate(Application application) {
        this.application = application;

        // Runs before the privacy check, so routing is set up whether or not the user agreed.
        ARouter.init(application);

        // Boolean.TRUE.equals treats a null answer the same as a refusal.
        if (Boolean.TRUE.equals(PrivacyPopupComponent.isAllowPrivacy())) {
            AppBootstrap.init(application, null);
        }

        // The return value is dropped; the call is made to fill the processName cache that
        // checkMainProcess reads.
        getProcessNameByPid(android.os.Process.myPid());

        LogHelper.debug(LOG_TAG, "--------bearApp onCreate----------");
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean ready) {
        BearAppInitializer.ready = ready;
    }



    /**
     * No scheduler is set here, so the body runs on the subscribing thread. It emits exactly one
     * onNext from the finally block, even when a step throws, and never signals completion or an
     * error.
     */
    private Observable<Application> createInitObservable(Application application) {
        return Observable.create(new ObservableOnSubscribe<Application>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Application> emitter) {
                try {
                    LogHelper.debug(LOG_TAG, "->subscribe start!");
                    AppConfig.getInstance().setRootDir(APP_DIR);
                    AppConfig.getInstance().setLogDir("peiwan/logs");
                    AppConfig.getInstance().setConfigDir("peiwan/logs");

                    // Initialize HiidoManager
                    HiidoManager.init(application);
                    NetworkUtils.privacyState = PrivacyPopupComponent.getPrivacyState();
                    // Both providers query the statistics SDK each time an ID is asked for, using
                    // the captured application rather than the context argument.
                    DeviceCapability.setIdProvider(new DeviceCapability.IdProvider() {
                        public String getId(Context context) {
                            return HiidoSDK.nus().nwu(application);
                        }
                    });

                    NetworkUtils.setDeviceIdProvider(new NetworkUtils.DeviceIdProvider() {
                        public String getDeviceId(Context context) {
                            return HiidoSDK.nus().nwv(application);
                        }
                    });
                    // Runs after the directory setters above and sets the root, log and config
                    // directories again, so LOG_DIR and CONFIG_DIR are the values left in place.
                    configureLogging();

                    if (AppEnv.getInstance().isDebuggable()) {
                        LogHelper.setLogLevel(2);
                    }

                    CommonPref.getInstance().putString("imagefile", "peiwan/image");

                    // LeakCanary is installed only when the leakcanaryCheck preference is true and
                    // this is not LeakCanary's own analyzer process; the preference defaults to
                    // off.
                    final boolean leakcanaryCheck = CommonPref.getInstance().getBoolean("leakcanaryCheck", false);
                    if (!LeakCanary.isInAnalyzerProcess(application)) {
                        if (leakcanaryCheck) {
                            LeakCanary.install(application);
                        }
                    }

                } catch (Exception e) {
                    LogHelper.errorThrowable(LOG_TAG, e);
                } finally {
                    emitter.onNext(application);
                }
            }
        });
    }

    /**
     * Consumer for the emitted application. It logs, and in debuggable builds it reads the
     * ybugCheck preference.
     */
    private Consumer<Application> createInitConsumer() {
        return new Consumer<Application>() {
            @Override
            public void accept(@NonNull Application application) throws Exception {
                onInitResult(application);
            }

            public void onInitResult(@NonNull Application application) {
                LogHelper.debug(LOG_TAG, "->accept ");
                if (com.yy.mobile.config.AppConfig.getInstance().isDebuggable()) {
                    CommonPref.getInstance().getBoolean("ybugCheck", false);
                }
            }
        };
    }

    private void configureLogging() {
        com.yy.mobile.config.AppConfig.getInstance().setRootDir(APP_DIR);
        com.yy.mobile.config.AppConfig.getInstance().setLogDir(LOG_DIR);
        com.yy.mobile.config.AppConfig.getInstance().setConfigDir(CONFIG_DIR);

        final Logger.LogConfig config = new Logger.LogConfig();
        // With no log directory from the config, logPath keeps LogConfig's own default.
        if (com.yy.mobile.config.AppConfig.getInstance().getLogDir() != null) {
            config.logPath = com.yy.mobile.config.AppConfig.getInstance().getLogDir().getAbsolutePath();
        }
        Logger.init(config);
        LogFiles.getInstance().setLogFileCollector(new LogFiles.LogFileCollector() {
            @Override
            public boolean collectLogFiles(List<File> fileList, LogCompressListener onLogCompressListener) {
                String logDir = LogHelper.getLogDirectory();
                File logsDir = new File(logDir);
                if (!logsDir.exists()) {
                    if (onLogCompressListener != null) {
                        onLogCompressListener.onCompressError(ERROR_NO_LOG_DIR);
                    }
                    return false;
                }
                File[] files = logsDir.listFiles();
                if (files != null) {
                    Collections.addAll(fileList, files);
                } else {
                    if (onLogCompressListener != null) {
                        onLogCompressListener.onCompressError(ERROR_EMPTY_LIST);
                    }
                    return false;
                }
                return true;
            }

            @Override
            public boolean collectPluginLogFiles(List<File> fileList, LogCompressListener onLogCompressListener) {
                final String pluginLogDir = LogFiles.getInstance().getPluginLogDir();
                final File plugsDir = new File(pluginLogDir);
                final File[] files = plugsDir.listFiles();
                if (files != null) {
                    for (final File file : files) {
                        if (!file.isDirectory()) {
                            fileList.add(file);
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean collectOtherFiles(List<File> fileList, LogCompressListener onLogCompressListener) {
                return true;
            }
        });
    }

    /**
     * Scans the running processes for pid, and on a match also stores the name in processName.
     * Returns null when the list is null or has no match.
     */
    protected String getProcessNameByPid(int pid) {
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();
        if (null == runningApps) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                processName = procInfo.processName;
                return procInfo.processName;
            }
        }
        return null;
    }



    /**
     * Tries three sources in turn: the running-process list (this pid with the package name), then
     * the cached processName, then the plugin framework's process-name lookup. The first match
     * returns true. Every attempt appends a line to the log string.
     */
    protected boolean checkMainProcess() {
        final StringBuilder log = new StringBuilder();
        try {
            final ActivityManager activityManager =
                    (ActivityManager) application.getSystemService(
                            Context.ACTIVITY_SERVICE);
            final int curProcessId = android.os.Process.myPid();
            final String mainProcessName = application.getPackageName();
            final List<ActivityManager.RunningAppProcessInfo> processInfoList =
                    activityManager.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                if (info.pid == curProcessId && mainProcessName.equals(info.processName)) {
                    log.append("isMainProcess: compare process name succeed by " +
                            "runningAppProcessInfo\n");
                    return true;
                }
                // Records each process entry that did not match, with both pids and both names.
                log.append(String.format("isMainProcess: compare process name %d , %d : %s, %s\n",
                        curProcessId, info.pid, mainProcessName, info.processName));
            }
            // Set only if getProcessNameByPid found this process earlier.
            if (processName != null && processName.equals(mainProcessName)) {
                log.append("isMainProcess: compare process name succeed by " +
                        "cache\n");
                return true;
            } else {
                log.append(String.format("isMainProcess: get main process failed by " +
                                "cache %s,%s\n",
                        mainProcessName, processName));
            }
            String small_process = Small.currentProcessName(application);
            if (small_process != null && small_process.equals(mainProcessName)) {
                log.append("isMainProcess: compare process name succeed by " +
                        "small\n");
                return true;
            }
            log.append(String.format("isMainProcess: get main process failed by small " +
                    "%s, %s \n", mainProcessName, small_process));
            return false;
        } finally {
            // Runs on every exit path and posts the collected log to the main looper, so it is
            // written on the main thread.
            final Handler handler = new Handler(application.getMainLooper());
            final String logMsg = log.toString();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogHelper.info(LOG_TAG, logMsg);
                }
            });
        }
    }
}
