package com.yy.core.network;

import com.yy.common.notification.NotifyListener;

/**
 * class:
 *
 * 网络相关的对外通知。
 **/

public interface IConnectivityClient extends NotifyListener{

    /**
     * 网络连接状态发生变化时的通知.
     * @param oldState 变化前的值
     * @param curState 变化后的值
     */
    void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState curState);
}
