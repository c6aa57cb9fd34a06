/*
 * Response for SYNC_ONMIC_USERS_RESP with no parsed payload.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONResponse;

public class SyncOnmicUserResp extends PwJSONResponse {

    public SyncOnmicUserResp() {
        super(UriConstants.SYNC_ONMIC_USERS_RESP);
    }

    @Override
    public Object getData() {
        // Always null; callers must not dereference it.
        return null;
    }
}
