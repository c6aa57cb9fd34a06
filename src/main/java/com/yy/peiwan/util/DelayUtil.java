package com.yy.peiwan.util;

import android.support.annotation.NonNull;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

@Deprecated
public class DelayUtil {

    /**
     * There is one shared slot, and each postDelayed overwrites it. cancelDelayed therefore stops
     * only the most recent delay, while earlier ones still fire. postDelayedSilent intervals are
     * kept apart, so no post loses one, and cancelDelayed stops them all.
     */
    private static Disposable currentDisposable;
    private static final CompositeDisposable silentDisposables = new CompositeDisposable();

    public interface DelayCallback {
        /**
         * Triggered after the delay
         *
         * @param time emitted value
         */
        void onTick(long time);
    }

    /**
     * Post the callback with a delay of the param.
     *
     * @param delayMilliSeconds
     * @param callback
     */
    public static void postDelayed(long delayMilliSeconds, final DelayCallback callback) {

        // When the delay ends or errors, the subscription is disposed only if the shared slot
        // still holds it; the silent intervals are left running.
        Observable
            .timer(delayMilliSeconds, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Long>() {
                private Disposable own;

                @Override
                public void onSubscribe(@NonNull Disposable disposable) {
                    own = disposable;
                    currentDisposable = disposable;
                }

                @Override
                public void onNext(@NonNull Long aLong) {

                    if (callback != null) {
                        callback.onTick(aLong);
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    if (currentDisposable == own) {
                        own.dispose();
                    }
                }

                @Override
                public void onComplete() {
                    if (currentDisposable == own) {
                        own.dispose();
                    }
                }
            });
    }

    /**
     * Like postDelayed, but ticks every delay until cancelDelayed, and terminal events do nothing.
     * Each interval is kept apart from the shared slot, so a later post cannot lose it.
     */
    public static void postDelayedSilent(long delayMilliSeconds, final DelayCallback callback){
        Observable
            .interval(delayMilliSeconds, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(@NonNull Disposable disposable) {
                    silentDisposables.add(disposable);
                }

                @Override
                public void onNext(@NonNull Long aLong) {

                    if (callback != null) {
                        callback.onTick(aLong);
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });
    }

    public static void cancelDelayed() {
        // Leaves the slot alone when no delay is pending or the latest one has already been
        // disposed; every silent interval is stopped.
        if (currentDisposable != null && !currentDisposable.isDisposed()) {
            currentDisposable.dispose();
        }
        silentDisposables.clear();
    }
}
