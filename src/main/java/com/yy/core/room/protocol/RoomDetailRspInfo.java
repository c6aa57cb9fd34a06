/*
 * Payload shared by RoomDetailInfoRsp and UpDownBroadcast. Gson reads the JSON key channel into
 * the nested RoomDetailRsp, which holds three role entries, a role flag, ppList and a count.
 */
package com.yy.core.room.protocol;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.List;

public class RoomDetailRspInfo extends RoomBaseInfo {
    public int ispp;

    @SerializedName("channel")
    public RoomDetailRsp channelDetail;

    @Override
    public String toString() {
        return "RoomDetailRspInfo{" +
                "channelDetail=" + channelDetail +
                '}';
    }

    @DontProguardClass
    public static class ChannelDetail {
        public long channelId;
        public String channelName;
    }

    @DontProguardClass
    public static class RoomDetailRsp {
        public RoomUserEntity receiveDetail;
        public RoomUserEntity serviceDetail;
        public RoomUserEntity bossDetail;
        public RoomUserRole roleFlag;
        public int flag;
        /**
         * Both start filled, so when Gson builds this class through its no-arg constructor and the
         * JSON omits these keys, readers get an empty ChannelDetail or list instead of null.
         */
        public ChannelDetail channleDetail = new ChannelDetail();
        public List<RoomUserEntity> ppList = new ArrayList<>();

        /**
         * Gson reads this from the JSON key showNum, not waitNum.
         */
        @SerializedName("showNum")
        public int waitNum;


        @Override
        public String toString() {
            return "RoomDetailRsp{" +
                    "receiveDetail=" + receiveDetail +
                    ", serviceDetail=" + serviceDetail +
                    '}';
        }
    }
}
