/*
 * Response to the transactions query. It hands QUERY_PEIPEI_TRANSACTIONS_RESP to the base class
 * and parses the inherited data into a uid, paging fields and a page of TransactionItem records.
 * Fields such as amount, price and money stay strings as sent, so any arithmetic needs parsing by
 * the caller.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class QueryPeipeiTransactionsResp extends PwJSONResponse<QueryPeipeiTransactionsResp.QueryPeipeiTransactionsRespData> {

    public QueryPeipeiTransactionsResp() {
        super(UriConstants.QUERY_PEIPEI_TRANSACTIONS_RESP);
    }

    @Override
    public QueryPeipeiTransactionsRespData getData() {
        // Re-parses on each call; callers should keep the returned object.
        return JsonParser.parseJsonObject(data, QueryPeipeiTransactionsRespData.class);
    }

    public static class QueryPeipeiTransactionsRespData {

        public long uid;
        public int offset;
        public int count;
        public int more;
        public TransactionItem[] orders;
    }

    public static class TransactionItem {

        public long sid;
        public long bossUid;
        public long asid;
        public String amount;
        public String date;
        public String channel_logo;
        public String boss_logo;
        public String channel_name;
        public String boss_name;
        public String category_name;
        public String price;
        public String unit;
        public int status;
        public String order_id;
        public String money;
    }
}
