// Stand-in for the Tencent X5 web SDK (com.tencent.smtt.sdk): the loaded X5 core. The core is not
// in the app, so it never becomes ready and callers use the system WebView's stores.
package com.tencent.smtt.sdk;

import android.content.Context;

class SdkEngine {
    private static final SdkEngine sInstance = new SdkEngine();

    /** What the X5 core offers to the SDK; implemented by the core. */
    interface CoreBridge {
        boolean hasUsernamePassword(Context context);

        void clearUsernamePassword(Context context);

        boolean hasHttpAuthUsernamePassword(Context context);

        void clearHttpAuthUsernamePassword(Context context);

        boolean hasFormData(Context context);

        void clearFormData(Context context);
    }

    private volatile CoreBridge coreBridge;

    static SdkEngine getInstance() {
        return sInstance;
    }

    boolean isCoreReady() {
        return coreBridge != null;
    }

    /** The core's bridge, null while no core is loaded. */
    CoreBridge getCoreBridge() {
        return coreBridge;
    }
}
