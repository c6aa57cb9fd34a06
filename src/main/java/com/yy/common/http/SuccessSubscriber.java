/*
 * Observer base that routes each onNext to the abstract onSuccess and leaves subscribe, error and
 * completion as no-ops for subclasses to override.
 */
package com.yy.common.http;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class SuccessSubscriber<T> implements Observer<T> {
	
	@Override
    public void onSubscribe(Disposable disposable) {
    }
	
	@Override
    public void onNext(T response) {
        // Runs once per emitted item; a single-response source such as a Retrofit call gives one
        // onSuccess.
        onSuccess(response);
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
	
	/**
     * 成功请求数据成功回调这里抽象方法交于使用者实现并返回给调用者
     */
    public abstract void onSuccess(T response);
	
}
