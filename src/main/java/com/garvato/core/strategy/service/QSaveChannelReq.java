/*
 * Request whose constructor passes the fixed name SaveChannelReq to GmJSONRequest; nested
 * QSaveChannelData plainly holds four public strings: channelName, bindGames, token and uid.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

@DontProguardClass
public class QSaveChannelReq extends GmJSONRequest {

    public static final String URL = "SaveChannelReq";

    public QSaveChannelReq() {
        super(URL);
    }

    @DontProguardClass
    public static class QSaveChannelData {

        public String channelName;

        public String bindGames;

        public String token;

        public String uid;
    }
}
