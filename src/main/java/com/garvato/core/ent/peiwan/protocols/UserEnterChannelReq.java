/*
 * Request message that hands USER_ENTER_CHANNEL_REQ to its PwJSONRequest base constructor and adds
 * nothing else.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class UserEnterChannelReq extends PwJSONRequest {

    public UserEnterChannelReq() {
        super(UriConstants.USER_ENTER_CHANNEL_REQ);
    }


}
