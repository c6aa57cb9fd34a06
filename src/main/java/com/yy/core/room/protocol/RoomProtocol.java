/*
 * Declares the room message set for the YYP protocol layer. Each nested class is either a request
 * (SmartReqBase) or a response or broadcast (SmartRspBase, usually with a payload class as its
 * generic argument), and identifies itself through getMinType and getMaxType. The min type comes
 * from a per-message constant in MessageType. The max type is the single value in TypeRange,
 * shared by every message. registerTypes passes the PeiwanServers list and all nineteen message
 * classes to ProtocolRegistry, so a class left out of that list is not passed to the registry even
 * if it has a type constant.
 */
package com.yy.core.room.protocol;

import com.yy.common.yyp.Uint32;
import com.yy.common.yyp.YypPacket;
import com.yy.core.yyp.PeiwanServers;
import com.yy.core.yyp.ProtocolRegistry;
import com.yy.core.yyp.SmartReqBase;
import com.yy.core.yyp.SmartRspBase;

public class RoomProtocol {
    /**
     * Registers the servers first, then the protocol classes, with one call each. Every nested
     * message class appears in the list, so a new message needs both a MessageType constant and an
     * entry here.
     */
    public static void registerTypes() {
        ProtocolRegistry.registerServers(PeiwanServers.servers);
        ProtocolRegistry.registerProtocols(MyChannelInfoReq.class
                , MyChannelInfoRsp.class
                , UpDownReq.class
                , UpDownRsp.class
                , RoomHeartBeatReq.class
                , RoomHeartBeatRsp.class
                , UpDownBroadcast.class
                , RoomUserListReq.class
                , RoomUserListRsp.class
                , PeiUpDownReq.class
                , PeiUpDownRsp.class
                , RoomDetailInfoReq.class
                , RoomDetailInfoRsp.class
                , RoomMsgBroadcastRsp.class
                , RoomPushPeiwanReq.class
                , RoomPushPeiwanRsp.class
                , ChannelTypeReq.class
                , ChannelTypeRsp.class
                , PeiUserCancelWaitBroadcast.class

        );
    }


    /**
     * Holds the one upper type value, 101, which each message class exposes as sMaxType; changing
     * it changes it for every message at once.
     */
    public static final class TypeRange {
        public static final Uint32 maxType = new Uint32(101);
    }

    /**
     * Per-message type numbers. Each response is its request's number plus one:
     * myChannelInfoReqType 312 pairs with myChannelInfoRspType 313, and roomPushPeiwanReqType 841
     * pairs with 842. The three broadcasts (310, 324, 335) have no request entry. All nineteen
     * numbers are distinct, so a new constant must avoid the ones already in use.
     */
    public static class MessageType {
        public static final Uint32 myChannelInfoReqType = new Uint32(312);
        public static final Uint32 myChannelInfoRspType = new Uint32(313);
        public static final Uint32 upDownReqType = new Uint32(302);
        public static final Uint32 upDownRspType = new Uint32(303);
        public static final Uint32 roomHeartBeatReqType = new Uint32(300);
        public static final Uint32 roomHeartBeatRspType = new Uint32(301);
        public static final Uint32 upDownBroadcastType = new Uint32(310);
        public static final Uint32 roomUserListReqType = new Uint32(304);
        public static final Uint32 roomUserListRspType = new Uint32(305);
        public static final Uint32 peiUpDownReqType = new Uint32(322);
        public static final Uint32 peiUpDownRspType = new Uint32(323);
        public static final Uint32 roomDetailInfoReqType = new Uint32(308);
        public static final Uint32 roomDetailInfoRspType = new Uint32(309);
        public static final Uint32 roomMsgBroadcastRspType = new Uint32(324);
        public static final Uint32 roomPushPeiwanReqType = new Uint32(841);
        public static final Uint32 roomPushPeiwanRspType = new Uint32(842);
        public static final Uint32 channelTypeReqType = new Uint32(330);
        public static final Uint32 channelTypeRspType = new Uint32(331);
        public static final Uint32 peiUserCancelWaitBroadcastType = new Uint32(335);
    }

    /**
     * Asks for the caller's own room info by uid, pf and version; the answer is MyChannelInfoRsp,
     * type 313, with a UserRoomInfo payload.
     */
    public static class MyChannelInfoReq extends SmartReqBase {
        public static final Uint32 sMinType = MessageType.myChannelInfoReqType;
        public static final Uint32 sMaxType = TypeRange.maxType;

        /**
         * Returns the static sMinType through the instance, so every instance of one class reports
         * the same type; the same pattern repeats in each class below.
         */
        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }

        public long uid;
        public int pf;
        public String version;

        @Override
        public void unString(YypPacket output) {

        }
    }

    /**
     * Reply type 313. Its UserRoomInfo payload carries the uid, user type, channel id and related
     * fields, and is Parcelable so it can be handed between Android components.
     */
    public static class MyChannelInfoRsp extends SmartRspBase<UserRoomInfo> {
        public static final Uint32 sMinType = MessageType.myChannelInfoRspType;
        public static final Uint32 sMaxType = TypeRange.maxType;

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }

        @Override
        public void toString(YypPacket output) {

        }
    }

    /**
     * 老板上下麦请求
     */
    public static class UpDownReq extends SmartReqBase {
        /**
         * Carries the channel, user, user kind and operation for going on or off mic. The
         * UpDownInfo reply has fields with the same names, whose comments give opeType 1 as up and
         * 2 as down, and areaType 0 as the hot area and 1 as the waiting area.
         */
        public static final Uint32 sMinType = MessageType.upDownReqType;
        public static final Uint32 sMaxType = TypeRange.maxType;
        public long channelId;
        public long uid;
        public int userType;
        public int opeType;
        public int areaType;
        public String version;

        @Override
        public void unString(YypPacket output) {

        }

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }
    }

    /**
     * Reply type 303. Its payload is UpDownInfo, which also reports waitNum beside the echoed
     * request fields.
     */
    public static class UpDownRsp extends SmartRspBase<UpDownInfo> {
        public static final Uint32 sMinType = MessageType.upDownRspType;
        public static final Uint32 sMaxType = TypeRange.maxType;

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }

        @Override
        public void toString(YypPacket output) {

        }
    }

    /**
     * Heart-beat request naming the user and channel by uid and channelId; its reply is
     * RoomHeartBeatRsp, type 301.
     */
    public static class RoomHeartBeatReq extends SmartReqBase {
        public static final Uint32 sMinType = MessageType.roomHeartBeatReqType;
        public static final Uint32 sMaxType = TypeRange.maxType;
        public long uid;
        public long channelId;
        public String version;

        @Override
        public void unString(YypPacket output) {

        }

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }
    }

    /**
     * Unlike most responses here, this one gives SmartRspBase no payload type argument.
     */
    public static class RoomHeartBeatRsp extends SmartRspBase {
        public static final Uint32 sMinType = MessageType.roomHeartBeatRspType;
        public static final Uint32 sMaxType = TypeRange.maxType;

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }

        @Override
        public void toString(YypPacket output) {

        }
    }

    //房主上下麦广播
    public static class UpDownBroadcast extends SmartRspBase<RoomDetailRspInfo> {
        /**
         * Broadcast type 310, with no matching request; it uses RoomDetailRspInfo, the same
         * payload class that RoomDetailInfoRsp returns.
         */
        public static final Uint32 sMinType = MessageType.upDownBroadcastType;
        public static final Uint32 sMaxType = TypeRange.maxType;

        @Override
        public void toString(YypPacket output) {

        }

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }
    }

    /**
     * Asks for the users of channelId, with a type field and the client version; the reply
     * RoomUserListRsp, type 305, returns the channel id and a list of RoomUserEntity.
     */
    public static class RoomUserListReq extends SmartReqBase {
        public static final Uint32 sMinType = MessageType.roomUserListReqType;
        public static final Uint32 sMaxType = TypeRange.maxType;
        public long channelId;
        public int type;
        public String version;

        @Override
        public void unString(YypPacket output) {

        }

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }
    }

    public static class RoomUserListRsp extends SmartRspBase<RoomUserListRspInfo> {
        public static final Uint32 sMinType = MessageType.roomUserListRspType;
        public static final Uint32 sMaxType = TypeRange.maxType;

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }

        @Override
        public void toString(YypPacket output) {

        }
    }

    /**
     * Unlike UpDownReq, this carries two uids, userUid and receiveUid, plus pf; the reply is
     * PeiUpDownRsp, type 323, with a PeiUpdownInfo payload.
     */
    public static class PeiUpDownReq extends SmartReqBase {
        public static final Uint32 sMinType = MessageType.peiUpDownReqType;
        public static final Uint32 sMaxType = TypeRange.maxType;
        public long channelId;
        public long userUid;
        public long receiveUid;
        public int userType;
        public int opeType;
        public int areaType;
        public int pf;
        public String version;

        @Override
        public void unString(YypPacket output) {

        }

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }
    }

    public static class PeiUpDownRsp extends SmartRspBase<PeiUpdownInfo> {
        public static final Uint32 sMinType = MessageType.peiUpDownRspType;
        public static final Uint32 sMaxType = TypeRange.maxType;

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }

        @Override
        public void toString(YypPacket output) {

        }
    }

    /**
     * Requests the details of channelId for uid; the reply is type 309 with a RoomDetailRspInfo
     * payload.
     */
    public static class RoomDetailInfoReq extends SmartReqBase {
        public static final Uint32 sMinType = MessageType.roomDetailInfoReqType;
        public static final Uint32 sMaxType = TypeRange.maxType;
        public long channelId;
        public long uid;
        public String version;

        @Override
        public void unString(YypPacket output) {

        }

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }
    }

    public static class RoomDetailInfoRsp extends SmartRspBase<RoomDetailRspInfo> {
        public static final Uint32 sMinType = MessageType.roomDetailInfoRspType;
        public static final Uint32 sMaxType = TypeRange.maxType;

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }

        @Override
        public void toString(YypPacket output) {

        }
    }

    /**
     * Broadcast type 324, with no request; its payload is RoomBroadcastInfo.
     */
    public static class RoomMsgBroadcastRsp extends SmartRspBase<RoomBroadcastInfo> {
        public static final Uint32 sMinType = MessageType.roomMsgBroadcastRspType;
        public static final Uint32 sMaxType = TypeRange.maxType;

        @Override
        public void toString(YypPacket output) {

        }

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }
    }

    /**
     * Numbered 841/842, apart from the 300-range room messages; carries seq_id and msg. Its reply
     * RoomPushPeiwanRsp, like the heart-beat reply, declares no payload type.
     */
    public static class RoomPushPeiwanReq extends SmartReqBase {
        public static final Uint32 sMinType = MessageType.roomPushPeiwanReqType;
        public static final Uint32 sMaxType = TypeRange.maxType;
        public int seq_id;
        public String msg;

        @Override
        public void unString(YypPacket output) {

        }

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }
    }

    public static class RoomPushPeiwanRsp extends SmartRspBase {
        public static final Uint32 sMinType = MessageType.roomPushPeiwanRspType;
        public static final Uint32 sMaxType = TypeRange.maxType;

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }

        @Override
        public void toString(YypPacket output) {

        }
    }

    /**
     * Asks for the type of channelId, with pf and version; the reply is type 331 with a
     * ChannelTypeRspInfo payload.
     */
    public static class ChannelTypeReq extends SmartReqBase {
        public static final Uint32 sMinType = MessageType.channelTypeReqType;
        public static final Uint32 sMaxType = TypeRange.maxType;
        public long channelId;
        public int pf;
        public String version;

        @Override
        public void unString(YypPacket output) {

        }

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }
    }

    public static class ChannelTypeRsp extends SmartRspBase<ChannelTypeRspInfo> {
        public static final Uint32 sMinType = MessageType.channelTypeRspType;
        public static final Uint32 sMaxType = TypeRange.maxType;

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }

        @Override
        public void toString(YypPacket output) {

        }
    }

    /**
     * Broadcast type 335 with a CancelWaitEntity payload and no request.
     */
    public static class PeiUserCancelWaitBroadcast extends SmartRspBase<CancelWaitEntity> {
        public static final Uint32 sMinType = MessageType.peiUserCancelWaitBroadcastType;
        public static final Uint32 sMaxType = TypeRange.maxType;

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }

        @Override
        public void toString(YypPacket output) {

        }
    }
}
