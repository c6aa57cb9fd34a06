/*
 * Server-pushed notification for SYS_NOTIFICATION_BROADCAST. getData parses the inherited data
 * into a batch of messages, each with a type, sender, content, parameter strings and timestamp.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class SysNotificationBroadCast extends PwJSONResponse<SysNotificationBroadCast.SysNotificationBroadCastData> {

    public SysNotificationBroadCast() {
        super(UriConstants.SYS_NOTIFICATION_BROADCAST);
    }

    @Override
    public SysNotificationBroadCastData getData() {
        // Parses afresh on each call; keep the returned batch.
        return JsonParser.parseJsonObject(data, SysNotificationBroadCastData.class);
    }

    public static class SysNotificationBroadCastData {

        public SysNotificationBroadCastItem[] messages;
    }

    public static class SysNotificationBroadCastItem {

        public int msg_type;
        public String from;
        public String content;
        public String[] params;
        public long ts;
    }
}
