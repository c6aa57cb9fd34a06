/*
 * Response to the category-by-uid lookup. It hands QUERY_PEIPEI_CATEGORY_BY_UID_RESP to the base
 * class and parses the inherited data into PeipeiCateInfo entries, each pairing a uid with an
 * array of Category records.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class QueryPeipeiCategoryByUidResp extends PwJSONResponse<QueryPeipeiCategoryByUidResp.QueryPeipeiCategoryByUidRespData> {

    public QueryPeipeiCategoryByUidResp() {
        super(UriConstants.QUERY_PEIPEI_CATEGORY_BY_UID_RESP);
    }

    @Override
    public QueryPeipeiCategoryByUidRespData getData() {
        // Each call parses the raw payload again rather than returning a stored object.
        return JsonParser.parseJsonObject(data, QueryPeipeiCategoryByUidRespData.class);
    }

    public static class QueryPeipeiCategoryByUidRespData {
        public PeipeiCateInfo[] peipeiCateInfos;
    }

    public static class PeipeiCateInfo {

        public Category[] categorys;
        public long uid;
    }

    public static class Category {

        public long category_id;
        public String category_name;
        public String category_pic;
        public String price;
        public long uid;
    }
}
