/*
 * Response for USER_DOWN_MAI_RESP. getData parses the payload into a status code, a uid and a
 * new_clerk_uid.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class UserDownMalResp extends PwJSONResponse<UserDownMalResp.UserDownMalRspData>
{
    public static class UserDownMalRspData
    {
        public int status;
        public long uid;
        public long new_clerk_uid;
    }

    public UserDownMalResp()
    {
        super(UriConstants.USER_DOWN_MAI_RESP);
    }

    @Override
    public UserDownMalRspData getData()
    {
        // Parsed afresh on every call; nothing is cached.
        return JsonUtil.fromJson(data, UserDownMalRspData.class);
    }
}
