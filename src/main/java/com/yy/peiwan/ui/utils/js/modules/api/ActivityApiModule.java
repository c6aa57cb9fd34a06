/*
 * Page module "activity" that acts on the screen it was built with, held weakly so the module does
 * not keep a closed screen alive. invoke returns "true" on success, "false" when openUrl's params
 * fail to parse or navigation throws, and "" for unknown methods or when the screen is gone or
 * finishing.
 */
package com.yy.peiwan.ui.utils.js.modules.api;

import android.app.Activity;

import com.yy.common.javascript.module.IApiModule;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * "activity": the page's screen: finish closes it, openUrl ({"url": ...}) opens a page or an app
 * link.
 */
public class ActivityApiModule implements IApiModule {
    private final WeakReference<Activity> activityRef;

    public ActivityApiModule(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public String getModuleName() {
        return "activity";
    }

    @Override
    public String invoke(String method, String params, IJSCallback callback) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return "";
        }
        if ("finish".equals(method)) {
            activity.finish();
            return "true";
        } else if ("openUrl".equals(method)) {
            try {
                // A missing url key gives an empty string, which is passed to the navigator as is.
                ActivityNavigator.navigateTo(activity, new JSONObject(params).optString("url"));
                return "true";
            } catch (Exception e) {
                return "false";
            }
        }
        return "";
    }

    @Override
    public void destroy() {
        activityRef.clear();
    }
}
