package com.yy.mobile.util;

import android.os.Looper;

/**
 * The name some cores use for SafeDispatchHandler: a Handler that logs an exception thrown while
 * handling a message instead of letting it crash the looper's thread.
 */
public class SafeHandler extends SafeDispatchHandler {

    public SafeHandler(Looper looper) {
        super(looper);
    }
}
