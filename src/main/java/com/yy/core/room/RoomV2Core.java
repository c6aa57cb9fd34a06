/*
 * A singleton room client that sends room protocol requests and turns their replies into
 * IRoomV2Client callbacks. Requests go out through sendRequest, and replies come back through
 * onReceive, which dispatches on the message's min type. Along the way it caches the current
 * user's own room info, the detail of the current room, the uids on that room's pp list, and the
 * user's seat role. The seat predicates, autoLeaveSeat and restartHeartBeat all read that shared
 * cache, so they report false or send nothing until a room detail reply has arrived. A 15 second
 * heartbeat loop runs on the main looper from initSubscribeTypes until autoLeaveSeat,
 * restartHeartBeat or onLogout removes it, and a successful login triggers the self room info
 * request.
 */
package com.yy.core.room;

import android.os.Handler;
import android.os.Looper;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.util.CollectionUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.common.util.VersionUtil;
import com.yy.core.auth.AuthManager;
import com.yy.core.auth.IAuthNotify;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.ChannelTypeRspInfo;
import com.yy.core.room.protocol.PeiUpdownInfo;
import com.yy.core.room.protocol.RoomBroadcastInfo;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomProtocol;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.core.room.protocol.RoomUserListRspInfo;
import com.yy.core.room.protocol.RoomUserRole;
import com.yy.core.room.protocol.UpDownInfo;
import com.yy.core.room.protocol.UserRoomInfo;
import com.yy.core.yyp.base.EntMessage;
import com.yy.core.yyp.base.IEntClient;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.EntTimeoutError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomV2Core extends RoomCore {
    private boolean requestPending = false;
    /**
     * Filled only from a MyChannelInfoRsp whose entity uid is the logged-in user. It is cleared on
     * logout and read by isMyRoomCurrent and both getters.
     */
    private UserRoomInfo myRoomInfo;
    /**
     * Replaced whole by every RoomDetailInfoRsp that has a json body, even one whose entity is
     * null, which empties the cache. An UpDownBroadcast only swaps its channelDetail, and only
     * when a detail is already cached.
     */
    private RoomDetailRspInfo roomDetail;
    /** The uids on the pp list of the cached room detail, kept with it. */
    public final List<Long> uidList = new ArrayList<>();
    /**
     * Starts as no. It is set from roleFlag on each room detail reply, from PeiUpDownRsp and from
     * dispatchUpDownInfo, and reset on logout. autoLeaveSeat and restartHeartBeat branch on it.
     */
    private RoomUserRole userRole = RoomUserRole.no;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static RoomV2Core instance = null;

    /**
     * Posts run on the main looper, so the heartbeat runnable and its rescheduling happen on the
     * main thread.
     */
    private Handler heartBeatHandler = new SafeHandler(Looper.getMainLooper());

    private io.reactivex.disposables.Disposable heartBeatDisposable;
    /**
     * Set true at construction, and again when onLogout disposes a non-null heartBeatDisposable.
     */
    private boolean heartBeatStopped;

    /**
     * Each run sends one heartbeat and then queues itself again, so the loop continues until
     * removeCallbacks is called with this runnable. The uid and top sid are read fresh on every
     * tick, so a channel switch is picked up on the next beat. A tick with uid or sid at or below
     * zero sends nothing, but the loop still reschedules.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            long uid = AuthManager.getInstance().getUserId();
            long channelId = getCurrentTopSid();
            RoomV2Core.getInstance().requestHeartBeat(uid, channelId);
            // 15 * 1000L is 15000 ms, the gap between heartbeats.
            heartBeatHandler.postDelayed(this, 15 * 1000L);
            Logger.debug("RoomV2Core", "heartBeatRunnable");
        }
    };

    /**
     * Wire codes for the userType field of up/down requests, matched as 1, 2 and 3 in
     * dispatchUpDownInfo. This is separate from the protocol UserType used for myRoomInfo.
     */
    public enum UserType {
        Receive(1),
        Boss(2),
        PeiPei(3);

        public int mType;

        UserType(int type) {
            mType = type;
        }
    }

    /**
     * Wire codes for opeType: 1 opens or queues, 2 shuts down. Replies are compared against these
     * values.
     */
    public enum OperType {
        OpenUpOrder(1),
        ShutDown(2);

        public int mType;

        OperType(int type) {
            mType = type;
        }
    }

    /**
     * Wire codes for areaType: 1 is the seat, 2 is the waiting queue.
     */
    public enum AreaType {
        OnSeat(1),
        OnWait(2);

        public int mLocation;

        AreaType(int location) {
            mLocation = location;
        }
    }

    public static RoomV2Core getInstance() {
        if (null == instance) {
            instance = new RoomV2Core();
        }
        return instance;
    }

    /**
     * The private constructor runs only through getInstance, so protocol type registration happens
     * once, before any request is built. The heartbeat starts out marked stopped.
     */
    private RoomV2Core() {
        RoomProtocol.registerTypes();
        heartBeatStopped = true;
    }

    /**
     * Stops the heartbeat first, then picks one leave request from the cached detail. If the user
     * holds any seat and the current room is their own, it sends a Receive shutdown. Otherwise a
     * boss sends a Boss shutdown. In a pp room, a user who is neither sends shutDownPeiPeiSeat
     * followed by a PeiPei seat shutdown. A user on no seat cancels the wait matching their role.
     * Any other case sends nothing.
     */
    public void autoLeaveSeat() {
        heartBeatHandler.removeCallbacks(heartBeatRunnable);
        long uid = AuthManager.getInstance().getUserId();
        long roomId = getCurrentTopSid();
        // Example: the user is on the pp list of another user's pp room and is not the boss.
        // isUserInRoom is true, isMyRoomCurrent and isSelfBoss are false, and isPpRoom is true, so
        // the PeiPei branch runs with area 1.
        if (isUserInRoom(uid)) {
            if (isMyRoomCurrent()) {
                getInstance().requestUpDown(uid, roomId, UserType.Receive.mType, OperType.ShutDown.mType, AreaType.OnSeat.mLocation);
            } else {
                if (isSelfBoss()) {
                    requestUpDown(uid, roomId, UserType.Boss.mType, OperType.ShutDown.mType, AreaType.OnSeat.mLocation);
                } else if (isPpRoom()) {
                    shutDownPeiPeiSeat();
                    requestUpDown(uid, roomId, UserType.PeiPei.mType, OperType.ShutDown.mType, AreaType.OnSeat.mLocation);
                }
            }
        } else {
            if (userRole == RoomUserRole.peiwanOnWait) {
                getInstance().shutDownPeiPeiWait();
            } else if (userRole == RoomUserRole.bossOnWait) {
                getInstance().shutDownBossSeat(false);
            }
        }
    }

    /**
     * 当前用户在麦上或排队时重新开始心跳
     */
    public void restartHeartBeat(RoomDetailRspInfo roomInfo) {
        // Always cancels the pending heartbeat. It restarts only for a logged-in user who is on a
        // seat in the cached detail or whose role is a waiting role; otherwise the heartbeat stays
        // stopped.
        heartBeatHandler.removeCallbacks(heartBeatRunnable);
        long uid = AuthManager.getInstance().getUserId();
        if (uid > 0 && (isUserInRoom(uid) || userRole == RoomUserRole.bossOnWait || userRole == RoomUserRole.peiwanOnWait)) {
            initSubscribeTypes();
        }
    }

    /**
     * The type is Boss when recieveUid is the cached boss and PeiPei in every other case, since
     * both the pp list branch and the default give PeiPei. It then sends a PeiUpDown shutdown on
     * the seat area for that user in the current top sid.
     */
    public void requestChannelOnlineNum(long recieveUid) {
        int userType = UserType.PeiPei.mType;
        if (isBoss(recieveUid)) {
            userType = UserType.Boss.mType;
        } else if (isInPpList(recieveUid)) {
            userType = UserType.PeiPei.mType;
        }
        // The logged-in uid is passed as bossId, so requestPeiUpDown places it in receiveUid and
        // places recieveUid in userUid. A non-positive value for either uid or the sid drops the
        // request.
        requestPeiUpDown(AuthManager.getInstance().getUserId(), RoomCore.getInstance().getCurrentTopSid(), recieveUid, OperType.ShutDown.mType, userType, AreaType.OnSeat.mLocation);
    }

    /**
     * Linear scan of the cached pp list; returns false while no detail is cached.
     */
    public boolean isInPpList(long recieveUid) {
        if (null != roomDetail && null != roomDetail.channelDetail && roomDetail.channelDetail.ppList != null) {
            for (RoomUserEntity entity : roomDetail.channelDetail.ppList) {
                if (entity.uid == recieveUid) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isBoss(long recieveUid) {
        if (null != roomDetail && null != roomDetail.channelDetail && roomDetail.channelDetail.bossDetail != null) {
            return roomDetail.channelDetail.bossDetail.uid == recieveUid;
        }
        return false;
    }

    /**
     * Returns the cached boss uid, or 0 when there is no detail or no boss. Unlike
     * getCurrentRoomUid, it does not map a non-positive uid to 0.
     */
    public long scheduleChannelInfoRetry() {
        long boosId = 0;
        if (null != roomDetail && null != roomDetail.channelDetail && roomDetail.channelDetail.bossDetail != null) {
            boosId = roomDetail.channelDetail.bossDetail.uid;
        }
        return boosId;
    }

    public RoomUserRole cancelChannelInfoRetry() {
        return userRole;
    }

    public void setUserRole(RoomUserRole role) {
        this.userRole = role;
    }

    /**
     * Removing before posting keeps a repeated call from starting a second 15 second loop. The
     * post makes the first heartbeat go out on the next main looper turn instead of after a delay.
     */
    public void initSubscribeTypes() {
        heartBeatHandler.removeCallbacks(heartBeatRunnable);
        heartBeatHandler.post(heartBeatRunnable);
    }

    @NotificationBinding.NotifyObserver(value = IEntClient.class)
    public void onReceive(EntMessage msg) {
        // Messages outside the room protocol's max type are ignored. Every branch below casts to
        // the class registered for its min type.
        if (!msg.getMaxType().equals(RoomProtocol.TypeRange.maxType)) {
            return;
        }

        // A self room info reply for the logged-in uid is cached and sent as onGetMyRoomInfo. A
        // reply about any other uid is only forwarded through onGetRoomInfoByUid.
        if (msg.getMinType().equals(RoomProtocol.MyChannelInfoRsp.sMinType)) {
            RoomProtocol.MyChannelInfoRsp myChannelInfoRsp = (RoomProtocol.MyChannelInfoRsp) msg;
            Logger.debug("RoomV2Core", "->onReceive MyChannelInfoRsp=" + myChannelInfoRsp);

            if (null != myChannelInfoRsp.entity) {
                //设置我的聊天室信息
                if (myChannelInfoRsp.entity.uid == AuthManager.getInstance().getUserId()) {
                    myRoomInfo = myChannelInfoRsp.entity;
                    // A missing user type is set to the protocol's normal value before the
                    // callback, so later readers of myRoomInfo see a non-null type.
                    if (null == myRoomInfo.userType) {
                        myRoomInfo.userType = com.yy.core.room.protocol.UserType.normal;
                    }
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onGetMyRoomInfo(myRoomInfo);
                } else {
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onGetRoomInfoByUid(myChannelInfoRsp.entity);
                }
            }

        } else if (msg.getMinType().equals(RoomProtocol.RoomUserListRsp.sMinType)) {
            RoomProtocol.RoomUserListRsp resp = (RoomProtocol.RoomUserListRsp) msg;
            Logger.debug("RoomV2Core", "->onReceive RoomUserListRsp " + resp);

            // Replies with no json body produce no callback. The same check guards most branches
            // below.
            if (null != resp && !CollectionUtils.isEmpty(resp.json)) {
                RoomUserListRspInfo info = resp.entity;
                if (null != info) {
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onGetRoomUserList(info.result, info.userList, info.msg);
                }
            }

        } else if (msg.getMinType().equals(RoomProtocol.RoomDetailInfoRsp.sMinType)) {
            RoomProtocol.RoomDetailInfoRsp resp = (RoomProtocol.RoomDetailInfoRsp) msg;
            Logger.debug("RoomV2Core", "->onReceive RoomDetailInfoRsp rsp" + resp);

            if (null != resp && !CollectionUtils.isEmpty(resp.json)) {
                RoomDetailRspInfo info = resp.entity;
                // The cache and uidList are refreshed before the null check, so a reply without an
                // entity still clears both. Only a reply with channelDetail updates the role and
                // fires the two callbacks, in this order.
                roomDetail = info;
                updateUidList();
                if (null != info && null != info.channelDetail) {
                    userRole = info.channelDetail.roleFlag;
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onGetRoomDetailInfo(info);
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onReuestRoomDetailInfoRsp(info);
                }
            }

        } else if (msg.getMinType().equals(RoomProtocol.UpDownRsp.sMinType)) {
            RoomProtocol.UpDownRsp resp = (RoomProtocol.UpDownRsp) msg;
            Logger.debug("RoomV2Core", "->onReceive UpDownRsp " + resp);
            if (null != resp && !CollectionUtils.isEmpty(resp.json)) {
                UpDownInfo info = resp.entity;
                if (null != info) {
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onGetUpDownInfo(info);
                    dispatchUpDownInfo(info);
                }
            }

        } else if (msg.getMinType().equals(RoomProtocol.UpDownBroadcast.sMinType)) {
            RoomProtocol.UpDownBroadcast broadcast = (RoomProtocol.UpDownBroadcast) msg;
            Logger.debug("RoomV2Core", "->onReceive UpDownBroadcast rsp=" + broadcast);
            if (null != broadcast && !CollectionUtils.isEmpty(broadcast.json)) {
                RoomDetailRspInfo info = broadcast.entity;
                if (null != info && null != info.channelDetail) {
                    // Only channelDetail is copied into the cached detail, so fields such as ispp
                    // keep their last value. With nothing cached, the broadcast is still forwarded
                    // but not stored.
                    if (null != roomDetail) {
                        roomDetail.channelDetail = info.channelDetail;
                        updateUidList();
                    }
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onRoomDetailInfoBroadcast(info);
                }
            }

        } else if (msg.getMinType().equals(RoomProtocol.PeiUpDownRsp.sMinType)) {
            RoomProtocol.PeiUpDownRsp rsp = (RoomProtocol.PeiUpDownRsp) msg;
            Logger.debug("RoomV2Core", "->onReceive PeiUpDownRsp " + rsp);

            if (null != rsp && !CollectionUtils.isEmpty(rsp.json)) {
                PeiUpdownInfo info = rsp.entity;
                if (null != info) {
                    // opeType 1 sets bossOnSeat and 2 sets no; any other value leaves the role
                    // unchanged. getPeiUpDownInfo fires first, and onDownSeatByJiedai then fires
                    // only for a shutdown.
                    if (info.opeType == OperType.OpenUpOrder.mType) {
                        userRole = RoomUserRole.bossOnSeat;
                    } else if (info.opeType == OperType.ShutDown.mType) {
                        userRole = RoomUserRole.no;
                    }
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).getPeiUpDownInfo(info);
                    if (info.opeType == OperType.ShutDown.mType) {
                        NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onDownSeatByJiedai(info);
                    }
                }
            }

        } else if (msg.getMinType().equals(RoomProtocol.RoomMsgBroadcastRsp.sMinType)) {
            RoomProtocol.RoomMsgBroadcastRsp rsp = (RoomProtocol.RoomMsgBroadcastRsp) msg;
            Logger.debug("RoomV2Core", "->onReceive RoomMsgBroadcastRsp " + rsp);

            if (null != rsp && !CollectionUtils.isEmpty(rsp.json)) {
                RoomBroadcastInfo broadcastInfo = rsp.entity;
                if (null != broadcastInfo) {
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).getRoomBroadcastInfo(broadcastInfo);
                }
            }

        } else if (msg.getMinType().equals(RoomProtocol.RoomPushPeiwanRsp.sMinType)) {
            RoomProtocol.RoomPushPeiwanRsp rsp = (RoomProtocol.RoomPushPeiwanRsp) msg;
            Logger.debug("RoomV2Core", "->onReceive RoomPushPeiwanRsp=" + rsp);

            if (null != rsp && !CollectionUtils.isEmpty(rsp.json)) {
                try {
                    // The raw json is parsed for result, which defaults to -1 when the key is
                    // absent. A parse failure is logged, and no callback fires.
                    JSONObject jsonObject = new JSONObject(rsp.json);
                    int result = jsonObject.optInt("result", -1);
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onPushRoomPeipei(result);
                } catch (JSONException e) {
                    Logger.error(this, e);
                }
            }

        } else if (msg.getMinType().equals(RoomProtocol.ChannelTypeRsp.sMinType)) {
            RoomProtocol.ChannelTypeRsp rsp = (RoomProtocol.ChannelTypeRsp) msg;
            Logger.debug("RoomV2Core", "->onReceive ChannelTypeRsp=" + rsp);
            if (null != rsp && !CollectionUtils.isEmpty(rsp.json)) {
                ChannelTypeRspInfo info = rsp.entity;
                if (null != info) {
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onGetChannelType(info);
                }
            }
        }

        else if (msg.getMinType().equals(RoomProtocol.RoomHeartBeatRsp.sMinType)) {
            // Heartbeat replies are only logged and change no state.
            RoomProtocol.RoomHeartBeatRsp rsp = (RoomProtocol.RoomHeartBeatRsp) msg;
            Logger.debug("RoomV2Core", "->onReceive RoomHeartBeatRsp=" + rsp);
        }

        else if (msg.getMinType().equals(RoomProtocol.PeiUserCancelWaitBroadcast.sMinType)) {
            RoomProtocol.PeiUserCancelWaitBroadcast rsp = (RoomProtocol.PeiUserCancelWaitBroadcast) msg;
            Logger.debug("RoomV2Core", "->onReceive PeiUserCancelWaitBroadcast=" + rsp);
            // Unlike the other branches, this one forwards the entity without the json body check.
            NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onCancelBroadcast(rsp.entity);
        }

    }

    @NotificationBinding.NotifyObserver(value = IEntClient.class)
    public void onError(EntMessage req, EntError err) {

        if (err instanceof EntTimeoutError) {
            if (RoomProtocol.TypeRange.maxType.equals(req.getMaxType())) {
                if (RoomProtocol.UpDownReq.sMinType.equals(req.getMinType())) {
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onUpDownReqTimeout((RoomProtocol.UpDownReq) req);
                } else if (RoomProtocol.PeiUpDownReq.sMinType.equals(req.getMinType())) {
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onPeiUpDownReqTimeout();
                } else if (RoomProtocol.MyChannelInfoReq.sMinType.equals(req.getMinType())) {
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onGetRoomInfoTimeout((RoomProtocol.MyChannelInfoReq) req);
                }
            }
        }

    }

    /**
     * Maps userType 1, 2 and 3 to the Receive, Boss and PeiPei callbacks. The Boss and PeiPei
     * cases update userRole before notifying, while Receive leaves it alone. It is called after
     * onGetUpDownInfo, so observers always get the general callback first.
     */
    private void dispatchUpDownInfo(UpDownInfo info) {
        switch (info.userType) {
            case 1://收礼人
                if (info.opeType == OperType.OpenUpOrder.mType) {//上麦
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onJiedaiOpenRoom(info);
                } else if (info.opeType == OperType.ShutDown.mType) {//下麦
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onJiedaiCloseRoom(info);
                }
                break;

            case 2://老板
                // Example: openBossUpOrder(true) sends area 1, but a reply with userType 2 and
                // opeType 1 still sets bossOnWait, because the area is not checked here.
                if (info.opeType == OperType.OpenUpOrder.mType) {//点单
                    userRole = RoomUserRole.bossOnWait;
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onBossDiandan(info);
                } else if (info.opeType == OperType.ShutDown.mType) {
                    userRole = RoomUserRole.no;
                    // For a boss shutdown, area 1 means leaving the seat and every other area
                    // value counts as cancelling the wait.
                    if (info.areaType == AreaType.OnSeat.mLocation) {
                        NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onBossDownSeat(info);
                    } else {
                        NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onBossCancelWait(info);
                    }
                }
                break;

            case 3://陪陪上下麦
                if (info.opeType == OperType.OpenUpOrder.mType) {//上麦
                    userRole = RoomUserRole.peiwanOnSeat;
                    NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onPeipeiUpSeat(info);
                } else if (info.opeType == OperType.ShutDown.mType) {//下麦
                    userRole = RoomUserRole.no;
                    // For a PeiPei shutdown, only areas 1 and 2 notify. Any other area resets the
                    // role with no callback.
                    if (info.areaType == AreaType.OnSeat.mLocation) {//area 1麦上
                        NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onPeipeiDownSeat(info);
                    } else if (info.areaType == AreaType.OnWait.mLocation) {
                        NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onPeipeiCancelWait(info);
                    }
                }
                break;

            default:
                break;
        }
    }

    public void refreshChannelData() {
        // Without a logged-in user this only logs. Otherwise it asks for the self room info, and
        // onReceive stores the reply in myRoomInfo.
        if (AuthManager.getInstance().getUserId() <= 0) {
            Logger.info("RoomV2Core", "->requestMyRoomInfo userId=0");
        } else {
            RoomProtocol.MyChannelInfoReq req = new RoomProtocol.MyChannelInfoReq();
            req.uid = AuthManager.getInstance().getUserId();
            req.version = VersionUtil.getLocalVer(com.yy.mobile.config.AppConfig.getInstance().getAppContext()).getVersionName();
            // pf is sent as 2 here, as in the PeiUpDown and ChannelType requests.
            req.pf = 2;

            sendRequest(req);

            Logger.debug("RoomV2Core", "->requestMyRoomInfo uid=%d", req.uid);
        }
    }

    public UserRoomInfo getMyRoomInfo() {
        return myRoomInfo;
    }

    /**
     * The same cached self room info, under the name NavigationUtils asks for.
     */
    public UserRoomInfo getUserRoomInfo() {
        return myRoomInfo;
    }

    public void requestUpDown(long uid, long channelId, int userType, int opeType, int areaType) {
        // A uid or channel id at or below zero is logged and the request is not sent.
        if (uid <= 0 || channelId <= 0) {
            Logger.info("RoomV2Core", "->upDownReq userId=%d,channelId=%d", uid, channelId);
        } else {
            RoomProtocol.UpDownReq req = new RoomProtocol.UpDownReq();
            req.uid = uid;
            req.channelId = channelId;
            req.userType = userType;
            req.opeType = opeType;
            req.areaType = areaType;
            // The version name is read from the app context on every request rather than cached.
            req.version = VersionUtil.getLocalVer(com.yy.mobile.config.AppConfig.getInstance().getAppContext()).getVersionName();

            sendRequest(req);

            Logger.info("RoomV2Core", "upDownReq =  uid " + uid + "   channelId = " + channelId + " ");
        }
    }

    public void requestHeartBeat(long uid, long roomId) {
        // The same guard as requestUpDown: nothing is sent when either id is at or below zero.
        if (uid <= 0 || roomId <= 0) {
            Logger.info("RoomV2Core", "->heartBeatReq userId=%d,channelId=%d", uid, roomId);
        } else {
            RoomProtocol.RoomHeartBeatReq req = new RoomProtocol.RoomHeartBeatReq();
            req.channelId = roomId;
            req.version = VersionUtil.getLocalVer(com.yy.mobile.config.AppConfig.getInstance().getAppContext()).getVersionName();
            req.uid = uid;

            sendRequest(req);
        }
    }

    public void requestUserList(int pageNo) {
        RoomProtocol.RoomUserListReq req = new RoomProtocol.RoomUserListReq();
        req.channelId = RoomCore.getInstance().getCurrentTopSid();
        // The page number travels in the type field, and no channel id guard is applied.
        req.type = pageNo;
        req.version = VersionUtil.getLocalVer(com.yy.mobile.config.AppConfig.getInstance().getAppContext()).getVersionName();

        sendRequest(req);
    }

    public void requestPeiUpDown(long bossId, long childId, long receiveId, int opeType, int userType, int areaType) {
        if (bossId <= 0 || childId <= 0 || receiveId <= 0) {
            Logger.info("RoomV2Core", "->peiUpDownReq receiveUid=%d,bossId=%d,channelId=%d", bossId, receiveId, childId);
        } else {
            RoomProtocol.PeiUpDownReq req = new RoomProtocol.PeiUpDownReq();
            // Field mapping: bossId goes to receiveUid, childId to channelId, and receiveId to
            // userUid.
            req.receiveUid = bossId;
            req.channelId = childId;
            req.userUid = receiveId;
            req.opeType = opeType;
            req.userType = userType;
            req.areaType = areaType;
            req.pf = 2;
            req.version = VersionUtil.getLocalVer(com.yy.mobile.config.AppConfig.getInstance().getAppContext()).getVersionName();

            sendRequest(req);
        }
    }

    /**
     * The reply replaces roomDetail and uidList, and sets userRole.
     */
    public void requestRoomDetail(long channelId) {
        if (channelId <= 0) {
            Logger.info("RoomV2Core", "->requestRoomDetailInfo channelId=%d", channelId);
        } else {
            RoomProtocol.RoomDetailInfoReq req = new RoomProtocol.RoomDetailInfoReq();
            req.channelId = channelId;
            req.uid = AuthManager.getInstance().getUserId();
            req.version = VersionUtil.getLocalVer(com.yy.mobile.config.AppConfig.getInstance().getAppContext()).getVersionName();
            sendRequest(req);
        }
    }

    public void requestChannelType(long channelId) {
        if (channelId <= 0) {
            Logger.info("RoomV2Core", "->requestChannelType channelId=%d", channelId);
        } else {
            RoomProtocol.ChannelTypeReq req = new RoomProtocol.ChannelTypeReq();
            req.pf = 2;
            req.channelId = channelId;
            req.version = VersionUtil.getLocalVer(com.yy.mobile.config.AppConfig.getInstance().getAppContext()).getVersionName();
            sendRequest(req);
        }
    }

    /**
     * These helpers all act for the logged-in uid in RoomCore's current top sid.
     * shutDownPeiPeiSeat sends PeiPei with op 2 and area 1.
     */
    public void shutDownPeiPeiSeat() {
        requestUpDown(AuthManager.getInstance().getUserId(), RoomCore.getInstance().getCurrentTopSid(), UserType.PeiPei.mType, OperType.ShutDown.mType, AreaType.OnSeat.mLocation);
    }

    public void openPeiPeiUpOrder() {
        // Queues a PeiPei: op 1 and area 2.
        requestUpDown(AuthManager.getInstance().getUserId(), RoomCore.getInstance().getCurrentTopSid(), UserType.PeiPei.mType, OperType.OpenUpOrder.mType, AreaType.OnWait.mLocation);
    }

    public void shutDownPeiPeiWait() {
        // Leaves the PeiPei queue: op 2 and area 2.
        requestUpDown(AuthManager.getInstance().getUserId(), RoomCore.getInstance().getCurrentTopSid(), UserType.PeiPei.mType, OperType.ShutDown.mType, AreaType.OnWait.mLocation);
    }

    public void openBossUpOrder(boolean isUpMai) {
        // true orders onto the seat (area 1) and false joins the queue (area 2).
        requestUpDown(AuthManager.getInstance().getUserId(), RoomCore.getInstance().getCurrentTopSid(), UserType.Boss.mType, OperType.OpenUpOrder.mType, isUpMai ? AreaType.OnSeat.mLocation : AreaType.OnWait.mLocation);
    }

    public void shutDownBossSeat(boolean isUpMai) {
        // Boss shutdown: true leaves the seat (area 1) and false leaves the queue (area 2).
        requestUpDown(AuthManager.getInstance().getUserId(), RoomCore.getInstance().getCurrentTopSid(), UserType.Boss.mType, OperType.ShutDown.mType, isUpMai ? AreaType.OnSeat.mLocation : AreaType.OnWait.mLocation);
    }


    public boolean isBossAbsent() {
        // True when nothing is cached or the boss uid is at or below zero.
        if (null == roomDetail || null == roomDetail.channelDetail || null == roomDetail.channelDetail.bossDetail || roomDetail.channelDetail.bossDetail.uid <= 0) {
            return true;
        }
        return false;
    }

    /**
     * True when uid matches the cached receiver, the boss or any pp list entry. It is false while
     * no detail is cached.
     */
    public boolean isUserInRoom(long uid) {
        if (null != roomDetail && null != roomDetail.channelDetail && null != roomDetail.channelDetail.receiveDetail) {
            if (uid == roomDetail.channelDetail.receiveDetail.uid) {
                return true;
            }
        }
        if (null != roomDetail && null != roomDetail.channelDetail && null != roomDetail.channelDetail.bossDetail) {
            if (uid == roomDetail.channelDetail.bossDetail.uid) {
                return true;
            }
        }
        if (null != roomDetail && null != roomDetail.channelDetail && roomDetail.channelDetail.ppList != null) {
            for (RoomUserEntity user :roomDetail.channelDetail.ppList) {
                if (uid == user.uid) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isMyRoomCurrent() {
        if (null != myRoomInfo) {
            // Compares the self room's channel id with RoomCore's top sid. It is false before the
            // self info reply arrives and after logout.
            return myRoomInfo.channelId == RoomCore.getInstance().getCurrentTopSid();
        }
        return false;
    }

    public boolean isPpRoom() {
        if (null != roomDetail) {
            // Only an ispp value of exactly 1 counts as a pp room.
            return roomDetail.ispp == 1 ? true : false;
        }
        return false;
    }

    public boolean isSelfBoss() {
        if (null != roomDetail && null != roomDetail.channelDetail && null != roomDetail.channelDetail.bossDetail) {
            return roomDetail.channelDetail.bossDetail.uid == AuthManager.getInstance().getUserId();
        }
        return false;
    }

    public boolean isSelfInPpList() {
        long curUid = AuthManager.getInstance().getUserId();
        if (null != roomDetail && null != roomDetail.channelDetail && null != roomDetail.channelDetail.ppList) {
            for (RoomUserEntity user : roomDetail.channelDetail.ppList) {
                if (curUid == user.uid) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isPpListFull() {
        if (null != roomDetail && null != roomDetail.channelDetail && null != roomDetail.channelDetail.ppList) {
            // Only a list of exactly 8 entries counts as full.
            if (roomDetail.channelDetail.ppList.size() == 8) {
                return true;
            }
        }
        return false;
    }

    private void updateUidList() {
        // Cleared and refilled in place, so anyone holding the public list sees the change. Null
        // entries are skipped.
        uidList.clear();
        if (null != roomDetail && null != roomDetail.channelDetail && null != roomDetail.channelDetail.ppList) {
            for (RoomUserEntity user : roomDetail.channelDetail.ppList) {
                if (null != user) {
                    uidList.add(user.uid);
                }
            }
        }
    }

    public RoomDetailRspInfo getRoomDetail() {
        return roomDetail;
    }

    /**
     * The boss of the current room, who an order of the room is sent for; 0 while the room has
     * none or no detail is cached.
     */
    public long getCurrentRoomUid() {
        // Goes through isBossAbsent, so a non-positive boss uid also yields 0 here.
        if (isBossAbsent()) {
            return 0;
        }
        return roomDetail.channelDetail.bossDetail.uid;
    }

    @Override
    @NotificationBinding.NotifyObserver(value = IAuthNotify.class)
    public void onLoginSucceed(long userId) {
        Logger.debug("RoomV2Core", "->onLoginSucceed ");
        // Each successful login asks for the self room info again.
        refreshChannelData();
    }

    @Override
    @NotificationBinding.NotifyObserver(value = IAuthNotify.class)
    public void onLogout() {
        // Clears the self info and role and stops the heartbeat. roomDetail and uidList are kept,
        // so the seat predicates still read the last detail.
        myRoomInfo = null;
        heartBeatHandler.removeCallbacks(heartBeatRunnable);
        if (null != heartBeatDisposable) {
            heartBeatDisposable.dispose();
            heartBeatStopped = true;
        }
        userRole = RoomUserRole.no;
    }

}
