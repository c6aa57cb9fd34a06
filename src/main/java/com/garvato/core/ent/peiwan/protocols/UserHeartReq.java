/*
 * Heartbeat request built on PwJSONRequest with URI USER_HEARTBEAT_REQ. It nests UserHeartData, a
 * plain public-field holder marked @DontProguardClass.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.peiwan.PwJSONRequest;

public class UserHeartReq extends PwJSONRequest {

    public UserHeartReq() {
        super(UriConstants.USER_HEARTBEAT_REQ);
    }


    @DontProguardClass
    public static class UserHeartData {
        public long uid;
        public long onmai_uid;
        public String data;
        public int  utype;
    }
}
