package com.yy.common.http.base;

/**
 * 请求失败回调
 */
public interface ErrorCallback {
    /**
     * 当网络请求错误时回调
     */
    void onError(Exception e);
}
