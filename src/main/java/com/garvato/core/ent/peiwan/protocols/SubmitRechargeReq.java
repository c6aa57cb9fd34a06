/*
 * Request for the SUBMIT_RECHARGE_REQ URI, typed to a payload of amount, sid and pay_type.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class SubmitRechargeReq extends PwJSONRequest<SubmitRechargeReq.SubmitRechargeReqData> {

    public SubmitRechargeReq() {
        super(UriConstants.SUBMIT_RECHARGE_REQ);
    }

    public static class SubmitRechargeReqData {

        /**
         * These fields are package-private, so they can be set only from this package.
         */
        float amount;
        long sid;
        int pay_type;
    }
}
