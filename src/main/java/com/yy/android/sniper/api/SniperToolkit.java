/*
 * Holds one process-wide Context; getContext returns null until init is called.
 */
package com.yy.android.sniper.api;

import android.content.Context;

public class SniperToolkit {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }
}
