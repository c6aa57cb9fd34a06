/*
 * Keeps one appending UTF-8 stream and a running byte count for the file. open closes any current
 * stream and starts the count at the file's length on disk; each write adds the UTF-8 size of its
 * text, and once the count reaches maxFileSize, roll moves the file aside and reopens the same
 * path. The public methods synchronize on the writer, so roll runs under the lock of the write
 * that set it off.
 */
package com.yy.mobile.util.log.logger.printer.writer;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends text to a log file. When the file reaches its size limit it is renamed to
 * name-yyyyMMdd-kkmmss.SSS.bak beside it, a new file is started and the callback is told.
 */
public class LogWriter {
    private static final String TAG = "LogWriter";
    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes.
     */
    public static final long DEFAULT_MAX_FILE_SIZE = 4 * 1024 * 1024;
    /**
     * kk is the hour from 1 to 24; for "app.txt" the backup is "app" plus this stamp plus ".bak".
     */
    private static final String BACKUP_TIME_FORMAT = "-yyyyMMdd-kkmmss.SSS";
    private static final String BAK_SUFFIX = ".bak";

    private final LogWriterCallback callback;
    private final long maxFileSize;

    private File file;
    private Writer out;
    private FileOutputStream stream;
    /**
     * Counts bytes handed to the writer, including those still in its buffer, not bytes known to
     * be on disk.
     */
    private long size;

    public LogWriter(LogWriterCallback callback) {
        this(callback, DEFAULT_MAX_FILE_SIZE);
    }

    public LogWriter(LogWriterCallback callback, long maxFileSize) {
        this.callback = callback;
        this.maxFileSize = maxFileSize;
    }

    /**
     * Closes the current file and appends to the file at path from now on.
     */
    public synchronized void open(String path) {
        close();
        file = new File(path);
        File parent = file.getParentFile();
        // If the directory still cannot be made, the FileOutputStream below throws and the open
        // fails through the catch.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            stream = new FileOutputStream(file, true);
            out = new BufferedWriter(new OutputStreamWriter(stream, "UTF-8"));
            // Appending to an existing file counts its current bytes, so a file already near the
            // limit rolls on one of the first writes.
            size = file.length();
        } catch (IOException e) {
            Log.e(TAG, "open " + path, e);
            // With out null, write, flush and close do nothing until the next successful open.
            out = null;
            stream = null;
        }
    }

    public synchronized String getFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * Text written before open, or after a failed open, is dropped.
     */
    public synchronized void write(String text) {
        if (out == null) {
            return;
        }
        try {
            out.write(text);
            // Counts UTF-8 bytes, not chars: a Chinese character adds 3. The check follows the
            // write, so a file ends at or a little above the limit; with the default, 4,194,300
            // bytes plus a 10-byte line gives 4,194,310 and rolls.
            size += text.getBytes("UTF-8").length;
            if (size >= maxFileSize) {
                roll();
            }
        } catch (IOException e) {
            Log.e(TAG, "write", e);
        }
    }

    public synchronized void flush(boolean sync) {
        if (out == null) {
            return;
        }
        try {
            out.flush();
            if (sync) {
                // flush only moves the buffer into the stream; getFD().sync() asks the system to
                // push the file's data to storage.
                stream.getFD().sync();
            }
        } catch (IOException e) {
            Log.e(TAG, "flush", e);
        }
    }

    public synchronized void close() {
        if (out == null) {
            return;
        }
        try {
            // Closing the BufferedWriter flushes it and closes the stream beneath it.
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "close", e);
        }
        out = null;
        stream = null;
    }

    private void roll() {
        File current = file;
        // Closing first puts the buffered text into the file, so the backup holds every line
        // written so far.
        close();
        String name = current.getName();
        int dot = name.lastIndexOf('.');
        // A name with no dot, or only a leading dot, keeps the whole name as its base.
        String base = dot > 0 ? name.substring(0, dot) : name;
        String time = new SimpleDateFormat(BACKUP_TIME_FORMAT, Locale.US).format(new Date());
        File backup = new File(current.getParentFile(), base + time + BAK_SUFFIX);
        boolean rolled = current.renameTo(backup);
        // The path is reopened whether or not the rename worked; if it did not, writing goes on
        // into the same file and the callback is not told.
        open(current.getAbsolutePath());
        if (rolled && callback != null) {
            callback.onFileRolled(backup.getAbsolutePath());
        }
    }
}
