// Stand-in for the OPPO push SDK (com.coloros.mcssdk): OPPO's push service is not part of this
// build, so push is reported unsupported and a registration answers with an error.
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

public class PushManager {
    public static final int ERROR_NOT_SUPPORTED = -1;
    private static final PushManager INSTANCE = new PushManager();
    private PushCallback callback;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        this.callback = callback;
        getRegister();
    }

    /** Asks again for the register id; answered through the registered callback. */
    public void getRegister() {
        if (callback != null) {
            callback.onRegister(ERROR_NOT_SUPPORTED, null);
        }
    }
}
