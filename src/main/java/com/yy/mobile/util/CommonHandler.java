package com.yy.mobile.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main looper.
 */
public class CommonHandler extends Handler {

    public CommonHandler() {
        super(Looper.getMainLooper());
    }
}
