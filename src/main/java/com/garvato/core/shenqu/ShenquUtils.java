/*
 * Checks a condition and returns it, but throws a RuntimeException instead when it is false in a
 * debuggable app.
 */
package com.garvato.core.shenqu;

import com.yy.mobile.app.AppInfo;

public class ShenquUtils {

	public static boolean Assert(boolean aAssert){
		if(!aAssert && AppInfo.getInstance().isDebuggable()){
			throw new RuntimeException();
		}else{
			return aAssert;
		}
	}
}
