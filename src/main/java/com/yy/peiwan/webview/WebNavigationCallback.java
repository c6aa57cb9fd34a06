package com.yy.peiwan.webview;

import com.yy.common.javascript.jsbean.NavigationBarInfo;
import com.yy.common.javascript.module.IApiModule.IJSCallback;

/**
 * The web activity's title bar as the JS ui module drives it.
 */
public interface WebNavigationCallback {
    void hideBackButton();

    void showBackButton();

    void setNavigationBar(NavigationBarInfo info, IJSCallback callback);
}
