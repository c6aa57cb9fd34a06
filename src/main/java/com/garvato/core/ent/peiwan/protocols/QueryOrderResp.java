/*
 * Response message for the order query. It hands QUERY_ORDER_RESP to the base class and turns the
 * inherited raw data payload into a QueryOrderRespData on request. Balances and per-order amounts
 * stay strings exactly as the JSON carries them, so any arithmetic needs parsing by the caller.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class QueryOrderResp extends PwJSONResponse<QueryOrderResp.QueryOrderRespData> {

    public QueryOrderResp() {
        super(UriConstants.QUERY_ORDER_RESP);
    }

    @Override
    public QueryOrderRespData getData() {
        // Parses afresh on every call, so callers that read it repeatedly should keep the returned
        // object.
        return JsonParser.parseJsonObject(data, QueryOrderRespData.class);
    }

    public static class QueryOrderRespData {

        public long uid;
        public String vip_balance;
        public long vip_sid;
        public String nickname;
        public String avatar;
        public String acct_balance;
        public int has_more;
        public QueryOrderItem[] orders;
    }

    public static class QueryOrderItem {

        public long sid;
        public long asid;
        public String amount;
        public String date;
        public String channel_logo;
        public String peipei_logo;
        public String channel_name;
        public String category_name;
        public String price;
        public String unit;
        public String peipei_name;
        public int status;
        public String order_id;
        public String money;
    }
}
