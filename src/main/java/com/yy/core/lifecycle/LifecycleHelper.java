package com.yy.core.lifecycle;

import android.app.Activity;

import com.yy.common.mLog.Logger;
import com.yy.hiidostatis.api.HiidoSDK;

/**
 * Tells the statistics SDK when a page comes to the front (with the signed-in user) and leaves
 * it. A failure of the SDK is logged and never reaches the page.
 */
public class LifecycleHelper {

    private static final String TAG = "LifecycleHelper";

    public static void onActivityResume(long uid, Activity activity) {
        try {
            HiidoSDK.a().a(uid, activity);
        } catch (Throwable e) {
            Logger.error(TAG, "onActivityResume failed", e);
        }
    }

    public static void onActivityPause(Activity activity) {
        try {
            HiidoSDK.a().a(activity, HiidoSDK.PageActionReportOption.REPORT_ON_FUTURE_RESUME);
        } catch (Throwable e) {
            Logger.error(TAG, "onActivityPause failed", e);
        }
    }
}
