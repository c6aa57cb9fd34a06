/*
 * Level filter shared by logger implementations: each public method compares logLevel with its own
 * level and returns early when the call falls below it; otherwise emit stamps the time and thread
 * name and hands everything to the subclass's write. The tag forms use the tag as given, and the
 * owner forms derive it with tagOf. Formatting is left to write and what it passes the entry on
 * to.
 */
package com.yy.mobile.util.log.logger;

import static com.yy.mobile.util.log.logger.LogConstants.LEVEL_DEBUG;
import static com.yy.mobile.util.log.logger.LogConstants.LEVEL_ERROR;
import static com.yy.mobile.util.log.logger.LogConstants.LEVEL_INFO;
import static com.yy.mobile.util.log.logger.LogConstants.LEVEL_VERBOSE;
import static com.yy.mobile.util.log.logger.LogConstants.LEVEL_WARN;
import static com.yy.mobile.util.log.logger.LogConstants.PREFIX_DEBUG;
import static com.yy.mobile.util.log.logger.LogConstants.PREFIX_ERROR;
import static com.yy.mobile.util.log.logger.LogConstants.PREFIX_INFO;
import static com.yy.mobile.util.log.logger.LogConstants.PREFIX_VERBOSE;
import static com.yy.mobile.util.log.logger.LogConstants.PREFIX_WARN;

public abstract class AbstractLogger implements ILogger {

    /**
     * Levels come from LogConstants; with the default LEVEL_VERBOSE every call passes. Example:
     * logLevel 3 drops verbose and debug calls and keeps info, warn and error, and only a level
     * above 5 drops errors.
     */
    protected int logLevel = LEVEL_VERBOSE;

    @Override
    public void verbose(String tag, String format, Object... args) {
        if (logLevel > LEVEL_VERBOSE) {
            return;
        }
        emit(PREFIX_VERBOSE, tag, null, format, args);
    }

    @Override
    public void debug(String tag, String format, Object... args) {
        if (logLevel > LEVEL_DEBUG) {
            return;
        }
        emit(PREFIX_DEBUG, tag, null, format, args);
    }

    @Override
    public void info(String tag, String format, Object... args) {
        if (logLevel > LEVEL_INFO) {
            return;
        }
        emit(PREFIX_INFO, tag, null, format, args);
    }

    @Override
    public void warn(String tag, String format, Object... args) {
        if (logLevel > LEVEL_WARN) {
            return;
        }
        emit(PREFIX_WARN, tag, null, format, args);
    }

    @Override
    public void error(String tag, String format, Object... args) {
        if (logLevel > LEVEL_ERROR) {
            return;
        }
        emit(PREFIX_ERROR, tag, null, format, args);
    }

    @Override
    public void errorThrowable(String tag, Throwable throwable, String format, Object... args) {
        if (logLevel > LEVEL_ERROR) {
            return;
        }
        emit(PREFIX_ERROR, tag, throwable, format, args);
    }

    @Override
    public void verboseFor(Object owner, String format, Object... args) {
        if (logLevel > LEVEL_VERBOSE) {
            return;
        }
        emit(PREFIX_VERBOSE, tagOf(owner), null, format, args);
    }

    @Override
    public void debugFor(Object owner, String format, Object... args) {
        if (logLevel > LEVEL_DEBUG) {
            return;
        }
        emit(PREFIX_DEBUG, tagOf(owner), null, format, args);
    }

    @Override
    public void infoFor(Object owner, String format, Object... args) {
        if (logLevel > LEVEL_INFO) {
            return;
        }
        emit(PREFIX_INFO, tagOf(owner), null, format, args);
    }

    @Override
    public void warnFor(Object owner, String format, Object... args) {
        if (logLevel > LEVEL_WARN) {
            return;
        }
        emit(PREFIX_WARN, tagOf(owner), null, format, args);
    }

    @Override
    public void errorFor(Object owner, String format, Object... args) {
        if (logLevel > LEVEL_ERROR) {
            return;
        }
        emit(PREFIX_ERROR, tagOf(owner), null, format, args);
    }

    @Override
    public void errorForThrowable(Object owner, Throwable throwable, String format, Object... args) {
        if (logLevel > LEVEL_ERROR) {
            return;
        }
        emit(PREFIX_ERROR, tagOf(owner), throwable, format, args);
    }

    /**
     * null gives an empty tag and a String is used as it is; any other object gives its simple
     * class name, which is empty for an anonymous class.
     */
    private static String tagOf(Object cls) {
        if (cls == null) {
            return "";
        }
        return cls instanceof String ? (String) cls : cls.getClass().getSimpleName();
    }

    private void emit(String prefix, String tag, Throwable e, String format, Object... args) {
        // Time and thread name are taken here on the calling thread, so they describe the call
        // even when write hands the entry to another thread.
        long now = System.currentTimeMillis();
        String threadName = LogUtils.getThreadName();

        write(prefix, now, threadName, tag, e, format, args);
    }

    /**
     * Any int is stored unchecked; 0 or less lets every level through.
     */
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }


    /**
     * Called only after the level check passed; prefix is one of the LogConstants prefixes, and
     * format and args arrive unformatted.
     */
    public abstract void write(String prefix, long now, String threadName, String tag, Throwable e, String format, Object... args);
}
