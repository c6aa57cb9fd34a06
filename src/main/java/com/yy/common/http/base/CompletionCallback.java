package com.yy.common.http.base;

/**
 * 网络请求结束回调
 */
public interface CompletionCallback {
    /**
     * 网络请求结束时的回调
     */
    void onComplete();
}
