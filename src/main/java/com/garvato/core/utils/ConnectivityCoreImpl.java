/*
 * Tracks the device's network state and tells IConnectivityClient listeners when it changes. The
 * constructor reads the current state and registers a receiver for connectivity broadcasts. Each
 * broadcast re-reads the state through readState, and updateState notifies only when the result
 * differs from the stored value. Without a context the state stays NetworkUnavailable and no
 * receiver is registered.
 */
package com.garvato.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;

/**
 * 监听系统的网络变化广播，状态改变时通知 IConnectivityClient
 */
public class ConnectivityCoreImpl extends AbstractBaseCore implements IConnectivityCore {

	private static final String TAG = "ConnectivityCoreImpl";

	private ConnectivityState connectivityState = ConnectivityState.NetworkUnavailable;

	/**
	 * Every connectivity broadcast lands here and goes through updateState.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateState(context);
		}
	};

	public ConnectivityCoreImpl() {
		Context context = getContext();
		if (context != null) {
			connectivityState = readState(context);
			context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		Logger2.info(TAG, "init connectivity state: " + connectivityState);
	}

	private void updateState(Context context) {
		ConnectivityState oldState = connectivityState;
		ConnectivityState newState = readState(context);
		// Several broadcasts may report the same state, so comparing first makes clients hear only
		// real transitions, each with its old and new value.
		if (oldState != newState) {
			connectivityState = newState;
			Logger2.info(TAG, "connectivity change " + oldState + " -> " + newState);
			notifyClients(IConnectivityClient.class, "onConnectivityChange", oldState, newState);
		}
	}

	private static ConnectivityState readState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		// No active network, or one not yet connected, counts as unavailable; a connected type
		// other than wifi or mobile becomes ConnectedViaOther.
		if (info == null || !info.isConnected()) {
			return ConnectivityState.NetworkUnavailable;
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return ConnectivityState.ConnectedViaWifi;
			case ConnectivityManager.TYPE_MOBILE:
				return ConnectivityState.ConnectedViaMobile;
			default:
				return ConnectivityState.ConnectedViaOther;
		}
	}
}
