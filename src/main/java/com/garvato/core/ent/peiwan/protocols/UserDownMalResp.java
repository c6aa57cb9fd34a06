/*
 * Response for USER_DOWN_MAI_RESP. Its getData parses the inherited data field with JsonParser
 * into UserDownMalRspData, which holds status, uid and new_clerk_uid, and it repeats that parse on
 * each call.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class UserDownMalResp extends PwJSONResponse<UserDownMalResp.UserDownMalRspData> {

    public UserDownMalResp() {
        super(UriConstants.USER_DOWN_MAI_RESP);
    }

    @Override
    public UserDownMalRspData getData() {
        return JsonParser.parseJsonObject(data, UserDownMalRspData.class);
    }

    public static class UserDownMalRspData {
        public int status;
        public long uid;
        public long new_clerk_uid;
    }
}
