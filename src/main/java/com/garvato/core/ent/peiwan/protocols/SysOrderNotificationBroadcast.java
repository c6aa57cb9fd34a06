/*
 * Pushed order notification for SYS_ORDER_NOTIFICATION_BROADCAST. getData parses the inherited
 * data into one event that nests a CategoryItem and two UserData records, peipei and boss. The
 * event also carries the order id, total amount, hours and ids.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class SysOrderNotificationBroadcast extends PwJSONResponse<SysOrderNotificationBroadcast.SysOrderNotificationBroadcastData> {

    public SysOrderNotificationBroadcast() {
        super(UriConstants.SYS_ORDER_NOTIFICATION_BROADCAST);
    }

    @Override
    public SysOrderNotificationBroadcastData getData() {
        // Every call parses again.
        return JsonParser.parseJsonObject(data, SysOrderNotificationBroadcastData.class);
    }

    public static class SysOrderNotificationBroadcastData {

        public int type;
        public long ssid;
        public String message;
        public CategoryItem category;
        public UserData peipei;
        public UserData boss;
        public String order_id;
        public String totalAmount;
        public String hours;
        public long sid;
    }

    /**
     * Separate from the CategoryItem in the keyword search response; this one holds type, price
     * and name, all as strings.
     */
    public static class CategoryItem {

        public String type;
        public String price;
        public String name;
    }

    public static class UserData {

        public long uid;
        public String avatar;
        public String nickname;
    }
}
