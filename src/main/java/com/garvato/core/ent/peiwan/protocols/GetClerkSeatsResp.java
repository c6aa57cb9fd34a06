/*
 * Decodes the clerk-seat reply; getData parses the inherited data field on each call into one
 * clerk entry and one boss entry.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class GetClerkSeatsResp extends PwJSONResponse<GetClerkSeatsResp.GetClerkSeatRespData> {
    public GetClerkSeatsResp() {
        super(UriConstants.GET_CLERK_SEATS_RESP);
    }

    public GetClerkSeatsResp.GetClerkSeatRespData getData() {
        return JsonParser.parseJsonObject(data, GetClerkSeatsResp.GetClerkSeatRespData.class);
    }

    public static class GetClerkSeatRespItem {
        public long uid;
        public String nickname;
        public String avatar;

    }

    /**
     * Both slots share GetClerkSeatRespItem, so clerk and boss carry the same fields; each is a
     * single object, not an array.
     */
    public static class GetClerkSeatRespData {
        public GetClerkSeatsResp.GetClerkSeatRespItem clerk;
        public GetClerkSeatsResp.GetClerkSeatRespItem boss;
    }
}
