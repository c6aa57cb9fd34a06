/*
 * Callback contract for the boss side of a room, reached through NotifyListener: each method takes
 * a decoded reply, a broadcast or a timeout signal. Most parameters are the payload types that
 * BossRoomProtocol responses decode into, for example UserRoomInfo for entering or setting the
 * room and LetUpDownInfo for seat moves made by another user.
 */
package com.yy.core.room.client;

import com.yy.common.notification.NotifyListener;
import com.yy.core.room.protocol.BossCallServerInfo;
import com.yy.core.room.protocol.BossRoomProtocol;
import com.yy.core.room.protocol.CancelWaitEntity;
import com.yy.core.room.protocol.LetUpDownInfo;
import com.yy.core.room.protocol.RoomBroadcastInfo;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.core.room.protocol.UpDownInfo;
import com.yy.core.room.protocol.UserRoomInfo;

import java.util.List;

public interface IBossRoomClient extends NotifyListener {
    void getBossRoomBroadcastInfo(RoomBroadcastInfo broadcastInfo);


    void onBossLeaveRoom();

    void onEnterBossRoom(UserRoomInfo roomInfo);


    void onCancelBroadcast(CancelWaitEntity cancelWaitEntity);


    void onGetRoomUserList(int rspCode, List<RoomUserEntity> userEntityList, String rspId);

    void onGetUpDownInfo(LetUpDownInfo rspCode);

    void onUpdownRsp(UpDownInfo info);

    void onGetRoomDetailInfo(RoomDetailRspInfo info);

    void onRoomDetailInfoBroadcast(RoomDetailRspInfo info);

    void onPeipeiUpSeat(UpDownInfo info);

    void onPeipeiDownSeat(UpDownInfo info);

    /**
     * Mirrors the two fields RoomPushPeiwanRsp parses from its JSON; result is -1 there when the
     * reply lacks that key.
     */
    void onPushRoomPeipei(int result, long push_id);

    void onPeipeiCancelWait(UpDownInfo upDownInfo);

    /**
     * Takes the unanswered request itself, so a handler can still read its uid, channelId and
     * opeType.
     */
    void onUpDownReqTimeout(BossRoomProtocol.UpDownReq req);

    void onCancelOrderPush(int result);

    void onEnterBossRoomTimeout();

    void onTimerFinish();

    void onServerDownSeat(UpDownInfo info);

    void onCancelOrderPushTimeout();

    void onPeipeiDownSeatByServer(LetUpDownInfo info);

    void onServerDownSeatByBoss(LetUpDownInfo info);

    void onPeipeiDownSeatByBoss(LetUpDownInfo info);

    void onBossSetRoom(UserRoomInfo info);

    void onBossCallServer(BossCallServerInfo info);

    void onBossCallServerTimeout();
}
