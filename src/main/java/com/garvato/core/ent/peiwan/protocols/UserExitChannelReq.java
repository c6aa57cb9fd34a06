/*
 * Request message that hands USER_EXIT_CHANNEL_REQ to its PwJSONRequest base constructor and adds
 * nothing else.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class UserExitChannelReq extends PwJSONRequest {

    public UserExitChannelReq() {
        super(UriConstants.USER_EXIT_CHANNEL_REQ);
    }


}
