/*
 * Response for USER_HEARTBEAT_RESP. getData parses the payload into a holder with a single long
 * cost.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class UserHeartResp extends PwJSONResponse
{
    public static class UserHeartRspData
    {
        public long cost;
    }

    public UserHeartResp()
    {
        super(UriConstants.USER_HEARTBEAT_RESP);
    }

    @Override
    public UserHeartRspData getData()
    {
        // Parsed again on every call.
        return JsonUtil.fromJson(data, UserHeartRspData.class);
    }
}
