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
     * Creates the single instance lazily. Both locks use the class monitor, so only one instance
     * is ever built.
     */
    public static synchronized CrashConfigHelper getInstance() {
        CrashConfigHelper crashConfigHelper;
        synchronized (CrashConfigHelper.class) {
            if (instance == null) {
                instance = new CrashConfigHelper();
            }
            crashConfigHelper = instance;
        }
        return crashConfigHelper;
    }

    private CrashConfigHelper() {
    }

    /**
     * Any failure during SDK setup is logged and swallowed, so it cannot stop the app from
     * starting.
     */
    public void initCrashSdk(Context context, Map<String, String> map) {
        try {
            CrashReport.init(new CrashReport.ConfigBuilder().setGuid(HiidoSDK.instance().getHdid(AppEnv.getInstance().getAppContext())).setContext(context).setAppMark(PRODUCT_NAME).setVersion(AppVersionUtils.getVersionName(context)).setLogger(new CrashLogAdapter()));
            CrashReport.start(context);
            // Extra info is set only after start. A null map is skipped.
            if (map != null) {
                CrashReport.setExtraInfo(map);
            }
        } catch (Throwable th) {
            LogHelper.error(LOG_TAG, th);
        }
    }

    /**
     * Builds "<prefix>_year_MM_dd_HH_mm.txt" with every part after the year zero-padded to two
     * digits. For example, month 3 gives "_03" and minute 45 gives "_45".
     */
    private static String buildLogFileName() {
        Calendar instance = Calendar.getInstance();
        int i = instance.get(1);
        // Calendar.MONTH (2) counts from 0, so 1 is added. Field 11 is the 24-hour hour.
        int i2 = instance.get(2) + 1;
        int i3 = instance.get(5);
        int i4 = instance.get(11);
        int i5 = instance.get(12);
        StringBuffer stringBuffer = new StringBuffer(LogHelper.getLogConfig().logFilePrefix + "_" + i);
        if (i2 > 9) {
            stringBuffer.append("_");
            stringBuffer.append(i2);
        } else {
            stringBuffer.append("_0");
            stringBuffer.append(i2);
        }
        if (i3 > 9) {
            stringBuffer.append("_");
            stringBuffer.append(i3);
        } else {
            stringBuffer.append("_0");
            stringBuffer.append(i3);
        }
        if (i4 > 9) {
            stringBuffer.append("_");
            stringBuffer.append(i4);
        } else {
            stringBuffer.append("_0");
            stringBuffer.append(i4);
        }
        if (i5 > 9) {
            stringBuffer.append("_");
            stringBuffer.append(i5);
        } else {
            stringBuffer.append("_0");
            stringBuffer.append(i5);
        }
        stringBuffer.append(".txt");
        return stringBuffer.toString();
    }

    public void registerLogPathListener() {
        try {
            LogFiles.getInstance().addLogPathListener(new LogPathListener() {
                @Override
                public void onLogPath(String str) {
                    LogHelper.debug(this, "log path:" + str);
                    String mediaSdkLogPath = AppEnv.getInstance().getRootDir().getAbsolutePath();
                    CrashReport.setLogPaths(str, mediaSdkLogPath + File.separator + "uncaught_exception.txt", mediaSdkLogPath + File.separator + "sdklog" + File.separator + "mediaSdk-trans.txt");
                }
            });
        } catch (Throwable th) {
            LogHelper.error(LOG_TAG, th);
        }
    }
}
