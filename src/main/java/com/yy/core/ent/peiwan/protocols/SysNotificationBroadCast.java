/*
 * Broadcast type for SYS_NOTIFICATION_BROADCAST. getData parses the payload into an array of
 * notification items, each with from, ts, content, msg_type and a string array of params.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class SysNotificationBroadCast extends PwJSONResponse<SysNotificationBroadCast.SysNotificationBroadCastData>
{
    public static class SysNotificationBroadCastItem
    {
        public String from;
        public long ts;
        public String content;
        public int msg_type;
        public String[] params;

    }

    public static class SysNotificationBroadCastData
    {
        public SysNotificationBroadCastItem[] messages;
    }

    public SysNotificationBroadCast()
    {
        super(UriConstants.SYS_NOTIFICATION_BROADCAST);
    }


    @Override
    public SysNotificationBroadCastData getData() {
        // Parses afresh on each call, with no validation or caching here.
        return JsonUtil.fromJson(data, SysNotificationBroadCastData.class);
    }
}
