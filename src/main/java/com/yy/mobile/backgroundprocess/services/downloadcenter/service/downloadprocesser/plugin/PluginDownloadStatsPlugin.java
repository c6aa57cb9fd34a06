/*
 * Measures plugin downloads and reports them to the Hiido statistics SDK. A start time keyed by
 * the plugin.id extra is recorded when a task is created or retried. When the bundle's state later
 * reads finished or errored, one event is reported with the plugin id, version, size, retry count
 * and elapsed time; finished tasks first have their file's SHA-1 checked. Every callback returns
 * false, so the plugin only observes tasks.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.plugin;

import android.os.SystemClock;
import android.text.TextUtils;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.mobile.backgroundprocess.Util.sharedpref.BackgroundProcessPrefs;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskBundle;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadTaskController;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.MessageListener;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.FileVerifier;
import com.yy.mobile.util.log.LogHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Reports plugin download results to statistics.
 */
public class PluginDownloadStatsPlugin extends AbstractDownloadPlugin {
    public static final String TAG = "PluginDownloadStatisPlugin";
    private static final boolean DEBUG = false;
    public static final String EVENT_ID = "plugindownload";

    /**
     * Start times in uptime milliseconds, keyed by plugin id; a later create or retry for the same
     * id overwrites the entry, so timecost covers only the latest attempt.
     */
    private Map<String, Long> taskStartTimes = new HashMap<>();

    public PluginDownloadStatsPlugin(DownloadTaskController taskManager, MessageListener messageListener) {
        super(taskManager, messageListener);
    }

    @Override
    public boolean onCreateRequest(TaskBundle taskBundle) {
        String pluginId = taskBundle.getExtra("plugin.id");
        if (!TextUtils.isEmpty(pluginId)) {
            String pluginVersion = taskBundle.getExtra("plugin.version");
            log(TAG, "createTask plugin.id=%s, plugin.version=%s", pluginId, pluginVersion);
            // uptimeMillis stops during deep sleep, so measured durations exclude sleep time.
            // Tasks without a plugin.id get no start time and are never reported.
            taskStartTimes.put(pluginId, SystemClock.uptimeMillis());
        } else {
            log(TAG, "createTask, plugin.id is Empty");
        }
        return false;
    }

    @Override
    public boolean onTaskRetry(TaskBundle taskBundle) {
        String pluginId = taskBundle.getExtra("plugin.id");
        if (!TextUtils.isEmpty(pluginId)) {
            String pluginVersion = taskBundle.getExtra("plugin.version");
            log(TAG, "onTaskRetry plugin.id=%s, plugin.version=%s", pluginId, pluginVersion);
            taskStartTimes.put(pluginId, SystemClock.uptimeMillis());
        } else {
            log(TAG, "onTaskRetry, plugin.id is Empty");
        }
        return false;
    }

    @Override
    public boolean onStateUpdated(TaskBundle taskBundle, int newState) {
        // report task state: 5 is finished, 4 is errored
        int state = taskBundle.getIntValue("state");
        // The state read here comes from the bundle, not from the newState argument, so reporting
        // follows what the bundle records when the callback runs.
        if (state == 5 || state == 4) {
            String pluginId = taskBundle.getExtra("plugin.id");
            if (!TextUtils.isEmpty(pluginId)) {
                int crtimes = taskBundle.getIntValueOr("crtimes", 0);// which retry time
                if (state == 5) {
                    String pluginSha1 = taskBundle.getExtra("plugin.sha1");
                    String pluginVersion = taskBundle.getExtra("plugin.version");
                    log(TAG, "onTaskStateUpdated FINISHED, pluginId=%s, version=%s", pluginId, pluginVersion);

                    String folder = taskBundle.getStringValue("path");
                    String filename = taskBundle.getStringValue("filename");
                    File downloadFile = new File(folder, filename);

                    // A mismatch is reported as a failure with size and time 0 and the
                    // checksum_not_match code, so a finished download counts as a success only
                    // when its SHA-1 matches the plugin.sha1 extra.
                    boolean verifySuccess = FileVerifier.checkSha1(downloadFile.getAbsolutePath(), pluginSha1);
                    if (!verifySuccess) {
                        reportDownload(pluginId, pluginVersion, 0, crtimes, 0, "checksum_not_match", "checksum_not_match");
                    } else {
                        Long startts = taskStartTimes.get(pluginId);
                        long length = downloadFile.length();
                        // Without a recorded start time no elapsed time can be computed, so the
                        // success is logged as an error and not reported.
                        if (startts == null) {
                            LogHelper.errorTagged(TAG, "onTaskStateUpdated FINISHED, download start time is null, pluginId=%s, version=%s", pluginId, pluginVersion);
                        } else {
                            reportDownload(pluginId, pluginVersion, length, crtimes, SystemClock.uptimeMillis() - startts, null, null);
                        }
                    }
                } else if (state == 4) {
                    String pluginVersion = taskBundle.getExtra("plugin.version");
                    String errorinfo = taskBundle.getStringValue("errorinfo");
                    // Errored tasks are reported with error code 2 and the bundle's errorinfo text
                    // as the message.
                    reportDownload(pluginId, pluginVersion, 0, crtimes, 0, String.valueOf(2), errorinfo);
                    log(TAG, "onTaskStateUpdated ERRORED, pluginId=%s, version=%s, err=%s", pluginId, pluginVersion, errorinfo);
                }
            } else {
                log(TAG, "onTaskStateUpdated plugin.id is Empty");
            }
        }
        return super.onStateUpdated(taskBundle, newState);
    }

    private void reportDownload(String pluginId, String pluginVersion, long pluginBinarySize
            , int retry, long timecost, String errCode, String errMsg) {
        StatisContent content = new StatisContent();
        content.put("plugin_id", pluginId);
        content.put("plugin_version", pluginVersion);
        content.put("plugin_size", pluginBinarySize);
        content.put("pid", String.valueOf(android.os.Process.myPid()));
        content.put("retry", retry);
        content.put("mac", HiidoSDK.nus().nwv(AppConfig.getInstance().getAppContext()));
        content.put("hdid", HiidoSDK.nus().nww(AppConfig.getInstance().getAppContext()));
        content.put("imei", HiidoSDK.nus().nwu(AppConfig.getInstance().getAppContext()));
        content.put("uid", BackgroundProcessPrefs.getInstance().getLong("uid", 0l));
        // A negative elapsed time is clamped to 0 before it is narrowed to int. Error fields are
        // added only when given, so success reports carry no err_code or err_message.
        content.put("timecost", (int) (timecost >= 0 ? timecost : 0));
        if (errCode != null) {
            content.put("err_code", errCode);
        }
        if (errMsg != null) {
            content.put("err_message", errMsg);
        }

        log(TAG, "reportDownload: pluginId=%s,pluginVersion=%s,retry=%d,timecost=%d", pluginId, pluginVersion, retry, timecost);
        // Any Throwable from sending is caught and logged, so a reporting failure never reaches
        // the state callback that triggered it.
        try {
            HiidoSDK.nus().nvt(EVENT_ID, content);
        } catch (Throwable throwable) {
            LogHelper.errorThrowable("plugindownload error:", throwable);
        }
    }


    private static void log(Object tag, String format, Object... args) {
    }
}
