/*
 * Request whose constructor passes the fixed name SaveGameRoleReq to GmJSONRequest; nested
 * SaveGameRoleReqData holds public strings gameNick, token, uid and gamesLibraryId.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

@DontProguardClass
public class SaveGameRoleReq extends GmJSONRequest {

    public static final String URL = "SaveGameRoleReq";

    public SaveGameRoleReq() {
        super(URL);
    }

    @DontProguardClass
    public static class SaveGameRoleReqData {

        public String gameNick;

        public String token;

        public String uid;

        public String gamesLibraryId;

    }
}
