package com.yy.peiwan.baseui.mvp;

import android.os.Bundle;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.yy.common.notification.NotificationCenter;

import io.reactivex.subjects.BehaviorSubject;

/**
 * MVP基础类（Presenter）：跟随 View 的生命周期，onCreate 起接收通知，onDestroy 后不再持有 View。
 * @param <V> 对应的IView
 */
public abstract class BasePresenter<V extends MvpView> {

    private V view;
    /** Emits once, in onDestroy, to end the streams bound with bindLifecycle. */
    private final BehaviorSubject<Boolean> destroyed = BehaviorSubject.create();

    @SuppressWarnings("unchecked")
    public void onCreate(MvpView view, Bundle savedInstanceState) {
        this.view = (V) view;
        NotificationCenter.INSTANCE.addObserver(this);
        onViewAttached(this.view, savedInstanceState);
    }

    /**
     * The view is set; savedInstanceState is null on a first start.
     */
    public void onViewAttached(V view, Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
        onSaveState(outState);
    }

    /**
     * Writes what onViewAttached reads back after recreation.
     */
    public void onSaveState(Bundle output) {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
        NotificationCenter.INSTANCE.removeObserver(this);
        destroyed.onNext(true);
        view = null;
    }

    /**
     * Ends a stream when the presenter is destroyed.
     */
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return RxLifecycle.bind(destroyed);
    }

    /**
     * The view given in onCreate; null after onDestroy.
     */
    public V getView() {
        return view;
    }
}
