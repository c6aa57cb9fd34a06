/*
 * Broadcast type for SYS_ORDER_NOTIFICATION_BROADCAST. getData parses the payload into one order
 * notice: a type code, message, sid, order_id and ssid, boss and peipei records that share the
 * UserData shape, a CategoryItem, and hours and totalAmount.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class SysOrderNotificationBroadcast extends PwJSONResponse<SysOrderNotificationBroadcast
        .SysOrderNotificationBroadcastData> {

    public static class SysOrderNotificationBroadcastData {
        public int type;
        public String message;
        public long sid;
        public String order_id;
        public long ssid;
        public UserData boss;
        public UserData peipei;
        /**
         * hours and totalAmount, like CategoryItem.price, are strings, so arithmetic on them needs
         * explicit parsing.
         */
        public String hours;
        public String totalAmount;
        public CategoryItem category;
    }

    public static class UserData {
        public long uid;
        public String avatar;
        public String nickname;
    }

    public static class CategoryItem {
        public String type;
        public String name;
        public String price;
    }

    public SysOrderNotificationBroadcast() {
        super(UriConstants.SYS_ORDER_NOTIFICATION_BROADCAST);
    }

    @Override
    public SysOrderNotificationBroadcastData getData() {
        return JsonUtil.fromJson(data, SysOrderNotificationBroadcastData.class);
    }
}
