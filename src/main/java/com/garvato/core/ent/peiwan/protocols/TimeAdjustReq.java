/*
 * Request for the TIME_ADJUST_REQ URI with no payload class of its own.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class TimeAdjustReq extends PwJSONRequest {

    public TimeAdjustReq() {
        super(UriConstants.TIME_ADJUST_REQ);
    }
}
