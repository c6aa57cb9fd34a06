package com.yy.peiwan.webview;

/**
 * The web page host that owns the pull-to-refresh: the JS ui module switches it on or off.
 */
public interface RefreshDelegate {
    void setPullRefreshEnable(boolean enable);
}
