/*
 * One shared instance sends an ACTION_VIEW intent for the address without naming a package, so the
 * system picks the handler. A null activity or empty address does nothing, and a missing handler
 * is only logged.
 */
package com.yy.peiwan.util.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yy.common.mLog.Logger;

/**
 * Opens a web address in the phone's browser rather than in the app.
 */
public class WebLauncher {
    private static final String TAG = "WebLauncher";
    private static final WebLauncher INSTANCE = new WebLauncher();

    public static WebLauncher getInstance() {
        return INSTANCE;
    }

    public void launch(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "no browser for " + url);
        }
    }
}
