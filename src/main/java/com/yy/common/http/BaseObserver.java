package com.yy.common.http;

import com.yy.mobile.util.log.LogFacade;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer of one http answer: the answer goes to onSuccess, a failure is logged and goes to
 * onError.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    private static final String TAG = "BaseObserver";

    public abstract void onSuccess(T result);

    @Override
    public void onSubscribe(Disposable d) {
        LogFacade.debug(TAG, "request sent");
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        LogFacade.error(TAG, "request failed: %s", e);
    }

    @Override
    public void onComplete() {
        LogFacade.debug(TAG, "request done");
    }
}
