/*
 * Plain data holding a channel's topSid and subSid plus the elapsed-realtime join time, stored as
 * JSON in preferences.
 */
package com.garvato.core.gamevoice.keepalive;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class ChannelRecord {

	@Override
	public String toString() {
		return "ChannelRecord{" +
				"topSid=" + topSid +
				", subSid=" + subSid +
				", joinTime=" + joinTime +
				'}';
	}

	public long topSid;
	public long subSid;
	public long joinTime;

}
