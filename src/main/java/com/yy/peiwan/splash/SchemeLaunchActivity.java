/*
 * A pass-through activity that finishes itself right away and forwards its launch intent. A
 * notification launch goes to the main screen when the app is ready; every other launch goes to
 * the splash activity. It also keeps its resources in step with the Small asset manager on
 * configuration and display changes.
 */
package com.yy.peiwan.splash;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.yy.android.small.Small;
import com.yy.mobile.util.DontProguardMethod;
import com.yy.mobile.util.log.LogHelper;
import com.yy.peiwan.app.BearAppInitializer;

/**
 * 负责分析 Intent，获取到scheme的參數,或者打开推送
 */
public class SchemeLaunchActivity extends FragmentActivity {

    public static final int FROM_DEFAULT = 0;  //默认
    public static final int FROM_NOTIFICATION = 1; //通知
    public static final String FROM_KEY = "key_from";

    private static final String TAG = "SchemeLaunchActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.infoTagged(TAG, "SchemeLaunchActivity onCreate intent: %s", getIntent());

        // 如果是深度链接启动，处理完后直接走完就dismiss
        finish();

        // A notification launch carries a splash_data_string extra that goes straight to the main
        // screen once BearAppInitializer reports ready. Before that, the whole intent goes through
        // the splash.
        if (getIntent().getIntExtra(FROM_KEY, FROM_DEFAULT) == FROM_NOTIFICATION) {
            if (BearAppInitializer.isReady()) {
                SplashNavigation.startMainWithData(this, getIntent().getStringExtra("splash_data_string"));
            } else {
                SplashNavigation.startSplash(this, getIntent());
            }
        } else {
            SplashNavigation.startSplash(this, getIntent());
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Small.updateResource();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        // When the activity's assets differ from Small's, Small resources are refreshed and
        // super.getResources is called again, so the returned object reflects the update.
        Resources resources = super.getResources();
        AssetManager am = Small.getAssetManager();
        if (am != null && resources.getAssets() != am) {
            LogHelper.info(TAG, "->getResources current Activity Assets and Small Assets not equal");
            Small.updateResource();
        }
        return super.getResources();
    }

    @Override
    @DontProguardMethod
    public void onMovedToDisplay(int displayId, Configuration config) {
        LogHelper.debug(TAG, "onMovedToDisplay:" + displayId + " config:" + config);
        Small.updateResource();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent calls below read the new intent rather than the one the
        // activity was created with.
        setIntent(intent);
        LogHelper.infoTagged(TAG, "SchemeLaunchActivity onNewIntent intent: %s", intent);

        // 如果是新的深度链接启动，处理完后直接走完就dismiss
        finish();
        // Unlike onCreate, a notification intent here goes to the main screen without checking
        // whether the app is ready.
        if (getIntent().getIntExtra(FROM_KEY, FROM_DEFAULT) == FROM_NOTIFICATION) {
            SplashNavigation.startMainWithData(this, getIntent().getStringExtra("splash_data_string"));
        } else {
            SplashNavigation.startSplash(this, getIntent());
        }
    }

}
