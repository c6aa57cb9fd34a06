package com.yy.core.ent.peiwan.protocols;

import com.yy.core.ent.peiwan.PwJSONRequest;

/**
 * Takes the current user off the boss waiting list. The tree gives no request code for it (only the reply's), so its uri is
 * UriConstants.UNKNOWN_REQ and the service answers nothing to it.
 */
public class RemoveBossFromWaitingReq extends PwJSONRequest {

    public RemoveBossFromWaitingReq() {
        super(UriConstants.UNKNOWN_REQ);
    }
}
