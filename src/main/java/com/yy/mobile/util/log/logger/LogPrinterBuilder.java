/*
 * Builds and wraps one GeneralLogger. Factory.create starts a Builder holding the directory and
 * name, and the setters record console output, level and writer callback. build passes these to
 * GeneralLogger's builder, along with a LogWriter made from the callback. The print, flush,
 * shutdown, setLevel and setLogPath methods all forward to that logger, while printerName tracks
 * the most recent name given.
 */
package com.yy.mobile.util.log.logger;

import com.yy.mobile.util.log.logger.printer.writer.LogWriter;
import com.yy.mobile.util.log.logger.printer.writer.LogWriterCallback;

/**
 * The printer LogFacade logs through: a GeneralLogger writing logDir/logName.txt on its own
 * thread, and to logcat as well when the app is debuggable. Made by
 * DEFAULT.create(logDir, logName)...build().
 */
public class LogPrinterBuilder {

    /**
     * Shared factory; each create call returns a new Builder, so separate builds never share
     * settings.
     */
    public static final Factory DEFAULT = new Factory();

    public static class Factory {
        public Builder create(String logDir, String logName) {
            return new Builder(logDir, logName);
        }
    }

    public static class Builder {
        private final String logDir;
        private final String logName;
        private boolean debuggable;
        private int level = LogConstants.LEVEL_VERBOSE;
        /**
         * Left null unless setWriterCallback is called, in which case build gives the LogWriter a
         * null callback.
         */
        private LogWriterCallback writerCallback;

        private Builder(String logDir, String logName) {
            this.logDir = logDir;
            this.logName = logName;
        }

        /**
         * Debuggable apps also log to logcat.
         */
        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setWriterCallback(LogWriterCallback callback) {
            this.writerCallback = callback;
            return this;
        }

        public LogPrinterBuilder build() {
            // Every build call makes a new GeneralLogger and a new LogWriter, so building twice
            // gives two separate printers with the same directory and name.
            GeneralLogger logger = GeneralLogger.Builder.create(logDir, logName)
                    .setConsoleOutput(debuggable)
                    .setLogLevel(level)
                    .setWriter(new LogWriter(writerCallback))
                    .build();
            return new LogPrinterBuilder(logger, logName);
        }
    }

    private final GeneralLogger logger;
    /**
     * volatile, so a name set by setLogPath on one thread is seen by getPrinterName on another.
     */
    private volatile String printerName;

    private LogPrinterBuilder(GeneralLogger logger, String logName) {
        this.logger = logger;
        this.printerName = logName;
    }

    public void printVerbose(Object source, String format, Object... args) {
        logger.verboseFor(source, format, args);
    }

    public void printDebug(Object source, String format, Object... args) {
        logger.debugFor(source, format, args);
    }

    public void printInfo(Object source, String format, Object... args) {
        logger.infoFor(source, format, args);
    }

    public void printWarn(Object source, String format, Object... args) {
        logger.warnFor(source, format, args);
    }

    public void printError(Object source, String format, Object... args) {
        logger.errorFor(source, format, args);
    }

    /**
     * The Throwable comes before format here, the same order GeneralLogger.errorForThrowable
     * takes.
     */
    public void printErrorWithThrowable(Object source, Throwable throwable, String format, Object... args) {
        logger.errorForThrowable(source, throwable, format, args);
    }

    public void flush() {
        logger.flush();
    }

    /**
     * Stops the file output; queued entries are dropped.
     */
    public void shutdown() {
        logger.stop();
    }

    public void setLevel(int level) {
        logger.setLogLevel(level);
    }

    public void setLogPath(String logDir, String logName) {
        // The logger is moved to the new file before the name is updated, so for a moment
        // getPrinterName can still report the old name while entries already go to the new file.
        logger.configureFile(logDir, logName);
        printerName = logName;
    }

    /**
     * The name of the log file (without ".txt").
     */
    public String getPrinterName() {
        return printerName;
    }
}
