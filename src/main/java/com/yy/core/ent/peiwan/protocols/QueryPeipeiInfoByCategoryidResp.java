/*
 * Maps the reply that lists providers under one category onto the category id, the paging fields
 * and an array of provider items. getData parses the inherited JSON text.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

import java.io.Serializable;

/**
 * 按栏目id查询陪陪信息
 *
 */
public class QueryPeipeiInfoByCategoryidResp extends PwJSONResponse<QueryPeipeiInfoByCategoryidResp.QueryPeipeiInfoByCategoryidRespData> {
	
	public QueryPeipeiInfoByCategoryidResp() {
		super(UriConstants.QUERY_PEIPEI_INFO_BY_CATEGORYID_RESP);
	}
	
	@Override
	public QueryPeipeiInfoByCategoryidRespData getData() {
		return JsonUtil.parse(data, QueryPeipeiInfoByCategoryidRespData.class);
	}
	
	public static class QueryPeipeiInfoByCategoryidRespData {
		public long category_id;
		public int more;
		public int count;
		public int offset;
		public PeiItem[] peipei_list;
	}
	
	/**
	 * Must stay Serializable because the main-page category type, which is itself Serializable,
	 * holds an array of these; dropping the interface would break serializing that type.
	 */
	public static class PeiItem implements Serializable {
		public long uid;
		public String attr_avatar;
		public String attrNick;
		public String icon;
		public int age;
		public int gender;
		public String nickname;
		public long ch_category_id;
		public int orderCount;
		public String unit;
		public String price;
		public String introduction;
	}
}
