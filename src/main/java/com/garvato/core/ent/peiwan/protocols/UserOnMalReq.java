/*
 * Request message that hands USER_ON_MAI_REQ to its PwJSONRequest base constructor and adds
 * nothing else.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class UserOnMalReq extends PwJSONRequest {

    public UserOnMalReq() {
        super(UriConstants.USER_ON_MAI_REQ);
    }


}
