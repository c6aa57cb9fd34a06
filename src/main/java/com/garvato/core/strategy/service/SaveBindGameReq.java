/*
 * Request whose constructor passes the fixed name SaveBindGameReq to GmJSONRequest; nested
 * SaveBindGameData plainly holds four public strings: topSid, bindGames, token and uid.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

@DontProguardClass
public class SaveBindGameReq extends GmJSONRequest {

    public static final String URL = "SaveBindGameReq";

    public SaveBindGameReq() {
        super(URL);
    }

    @DontProguardClass
    public static class SaveBindGameData {

        public String topSid;

        public String bindGames;

        public String token;

        public String uid;
    }
}
