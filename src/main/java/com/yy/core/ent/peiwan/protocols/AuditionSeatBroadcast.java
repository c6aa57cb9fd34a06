/*
 * Decodes the audition-seat broadcast. The constructor binds the message to its URI constant, and
 * getData turns the JSON text in the inherited data field into an array of waiting entries.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

/**
 * 试罄位上麦广播
 *
 */
public class AuditionSeatBroadcast extends PwJSONResponse<AuditionSeatBroadcast.AuditionSeatBroadcastData> {
	
	public AuditionSeatBroadcast() {
		super(UriConstants.AUDITION_SEATS_BROADCAST);
	}
	
	@Override
	public AuditionSeatBroadcastData getData() {
		// Parses the text again on each call, and no result is cached, so callers that need the
		// entries more than once should keep the returned object.
		return JsonUtil.parse(data, AuditionSeatBroadcastData.class);
	}
	
	/**
	 * 广播主体
	 *
	 */
	public static class AuditionSeatBroadcastData {
		public AuditionSeatsBroadcastItem[] peipeis; 
	}
	
	/**
	 * 等待的陪陪信息
	 *
	 */
	public static class AuditionSeatsBroadcastItem {
		public long uid;
		public String nickname;
		public int count; // 0-空闲， 非0-排序
		public String avatar;
	}
}
