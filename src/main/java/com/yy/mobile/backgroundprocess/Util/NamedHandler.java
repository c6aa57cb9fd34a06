package com.yy.mobile.backgroundprocess.Util;

import android.os.Looper;

/**
 * A Handler with a name for thread dumps (com.yy.mobile.perf.executor.NamedHandler).
 */
public class NamedHandler extends com.yy.mobile.perf.executor.NamedHandler {

    public NamedHandler(String name, Looper looper) {
        super(name, looper);
    }
}
