/*
 * Reads the device's network state through Android system services. getNetworkType maps the active
 * connection to a NetworkType code, getIsp maps the SIM operator code to a carrier label, and
 * getWifiSsid reads the current Wi-Fi SSID. getNetworkInfo combines them into a NetworkInfo2, asks
 * for the SSID only on Wi-Fi, and logs when this takes more than 8 ms. Each helper catches
 * exceptions and returns an unknown or null value instead of throwing.
 */
package com.privonix.smartdns.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.privonix.smartdns.SdkConfig.NetworkInfo2;

public class NetworkUtils {

	/**
	 * Plain int codes: TYPE_NONE means no active connected network, and TYPE_UNKNOWN means the
	 * type could not be read or is not classified.
	 */
	public class NetworkType {
		public static final int TYPE_NONE = 0;
		public static final int TYPE_UNKNOWN = 1;
		public static final int TYPE_WIFI = 2;
		public static final int TYPE_2G = 3;
		public static final int TYPE_3G = 4;
		public static final int TYPE_4G = 5;
	};

	public static String getIsp(Context context) {
		// Returned as is when the context is null, the operator code is null or matches no listed
		// code, or the lookup throws.
		String isp = "ISP_UNKNWON";

		try {
			if (context != null) {
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);

				String simOperator = telephonyManager.getSimOperator();

				if (simOperator != null) {
					// Codes are compared as exact strings, so any other operator code falls to the
					// last branch.
					if (simOperator.equals("46000") || simOperator.equals("46002")
							|| simOperator.equals("46007") || simOperator.equals("46020")) {
						isp = "ISP_YiDong"; //中国移动回写isp code
					} else if (simOperator.equals("46001") || simOperator.equals("46006")) {
						isp = "ISP_LianTong"; //中国联通回写isp code
					} else if (simOperator.equals("46003") || simOperator.equals("46005")) {
						isp = "ISP_DianXin"; //中国电信回写isp code
					} else {
						isp = "ISP_UNKNWON";
					}
				}
			}
		} catch (Exception e) {
			Log.e("smartdns", "getISP() exception:" + e.getMessage());
		}
		return isp;
	}

	public static int getNetworkType(Context context) {
		try {
			if (context != null) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// A missing service gives TYPE_UNKNOWN, while a missing active network below gives
				// TYPE_NONE.
				if (connectivityManager == null) {
					return NetworkType.TYPE_UNKNOWN;
				}

				NetworkInfo networkInfo = connectivityManager
						.getActiveNetworkInfo();
				if (networkInfo == null) {
					return NetworkType.TYPE_NONE;
				}
				// A network that is present but not both available and connected counts as
				// TYPE_NONE.
				if (networkInfo.isAvailable() && networkInfo.isConnected()) {
					if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						return NetworkType.TYPE_WIFI;
					}
					else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						// Mobile subtypes are grouped by generation; for example HSPAP returns
						// TYPE_3G, LTE returns TYPE_4G, and any subtype not listed returns
						// TYPE_UNKNOWN.
						switch (networkInfo.getSubtype()) {
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_IDEN:
							return NetworkType.TYPE_2G;

						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:

						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							return NetworkType.TYPE_3G;

						case TelephonyManager.NETWORK_TYPE_LTE:
							return NetworkType.TYPE_4G;

						case TelephonyManager.NETWORK_TYPE_UNKNOWN:
						default:
							return NetworkType.TYPE_UNKNOWN;
						}
					}
					else {
						return NetworkType.TYPE_UNKNOWN;
					}
				}
				else {
					return NetworkType.TYPE_NONE;
				}
			}
		}
		catch (Exception e) {
			Log.e("smartdns", "getNetworkType() exception:" + e.getMessage());
		}
		
		// Reached for a null context or after an exception.
		return NetworkType.TYPE_UNKNOWN;
	}


	public static String getWifiSsid(Context context) {
		try {
			// A null context throws here, and the catch below makes the method return null.
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo != null) {
					return wifiInfo.getSSID();
				}
			}
        }
        catch (Exception e) {

        	Log.i("NetKit", "getWiFiSsid exception, message=" + e.toString());
        }
        return null;		
	}


	public static NetworkInfo2 getNetworkInfo(Context context) {
		long t1 = System.currentTimeMillis();

		// networkType and isp are always replaced below; the constructor values only stand until
		// then.
		NetworkInfo2 network = new NetworkInfo2("unknown", NetworkUtils.NetworkType.TYPE_UNKNOWN, "ISP_UNKNWON");
		
		network.networkType = NetworkUtils.getNetworkType(context);
		network.isp = NetworkUtils.getIsp(context);

        if(network.networkType == NetworkUtils.NetworkType.TYPE_WIFI){
        	// Can be null when the SSID lookup fails.
        	network.ssid = NetworkUtils.getWifiSsid(context);
        }
		long cost = System.currentTimeMillis() - t1;
		if (cost > 8) {
			Log.i("smartdns", "getNetworkInfo cost bigger than 8!!!!!!!!!, cost=" + cost);	
		}
		
		return network;
	}

}
