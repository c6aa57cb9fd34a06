/*
 * Response for USER_ON_MAI_RESP whose getData parses the inherited data field with JsonParser into
 * UserOnMalReqData. Its uid and status fields have package access, unlike the public fields of the
 * sibling response holders.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class UserOnMalResp extends PwJSONResponse<UserOnMalResp.UserOnMalReqData> {


    public UserOnMalResp() {
        super(UriConstants.USER_ON_MAI_RESP);
    }

    @Override
    public UserOnMalReqData getData() {
        return JsonParser.parseJsonObject(data, UserOnMalReqData.class);
    }

    public static class UserOnMalReqData {
        long uid;
        int status;
    }
}
