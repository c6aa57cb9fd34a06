package com.yy.mobile.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the given looper that hands its messages to a Handler.Callback.
 */
public class CallbackHandler extends Handler {

    public CallbackHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }
}
