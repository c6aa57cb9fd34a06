// Stand-in for the Tencent X5 web SDK (com.tencent.smtt.sdk): the SDK's own preferences about
// updating the X5 core.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.content.SharedPreferences;

class SdkSettings {
    private static final String PREFS = "tbs_sdk_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether pages may start a core update check; off, as the app never turns it on. */
    static boolean isUpdateCheckEnabled(Context context) {
        return prefs(context).getBoolean("update_check_enabled", false);
    }

    static boolean isUpdateRunning(Context context) {
        return prefs(context).getBoolean("update_running", false);
    }
}
