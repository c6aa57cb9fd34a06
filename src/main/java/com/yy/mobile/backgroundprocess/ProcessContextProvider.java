package com.yy.mobile.backgroundprocess;

import android.content.Context;

/**
 * The application context of the background process, set when RemoteBackgroundProcess starts.
 */
public class ProcessContextProvider {
    private static volatile Context sContext;

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
