package com.yy.common.javascript.api.callback;

/**
 * Hands an answer (a script literal) back to the page.
 */
public interface JsCallback {
    void invoke(String result);
}
