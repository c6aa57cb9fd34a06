package com.yy.common.http.base;

/**
 * 成功的网络回调
 *
 * @param <T> 返回的数据对象
 */
public interface SuccessCallback<T> {
    /**
     * 成功时回调
     */
    void onSuccess(T result);
}
