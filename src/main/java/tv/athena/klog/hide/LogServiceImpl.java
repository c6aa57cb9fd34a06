/*
 * Callers log through the FileLog that apply() installs: print filters by level, echoes to logcat
 * and queues a formatted line on the single writer thread, where writeLine appends, flushes and
 * rolls the file by size. Because that executor runs tasks in queue order, a flush queued after
 * lines sees them written first. Settings are volatile fields read from caller threads and the
 * writer thread, while the open writer, its file and byte count stay on the writer thread. A
 * Config copies the current settings when created and writes them back only in apply().
 */
package tv.athena.klog.hide;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import tv.athena.klog.api.IKLogFlush;
import tv.athena.klog.api.ILog;
import tv.athena.klog.api.ILogConfig;
import tv.athena.klog.api.ILogService;
import tv.athena.klog.api.KLog;

/**
 * The log service behind KLog. config()...apply() installs the logger into KLog; entries at or
 * above the level go to logcat (when visible) and, once a log path is set, are appended on one
 * background thread to logPath/processTag.txt. A full file is renamed to
 * processTag-yyyyMMdd-kkmmss.SSS.bak and the oldest such files are deleted beyond the cache size.
 * The files are plain text: the public key is kept but nothing is encrypted with it.
 */
public class LogServiceImpl implements ILogService {
    private static final String TAG = "LogServiceImpl";
    private static final String FILE_SUFFIX = ".txt";
    private static final String BAK_SUFFIX = ".bak";
    private static final String BACKUP_TIME_FORMAT = "-yyyyMMdd-kkmmss.SSS";

    private volatile String processTag = "logs";
    private volatile String logPath;
    /**
     * Entries below this level are dropped; levels run 1 V, 2 D, 3 I, 4 W, 5 E, as FileLog and
     * letterOf map them.
     */
    private volatile int logLevel = 1;
    /**
     * Bound on the summed size of this process's log files, 100 MiB by default; only rolled .bak
     * files are deleted to meet it.
     */
    private volatile long logCacheMaxSize = 100L * 1024 * 1024;
    /**
     * A file rolls once its byte count reaches this, 4 MiB = 4194304 bytes by default.
     */
    private volatile int singleLogMaxSize = 4 * 1024 * 1024;
    private volatile boolean logcatVisible = true;
    private volatile String publicKey = "";

    /**
     * One daemon thread keeps writes in the order they were queued and does not keep the process
     * alive.
     */
    private final ExecutorService writerThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "KLog-writer");
            thread.setDaemon(true);
            return thread;
        }
    });
    // Touched only on writerThread.
    private Writer out;
    private File outFile;
    /**
     * UTF-8 byte count of outFile, starting from the file's length on open because writing
     * appends.
     */
    private long outSize;

    /**
     * The one ILog instance that every apply() hands to KLog.
     */
    private final ILog log = new FileLog();

    @Override
    public String catalog() {
        // Null until a config with a log path has been applied.
        return logPath;
    }

    @Override
    public ILogConfig config() {
        return new Config();
    }

    @Override
    public void flush() {
        // Queued behind any pending lines, so it runs after they are written.
        writerThread.execute(new Runnable() {
            @Override
            public void run() {
                flushNow();
            }
        });
    }

    @Override
    public void flush(final IKLogFlush flushCallback) {
        writerThread.execute(new Runnable() {
            @Override
            public void run() {
                // The callback runs on the writer thread, not on the caller's.
                boolean ok = flushNow();
                if (flushCallback != null) {
                    flushCallback.callback(ok);
                }
            }
        });
    }

    @Override
    public void flushBlocking(long milliseconds) {
        final CountDownLatch done = new CountDownLatch(1);
        writerThread.execute(new Runnable() {
            @Override
            public void run() {
                flushNow();
                done.countDown();
            }
        });
        try {
            // Waits at most the given time; on timeout it returns while the flush may still be
            // pending.
            done.await(milliseconds, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The log files of this process, oldest first; the file being written comes last.
     */
    @Override
    public File[] fileLogList() {
        return listFiles(processTag);
    }

    @Override
    public File[] fileLogList(String processId) {
        return listFiles(processId);
    }

    /**
     * Returns an empty array when no path is set, the prefix is null or the directory cannot be
     * listed.
     */
    private File[] listFiles(final String prefix) {
        String path = logPath;
        File[] files = path == null || prefix == null ? null : new File(path).listFiles();
        if (files == null) {
            return new File[0];
        }
        List<File> logs = new ArrayList<>();
        for (File file : files) {
            String name = file.getName();
            // Keeps regular files that start with the prefix and end in .txt or .bak.
            if (file.isFile() && name.startsWith(prefix) && (name.endsWith(FILE_SUFFIX) || name.endsWith(BAK_SUFFIX))) {
                logs.add(file);
            }
        }
        File[] result = logs.toArray(new File[logs.size()]);
        Arrays.sort(result, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The .txt file sorts after every .bak; files of the same kind are ordered by
                // modification time.
                boolean aCurrent = a.getName().endsWith(FILE_SUFFIX);
                boolean bCurrent = b.getName().endsWith(FILE_SUFFIX);
                if (aCurrent != bCurrent) {
                    return aCurrent ? 1 : -1;
                }
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        return result;
    }

    // ---------------------------------------- writing ----------------------------------------

    private void print(final int level, final String tag, final String message, final Throwable error) {
        // E.g. with logLevel 3, v and d calls stop here.
        if (level < logLevel) {
            return;
        }
        // An error's stack trace goes on the lines after the message.
        final String text = error == null ? message : message + "\n" + Log.getStackTraceString(error);
        if (logcatVisible) {
            Log.println(priorityOf(level), tag, text);
        }
        // Without a path, logcat is the only output.
        if (logPath == null) {
            return;
        }
        // Time and thread name are taken now, on the caller's thread, because the task runs later
        // on the writer thread.
        final long time = System.currentTimeMillis();
        final String thread = Thread.currentThread().getName();
        writerThread.execute(new Runnable() {
            @Override
            public void run() {
                String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time))
                        + " " + letterOf(level) + "/" + tag + " [" + thread + "] " + text + "\n";
                writeLine(line);
            }
        });
    }

    private void writeLine(String line) {
        try {
            // Built from the current path and tag, so once apply changes either, the target
            // differs from outFile and the old file is closed and the new one opened.
            File target = new File(logPath, processTag + FILE_SUFFIX);
            if (out == null || !target.equals(outFile)) {
                openFile(target);
            }
            out.write(line);
            // on disk at once, so a reader of the file (the log screen) finds every line written
            out.flush();
            // Counts encoded bytes, not characters, to match the file's length.
            outSize += line.getBytes("UTF-8").length;
            // E.g. a file at 4194300 bytes plus a 10-byte line reaches 4194310 ≥ 4194304 and
            // rolls, so a file can pass the limit by at most one line.
            if (outSize >= singleLogMaxSize) {
                rollFile();
            }
        } catch (IOException e) {
            Log.e(TAG, "write log failed", e);
            // The writer is dropped after an error, so the next line tries to open the file again.
            closeFile();
        }
    }

    private void openFile(File target) throws IOException {
        closeFile();
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Opened in append mode, so after a restart the existing file continues.
        out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(target, true), "UTF-8"));
        outFile = target;
        outSize = target.length();
    }

    private void closeFile() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                Log.e(TAG, "close log failed", e);
            }
        }
        // Cleared even when close fails, so the next write reopens.
        out = null;
        outFile = null;
    }

    private boolean flushNow() {
        // Nothing open counts as a successful flush.
        if (out == null) {
            return true;
        }
        try {
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "flush log failed", e);
            return false;
        }
    }

    private void rollFile() {
        // Taken before closeFile clears outFile.
        File current = outFile;
        closeFile();
        // The backup is named processTag plus this timestamp plus .bak, in the same directory.
        String time = new SimpleDateFormat(BACKUP_TIME_FORMAT, Locale.US).format(new Date());
        File backup = new File(current.getParentFile(), processTag + time + BAK_SUFFIX);
        // If the rename fails the file stays in place, and the next write reopens and appends to
        // it.
        if (!current.renameTo(backup)) {
            Log.e(TAG, "can not move aside " + current);
        }
        trimCache();
    }

    /**
     * Deletes the oldest rolled files until all log files fit into the cache size.
     */
    private void trimCache() {
        // listFiles puts .bak files oldest first and any .txt last, so the loop deletes the oldest
        // backups first and stops on reaching the .txt.
        File[] files = listFiles(processTag);
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        for (File file : files) {
            // E.g. a 100 MiB cache and three 40 MiB backups: total 120 MiB, deleting the oldest
            // leaves 80 MiB, and the loop stops.
            if (total <= logCacheMaxSize || !file.getName().endsWith(BAK_SUFFIX)) {
                break;
            }
            long length = file.length();
            // A failed delete leaves total unchanged and the loop goes on to the next file.
            if (file.delete()) {
                total -= length;
            }
        }
    }

    /**
     * Level 3 and any level not listed map to INFO.
     */
    private static int priorityOf(int level) {
        switch (level) {
            case 1:
                return Log.VERBOSE;
            case 2:
                return Log.DEBUG;
            case 4:
                return Log.WARN;
            case 5:
                return Log.ERROR;
            default:
                return Log.INFO;
        }
    }

    private static String letterOf(int level) {
        switch (level) {
            case 1:
                return "V";
            case 2:
                return "D";
            case 4:
                return "W";
            case 5:
                return "E";
            default:
                return "I";
        }
    }

    /**
     * Without args the text is taken as is, so a lone % is not parsed; a format that does not fit
     * its args falls back to the text plus the args' list, e.g. format("%d", "x") gives "%d [x]".
     */
    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format + " " + Arrays.toString(args);
        }
    }

    private static String text(Function0<?> message) {
        // Invoked on the caller's thread, before print checks the level.
        return String.valueOf(message.invoke());
    }

    // ---------------------------------------- config ----------------------------------------

    private class Config implements ILogConfig {
        /**
         * Each field starts from the current setting, so a config changes only what its setters
         * touch.
         */
        private String tag = processTag;
        private String path = logPath;
        private int level = logLevel;
        private long cacheMaxSize = logCacheMaxSize;
        private int singleMaxSize = singleLogMaxSize;
        private boolean logcat = logcatVisible;
        private String key = publicKey;

        @Override
        public ILogConfig processTag(String processTag) {
            tag = processTag;
            return this;
        }

        @Override
        public ILogConfig logPath(String path) {
            this.path = path;
            return this;
        }

        @Override
        public ILogConfig logLevel(int level) {
            this.level = level;
            return this;
        }

        @Override
        public ILogConfig logCacheMaxSiz(long maxSize) {
            cacheMaxSize = maxSize;
            return this;
        }

        @Override
        public ILogConfig singleLogMaxSize(int maxSize) {
            singleMaxSize = maxSize;
            return this;
        }

        @Override
        public ILogConfig logcat(boolean visible) {
            logcat = visible;
            return this;
        }

        @Override
        public ILogConfig publicKey(String key) {
            this.key = key;
            return this;
        }

        /**
         * Takes the settings over and makes KLog log through this service.
         */
        @Override
        public void apply() {
            processTag = tag;
            logPath = path;
            logLevel = level;
            logCacheMaxSize = cacheMaxSize;
            singleLogMaxSize = singleMaxSize;
            logcatVisible = logcat;
            publicKey = key;
            // Installs the same FileLog every time, so repeated apply calls keep one logger.
            KLog.INSTANCE.setMLogImpl(log);
        }
    }

    // ---------------------------------------- ILog ----------------------------------------

    private class FileLog implements ILog {
        @Override
        public void v(String tag, String message) {
            print(1, tag, message, null);
        }

        @Override
        public void v(String tag, String format, Object... args) {
            print(1, tag, format(format, args), null);
        }

        @Override
        public void v(String tag, Function0<?> message) {
            print(1, tag, text(message), null);
        }

        @Override
        public void i(String tag, String message) {
            // i is level 3 and d is level 2, between v (1) and w (4).
            print(3, tag, message, null);
        }

        @Override
        public void i(String tag, String format, Object... args) {
            print(3, tag, format(format, args), null);
        }

        @Override
        public void i(String tag, Function0<?> message) {
            print(3, tag, text(message), null);
        }

        @Override
        public void d(String tag, String message) {
            print(2, tag, message, null);
        }

        @Override
        public void d(String tag, String format, Object... args) {
            print(2, tag, format(format, args), null);
        }

        @Override
        public void d(String tag, Function0<?> message) {
            print(2, tag, text(message), null);
        }

        @Override
        public void w(String tag, String message) {
            print(4, tag, message, null);
        }

        @Override
        public void w(String tag, String format, Object... args) {
            print(4, tag, format(format, args), null);
        }

        @Override
        public void w(String tag, Function0<?> message) {
            print(4, tag, text(message), null);
        }

        @Override
        public void e(String tag, String message, Throwable error) {
            print(5, tag, message, error);
        }

        @Override
        public void e(String tag, String format, Throwable error, Object... args) {
            print(5, tag, format(format, args), error);
        }

        @Override
        public void e(String tag, Function0<?> message, Throwable error) {
            print(5, tag, text(message), error);
        }

        @Override
        public void logcatVisible(boolean visible) {
            // Takes effect at once without apply, and configs created later start from it.
            logcatVisible = visible;
        }
    }
}
