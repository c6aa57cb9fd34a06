/*
 * Routes application logging through one shared LogPrinterBuilder, and keeps the active LogConfig
 * and log directory in static volatile fields. init must run first, because until it has built the
 * printer every print, flush and shutdown call is silently dropped. When the printer reports a
 * rolled file, the callback does two things. It switches LogManager to the new file and trims old
 * logs on TaskExecutor, and it hands the rolled file to any registered uploader. The class also
 * finds the newest .bak backup in the log directory by the timestamp in its name, prints filtered
 * call stacks through the debug or info path, and offers small stack and size helpers.
 */
package com.yy.mobile.util.log;

import android.text.TextUtils;
import android.util.Log;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.DateUtils;
import com.yy.mobile.util.log.logger.LogPrinterBuilder;
import com.yy.mobile.util.log.logger.LogUtils;
import com.yy.mobile.util.log.logger.printer.writer.LogWriterCallback;
import com.yy.mobile.util.taskexecutor.TaskExecutor;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日志门面，通过静态方法输出日志并管理日志配置。
 */
public class LogFacade {

    /**
     * Built by the first init call that finds it null; later init calls only change its output
     * path.
     */
    private static volatile LogPrinterBuilder printer;
    /**
     * init replaces a null config with defaults; level, tag and stackTraceFilter are read from
     * here by the level and stack helpers.
     */
    private static volatile LogConfig config = new LogConfig();
    private static volatile String logDir;

    public static final int MAX_FILE_SIZE = 32 * 1024;
    public static final int MAX_FILE_COUNT = 5;
    public static final int MAX_BACKUP_COUNT = 5;


    private static final String BAK_SUFFIX = ".bak";
    private static final String BACKUP_TIME_FORMAT = "-yyyyMMdd-kkmmss.SSS";
    /**
     * Matches the timestamp part produced by BACKUP_TIME_FORMAT: a dash, eight digits, a dash, six
     * digits, one more character and three digits.
     */
    private static String BACKUP_NAME_REGEX = "-[0-9]{8}-[0-9]{6}.[0-9]{3}";
    private static Pattern BACKUP_NAME_PATTERN = Pattern.compile(BACKUP_NAME_REGEX);

    /**
     * init logger
     *
     * @param config LogConfig
     */
    public static boolean init(String logDir, LogConfig config) {
        // A null config falls back to defaults, so the fields used below are always present.
        if (config == null) {
            config = new LogConfig();
        }
        LogFacade.config = config;
        // The base name is everything before the first '.', so "logs.txt" gives "logs"; fileName
        // must contain a '.', or indexOf returns -1 and substring throws.
        LogFacade.config.fileBaseName = LogFacade.config.fileName.substring(0, LogFacade.config.fileName.indexOf("."));
        LogFacade.logDir = logDir;
        // The debuggable flag, level and roll callback are fixed when the printer is first built;
        // a second init only moves output to the new directory and base name.
        if (printer == null) {
            printer = LogPrinterBuilder.DEFAULT
                    .create(logDir, LogFacade.config.fileBaseName)
                    .setDebuggable(AppConfig.getInstance().isDebuggable())
                    .setLevel(LogFacade.config.level)
                    .setWriterCallback(new LogWriterCallback() {
                        @Override
                        public void onFileRolled(final String fileName) {
                            // LogManager's file switch and trimming run on TaskExecutor, while the
                            // upload below starts on the calling thread, so the two are not
                            // ordered against each other.
                            TaskExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Drops the last four characters of the rolled file name
                                    // before making it the current file.
                                    LogManager.instance().setCurrentFile(fileName.substring(0, fileName.length() - 4));
                                    LogManager.instance().startNewLog();
                                    LogManager.instance().trimLogs();
                                }
                            });
                            if (LogManager.instance().getUploader() != null && fileName != null) {
                                LogManager.instance().getUploader().upload(fileName);
                            }
                        }
                    })
                    .build();
        } else {
            printer.setLogPath(LogFacade.logDir, LogFacade.config.fileBaseName);
        }

        return true;
    }

    public static void setPrinter(String logDir, LogPrinterBuilder printer) {
        // Replaces the printer only when init has already built one; before that the call is
        // ignored and logDir is left as it was.
        if (LogFacade.printer == null) {
            return;
        }
        LogFacade.printer = printer;
        LogFacade.logDir = logDir;
    }

    /**
     * 输出vlerbose 日志
     * 不建议使用
     */
    @Deprecated
    public static void verboseLegacy(Object source, String logContent, Object... args) {
        // Each Legacy variant forwards to exactly the same printer call as its plain counterpart.
        if (printer != null) {
            printer.printVerbose(source, logContent, args);
        }
    }

    /**
     * 输出vlerbose 日志
     */
    public static void verbose(Object source, String logContent, Object... args) {
        if (printer != null) {
            printer.printVerbose(source, logContent, args);
        }
    }

    /**
     * 输出debug日志
     * 不建议使用
     */
    @Deprecated
    public static void debugLegacy(Object source, String logContent, Object... args) {
        if (printer != null) {
            printer.printDebug(source, logContent, args);
        }
    }

    /**
     * 输出debug日志
     */
    public static void debug(Object source, String logContent, Object... args) {
        if (printer != null) {
            printer.printDebug(source, logContent, args);
        }
    }

    /**
     * 输出 info日志
     * 不建议使用
     */
    @Deprecated
    public static void infoLegacy(Object source, String logContent, Object... args) {
        if (printer != null) {
            printer.printInfo(source, logContent, args);
        }
    }

    /**
     * 输出 info日志
     */
    public static void info(Object source, String logContent, Object... args) {
        if (printer != null) {
            printer.printInfo(source, logContent, args);
        }
    }

    /**
     * 输出 Warning日志
     * 不建议使用
     */
    @Deprecated
    public static void warnLegacy(Object source, String logContent, Object... args) {
        if (printer != null) {
            printer.printWarn(source, logContent, args);
        }
    }

    /**
     * 输出 Warning日志
     */
    public static void warn(Object source, String logContent, Object... args) {
        if (printer != null) {
            printer.printWarn(source, logContent, args);
        }
    }

    /**
     * 输出Error日志
     * 不建议使用
     */
    @Deprecated
    public static void errorLegacy(Object source, String logContent, Object... args) {
        if (printer != null) {
            printer.printError(source, logContent, args);
        }
    }

    /**
     * 输出Error日志
     */
    public static void error(Object source, String logContent, Object... args) {
        if (printer != null) {
            printer.printError(source, logContent, args);
        }
    }

    /**
     * 输出带有异常的日志
     * 不建议使用
     */
    @Deprecated
    public static void errorWithThrowableLegacy(Object source, String logContent, Throwable throwable, Object... args) {
        if (printer != null) {
            printer.printErrorWithThrowable(source, throwable, logContent, args);
        }
    }

    /**
     * 输出带有异常的日志
     */
    public static void errorWithThrowable(Object source, String logContent, Throwable throwable, Object... args) {
        if (printer != null) {
            printer.printErrorWithThrowable(source, throwable, logContent, args);
        }
    }

    /**
     * Logs the throwable at error level with an empty message.
     */
    public static void logThrowable(Object source, Throwable throwable) {
        if (printer != null) {
            printer.printErrorWithThrowable(source, throwable, "");
        }
    }

    /**
     * flush logs
     */
    public static void flush() {
        if (null != printer) {
            printer.flush();
        }

    }

    /**
     * shutdown  logger
     */
    public static void shutdown() {
        if (null != printer) {
            printer.shutdown();
        }
    }

    /**
     * Levels below LEVEL_VERBOSE are rejected, and debuggable builds also refuse anything above
     * LEVEL_DEBUG, so setLevel(4) there leaves the level unchanged; an accepted level updates both
     * the config and the live printer.
     */
    public static void setLevel(int level) {
        if (level < LogConfig.LEVEL_VERBOSE) {
            return;
        }
        if ((AppConfig.getInstance().isDebuggable()) && (level > LogConfig.LEVEL_DEBUG)) {
            return;
        }
        if (config != null) {
            config.level = level;
        }

        if (printer != null) {
            printer.setLevel(level);
        }
    }

    public static int getLevel() {
        return config != null ? config.level : LogConfig.LEVEL_VERBOSE;
    }

    public static boolean isDebugEnabled() {
        // True only for LEVEL_VERBOSE and LEVEL_DEBUG, i.e. 1 and 2.
        return null != config && config.level <= LogConfig.LEVEL_DEBUG;
    }

    public static boolean isLoggingEnabled() {
        // True for levels 2 to 5; false at the default level 1.
        return null != config && config.level > LogConfig.LEVEL_VERBOSE;
    }

    public static void setTag(String tag) {
        // Null or empty tags keep the previous tag; printCallStack falls back to "CallStack" while
        // no tag is set.
        if (tag == null || tag.length() == 0) {
            return;
        }
        config.tag = tag;
    }

    public static String getLogDir() {
        return logDir;
    }

    public static LogConfig getConfig() {
        return config;
    }

    public static String getLogPath() {
        return LogUtils.getCurrentLogPath();
    }

    /**
     * Always returns an object; on failure its fields stay null and an error is logged through
     * this same facade.
     */
    public static LogPaths getLogPaths() {
        LogPaths paths = new LogPaths();
        if (!fillLogPaths(paths)) {
            LogFacade.error("MLog", "failed to get log output paths.");
        }
        return paths;
    }

    public static boolean fillLogPaths(LogPaths paths) {
        // Fails before init or when no log directory is known, leaving paths untouched.
        if (paths == null || printer == null || LogUtils.isEmptyString(logDir)) {
            return false;
        }
        paths.printerName = printer.getPrinterName();
        paths.logDir = logDir;
        File file = new File(logDir);
        File[] logs = file.listFiles();
        if (null != logs) {
            // Keeps the file with the largest backup time. Non-.bak files score 0 and never win,
            // so with no backups latestBackupPath ends up null. On ties the earlier file in
            // listing order is kept.
            long newestModifiedTime = 0;
            long modifiedTime;
            String newFilePath = null;

            for (File log : logs) {
                modifiedTime = getBackupTime(log);
                if (modifiedTime > newestModifiedTime) {
                    newFilePath = log.getAbsolutePath();
                } else {
                    modifiedTime = newestModifiedTime;
                }
                newestModifiedTime = modifiedTime;
            }

            paths.latestBackupPath = newFilePath;
        }

        // Returns true even when the directory cannot be listed, in which case latestBackupPath is
        // not assigned.
        return true;
    }

    private static long getBackupTime(File file) {
        long time = 0;
        // Missing files and names not ending in .bak count as time 0.
        if (file == null || !file.exists() || !isBackupFile(file.getAbsolutePath())) {
            return time;
        }

        try {
            String filename = file.getName();
            Matcher matcher = BACKUP_NAME_PATTERN.matcher(filename);
            // The first timestamp-like run in the name is parsed with BACKUP_TIME_FORMAT; a name
            // without one, or a parse failure caught below, falls back to the file's last-modified
            // time.
            if (matcher.find()) {
                String timeText = filename.substring(matcher.start(), matcher.end());
                Date date = DateUtils.getDateFormat(BACKUP_TIME_FORMAT).parse(timeText);
                time = date.getTime();
                Log.i("MLog", ".bak name:" + timeText + ", time" + time + ", str:" + timeText);
            } else {
                time = file.lastModified();
                Log.i("MLog", ".bak find time format wrong, filename:" + filename + ", lastModified:" + time);
            }


        } catch (Throwable e) {
            Log.e("MLog", "getLogFileBackupTime error" + e);
            time = file.lastModified();
            Log.i("MLog", ".bak lastModified:" + time);
        }
        return time;
    }

    private static boolean isBackupFile(String path) {
        return path.endsWith(BAK_SUFFIX);
    }

    /**
     * 获取调用栈的过滤字符串
     */
    private static String getStackTraceFilter() {
        return config.stackTraceFilter;
    }

    public static void printCallStack() {
        // Passes isFilterEmpty as false, so only frames containing the configured filter are
        // printed, and just the two separator lines when none match.
        printStackTraceTo(config.tag == null ? "CallStack" : config.tag, getStackTraceFilter(), false, false);
    }

    public static void printCallStackWithTag(String tag) {
        // Unlike printCallStack, an empty configured filter here prints every frame.
        printStackTraceTo(tag, getStackTraceFilter(), LogUtils.isEmptyString(getStackTraceFilter()), false);
    }

    public static void printThrowableStack(Throwable e, String tag) {
        printElements(e.getStackTrace(), tag);
    }

    public static void printCallStackTo(String tag, String callstackFilter) {
        printStackTraceTo(tag, callstackFilter, false, false);
    }

    public static void printStackTraceTo(String tag, String callstackFilter, boolean isFilterEmpty, boolean isInfo) {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        printStackElements(elements, tag, callstackFilter, isFilterEmpty, isInfo);
    }

    public static void printElements(StackTraceElement[] elements, String tag) {
        printStackElements(elements, tag, getStackTraceFilter(), LogUtils.isEmptyString(config.stackTraceFilter), false);
    }

    /**
     * Frames are bracketed by separator lines. Each frame is printed when isFilterEmpty is true;
     * otherwise it is printed only when its text contains a non-empty callstackFilter.
     */
    private static void printStackElements(StackTraceElement[] elements, String tag, String callstackFilter, boolean isFilterEmpty, boolean isInfo) {
        printLine(tag, "------------------------------------", isInfo);
        String traceBranch;
        for (StackTraceElement element : elements) {
            traceBranch = element.toString();
            if (isFilterEmpty || (!LogUtils.isEmptyString(callstackFilter) && traceBranch.indexOf(callstackFilter) != -1)) {
                printLine(tag, traceBranch, isInfo);
            }
        }
        printLine(tag, "------------------------------------", isInfo);
    }

    /**
     * Goes through info or debug, so the printer's level can still suppress these lines.
     */
    private static void printLine(String tag, String content, boolean isInfo) {
        if (isInfo) {
            info(tag, content);
        } else {
            debug(tag, content);
        }
    }

    /**
     * 解析throwable的栈
     */
    public static String stackTraceToString(final Throwable throwableToIntercept) {
        // If printing the trace throws, the error is logged and whatever text was already written
        // is returned.
        final StringWriter b = new StringWriter();
        final PrintWriter writer = new PrintWriter(b);
        try {
            throwableToIntercept.printStackTrace(writer);
        } catch (final Throwable t) {
            error("stackTraceOf", t + "");
        }
        return b.toString();
    }

    public static String currentStackTraceString() {
        // Joins every frame of the current thread with newlines, with no filter applied.
        return TextUtils.join("\n", Thread.currentThread().getStackTrace());
    }

    /**
     * 返回集合大小，集合为null或空时返回0。
     */
    public static <T> int collectionSize(Collection<T> list) {
        if (CollectionUtils.isCollectionEmpty(list)) {
            return 0;
        } else {
            return list.size();
        }
    }

    /**
     * Same as collectionSize but for maps: null or empty gives 0.
     */
    public static <T, V> int mapSize(Map<T, V> list) {
        if (CollectionUtils.isMapEmpty(list)) {
            return 0;
        } else {
            return list.size();
        }
    }

    /**
     * Filled by fillLogPaths; latestBackupPath is null when no .bak file is found.
     */
    static public class LogPaths {
        public String logDir;
        public String latestBackupPath;
        public String printerName;
    }

    public static class LogConfig {

        /**
         * Lower values are more verbose; setLevel and the is*Enabled checks compare against these
         * numbers.
         */
        public static final int LEVEL_VERBOSE = 1;
        public static final int LEVEL_DEBUG = 2;
        public static final int LEVEL_INFO = 3;
        public static final int LEVEL_WARN = 4;
        public static final int LEVEL_ERROR = 5;

        public int level = LEVEL_VERBOSE;
        public String tag;
        public boolean showThread = false;
        public int maxFileCount = 25;
        /**
         * 32 * 1024 = 32768.
         */
        public int maxFileSize = MAX_FILE_SIZE;

        /**
         * Substring used by the stack-printing helpers to select frames; when empty, no frame is
         * selected unless the caller asks for all frames.
         */
        public String stackTraceFilter;
        public String fileName = "logs.txt";
        public String fileBaseName = "logs";//is only the first part name of fileName. example: logs.txt, base  is logs. logs1.txt, base is logs1.
    }

}
