/*
 * Defines the network states the connectivity core reports: none, mobile, Wi-Fi or another link.
 */
package com.garvato.core.utils;

import com.garvato.core.IBaseCore;

/**
 * 网络连接状态的core，状态变化时通知 IConnectivityClient
 */
public interface IConnectivityCore extends IBaseCore {

	enum ConnectivityState {
		NetworkUnavailable, ConnectedViaMobile, ConnectedViaWifi, ConnectedViaOther
	}
}
