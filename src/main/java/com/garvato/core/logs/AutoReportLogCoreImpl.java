/*
 * Watches media and connectivity events and sends an automatic feedback report when audio keeps
 * failing or the media link stays down while the server still answers a ping. Every report goes
 * through reportLog. When there is no network, reportLog stores the report in CacheStore, and it
 * is replayed at startup or after connectivity returns. When there is a network, it clears the
 * stored report, decides on a background thread whether reporting is allowed, then records the
 * time and sends feedback on the UI thread. Reporting is allowed at most once per 24 hours, and
 * only when the server config or a debuggable build permits it.
 */
package com.garvato.core.logs;

import android.os.SystemClock;

import com.norletix.video.MediaVideoMsg;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.app.AppInfo;
import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.HttpResponse;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.NetworkUtils2;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.async.ScheduledTask;
import com.yy.mobile.util.async.UiHandler;
import com.yy.mobile.util.cache.CacheStore;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractApiCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gamevoice.GameVoiceUriProvider;
import com.garvato.core.gamevoice.api.ApiResult;
import com.garvato.core.gamevoice.api.ConfigInfo;
import com.garvato.core.gamevoice.api.ConfigResult;
import com.garvato.core.media.MediaClient;
import com.garvato.core.setting.ISuggestCore;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

public class AutoReportLogCoreImpl extends AbstractApiCore implements AutoReportLogCore {
    private static final String TAG = "AutoReportLog";
    private static final String LOG_REPORT_LAST_TIME = "log_report_last_time";
    private static final String LOG_REPORT_LAST_REPORT_INFO = "log_report_last_report_info";

    /**
     * Three counted events must fall within this 120,000 ms window to trigger a report.
     */
    private static final int AUDIO_PACKET_LOSS_MAX_TIME = 120 * 1000;
    private static final int MEDIA_LINK_DISCONNECTED_MAX_TIME = 60 * 1000;
    private static final int MAX_PACKET_LOSS_COUNT = 3;

    /**
     * 24 h in milliseconds, 86,400,000; the minimum gap between two automatic reports.
     */
    private static final int MAX_REPORT_TIME_INTERVAL = 24 * 60 * 60 * 1000;

    private long audioPacketLossFirstTimestamp;
    private int audioPacketLossCount;

    /**
     * Registers for the CoreEvent callbacks below and, 2 s after construction, replays any report
     * stored while offline.
     */
    public AutoReportLogCoreImpl() {
        CoreManager.addClient(this);
        UiHandler.getInstance().postDelayed(checkPendingReportInfoRunnable, 2000);
    }

    @CoreEvent(coreClientClass = MediaClient.class)
    public void onAudioPlayState(boolean playOk) {
        // A true argument is counted as a packet-loss event, as the log text says; false only
        // logs.
        if (playOk) {
            Logger2.info(TAG, "onAudioPlayPacketLoss");
            audioPacketLossCount++;
            // The first counted event opens the time window that later events are measured
            // against.
            if (audioPacketLossCount == 1) {
                audioPacketLossFirstTimestamp = now();
            }

            // Example: events at 0 s, 50 s and 100 s give a count of 3 within 120 s, so a report
            // is posted and both counters reset; if the third came at 130 s instead, the window
            // restarts at 130 s with count 1 and the earlier events are dropped.
            boolean isOverMaxCount = audioPacketLossCount >= MAX_PACKET_LOSS_COUNT;
            if (isOverMaxCount) {
                boolean isInMaxTime = (now() - audioPacketLossFirstTimestamp) <= AUDIO_PACKET_LOSS_MAX_TIME;
                if (isInMaxTime) {
                    Logger2.info(TAG, "should report log, audioPacketLossCount is %d", audioPacketLossCount);
                    UiHandler.getInstance().post(countAudioPacketLossRunnable);
                    audioPacketLossFirstTimestamp = 0;
                    audioPacketLossCount = 0;
                } else {
                    Logger2.info(TAG, "isInMaxTime false, reset time and count.");
                    audioPacketLossFirstTimestamp = now();
                    audioPacketLossCount = 1;
                }
            }
        } else {
            Logger2.info(TAG, "onAudioPlayPacketOk");
        }
    }

    @CoreEvent(coreClientClass = MediaClient.class)
    public void onAudioLinkInfoNotify(MediaVideoMsg.MediaLinkInfo info) {
        // States 0 and 2 schedule the link check after 60 s. State 1 removes every pending check,
        // so a reconnect within 60 s suppresses the report. The check pings the server, a blocking
        // request, so it runs on ScheduledTask's thread rather than the main one.
        switch (info.state) {
            case 1:
                Logger2.info(TAG, "mediaLink connected");
                ScheduledTask.getInstance().removeCallbacks(checkLinkRunnable);
                break;
            case 2:
                Logger2.info(TAG, "mediaLink disconnected");
                ScheduledTask.getInstance().scheduledDelayed(checkLinkRunnable, MEDIA_LINK_DISCONNECTED_MAX_TIME);
                break;
            case 0:
                Logger2.info(TAG, "mediaLink connect");
                ScheduledTask.getInstance().scheduledDelayed(checkLinkRunnable, MEDIA_LINK_DISCONNECTED_MAX_TIME);
                break;
        }
    }

    @CoreEvent(coreClientClass = IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState prevState, IConnectivityCore.ConnectivityState currentState) {
        Logger2.info(TAG, "onConnectivityChange previousState:" + prevState + ", currentState:" + currentState);
        // Any state other than NetworkUnavailable triggers a replay of the stored report after 1
        // s.
        if (currentState != IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            UiHandler.getInstance().postDelayed(checkPendingReportInfoRunnable, 1000);
        }
    }

    private Runnable checkPendingReportInfoRunnable = new Runnable() {
        @Override
        public void run() {
            // Null when nothing was stored, so the runnable does nothing in that case.
            ReportInfo reportInfo = readReportInfo();
            Logger2.info(TAG, "check last pending report " + reportInfo);
            if (reportInfo != null) {
                reportLog(reportInfo);
            }
        }
    };

    private Runnable countAudioPacketLossRunnable = new Runnable() {
        @Override
        public void run() {
            ReportInfo reportInfo = new ReportInfo(now(), "channelAudioPacketLoss");
            reportLog(reportInfo);
        }
    };

    /**
     * Runs 60 s after a disconnect unless a connect event cancelled it. A report is sent only when
     * the ping succeeds, that is, when the network works but the media link does not. The same
     * case also sends a statistics event with the current top and sub channel ids.
     */
    private Runnable checkLinkRunnable = new Runnable() {
        @Override
        public void run() {
            boolean result = pingServer();
            if (result) {
                Logger2.warn(TAG, "medialink is disconnected, but ping server is ok.");
                ReportInfo reportInfo = new ReportInfo(now(), "MediaLink disconnected");
                reportLog(reportInfo);

                Property property = new Property();
                property.putString("topsid", String.valueOf(CoreManager.getGameVoiceCore().getCurrentTopSid()));
                property.putString("subsid", String.valueOf(CoreManager.getGameVoiceCore().getCurrentSubSid()));
                CoreManager.getCore(IHiidoStatisticCore.class)
                        .sendEventStatistic(CoreManager.getCore(IAuthCore.class).getUserId(),
                                "channelMediaWarning",
                                "channelMediaLinkDisconnected", property);
            } else {
                Logger2.warn(TAG, "medialink is disconnected, ping server is false too.");
            }
        }


    };

    private void reportLog(final ReportInfo reportInfo) {
        Logger2.info(TAG, "reportLog reportInfo timeStamp:%d, tag:%s", reportInfo.timeStamp, reportInfo.tag);

        if (NetworkUtils2.isNetworkAvailable(getContext())) {
            // The stored report is cleared before the permission check, so a queued report is used
            // up even if allowReport later returns false.
            saveReportInfo(null);

            // allowReport makes blocking HTTP requests, so it runs on a new thread; its result is
            // posted back to the UI thread, where the timestamp is written and the feedback is
            // sent.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean allowReport = allowReport();
                    UiHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (allowReport) {
                                Logger2.info(TAG, "allowReport true");

                                long reportTimeStamp = now();
                                // The time is stored before sending, so every allowReport call in
                                // the next 24 h returns false.
                                CacheStore.getInstance().putLong(LOG_REPORT_LAST_TIME, reportTimeStamp);
                                Logger2.info(TAG, "auto report log. report timeStamp:%d", reportTimeStamp);
                                CoreManager.getCore(ISuggestCore.class).sendFeedback(getContext(), "自动上报-" + reportInfo.tag, null);
                            } else {
                                Logger2.info(TAG, "allowReport false");
                            }
                        }
                    });
                }
            }).start();
        } else {
            Logger2.info(TAG, "current net is not available, report when next time network available.");
            // This replaces any earlier stored report; only one pending report is kept.
            saveReportInfo(reportInfo);
        }
    }

    /**
     * True only when lastTime is non-negative and earlier than nowTime by less than 24 h. Example:
     * last 1,000 and now 86,401,000 differ by exactly 86,400,000, which is not less, so the result
     * is false and a report is allowed.
     */
    private boolean isInMaxReportInterval(long nowTime, long lastTime) {
        return nowTime > lastTime && lastTime >= 0 && (nowTime - lastTime < MAX_REPORT_TIME_INTERVAL);
    }

    private boolean allowReport() {
        long lastTime = CacheStore.getInstance().getLong(LOG_REPORT_LAST_TIME, 0);
        long nowTime = now();
        // A stored value of 0, the default for a missing key, means no report has been made yet
        // and never blocks.
        boolean isInMaxInterval = lastTime > 0 && isInMaxReportInterval(nowTime, lastTime);
        // The server is queried even when the interval check has already failed, so every call to
        // allowReport makes a network request.
        boolean isAllowByServer = checkServerConfig();

        Logger2.info(TAG, "allowReport isSameDay:%b lastTime:%d nowTime:%d isAllowByServer:%b", isInMaxInterval, lastTime, nowTime, isAllowByServer);

        return !isInMaxInterval && isAllowByServer;
    }

    /**
     * Returns false when there is no network or when any step of the response is missing or
     * unsuccessful. Debuggable builds skip the request and return true. Otherwise it fetches the
     * CONFIG_AUTO_FEEDBACK key synchronously, and only a config value of "1" enables reporting.
     */
    private boolean checkServerConfig() {
        boolean isFeedback = false;
        if (!NetworkUtils2.isNetworkAvailable(getContext())) {
            Logger2.info(TAG, "checkServerConfig network is unavailable.");
        } else {
            boolean isDebug = AppInfo.getInstance().isDebuggable();
            if (isDebug) {
                Logger2.info(TAG, "isDebuggable true");
                isFeedback = true;
            } else {
                String url = GameVoiceUriProvider.getQuerySysConfigUrl();
                RequestParams requestParams = getDefaultParams();
                requestParams.put("sysKey", GameVoiceUriProvider.CONFIG_AUTO_FEEDBACK);
                HttpResponse response = HttpClient.getInstance().requestSync(url, getDefaultHeaders(), requestParams, ConfigResult.class, 0);
                if (response != null && response.isSuccess()) {
                    ConfigResult result = (ConfigResult) response.result;
                    if (result != null && result.isSuccess()) {
                        ConfigInfo feedback = result.getData();
                        if (feedback != null && !StringUtils.isNullOrEmpty(feedback.getConfigValue())) {
                            if ("1".equals(feedback.getConfigValue())) {
                                isFeedback = true;
                            }
                        }
                    }
                }

                Logger2.info(TAG, "isFeedback %b", isFeedback);
            }

        }
        return isFeedback;
    }

    /**
     * True only when the network is available and the synchronous ping request returns a
     * successful response.
     */
    private boolean pingServer() {
        boolean result = false;
        if (!NetworkUtils2.isNetworkAvailable(getContext())) {
            Logger2.info(TAG, "pingServer network is unavailable.");
        } else {
            String url = GameVoiceUriProvider.getPingUrl();
            Logger2.info(TAG, "checkServerPing %s", url);
            HttpResponse response = HttpClient.getInstance().requestSync(url, getDefaultHeaders(), null, ApiResult.class, 0);
            result = response != null && response.isSuccess();
            Logger2.info(TAG, "ping server result:%b", result);
        }
        return result;
    }

    /**
     * Synchronized with readReportInfo so a save and a read of the stored key do not interleave.
     * Null removes the key.
     */
    private synchronized void saveReportInfo(ReportInfo reportInfo) {
        if (reportInfo == null) {
            CacheStore.getInstance().remove(LOG_REPORT_LAST_REPORT_INFO);
        } else {
            CacheStore.getInstance().putString(LOG_REPORT_LAST_REPORT_INFO, JsonParser.toJson(reportInfo));
        }
    }

    private synchronized ReportInfo readReportInfo() {
        String reportInfoStr = CacheStore.getInstance().getString(LOG_REPORT_LAST_REPORT_INFO);
        // A missing or empty stored string yields null rather than a parse attempt.
        if (!StringUtils.isNullOrEmpty(reportInfoStr)) {
            return JsonParser.parseJsonObject(reportInfoStr, ReportInfo.class);
        }
        return null;
    }

    /**
     * Milliseconds since boot, not wall-clock time. After a reboot a stored last time can be
     * larger than now, and then isInMaxReportInterval returns false, so a report is allowed.
     */
    private long now() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Stored as JSON in CacheStore and parsed back from it; timeStamp holds a now() value and tag
     * becomes part of the feedback text.
     */
    @DontProguardClass
    public static class ReportInfo {
        long timeStamp;
        String tag;

        public ReportInfo(long timeStamp, String tag) {
            this.timeStamp = timeStamp;
            this.tag = tag;
        }

        @Override
        public String toString() {
            return "ReportInfo{" +
                    "timeStamp=" + timeStamp +
                    ", tag='" + tag + '\'' +
                    '}';
        }
    }
}
