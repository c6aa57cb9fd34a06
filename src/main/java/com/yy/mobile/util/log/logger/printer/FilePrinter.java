/*
 * Turns each entry into one timestamped text line and hands it to a LogWriter, which owns the open
 * file. configure sets the path and publishes it through LogUtils.setCurrentLogPath, and setWriter
 * installs the writer; whichever of the two runs second opens the file, so they may come in either
 * order. print drops entries until a writer is set, and every method except getLogFilePath locks
 * on the printer.
 */
package com.yy.mobile.util.log.logger.printer;

import android.util.Log;

import com.yy.mobile.util.log.logger.LogUtils;
import com.yy.mobile.util.log.logger.printer.writer.LogWriter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes entries as text lines to logDir/logName.txt through a LogWriter:
 * "yyyy-MM-dd HH:mm:ss.SSS V/:[thread] tag: message".
 */
public class FilePrinter implements Printer {
    private static final String FILE_SUFFIX = ".txt";

    // Used only on the logger's worker thread.
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    /**
     * Reused for every line: print sets it from the entry's timestamp before formatting, so no
     * Date is made per entry.
     */
    private final Date date = new Date();

    private LogWriter writer;
    private String logFilePath;

    @Override
    public synchronized void configure(String logDir, String logName) {
        // For logDir "/sdcard/logs" and logName "app" this gives "/sdcard/logs/app.txt".
        logFilePath = logDir + File.separator + logName + FILE_SUFFIX;
        LogUtils.setCurrentLogPath(logFilePath);
        if (writer != null) {
            writer.open(logFilePath);
        }
    }

    /**
     * A null writer gets a LogWriter without callback.
     */
    @Override
    public synchronized void setWriter(LogWriter writer) {
        // The old writer is closed only when a different one replaces it; passing the same writer
        // again leaves it to be reopened below.
        if (this.writer != null && this.writer != writer) {
            this.writer.close();
        }
        this.writer = writer != null ? writer : new LogWriter(null);
        if (logFilePath != null) {
            this.writer.open(logFilePath);
        }
    }

    @Override
    public String getLogFilePath() {
        return logFilePath;
    }

    @Override
    public synchronized void flush(boolean sync) {
        if (writer != null) {
            writer.flush(sync);
        }
    }

    @Override
    public synchronized void print(String level, long timestamp, String threadName, String tag,
                                   Throwable throwable, String message, Object[] args) {
        if (writer == null) {
            return;
        }
        date.setTime(timestamp);
        StringBuilder line = new StringBuilder(128)
                .append(timeFormat.format(date)).append(' ')
                .append(level)
                .append('[').append(threadName).append("] ")
                .append(tag).append(": ")
                .append(LogUtils.format(message, args));
        // The stack trace goes on the lines after the message, and every entry ends with a newline
        // so the next starts on its own line.
        if (throwable != null) {
            line.append('\n').append(Log.getStackTraceString(throwable));
        }
        line.append('\n');
        writer.write(line.toString());
    }
}
