/*
 * Contract for a logger with five levels (verbose, debug, info, warn and error), each with a plain
 * method and a WithThrowable one; messages are a format string with args, filed under a tag.
 */
package com.yy.mobile.perf.log;

/**
 * A log processor
 */
public interface Logger2 {
    void verbose(String tag, String format, Object... args);

    void verboseWithThrowable(String tag, Throwable t, String format, Object... args);

    void debug(String tag, String format, Object... args);

    void debugWithThrowable(String tag, Throwable t, String format, Object... args);

    void info(String tag, String format, Object... args);

    void infoWithThrowable(String tag, Throwable t, String format, Object... args);

    void warn(String tag, String format, Object... args);

    void warnWithThrowable(String tag, Throwable t, String format, Object... args);

    void error(String tag, String format, Object... args);

    void errorWithThrowable(String tag, Throwable t, String format, Object... args);
}
