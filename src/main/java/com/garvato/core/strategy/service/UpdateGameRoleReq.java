/*
 * Request whose constructor passes the fixed name UpdateGameRoleReq to GmJSONRequest; nested
 * UpdateGameRoleReqData holds public strings gameNick, gameRoleId, token, uid and gamesLibraryId,
 * adding gameRoleId to the save-role fields.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

@DontProguardClass
public class UpdateGameRoleReq extends GmJSONRequest {

    public static final String URL = "UpdateGameRoleReq";

    public UpdateGameRoleReq() {
        super(URL);
    }

    @DontProguardClass
    public static class UpdateGameRoleReqData {

        public String gameNick;

        public String gameRoleId;

        public String token;

        public String uid;

        public String gamesLibraryId;

    }
}
