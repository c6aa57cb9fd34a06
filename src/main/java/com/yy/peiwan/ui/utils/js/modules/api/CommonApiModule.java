/*
 * Page module "common" answering three queries from the auth core and the version helper; each
 * answer is both returned and, when a callback is given, handed to it.
 */
package com.yy.peiwan.ui.utils.js.modules.api;

import com.yy.common.javascript.module.IApiModule;
import com.yy.mobile.util.VersionHelper;
import com.yy.peiwan.GarvaToApp;
import com.garvato.core.CoreManager;

import org.json.JSONObject;

/**
 * "common": what a page may ask about the app and the user: isLogined, getUid, getVersion.
 */
public class CommonApiModule implements IApiModule {

    @Override
    public String getModuleName() {
        return "common";
    }

    @Override
    public String invoke(String method, String params, IJSCallback callback) {
        String result;
        if ("isLogined".equals(method)) {
            result = String.valueOf(CoreManager.getAuthCore().isLogined());
        } else if ("getUid".equals(method)) {
            result = String.valueOf(CoreManager.getAuthCore().getUserId());
        } else if ("getVersion".equals(method)) {
            // The version name is quoted as a JSON string, while isLogined and getUid give bare
            // true/false and numbers.
            result = JSONObject.quote(VersionHelper.getInstance(GarvaToApp.getAppContext()).getVersionName());
        } else {
            // Unknown methods return "" without calling the callback.
            return "";
        }
        if (callback != null) {
            callback.invokeCallback(result);
        }
        return result;
    }

    @Override
    public void destroy() {
    }
}
