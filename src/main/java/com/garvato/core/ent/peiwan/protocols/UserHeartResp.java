/*
 * Heartbeat response with URI USER_HEARTBEAT_RESP. It extends PwJSONResponse without a type
 * argument, and its getData override narrows the return type to UserHeartRspData, parsed from the
 * inherited data field.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class UserHeartResp extends PwJSONResponse {

    public UserHeartResp() {
        super(UriConstants.USER_HEARTBEAT_RESP);
    }

    @Override
    public UserHeartRspData getData() {
        return JsonParser.parseJsonObject(data, UserHeartRspData.class);
    }

    public static class UserHeartRspData {
        public long cost;
    }
}
