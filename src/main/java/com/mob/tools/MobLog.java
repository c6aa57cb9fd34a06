/*
 * Supplies the SdkLog instance for one fixed tag, the same tag that getSDKTag reports.
 */
package com.mob.tools;

import com.mob.tools.log.SdkLog;

public class MobLog extends SdkLog {

	private MobLog() {
	}

	public static SdkLog getInstance() {
		return getInstanceForSDK("MOBTOOLS", true);
	}

	@Override
	protected String getSDKTag() {
		return "MOBTOOLS";
	}

}
