// Stand-in for the maker's IM SDK (com.im.outlet): its set-up. The in-memory server needs no connection;
// logins are taken once the app has called init and start.
package com.im.outlet;

import android.content.Context;
import android.os.Handler;

import com.duowan.mobile.utils.ImLogHelper;

public class ImSdk {

    private static boolean sInited;
    private static boolean sStarted;

    public static void init(Context context, byte[] appId, byte[] appVer, int terminalType, int appKey, String sdkVersion) {
        sInited = context != null;
    }

    /** The SDK's own log files would go there; this stand-in logs through ImLogHelper only. */
    public static void setLogPath(String path) {
        ImLogHelper.info("ImSdk", "log path " + path);
    }

    public static void start() {
        sStarted = sInited;
    }

    public static boolean isStarted() {
        return sStarted;
    }

    public static void addHandler(Handler handler) {
        ImOutlet.addHandler(handler);
    }
}
