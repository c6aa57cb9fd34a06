// Stand-in for the YY push SDK (com.yy.pushsvc.util): the SDK's saved settings.
package com.yy.pushsvc.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PushSPHelper {
    private static final String PREFS = "yypush_config";
    private static final PushSPHelper INSTANCE = new PushSPHelper();

    public static PushSPHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getConfPushLogPath(Context context, String defaultPath) {
        return sp(context).getString("log_path", defaultPath);
    }

    public void setConfPushLogPath(Context context, String path) {
        sp(context).edit().putString("log_path", path).apply();
    }

    public boolean getConfPushLogEncrypt(Context context) {
        return sp(context).getBoolean("log_encrypt", false);
    }

    public void setConfPushLogEncrypt(Context context, boolean encrypt) {
        sp(context).edit().putBoolean("log_encrypt", encrypt).apply();
    }

    public boolean getConfPushLogDebug(Context context) {
        return sp(context).getBoolean("log_debug", false);
    }

    public void setConfPushLogDebug(Context context, boolean debug) {
        sp(context).edit().putBoolean("log_debug", debug).apply();
    }

    /** Extra statistics are reported unless switched off. */
    public boolean getConfPushExtReport(Context context) {
        return sp(context).getBoolean("ext_report", true);
    }

    public int getConfPushPermission(Context context) {
        return sp(context).getInt("permission", -1);
    }

    public void setConfPushPermission(Context context, int permission) {
        sp(context).edit().putInt("permission", permission).apply();
    }

    public long getConfPushPermissionRreportTime(Context context) {
        return sp(context).getLong("permission_report_time", 0);
    }

    public void setConfPushPermissionReport(Context context, long time) {
        sp(context).edit().putLong("permission_report_time", time).apply();
    }
}
