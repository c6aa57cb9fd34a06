/*
 * Contract for keeping observers per countersign and pushing status changes to them.
 */
package com.garvato.core.sociaty.team;

public interface TeamStatusObservable<T extends TeamStatusObserver> {
    // 队伍状态变化通知
    void notifyChanged(String countersign, int status);

    // 订阅
    void register(T observer, String countersign);

    // 取消订阅
    void unregister(String countersign);

    // 取消所有订阅
    void unregisterAll();
}
