// Stand-in for the UDB auth SDK (com.yy.udbauth): keeps the init parameters; no server is reached.
package com.yy.udbauth;

import android.content.Context;

public class AuthSDK {
    private static Context sContext;
    private static String sAppId;
    private static String sAppKey;
    private static String sTerminalType;

    public static boolean init(Context context, String appId, String appKey, String terminalType, boolean isTest) {
        if (context == null || appId == null) {
            return false;
        }
        sContext = context.getApplicationContext();
        sAppId = appId;
        sAppKey = appKey;
        sTerminalType = terminalType;
        return true;
    }

    public static Context getContext() {
        return sContext;
    }

    static String getAppId() {
        return sAppId;
    }
}
