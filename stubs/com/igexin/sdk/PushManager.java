// Stand-in for the GeTui push SDK (com.igexin.sdk): GeTui's push service is not part of this build;
// the service classes given are kept and nothing is started.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Class<?> serviceClass;
    private Class<?> intentServiceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userPushService) {
        serviceClass = userPushService;
        Log.i("GeTui", "initialize: GeTui push is not available");
    }

    public void registerPushIntentService(Context context, Class<?> intentService) {
        intentServiceClass = intentService;
    }
}
