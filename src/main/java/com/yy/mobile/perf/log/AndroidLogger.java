/*
 * Implements Logger2 by formatting each message with String.format and passing it to the
 * android.util.Log method of the same level: verbose to Log.v, debug to Log.d, info to Log.i, warn
 * to Log.w, error to Log.e. Each WithThrowable variant passes the throwable as Log's third
 * argument, so its stack trace is logged too.
 */
package com.yy.mobile.perf.log;

import android.util.Log;

/**
 * A `Logger2` implementation that works on Android platform using `android.util.Log` and string formatting.
 */
class AndroidLogger implements Logger2 {

    @Override
    public void verbose(String tag, String format, Object... args) {
        // String.format runs even with no args, so a literal percent sign in a message must be
        // written %% or the call throws IllegalFormatException.
        Log.v(tag, String.format(format, args));
    }

    @Override
    public void verboseWithThrowable(String tag, Throwable t, String format, Object... args) {
        Log.v(tag, String.format(format, args), t);
    }

    @Override
    public void debug(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    @Override
    public void debugWithThrowable(String tag, Throwable t, String format, Object... args) {
        Log.d(tag, String.format(format, args), t);
    }

    @Override
    public void info(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    @Override
    public void infoWithThrowable(String tag, Throwable t, String format, Object... args) {
        Log.i(tag, String.format(format, args), t);
    }

    @Override
    public void warn(String tag, String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }

    @Override
    public void warnWithThrowable(String tag, Throwable t, String format, Object... args) {
        Log.w(tag, String.format(format, args), t);
    }

    @Override
    public void error(String tag, String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }

    @Override
    public void errorWithThrowable(String tag, Throwable t, String format, Object... args) {
        Log.e(tag, String.format(format, args), t);
    }
}
