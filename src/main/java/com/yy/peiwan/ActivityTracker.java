package com.yy.peiwan;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.yy.mobile.util.log.Logger2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Follows the activities of the main process for GarvaToApp: which are alive (created, not yet
 * destroyed) and which are visible (started, not yet stopped), both in order.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ActivityTracker";

    private final List<Activity> aliveActivities = new LinkedList<>();
    private final List<Activity> visibleActivities = new LinkedList<>();
    private Activity currentActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        aliveActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // the new activity starts before the old one stops, so the app stays in front while switching
        visibleActivities.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        visibleActivities.remove(activity);
        if (visibleActivities.isEmpty()) {
            Logger2.info(TAG, "app goes to background");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        aliveActivities.remove(activity);
        visibleActivities.remove(activity);
        if (currentActivity == activity) {
            currentActivity = aliveActivities.isEmpty() ? null : aliveActivities.get(aliveActivities.size() - 1);
        }
    }

    public boolean isAppForeground() {
        return !visibleActivities.isEmpty();
    }

    /**
     * The last resumed activity that is still alive, or null.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void finishAllActivities() {
        for (Activity activity : new ArrayList<>(aliveActivities)) {
            activity.finish();
        }
        aliveActivities.clear();
        currentActivity = null;
    }
}
