// Stand-in for the UDB auth SDK (com.yy.udbauth, obfuscated helper): device data for web pages.
package com.yy.udbauth;

import android.content.Context;
import android.provider.Settings;

public class b {

    /** The device's ANDROID_ID, or "" before AuthSDK.init. */
    public static String c() {
        Context context = AuthSDK.getContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
