package com.garvato.core.utils;

import com.garvato.core.ICoreClient;

/**
 * 网络相关的对外通知
 */
public interface IConnectivityClient extends ICoreClient {

	/**
	 * 网络连接状态发生变化时的通知.
	 * @param oldState 变化前的值
	 * @param curState 变化后的值
	 */
	void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState curState);
}
