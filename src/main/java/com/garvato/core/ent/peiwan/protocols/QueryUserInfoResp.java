/*
 * Response to the user info query. It hands QUERY_USER_INFO_RESP to the base class and parses the
 * inherited data into an array of per-user entries, with nickname, avatar and balances kept as
 * strings.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class QueryUserInfoResp extends PwJSONResponse<QueryUserInfoResp.QueryUserInfoRespData> {
    public QueryUserInfoResp() {
        super(UriConstants.QUERY_USER_INFO_RESP);
    }

    @Override
    public QueryUserInfoRespData getData() {
        // Each call parses the payload again.
        return JsonParser.parseJsonObject(data, QueryUserInfoRespData.class);
    }


    public static class QueryUserInfoRespData {

        public QueryUserInfoRespDataItem[] users;
    }

    public static class QueryUserInfoRespDataItem {

        public long uid;
        public String avatar;
        public String nickname;
        public String channel_balance;
        public String official_balance;
        public String last_consume;
    }

}
