package com.yy.core.param;

import android.net.Uri;

import com.yy.common.util.VersionUtil;
import com.yy.core.auth.AuthManager;
import com.yy.mobile.config.AppConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters every page request of the app carries: who asks (uid, 0 when signed out), from
 * which platform and app version. toQueryString gives them as "?uid=..&os=android&version=..".
 */
public class CommonParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    public CommonParams() {
        params.put("uid", String.valueOf(AuthManager.getInstance().getUserId()));
        params.put("os", "android");
        params.put("version", VersionUtil.getVersionName(AppConfig.getInstance().getContext()));
    }

    public String toQueryString() {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.build().toString();
    }
}
