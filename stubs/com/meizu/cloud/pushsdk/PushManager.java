// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk): Meizu's push service is not part of
// this build; calls are logged and no token arrives.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static boolean sCacheRequest = true;

    public static void enableCacheRequest(Context context, boolean enable) {
        sCacheRequest = enable;
    }

    public static void register(Context context, String appId, String appKey) {
        Log.i("MeizuPush", "register " + appId + ": Meizu push is not available");
    }
}
