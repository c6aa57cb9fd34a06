/*
 * Watches for connectivity-change broadcasts and, when there is an active network and the receiver
 * is registered, refreshes the SmartDnsImpl's network info on a new background thread. register
 * and unregister set and clear the registered flag. The refresh thread and unregister lock on the
 * same object, and the refresh checks the flag again inside that lock, so a refresh that starts
 * after unregister has finished does nothing.
 */
package com.privonix.smartdns.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.privonix.smartdns.SdkConfig;
import com.privonix.smartdns.SmartDnsImpl;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetStateReceiver {

	private SmartDnsImpl listener = null;
	
	/**
	 * Lock shared by the refresh threads and unregister; only its identity matters, never its
	 * value.
	 */
	private Integer lock = new Integer(0);
	private AtomicBoolean registered = new AtomicBoolean(false);

	public NetStateReceiver(SmartDnsImpl listener) {
		this.listener = listener;
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				NetworkInfo activeNetInfo = getActiveNetworkInfo(context);
				
				if (activeNetInfo != null) {
					Log.i(SdkConfig.LOG_TAG," this is main thread??, tid=" + Thread.currentThread().getId());
					
					if (registered.get()) {

						// The refresh runs on a new thread for each broadcast, so onReceive, which
						// runs on the main thread, does not wait for it.
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								synchronized (lock) {
									// Checked again here because unregister may have run between
									// the outer check and this thread getting the lock.
									if (registered.get()) {
										listener.refreshNetworkInfo();
									}
								}
							}
						});
						thread.setName("smartdns-netstatereceiver");
						thread.start();
					}
					
				}

			}
		}
	};
	
	public static NetworkInfo getActiveNetworkInfo(Context context) {
		if (context == null) {
			return null;
		}

		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conn == null) {
			return null;
		}
		return conn.getActiveNetworkInfo();
	}
	
	
	public void register(Context context) {
		if (context == null) {
			return;
		}
		
        if (!registered.get()) {
        	//可能因为多个线程访问而有多个线程被注册了
        	//先不管无所谓
	        IntentFilter intentFilter = new IntentFilter();
	        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	    	context.registerReceiver(receiver, intentFilter);
	    	registered.set(true);
        }
	}
	
	public void unregister(Context context) {
		if (context == null) {
			return;
		}
		synchronized (lock) {
			// Clearing the flag while holding the lock means any refresh thread still waiting for
			// the lock will see false and skip the refresh.
			context.unregisterReceiver(receiver);
			registered.set(false);
		}
	}

}
