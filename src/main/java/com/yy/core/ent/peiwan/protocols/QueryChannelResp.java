/*
 * Maps the channel query reply onto a has_more flag and a page of channels. Each channel has ids,
 * a logo, a name, an online count and a kaibo string, and getData parses the inherited JSON text.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

/**
 * 静态演示 接探测
 *
 */
public class QueryChannelResp extends PwJSONResponse<QueryChannelResp.QueryChannelRespData> {

	public QueryChannelResp() {
		super(UriConstants.QUERY_CHANNEL_RESP);
	}
	
	@Override
	public QueryChannelRespData getData() {
		return JsonUtil.parse(data, QueryChannelRespData.class);
	}
	
	public static class QueryChannelRespData {
		public int has_more;
		public ChannelData[] channels;
	}
	
	public static class ChannelData {
		public long sid;
		public long asid;
		public String logo;	// 频道Logo
		public String name; // 频道名
		public int online;	// 频道在线人数
		public String kaibo;	// 接探开播关
	}
	
}
