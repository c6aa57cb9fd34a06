/*
 * Singleton that forwards messages, prefixed "smartdns: ", to one callback; only the first
 * non-null callback sticks, and messages are dropped until then.
 */
package com.privonix.smartdns;

public enum SmartDnsLogger {
    INSTANCE;
    private LogCallback mLogger = null;

    public synchronized void setLogger(LogCallback logger) {
        if (null == mLogger) {
            mLogger = logger;
        }
    }

    public void log(String message) {
        if (null != mLogger) {
            mLogger.onLog("smartdns: " + message);
        }
    }

    public interface LogCallback {
        void onLog(String content);
    }

}
