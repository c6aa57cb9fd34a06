/*
 * Request message that hands USER_DOWN_MAI_REQ to its PwJSONRequest base constructor and adds
 * nothing else.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class UserDownMalReq extends PwJSONRequest {

    public UserDownMalReq() {
        super(UriConstants.USER_DOWN_MAI_REQ);
    }


}
