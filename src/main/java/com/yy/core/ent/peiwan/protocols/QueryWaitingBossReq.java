package com.yy.core.ent.peiwan.protocols;

import com.yy.core.ent.peiwan.PwJSONRequest;

/**
 * Asks for the bosses waiting in the current room. The tree gives no request code for it (only the reply's), so its uri is
 * UriConstants.UNKNOWN_REQ and the service answers nothing to it.
 */
public class QueryWaitingBossReq extends PwJSONRequest {

    public QueryWaitingBossReq() {
        super(UriConstants.UNKNOWN_REQ);
    }
}
