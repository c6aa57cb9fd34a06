/*
 * Decodes the audition-seat list reply; getData parses the inherited data field into an array of
 * seat entries each time it is called.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class GetAuditionSeatsResp extends PwJSONResponse<GetAuditionSeatsResp.GetAuditionSeatsRespData> {
    public GetAuditionSeatsResp() {
        super(UriConstants.GET_AUDITION_SEATS_RESP);
    }

    public GetAuditionSeatsResp.GetAuditionSeatsRespData getData() {
        return JsonParser.parseJsonObject(data, GetAuditionSeatsResp.GetAuditionSeatsRespData.class);
    }

    /**
     * Same fields as AuditionSeatBroadcast.AuditionSeatsBroadcastItem, though the two types are
     * unrelated.
     */
    public static class GetAuditionSeatsRespItem {
        public long uid;
        public String nickname;
        public String avatar;
        public int count;

    }

    public static class GetAuditionSeatsRespData {
        public GetAuditionSeatsResp.GetAuditionSeatsRespItem[] peipeis;
    }
}
