/*
 * Decodes the peipei-info reply: getData parses the inherited data field on each call into one
 * record that nests a Channel and an array of Category entries. All three nested classes implement
 * Serializable, and every field is a primitive, a String or one of these types, so the whole
 * parsed record can pass through Java serialization.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

import java.io.Serializable;

public class GetPeipeiInfoByUidResp extends PwJSONResponse<GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData> {

    public GetPeipeiInfoByUidResp() {
        super(UriConstants.GET_PEIPEI_INFO_BY_UID_RESP);
    }

    @Override
    public GetPeipeiInfoByUidRespData getData() {
        return JsonParser.parseJsonObject(data, GetPeipeiInfoByUidRespData.class);
    }

    /**
     * No serialVersionUID is declared, so adding, removing or retyping a field changes the default
     * one and breaks reading earlier serialized copies.
     */
    public static class GetPeipeiInfoByUidRespData implements Serializable {

        public long uid;
        public String nickname;
        public String attrNick;
        public String attrAvatar;
        public String icon;
        public String price;
        public String income;
        public String introduction;
        public int gender;
        public int orderCount;
        public int weekOrderCount;
        public int age;
        public boolean isPeipei;
        public Channel channel;
        public Category[] categorys;

    }

    public static class Channel implements Serializable {
        public String descr;
        public String kaibo;
        public String logo;
        public String name;
        public String online;
        public long sid;
        public long ssid;

    }

    public static class Category implements Serializable {
        public long uid;
        public String category_name;
        public String introduction;
        public String price;
        public String category_pic;
        public String sys_category_pic;
        public long category_id;
        public int orderCount;
        public String unit;

    }

}
