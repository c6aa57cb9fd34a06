/*
 * Decodes the account-balance reply; getData parses the inherited data field on each call into a
 * uid plus an array of balance entries that each carry channel fields.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class QueryAcctBalanceResp extends PwJSONResponse<QueryAcctBalanceResp.QueryAcctBalanceRespData> {

    public QueryAcctBalanceResp() {
        super(UriConstants.QUERY_ACCT_BALANCE_RESP);
    }

    @Override
    public QueryAcctBalanceRespData getData() {
        return JsonParser.parseJsonObject(data, QueryAcctBalanceRespData.class);
    }

    public static class QueryAcctBalanceRespData {
        public long uid;
        public QueryAcctBalanceResp.QueryAcctalanceRespItem[] balances;

    }

    public static class QueryAcctalanceRespItem {
        public long sid;
        public long asid;
        public String channel_name;
        public String channel_logo;
        /**
         * Kept as a String, so numeric parsing is left to callers.
         */
        public String balance;

    }
}
