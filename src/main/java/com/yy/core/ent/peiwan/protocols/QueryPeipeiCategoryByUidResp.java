/*
 * Maps a reply about several providers at once onto an array of entries, each pairing a uid with
 * that provider's category array. getData parses the inherited JSON text.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

/**
 * 拉取多个陪陪的接单栏目信息
 * 
 */
public class QueryPeipeiCategoryByUidResp extends PwJSONResponse<QueryPeipeiCategoryByUidResp.QueryPeipeiCategoryByUidRespData> {

	public QueryPeipeiCategoryByUidResp() {
		super(UriConstants.QUERY_PEIPEI_CATEGORY_BY_UID_RESP);
	}
	
	@Override
	public QueryPeipeiCategoryByUidRespData getData() {
		return JsonUtil.parse(data, QueryPeipeiCategoryByUidRespData.class);
	}
	
	public static class QueryPeipeiCategoryByUidRespData {
		public PeipeiCateInfo[] peipeiCateInfos;
	}
	
	public static class PeipeiCateInfo {
		public long uid;
		public Category[] categorys;
	}
	
	public static class Category {
		/**
		 * Each category also carries a uid of its own, separate from the uid of the enclosing
		 * entry.
		 */
		public long uid;
		public long category_id;
		public String category_name;
		public String category_pic;
		public String price;
	}
	
}
