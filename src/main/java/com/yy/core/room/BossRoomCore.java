/*
 * Keeps the client-side state of a boss room and sends the protocol requests that change it. That
 * state is the latest room detail, the current user's seat role, the room on/off flag, the last
 * push id and the user's own boss room. Requests go out through send, and each reply or broadcast
 * comes back through onReceive, which updates the shared fields first and then notifies
 * IBossRoomClient observers; request timeouts arrive through onError. The role and membership
 * checks all read the same roomDetail field, so they only give meaningful answers after a
 * RoomDetailInfoRsp or UpDownBroadcast has filled it. A self-reposting heartbeat on a main-looper
 * handler runs while the user is listed in the room or waits for a seat, and refreshMyRoomState
 * stops it and sends the matching leave request.
 */
package com.yy.core.room;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.ThreadMode;
import com.yy.mobile.config.AppConfig;
import com.yy.common.util.CollectionUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.common.util.VersionUtil;
import com.yy.common.util.pref.CommonPref;
import com.yy.core.auth.AuthManager;
import com.yy.core.auth.IAuthNotify;
import com.yy.core.base.CoreBase;
import com.yy.core.room.client.IBossRoomClient;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.BossRoomDetail;
import com.yy.core.room.protocol.BossRoomProtocol;
import com.yy.core.room.protocol.LetUpDownInfo;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomProtocol;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.core.room.protocol.RoomUserListRspInfo;
import com.yy.core.room.protocol.RoomUserRole;
import com.yy.core.room.protocol.UpDownInfo;
import com.yy.core.room.protocol.UserRoomInfo;
import com.yy.core.yyp.base.EntProtocol;
import com.yy.core.yyp.base.IEntClient;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.EntTimeoutError;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 老板房Core
 */
public class BossRoomCore extends CoreBase {

    private static final String TAG = "BossRoomCore";

    /**
     * Filled on the first getInstance call; the heartbeat runnable and refreshMyRoomState reach
     * the shared fields through this same object.
     */
    private static BossRoomCore instance = null;

    //--------------position-------------------
    //老板房坐标
    private Rect bossRoomPosition;
    private boolean isInitialized = false;
    //老板房开关状态
    private boolean flagOff = false;
    /**
     * Only written by setAutoLeave and read by isAutoLeave in this class; no request or reply
     * handling here depends on it.
     */
    private boolean autoLeave = false;
    /**
     * Like autoLeave, only stored and returned by its accessors; nothing in this class reads it
     * for a decision.
     */
    private boolean pendingCancel = false;
    /**
     * Push id from the latest RoomPushPeiwanRsp, stored whatever its result; it goes back to 0
     * only when a CancelOrderPushRsp reports result 0, and refreshMyRoomState cancels it when a
     * service user leaves while it is above 0.
     */
    private long pushId = 0;
    //老板房详情信息
    private RoomDetailRspInfo roomDetail;
    //请求限制标志位
    private boolean requestAllowed;
    //定时器
    private Disposable pendingTimer;
    /**
     * Replaced by roleFlag on each room detail reply, set to no by the user's own down-seat or
     * cancel-wait replies and on logout, and read by refreshHeartBeat so a waiting user keeps its
     * heartbeat.
     */
    private RoomUserRole userRole = RoomUserRole.no;
    /**
     * Set from QueryMyBossRoomChannelIdRsp; a reply without an entity keeps the earlier value, and
     * getMyBossRoomChannelId gives 0 while it is null.
     */
    private BossRoomDetail myBossRoom;
    /**
     * Bound to the main looper, so every heartbeat tick runs on the UI thread; removeCallbacks on
     * this handler is the only way the loop stops.
     */
    private Handler handler = new SafeHandler(Looper.getMainLooper());
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Uid and channel are read afresh on every tick, so a change of account or channel is
            // picked up on the next beat without restarting the loop.
            long uid = AuthManager.getInstance().getUserId();
            long channleId = getTopSid();
            BossRoomCore.getInstance().sendHeartBeat(uid, channleId);
            // Reposts itself 15000 ms later even when sendHeartBeat skipped the send for a zero
            // uid or channel, so the loop runs until refreshHeartBeat or refreshMyRoomState
            // removes it.
            handler.postDelayed(this, 15000);
            Logger.info(TAG, "heartBeatRunnable");
        }
    };

    /**
     * Creates the instance on the first call and returns it afterwards; since the constructor
     * registers the boss room protocols, registration happens when the first caller arrives.
     */
    public static BossRoomCore getInstance() {
        if (instance == null) {
            instance = new BossRoomCore();
        }
        return instance;
    }

    private BossRoomCore() {
        BossRoomProtocol.registerProtocols();
        // Requests start out allowed; only schedulePendingReset turns this gate off, for one
        // minute at a time.
        this.requestAllowed = true;
    }

    /**
     * 监听登录成功回调
     */
    @NotificationBinding.NotifyObserver(observer = IAuthNotify.class, threadMode = ThreadMode.UI)
    public void onLoginSucceed(long myUid) {
        // Runs on the UI thread per the annotation; the query's reply fills myBossRoom through
        // onReceive.
        if (AuthManager.getInstance().isLoggedIn()) {
            queryMyBossRoomChannelId();
        }
    }

    private long getTopSid() {
        return RoomV2Core.getInstance().getCurrentTopSid();
    }

    private void refreshHeartBeat() {
        // Dropping any queued run first keeps a single heartbeat chain; without it each refresh
        // would start another 15-second loop beside the old one.
        handler.removeCallbacks(heartBeatRunnable);
        boolean isSelfIn = isInRoom(AuthManager.getInstance().getUserId());
        // Presence means the stored detail lists the uid as service, boss or on the pp list; the
        // peiwanOnWait check keeps the heartbeat for a waiting user even when the uid is in none
        // of those slots.
        if (isSelfIn || userRole == RoomUserRole.peiwanOnWait) {
            handler.post(heartBeatRunnable);
        } else {
            Logger.info(TAG, "->removeCallbacks heartBeatRunnable");
        }
    }

    /**
     * 请求推送陪玩请求信息
     *
     * @param data        消息提示
     * @param boss_uid    主动发起请求uid
     * @param category_id 推送陪玩类型
     * @param sender_type 推送陪玩发起用户身份类型
     */
    public void pushPeiwanRequest(String data, long boss_uid, int category_id, int sender_type) {
        // No uid or channel check is made here, unlike the seat requests; the reply's push_id is
        // saved into pushId.
        BossRoomProtocol.RoomPushPeiwanReq req = new BossRoomProtocol.RoomPushPeiwanReq();
        req.msg = data;
        req.boss_uid = boss_uid;
        req.sender_type = sender_type;
        req.category_id = category_id;
        send(req);
    }

    /**
     * 是否为陪陪本身
     */
    public boolean isPeipeiUser(long uid) {
        // Any missing level of the stored detail answers false rather than failing.
        if (roomDetail == null || roomDetail.channelDetail == null || roomDetail.channelDetail.ppList == null) {
            return false;
        }
        for (RoomUserEntity ppUser : roomDetail.channelDetail.ppList) {
            // A match also needs uid > 0, so isPeipeiUser(0) is false even if the list holds an
            // entry with uid 0.
            if (ppUser.uid == uid && uid > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否为老板本身
     */
    public boolean isBossUid(long uid) {
        if (roomDetail == null || roomDetail.channelDetail == null || roomDetail.channelDetail.bossDetail == null) {
            return false;
        }
        // Example: before any detail reply, or with a boss uid of 0, this returns false for every
        // input because both the detail and a positive uid are required.
        if (roomDetail.channelDetail.bossDetail.uid == uid && uid > 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否是客服
     */
    public boolean isServiceUid(long uid) {
        if (roomDetail == null || roomDetail.channelDetail == null || roomDetail.channelDetail.serviceDetail == null) {
            return false;
        }
        if (roomDetail.channelDetail.serviceDetail.uid == uid && uid > 0) {
            return true;
        }
        return false;
    }

    public boolean isRequestAllowed() {
        return requestAllowed;
    }

    /**
     * Closes the request gate for one minute: requestAllowed goes false at once and the timer
     * reopens it. While a timer is pending, further calls do nothing, so the window is not
     * extended.
     */
    public void schedulePendingReset() {
        if (this.pendingTimer == null) {
            this.requestAllowed = false;
            // observeOn(io) moves the reset onto an io thread, so requestAllowed and pendingTimer
            // are written there rather than on the caller's thread.
            this.pendingTimer = Observable.timer(1, TimeUnit.MINUTES)
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            onTick(aLong);
                        }

                        public void onTick(Long aLong) {
                            BossRoomCore.this.requestAllowed = true;
                            // Disposing and nulling the field lets the next schedulePendingReset
                            // start a fresh timer; onLogout does the same ahead of time.
                            BossRoomCore.this.pendingTimer.dispose();
                            BossRoomCore.this.pendingTimer = null;
                        }
                    });
        }
    }

    /**
     * 是否为老板房,如不是老板房频道，请返回0
     *
     * @return 老板uid
     */
    public long getBossUid() {
        // No detail or no boss entry reads as 0; a boss entry whose uid is 0 reads as 0 too.
        if (roomDetail == null || roomDetail.channelDetail == null || roomDetail.channelDetail.bossDetail == null) {
            return 0;
        }
        return roomDetail.channelDetail.bossDetail.uid;
    }

    public RoomUserRole getUserRole() {
        return userRole;
    }

    public void setUserRole(RoomUserRole userRole) {
        this.userRole = userRole;
    }

    public void enterBossRoom(long channelId, int isBoss) {
        BossRoomProtocol.EnterRoomReq req = new BossRoomProtocol.EnterRoomReq();
        req.channelId = channelId;
        req.usertype = isBoss;
        // Every request in this class carries the app version from VersionUtil.
        req.version = VersionUtil.from(AppConfig.getInstance().getContext()).getVersion();
        // The EnterRoomRsp reply updates flagOff before onEnterBossRoom fires; a timeout of this
        // request reaches observers as onEnterBossRoomTimeout through onError.
        this.send(req);
        Logger.info(TAG, "enterbossRoom ->channelId=" + channelId + "  usertype=  " + isBoss);
    }

    public void callServer(long channelId) {
        BossRoomProtocol.BossCallServerReq req = new BossRoomProtocol.BossCallServerReq();
        // A timeout of this request reaches observers as onBossCallServerTimeout.
        req.channel = channelId;
        req.version = VersionUtil.from(AppConfig.getInstance().getContext()).getVersion();
        this.send(req);
    }

    /**
     * Unlike isServiceUid, this asks only whether any service user with a positive uid is listed.
     */
    public boolean hasServiceUser() {
        return roomDetail != null
                && roomDetail.channelDetail != null
                && roomDetail.channelDetail.serviceDetail != null
                && roomDetail.channelDetail.serviceDetail.uid > 0;
    }

    /**
     * 设置老板房开关
     *
     * @param isOn 老板房是否开启，true代表开启，false代表关闭
     */
    public void setBossRoomFlag(boolean isOn) {
        BossRoomProtocol.BossSetRoomReq req = new BossRoomProtocol.BossSetRoomReq();
        // Sent as 1 to open and 0 to close; the BossSetRoomRsp reply sets flagOff to true when its
        // flag is 0.
        req.flag = isOn ? 1 : 0;
        req.version = VersionUtil.from(AppConfig.getInstance().getContext()).getVersion();
        this.send(req);
    }

    /**
     * 老板将陪陪从麦上lan下来
     *
     * @param bossUid     操作人的uid
     * @param chatterUid 被操作人uid
     */
    public void bossDownSeatPeipei(long bossUid, long chatterUid) {
        // Sent with operation type 1, be-operated type 3, operation 2 (down) and area 1 (seat); if
        // getTopSid() yields 0, sendLetUpDown logs and drops it.
        sendLetUpDown(bossUid, OperationType.Boss.mType, getTopSid(), chatterUid, BeOperatedType.Peipei.mType, OperType.downSeat.mType, AreaType.OnSeat.mLocation);
    }

    /**
     * 服务将陪陪从麦上lan下来
     *
     * @param serverUid   操作人的uid
     * @param chatterUid 被操作人uid
     */
    public void serverDownSeatPeipei(long serverUid, long chatterUid) {
        // Same request with operation type 2, which handleLetUpDown routes to
        // onPeipeiDownSeatByServer when the reply comes back.
        sendLetUpDown(serverUid, OperationType.Server.mType, getTopSid(), chatterUid, BeOperatedType.Peipei.mType, OperType.downSeat.mType, AreaType.OnSeat.mLocation);
    }

    /**
     * 老板将客服用户从麦上lan下来
     *
     * @param bossUid     操作人的uid
     * @param serverUid 被操作人uid
     */
    public void bossDownSeatServer(long bossUid, long serverUid) {
        // Be-operated type 1 marks the service user; the reply lands in the boss branch of
        // handleLetUpDown as onServerDownSeatByBoss.
        sendLetUpDown(bossUid, OperationType.Boss.mType, getTopSid(), serverUid, BeOperatedType.Server.mType, OperType.downSeat.mType, AreaType.OnSeat.mLocation);
    }

    /**
     * 是否是客服本身
     *
     * @return 是否是客服
     */
    public boolean isServiceSelf() {
        // Compares with the logged-in uid, and a uid of 0 never matches.
        return roomDetail != null
                && roomDetail.channelDetail != null
                && roomDetail.channelDetail.serviceDetail != null
                && roomDetail.channelDetail.serviceDetail.uid == AuthManager.getInstance().getUserId() && AuthManager.getInstance().getUserId() > 0;
    }

    /**
     * 设置客服用户为管理员
     *
     * @param roomDetailRspInfo 频道详情
     */
    private void promoteReceiverToAdmin(RoomDetailRspInfo roomDetailRspInfo) {
        // Only the boss's client sends the admin change, and only for a listed service uid above
        // 0. isBoss reads the stored roomDetail, while the argument supplies just the service uid.
        // This runs after every detail reply and broadcast, so the same change can be sent more
        // than once.
        if (isBoss() && roomDetailRspInfo.channelDetail.serviceDetail != null && roomDetailRspInfo.channelDetail.serviceDetail.uid > 0) {
            RoomCore.getInstance().change2Admin(RoomCore.getInstance().getCurrentTopSid(), 0, roomDetailRspInfo.channelDetail.serviceDetail.uid, "200");
            Logger.info(TAG, "setReceiverRole");
        }
    }

    public long getMyBossRoomChannelId() {
        // 0 means no own boss room is known, either before the query reply or when the reply had
        // no entity.
        if (myBossRoom != null) {
            return myBossRoom.channelId;
        } else {
            return 0;
        }
    }

    @NotificationBinding.NotifyObserver(observer = IEntClient.class)
    public void onReceive(EntProtocol yypRequest) {
        // Anything whose max type is not the boss room base type is ignored; within it the min
        // type selects the reply class, and each branch casts to that class.
        if (yypRequest.getMaxType().equals(BossRoomProtocol.BaseTypes.baseType)) {
            if (yypRequest.getMinType().equals(BossRoomProtocol.RoomUserListRsp.sMinType)) {
                BossRoomProtocol.RoomUserListRsp rsp = (BossRoomProtocol.RoomUserListRsp) yypRequest;
                Logger.info(TAG, "->onReceive RoomUserListRsp " + rsp);
                // The list is forwarded only when the raw json is non-empty and parsed into an
                // entity; otherwise the reply is logged and dropped with no callback.
                if (!CollectionUtils.isEmpty(rsp.json) && rsp.entity != null) {
                    RoomUserListRspInfo resp = rsp.entity;
                    NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onGetRoomUserList(resp.result, resp.userList, resp.msg);
                }
            } else if (yypRequest.getMinType().equals(BossRoomProtocol.RoomDetailInfoRsp.sMinType)) {
                BossRoomProtocol.RoomDetailInfoRsp rsp = (BossRoomProtocol.RoomDetailInfoRsp) yypRequest;
                Logger.info(TAG, "->onReceive RoomDetailInfoRsp rsp" + rsp);
                RoomDetailRspInfo roomDetailInfo = rsp.entity;
                // The field is replaced even by a null entity, which clears it, so isBoss,
                // isInRoom and the other checks then give their empty answers.
                this.roomDetail = roomDetailInfo;
                if (roomDetailInfo != null && roomDetailInfo.channelDetail != null) {
                    // flag 0 means the room is off: flag 0 gives flagOff true and any other value
                    // false.
                    this.flagOff = roomDetailInfo.channelDetail.flag == 0 ? true : false;
                    this.userRole = roomDetailInfo.channelDetail.roleFlag;
                    NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onGetRoomDetailInfo(roomDetailInfo);
                    // Observers see the new detail before the admin change is sent.
                    promoteReceiverToAdmin(roomDetailInfo);
                }
                // This runs after userRole is updated from roleFlag above, so the heartbeat
                // decision uses the new userRole.
                refreshHeartBeat();
            } else if (yypRequest.getMinType().equals(BossRoomProtocol.LetUpDownRsp.sMinType)) {
                BossRoomProtocol.LetUpDownRsp rsp = (BossRoomProtocol.LetUpDownRsp) yypRequest;
                Logger.info(TAG, "->onReceive LetUpDownRsp " + rsp);
                LetUpDownInfo resp = rsp.entity;
                if (resp != null) {
                    NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onGetUpDownInfo(resp);
                    handleLetUpDown(resp);
                }
            } else if (yypRequest.getMinType().equals(BossRoomProtocol.UpDownRsp.sMinType)) {
                BossRoomProtocol.UpDownRsp rsp = (BossRoomProtocol.UpDownRsp) yypRequest;
                Logger.info(TAG, "->onReceive UpDownRsp " + rsp);
                UpDownInfo resp = rsp.entity;
                if (resp != null) {
                    NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onUpdownRsp(resp);
                    handleUpDown(resp);
                }
            } else if (yypRequest.getMinType().equals(BossRoomProtocol.UpDownBroadcast.sMinType)) {
                BossRoomProtocol.UpDownBroadcast rsp = (BossRoomProtocol.UpDownBroadcast) yypRequest;
                Logger.info(TAG, "->onReceive UpDownBroadcast rsp=" + rsp);
                // A broadcast without json, entity or channelDetail is ignored entirely, leaving
                // the stored state and the heartbeat untouched.
                if (!CollectionUtils.isEmpty(rsp.json) && rsp.entity != null && rsp.entity.channelDetail != null) {
                    // This local shadows the field; this.roomDetail below is the stored detail.
                    RoomDetailRspInfo roomDetail = rsp.entity;
                    this.flagOff = roomDetail.channelDetail.flag == 0 ? true : false;
                    if (this.roomDetail != null) {
                        // Only channelDetail is swapped into an existing detail, so ispp and other
                        // top-level values from the last full reply stay; with no stored detail
                        // yet, nothing from the broadcast is kept except flagOff.
                        this.roomDetail.channelDetail = roomDetail.channelDetail;
                    }
                    refreshHeartBeat();
                    NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onRoomDetailInfoBroadcast(rsp.entity);
                    // isBossAbsent reads the stored detail, so with none stored it reports absent.
                    // Example: a flag-0 broadcast arriving before any detail reply fires
                    // onBossLeaveRoom even if the broadcast names a boss.
                    if (roomDetail.channelDetail.flag == 0 && isBossAbsent()) {
                        NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onBossLeaveRoom();
                    }
                    promoteReceiverToAdmin(rsp.entity);
                }
            } else if (yypRequest.getMinType().equals(BossRoomProtocol.RoomMsgBroadcastRsp.sMinType)) {
                BossRoomProtocol.RoomMsgBroadcastRsp rsp = (BossRoomProtocol.RoomMsgBroadcastRsp) yypRequest;
                Logger.info(TAG, "->onReceive RoomMsgBroadcastRsp " + rsp);
                if (!CollectionUtils.isEmpty(rsp.json) && rsp.entity != null) {
                    NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).getBossRoomBroadcastInfo(rsp.entity);
                }
            } else if (yypRequest.getMinType().equals(BossRoomProtocol.RoomPushPeiwanRsp.sMinType)) {
                BossRoomProtocol.RoomPushPeiwanRsp rsp = (BossRoomProtocol.RoomPushPeiwanRsp) yypRequest;
                Logger.info(TAG, "->onReceive RoomPushPeiwanRsp=" + rsp);
                // Saved whatever rsp.result is, so a failed push still leaves its push_id in
                // pushId.
                this.pushId = rsp.push_id;
                NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onPushRoomPeipei(rsp.result, rsp.push_id);
            } else if (yypRequest.getMinType().equals(BossRoomProtocol.RoomHeartBeatRsp.sMinType)) {
                // Heartbeat replies are only logged; they change no state.
                BossRoomProtocol.RoomHeartBeatRsp rsp = (BossRoomProtocol.RoomHeartBeatRsp) yypRequest;
                Logger.info(TAG, "->onReceive RoomHeartBeatRsp=" + rsp);
            } else if (yypRequest.getMinType().equals(BossRoomProtocol.PeiUserCancelWaitBroadcast.sMinType)) {
                BossRoomProtocol.PeiUserCancelWaitBroadcast rsp = (BossRoomProtocol.PeiUserCancelWaitBroadcast) yypRequest;
                Logger.info(TAG, "->onReceive PeiUserCancelWaitBroadcast=" + rsp);
                NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onCancelBroadcast(rsp.entity);
            } else if (yypRequest.getMinType().equals(BossRoomProtocol.EnterRoomRsp.sMinType)) {
                BossRoomProtocol.EnterRoomRsp rsp = (BossRoomProtocol.EnterRoomRsp) yypRequest;
                Logger.info(TAG, "->onReceive EnterRoomRsp " + rsp);
                UserRoomInfo resp = rsp.entity;
                if (resp != null) {
                    // A reply without an entity leaves flagOff unchanged, but observers are still
                    // called with the null entity.
                    this.flagOff = resp.flag == 0 ? true : false;
                }
                NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onEnterBossRoom(rsp.entity);
            } else if (yypRequest.getMinType().equals(BossRoomProtocol.BossCallServerRsp.sMinType)) {
                BossRoomProtocol.BossCallServerRsp rsp = (BossRoomProtocol.BossCallServerRsp) yypRequest;
                Logger.info(TAG, "->onReceive BossCallServerRsp " + rsp);
                NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onBossCallServer(rsp.entity);
            } else if (yypRequest.getMinType().equals(BossRoomProtocol.BossSetRoomRsp.sMinType)) {
                BossRoomProtocol.BossSetRoomRsp rsp = (BossRoomProtocol.BossSetRoomRsp) yypRequest;
                Logger.info(TAG, "->onReceive BossSetRoomRsp " + rsp);
                UserRoomInfo resp = rsp.entity;
                if (resp != null) {
                    this.flagOff = resp.flag == 0 ? true : false;
                }
                NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onBossSetRoom(rsp.entity);
            } else if (yypRequest.getMinType().equals(BossRoomProtocol.CancelOrderPushRsp.sMinType)) {
                BossRoomProtocol.CancelOrderPushRsp rsp = (BossRoomProtocol.CancelOrderPushRsp) yypRequest;
                Logger.info(TAG, "->onReceive CancelOrderPushRsp " + rsp);
                // Only result 0 clears pushId; with any other result the id is kept, so a later
                // refreshMyRoomState will try to cancel it again.
                if (rsp.result == 0) {
                    this.pushId = 0;
                }
                NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onCancelOrderPush(rsp.result);
            } else if (yypRequest.getMinType().equals(BossRoomProtocol.QueryMyBossRoomChannelIdRsp.sMinType)) {
                BossRoomProtocol.QueryMyBossRoomChannelIdRsp rsp = (BossRoomProtocol.QueryMyBossRoomChannelIdRsp) yypRequest;
                Logger.info(TAG, "->onReceive QueryMyBossRoomChannelIdRsp " + rsp);
                if (rsp.entity != null) {
                    this.myBossRoom = rsp.entity;
                }
            }
        }
    }

    /**
     * 处理上下麦，上下麦区间变化抛出对应的回调事件
     *
     * @param entity 上下麦信息实体
     */
    private void handleUpDown(UpDownInfo entity) {
        //陪陪上下麦
        if (entity.userType == UserType.PeiPei.mType) {
            // For pp users, leaving a seat and leaving the wait area both reset the role to no;
            // other area values give no callback.
            if (entity.opeType == OperType.downSeat.mType) {
                if (entity.areaType == AreaType.OnSeat.mLocation) {
                    NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onPeipeiDownSeat(entity);
                    this.userRole = RoomUserRole.no;
                } else if (entity.areaType == AreaType.OnWait.mLocation) {
                    NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onPeipeiCancelWait(entity);
                    this.userRole = RoomUserRole.no;
                }
            } else if (entity.opeType == OperType.upSeat.mType) {
                // Going up only notifies; userRole stays as the last detail reply set it.
                NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onPeipeiUpSeat(entity);
            }
        } else if (entity.userType == UserType.Server.mType) {
            // For service users only a down-seat is handled; boss replies reach onUpdownRsp and
            // nothing more.
            if (entity.opeType == OperType.downSeat.mType) {
                NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onServerDownSeat(entity);
                this.userRole = RoomUserRole.no;
            }
        }
    }

    /**
     * 监听onError
     */
    @NotificationBinding.NotifyObserver(observer = IEntClient.class)
    public void onError(EntProtocol request, EntError error) {
        // Only timeouts of requests carrying the boss room max type are mapped to callbacks; other
        // errors pass without effect.
        if (error instanceof EntTimeoutError
                && BossRoomProtocol.BaseTypes.baseType.equals(request.getMaxType())) {
            if (BossRoomProtocol.UpDownReq.sMinType.equals(request.getMinType())) {
                NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onUpDownReqTimeout((BossRoomProtocol.UpDownReq) request);
            } else if (BossRoomProtocol.EnterRoomReq.sMinType.equals(request.getMinType())) {
                NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onEnterBossRoomTimeout();
            } else if (BossRoomProtocol.BossCallServerReq.sMinType.equals(request.getMinType())) {
                NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onBossCallServerTimeout();
            } else if (RoomProtocol.ChannelTypeReq.sMinType.equals(request.getMinType())) {
                // This timeout goes to IRoomV2Client rather than IBossRoomClient, and matches only
                // when the request carries the boss room max type.
                NotificationCenter.INSTANCE.getObserver(IRoomV2Client.class).onGetChannelTypeTimeout();
            } else if (BossRoomProtocol.CancelOrderPushReq.sMinType.equals(request.getMinType())) {
                NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onCancelOrderPushTimeout();
            }
        }
    }

    /**
     * 处理老板或者客服端上下麦
     *
     * @param entity 上下麦信息实体
     */
    private void handleLetUpDown(LetUpDownInfo entity) {
        // The case labels 1 and 2 equal the mType of OperationType.Boss and OperationType.Server;
        // other operation types, and any up-seat operation, yield no callback beyond
        // onGetUpDownInfo.
        switch (entity.operationType) {
            //老板端
            case 1:
                //陪陪
                if (entity.beOperatedType == BeOperatedType.Peipei.mType) {
                    if (entity.opeType == OperType.downSeat.mType) {
                        NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onPeipeiDownSeatByBoss(entity);
                    }
                } else if (entity.beOperatedType == BeOperatedType.Server.mType) {
                    if (entity.opeType == OperType.downSeat.mType) {
                        NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onServerDownSeatByBoss(entity);
                    }
                }
                break;
            //客服端
            case 2:
                if (entity.beOperatedType == BeOperatedType.Peipei.mType) {
                    if (entity.opeType == OperType.downSeat.mType) {
                        NotificationCenter.INSTANCE.getObserver(IBossRoomClient.class).onPeipeiDownSeatByServer(entity);
                    }
                }
                break;
        }
    }

    public void sendLetUpDown(long operationUid, int operationType, long channelId, long beOperatedUid, int beOperatedType, int opeType, int areaType) {
        // Only the operator uid and channel are checked; beOperatedUid may be 0 and is still sent.
        if (operationUid <= 0 || channelId <= 0) {
            Logger.warn(TAG, "->LetUpDownReq operationUid=%d,channelId=%d", operationUid, channelId);
            return;
        }
        BossRoomProtocol.LetUpDownReq req = new BossRoomProtocol.LetUpDownReq();
        req.operationUid = operationUid;
        req.operationType = operationType;
        req.channelId = channelId;
        req.beOperatedUid = beOperatedUid;
        req.beOperatedType = beOperatedType;
        req.opeType = opeType;
        req.areaType = areaType;
        req.version = VersionUtil.from(AppConfig.getInstance().getContext()).getVersion();
        this.send(req);
        Logger.warn(TAG, "LetUpDownReq =  uid " + operationUid + "   channelId = " + channelId + " ");
    }

    /**
     * 上下麦
     *
     * @param uid      操作人uid
     * @param opchid   频道id
     * @param usertype 请求人类型
     * @param opeType  操作类型 1：上麦 2：下麦
     * @param areaType 上麦区域类型，1：麦上 2：麦下等待区
     */
    public void sendUpDown(long uid, long opchid, int usertype, int opeType, int areaType) {
        // Example: a caller with uid 0, or a top sid of 0, gets only a warning log and no request.
        if (uid <= 0 || opchid <= 0) {
            Logger.warn(TAG, "->upDownReq uid or channelId is valid");
            return;
        }
        BossRoomProtocol.UpDownReq req = new BossRoomProtocol.UpDownReq();
        req.uid = uid;
        req.channelId = opchid;
        req.userType = usertype;
        req.opeType = opeType;
        req.areaType = areaType;
        req.version = VersionUtil.from(AppConfig.getInstance().getContext()).getVersion();
        this.send(req);
        Logger.warn(TAG, "->upDownReq uid=%d,channelId=%d", uid, opchid);
    }

    /**
     * 发送心跳时,需要userId和channelId都有效才发送
     *
     * @param opchid 频道id
     */
    public void sendHeartBeat(long uid, long opchid) {
        if (uid <= 0 || opchid <= 0) {
            Logger.warn(TAG, "->heartBeatReq userId=%d,channelId=%d", uid, opchid);
            return;
        }
        BossRoomProtocol.RoomHeartBeatReq req = new BossRoomProtocol.RoomHeartBeatReq();
        req.channelId = opchid;
        // isboss comes from the stored detail, so before any detail reply it is sent as 0 even for
        // the boss.
        req.isboss = isBoss() ? 1 : 0;
        req.version = VersionUtil.from(AppConfig.getInstance().getContext()).getVersion();
        req.uid = uid;
        this.send(req);
    }

    /**
     * @param type 用户列表类型
     */
    public void requestUserList(int type) {
        BossRoomProtocol.RoomUserListReq req = new BossRoomProtocol.RoomUserListReq();
        // No channel check is made; the sid comes from RoomCore, while getTopSid reads RoomV2Core.
        req.channelId = RoomCore.getInstance().getCurrentTopSid();
        req.type = type;
        req.version = VersionUtil.from(AppConfig.getInstance().getContext()).getVersion();
        this.send(req);
    }

    /**
     * 获取频道的具体信息
     */
    public void requestRoomDetail(long channelId) {
        if (channelId <= 0) {
            Logger.warn(TAG, "->requestRoomDetailInfo channelId=%d", channelId);
            return;
        }
        BossRoomProtocol.RoomDetailInfoReq req = new BossRoomProtocol.RoomDetailInfoReq();
        req.channelId = channelId;
        // The reply goes through onReceive, which replaces roomDetail and userRole and reschedules
        // the heartbeat.
        req.uid = AuthManager.getInstance().getUserId();
        req.version = VersionUtil.from(AppConfig.getInstance().getContext()).getVersion();
        this.send(req);
    }

    /**
     * 是否为老板本身
     *
     * @return 是否是老板
     */
    public boolean isBoss() {
        return roomDetail != null
                && roomDetail.channelDetail != null
                && roomDetail.channelDetail.bossDetail != null
                && roomDetail.channelDetail.bossDetail.uid == AuthManager.getInstance().getUserId() && AuthManager.getInstance().getUserId() > 0;
    }

    /**
     * @return 是否开启陪陪频道
     */
    public boolean isPpFlagOn() {
        // Parses as (roomDetail != null && ispp == 1), so a missing detail reads as off.
        return roomDetail != null && roomDetail.ispp == 1 ? true : false;
    }

    /**
     * 老板房是否关闭
     */
    public boolean isFlagOff() {
        // Holds whichever of a detail reply, broadcast, enter reply or set-room reply arrived
        // last; false until one of them sets it.
        return flagOff;
    }

    /**
     * 取消陪陪推送请求
     *
     * @param pushId 推送id
     */
    public void cancelOrderPush(long pushId) {
        BossRoomProtocol.CancelOrderPushReq req = new BossRoomProtocol.CancelOrderPushReq();
        req.push_id = pushId;
        // The reply clears pushId only on result 0; a timeout reaches observers as
        // onCancelOrderPushTimeout.
        this.send(req);
    }

    public void setAutoLeave(boolean autoLeave) {
        this.autoLeave = autoLeave;
    }

    public boolean isAutoLeave() {
        return autoLeave;
    }

    public boolean isPendingCancel() {
        return pendingCancel;
    }

    public void setPendingCancel(boolean pendingCancel) {
        this.pendingCancel = pendingCancel;
    }

    public void queryMyBossRoomChannelId() {
        BossRoomProtocol.QueryMyBossRoomChannelIdReq req = new BossRoomProtocol.QueryMyBossRoomChannelIdReq();
        req.version = VersionUtil.from(AppConfig.getInstance().getContext()).getVersion();
        this.send(req);
    }

    public long getServiceUid() {
        if (roomDetail == null
                || roomDetail.channelDetail == null
                || roomDetail.channelDetail.serviceDetail == null) {
            return 0;
        }
        return roomDetail.channelDetail.serviceDetail.uid;
    }

    public void saveMyBossRoomPosition(Rect position) {
        if (position == null) {
            // A null position is stored as an empty rect, so getBossRoomPosition returns null only
            // before the first save.
            bossRoomPosition = new Rect(0, 0, 0, 0);
        } else {
            // Copying keeps later edits to the caller's Rect from changing the saved position.
            bossRoomPosition = new Rect(position);
        }
        Logger.info(TAG, "->saveMyBossRoomPosition rect=" + bossRoomPosition);
    }

    public Rect getBossRoomPosition() {
        // Returns the stored Rect itself, so a caller that changes it changes the saved position.
        return this.bossRoomPosition;
    }

    public boolean isInPpListSelf() {
        long myUid = AuthManager.getInstance().getUserId();
        if (roomDetail == null || roomDetail.channelDetail == null || roomDetail.channelDetail.ppList == null) {
            return false;
        }
        for (RoomUserEntity ppUser : roomDetail.channelDetail.ppList) {
            // Same check as isPeipeiUser for the logged-in uid; a uid of 0 never matches.
            if (ppUser.uid == myUid && myUid > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isPpListFull() {
        // True only when the list holds exactly five entries.
        return roomDetail != null
                && roomDetail.channelDetail != null
                && roomDetail.channelDetail.ppList != null
                && roomDetail.channelDetail.ppList.size() == 5;
    }

    public RoomDetailRspInfo getRoomDetail() {
        return roomDetail;
    }

    public void downSeatPeipeiSelf() {
        // Each of these seat helpers reads uid and channel at call time and goes through
        // sendUpDown, so a zero value for either stops the request.
        sendUpDown(AuthManager.getInstance().getUserId(),
                RoomCore.getInstance().getCurrentTopSid(),
                UserType.PeiPei.mType,
                OperType.downSeat.mType,
                AreaType.OnSeat.mLocation);
    }

    public void waitSeatPeipei() {
        // Up-seat into area 2 asks for the waiting area; handleUpDown only notifies on up-seat
        // replies and leaves the role as it is.
        sendUpDown(AuthManager.getInstance().getUserId(),
                RoomCore.getInstance().getCurrentTopSid(),
                UserType.PeiPei.mType,
                OperType.upSeat.mType,
                AreaType.OnWait.mLocation);
    }

    public void downWaitPeipei() {
        sendUpDown(AuthManager.getInstance().getUserId(),
                RoomCore.getInstance().getCurrentTopSid(),
                UserType.PeiPei.mType,
                OperType.downSeat.mType,
                AreaType.OnWait.mLocation);
    }

    public void downSeatServerSelf() {
        sendUpDown(AuthManager.getInstance().getUserId(),
                RoomCore.getInstance().getCurrentTopSid(),
                UserType.Server.mType,
                OperType.downSeat.mType,
                AreaType.OnSeat.mLocation);
    }

    public boolean isBossAbsent() {
        // Any missing level, or a boss uid of 0 or below, counts as absent.
        return roomDetail == null || roomDetail.channelDetail == null || roomDetail.channelDetail.bossDetail == null || roomDetail.channelDetail.bossDetail.uid <= 0;
    }

    public boolean isInRoom(long uid) {
        if (roomDetail != null
                && roomDetail.channelDetail != null) {
            // Service is checked first, then boss, then the pp list; a uid of 0 matches none of
            // them.
            if (roomDetail.channelDetail.serviceDetail != null && roomDetail.channelDetail.serviceDetail.uid == uid && uid > 0) {
                return true;
            } else {
                if (roomDetail.channelDetail.bossDetail != null && roomDetail.channelDetail.bossDetail.uid == uid && uid > 0) {
                    return true;
                } else {
                    if (roomDetail.channelDetail.ppList != null) {
                        for (RoomUserEntity user : roomDetail.channelDetail.ppList) {
                            if (user.uid == uid && uid > 0) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    @NotificationBinding.NotifyObserver(observer = IAuthNotify.class)
    public void onLogout() {
        // Only a running timer is cancelled and the gate reopened; with no timer, requestAllowed
        // is already true.
        if (this.pendingTimer != null) {
            this.pendingTimer.dispose();
            this.pendingTimer = null;
            this.requestAllowed = true;
        }
        // Only the role is reset; roomDetail, flagOff, pushId and a running heartbeat are kept.
        this.userRole = RoomUserRole.no;
    }

    public void refreshMyRoomState() {
        Logger.info(TAG, "->removeCallbacks heartBeatRunnable");
        //先移除heartBeat 的runnable
        handler.removeCallbacks(BossRoomCore.getInstance().heartBeatRunnable);
        long myUid = AuthManager.getInstance().getUserId();
        if (myUid == 0) {
            // When AuthManager gives 0, the uid saved under "userId" in CommonPref is used, so the
            // leave request can still be built without a login.
            myUid = CommonPref.getInstance().getLong("userId");
        }
        long channelId = getTopSid();
        // If the top sid is 0, the channel id inside the stored detail is used instead.
        if (channelId == 0 && roomDetail != null && roomDetail.channelDetail != null && roomDetail.channelDetail.channleDetail != null) {
            channelId = roomDetail.channelDetail.channleDetail.channelId;
        }
        if (roomDetail != null) {
            Logger.info(this, "mRoomDetailRspInfo= " + roomDetail + "  channeId = " + channelId + "  myUid= " + myUid);
        }
        boolean isSelfIn = BossRoomCore.getInstance().isInRoom(myUid);
        if (isSelfIn) {
            // Roles are tried as service, then boss, then pp; a service user first cancels a
            // pending push when pushId is above 0, then leaves the seat.
            if (BossRoomCore.getInstance().isServiceUid(myUid)) {
                if (pushId > 0) {
                    BossRoomCore.getInstance().cancelOrderPush(pushId);
                }
                Logger.info(TAG, "myUid =" + myUid + "   channelId =" + channelId +
                        " UserType.Server.mType=" + UserType.Server.mType + "  OperType.downSeat.mType=" + OperType.downSeat.mType + "  AreaType.OnSeat.mLocation = " + AreaType.OnSeat.mLocation);
                sendUpDown(myUid, channelId, UserType.Server.mType, OperType.downSeat.mType, AreaType.OnSeat.mLocation);
            } else if (BossRoomCore.getInstance().isBossUid(myUid)) {
                BossRoomCore.getInstance().sendUpDown(myUid, channelId, UserType.Boss.mType, OperType.downSeat.mType, AreaType.OnSeat.mLocation);
            } else if (BossRoomCore.getInstance().isPeipeiUser(myUid)) {
                // Like the two branches above, this path uses the resolved uid and channel.
                BossRoomCore.getInstance().sendUpDown(myUid, channelId, UserType.PeiPei.mType, OperType.downSeat.mType, AreaType.OnSeat.mLocation);
            }
        } else {
            // With the uid in none of the lists, a peiwanOnWait role still leaves the wait area;
            // downWaitPeipei reads uid and channel again and does not use the fallbacks resolved
            // above.
            if (BossRoomCore.getInstance().getUserRole() == RoomUserRole.peiwanOnWait) {
                BossRoomCore.getInstance().downWaitPeipei();
            }
        }
    }

    /**
     * Operator identity in let-up-down requests; its values 1 and 2 are the case labels in
     * handleLetUpDown.
     */
    public enum OperationType {
        //老板操作
        Boss(1),
        //客服操作
        Server(2);

        public int mType;

        OperationType(int type) {
            mType = type;
        }
    }

    /**
     * Target identity in let-up-down requests; pp is 3 and service is 1, the same numbers UserType
     * uses for them.
     */
    public enum BeOperatedType {
        //陪陪
        Peipei(3),
        //客服
        Server(1);

        public int mType;

        BeOperatedType(int type) {
            mType = type;
        }
    }

    /**
     * Area sent with seat operations; handleUpDown compares areaType with these values, 1 for the
     * seat and 2 for the wait area.
     */
    public enum AreaType {
        //麦上区域
        OnSeat(1),
        //麦下等待区域
        OnWait(2);

        public int mLocation;

        AreaType(int location) {
            mLocation = location;
        }
    }

    /**
     * User type in up-down requests and replies; handleUpDown acts on 3 and 1 only, so Boss (2)
     * replies reach just onUpdownRsp.
     */
    public enum UserType {
        //客服
        Server(1),
        //老板
        Boss(2),
        //陪陪
        PeiPei(3);

        public int mType;

        UserType(int type) {
            mType = type;
        }
    }

    /**
     * Operation code shared by both request kinds: 1 goes up, 2 goes down.
     */
    public enum OperType {
        //上麦
        upSeat(1),
        //下麦
        downSeat(2);

        public int mType;

        OperType(int type) {
            mType = type;
        }
    }
}
