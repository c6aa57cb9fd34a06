package com.yy.mobile.util.log.logger.printer.writer;

/**
 * Told when the LogWriter has moved a full log file aside and started a new one.
 */
public interface LogWriterCallback {
    /**
     * fileName is the full path of the file moved aside (ending in ".bak").
     */
    void onFileRolled(String fileName);
}
