// Stand-in for the YY crash report SDK (com.yy.sdk.crashreport): the logger the SDK writes through.
package com.yy.sdk.crashreport;

public interface CrashLogger {
    void verbose(String tag, String msg);

    void verbose(String tag, String msg, Throwable th);

    void debug(String tag, String msg);

    void debug(String tag, String msg, Throwable th);

    void info(String tag, String msg);

    void info(String tag, String msg, Throwable th);

    void warn(String tag, String msg);

    void warn(String tag, String msg, Throwable th);

    void warn(String tag, Throwable th);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable th);
}
