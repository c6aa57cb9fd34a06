/*
 * Response to the by-category listing. It hands QUERY_PEIPEI_INFO_BY_CATEGORYID_RESP to the base
 * class and parses the inherited data into the category id, paging fields and a peipei_list of
 * PeiItem entries.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

import java.io.Serializable;

public class QueryPeipeiInfoByCategoryidResp extends PwJSONResponse<QueryPeipeiInfoByCategoryidResp.QueryPeipeiInfoByCategoryidRespData>{

    public QueryPeipeiInfoByCategoryidResp(){
        super(UriConstants.QUERY_PEIPEI_INFO_BY_CATEGORYID_RESP);
    }

    @Override
    public QueryPeipeiInfoByCategoryidRespData getData() {
        // Parsing happens on every call; hold on to the result when reading it more than once.
        return JsonParser.parseJsonObject(data,QueryPeipeiInfoByCategoryidRespData.class);
    }

    public static class QueryPeipeiInfoByCategoryidRespData {

        public long category_id;
        public int offset;
        public int count;
        public int more;
        public PeiItem[] peipei_list;
    }

    /**
     * Implements Serializable so whole instances can go through Java object serialization; every
     * field is a primitive or a String, so nothing else needs to be Serializable.
     */
    public static class PeiItem implements Serializable {

        public int age;
        public String introduction;
        public String price;
        public String unit;
        public long ch_category_id;
        public int orderCount;
        public String nickname;
        public String attrNick;
        public long uid;
        public String attr_avatar;
        public String icon;
        public int gender;
    }
}
