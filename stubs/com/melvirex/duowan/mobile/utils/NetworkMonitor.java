// Stand-in for the duowan mobile http service (com.melvirex.duowan.mobile.utils): network state callbacks.
package com.melvirex.duowan.mobile.utils;

public class NetworkMonitor {

    public interface NetworkStateListener {
        void onNetworkDisconnected(int waitThreadCount);

        void onNetworkConnected(int activeThreadCount);

        void onNetworkChanged(int idleThreadCount);
    }
}
