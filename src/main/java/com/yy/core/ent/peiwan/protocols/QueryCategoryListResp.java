/*
 * Maps the category-list reply onto a two-level tree. The top level is an array of groups, and
 * each group has a name and holds an array of categories with id, name and picture. To walk the
 * tree, iterate over the groups and then over each group's categorys.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class QueryCategoryListResp extends PwJSONResponse<QueryCategoryListResp.QueryCateGoryListRespData> {
	
	public QueryCategoryListResp() {
		super(UriConstants.QUERY_CATEGORY_LIST_RESP);
	}

	@Override
	public QueryCateGoryListRespData getData() {
		return JsonUtil.parse(data, QueryCateGoryListRespData.class);
	}
	
	/**
	 * 服务业务栏目集合
	 */
	public static class QueryCateGoryListRespData {
		public QueryCateGoryListRespDataItem[] groups;
	}
	
	/**
	 * 单个栏目组信息
	 */
	public static class QueryCateGoryListRespDataItem {
		public String group_name;
		public long group_id;
		public CategoryItem[] categorys;
	}
	
	/**
	 * 栏目信息
	 */
	public static class CategoryItem {
		public long category_id;
		public String category_name;
		public String category_pic;
	}
}
