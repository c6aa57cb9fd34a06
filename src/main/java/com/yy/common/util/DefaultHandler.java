package com.yy.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler of the main thread, for fragments and popups that post delayed work.
 */
public class DefaultHandler extends Handler {

    public DefaultHandler() {
        super(Looper.getMainLooper());
    }
}
