package com.yy.core.ent.peiwan.protocols;

import com.yy.core.ent.peiwan.PwJSONRequest;

/**
 * Puts the current user on the boss waiting list. The tree gives no request code for it (only the reply's), so its uri is
 * UriConstants.UNKNOWN_REQ and the service answers nothing to it.
 */
public class AddBossToWaitingListReq extends PwJSONRequest {

    public AddBossToWaitingListReq() {
        super(UriConstants.UNKNOWN_REQ);
    }
}
