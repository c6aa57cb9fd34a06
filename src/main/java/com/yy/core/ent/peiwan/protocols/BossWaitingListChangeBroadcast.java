/*
 * Decodes the broadcast that carries a changed list of waiting bosses for one channel and
 * sub-channel. getData parses the inherited JSON text, and each list entry reuses the item type of
 * the waiting-boss query response.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class BossWaitingListChangeBroadcast extends PwJSONResponse<BossWaitingListChangeBroadcast.BossWaitingListChangeBroadcastData> {
	
	public BossWaitingListChangeBroadcast() {
		super(UriConstants.BOSS_WAITING_LIST_CHANGE_BROADCAST);
	}
	
	@Override
	public BossWaitingListChangeBroadcastData getData() {
		return JsonUtil.parse(data, BossWaitingListChangeBroadcastData.class);
	}
	
	public static class BossWaitingListChangeBroadcastData {
		public long sid;	// 提供广播的频道ID
		public long ssid;	// 提供广播的子频道ID
		public QueryWaitingBossResp.BossItem[] bosses; // peipei 对应的等待老板列表
	}
}
