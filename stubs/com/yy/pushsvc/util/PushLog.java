// Stand-in for the YY push SDK (com.yy.pushsvc.util): the push log, to logcat and, once a log
// directory is set up, appended to <dir>/yypush_<tag>.log; while the log thread runs (PushMgr
// starts it) file lines are written by that thread.
package com.yy.pushsvc.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PushLog implements Runnable {
    private static final PushLog INSTANCE = new PushLog();
    private String tag = "PushSvc";
    private volatile String logDir;
    private volatile File logFile;
    private final BlockingQueue<String> pending = new LinkedBlockingQueue<>();
    private volatile boolean writerRunning;

    public static PushLog inst() {
        return INSTANCE;
    }

    /** Uses the app's files dir for the log when no directory was set up before. */
    public void init(Context context) {
        if (logDir == null && context != null) {
            setupLogDir(new File(context.getFilesDir(), "pushsvc").getAbsolutePath());
        }
    }

    public void setTag(String tag) {
        if (tag != null) {
            this.tag = tag;
            if (logDir != null) {
                setupLogDir(logDir);
            }
        }
    }

    public synchronized void setupLogDir(String dir) {
        if (dir == null || dir.length() == 0) {
            return;
        }
        File d = new File(dir);
        if (d.isDirectory() || d.mkdirs()) {
            logDir = dir;
            logFile = new File(d, "yypush_" + tag + ".log");
        }
    }

    public boolean isLogCreated() {
        File f = logFile;
        return f != null && f.exists();
    }

    public void log(String msg) {
        Log.i(tag, msg);
        logToFile(msg);
    }

    public void logToFile(String msg) {
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + msg;
        if (writerRunning) {
            pending.offer(line);
        } else {
            write(line);
        }
    }

    /** The log thread: writes queued lines. */
    @Override
    public void run() {
        writerRunning = true;
        try {
            while (true) {
                write(pending.take());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            writerRunning = false;
        }
    }

    private synchronized void write(String line) {
        File f = logFile;
        if (f == null) {
            return;
        }
        try {
            FileWriter fw = new FileWriter(f, true);
            try {
                fw.write(line + "\n");
            } finally {
                fw.close();
            }
        } catch (IOException e) {
            Log.w(tag, "write push log failed: " + e);
        }
    }
}
