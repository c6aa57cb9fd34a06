/*
 * Defines the wire messages of the boss room service and registers them. Every message class
 * reports the same max type, 101 from BaseTypes, and its own min type from MessageTypes.
 * registerProtocols hands all of them, together with PeiwanServers.servers, to ProtocolRegistry,
 * so a class left out of that list is not registered here. Requests carry public fields and keep
 * an empty unString, and responses keep an empty toString(PacketBuffer) and name their decoded
 * payload through SmartRspBase's type argument. Only RoomPushPeiwanRsp and CancelOrderPushRsp
 * parse their own JSON into fields.
 */
package com.yy.core.room.protocol;

import com.yy.common.mLog.Logger;
import com.yy.common.yyp.PacketBuffer;
import com.yy.common.yyp.Uint32;
import com.yy.core.yyp.PeiwanServers;
import com.yy.core.yyp.ProtocolRegistry;
import com.yy.core.yyp.SmartReqBase;
import com.yy.core.yyp.SmartRspBase;

import org.json.JSONException;
import org.json.JSONObject;

public class BossRoomProtocol {
    /**
     * Servers are registered before the messages. The array lists 27 classes: twelve request and
     * response pairs plus three broadcasts with no request (UpDownBroadcast, RoomMsgBroadcastRsp,
     * PeiUserCancelWaitBroadcast), covering every message class in this file, so a new message
     * needs an entry here too.
     */
    public static void registerProtocols() {
        ProtocolRegistry.registerServers(PeiwanServers.servers);
        ProtocolRegistry.registerProtocols(new Class[]{MyChannelInfoReq.class, MyChannelInfoRsp.class, LetUpDownReq.class, LetUpDownRsp.class, UpDownReq.class,
                UpDownRsp.class, RoomHeartBeatReq.class, RoomHeartBeatRsp.class, UpDownBroadcast.class, RoomUserListReq.class,
                RoomUserListRsp.class, RoomDetailInfoReq.class, RoomDetailInfoRsp.class, RoomMsgBroadcastRsp.class,
                RoomPushPeiwanReq.class, RoomPushPeiwanRsp.class, PeiUserCancelWaitBroadcast.class, EnterRoomReq.class,
                EnterRoomRsp.class, BossCallServerReq.class, BossCallServerRsp.class,
                BossSetRoomReq.class, BossSetRoomRsp.class, CancelOrderPushReq.class, CancelOrderPushRsp.class,
                QueryMyBossRoomChannelIdReq.class, QueryMyBossRoomChannelIdRsp.class});
    }

    /**
     * Answered by QueryMyBossRoomChannelIdRsp, whose payload is a BossRoomDetail with a flag and
     * two channel ids. pf defaults to 1, and version stays null unless the caller sets it.
     */
    public static class QueryMyBossRoomChannelIdReq extends SmartReqBase {
        public int pf = 1;
        public String version;
        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.QueryMyBossRoomChannelIdReqType;

        /**
         * Empty: a request decodes nothing from a buffer, and only its public fields matter.
         */
        public void unString(PacketBuffer buffer) {
        }

        public Uint32 getMaxType() {
            return QueryMyBossRoomChannelIdReq.sMaxType;
        }

        public Uint32 getMinType() {
            return QueryMyBossRoomChannelIdReq.sMinType;
        }
    }

    /**
     * Its min type 161 is the request's 160 plus one, the pattern that every request and response
     * pair in this file follows.
     */
    public static class QueryMyBossRoomChannelIdRsp extends SmartRspBase<BossRoomDetail> {
        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.QueryMyBossRoomChannelIdRspType;

        /**
         * Left empty; a response writes nothing into a buffer.
         */
        public void toString(PacketBuffer buffer) {
        }

        public Uint32 getMaxType() {
            return QueryMyBossRoomChannelIdRsp.sMaxType;
        }

        public Uint32 getMinType() {
            return QueryMyBossRoomChannelIdRsp.sMinType;
        }
    }


    /**
     * The single max type shared by every message below; MessageTypes alone tells the classes
     * apart.
     */
    public static final class BaseTypes {
        public static final Uint32 baseType = new Uint32(101);
    }

    /**
     * Each response id is its request's id plus one (342/343, 847/848, 849/850 and so on), while
     * the broadcast ids 147, 149 and 150 have no matching request. No two entries share a value,
     * which keeps each class's max and min pair unique.
     */
    public static class MessageTypes {
        public static final Uint32 MyChannelInfoReqType = new Uint32(342);
        public static final Uint32 MyChannelInfoRspType = new Uint32(343);
        public static final Uint32 LetUpDownReqType = new Uint32(153);
        public static final Uint32 LetUpDownRspType = new Uint32(154);
        public static final Uint32 UpDownReqType = new Uint32(133);
        public static final Uint32 UpDownRspType = new Uint32(134);
        public static final Uint32 RoomHeartBeatReqType = new Uint32(151);
        public static final Uint32 RoomHeartBeatRspType = new Uint32(152);
        public static final Uint32 UpDownBroadcastType = new Uint32(150);
        public static final Uint32 RoomUserListReqType = new Uint32(135);
        public static final Uint32 RoomUserListRspType = new Uint32(136);
        public static final Uint32 RoomDetailInfoReqType = new Uint32(131);
        public static final Uint32 RoomDetailInfoRspType = new Uint32(132);
        public static final Uint32 RoomMsgBroadcastRspType = new Uint32(147);
        public static final Uint32 RoomPushPeiwanReqType = new Uint32(847);
        public static final Uint32 RoomPushPeiwanRspType = new Uint32(848);
        public static final Uint32 PeiUserCancelWaitBroadcastType = new Uint32(149);
        public static final Uint32 EnterRoomReqType = new Uint32(143);
        public static final Uint32 EnterRoomRspType = new Uint32(144);
        public static final Uint32 BossCallServerReqType = new Uint32(137);
        public static final Uint32 BossCallServerRspType = new Uint32(138);
        public static final Uint32 BossSetRoomReqType = new Uint32(139);
        public static final Uint32 BossSetRoomRspType = new Uint32(140);
        public static final Uint32 QueryMyBossRoomChannelIdReqType = new Uint32(160);
        public static final Uint32 QueryMyBossRoomChannelIdRspType = new Uint32(161);
        public static final Uint32 CancelOrderPushReqType = new Uint32(849);
        public static final Uint32 CancelOrderPushRspType = new Uint32(850);

    }

    /**
     * Carries pf, uid and version and is answered by MyChannelInfoRsp with a UserRoomInfo payload.
     * Unlike the other requests that carry pf, this one has no default, so pf is 0 unless the
     * caller sets it.
     */
    public static class MyChannelInfoReq extends SmartReqBase {
        public int pf;
        public long uid;
        public String version;
        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.MyChannelInfoReqType;

        public void unString(PacketBuffer buffer) {
        }

        public Uint32 getMaxType() {
            return MyChannelInfoReq.sMaxType;
        }

        public Uint32 getMinType() {
            return MyChannelInfoReq.sMinType;
        }
    }

    public static class MyChannelInfoRsp extends SmartRspBase<UserRoomInfo> {
        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.MyChannelInfoRspType;

        public void toString(PacketBuffer buffer) {
        }

        public Uint32 getMaxType() {
            return MyChannelInfoRsp.sMaxType;
        }

        public Uint32 getMinType() {
            return MyChannelInfoRsp.sMinType;
        }
    }

    /**
     * Pairs an operation uid and type with a beOperated uid and type in one channel, plus opeType
     * and areaType. LetUpDownRsp replies with a LetUpDownInfo holding those same fields, and in
     * both classes beOperatedType is a long while operationType is an int.
     */
    public static class LetUpDownReq extends SmartReqBase {
        public int pf = 1;
        public long channelId;
        public long operationUid;
        public int operationType;
        public long beOperatedUid;
        public long beOperatedType;
        public int opeType;
        public int areaType;
        public String version;

        public Uint32 getMaxType() {
            return LetUpDownReq.sMaxType;
        }

        public Uint32 getMinType() {
            return LetUpDownReq.sMinType;
        }

        public void unString(PacketBuffer buffer) {
        }

        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.LetUpDownReqType;
    }

    public static class LetUpDownRsp extends SmartRspBase<LetUpDownInfo> {
        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.LetUpDownRspType;

        public void toString(PacketBuffer buffer) {
        }

        public Uint32 getMaxType() {
            return LetUpDownRsp.sMaxType;
        }

        public Uint32 getMinType() {
            return LetUpDownRsp.sMinType;
        }
    }

    /**
     * The only request here with no pf field. IBossRoomClient.onUpDownReqTimeout takes this type,
     * so a timeout handler can read uid, channelId and opeType from it.
     */
    public static class UpDownReq extends SmartReqBase {
        public long uid;
        public long channelId;
        public int opeType;
        public int areaType;
        public long userType;
        public String version;

        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.UpDownReqType;


        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void unString(PacketBuffer buffer) {

        }
    }

    /**
     * Payload is UpDownInfo, the same type the boss client's onUpdownRsp accepts.
     */
    public static class UpDownRsp extends SmartRspBase<UpDownInfo> {
        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.UpDownRspType;


        public void toString(PacketBuffer buffer) {
        }

        public Uint32 getMaxType() {
            return UpDownRsp.sMaxType;
        }

        public Uint32 getMinType() {
            return UpDownRsp.sMinType;
        }
    }

    /**
     * isboss is an int, not a boolean.
     */
    public static class RoomHeartBeatReq extends SmartReqBase {
        public long channelId;
        public long uid;
        public int isboss;
        public String version;
        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.RoomHeartBeatReqType;

        public void unString(PacketBuffer buffer) {
        }

        public Uint32 getMaxType() {
            return RoomHeartBeatReq.sMaxType;
        }

        public Uint32 getMinType() {
            return RoomHeartBeatReq.sMinType;
        }
    }

    /**
     * Raw SmartRspBase with no payload type and no fields of its own, so a heartbeat reply offers
     * only the base class's data.
     */
    public static class RoomHeartBeatRsp extends SmartRspBase {
        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.RoomHeartBeatRspType;

        public void toString(PacketBuffer buffer) {
        }

        public Uint32 getMaxType() {
            return RoomHeartBeatRsp.sMaxType;
        }

        public Uint32 getMinType() {
            return RoomHeartBeatRsp.sMinType;
        }
    }

    /**
     * Answered by RoomUserListRsp, which decodes into RoomUserListRspInfo.
     */
    public static class RoomUserListReq extends SmartReqBase {
        public long channelId;
        public int type;
        public String version;

        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.RoomUserListReqType;

        public void unString(PacketBuffer buffer) {
        }

        public Uint32 getMaxType() {
            return RoomUserListReq.sMaxType;
        }

        public Uint32 getMinType() {
            return RoomUserListReq.sMinType;
        }
    }

    public static class RoomUserListRsp extends SmartRspBase<RoomUserListRspInfo> {
        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.RoomUserListRspType;

        public void toString(PacketBuffer buffer) {
        }

        public Uint32 getMaxType() {
            return RoomUserListRsp.sMaxType;
        }

        public Uint32 getMinType() {
            return RoomUserListRsp.sMinType;
        }
    }

    public static class RoomDetailInfoReq extends SmartReqBase {
        public long channelId;
        public long uid;
        public String version;

        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.RoomDetailInfoReqType;

        public void unString(PacketBuffer buffer) {
        }

        public Uint32 getMaxType() {
            return RoomDetailInfoReq.sMaxType;
        }

        public Uint32 getMinType() {
            return RoomDetailInfoReq.sMinType;
        }
    }

    public static class RoomDetailInfoRsp extends SmartRspBase<RoomDetailRspInfo> {
        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.RoomDetailInfoRspType;

        public void toString(PacketBuffer buffer) {
        }

        public Uint32 getMaxType() {
            return RoomDetailInfoRsp.sMaxType;
        }

        public Uint32 getMinType() {
            return RoomDetailInfoRsp.sMinType;
        }
    }

    /**
     * Broadcast with no request counterpart; its payload type matches the parameter of
     * IBossRoomClient.getBossRoomBroadcastInfo.
     */
    public static class RoomMsgBroadcastRsp extends SmartRspBase<RoomBroadcastInfo> {
        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.RoomMsgBroadcastRspType;

        public void toString(PacketBuffer buffer) {
        }

        public Uint32 getMaxType() {
            return RoomMsgBroadcastRsp.sMaxType;
        }

        public Uint32 getMinType() {
            return RoomMsgBroadcastRsp.sMinType;
        }
    }

    /**
     * Decodes into RoomDetailRspInfo, the same payload as RoomDetailInfoRsp, so a direct reply and
     * a pushed broadcast share one parsed shape.
     */
    public static class UpDownBroadcast extends SmartRspBase<RoomDetailRspInfo> {
        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.UpDownBroadcastType;

        public void toString(PacketBuffer buffer) {
        }

        public Uint32 getMaxType() {
            return UpDownBroadcast.sMaxType;
        }

        public Uint32 getMinType() {
            return UpDownBroadcast.sMinType;
        }
    }

    /**
     * Server is 1 and Receiver is 0. sender_type is an unset int and so stays 0 unless the caller
     * assigns it. The reply, RoomPushPeiwanRsp, returns a push_id.
     */
    public static class RoomPushPeiwanReq extends SmartReqBase {
        public static final int Server = 1;
        public static final int Receiver = 0;
        public long boss_uid;
        public String msg;
        public int category_id;
        public int sender_type;
        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.RoomPushPeiwanReqType;

        public void unString(PacketBuffer buffer) {
        }

        public Uint32 getMaxType() {
            return RoomPushPeiwanReq.sMaxType;
        }

        public Uint32 getMinType() {
            return RoomPushPeiwanReq.sMinType;
        }
    }

    /**
     * Has no payload type and parses result and push_id itself.
     */
    public static class RoomPushPeiwanRsp extends SmartRspBase {
        public long push_id;
        public int result;
        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.RoomPushPeiwanRspType;

        public void toString(PacketBuffer buffer) {
        }

        /**
         * Runs the base decoding first, then parses the inherited json text. A missing result
         * becomes -1 and a missing push_id 0; for example {"result":0} gives result 0 and push_id
         * 0.
         */
        public void unString(PacketBuffer buffer) {
            super.unString(buffer);
            try {
                JSONObject jsonObject = new JSONObject(this.json);
                this.result =

                        jsonObject.optInt("result", -1);
                this.push_id = jsonObject.optLong("push_id", 0L);
            } catch (JSONException e) {
                Logger.error(this, e);
            }
        }

        public Uint32 getMaxType() {
            return RoomPushPeiwanRsp.sMaxType;
        }

        public Uint32 getMinType() {
            return RoomPushPeiwanRsp.sMinType;
        }
    }

    public static class PeiUserCancelWaitBroadcast extends SmartRspBase<CancelWaitEntity> {
        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.PeiUserCancelWaitBroadcastType;

        public void toString(PacketBuffer buffer) {
        }

        public Uint32 getMaxType() {
            return PeiUserCancelWaitBroadcast.sMaxType;
        }

        public Uint32 getMinType() {
            return PeiUserCancelWaitBroadcast.sMinType;
        }
    }

    /**
     * usertype has no default. The reply EnterRoomRsp decodes into UserRoomInfo, the same type
     * that MyChannelInfoRsp and BossSetRoomRsp use.
     */
    public static class EnterRoomReq extends SmartReqBase {
        public int pf = 1;
        public long channelId;
        public int usertype;
        public String version;
        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.EnterRoomReqType;


        public void unString(PacketBuffer buffer) {
        }

        public Uint32 getMaxType() {
            return EnterRoomReq.sMaxType;
        }

        public Uint32 getMinType() {
            return EnterRoomReq.sMinType;
        }
    }

    public static class EnterRoomRsp extends SmartRspBase<UserRoomInfo> {
        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.EnterRoomRspType;


        public void toString(PacketBuffer buffer) {
        }

        public Uint32 getMaxType() {
            return EnterRoomRsp.sMaxType;
        }

        public Uint32 getMinType() {
            return EnterRoomRsp.sMinType;
        }
    }

    /**
     * This request names its channel field channel rather than channelId as the others do.
     * BossCallServerRsp replies with a BossCallServerInfo holding a count.
     */
    public static class BossCallServerReq extends SmartReqBase {
        public int pf = 1;
        public long channel;
        public String version;
        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.BossCallServerReqType;


        public void unString(PacketBuffer buffer) {
        }

        public Uint32 getMaxType() {
            return BossCallServerReq.sMaxType;
        }

        public Uint32 getMinType() {
            return BossCallServerReq.sMinType;
        }
    }

    public static class BossCallServerRsp extends SmartRspBase<BossCallServerInfo> {
        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.BossCallServerRspType;


        public void toString(PacketBuffer buffer) {
        }

        public Uint32 getMaxType() {
            return BossCallServerRsp.sMaxType;
        }

        public Uint32 getMinType() {
            return BossCallServerRsp.sMinType;
        }
    }

    /**
     * Sends only pf, flag and version. BossSetRoomRsp returns a UserRoomInfo, the type
     * IBossRoomClient.onBossSetRoom takes.
     */
    public static class BossSetRoomReq extends SmartReqBase {
        public int pf = 1;
        public int flag;
        public String version;
        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.BossSetRoomReqType;


        public void unString(PacketBuffer buffer) {
        }

        public Uint32 getMaxType() {
            return BossSetRoomReq.sMaxType;
        }

        public Uint32 getMinType() {
            return BossSetRoomReq.sMinType;
        }
    }

    public static class BossSetRoomRsp extends SmartRspBase<UserRoomInfo> {
        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.BossSetRoomRspType;

        public void toString(PacketBuffer buffer) {
        }

        public Uint32 getMaxType() {
            return BossSetRoomRsp.sMaxType;
        }

        public Uint32 getMinType() {
            return BossSetRoomRsp.sMinType;
        }
    }

    /**
     * push_id starts at 1 from the constructor, so a request whose push_id is never assigned goes
     * out with 1 rather than 0.
     */
    public static class CancelOrderPushReq extends SmartReqBase {


        public long push_id;


        public CancelOrderPushReq() {
            this.push_id = 1;
        }

        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.CancelOrderPushReqType;

        public void unString(PacketBuffer buffer) {
        }

        public Uint32 getMaxType() {
            return CancelOrderPushReq.sMaxType;
        }

        public Uint32 getMinType() {
            return CancelOrderPushReq.sMinType;
        }
    }

    public static class CancelOrderPushRsp extends SmartRspBase {
        public static final Uint32 sMaxType = BaseTypes.baseType;
        public static final Uint32 sMinType = MessageTypes.CancelOrderPushRspType;
        public int result;

        public void toString(PacketBuffer buffer) {
        }

        /**
         * Uses optInt with no fallback, so a reply without a result key yields 0, the same as a
         * reply that sends 0, whereas RoomPushPeiwanRsp falls back to -1.
         */
        public void unString(PacketBuffer buffer) {
            super.unString(buffer);
            try {
                JSONObject jsonObject = new JSONObject(this.json);
                this.result =

                        jsonObject.optInt("result");
            } catch (JSONException e) {
                Logger.error(this, e);
            }
        }

        public Uint32 getMaxType() {
            return CancelOrderPushRsp.sMaxType;
        }

        public Uint32 getMinType() {
            return CancelOrderPushRsp.sMinType;
        }
    }
}
