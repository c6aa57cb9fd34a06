/*
 * Dumps recent logcat output into a file. collectLogcatToNewFile picks a timestamped name in the
 * log directory, and collectLogcatToFile recreates the target file. readLogcatSince then runs
 * logcat for entries since now minus the given duration, and writeToFile writes what it gathered.
 * collectLogcatToFile returns null instead of throwing on any failure, including a failed read.
 */
package com.garvato.core.host.crash;

import com.yy.common.util.AppEnv;
import com.yy.mobile.util.DateFormatUtils;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.log.LogHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Date;

import javax.annotation.Nullable;

public class LogcatCollector {
    private static final String LOG_TAG = "LogcatCollector";
    private static final String HEX_DIGITS = "1234567890abcdef";

    @Nullable
    public static File collectLogcatToNewFile(long time) {
        // The name has the form logcat-<date and time>.txt, which fits the "logcat" prefix and "-"
        // separator that CrashReportManager searches for.
        String fileSuffix = DateFormatUtils.getDateFormat("yyyy-MM-dd-HH-mm-ss-SSS").format(new Date());
        return collectLogcatToFile(AppEnv.getInstance().getLogDir() + File.separator + "logcat-" + fileSuffix + ".txt", time);
    }

    @Nullable
    public static File collectLogcatToFile(String path, long time) {
        LogHelper.info(LOG_TAG, "collectLogCat called with: filePath = [" + path + "], durationInMillis = [" + time + "]");
        try {
            File logcatFile = new File(path);
            // An existing file is deleted first so that createNewFile can succeed; if it still
            // returns false, the exception below is caught and null is returned.
            if (logcatFile.exists()) {
                logcatFile.delete();
            }
            if (!logcatFile.createNewFile()) {
                throw new RuntimeException("create logcat file failed");
            }
            // time is a duration in milliseconds counted back from now; for example, 20000 reads
            // entries from the last 20 seconds.
            writeToFile(path, readLogcatSince(System.currentTimeMillis() - time));
            return logcatFile;
        } catch (Throwable th) {
            LogHelper.error(LOG_TAG, "collectLogCat failed: ", th);
            return null;
        }
    }

    private static String readLogcatSince(long startTime) {
        // logcat's -t option takes a timestamp in this MM-dd HH:mm:ss.SSS form and prints entries
        // from that time onward across the main, events and system buffers.
        String startTimeStr = DateFormatUtils.getDateFormat("MM-dd HH:mm:ss.SSS").format(startTime);
        StringBuilder logcatLog = new StringBuilder();
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"logcat", "-b", "main", "-b", "events", "-b", "system", "-t", startTimeStr});
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 4096);
            String lineSeparator = System.getProperty("line.separator");
            // With -t, logcat prints and exits, so readLogcatSince returns null at end of output
            // and the loop ends.
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                logcatLog.append(filterLogLine(line));
                logcatLog.append(lineSeparator);
            }
            bufferedReader.close();
        } catch (Exception e) {
            LogHelper.error(LOG_TAG, "getLogCatSinceTime failed", e);
            // The failure is rethrown so that collectLogcatToFile returns null rather than leaving
            // a file with partial output.
            throw new RuntimeException("read logcat failed", e);
        } finally {
            // The reader is closed again quietly in case the read failed before the close above,
            // and the logcat process is always destroyed.
            FileUtils.closeQuietly(bufferedReader);
            if (process != null) {
                process.destroy();
            }
        }
        return logcatLog.toString();
    }

    private static void writeToFile(String path, String content) throws IOException {
        // FileWriter opens the file without append, replacing the empty file just created.
        PrintWriter writer = new PrintWriter(new FileWriter(path));
        writer.write(content);
        writer.close();
    }

    /**
     * Each logcat line passes through this before it is stored; it returns the line unchanged.
     */
    public static String filterLogLine(String content) {
        return content;
    }
}
