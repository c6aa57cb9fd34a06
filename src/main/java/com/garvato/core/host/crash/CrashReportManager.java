/*
 * Wires the crash-report SDK into the app. init passes fixed build info through CrashConfigHelper,
 * then installs a crash callback and an ANR listener. Before a crash report is built, and when an
 * ANR is detected, each one collects up to four main log files (skipping names with "restart"), up
 * to four logcat dumps and a fixed set of SDK and crash log paths, then hands the list to
 * CrashReport.setUserLogList. After a crash, the crash type is recorded, native crashes are
 * appended to uncaught_exception.txt, and CrashStateHolder is notified.
 */
package com.garvato.core.host.crash;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.yy.common.util.AppEnv;
import com.yy.mobile.crash.CrashTypeRecorder;
import com.yy.mobile.util.DateFormatUtils;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.log.LogHelper;
import com.yy.sdk.crashreport.anr.AnrDetector;
import com.yy.sdk.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CrashReportManager {
    public static final String YY_TAG = "CrashSdk";
    public static final int MAX_LOGCAT_FILES = 4;
    public static final int MAX_CRASH_LOG_FILES = 4;

    /**
     * initCrashSdk swallows its own errors, so the callback and ANR listener below are registered
     * even if SDK setup failed.
     */
    public static void init(final Context context) {
        // These fixed strings reach the SDK as extra info attached to reports.
        Map<String, String> buildInfo = new HashMap<>();
        buildInfo.put("crashreportsdk", "2.4.0");
        buildInfo.put("hiido_statis", "3.5.22");
        buildInfo.put("buildNumber", "3629");
        buildInfo.put("svnRevision", "local");
        buildInfo.put("branch", "4.6.4");
        CrashConfigHelper.getInstance().initCrashSdk(context, buildInfo);
        CrashReport.setCrashCallback(new CrashReport.CrashCallback() {
            @Override
            public void preCrashCallback(boolean isNativeCrash, String dumpFile, String dumpSymbolFile, String info) {
                // The list is filled in two separate try blocks, so a failure while searching for
                // log files still leaves the fixed paths added, and the reverse.
                List<String> logList = new ArrayList<>();
                try {
                    LogHelper.error(CrashReportManager.YY_TAG, "preCrashCallback isNativeCrash:" + isNativeCrash + " dumpFile:" + dumpFile + " dumpSymbolFile:" + dumpSymbolFile);
                    // Main log files whose names contain "restart" are dropped. At most
                    // MAX_CRASH_LOG_FILES of the rest are attached, in the order findFiles returns
                    // them.
                    File[] mainLog = CrashReportManager.filterFilesByName("restart",
                            LogFileFinder.Companion.findFiles(AppEnv.getInstance().getLogDir(), LogHelper.getLogConfig().logFilePrefix, "__"));
                    // The cap keeps the first entries findFiles returned; for example, six
                    // matching files give four attached paths.
                    for (int i = 0; i < Math.min(CollectionUtils.size(mainLog), MAX_CRASH_LOG_FILES); i++) {
                        logList.add(mainLog[i].getAbsolutePath());
                    }
                    // Logcat files are matched by the "logcat" prefix and "-" separator, which is
                    // how collectLogcatToNewFile names them. At most MAX_LOGCAT_FILES are attached.
                    File[] logcatFiles = LogFileFinder.Companion.findFiles(AppEnv.getInstance().getLogDir(), "logcat", "-");
                    for (int i = 0; i < Math.min(CollectionUtils.size(logcatFiles), MAX_LOGCAT_FILES); i++) {
                        logList.add(logcatFiles[i].getAbsolutePath());
                    }
                } catch (Throwable th) {
                    LogHelper.error(CrashReportManager.YY_TAG, "preCrashCallback 1", th);
                }
                try {
                    // These paths are added whether or not the files exist.
                    logList.add(AppEnv.getInstance().getLogDir() + File.separator + "logcat_before_crash.txt");
                    logList.add(AppEnv.getInstance().getLogDir() + File.separator + "uncaught_exception.txt");
                    logList.add(AppEnv.getInstance().getSdkLogDir() + File.separator + "mediaSdk-trans.txt");
                    logList.add(AppEnv.getInstance().getSdkLogDir() + File.separator + "push_jni_log.txt");
                    logList.add(AppEnv.getInstance().getSdkLogDir() + File.separator + "pushsvc_log.txt");
                    logList.add(AppEnv.getInstance().getSdkLogDir() + File.separator + "yysdk-yym100and.txt");
                    logList.add(AppEnv.getInstance().getSdkLogDir() + File.separator + "baseimsdk-yym100and.txt");
                    logList.add(AppEnv.getInstance().getSdkLogDir() + File.separator + "playercore.txt");
                } catch (Throwable th) {
                    LogHelper.error(CrashReportManager.YY_TAG, th);
                }
                // This runs even when both blocks failed, with whatever paths were collected.
                CrashReport.setUserLogList(logList);
                LogHelper.error(CrashReportManager.YY_TAG, "preCrashCallback over logList " + logList);
            }

            @Override
            public void crashCallback(String crashId, boolean isNativeCrash, String dumpFile, String dumpSymbolFile, String info) {
                LogHelper.error(CrashReportManager.YY_TAG, "crashId:" + crashId + " isNativeCrash:" + isNativeCrash + " dumpFile:" + dumpFile);
                // Only native crashes also get an entry in uncaught_exception.txt; both kinds are
                // recorded first.
                if (isNativeCrash) {
                    CrashTypeRecorder.recordCrash(3, null);
                    CrashReportManager.writeNativeCrashToLog(crashId, dumpFile);
                } else {
                    CrashTypeRecorder.recordCrash(2, null);
                }
                // The state holder is notified for both native and Java crashes, after recording.
                CrashStateHolder.getInstance().onCrash();
            }

            @Override
            public void afterCrashCallback(String crashId, boolean isNativeCrash, String dumpFile, String dumpSymbolFile, String info) {
            }
        });
        // Builds the same kind of list as preCrashCallback, but the fixed part leaves out
        // uncaught_exception.txt and playercore.txt.
        CrashReport.setAnrListener(new AnrDetector.AnrListener() {
            @Override
            public void onAnrDetected(ActivityManager.ProcessErrorStateInfo processErrorStateInfo) {
                List<String> logList = new ArrayList<>();
                try {
                    LogHelper.error(CrashReportManager.YY_TAG, "onANRDetected start");
                    File[] mainLog = CrashReportManager.filterFilesByName("restart",
                            LogFileFinder.Companion.findFiles(AppEnv.getInstance().getLogDir(), LogHelper.getLogConfig().logFilePrefix, "__"));
                    for (int i = 0; i < Math.min(CollectionUtils.size(mainLog), MAX_CRASH_LOG_FILES); i++) {
                        logList.add(mainLog[i].getAbsolutePath());
                    }
                    File[] logcatFiles = LogFileFinder.Companion.findFiles(AppEnv.getInstance().getLogDir(), "logcat", "-");
                    for (int i = 0; i < Math.min(CollectionUtils.size(logcatFiles), MAX_LOGCAT_FILES); i++) {
                        logList.add(logcatFiles[i].getAbsolutePath());
                    }
                } catch (Throwable th) {
                    LogHelper.error(CrashReportManager.YY_TAG, "onANRDetected 1 ", th);
                }
                try {
                    logList.add(AppEnv.getInstance().getLogDir() + File.separator + "logcat_before_crash.txt");
                    logList.add(AppEnv.getInstance().getSdkLogDir() + File.separator + "mediaSdk-trans.txt");
                    logList.add(AppEnv.getInstance().getSdkLogDir() + File.separator + "push_jni_log.txt");
                    logList.add(AppEnv.getInstance().getSdkLogDir() + File.separator + "pushsvc_log.txt");
                    logList.add(AppEnv.getInstance().getSdkLogDir() + File.separator + "yysdk-yym100and.txt");
                    logList.add(AppEnv.getInstance().getSdkLogDir() + File.separator + "baseimsdk-yym100and.txt");
                } catch (Throwable th) {
                    LogHelper.error(CrashReportManager.YY_TAG, "onANRDetected 2 ", th);
                }
                CrashReport.setUserLogList(logList);
                LogHelper.error(CrashReportManager.YY_TAG, "onANRDetected over logList " + logList);
            }
        });
    }

    @SuppressLint({"CheckResult"})
    private static void uploadLogcatOnCrash() {
        try {
            // Writes the last 20000 ms of logcat into logcat_before_crash.txt, the path both
            // attach lists name; failures are only logged.
            LogcatCollector.collectLogcatToFile(AppEnv.getInstance().getLogDir() + File.separator + "logcat_before_crash.txt", 20000);
        } catch (Throwable th) {
            LogHelper.error(YY_TAG, "uploadLogcatOnCrash", th);
        }
    }

    private static void writeNativeCrashToLog(String crashId, String dumpFile) {
        String formattedTime = "";
        // If formatting throws, the time stays empty and the entry is still written without it.
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            formattedTime = DateFormatUtils.getDateFormat("yyyy-MM-dd kk:mm:ss.SSS").format(calendar.getTime());
        } catch (Throwable th) {
            LogHelper.error(YY_TAG, "writeNativeCrashToLog");
        }
        // A null from the formatter is turned into an empty string so the entry never begins with
        // "null".
        String time = formattedTime == null ? "" : formattedTime;
        try {
            String message = " Exception occurs at java.lang.Throwable: NativeCrashException : \n" + "crashId:" + crashId + "\n" + "dumpFile:" + dumpFile;
            File file = new File(LogHelper.getLogDir(), "uncaught_exception.txt");
            // Start a new file once the old one exceeds 2 MB
            if (file.exists() && file.length() > 2097152) {
                try {
                    // The delete result is not checked; once the file is gone, the write below
                    // starts it anew, so earlier native crash entries are lost.
                    file.delete();
                    file = new File(LogHelper.getLogDir(), "uncaught_exception.txt");
                } catch (Exception e) {
                    LogHelper.error("CrashHandler", " delete" + e.toString());
                }
            }
            // Each entry is two newlines, the time, a space and the message, so entries stay
            // separated by a blank line.
            FileUtils.writeBytes(file, ("\n\n" + time + " " + message).getBytes(), true, true);
        } catch (Exception e) {
            LogHelper.error(YY_TAG, e);
        }
    }

    /**
     * Returns the files whose names do not contain the given keyword.
     */
    private static File[] filterFilesByName(String keyword, File[] files) {
        try {
            // Empty input or an empty keyword returns the same array untouched.
            if (CollectionUtils.isEmpty(files) || TextUtils.isEmpty(keyword)) {
                return files;
            }
            LogHelper.error(YY_TAG, "filterFileName files length " + files.length);
            // The array is copied into an ArrayList because the list from Arrays.asList cannot
            // remove elements; removing through the iterator avoids a
            // ConcurrentModificationException.
            List<File> fileList = new ArrayList<>(Arrays.asList(files));
            Iterator<File> it = fileList.iterator();
            while (it.hasNext()) {
                // The match is a case-sensitive substring test, so "x_restart_1.txt" is removed
                // but "x_Restart.txt" is kept.
                if (it.next().getName().contains(keyword)) {
                    it.remove();
                }
            }
            LogHelper.error(YY_TAG, "filterFileName fileList length " + fileList.size());
            return fileList.toArray(new File[fileList.size()]);
        } catch (Throwable th) {
            LogHelper.error(YY_TAG, "filterFileName", th);
            // On any error the unfiltered input is returned, so callers still get the logs.
            return files;
        }
    }
}
