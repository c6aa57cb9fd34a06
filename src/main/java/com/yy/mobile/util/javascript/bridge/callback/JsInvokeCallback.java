package com.yy.mobile.util.javascript.bridge.callback;

/**
 * A script callback the page registered; invoke calls it with the argument text.
 */
public interface JsInvokeCallback {
    void invoke(String param);
}
