package com.yy.peiwan.ui.utils.js.handler;

import org.json.JSONObject;

/**
 * Shows and hides the loading window a web page asks for (showProgressWindow /
 * hideProgressWindow); the options say what to show. Pages name the step handleProgress, the web
 * screens onLoadingOptions.
 */
public interface ProgressWindowHandler {

    default void handleProgress(JSONObject options) {
        onLoadingOptions(options);
    }

    default void onLoadingOptions(JSONObject options) {
    }
}
