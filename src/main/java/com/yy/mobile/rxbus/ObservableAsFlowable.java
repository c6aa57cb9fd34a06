package com.yy.mobile.rxbus;

import org.reactivestreams.Subscriber;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;

/**
 * An Observable seen as a Flowable with no backpressure handling of its own; the caller adds
 * the strategy (onBackpressureBuffer ...).
 */
public class ObservableAsFlowable<T> extends Flowable<T> {
    private final Observable<T> upstream;

    public ObservableAsFlowable(Observable<T> upstream) {
        this.upstream = upstream;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        upstream.toFlowable(BackpressureStrategy.MISSING).subscribe(s);
    }
}
