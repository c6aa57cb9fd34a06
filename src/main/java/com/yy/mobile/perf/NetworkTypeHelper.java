package com.yy.mobile.perf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

class NetworkTypeHelper {

	private static NetworkTypeListener listener;

	interface NetworkTypeListener {
		void onNetworkTypeChanged(String netType);
	}


	private static String networkType = null;

	/**
	 * One receiver is shared by every registration. Each broadcast cancels the previous lookup, so
	 * only the newest result gets applied.
	 */
	private static BroadcastReceiver receiver = new BroadcastReceiver() {
		private AsyncTask currentTask;

		@Override
		public void onReceive(Context context, Intent intent) {

			if (currentTask != null) {
				// A cancelled AsyncTask does not run onPostExecute, so an older lookup cannot
				// overwrite the newer one.
				currentTask.cancel(true);
			}
			currentTask = new AsyncTask() {

				@Override
				protected Object doInBackground(Object[] params) {

					// Drop the cached type so the lookup asks the system for the current one.
					networkType = null;
					return computeNetworkType((Void[])params);
				}

				@Override
				protected void onPostExecute(Object result) {

					applyNetworkType((String)result);
				}


				protected String computeNetworkType(Void... params) {

					return NetworkTypeHelper.getNetworkType(PerfSdk.getInstance().getContext());
				}

				protected void applyNetworkType(String newNetworkType) {

					// Runs on the main thread. Clearing currentTask marks that no lookup is
					// pending.
					networkType = newNetworkType;
					currentTask = null;

					if (listener != null) {
						listener.onNetworkTypeChanged(networkType);
					}
				}
			}.execute(new Void[0]);
		}
	};

	/**
	 * Register connectivity change broadcast receiver.
	 * @param context Used to register receiver, this context must not be null.
	 * @param networkTypeListener The listener object that implement NetworkTypeListener interface.
	 */
	public static void register(Context context, NetworkTypeListener networkTypeListener) {

		// Only one listener is kept, so a later register call replaces the earlier listener.
		listener = networkTypeListener;
		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		context.registerReceiver(receiver, filter);
	}


	/**
	 * Unregister connectivity change broadcast receiver.
	 * @param context Used to unregister receiver, this context must not be null.
	 * @param networkTypeListener The listener object that implement NetworkTypeListener interface.
	 */
	public static void unregister(Context context, NetworkTypeListener networkTypeListener) {

		// The listener is cleared only if it is the registered one, but the receiver is
		// unregistered either way.
		if (networkTypeListener == listener) {
			listener = null;
		}
		context.unregisterReceiver(receiver);
	}

	/**
	 * Get the current network info:wifi/2g/3g/4g/unknown
	 * @param context Used to get system service "connectivity", this context must not be null.
	 * @return the current network info: wifi/2g/3g/4g/unknown
	 */
	public static String getNetworkType(Context context) {

		// Once a type is cached, it is returned without asking the system again.
		if (networkType != null)
			return networkType;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
		if (connectivityManager == null) {
			// An "unknown" caused by a missing service or no active network is not cached, so a
			// later call checks again.
			return "unknown";
		}
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return "unknown";
		}
		// Types other than wifi, WiMAX and mobile skip the switch and get cached as "unknown".
		String type = "unknown";
		switch (networkInfo.getType()) {
    	    case ConnectivityManager.TYPE_WIFI:
    	    case ConnectivityManager.TYPE_WIMAX:
    	    	type = "wifi";
    	    	break;
    	    case ConnectivityManager.TYPE_MOBILE:
			  switch (networkInfo.getSubtype()){
				case TelephonyManager.NETWORK_TYPE_LTE:
					type = "4g";
					break;
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					type = "3g";
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					type = "2g";
					break;
					default:
						// unrecognized mobile subtypes are not cached
						return "unknown";
				}
    	}
    	networkType = type;
    	return networkType;
	}
}
