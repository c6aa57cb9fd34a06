/*
 * Response for USER_ON_MAI_RESP. getData parses the payload into a status code and a uid, both
 * package-private.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class UserOnMalResp extends PwJSONResponse<UserOnMalResp.UserOnMalReqData>
{
    public static class UserOnMalReqData
    {
        int status;
        long uid;
    }

    public UserOnMalResp()
    {
        super(UriConstants.USER_ON_MAI_RESP);
    }

    @Override
    public UserOnMalReqData getData() {
        return JsonUtil.fromJson(data, UserOnMalReqData.class);
    }
}
