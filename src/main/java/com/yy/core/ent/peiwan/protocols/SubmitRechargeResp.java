/*
 * Response for SUBMIT_RECHARGE_RESP. getData parses the payload into a holder with a single url
 * string.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class SubmitRechargeResp extends PwJSONResponse<SubmitRechargeResp.SubmitRechargeRespData>
{

    public static class SubmitRechargeRespData
    {
        /**
         * Package-private, so it is readable only from this package.
         */
        String url;
    }


    public SubmitRechargeResp()
    {
        super(UriConstants.SUBMIT_RECHARGE_RESP);
    }

    @Override
    public SubmitRechargeRespData getData()
    {
       return JsonUtil.fromJson(data, SubmitRechargeRespData.class);
    }
}
