/*
 * Configures and drives the Small plugin framework through three calls HostStartup makes in order:
 * preSetUp builds SmallInfo once and installs a first-activity check, setUpPlugins starts plugin
 * setup and publishes plugin ids to HTTP requests and build dates to crash reports, and
 * activePlugins starts activation. The setup and activation callbacks set the volatile setupFailed
 * flag, which HostStartup polls after each stage, and post a bus event. Nested adapters bridge
 * Small's HTTP, download and logging interfaces to HttpClient, DownloadTask and LogHelper.
 */
package com.yy.peiwan.host;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.yy.android.small.Small;
import com.yy.android.small.SmallInfo;
import com.yy.android.small.launcher.FirstActivityMonitor;
import com.yy.android.small.plugin.Plugin;
import com.yy.common.notification.NotificationCenter;
import com.yy.mobile.EventCenter;
import com.yy.mobile.baseapi.model.store.action.UseSmallTestServerAction;
import com.yy.mobile.baseapi.model.store.AppStateStore;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.FileDirs;
import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.HttpErrorCallback;
import com.yy.mobile.http.HttpParams;
import com.yy.mobile.http.HttpParamsImpl;
import com.yy.mobile.http.HttpSuccessCallback;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.util.AppInfoUtils;
import com.yy.mobile.util.ChannelUtils;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.async.TaskExecutor;
import com.yy.mobile.util.log.LogHelper;
import com.yy.peiwan.ProcessRestartActivity;
import com.yy.peiwan.app.IAppClient;
import com.yy.sdk.crashreport.CrashReporter;
import com.yy.small.pluginmanager.download.Downloader;
import com.yy.small.pluginmanager.http.SmallHttp;
import com.yy.small.pluginmanager.logging.Logging;

import downloader.DownloadListener;
import downloader.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmallInitializer {

    private static final String TAG = "SmallInitializer";

    /**
     * 是否已准备好
     */
    private static boolean setUpDone = false;

    /**
     * 失败的话，需要停止启动流程
     */
    private static volatile boolean setupFailed = false;


    /**
     * 执行small sdk 预启动方法
     */
    public static void preSetUp() {

        // 只setUp一次
        if (setUpDone) {
            return;
        }
        // Set before any setup work, so a later call returns at once even if the first threw
        // partway through.
        setUpDone = true;

        // isTestServer returns false, so testPlugin is 0, the store receives false and versionName
        // comes from the installed app.
        int testPlugin = SmallPreferences.isTestServer() ? 1 : 0;
        AppStateStore.INSTANCE.dispatch(new UseSmallTestServerAction(testPlugin == 1));

        String versionName = testPlugin == 1 ? "4.6.0.SNAPSHOT" : AppInfoUtils.getVersionName(AppConfig.getInstance().getContext());

        // Plugins download under the peiwan/pluginDownloads subdirectory from FileDirs; HTTP,
        // downloads and logs go through the nested adapters below. The later cast requires
        // AppConfig's context to be the Application.
        SmallInfo.Builder builder =
                new SmallInfo.Builder("YOUR_APP_ID", versionName)
                        .setChannel(ChannelUtils.getChannel(AppConfig.getInstance().getContext()))
                        .setPluginDownloadRootDir(
                                //设置插件下载路径
                                FileDirs.getSubDir(AppConfig.getInstance().getContext(), "peiwan" + File.separator + "pluginDownloads").getAbsolutePath())
                        //是否为插件调试包
                        .setDebugPackage(false)
                        .setDebuggable(false)
                        .setBaseSdkBuildVersion(Integer.toString(582))
                        //除了0以外其它值表示为测试Small的release服务
                        .setPluginEnvType(testPlugin)
                        .setHttpClient(new HttpClientAdapter())
                        .setDownloader(new PluginDownloader())
                        .setLogger(new SmallLogger())
                        .setCorePluginList(getCorePluginList());

        /**
         * 必须先预启动Small框架
         */
        Small.preSetUp((Application) AppConfig.getInstance().getContext(), builder.build());

        //判断下首个真实启动的页面，非正常启动则直接重启进程
        Small.setFirstActivityMonitor(new FirstActivityMonitor() {
            @Override
            public boolean checkIsFirstActivityValid(String firstActivityClass) {
                Log.d(TAG, "first activity class: " + firstActivityClass);

                // Comparing constant.equals(argument) means a null class name fails all five
                // checks and triggers a restart. Example: "com.yy.peiwan.login.LoginActivity"
                // passes; any other class signals init finished, restarts the process and rejects
                // the launch.
                if (!("com.yy.peiwan.splash.SplashActivity".equals(firstActivityClass)
                        || "com.yy.peiwan.splash.SchemeLaunchActivity".equals(firstActivityClass)
                        || "com.yy.peiwan.baseui.CommonActivity".equals(firstActivityClass)
                        || "com.yanzhenjie.permission.bridge.BridgeActivity".equals(firstActivityClass)
                        || "com.yy.peiwan.login.LoginActivity".equals(firstActivityClass))) {
                    NotificationCenter.INSTANCE.getObserver(IAppClient.class).onAppInitFinish();
                    Log.d(TAG, "not normal launch, restart directly");
                    ProcessRestartActivity.restartProcess(AppConfig.getInstance().getContext(), null);
                    return false;
                }
                // After the first valid activity the monitor removes itself, so later activities
                // are never checked.
                Small.setFirstActivityMonitor(null);
                return true;
            }
        });
    }

    private static List<String> getCorePluginList() {
        // Fixed-size list from Arrays.asList, passed to SmallInfo as the core plugin ids.
        return Arrays.asList(new String[]{"80", "81", "83"});
    }

    /**
     * 在 preSetUp 之后开启setup流程.
     */
    public static void setUpPlugins() {
        Small.setUp(new Small.OnSetupListener() {
            @Override
            public void onSetup(Small.SetupResult setupResult) {
                LogHelper.infoTagged(TAG, "plugins load complete, result: %s", setupResult);
                // Only PluginSetupFail marks failure and posts SmallSetupFailedEvent; other
                // results are only logged.
                if (setupResult == Small.SetupResult.PluginSetupFail) {
                    setupFailed = true;
                    EventCenter.getBus().post(new SmallSetupFailedEvent());
                }
            }
        }, true);

        // 将需要运行的插件id作为公共请求参数
        final HttpParams params = new HttpParamsImpl();
        // Ids are collected once, at this call, from the should-run list and joined with commas,
        // e.g. plugins 80 and 83 give "80,83".
        List<String> idList = new ArrayList<>();
        for (Plugin plugin : Small.geShouldRunPluginList()) {
            idList.add(plugin.id());
        }
        String ids = StringUtils.join(idList, ",");
        LogHelper.infoTagged(TAG, "plugin ids: %s", ids);
        params.put("yyplugins", ids);

        // The provider hands back the same params object on every call, so requests carry this
        // snapshot even if the should-run list changes later.
        HttpClient.getInstance().setParamsProvider(new HttpClient.ParamsProvider() {
            @Override
            public HttpParams getParams() {
                return params;
            }
        });

        //为CrashReporter设置插件的id和构建时间信息
        CrashReporter.setExtraInfoProvider(new CrashReporter.ExtraInfoProvider() {
            @Override
            public Map<String, String> getExtraInfo() {
                // Rebuilt on each call from the running plugins, one "plugin_<id>" key per plugin
                // mapped to its build date; a repeated id keeps the last date.
                Map<String, String> extInfo = new HashMap<>();
                for (Plugin plugin : Small.getRunningPluginList()) {
                    LogHelper.infoTagged(TAG, "get running plugin ext info, id: %s, build: %s", plugin.id(), plugin.buildDate());
                    extInfo.put("plugin_" + plugin.id(), plugin.buildDate());
                }
                return extInfo;
            }
        });
    }

    /**
     * Shared with HostStartup's stage checks; set by either the setup or the activation callback
     * and never cleared in this class.
     */
    public static boolean isSetupFailed() {
        return setupFailed;
    }

    /**
     * 开启active流程
     */
    public static void activePlugins() {
        Small.activePlugin(new Small.OnActivePluginListener() {
            @Override
            public void onActiveComplete(Small.ActivePluginResult activePluginResult) {
                LogHelper.infoTagged(TAG, "on small active plugin result: %s", activePluginResult);
                // Only PluginActiveFailed marks failure and posts SmallActiveFailedEvent; because
                // setupFailed is shared, HostStartup tells activation from setup failure by which
                // stage it checked after.
                if (activePluginResult == Small.ActivePluginResult.PluginActiveFailed) {
                    setupFailed = true;
                    EventCenter.getBus().post(new SmallActiveFailedEvent());
                }
            }
        });
    }

    /**
     * Bridges Small's HTTP requests to HttpClient: each header entry is copied into the HttpParams
     * passed to request, the response is cast to String and handed over, and every error is
     * reported with code 0 and the error's message.
     */
    private static class HttpClientAdapter implements SmallHttp.HttpRequester {
        @Override
        public void request(String url, Map<String, String> header, final SmallHttp.ResponseCallback callback) {
            HttpParams httpParams = new HttpParamsImpl();
            if (!CollectionUtils.isEmpty(header)) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    httpParams.put(entry.getKey(), entry.getValue());
                }
            }
            HttpClient.getInstance().request(url, httpParams, new HttpSuccessCallback() {
                @Override
                public void onSuccess(Object data) {
                    deliver((String) data);
                }

                public void deliver(final String data) {
                    callback.onSuccess(data);
                }
            }, new HttpErrorCallback() {
                @Override
                public void onError(RequestError e) {
                    callback.onFailure(0, e.getMessage());
                }
            });
        }
    }

    /**
     * Bridges Small's downloads to DownloadTask: dest is split into directory and file name, e.g.
     * "/d/plugins/p.apk" gives "/d/plugins" and "p.apk", with up to 5 retries.
     */
    public static class PluginDownloader implements Downloader {
        @Override
        public void download(String url, String dest, final DownloadCallback callback) {
            if (!LogHelper.isTestEnv()) {
                LogHelper.debugTagged("Small", "plugin download [url:%s] [dest:%s]", url, dest);
            }
            File destFile = new File(dest);

            DownloadTask.Builder builder = new DownloadTask.Builder(
                    url, destFile.getParent(), destFile.getName());
            builder.setCheckTrans(true);
            builder.setMaxRetries(5);
            builder.setListener(new DownloadListener() {
                @Override
                public void onComplete(final DownloadTask task) {
                    LogHelper.infoTagged("Small", "download complete [url:%s] [dest:%s]", task.getUrl(), task.getFilePath());

                    // 在任务线程中回调下载结果
                    TaskExecutor.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloaded(task.getFilePath());
                        }
                    }, 0);
                }

                @Override
                public void onError(DownloadTask t, int errorCode, String errorShow) {
                    LogHelper.errorTagged("Small", "download error [url:%s] [dest:%s] [errorType:%d] [errorInfo:%s]", t.getUrl(), t.getFilePath(), errorCode, errorShow);
                    // Failure is reported straight from the listener, whereas success goes through
                    // TaskExecutor.
                    callback.onDownloadFailed(errorCode, errorShow);
                }

                @Override
                public void onCancel(DownloadTask t) {
                    // Cancellation only logs; Small's callback receives neither result.
                    LogHelper.infoTagged("Small", "download start [url:%s] [dest:%s]", t.getUrl(), t.getFilePath());
                }

                @Override
                public void onProgress(DownloadTask t, long current, long total) {
                }
            });
            builder.build().start();
        }

        @Override
        public void download(String url, String dest, Object tag, DownloadCallback callback) {
            // The tag is ignored, so both overloads behave the same.
            download(url, dest, callback);
        }
    }

    /**
     * Appends Small log lines to uncaught_exception.txt in a peiwan/logs directory chosen in the
     * constructor.
     */
    public static class LogFileWriter implements Logging.LogPrinter {
        private String logDir = null;

        public LogFileWriter(Context context) {
            try {
                // && binds tighter than ?:, so the internal cache dir is used only when external
                // storage is both unmounted and removable, otherwise the external root. If the
                // directory can't be made, logDir stays null.
                String cacheRoot = (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                        && Environment.isExternalStorageRemovable() ? context.getCacheDir().getPath()
                        : Environment.getExternalStorageDirectory().getPath();
                String logPath = "peiwan" + File.separator + "logs";
                File file = new File(cacheRoot + File.separator + logPath);
                if (!file.exists()) {
                    if (!file.mkdirs()) {
                        LogHelper.error(TAG, "Can't create log dir " + file.getAbsolutePath());
                        return;
                    }
                }
                logDir = file.getAbsolutePath();
            } catch (Exception e) {
                LogHelper.errorThrowableTagged(TAG, "Set log dir error", e);
            }
        }

        @Override
        public void verbose(String tag, String msg, Object... args) {
            // String.format runs outside writeLog's try block, so a format string that doesn't
            // match args throws to the caller; the other level methods share this.
            writeLog(tag + ":" + String.format(msg, args));
        }

        @Override
        public void debug(String tag, String msg, Object... args) {
            writeLog(tag + ":" + String.format(msg, args));
        }

        @Override
        public void info(String tag, String msg, Object... args) {
            writeLog(tag + ":" + String.format(msg, args));
        }

        @Override
        public void warn(String tag, String msg, Object... args) {
            writeLog(tag + ":" + String.format(msg, args));
        }

        @Override
        public void error(String tag, String msg, Object... args) {
            writeLog(tag + ":" + String.format(msg, args));
        }

        @Override
        public void errorThrowable(String tag, String msg, Throwable throwable, Object... args) {
            writeLog(tag + ":" + String.format(msg, args) + Log.getStackTraceString(throwable));
        }

        private void writeLog(String msg) {
            try {
                File file = new File(logDir, "uncaught_exception.txt");
                // A file over 2,097,152 bytes is deleted and writing restarts in a fresh file at
                // the same path. With logDir null the path is relative, as with the one-argument
                // File constructor.
                if (file.exists() && file.length() > 1024 * 1024 * 2L) {
                    try {
                        file.delete();
                        file = new File(logDir, "uncaught_exception.txt");
                    } catch (Exception e) {
                        LogHelper.error("CrashHandler", " delete" + e.toString());
                    }
                }
                // Each message is wrapped in newlines and encoded with the platform default
                // charset.
                byte[] data = ("\n " + msg + "\n").getBytes();
                FileUtils.writeBytes(file, data, true, true);
            } catch (Exception e) {
                LogHelper.errorThrowable(this, e);
            }
        }
    }

    /**
     * Forwards Small logging to LogHelper: info, warn and error always pass, verbose only when
     * isDebugEnv is false, debug only when isTestEnv is false.
     */
    public static class SmallLogger implements Logging.LogPrinter {

        public SmallLogger() {
        }

        @Override
        public void verbose(String tag, String msg, Object... args) {
            if (!LogHelper.isDebugEnv()) {
                LogHelper.verboseTagged(tag, msg, args);
            }
        }

        @Override
        public void debug(String tag, String msg, Object... args) {
            if (!LogHelper.isTestEnv()) {
                LogHelper.debugTagged(tag, msg, args);
            }
        }

        @Override
        public void info(String tag, String msg, Object... args) {
            LogHelper.infoTagged(tag, msg, args);
        }

        @Override
        public void warn(String tag, String msg, Object... args) {
            LogHelper.warnTagged(tag, msg, args);
        }

        @Override
        public void error(String tag, String msg, Object... args) {
            LogHelper.errorTagged(tag, msg, args);
        }

        @Override
        public void errorThrowable(String tag, String msg, Throwable throwable, Object... args) {
            LogHelper.errorThrowableTagged(tag, msg, throwable, args);
        }
    }
}
