/*
 * Static logging facade that forwards messages to the KLog service obtained through Axis and
 * reports where its log files live. initLogger must run first: it fixes the shared config, sets up
 * the log service and records logDirectory, which the path helpers read. The Tagged and Deprecated
 * forms hand format and args to KLog as they are, while the owner forms derive the tag and format
 * the text here before logging. The path helpers combine the service's file list with a directory
 * scan for .bak files, and the stack helpers print frames between dashed lines through debug or
 * info.
 */
package com.yy.mobile.util.log;

import android.text.TextUtils;
import android.util.Log;

import com.yy.common.util.AppEnv;
import com.yy.core.consts.Env;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.DateUtils;
import com.yy.mobile.util.log.logger.GeneralLogger;
import com.yy.mobile.util.log.logger.LogUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.athena.core.axis.Axis;
import tv.athena.klog.api.ILogService;
import tv.athena.klog.api.KLog;

/**
 * 日志工具类，基于 KLog 提供各级别日志打印、日志路径查询以及堆栈打印等辅助功能
 */
public class Logger2 {
    private static final String TAG = "MLog";
    /**
     * Null until initLogger runs; getLogPath and getLogDirectory return it as is, and fillLogPaths
     * builds a File from it.
     */
    private static volatile String logDirectory;
    /**
     * Shared by every static method; initLogger swaps in the caller's object, while setLogLevel
     * and setCallStackTag change fields of whichever object is current. volatile covers the
     * reference only, not writes to its fields.
     */
    private static volatile LogConfig2 config = new LogConfig2();

    private static volatile boolean verbose;
    /**
     * Compiled once into backupTimePattern; getBackupTime uses it to find the time stamp inside a
     * .bak name and parses the match with BACKUP_TIME_FORMAT.
     */
    private static String BACKUP_TIME_REGEX = "-[0-9]{8}-[0-9]{6}.[0-9]{3}";

    private static final String BAK_SUFFIX = ".bak";
    private static final String BACKUP_TIME_FORMAT = "-yyyyMMdd-kkmmss.SSS";//备份文件后缀日期

    public static final int MAX_LOG_FILES = 5;
    public static final int MAX_BACKUP_FILES = 5;
    public static final int DEFAULT_FILE_SIZE = 32 * 1024;

    public static final String LOGCAT_SETTING_KEY = "LOGCAT_SETTING";
    /**
     * <br>格式为Regex("-yyyyMMdd-kkmmss.SSS");
     **/
    private static Pattern backupTimePattern = Pattern.compile(BACKUP_TIME_REGEX);

    /**
     * Levels 1 to 5 rise in severity; logLevel is handed to the log service by initLogger and
     * setLogLevel.
     */
    public static class LogConfig2 {
        public final static int LEVEL_VERBOSE = 1;
        public final static int LEVEL_DEBUG = 2;
        public final static int LEVEL_INFO = 3;
        public final static int LEVEL_WARN = 4;
        public final static int LEVEL_ERROR = 5;

        //默认日志级别为1，即开启VERBOSE级别日志
        public int logLevel = LEVEL_VERBOSE;
        //是否在控制台输出
        public boolean consoleEnabled = false;
        //最大日志存储的文件个数
        public int maxFileCount = 25;
        //每个文件大小
        public int maxFileSize = DEFAULT_FILE_SIZE;
        //日志存储的文件名名称
        public String fileName = "logs.txt";
        //tag名称
        public String tagName = "logs";

        //打印调用堆栈时使用的tag
        public String callStackTag;
        //过滤堆栈内容的关键字
        public String stackFilter;
    }

    /**
     * 带路径的日志信息
     */
    public static class LogPaths {
        /**
         * latestLogPath comes from getLatestLogPath, backupPath is the newest .bak file found by
         * fillLogPaths, and logDirectoryPath is the directory given to initLogger.
         */
        public String latestLogPath;
        public String backupPath;
        public String logDirectoryPath;

    }

    /**
     * 初始化日志配置
     */
    public static boolean initLogger(String logDirectory, LogConfig2 cfg) {
        // A null cfg falls back to defaults; a given cfg is kept and changed in place, so the
        // caller's object receives the derived tagName.
        config = cfg == null ? new LogConfig2() : cfg;

        // tagName is fileName up to its first dot, e.g. "logs.txt" gives "logs"; a fileName
        // without a dot makes indexOf return -1 and substring throw
        // StringIndexOutOfBoundsException.
        config.tagName = config.fileName.substring(0, config.fileName.indexOf("."));
        Log.i("Mlog", "directory:" + logDirectory);

        boolean isProduct = isProductEnv();

        // In product or pre-release environments a public key is passed and logcat output is off;
        // anywhere else no key is passed and logcat stays on.
        Axis.Companion
                .getService(ILogService.class)
                .config()
                .processTag(config.tagName)
                .logLevel(config.logLevel)
                .publicKey(isProduct ? "YOUR_KLOG_PUBLIC_KEY" : "")
                .logcat(!isProduct)
                .logPath(logDirectory)
                .apply();

        // Kept here rather than read back from the service; fillLogPaths scans this directory for
        // .bak files.
        Logger2.logDirectory = logDirectory;

        // The same line is also written straight to logcat with Log.w, outside KLog.
        debugTagged(TAG, "kLogConfig success , isProductEnv : %b", isProduct);
        Log.w(TAG, "kLogConfig success , isProductEnv : " + isProduct);
        return true;
    }

    private static boolean isProductEnv() {
        // Both Product and PreRelease count as product; any other UriSetting counts as a test
        // environment.
        boolean productEnv = Env.getInstance().getUriSetting() == Env.UriSetting.Product
                || Env.getInstance().getUriSetting() == Env.UriSetting.PreRelease;
        debugTagged(TAG, "isProductEnv called return productEnv: %b", productEnv);
        Log.w(TAG, "isProductEnv called return productEnv: " + productEnv);
        return productEnv;
    }

    /**
     * Walks the service's file list from the last entry back and returns the absolute path of the
     * first file LogUploadManager accepts; returns "" when the list is null, empty or holds no
     * accepted file.
     */
    public static String getLatestLogPath() {
        File[] logFiles = Axis.Companion.getService(ILogService.class).fileLogList();
        if (logFiles != null && logFiles.length > 0) {
            for (int i = logFiles.length - 1; i >= 0; i--) {
                if (LogUploadManager.getInstance().isValidLogFile(logFiles[i])) {
                    return logFiles[i].getAbsolutePath();
                }
            }
        }
        return "";
    }

    public static void setVerbose(boolean enable) {
        verbose = enable;
    }

    /**
     * Tagged form: owner becomes the tag through String.valueOf, and format and args go to KLog
     * unformatted, so formatting is left to KLog. owner, format and the args array must all be
     * non-null, otherwise only a warning under MLog is written and the message is lost; calling
     * with no varargs passes an empty array, which is accepted.
     */
    public static void verboseTagged(Object owner, String format, Object... args) {
        if (owner != null && format != null && args != null)
            KLog.v(String.valueOf(owner), format, args);
        else
            KLog.w(TAG, "param is null error!!!");
    }

    /**
     * Two-String form: info is logged exactly as given; a null tag or info writes the MLog warning
     * instead.
     */
    public static void verbose(String tag, String info) {
        if (tag != null && info != null)
            KLog.v(tag, info);
        else
            KLog.w(TAG, "param is null error!!!");
    }

    @Deprecated
    public static void verboseDeprecated(Object owner, String format, Object... args) {
        if (owner != null && format != null && args != null)
            KLog.v(String.valueOf(owner), format, args);
        else
            KLog.w(TAG, "param is null error!!!");
    }

    public static void debugTagged(Object owner, String format, Object... args) {
        if (owner != null && format != null && args != null)
            KLog.d(String.valueOf(owner), format, args);
        else
            KLog.w(TAG, "param is null error!!!");
    }

    public static void debug(String tag, String info) {
        if (tag != null && info != null)
            KLog.d(tag, info);
        else
            KLog.w(TAG, "param is null error!!!");
    }

    @Deprecated
    public static void debugDeprecated(Object owner, String format, Object... args) {
        if (owner != null && format != null && args != null)
            KLog.d(String.valueOf(owner), format, args);
        else
            KLog.w(TAG, "param is null error!!!");
    }

    public static void infoTagged(Object owner, String format, Object... args) {
        if (owner != null && format != null && args != null)
            KLog.i(String.valueOf(owner), format, args);
        else
            KLog.w(TAG, "param is null error!!!");
    }

    public static void info(String tag, String info) {
        if (tag != null && info != null)
            KLog.i(tag, info);
        else
            KLog.w(TAG, "param is null error!!!");
    }

    @Deprecated
    public static void infoDeprecated(Object owner, String format, Object... args) {
        if (owner != null && format != null && args != null)
            KLog.i(String.valueOf(owner), String.valueOf(format), args);
        else
            KLog.w(TAG, "param is null error!!!");
    }


    public static void warnTagged(Object owner, String format, Object... args) {
        if (owner != null && format != null && args != null)
            KLog.w(String.valueOf(owner), format, args);
        else
            KLog.w(TAG, "param is null error!!!");
    }

    public static void warn(String tag, String info) {
        if (tag != null && info != null)
            KLog.w(tag, info);
        else
            KLog.w(TAG, "param is null error!!!");
    }

    @Deprecated
    public static void warnDeprecated(Object owner, String format, Object... args) {
        if (owner != null && format != null && args != null)
            KLog.w(String.valueOf(owner), String.valueOf(format), args);
        else
            KLog.w(TAG, "param is null error!!!");
    }

    public static void errorTagged(Object owner, String format, Object... args) {
        // A null Throwable is passed, so only the formatted message is logged.
        if (owner != null && format != null && args != null)
            KLog.e(String.valueOf(owner), format, null, args);
        else
            KLog.w(TAG, "param is null error!!!");
    }

    public static void error(String tag, String info) {
        if (tag != null && info != null)
            KLog.e(tag, info);
        else
            KLog.w(TAG, "param is null error!!!");
    }

    @Deprecated
    public static void errorDeprecated(Object owner, String format, Object... args) {
        if (owner != null && format != null && args != null)
            KLog.e(String.valueOf(owner), String.valueOf(format), null, args);
        else
            KLog.w(TAG, "param is null error!!!");
    }

    /**
     * tr is not checked here; only owner, format and args decide between logging and the warning.
     */
    public static void errorThrowableTagged(Object owner, String format, Throwable tr, Object... args) {
        if (owner != null && format != null && args != null)
            KLog.e(String.valueOf(owner), format, tr, args);
        else
            KLog.w(TAG, "param is null error!!!");
    }

    @Deprecated
    public static void errorThrowableDeprecated(Object owner, String format, Throwable tr, Object... args) {
        if (owner != null && format != null && args != null)
            KLog.e(String.valueOf(owner), String.valueOf(format), tr, args);
        else
            KLog.w(TAG, "param is null error!!!");
    }

    /**
     * Logs tr with an empty message and no args; tr itself is not null-checked here.
     */
    public static void errorThrowable(Object owner, Throwable tr) {
        if (owner != null)
            KLog.e(String.valueOf(owner), "", tr, new Object[0]);
        else
            KLog.w(TAG, "param is null error!!!");
    }


    // ------------------------------ owner / format-and-arguments forms ------------------------------

    /**
     * The owner gives the tag: a String is used as it is, any other object its simple class name
     * (the full name for anonymous classes). With no args the message is logged as it is,
     * otherwise it is formatted with String.format.
     */
    public static void verbose(Object owner, String format, Object... args) {
        // Unlike the Tagged forms a null args array is accepted, since formatMessage treats it the
        // same as no args.
        if (owner != null && format != null)
            KLog.v(tagOf(owner), formatMessage(format, args));
        else
            KLog.w(TAG, "param is null error!!!");
    }

    public static void debug(Object owner, String format, Object... args) {
        if (owner != null && format != null)
            KLog.d(tagOf(owner), formatMessage(format, args));
        else
            KLog.w(TAG, "param is null error!!!");
    }

    public static void info(Object owner, String format, Object... args) {
        if (owner != null && format != null)
            KLog.i(tagOf(owner), formatMessage(format, args));
        else
            KLog.w(TAG, "param is null error!!!");
    }

    public static void warn(Object owner, String format, Object... args) {
        if (owner != null && format != null)
            KLog.w(tagOf(owner), formatMessage(format, args));
        else
            KLog.w(TAG, "param is null error!!!");
    }

    public static void error(Object owner, String format, Object... args) {
        if (owner != null && format != null)
            KLog.e(tagOf(owner), formatMessage(format, args));
        else
            KLog.w(TAG, "param is null error!!!");
    }

    /**
     * The throwable's stack trace follows the message.
     */
    public static void error(Object owner, String format, Throwable tr, Object... args) {
        // Example: error(this, "load %s failed", e, "a.png") logs "load a.png failed", a newline
        // and the full printStackTrace text of e; a null tr logs the message alone.
        if (owner != null && format != null)
            KLog.e(tagOf(owner), formatMessage(format, args) + (tr == null ? "" : "\n" + stackTraceToString(tr)));
        else
            KLog.w(TAG, "param is null error!!!");
    }

    public static void error(Object owner, Throwable tr) {
        // Both owner and tr must be non-null; the logged message is only the stack trace text.
        if (owner != null && tr != null)
            KLog.e(tagOf(owner), stackTraceToString(tr));
        else
            KLog.w(TAG, "param is null error!!!");
    }

    // Short names and older names of the forms above.

    public static void v(Object owner, String format, Object... args) {
        verbose(owner, format, args);
    }

    public static void d(Object owner, String format, Object... args) {
        debug(owner, format, args);
    }

    public static void i(Object owner, String format, Object... args) {
        info(owner, format, args);
    }

    public static void w(Object owner, String format, Object... args) {
        warn(owner, format, args);
    }

    public static void e(Object owner, String format, Object... args) {
        error(owner, format, args);
    }

    public static void debugFormat(Object owner, String format, Object... args) {
        debug(owner, format, args);
    }

    /**
     * Notices are logged at info level.
     */
    public static void notice(Object owner, String format, Object... args) {
        info(owner, format, args);
    }

    public static void log(Object owner, String msg) {
        // No args are passed, so msg is logged as it is even when it contains % signs.
        info(owner, msg);
    }

    /**
     * level is one of the LogConfig2 levels; the message goes under the MLog tag.
     */
    public static void log(String msg, int level) {
        // TAG and msg are both Strings, so each call resolves to the two-String overload and msg
        // is never formatted. LEVEL_INFO and any unknown level, such as 0 or 9, fall through to
        // info.
        switch (level) {
            case LogConfig2.LEVEL_VERBOSE:
                verbose(TAG, msg);
                break;
            case LogConfig2.LEVEL_DEBUG:
                debug(TAG, msg);
                break;
            case LogConfig2.LEVEL_WARN:
                warn(TAG, msg);
                break;
            case LogConfig2.LEVEL_ERROR:
                error(TAG, msg);
                break;
            default:
                info(TAG, msg);
                break;
        }
    }

    /**
     * Logs the message with the method that called trace.
     */
    public static void trace(String msg) {
        trace(msg, 1);
    }

    /**
     * Logs the message with the given number of caller frames, the nearest first.
     */
    public static void trace(String msg, int depth) {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // String.valueOf turns a null msg into "null" instead of failing.
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        int first = 0;
        // Skip getStackTrace and the trace frames themselves.
        while (first < elements.length && (!elements[first].getClassName().equals(Logger2.class.getName())
                || !elements[first].getMethodName().equals("trace"))) {
            first++;
        }
        // The second loop steps past every further Logger2 frame, so for trace("x") called from
        // Foo.bar both trace overloads are skipped and first lands on Foo.bar.
        while (first < elements.length && elements[first].getClassName().equals(Logger2.class.getName())) {
            first++;
        }
        // A depth below 1 is raised to 1; the loop also stops at the bottom of the stack, so a
        // large depth prints only the frames that exist.
        for (int i = first; i < elements.length && i < first + Math.max(depth, 1); i++) {
            sb.append("\n    at ").append(elements[i]);
        }
        // Written at debug level under the tag "Trace" through the two-String overload.
        debug("Trace", sb.toString());
    }

    public static void errorWithThrowable(Object owner, String format, Throwable tr, Object... args) {
        error(owner, format, tr, args);
    }

    public static void errorWithCause(Object owner, String format, Throwable tr, Object... args) {
        error(owner, format, tr, args);
    }

    public static void exception(Object owner, Throwable tr) {
        error(owner, tr);
    }

    public static void exception(Object owner, String msg, Throwable tr) {
        error(owner, msg, tr);
    }

    public static void logException(Object owner, Throwable tr) {
        error(owner, tr);
    }

    public static void logThrowable(Object owner, Throwable tr) {
        error(owner, tr);
    }

    public static void printStackTrace(Object owner, Throwable tr) {
        error(owner, tr);
    }

    public static void printError(Object owner, Throwable tr) {
        error(owner, tr);
    }

    /**
     * Logs a request error; one that is a Throwable also gets its stack trace.
     */
    public static void logError(Object owner, Object requestError) {
        // A null requestError is not a Throwable, so it takes the second branch and logs "request
        // error: null".
        if (requestError instanceof Throwable) {
            error(owner, (Throwable) requestError);
        } else {
            error(owner, "request error: %s", requestError);
        }
    }

    /**
     * Where the current log files are: logDir the log directory, logsPath and logFileName the
     * file being written, preLogsPath the newest rolled file ("" when there is none).
     */
    public static class LogConfig {
        public String logDir;
        public String logFileName;
        public String logsPath;
        public String preLogsPath;
    }

    public static String getLogPath() {
        return logDirectory;
    }

    public static LogConfig getLogConfig() {
        LogConfig logConfig = new LogConfig();
        logConfig.logDir = logDirectory;
        logConfig.logsPath = getLatestLogPath();
        // When no log file is found logsPath is "" and the name falls back to config.fileName,
        // e.g. "logs.txt".
        logConfig.logFileName = logConfig.logsPath.length() > 0 ? new File(logConfig.logsPath).getName() : config.fileName;
        LogPaths paths = new LogPaths();
        // fillLogPaths builds a File from logDirectory, so it is skipped before initLogger has
        // run; preLogsPath is then "".
        if (logDirectory != null) {
            fillLogPaths(paths);
        }
        logConfig.preLogsPath = paths.backupPath == null ? "" : paths.backupPath;
        return logConfig;
    }

    /**
     * owner must be non-null; every caller here checks that before calling.
     */
    private static String tagOf(Object owner) {
        if (owner instanceof String) {
            return (String) owner;
        }
        String name = owner.getClass().getSimpleName();
        return name.length() > 0 ? name : owner.getClass().getName();
    }

    /**
     * A format that does not fit its args is logged as it is, followed by the args.
     */
    private static String formatMessage(String format, Object... args) {
        // A null or empty args array returns format untouched, so a stray % in a plain message
        // cannot throw.
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            // Example: "%d items" with args {"two"} throws IllegalFormatConversionException and
            // logs "%d items [two]"; surplus args are ignored by String.format and do not throw.
            return String.format(format, args);
        } catch (java.util.IllegalFormatException e) {
            return format + " " + java.util.Arrays.toString(args);
        }
    }

    public static void flush() {
        // Delegates to the KLog service; nothing in Logger2 holds buffered lines of its own.
        Axis.Companion.getService(ILogService.class).flush();
    }

    public static void registerLogger(String name, GeneralLogger logger) {

    }

    public static void releaseResources() {
    }

    // ---------------------------------------- utils ---------------------------------------

    public static void setLogLevel(int level) {
        // Levels below 1 are ignored. In debug builds a level above 2 is ignored too, so those
        // builds keep debug output: setLogLevel(3) changes nothing there but applies in a release
        // build.
        if (level < 1) {
            return;
        }
        if (AppEnv.getInstance().isDebug() && level > 2) {
            return;
        }
        // The shared config and the service are both updated, so getLogLevel reports what the
        // service was given.
        if (config != null)
            config.logLevel = level;
        Axis.Companion.getService(ILogService.class).config()
                .logLevel(level)
                .apply();
    }

    public static int getLogLevel() {
        return config != null ? config.logLevel : 1;
    }

    public static boolean isTestEnv() {
        return AppEnv.getInstance().isDebug();
    }

    public static boolean isDebugEnv() {
        return AppEnv.getInstance().isDebug();
    }

    public static void setCallStackTag(String tag) {
        // Null or empty tags are ignored, so printCallStack keeps the previous tag or its
        // "CallStack" default.
        if (tag == null || tag.length() == 0) {
            return;
        }

        config.callStackTag = tag;
    }

    public static String getLogDirectory() {
        return logDirectory;
    }

    public static LogConfig2 getConfig() {
        return config;
    }

    public static String getLogPrefix() {
        return LogUtils.getThreadName();
    }

    public static LogPaths getLogPaths() {
        LogPaths logPaths = new LogPaths();
        if (!fillLogPaths(logPaths)) {
            error(TAG, "failed to get log output paths.");
        }
        return logPaths;
    }

    /**
     * Needs logDirectory from initLogger, since new File(null) throws NullPointerException. Always
     * returns true. backupPath is the newest .bak file, "" when the directory has none, and stays
     * null when listFiles returns null.
     */
    public static boolean fillLogPaths(LogPaths logPaths) {
        logPaths.latestLogPath = getLatestLogPath();
        logPaths.logDirectoryPath = logDirectory;

        File dir = new File(logDirectory);
        File[] files = dir.listFiles();
        if (files != null) {
            String latest = null;
            long latestTime = 0;
            // Only .bak files can get a time above 0, so other files never win; among several
            // backups the largest time is kept, and on a tie the first one listed stays.
            for (File subFile : files) {
                long temp = getBackupTime(subFile);
                if (temp > latestTime) {
                    latestTime = temp;
                    latest = subFile.getAbsolutePath();
                }
            }
            logPaths.backupPath = latest == null ? "" : latest;
        }
        return true;
    }

    /**
     * Returns 0 for a file that is null, missing or not named .bak. For a backup the time comes
     * from the stamp in its name, read with BACKUP_TIME_FORMAT; when no stamp matches or parsing
     * throws, the file's lastModified is used instead.
     */
    private static long getBackupTime(File file) {
        long time = 0;
        if (file != null && file.exists() && isBackupFile(file.getAbsolutePath())) {
            try {
                String name = file.getName();
                Matcher m = backupTimePattern.matcher(name);
                if (m.find()) {
                    String match = name.substring(m.start(), m.end());
                    time = DateUtils.getDateFormat(BACKUP_TIME_FORMAT).parse(match).getTime();
                    Log.i(TAG, BAK_SUFFIX + " name:" + match + ", time" + time + ", str:" + match);
                } else {
                    time = file.lastModified();
                    Log.i(TAG, BAK_SUFFIX + " find time format wrong, filename:" + name + ", lastModified:" + time);
                }
            } catch (Throwable e) {
                KLog.w(TAG, "getLogFileBackupTime error" + e);
                time = file.lastModified();
                Log.i(TAG, BAK_SUFFIX + " lastModified:" + time);
            }
        }

        return time;
    }

    private static boolean isBackupFile(String file) {
        return file.endsWith(BAK_SUFFIX);
    }

    private static String getStackFilter() {
        return config.stackFilter;
    }

    public static void printCallStack() {
        // With no tag set this uses "CallStack". onlyAdmitted is false here, so only frames
        // containing the stack filter are printed, and with no filter set just the two separator
        // lines appear.
        String tag = config.callStackTag;
        if (tag == null) {
            tag = "CallStack";
        }
        printStack(tag, getStackFilter(), false, false);
    }

    public static void printCallStack(String tag) {
        // onlyAdmitted is true exactly when no filter is set, so then every frame is printed; with
        // a filter only matching frames are.
        printStack(tag, getStackFilter(), LogUtils.isEmpty(getStackFilter()), false);
    }

    public static void printThrowableStack(Throwable throwable, String tag) {
        // Applies the same rule as printCallStack(tag) to the throwable's own frames.
        printStackElements(throwable.getStackTrace(), tag);
    }

    public static void printCallStackWithFilter(String tag, String filter) {
        printStack(tag, filter, false, false);
    }

    public static void printStack(String tag, String filter, boolean onlyAdmitted, boolean isInfo) {
        // The captured frames also include getStackTrace and the printStack frames themselves.
        printStackLines(Thread.currentThread().getStackTrace(), tag, filter, onlyAdmitted, isInfo);
    }

    public static void printStackElements(StackTraceElement[] elements, String tag) {
        printStackLines(elements, tag, getStackFilter(), LogUtils.isEmpty(config.stackFilter), false);
    }

    /**
     * If printStackTrace itself throws, the error is logged under "stackTraceOf" and whatever text
     * was written so far is returned.
     */
    public static String stackTraceToString(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        try {
            throwable.printStackTrace(pw);
        } catch (Throwable t) {
            error("stackTraceOf", "" + t);
        }

        return sw.toString();
    }

    public static String currentStackTraceString() {
        // Frames are joined with newlines; the top frames belong to getStackTrace and this method.
        return TextUtils.join("\n", Thread.currentThread().getStackTrace());
    }

    public static <T> int sizeOf(Collection<T> collection) {
        return CollectionUtils.isEmpty(collection) ? 0 : collection.size();
    }

    public static <T, V> int sizeOf(Map<T, V> map) {
        return CollectionUtils.isEmpty(map) ? 0 : map.size();
    }

    private static void printStackLines(StackTraceElement[] stackElements, String tag, String stackFilter, boolean onlyAdmitted, boolean isInfo) {
        printLine(tag, "------------------------------------", isInfo);
        for (StackTraceElement s : stackElements) {
            String frame = s.toString();
            // && binds tighter than ||: a frame is printed when onlyAdmitted is set, or when the
            // filter is non-empty and occurs in the frame's text.
            if (onlyAdmitted || !LogUtils.isEmpty(stackFilter) && frame.indexOf(stackFilter) != -1) {
                printLine(tag, frame, isInfo);
            }
        }
        printLine(tag, "------------------------------------", isInfo);
    }

    /**
     * info selects info level, otherwise debug; both go through the two-String overloads.
     */
    private static void printLine(String tag, String msg, boolean info) {
        if (info) {
            info(tag, msg);
        } else {
            debug(tag, msg);
        }
    }
}
