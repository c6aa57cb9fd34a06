// Stand-in for the Tencent X5 web SDK (com.tencent.smtt.sdk): downloads the X5 core. The core and
// Tencent's download server are not in reach of this build: no core is installed, so one is needed,
// and a started update ends at once without one (the system WebView stays in use).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.Log;

class CoreUpdater {
    private static final String TAG = "CoreUpdater";

    /** True while no X5 core is installed. force: check even if one was checked lately. */
    static boolean needsUpdate(Context context, boolean force) {
        SdkEngine engine = SdkEngine.getInstance();
        return engine == null || !engine.isCoreReady();
    }

    static void startUpdate(Context context) {
        Log.w(TAG, "startUpdate: the X5 core download server is not reachable; keeping the system WebView");
    }
}
