/*
 * Decodes the audition user-state broadcast: it is bound to its URI constant at construction, and
 * getData parses the inherited data field into one flat record each time it is called, with
 * nothing cached.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class AuditionUserStateBroadcast extends PwJSONResponse<AuditionUserStateBroadcast.AuditionUserStateBroadcastData> {
    public AuditionUserStateBroadcast() {
        super(UriConstants.AUDITION_USER_STATUS_BROADCAST);
    }

    public AuditionUserStateBroadcast.AuditionUserStateBroadcastData getData() {
        return JsonParser.parseJsonObject(data, AuditionUserStateBroadcast.AuditionUserStateBroadcastData.class);
    }

    public static class AuditionUserStateBroadcastData {
        public long uid;
        public long sid;
        public long ssid;
        /**
         * Kept as a raw int; no values are mapped here.
         */
        public int status;
        public String nickname;
        public String avatar;
    }
}
