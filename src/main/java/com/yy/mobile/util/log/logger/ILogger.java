/*
 * Contract for the loggers built on AbstractLogger: each level from verbose to error has a form
 * taking a tag and a form taking an owner object that yields the tag, errors also come with a
 * Throwable, and flush and stop control the output behind them.
 */
package com.yy.mobile.util.log.logger;

public interface ILogger {
    void verbose(String tag, String format, Object... args);

    void debug(String tag, String format, Object... args);

    void info(String tag, String format, Object... args);

    void warn(String tag, String format, Object... args);

    void error(String tag, String format, Object... args);

    void errorThrowable(String tag, Throwable e, String format, Object... args);

    void verboseFor(Object owner, String format, Object... args);

    void debugFor(Object owner, String format, Object... args);

    void infoFor(Object owner, String format, Object... args);

    void warnFor(Object owner, String format, Object... args);

    void errorFor(Object owner, String format, Object... args);

    void errorForThrowable(Object owner, Throwable e, String format, Object... args);

    void flush();

    void stop();
}
