/*
 * Decodes the broadcast sent when a user's audition-seat state changes. The constructor ties it to
 * its URI constant, and getData maps the inherited JSON text onto a flat record of channel,
 * sub-channel, user and status.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

/**
 * 试马甲上麦、下麦、抢位失败
 */
public class AuditionUserStateBroadcast extends PwJSONResponse<AuditionUserStateBroadcast.AuditionUserStateBroadcastData> {

    public AuditionUserStateBroadcast() {
        super(UriConstants.AUDITION_USER_STATUS_BROADCAST);
    }

    @Override
    public AuditionUserStateBroadcastData getData() {
        return JsonUtil.parse(data, AuditionUserStateBroadcastData.class);
    }

    public static class AuditionUserStateBroadcastData {

        public long sid;
        public long ssid;
        public long uid;
        public String nickname;
        public String avatar;
        public int status;  // 1-上麦 2-下麦 3-抢位消息
    }
}
