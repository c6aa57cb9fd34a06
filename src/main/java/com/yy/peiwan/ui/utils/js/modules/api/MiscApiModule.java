/*
 * Page module "misc" whose only method, toast, shows the text field of params as a short toast; it
 * returns "true" after handing the text on, "false" when params is not a JSON object, and "" for
 * other methods.
 */
package com.yy.peiwan.ui.utils.js.modules.api;

import com.yy.common.javascript.module.IApiModule;
import com.yy.peiwan.ui.utils.ToastUtils;

import org.json.JSONObject;

/**
 * "misc": toast ({"text": ...}) shows a short message.
 */
public class MiscApiModule implements IApiModule {

    @Override
    public String getModuleName() {
        return "misc";
    }

    @Override
    public String invoke(String method, String params, IJSCallback callback) {
        if ("toast".equals(method)) {
            try {
                ToastUtils.show(new JSONObject(params).optString("text"));
                return "true";
            } catch (Exception e) {
                return "false";
            }
        }
        return "";
    }

    @Override
    public void destroy() {
    }
}
