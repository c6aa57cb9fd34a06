/*
 * Callback contract for the room flow outside the boss client, reached through NotifyListener.
 * Seat events arrive as UpDownInfo, with one method per actor and action, while onDownSeatByJiedai
 * and getPeiUpDownInfo take a PeiUpdownInfo instead. Timeouts either hand back the unanswered
 * RoomProtocol request or carry no argument.
 */
package com.yy.core.room.client;

import com.yy.common.notification.NotifyListener;
import com.yy.core.room.protocol.CancelWaitEntity;
import com.yy.core.room.protocol.ChannelTypeRspInfo;
import com.yy.core.room.protocol.PeiUpdownInfo;
import com.yy.core.room.protocol.RoomBroadcastInfo;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomProtocol;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.core.room.protocol.UpDownInfo;
import com.yy.core.room.protocol.UserRoomInfo;

import java.util.List;

public interface IRoomV2Client extends NotifyListener {
    void onGetUpDownInfo(UpDownInfo updownInfo);

    void onPeipeiUpSeat(UpDownInfo updownInfo);

    void onPeipeiDownSeat(UpDownInfo updownInfo);

    void onPeipeiCancelWait(UpDownInfo updownInfo);

    void onJiedaiOpenRoom(UpDownInfo upDownInfo);

    void onJiedaiCloseRoom(UpDownInfo upDownInfo);

    void onBossDiandan(UpDownInfo updownInfo);

    void onBossDownSeat(UpDownInfo updownInfo);

    void onBossCancelWait(UpDownInfo updownInfo);

    void onDownSeatByJiedai(PeiUpdownInfo updownInfo);

    void onGetMyRoomInfo(UserRoomInfo roomInfo);

    void onGetRoomInfoByUid(UserRoomInfo roomEntity);

    /**
     * Gets the request that timed out, unlike onGetChannelTypeTimeout and onPeiUpDownReqTimeout,
     * which receive nothing that tells which call failed.
     */
    void onGetRoomInfoTimeout(RoomProtocol.MyChannelInfoReq req);

    void onGetChannelType(ChannelTypeRspInfo typeRspInfo);

    void onGetChannelTypeTimeout();

    void onGetRoomUserList(int type, List<RoomUserEntity> userList, String rspId);

    void onGetRoomDetailInfo(RoomDetailRspInfo roomDetailInfo);

    void getPeiUpDownInfo(PeiUpdownInfo updownInfo);

    void getRoomBroadcastInfo(RoomBroadcastInfo broadcastInfo);

    void onCancelBroadcast(CancelWaitEntity cancelWaitEntity);

    void onUpDownReqTimeout(RoomProtocol.UpDownReq req);

    void onRoomDetailInfoBroadcast(RoomDetailRspInfo info);

    void onReuestRoomDetailInfoRsp(RoomDetailRspInfo info);

    /**
     * Carries only a result code, unlike the boss client's version, which also receives a push_id.
     */
    void onPushRoomPeipei(int result);

    void onPeiUpDownReqTimeout();
}
