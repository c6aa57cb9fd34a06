/*
 * Adapts the SDK-side ILog interface to the app's own Logger, passing each filter, message and
 * throwable through unchanged; SdkAdapter installs one instance for both protocol and IM logging.
 */
package com.garvato.core.sdkadapt;

import com.garvato.core.utils.Logger;
import com.bratevik.report.ILog;

public class SdkLogger implements ILog {
    @Override
    public void verbose(String filter, String message) {
        Logger.verbose(filter, message);
    }

    @Override
    public void debug(String filter, String message) {
        Logger.debug(filter, message);
    }

    @Override
    public void info(String filter, String message) {
        Logger.info(filter, message);
    }

    @Override
    public void warn(String filter, String message) {
        Logger.warn(filter, message);
    }

    @Override
    public void error(String filter, String message) {
        Logger.error(filter, message);
    }

    /**
     * Forwards the throwable too, not just the message.
     */
    @Override
    public void error(String filter, String message, Throwable exception) {
        Logger.error(filter, message, exception);
    }
}
