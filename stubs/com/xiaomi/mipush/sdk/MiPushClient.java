// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): Xiaomi's push service is not part
// of this build; calls are logged and no token arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {
    private static final String TAG = "MiPushClient";

    public static void registerPush(Context context, String appId, String appKey) {
        Log.i(TAG, "registerPush " + appId + ": Xiaomi push is not available");
    }

    public static void resumePush(Context context, String category) {
        Log.i(TAG, "resumePush " + category + ": Xiaomi push is not available");
    }
}
