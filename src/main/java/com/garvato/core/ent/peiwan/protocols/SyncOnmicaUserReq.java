/*
 * Request for the SYNC_ONMIC_USERS_REQ URI, whose payload pairs a clerk_uid with an array of user
 * ids.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class SyncOnmicaUserReq extends PwJSONRequest<SyncOnmicaUserReq.SyncOnmicaUserReqData> {

    public SyncOnmicaUserReq() {
        super(UriConstants.SYNC_ONMIC_USERS_REQ);
    }

    public static class SyncOnmicaUserReqData {

        public long clerk_uid;
        /**
         * Boxed Long, so entries may be null, unlike the primitive clerk_uid.
         */
        public Long[] users;
    }
}
