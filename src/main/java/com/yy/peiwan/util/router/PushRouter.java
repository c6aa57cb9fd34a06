package com.yy.peiwan.util.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yy.common.mLog.Logger;
import com.yy.peiwan.util.NavigationUtils;

import java.util.Map;

/**
 * Opens the link of a push, a system message or a web page: http(s) links in the app's web
 * page, any other scheme through the app's own intent filters.
 */
public class PushRouter {
    private static final String TAG = "PushRouter";
    private static volatile PushRouter instance;

    public static PushRouter getInstance() {
        if (instance == null) {
            synchronized (PushRouter.class) {
                if (instance == null) {
                    instance = new PushRouter();
                }
            }
        }
        return instance;
    }

    private PushRouter() {
    }

    public void route(Activity activity, Uri uri) {
        navigate(activity, uri == null ? null : uri.toString(), null);
    }

    /**
     * The extras go to the started screen as string extras.
     */
    public void navigate(Activity activity, String uri, Map<String, String> extras) {
        if (activity == null || TextUtils.isEmpty(uri)) {
            Logger.warn(TAG, "navigate skipped, uri=" + uri);
            return;
        }
        Uri parsed = Uri.parse(uri);
        String scheme = parsed.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            NavigationUtils.toWebPage(activity, uri);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, parsed);
        intent.setPackage(activity.getPackageName());
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "no screen for uri " + uri);
        }
    }
}
