// Stand-in for the YY crash report SDK (com.yy.sdk.crashreport): uncaught Java exceptions are
// recorded locally (files/crashreport/crash_<time>.txt with the stack, versions and extra info);
// nothing is uploaded. Native crashes and ANRs need the SDK's native part and are not caught.
package com.yy.sdk.crashreport;

import android.content.Context;
import android.util.Log;

import com.yy.sdk.crashreport.anr.AnrDetector;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CrashReport {
    private static final String TAG = "CrashReport";

    /** Callbacks around a crash; implement the ones of interest. */
    public interface CrashCallback {
        default void preCrashCallback(boolean isNativeCrash, String dumpFile, String dumpSymbolFile, String info) {
        }

        default void crashCallback(String crashId, boolean isNativeCrash, String dumpFile) {
        }

        default void crashCallback(String crashId, boolean isNativeCrash, String dumpFile, String dumpSymbolFile, String info) {
        }

        default void afterCrashCallback(String crashId, boolean isNativeCrash, String dumpFile, String dumpSymbolFile, String info) {
        }
    }

    public static class ConfigBuilder {
        Context context;
        String guid;
        String appMark;
        String version;
        CrashLogger logger;

        public ConfigBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public ConfigBuilder setGuid(String guid) {
            this.guid = guid;
            return this;
        }

        public ConfigBuilder setAppMark(String appMark) {
            this.appMark = appMark;
            return this;
        }

        public ConfigBuilder setVersion(String version) {
            this.version = version;
            return this;
        }

        public ConfigBuilder setLogger(CrashLogger logger) {
            this.logger = logger;
            return this;
        }
    }

    private static Context sContext;
    private static String sAppId;
    private static String sChannel;
    private static String sGuid;
    private static String sVersion;
    private static CrashLogger sLogger;
    private static String sReportLogPath;
    private static List<String> sLogPaths = Collections.emptyList();
    private static List<String> sUserLogs = Collections.emptyList();
    private static final Map<String, String> sVersionInfo = new LinkedHashMap<>();
    private static final Map<String, String> sExtraInfo = new LinkedHashMap<>();
    private static volatile CrashCallback sCallback;
    private static volatile AnrDetector.AnrListener sAnrListener;
    private static boolean sStarted;

    public static synchronized void init(Context context, String appId, String channel) {
        sContext = context.getApplicationContext();
        sAppId = appId;
        sChannel = channel;
    }

    public static synchronized void init(ConfigBuilder builder) {
        if (builder.context != null) {
            sContext = builder.context.getApplicationContext();
        }
        sAppId = builder.appMark;
        sGuid = builder.guid;
        sVersion = builder.version;
        sLogger = builder.logger;
    }

    /** Installs the handler that records uncaught exceptions, then passes them on. */
    public static synchronized void start(Context context) {
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext();
        }
        if (sStarted) {
            return;
        }
        sStarted = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    record(t, e);
                } catch (Throwable inner) {
                    Log.e(TAG, "record crash failed", inner);
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
        log("crash report started, appId=" + sAppId + " channel=" + sChannel);
    }

    public static void setReportLogPath(String path) {
        sReportLogPath = path;
    }

    public static void setLogPaths(String... paths) {
        sLogPaths = paths == null ? Collections.<String>emptyList() : new ArrayList<>(Arrays.asList(paths));
    }

    public static void setUserLogList(List<String> logs) {
        sUserLogs = logs == null ? Collections.<String>emptyList() : new ArrayList<>(logs);
    }

    public static void setCrashCallback(CrashCallback callback) {
        sCallback = callback;
    }

    /** Kept for the SDK's ANR watchdog, which the stand-in does not run. */
    public static void setAnrListener(AnrDetector.AnrListener listener) {
        sAnrListener = listener;
    }

    public static synchronized void setVersionInfo(Map<String, String> info) {
        if (info != null) {
            sVersionInfo.putAll(info);
        }
    }

    public static synchronized void setExtraInfo(Map<String, String> info) {
        if (info != null) {
            sExtraInfo.putAll(info);
        }
    }

    private static void record(Thread thread, Throwable e) throws Exception {
        String crashId = UUID.randomUUID().toString();
        CrashCallback callback = sCallback;
        File dir = sContext == null ? null : new File(sContext.getFilesDir(), "crashreport");
        File file = dir == null ? null : new File(dir, "crash_" + System.currentTimeMillis() + ".txt");
        String dumpPath = file == null ? null : file.getAbsolutePath();
        if (callback != null) {
            callback.preCrashCallback(false, dumpPath, null, null);
        }
        if (file != null && (dir.isDirectory() || dir.mkdirs())) {
            PrintWriter pw = new PrintWriter(new FileWriter(file));
            try {
                pw.println("crashId=" + crashId + " appId=" + sAppId + " channel=" + sChannel
                        + " guid=" + sGuid + " version=" + sVersion + " thread=" + thread.getName());
                synchronized (CrashReport.class) {
                    pw.println("versions=" + sVersionInfo);
                    pw.println("extra=" + sExtraInfo);
                }
                CrashReporter.ExtraInfoProvider provider = CrashReporter.getExtraInfoProvider();
                if (provider != null) {
                    pw.println("plugins=" + provider.getExtraInfo());
                }
                pw.println("logs=" + sUserLogs + " logPaths=" + sLogPaths + " reportLogPath=" + sReportLogPath);
                e.printStackTrace(pw);
            } finally {
                pw.close();
            }
        }
        log("crash recorded " + crashId + " in " + dumpPath);
        if (callback != null) {
            callback.crashCallback(crashId, false, dumpPath);
            callback.crashCallback(crashId, false, dumpPath, null, null);
            callback.afterCrashCallback(crashId, false, dumpPath, null, null);
        }
    }

    private static void log(String msg) {
        CrashLogger logger = sLogger;
        if (logger != null) {
            logger.info(TAG, msg);
        } else {
            Log.i(TAG, msg);
        }
    }
}
