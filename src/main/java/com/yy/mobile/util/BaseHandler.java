package com.yy.mobile.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the handlers that override handleMessage on a given looper.
 */
public class BaseHandler extends Handler {

    public BaseHandler(Looper looper) {
        super(looper);
    }
}
