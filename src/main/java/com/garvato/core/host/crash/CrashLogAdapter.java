package com.garvato.core.host.crash;

import com.yy.mobile.util.log.LogHelper;
import com.yy.sdk.crashreport.CrashLogger;

/**
 * Forwards the crash SDK's log output to the app logger.
 */
class CrashLogAdapter implements CrashLogger {
    /**
     * Created only by CrashConfigHelper.initCrashSdk, which passes it to the crash SDK as its
     * logger.
     */
    CrashLogAdapter() {
    }

    @Override
    public void verbose(String str, String str2) {
        // The level check skips the string work when verbose output is off; info, warn and error
        // below are always forwarded.
        if (!LogHelper.isLevelAboveVerbose()) {
            LogHelper.verbose(str, str2);
        }
    }

    @Override
    public void verbose(String str, String str2, Throwable th) {
        if (!LogHelper.isLevelAboveVerbose()) {
            // Only the throwable's toString() is kept, not its stack trace; a null throwable
            // prints as "throwable:null".
            LogHelper.verbose(str, str2 + " throwable:" + th);
        }
    }

    @Override
    public void debug(String str, String str2) {
        if (!LogHelper.isLevelAboveDebug()) {
            LogHelper.debug(str, str2);
        }
    }

    @Override
    public void debug(String str, String str2, Throwable th) {
        if (!LogHelper.isLevelAboveDebug()) {
            LogHelper.debug(str, str2 + " throwable:" + th);
        }
    }

    @Override
    public void info(String str, String str2) {
        LogHelper.info(str, str2);
    }

    @Override
    public void info(String str, String str2, Throwable th) {
        LogHelper.info(str, str2 + " throwable:" + th);
    }

    @Override
    public void warn(String str, String str2) {
        LogHelper.warn(str, str2);
    }

    @Override
    public void warn(String str, String str2, Throwable th) {
        LogHelper.warn(str, str2 + " throwable:" + th);
    }

    @Override
    public void warn(String str, Throwable th) {
        LogHelper.warn(str, "throwable:" + th);
    }

    @Override
    public void error(String str, String str2) {
        LogHelper.error(str, str2);
    }

    @Override
    public void error(String str, String str2, Throwable th) {
        // Only this overload passes the throwable itself, so the logger still gets its stack.
        LogHelper.error(str, str2, th);
    }
}
