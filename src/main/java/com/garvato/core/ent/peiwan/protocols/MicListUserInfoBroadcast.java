/*
 * Decodes the mic-list user-info broadcast; getData parses the inherited data field on each call
 * into the same shape as the GetMicListUserInfoResp reply.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class MicListUserInfoBroadcast extends PwJSONResponse<MicListUserInfoBroadcast.MicListUserInfoBroadcastResp> {
    public MicListUserInfoBroadcast() {
        super(UriConstants.MIC_LIST_USER_INFO_BROADCAST);
    }

    public MicListUserInfoBroadcast.MicListUserInfoBroadcastResp getData() {
        return JsonParser.parseJsonObject(data, MicListUserInfoBroadcast.MicListUserInfoBroadcastResp.class);
    }

    public static class MicListUserInfoBroadcastResp {
        public int total;
        /**
         * Reuses GetMicListUserInfoResp.User rather than a type of its own.
         */
        public GetMicListUserInfoResp.User[] users;

    }
}
