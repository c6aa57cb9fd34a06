/*
 * Response to the keyword search. It hands QUERY_PEIPEI_BY_KEYWORD_RESP to the base class and
 * parses the inherited data payload into a page of results. Each PeipeiItem holds a user's profile
 * fields and nested CategoryItem entries, so one parse yields the whole tree.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class QueryPeipeiByKeywordResp extends PwJSONResponse<QueryPeipeiByKeywordResp.QueryPeipeiByKeywordRespData> {

    public QueryPeipeiByKeywordResp() {
        super(UriConstants.QUERY_PEIPEI_BY_KEYWORD_RESP);
    }

    @Override
    public QueryPeipeiByKeywordRespData getData() {
        // Parses anew on each call, so keep the returned object rather than calling again.
        return JsonParser.parseJsonObject(data, QueryPeipeiByKeywordRespData.class);
    }

    public static class QueryPeipeiByKeywordRespData {

        public int offset;
        public int count;
        public int more;
        public PeipeiItem[] peipeiList;
    }

    public static class PeipeiItem {

        public int age;
        public String attrAvatar;
        public String attrNick;
        /**
         * Nested per-category entries; each repeats the uid and carries its own price, unit and
         * order count.
         */
        public CategoryItem[] categorys;
        public int gender;
        public String icon;
        public String introduction;
        public String price;
        public int orderCount;
        public String nickname;
        public long uid;
    }

    public static class CategoryItem {

        public long category_id;
        public String category_name;
        public String category_pic;
        public String price;
        public String unit;
        public long uid;
        public int orderCount;
    }
}
