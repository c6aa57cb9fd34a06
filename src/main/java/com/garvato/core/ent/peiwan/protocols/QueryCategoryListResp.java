/*
 * Decodes the category-list reply; getData parses the inherited data field on each call into
 * groups, each holding an array of categories.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class QueryCategoryListResp extends PwJSONResponse<QueryCategoryListResp.QueryCateGoryListRespData> {
    public QueryCategoryListResp() {
        super(UriConstants.QUERY_CATEGORY_LIST_RESP);
    }

    public QueryCategoryListResp.QueryCateGoryListRespData getData() {
        return JsonParser.parseJsonObject(data, QueryCategoryListResp.QueryCateGoryListRespData.class);
    }

    /**
     * Carries only id, name and picture; QueryMainPageResp.CategoryItem has these too plus a
     * peipei_list, but the types are unrelated.
     */
    public static class CategoryItem {
        public long category_id;
        public String category_name;
        public String category_pic;

    }

    public static class QueryCateGoryListRespDataItem {
        public long group_id;
        public String group_name;
        public CategoryItem[] categorys;

    }

    public static class QueryCateGoryListRespData {
        public QueryCategoryListResp.QueryCateGoryListRespDataItem[] groups;
    }

}
