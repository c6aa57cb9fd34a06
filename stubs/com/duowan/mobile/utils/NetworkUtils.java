// Stand-in for the maker's media/base SDK (com.duowan.mobile.utils): network state of the device.
package com.duowan.mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.duowan.mobile.YYApp;

public class NetworkUtils {

    /** Whether the device has a connected network; false before YYApp.init. */
    public static boolean isNetworkAvailable() {
        Context c = YYApp.appContext;
        if (c == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
