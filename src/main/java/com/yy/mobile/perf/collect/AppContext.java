/*
 * Holds the application, app key and version that the PerfCollector constructor sets, read
 * statically across the package.
 */
package com.yy.mobile.perf.collect;

import android.app.Application;

public class AppContext {
	static Application application;
	static String appKey;
	static String appVersion;
	
	public static Application getApplication(){
		return application;
	}
	
	public static String getAppKey(){
		return appKey;
	}
	
	public static String getAppVersion(){
		return appVersion;
	}
}
