/*
 * Contract for binding a target to events, unbinding it, and dispatching one event object to a
 * target.
 */
package com.yy.android.sniper.api.event;

public interface EventBinder<T> {

    void bindEvent(T t);

    void unBindEvent();

    void onDispatchEvent(T t, Object o);
}
