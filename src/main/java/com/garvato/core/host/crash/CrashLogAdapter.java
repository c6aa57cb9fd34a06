/*
 * Implements CrashLogger by passing each crash-SDK log call to LogHelper at the same level.
 * Verbose and debug calls are dropped when LogHelper's level is set above them.
 */
package com.garvato.core.host.crash;

import com.yy.mobile.util.log.LogHelper;
import com.yy.sdk.crashreport.CrashLogger;

/**
 * Forwards the crash SDK's log output to the app logger.
 */
class CrashLogAdapter implements CrashLogger {
    CrashLogAdapter() {
    }

    @Override
    public void verbose(String tag, String msg) {
        // The level check runs before the call, so filtered messages are never built or sent.
        if (!LogHelper.isLevelAboveVerbose()) {
            LogHelper.verbose(tag, msg);
        }
    }

    @Override
    public void verbose(String tag, String msg, Throwable th) {
        // Checking first also avoids building the message and throwable string when verbose is
        // filtered out.
        if (!LogHelper.isLevelAboveVerbose()) {
            // Only the throwable's toString is appended, so no stack trace is logged; error with a
            // throwable is the one method that passes the throwable itself.
            LogHelper.verbose(tag, msg + " throwable:" + th);
        }
    }

    @Override
    public void debug(String tag, String msg) {
        if (!LogHelper.isLevelAboveDebug()) {
            LogHelper.debug(tag, msg);
        }
    }

    @Override
    public void debug(String tag, String msg, Throwable th) {
        if (!LogHelper.isLevelAboveDebug()) {
            LogHelper.debug(tag, msg + " throwable:" + th);
        }
    }

    @Override
    public void info(String tag, String msg) {
        // Info, warn and error are not gated here; any filtering at those levels is left to
        // LogHelper.
        LogHelper.info(tag, msg);
    }

    @Override
    public void info(String tag, String msg, Throwable th) {
        LogHelper.info(tag, msg + " throwable:" + th);
    }

    @Override
    public void warn(String tag, String msg) {
        LogHelper.warn(tag, msg);
    }

    @Override
    public void warn(String tag, String msg, Throwable th) {
        LogHelper.warn(tag, msg + " throwable:" + th);
    }

    @Override
    public void warn(String tag, Throwable th) {
        LogHelper.warn(tag, "throwable:" + th);
    }

    @Override
    public void error(String tag, String msg) {
        LogHelper.error(tag, msg);
    }

    @Override
    public void error(String tag, String msg, Throwable th) {
        LogHelper.error(tag, msg, th);
    }
}
