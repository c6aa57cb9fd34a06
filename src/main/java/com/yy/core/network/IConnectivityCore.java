/*
 * Enumerates the network states reported by connectivity change notifications.
 */
package com.yy.core.network;

public interface IConnectivityCore {


    enum ConnectivityState {
        NetworkUnavailable, ConnectedViaMobile, ConnectedViaWifi, ConnectedViaOther
    }
}
