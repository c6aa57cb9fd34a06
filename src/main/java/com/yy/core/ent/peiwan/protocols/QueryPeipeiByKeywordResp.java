/*
 * Maps the keyword search reply onto paging fields and a list of providers. Each provider has
 * profile data and its own array of categories, and getData parses the inherited JSON text.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

/**
 * 
 * 按关键字查询陪陪
 *
 */
public class QueryPeipeiByKeywordResp extends PwJSONResponse<QueryPeipeiByKeywordResp.QueryPeipeiByKeywordRespData> {

	public QueryPeipeiByKeywordResp() {
		super(UriConstants.QUERY_PEIPEI_BY_KEYWORD_RESP);
	}

	@Override
	public QueryPeipeiByKeywordRespData getData() {
		return JsonUtil.parse(data, QueryPeipeiByKeywordRespData.class);
	}
	
	public static class QueryPeipeiByKeywordRespData {
		public int more;
		public int count;
		public int offset;
		public PeipeiItem[] peipeiList;
	}
	
	public static class PeipeiItem {
		public long uid;
		public String attrNick;
		public String attrAvatar;
		public String icon;
		public int gender;
		public int age;
		public String nickname;
		public int orderCount;
		public String price;
		public CategoryItem[] categorys;
		public String introduction;
	}
	
	/**
	 * This CategoryItem belongs to the keyword reply and is a different class from the same-named
	 * types in other replies, so imports and casts must pick the right one.
	 */
	public static class CategoryItem {
		public long uid;
		public long category_id;
		public String category_name;
		public String category_pic;
		public String unit;
		public String price;
		public int orderCount;
	}
}
