package com.yy.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler of the main thread, for pages that post work back to their UI.
 */
public class UiHandler extends Handler {

    public UiHandler() {
        super(Looper.getMainLooper());
    }
}
