/*
 * Delegates to ContextCompat.startForegroundService to start the given service intent as a
 * foreground service.
 */
package com.yy.mobile.backgroundprocess.Util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

public class ForegroundServiceStarter {

    public static void startForegroundService(Context context, Intent serviceIntent){
        ContextCompat.startForegroundService(context, serviceIntent);
    }
}
