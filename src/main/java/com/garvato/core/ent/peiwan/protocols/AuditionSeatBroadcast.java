/*
 * Decodes the audition-seat broadcast: the constructor binds it to its URI constant, and getData
 * parses the inherited data field into a seat list anew on each call.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class AuditionSeatBroadcast extends PwJSONResponse<AuditionSeatBroadcast.AuditionSeatBroadcastData> {
    public AuditionSeatBroadcast() {
        super(UriConstants.AUDITION_SEATS_BROADCAST);
    }

    public AuditionSeatBroadcast.AuditionSeatBroadcastData getData() {
        return JsonParser.parseJsonObject(data, AuditionSeatBroadcast.AuditionSeatBroadcastData.class);
    }

    /**
     * Mirrors GetAuditionSeatsResp.GetAuditionSeatsRespItem field for field, yet is a distinct
     * type.
     */
    public static class AuditionSeatsBroadcastItem {
        public long uid;
        public String nickname;
        public String avatar;
        public int count;

    }

    public static class AuditionSeatBroadcastData {
        public AuditionSeatsBroadcastItem[] peipeis;
    }
}
