/*
 * Holds a lazily created singleton that configures the crash-report SDK and tells it which log
 * files to attach. initCrashSdk builds the SDK config from the Hiido device id, the app version
 * name and a CrashLogAdapter, starts the SDK, and then attaches optional extra key/value info.
 * registerLogPathListener later pushes the current main log path plus two fixed files to the SDK
 * whenever the log system reports a path. Both public methods catch every Throwable and only log
 * it, so a failure never reaches the caller.
 */
package com.garvato.core.host.crash;

import android.content.Context;

import com.yy.common.util.AppEnv;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.util.AppVersionUtils;
import com.yy.mobile.util.log.LogPathListener;
import com.yy.mobile.util.log.LogFiles;
import com.yy.mobile.util.log.LogHelper;
import com.yy.sdk.crashreport.CrashReport;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

public class CrashConfigHelper {
    public static final String PRODUCT_NAME = "your-app-mark";
    public static final String LOG_TAG = "CrashSdkHelper";
    private static CrashConfigHelper instance;

    /**
     * The method is synchronized and also locks the class object inside, and both use the same
     * monitor, so concurrent callers still create at most one instance.
     */
    public static synchronized CrashConfigHelper getInstance() {
        synchronized (CrashConfigHelper.class) {
            if (instance == null) {
                instance = new CrashConfigHelper();
            }
            return instance;
        }
    }

    private CrashConfigHelper() {
    }

    public void initCrashSdk(Context context, Map<String, String> map) {
        try {
            // The guid is read through AppEnv's application context rather than the context
            // argument, while the version name comes from the context passed in.
            CrashReport.init(new CrashReport.ConfigBuilder().setGuid(HiidoSDK.instance().getHdid(AppEnv.getInstance().getAppContext())).setContext(context).setAppMark(PRODUCT_NAME).setVersion(AppVersionUtils.getVersionName(context)).setLogger(new CrashLogAdapter()));
            // start sits in the same try after init, so if init throws, start and the extra info
            // are both skipped.
            CrashReport.start(context);
            // A null map is allowed and only skips the extra info.
            if (map != null) {
                CrashReport.setExtraInfo(map);
            }
        } catch (Throwable th) {
            // Errors from the SDK, including Errors, are logged and swallowed, so the app keeps
            // running without crash reporting.
            LogHelper.error(LOG_TAG, th);
        }
    }

    private static String buildLogFileName() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added. HOUR_OF_DAY is the 24-hour hour.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Fields are joined with underscores after the configured log prefix; for example, month
        // 3, day 5, hour 9 and minute 7 give prefix_YYYY_03_05_09_07.txt.
        StringBuffer stringBuffer = new StringBuffer(LogHelper.getLogConfig().logFilePrefix + "_" + year);
        // Values below 10 get "_0" so month, day, hour and minute are always two digits; the year
        // is appended as is.
        if (month > 9) {
            stringBuffer.append("_");
            stringBuffer.append(month);
        } else {
            stringBuffer.append("_0");
            stringBuffer.append(month);
        }
        if (day > 9) {
            stringBuffer.append("_");
            stringBuffer.append(day);
        } else {
            stringBuffer.append("_0");
            stringBuffer.append(day);
        }
        if (hour > 9) {
            stringBuffer.append("_");
            stringBuffer.append(hour);
        } else {
            stringBuffer.append("_0");
            stringBuffer.append(hour);
        }
        if (minute > 9) {
            stringBuffer.append("_");
            stringBuffer.append(minute);
        } else {
            stringBuffer.append("_0");
            stringBuffer.append(minute);
        }
        stringBuffer.append(".txt");
        return stringBuffer.toString();
    }

    public void registerLogPathListener() {
        try {
            // The listener fires each time the log system reports a path, and each call resets the
            // SDK's log paths.
            LogFiles.getInstance().addLogPathListener(new LogPathListener() {
                @Override
                public void onLogPath(String path) {
                    LogHelper.debug(this, "log path:" + path);
                    String mediaSdkLogPath = AppEnv.getInstance().getRootDir().getAbsolutePath();
                    // Three paths are set: the reported main log path, uncaught_exception.txt in
                    // the app root directory, and mediaSdk-trans.txt in its sdklog subdirectory.
                    CrashReport.setLogPaths(path, mediaSdkLogPath + File.separator + "uncaught_exception.txt", mediaSdkLogPath + File.separator + "sdklog" + File.separator + "mediaSdk-trans.txt");
                }
            });
        } catch (Throwable th) {
            LogHelper.error(LOG_TAG, th);
        }
    }
}
