/*
 * Static helpers that build launch intents for the splash, main and login screens, copying the
 * extras and data URI from a source intent into each. The main and login routes start named
 * actions through Small and draw on a pending intent stored by setPendingIntent; only the main
 * route clears it after use. The splash route copies from the intent it is given and tags the
 * result so forwarded launches can be recognised.
 */
package com.yy.peiwan.splash;

import com.yy.peiwan.ui.splash.SplashActivity;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.yy.android.small.Small;
import com.yy.mobile.util.log.LogHelper;

/**
 * SplashNavigation handles the splash's navigation.
 */
public class SplashNavigation {

    private static final String LOG_TAG = "SplashNavigation";

    private static Intent pendingIntent;
    public static final String YY_EXTRAS_KEY = "IS_YY_EXTRAS";

    public static void setPendingIntent(@Nullable Intent intent) {
        pendingIntent = intent;
    }

    /**
     * startMain start main activity
     */
    public static void startMain(Activity activity) {
        // An empty string adds no splash_data_string extra, because launchMain skips empty data.
        startMainWithData(activity, "");
    }

    /**
     * startMain start main activity with data
     *
     * @param data 打开的原始数据
     */
    public static void startMainWithData(Activity activity, String data) {
        if (activity == null) return;

        launchMain(activity, data);
    }

    /**
     * startLogin start login activity
     *
     * @param activity  当前的activity
     * @param isForceTo true:  是否强制到登录界面,false : 如果已经登录直接弹登录速配界面
     * @param data      第三方打开原始数据
     */
    public static void startLogin(Activity activity, boolean isForceTo, String data) {
        if (activity == null) return;

        Intent intent = new Intent("START_LOGIN");

        intent.putExtra("key_force_open_link", isForceTo);

        intent.putExtra("splash_data_string", data);
        // Extras are copied after the two puts above, so a pending intent carrying the same keys
        // overrides them. The pending intent is kept for later calls.
        copyLaunchExtras(intent, pendingIntent);
        Small.startAction(intent, activity);
    }

    public static void startSplash(@NonNull Activity activity, Intent oldIntent) {

        LogHelper.infoTagged(LOG_TAG, "from SchemeLaunchActivity to SplashActivity, intent: %s", oldIntent);

        Intent intent = new Intent(activity, SplashActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing splash in the task is brought to the top and
        // given the intent through onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        copyLaunchExtras(intent, oldIntent);
        // The marker is added only when something was copied, so isYYExtras stays false for a bare
        // launch.
        if (intent.getExtras() != null) {
            intent.putExtra(YY_EXTRAS_KEY, true);
        }

        activity.startActivity(intent);
    }

    public static boolean isYYExtras(Intent intent) {
        if (intent == null || intent.getExtras() == null) return false;
        // Only the presence of the key counts; its boolean value is not read.
        Object value = intent.getExtras().get(YY_EXTRAS_KEY);
        LogHelper.infoTagged(LOG_TAG, "isYYExtras value: %s", value);
        return value != null;
    }

    private static void launchMain(Activity activity, String data) {
        Intent intent = new Intent("START_MAIN");
        if (!TextUtils.isEmpty(data)) {
            intent.putExtra("splash_data_string", data);
        }

        copyLaunchExtras(intent, pendingIntent);

        Small.startAction(intent, activity);
        pendingIntent = null;
    }

    private static void copyLaunchExtras(Intent target, Intent source) {
        if (source != null) {
            if (source.getExtras() != null) {
                target.putExtras(source.getExtras());
            }
            if (source.getData() != null) {
                target.setData(source.getData());
            }
            LogHelper.infoTagged(LOG_TAG, "intent data: %s, extra: %s", source.getData(), source.getExtras());
        }
    }

}
