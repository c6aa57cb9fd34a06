/*
 * Resolves names through the platform resolver on the shared executor and keeps the latest
 * non-empty address list per host. A caller can start a lookup early and read its outcome later
 * without blocking.
 */
package com.privonix.smartdns;

import android.util.Log;

import com.privonix.smartdns.util.ResultUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

public class SmartDnsLocal {

	private TaskExecutor executor;
	/**
	 * Written on pool threads and read on caller threads, so every access synchronizes on the map.
	 */
	private HashMap<String,ArrayList<String>> resolvedHosts;
	
	public SmartDnsLocal(TaskExecutor executor) {
		this.resolvedHosts = new HashMap<String,ArrayList<String>>();
		this.executor = executor;
	}
	
	/**
	 * Does nothing when the executor is not running; a failed or empty lookup leaves any earlier
	 * entry for the host in place.
	 */
	public void queryHostByName(final String host) {
		if (executor.isRunning()) {
			boolean ok = executor.submit(new Runnable(){
				public void run() {
					Log.i(SdkConfig.TAG, "SmartDnsLocal.queryHostByName, host=" + host);
					ArrayList<String> ips = new ArrayList<String>();
					try {
						InetAddress[] addresses = InetAddress.getAllByName(host);
						if (addresses != null && addresses.length > 0) {
							for (InetAddress addr : addresses) {
								ips.add(addr.getHostAddress());
							}
							SmartDnsLogger.INSTANCE.log("SmartDnsLocal.queryHostByName, host=" + host + 
									" ip=" + ResultUtil.listText(ips));
						}
					} catch (UnknownHostException e1) {
						Log.i(SdkConfig.TAG, 
								"SmartDnsLocal.queryHostByName, InetAddress.getByName exception, name=" +
						host);
					    e1.printStackTrace();
					}
					synchronized (resolvedHosts) {
						if (!ips.isEmpty()) {
							resolvedHosts.put(host, ips);
						}
					}
				}
			});
			if (!ok) {
				SmartDnsLogger.INSTANCE.log("smartdnslocal add task failed, host:" + host);
			}
		}
	}
	
	/**
	 * Returns a new list, empty when no lookup for the host has stored addresses, so callers may
	 * modify it.
	 */
	public ArrayList<String> getHostByName(String host) {
		ArrayList<String> ret = new ArrayList<String>();
		synchronized (resolvedHosts) {
			if (resolvedHosts.containsKey(host)) {
				ret.addAll(resolvedHosts.get(host));
			}
		}
		Log.i(SdkConfig.TAG, "SmartDnsLocal.getHostByName, host=" + host + ", size=" + ret.size());
		return ret;
	}
}
