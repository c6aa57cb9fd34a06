/*
 * Tracks the app's latest created or resumed activity by listening to Application lifecycle
 * events, and separately holds a main activity that callers set by hand. getCurrentActivity stays
 * null until init has run and an activity has been created or resumed. The enum's single constant
 * serves as the process-wide instance, and both fields hold strong references to activities.
 */
package com.yy.peiwan.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.yy.mobile.util.log.LogHelper;

public enum GlobleActivityManager {

    INSTANCE;


    public static final String TAG = "GlobleActivityManager";


    private Activity mActivity;

    private Activity mMainActivity;


    public void init(Application application) {

        // Each call registers a further listener, so calling init twice makes every event be
        // handled twice.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                //activity onCreate
                LogHelper.infoTagged(TAG, "activity onCreate: %s", activity);
                setCurrentActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // activity onStart
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // activity onResume
                LogHelper.infoTagged(TAG, "activity onResume: %s", activity);
                // Resume sets it again, so returning to an earlier activity makes it current;
                // pause does not clear it, so a paused activity stays current until another is
                // created or resumed.
                setCurrentActivity(activity);

            }

            @Override
            public void onActivityPaused(Activity activity) {
                // activity onPause
                LogHelper.infoTagged(TAG, "activity onPause: %s", activity);

            }

            @Override
            public void onActivityStopped(Activity activity) {
                //activity onStop
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                //activity onSaveInstanceState
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // activity onDestroy
                LogHelper.infoTagged(TAG, "activity onDestroy: %s", activity);
                // Only the current activity is cleared; destroying a background activity leaves
                // the current one in place.
                if (isCurrentActivity(activity)) {
                    setCurrentActivity(null);
                }
            }
        });
    }


    private boolean isCurrentActivity(Activity activity) {

        return activity == getCurrentActivity();
    }

    public Activity getCurrentActivity() {
        if (mActivity == null) {
            return null;
        }
        return mActivity;
    }

    /**
     * Null clears the field and any other value is stored, so the branches amount to a plain
     * assignment.
     */
    private void setCurrentActivity(Activity mActivity) {
        LogHelper.infoTagged(TAG, "set current activity: %s", mActivity);
        if (mActivity == null) {
            this.mActivity = null;
        } else if (this.mActivity == null
            || this.mActivity != mActivity
            ) {
            this.mActivity = mActivity;
        }
    }

    public void setMainActivity(Activity activity) {
        LogHelper.infoTagged(TAG, "set main activity: %s", activity);
        // The lifecycle listener never clears this, so it keeps the activity after it is destroyed
        // unless set again.
        mMainActivity = activity;
    }


    public Activity getMainActivity() {
        return mMainActivity;
    }
}
