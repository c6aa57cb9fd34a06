/*
 * Decodes the mic-list user-info reply; getData parses the inherited data field into a count and a
 * user array on each call.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class GetMicListUserInfoResp extends PwJSONResponse<GetMicListUserInfoResp.GetMicListUserInfoRespData> {
    public GetMicListUserInfoResp() {
        super(UriConstants.GET_MIC_LIST_USER_INFO_RESP);
    }

    public GetMicListUserInfoResp.GetMicListUserInfoRespData getData() {
        return JsonParser.parseJsonObject(data, GetMicListUserInfoResp.GetMicListUserInfoRespData.class);
    }

    /**
     * Also used by MicListUserInfoBroadcast, so a change here alters both messages.
     */
    public static class User {
        public long uid;
        public String avatar;
        public String nickname;
    }

    public static class GetMicListUserInfoRespData {
        public int total;
        public User[] users;
    }
}
