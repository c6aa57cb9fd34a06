/*
 * Request whose constructor passes the fixed name SaveFeedBackReq to GmJSONRequest; nested ReqData
 * plainly holds four public strings: desc, type, token and uid.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

@DontProguardClass
public class SaveFeedBackReq extends GmJSONRequest {

    public static final String URL = "SaveFeedBackReq";

    public SaveFeedBackReq() {
        super(URL);
    }

    @DontProguardClass
    public static class ReqData {

        public String desc;

        public String type;

        public String token;

        public String uid;
    }
}
