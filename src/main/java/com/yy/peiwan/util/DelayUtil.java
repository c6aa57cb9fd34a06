package com.yy.peiwan.util;

import android.support.annotation.NonNull;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

@Deprecated
public class DelayUtil {

    /**
     * There is one shared slot, and each post overwrites it. cancelDelayed therefore stops only
     * the most recent delay, while earlier ones still fire.
     */
    private static Disposable currentDisposable;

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

        // When the delay ends or errors, cancelDelayed runs only if the shared slot still holds
        // this subscription.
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
                        cancelDelayed();
                    }
                }

                @Override
                public void onComplete() {
                    if (currentDisposable == own) {
                        cancelDelayed();
                    }
                }
            });
    }

    /**
     * Like postDelayed, but ticks every delay until cancelDelayed, and terminal events do nothing,
     * so they never touch the shared slot.
     */
    public static void postDelayedSilent(long delayMilliSeconds, final DelayCallback callback){
        Observable
            .interval(delayMilliSeconds, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(@NonNull Disposable disposable) {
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
                }

                @Override
                public void onComplete() {
                }
            });
    }

    public static void cancelDelayed() {
        // Does nothing when no delay is pending or the latest one has already been disposed.
        if (currentDisposable != null && !currentDisposable.isDisposed()) {
            currentDisposable.dispose();
        }
    }
}
