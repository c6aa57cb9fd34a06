package com.yy.mobile.util.log.logger.printer;

import com.yy.mobile.util.log.logger.printer.writer.LogWriter;

/**
 * Writes log entries to a destination, on the logger's worker thread.
 */
public interface Printer {
    /**
     * Points the printer at logDir/logName.
     */
    void configure(String logDir, String logName);

    void setWriter(LogWriter writer);

    String getLogFilePath();

    /**
     * sync also forces the written data to the disk.
     */
    void flush(boolean sync);

    /**
     * level is one of the LogConstants prefixes; args format the message when present.
     */
    void print(String level, long timestamp, String threadName, String tag, Throwable throwable,
               String message, Object[] args);
}
