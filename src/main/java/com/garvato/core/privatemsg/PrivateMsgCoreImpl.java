/*
 * Keeps the signed-in user's private letters in step with the server. Outgoing letters are saved
 * to the local letter database, sent as requests, and tracked by database id until a publish reply
 * or a timeout settles their status. Server broadcasts and profile visits schedule paged
 * synchronisation from the highest sequence id seen, throttled by Calculagraph delays on a
 * main-looper Handler. Each page is saved, grouped by conversation for listeners and, for full
 * syncs, advances mMaxMsgSeqId. Block and master-switch requests and queries come back through
 * onReceive and onError, and the unread count and latest letter are then pushed into the
 * mine-message list.
 */
package com.garvato.core.privatemsg;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.yy.mobile.util.pref.PreferenceHelper;
import com.yy.mobile.util.text.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.common.yyp.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.db.DbManager;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.EntTimeoutError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.im.IImMineMessageCore;
import com.garvato.core.im.MineMessageInfo;
import com.garvato.core.im.MineMsgType;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.shenqu.alertmonitor.AlertEvent;
import com.garvato.core.shenqu.alertmonitor.FuncAlertEvent;
import com.garvato.core.shenqu.alertmonitor.ProtocolAlertEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivateMsgCoreImpl extends AbstractBaseCore implements IPrivateMsgCore {

    /**
     * Non-zero result codes of a publish reply. updateSendingPrivateMsg chooses alert and status
     * from them, and 508 is the one failure code that still marks the letter as sent.
     */
    static class PublishMsgResult {
        public static final int UNKOWN_ERROR = 500;
        public static final int OUT_OF_LIMIT = 501;
        public static final int ILLEGAL_PARAMS = 502;
        public static final int PART_ERROR = 503;
        public static final int DATA_ISNOT_EXIST = 504;
        public static final int SEND_OUT_OF_LIMIT = 505;
        public static final int BLOCKED_LIMIT = 506;
        public static final int I_BLOCKED_YOU = 507;
        public static final int HI_BLOCKED_ME = 508;
        public static final int HI_BLOCKED_LETTET = 509;
        public static final int SEND_OUT_OF_LIMIT_P = 510;


        /**
         * Codes 500 to 505 and 510 replace the server's text with a fixed client string. Any other
         * code, such as 506 or 508, returns errmsg unchanged, so the server text reaches the
         * listener.
         */
        public static String transErrorMsg(int errcode, String errmsg){
            switch (errcode){
                case UNKOWN_ERROR:
                case OUT_OF_LIMIT:
                case ILLEGAL_PARAMS:
                case PART_ERROR:
                case DATA_ISNOT_EXIST:
                    errmsg = "";
                    break;
                case SEND_OUT_OF_LIMIT:
                case SEND_OUT_OF_LIMIT_P:
                    errmsg = "";
                    break;
                default:
                    break;
            }
            return errmsg;
        }
    }



    private static final String TAG = PrivateMsgCoreImpl.class.getSimpleName();
    /**
     * Bound to the main looper, so both sync runnables run on the main thread. Calling
     * removeCallbacks before postDelayed keeps at most one pending run per runnable.
     */
    private Handler mInternalHandler;
    /**
     * Cursor for full synchronisation. It is loaded from the database on login, sent as seqid in
     * every full sync request, and replaced by each full-sync page's seqid, which is also written
     * back to the database.
     */
    private long mMaxMsgSeqId;
    /**
     * Created lazily on first use and then reused, so its Calculagraph remembers when the last
     * broadcast-triggered run started.
     */
    private SynchronousPrivateMsgRunnable mSynchronousPrivateMsgRunnableByBroadcast;
    /**
     * Created lazily on the first PROFILE request and reused, so repeated profile visits share one
     * throttle clock.
     */
    private SynchronousPrivateMsgFromProfileRunnable mSynchronousPrivateMsgRunnableByProfile;
    private IPrivateMsgDbCore mPrivateMsgDbCore;
    /**
     * Letters whose publish request is in flight, keyed by their database id, which is also the
     * requestId the reply echoes. The first reply or timeout removes the entry, and later ones
     * find nothing.
     */
    private Map<Integer, PrivateMsgInfo> mSendingPrivateMsgInfo;
    /**
     * Cached copy of the per-user preference. It defaults to true when nothing is stored and
     * changes only through savePrivateMsgSwitch.
     */
    private boolean mIsMasterSwitchOpen;

    /**
     * Minimum gap between broadcast-triggered syncs, in milliseconds. A broadcast 300 ms after the
     * last run waits 700 ms more.
     */
    private static final int MAX_SYNCHRONOUS_PERIOD = 1 * 1000; // 同步私信的最短时间间隔

    private static final int SYNCHRONOUS_PAGE_COUNT = 100; // 每次同步私信的条数
    /**
     * Minimum gap between profile-triggered syncs, in milliseconds: 5 * 1000 * 1000 is 5,000,000
     * ms.
     */
    private static final int PROFILE_SYNCHRONOUS_PERIOD = 5 * 1000 * 1000; // 定时同步私信的时间间隔
    private static final int SYNCHRONOUS_MAX_RETRY_COUNT = 3;

    /**
     * Stored in the preferences of the signed-in user id, so each account keeps its own value.
     */
    private static final String KEY_MASTER_PRIVATE_MSG_SWITCH = "master_private_msg_switch";

    public PrivateMsgCoreImpl() {
        Logger2.e(this, "PrivateMsgCoreImpl");
        CoreManager.addClient(this);
        PrivateMsgProtocol.registerProtocols();
        mSendingPrivateMsgInfo = new HashMap<Integer, PrivateMsgInfo>();
        mSendingPrivateMsgInfo = new HashMap<Integer, PrivateMsgInfo>();
        mInternalHandler = new Handler(Looper.getMainLooper());
        mPrivateMsgDbCore = DbManager.getDb(IPrivateMsgDbCore.class);
        // Read with the user id that is current at construction; defaults to open.
        mIsMasterSwitchOpen = PreferenceHelper.getPreferences(CoreManager.getAuthCore().getUserId()).getBoolean(KEY_MASTER_PRIVATE_MSG_SWITCH, true);
    }

    @Override
    public boolean isMasterSwitchOpen() {
        return mIsMasterSwitchOpen;
    }

    /**
     * Updates memory and the per-user preference together, so isMasterSwitchOpen matches what the
     * next start reads.
     */
    private void savePrivateMsgSwitch(boolean open) {
        Logger2.debug(TAG, "savePrivateMsgSwitch isOpen = " + open);
        mIsMasterSwitchOpen = open;
        PreferenceHelper.getPreferences(CoreManager.getAuthCore().getUserId()).putBoolean(KEY_MASTER_PRIVATE_MSG_SWITCH, open);
    }

    /**
     * Sends the current cursor as maxSeqid. Errors for this request are ignored in onError.
     */
    @Override
    public void queryLatestPrivateMsgFromRemote() {
        Logger2.e(this, "queryLatestPrivateMsgFromRemote");
        PrivateMsgProtocol.QueryLatestMsgReq entProtocol = new PrivateMsgProtocol.QueryLatestMsgReq();
        entProtocol.maxSeqid = new Uint64(mMaxMsgSeqId);
        sendEntRequest(entProtocol);
    }


    /**
     * PROFILE requests are throttled: any pending profile run is cancelled and one is posted after
     * the rest of PROFILE_SYNCHRONOUS_PERIOD, so repeated visits collapse into one request. Every
     * other tag sends a full sync from mMaxMsgSeqId at once.
     */
    @Override
    public void synchronousPrivateMsg(SynchronousTag requestTag) {
        Logger2.e(this, "synchronousPrivateMsg");
        if (requestTag != null) {
            if (requestTag == SynchronousTag.PROFILE) {
                if (mSynchronousPrivateMsgRunnableByProfile == null) {
                    mSynchronousPrivateMsgRunnableByProfile = new SynchronousPrivateMsgFromProfileRunnable(new Calculagraph(PROFILE_SYNCHRONOUS_PERIOD));
                }
                // Cancel first so that repeated calls leave only one pending run.
                mInternalHandler.removeCallbacks(mSynchronousPrivateMsgRunnableByProfile);
                long delay = mSynchronousPrivateMsgRunnableByProfile.synchronousCalculagraph.getNextTime();
                Logger2.debug(TAG, "synchronousPrivateMsg tag = " + requestTag + ", delay = " + delay);
                mInternalHandler.postDelayed(mSynchronousPrivateMsgRunnableByProfile, delay);
                return;
            }
        }
        synchronousPrivateMsgFromUid(requestTag, 0);
    }


    /**
     * fromUid 0 asks for letters from all senders. A non-zero uid restricts the page to one sender
     * but still starts from mMaxMsgSeqId. The tag's name travels in extendInfo.
     */
    @Override
    public void synchronousPrivateMsgFromUid(SynchronousTag requestTag, long fromUid) {
        Logger2.e(this, "synchronousPrivateMsgFromUid uid = " + fromUid + ", mMaxMsgSeqId = " + mMaxMsgSeqId);

        PrivateMsgProtocol.SynchronousPrivateMsgReq synchronousPrivateMsgReq = new PrivateMsgProtocol.SynchronousPrivateMsgReq();
        synchronousPrivateMsgReq.pageCount = Uint32.toUInt(SYNCHRONOUS_PAGE_COUNT);
        synchronousPrivateMsgReq.seqid = new Uint64(mMaxMsgSeqId);
        synchronousPrivateMsgReq.fromUid = new Uint64(fromUid);
        synchronousPrivateMsgReq.extendInfo.put("tag", requestTag.name());
        sendEntRequest(synchronousPrivateMsgReq);
    }

    /**
     * Returns the letter at once with sendStatus 2 (sending). The request goes out only after the
     * database save succeeds, inside its callback. The outcome arrives later through
     * onPublishPrivateMsg from updateSendingPrivateMsg, or straight from the callback with false
     * if the save fails.
     */
    @Override
    public PrivateMsgInfo publishPrivateMsg(long toUid, String message) {
        Logger2.e(this, "publishPrivateMsg toUid = " + toUid + ", msgText = " + message);
        PrivateMsgInfo privateMsgInfo = new PrivateMsgInfo();
        privateMsgInfo.fromUid = CoreManager.getAuthCore().getUserId();
        privateMsgInfo.toUid = toUid;
        privateMsgInfo.msgText = message;
        privateMsgInfo.privateMsgType = PrivateMsgInfo.PrivateMsgType.PRIVATE_MSG;
        privateMsgInfo.isSend = 1;
        privateMsgInfo.mTime = System.currentTimeMillis();
        privateMsgInfo.msgStatus = 0;
        privateMsgInfo.readStatus = 1; // 自己发送的默认已读
        privateMsgInfo.sendStatus = 2; // 发送中
        privateMsgInfo.errorCode = PrivateMsgInfo.ErrorCode.SUCCESS;
        privateMsgInfo.conversation_id = PrivateMsgInfo.buildConversationId(privateMsgInfo.fromUid, privateMsgInfo.toUid);
        // tempId is the send time plus the recipient, e.g. mTime 1234 to uid 42 gives "1234:42".
        // rePublicPrivateMsg rebuilds the same value from the unchanged mTime.
        privateMsgInfo.tempId = String.valueOf(privateMsgInfo.mTime) + ":" + privateMsgInfo.toUid;
        mPrivateMsgDbCore.savePrivateMsg(privateMsgInfo, null, new PrivateMsgDb.Callback<PrivateMsgInfo>() {
            @Override
            public void onCallback(boolean success, PrivateMsgInfo privateMsgInfo) {
                Logger2.debug(TAG, "publishPrivateMsg onCallback success = " + success + ", privateMsgInfo = " + privateMsgInfo);
                if (!success) {
                    notifyClients(IPrivateMsgClient.class, "onPublishPrivateMsg", false, "存储私信出错", privateMsgInfo);
                } else {
                    // Registers the letter before sending, keyed by the id of the saved copy, so
                    // the reply's requestId finds it.
                    mSendingPrivateMsgInfo.put(privateMsgInfo.id, privateMsgInfo);
                    // 播发私信
                    PrivateMsgProtocol.LetterPublishReq req = new PrivateMsgProtocol.LetterPublishReq();
                    req.requestId = new Uint32(privateMsgInfo.id);
                    req.toUid = new Uint64(privateMsgInfo.toUid);
                    req.msgText = privateMsgInfo.msgText;
                    sendEntRequest(req);
                }
            }
        });
        return privateMsgInfo;
    }

    /**
     * Passes a null callback, so this core does not handle the result here.
     */
    @Override
    public void queryUnreadPrivateMsgCountAndLatestPrivateMsg() {
        Logger2.debug(TAG, "queryUnreadPrivateMsgCountAndLatestPrivateMsg");
        mPrivateMsgDbCore.queryUnreadPrivateMsgCountAndLatestPrivateMsg(null);
    }

    /**
     * isBlock true is sent as 1 and false as 2. The reply arrives in handleBlockSwitchResult and a
     * timeout in onError.
     */
    @Override
    public void updateBlockUser(long toUid, boolean isBlock) {
        Logger2.e(TAG, "blockUser uid = " + toUid + " isBlock = " + isBlock);
        PrivateMsgProtocol.LetterBlockSwitchReq req = new PrivateMsgProtocol.LetterBlockSwitchReq();
        req.blockUid = new Uint64(toUid);
        req.open = isBlock ? Uint32.toUInt(1) : Uint32.toUInt(2);
        sendEntRequest(req);
    }

    @Override
    public void queryIsBlockUser(long toUid) {
        Logger2.e(TAG, "queryIsBlockUser uid = " + toUid);
        PrivateMsgProtocol.LetterQueryBlockSwitchReq req = new PrivateMsgProtocol.LetterQueryBlockSwitchReq();
        req.queryUid = new Uint64(toUid);
        sendEntRequest(req);
    }

    /**
     * Uses the same 1/2 encoding. The cached switch changes only when the reply reports success.
     */
    @Override
    public void updatePrivateMsgSwitch(boolean isOpen) {
        Logger2.e(TAG, "updatePrivateMsgSwitch open = " + isOpen);
        PrivateMsgProtocol.LetterMasterBlockSwitchReq req = new PrivateMsgProtocol.LetterMasterBlockSwitchReq();
        req.open = isOpen ? Uint32.toUInt(1) : Uint32.toUInt(2);
        sendEntRequest(req);
    }

    /**
     * Any uid can be queried, but only a reply for the signed-in user updates the cached switch.
     */
    @Override
    public void queryPrivateMsgSwitch(long uid) {
        Logger2.e(TAG, "queryPrivateMsgSwitch uid = " + uid);
        PrivateMsgProtocol.LetterQueryMasterBlockSwitchReq req = new PrivateMsgProtocol.LetterQueryMasterBlockSwitchReq();
        req.queryUid = new Uint64(uid);
        sendEntRequest(req);
    }

    @Override
    public void queryAllPrivateMsgByConversationId(String conversation_id) {
        Logger2.e(TAG, "queryAllPrivateMsgByConversationId conversationId = " + conversation_id);
        mPrivateMsgDbCore.queryAllPrivateMsgByConversationId(conversation_id);
    }

    @Override
    public void queryPrivateMsgConversationSnapshotList() {
        Logger2.e(TAG, "queryPrivateMsgConversationSnapshotList");
        mPrivateMsgDbCore.queryPrivateMsgConversationSnapshotList();
    }

    @Override
    public void updateReadByConversationId(String conversation_id) {
        Logger2.e(TAG, "updateReadByConversationId conversationId = " + conversation_id);
        mPrivateMsgDbCore.updateReadedByConversationId(conversation_id);
    }

    /**
     * Marking letters read refreshes the mine-message entry with false, so its send time is not
     * stamped anew.
     */
    @CoreEvent(coreClientClass = IPrivateMsgDbClient.class)
    public void onUpdateReadedByConversationId(boolean success, String conversationId) {
        if (success) {
            updateUnreadPrivateMsgCountAndLatestPrivateMsgToImDb(false);
        }
    }

    /**
     * Each successful deletion refreshes the mine-message entry with a new send time. If no letter
     * is left, the entry is removed instead.
     */
    @CoreEvent(coreClientClass = IPrivateMsgDbClient.class)
    public void onDeletePrivateMsg(boolean success, int id) {
        if (success) {
            updateUnreadPrivateMsgCountAndLatestPrivateMsgToImDb(true);
        }
    }

    @CoreEvent(coreClientClass = IPrivateMsgDbClient.class)
    public void onBatchDeletePrivateMsg(boolean success, List<PrivateMsgInfo> msgs) {
        if (success) {
            updateUnreadPrivateMsgCountAndLatestPrivateMsgToImDb(true);
        }
    }

    @CoreEvent(coreClientClass = IPrivateMsgDbClient.class)
    public void onDeletePrivateMsgByConversationId(boolean success, String conversationId) {
        if (success) {
            updateUnreadPrivateMsgCountAndLatestPrivateMsgToImDb(true);
        }
    }

    @CoreEvent(coreClientClass = IPrivateMsgDbClient.class)
    public void onCleanPrivateMsg(boolean success) {
        if (success) {
            updateUnreadPrivateMsgCountAndLatestPrivateMsgToImDb(true);
        }
    }

    /**
     * Deletion is asynchronous. The matching database event above refreshes the unread summary
     * when it succeeds.
     */
    @Override
    public void deletePrivateMsg(int id) {
        Logger2.e(TAG, "deletePrivateMsg id = " + id);
        mPrivateMsgDbCore.deletePrivateMsg(id);
    }

    @Override
    public void batchDeletePrivateMsg(List<PrivateMsgInfo> msgs) {
        // msgs must not be null, since its size is logged before delegating.
        Logger2.e(TAG, "batchDeletePrivateMsg msgs.size = " + msgs.size());
        mPrivateMsgDbCore.batchDeletePrivateMsg(msgs);
    }

    @Override
    public void deletePrivateMsgByConversationId(String conversation_id) {
        Logger2.e(TAG, "deletePrivateMsgByConversationId id = " + conversation_id);
        mPrivateMsgDbCore.deletePrivateMsgByConversationId(conversation_id);
    }

    @Override
    public void cleanPrivateMsg() {
        Logger2.e(TAG, "cleanPrivateMsg");
        mPrivateMsgDbCore.cleanPrivateMsg();
    }

    /**
     * Builds a local INFO_MSG with no sender or recipient, already marked read, and returns it at
     * once. Whether it is stored when it equals the latest entry is left to the database core
     * through egnoreIfSameWithLatest. Its tempId uses the type in place of a uid.
     */
    @Override
    public PrivateMsgInfo insertInfoMsg(String conversation_id, String message, boolean egnoreIfSameWithLatest) {
        Logger2.e(TAG, "insertInfoMsg id = " + conversation_id + ", info = " + message + ", egnoreIfSameWithLatest = " + egnoreIfSameWithLatest);
        PrivateMsgInfo privateMsgInfo = new PrivateMsgInfo();
        privateMsgInfo.msgText = message;
        privateMsgInfo.privateMsgType = PrivateMsgInfo.PrivateMsgType.INFO_MSG;
        privateMsgInfo.readStatus = 1;
        privateMsgInfo.msgStatus = 0;
        privateMsgInfo.mTime = System.currentTimeMillis();
        privateMsgInfo.conversation_id = conversation_id;
        privateMsgInfo.tempId = String.valueOf(privateMsgInfo.mTime) + ":" + privateMsgInfo.privateMsgType;
        privateMsgInfo.errorCode = PrivateMsgInfo.ErrorCode.SUCCESS;
        mPrivateMsgDbCore.insertInfoMsg(conversation_id, privateMsgInfo, egnoreIfSameWithLatest);
        return privateMsgInfo;
    }

    /**
     * Resends only an outgoing private letter that has both uids set and msgStatus 0; any other
     * input returns null and sends nothing. The letter is saved again as sending with isResend
     * set, so the final result is reported through onRePublishPrivateMsg.
     */
    @Override
    public PrivateMsgInfo rePublicPrivateMsg(PrivateMsgInfo msg) {
        PrivateMsgInfo privateMsgInfo = null;
        Logger2.e(this, "publishPrivateMsg msg = " + msg);
        if (msg != null && msg.fromUid != 0 && msg.toUid != 0 && msg.privateMsgType == PrivateMsgInfo.PrivateMsgType.PRIVATE_MSG
                && msg.msgStatus == 0 && msg.isSend == 1) {
            msg.sendStatus = 2; // 发送中
            msg.tempId = String.valueOf(msg.mTime) + ":" + msg.toUid;
            msg.isResend = true;
            mPrivateMsgDbCore.savePrivateMsg(msg, null, new PrivateMsgDb.Callback<PrivateMsgInfo>() {
                @Override
                public void onCallback(boolean success, PrivateMsgInfo privateMsgInfo) {
                    Logger2.debug(TAG, "rePublicPrivateMsg onCallback success = " + success + ", privateMsgInfo = " + privateMsgInfo);
                    if (!success) {
                        notifyClients(IPrivateMsgClient.class, "onRePublishPrivateMsg", false, "存储私信出错", privateMsgInfo);
                    } else {
                        mSendingPrivateMsgInfo.put(privateMsgInfo.id, privateMsgInfo);
                        PrivateMsgProtocol.LetterPublishReq req = new PrivateMsgProtocol.LetterPublishReq();
                        req.requestId = new Uint32(privateMsgInfo.id);
                        req.toUid = new Uint64(privateMsgInfo.toUid);
                        req.msgText = privateMsgInfo.msgText;
                        sendEntRequest(req);
                    }
                }
            });
            privateMsgInfo = msg;
        }
        return privateMsgInfo;
    }

    /**
     * Handles only the private-letter max type and dispatches by min type. Replies with any other
     * min type are dropped.
     */
    @CoreEvent(coreClientClass = IEntClient.class)
    public void onReceive(IEntProtocol entProtocol) {
        if (entProtocol.getMaxType().equals(PrivateMsgProtocol.MsgMaxType.MSG_MAX_PRIVATE_MSG)) {
            Logger2.e(TAG, "onReceive() entProtocol.getMaxType =  " + entProtocol.getMaxType().intValue()
                    + ", entProtocol.getMinType" + entProtocol.getMinType().intValue());
            Uint32 minType = entProtocol.getMinType();
            if (minType.equals(PrivateMsgProtocol.PrivateMsgBroadcastRsp.sMinType)) {
                handlePrivateMsgBroadcastRspRspResult((PrivateMsgProtocol.PrivateMsgBroadcastRsp) entProtocol);
            } else if (minType.equals(PrivateMsgProtocol.SynchronousPrivateMsgRsp.sMinType)) {
                handleSynchronousPrivateMsgRspResult((PrivateMsgProtocol.SynchronousPrivateMsgRsp) entProtocol);
            } else if (minType.equals(PrivateMsgProtocol.QueryLatestMsgRsp.sMinType)) {
                handleQueryLatestMsgRspResult((PrivateMsgProtocol.QueryLatestMsgRsp) entProtocol);
            } else if (minType.equals(PrivateMsgProtocol.LetterPublishRsp.sMinType)) {
                handlePublishPrivateMsgResult((PrivateMsgProtocol.LetterPublishRsp) entProtocol);
            } else if (minType.equals(PrivateMsgProtocol.LetterBlockSwitchRsp.sMinType)) {
                handleBlockSwitchResult((PrivateMsgProtocol.LetterBlockSwitchRsp) entProtocol);
            } else if (minType.equals(PrivateMsgProtocol.LetterMasterBlockSwitchRsp.sMinType)) {
                handleMasterBlockSwitchResult((PrivateMsgProtocol.LetterMasterBlockSwitchRsp) entProtocol);
            } else if (minType.equals(PrivateMsgProtocol.LetterQueryBlockSwitchRsp.sMinType)) {
                handleQueryBlockSwitchResult((PrivateMsgProtocol.LetterQueryBlockSwitchRsp) entProtocol);
            } else if (minType.equals(PrivateMsgProtocol.LetterQueryMasterBlockSwitchRsp.sMinType)) {
                handleQueryMasterSwitchResult((PrivateMsgProtocol.LetterQueryMasterBlockSwitchRsp) entProtocol);
            }
        }
    }

    /**
     * Only timeouts of publish, block and switch requests reach listeners as failures; other error
     * kinds are only logged. A sync failure builds an alert for any error kind, and latest-message
     * query errors are ignored.
     */
    @CoreEvent(coreClientClass = IEntClient.class)
    public void onError(IEntProtocol entProtocol, EntError entError) {
        if (entProtocol.getMaxType().equals(PrivateMsgProtocol.MsgMaxType.MSG_MAX_PRIVATE_MSG)) {
            Uint32 minType = entProtocol.getMinType();
            Logger2.e(TAG, "[UGC][onError] entProtocol.minType = " + minType.intValue() + ", entError = " + entError);
            if (minType.equals(PrivateMsgProtocol.SynchronousPrivateMsgReq.sMinType)) {
                PrivateMsgProtocol.SynchronousPrivateMsgReq req = (PrivateMsgProtocol.SynchronousPrivateMsgReq) entProtocol;
                addPrivateMsgAlertEvent(AlertEvent.AlertEventType.PROTOCOL, AlertEvent.AlertEventErrorType.SYNC_PM_FAIL, null,
                        entProtocol.getMaxType().intValue(), entProtocol.getMinType().intValue(), "req.fromuid = " + req.fromUid.longValue() + ", req.seqid = " + req.seqid.longValue() +
                                ", entError = " + String.valueOf(entError.getClass()), null, true);
            } else if (minType.equals(PrivateMsgProtocol.QueryLatestMsgReq.sMinType)) {
                // errors of the latest message query are ignored
            } else if (minType.equals(PrivateMsgProtocol.LetterPublishReq.sMinType)) {
                PrivateMsgProtocol.LetterPublishReq req = (PrivateMsgProtocol.LetterPublishReq) entProtocol;
                if (entError instanceof EntTimeoutError) {
                    addPrivateMsgAlertEvent(AlertEvent.AlertEventType.PROTOCOL, AlertEvent.AlertEventErrorType.SEND_PM_FAIL, null,
                            entProtocol.getMaxType().intValue(), entProtocol.getMinType().intValue(),
                            ", req.touid = " + req.toUid.longValue() + ", entError = " + String.valueOf(entError.getClass()), null, true);
                    // A timeout settles the pending letter as failed. A reply that arrives later
                    // finds no entry and is dropped.
                    updateSendingPrivateMsg(req.requestId.intValue(), null, "");
                }
            } else if (minType.equals(PrivateMsgProtocol.LetterBlockSwitchReq.sMinType)) {
                PrivateMsgProtocol.LetterBlockSwitchReq req = (PrivateMsgProtocol.LetterBlockSwitchReq) entProtocol;
                if (entError instanceof EntTimeoutError) {
                    addPrivateMsgAlertEvent(AlertEvent.AlertEventType.PROTOCOL, AlertEvent.AlertEventErrorType.PM_BLOCK_SOMEONE_FAIL, null,
                            entProtocol.getMaxType().intValue(), entProtocol.getMinType().intValue(),
                            ", req.blockUid = " + req.blockUid.longValue() + ", entError = " + String.valueOf(entError.getClass()), null, true);
                    notifyClients(IPrivateMsgClient.class, "onUpdateBlockSwitch", false, req.blockUid.longValue(), req.open.intValue());
                }
            } else if (minType.equals(PrivateMsgProtocol.LetterMasterBlockSwitchReq.sMinType)) {
                PrivateMsgProtocol.LetterMasterBlockSwitchReq req = (PrivateMsgProtocol.LetterMasterBlockSwitchReq) entProtocol;
                if (entError instanceof EntTimeoutError) {
                    addPrivateMsgAlertEvent(AlertEvent.AlertEventType.PROTOCOL, AlertEvent.AlertEventErrorType.PM_UPDATE_SWITCH_FAIL, null,
                            entProtocol.getMaxType().intValue(), entProtocol.getMinType().intValue(), ", req.open = " + req.open.intValue() + ", entError = " + String.valueOf(entError.getClass()),
                            null, true);
                    notifyClients(IPrivateMsgClient.class, "onUpdateMasterBlockSwitch", false, req.open.intValue());
                }
            } else if (minType.equals(PrivateMsgProtocol.LetterQueryBlockSwitchReq.sMinType)) {
                PrivateMsgProtocol.LetterQueryBlockSwitchReq req = (PrivateMsgProtocol.LetterQueryBlockSwitchReq) entProtocol;
                if (entError instanceof EntTimeoutError) {
                    addPrivateMsgAlertEvent(AlertEvent.AlertEventType.PROTOCOL, AlertEvent.AlertEventErrorType.PM_QUERY_BLOCK_FAIL, null,
                            entProtocol.getMaxType().intValue(), entProtocol.getMinType().intValue(),
                            ", req.queryUid = " + req.queryUid.longValue() + ", entError = " + String.valueOf(entError.getClass()), null, true);
                    // On timeout the reported state is false; the first argument, false, marks the
                    // call as failed.
                    notifyClients(IPrivateMsgClient.class, "onQueryBlockSwitch", false, req.queryUid.longValue(), false);

                }
            } else if (minType.equals(PrivateMsgProtocol.LetterQueryMasterBlockSwitchReq.sMinType)) {
                PrivateMsgProtocol.LetterQueryMasterBlockSwitchReq req = (PrivateMsgProtocol.LetterQueryMasterBlockSwitchReq) entProtocol;
                if (entError instanceof EntTimeoutError) {
                    addPrivateMsgAlertEvent(AlertEvent.AlertEventType.PROTOCOL, AlertEvent.AlertEventErrorType.PM_QUERY_MASTER_BLOCK_FAIL, null,
                            entProtocol.getMaxType().intValue(), entProtocol.getMinType().intValue(),
                            ", req.queryUid = " + req.queryUid.longValue() + ", entError = " + String.valueOf(entError.getClass()), null, true);
                    notifyClients(IPrivateMsgClient.class, "onQueryPrivateMsgSwitch", false, req.queryUid.longValue(), false);
                }
            }
        }
    }

    /**
     * Result 0 is success. Any other value reports failure but still passes on the reply's isOpen.
     */
    private void handleQueryBlockSwitchResult(PrivateMsgProtocol.LetterQueryBlockSwitchRsp rsp) {
        Logger2.e(TAG, "handleQueryBlockSwitchResult rsp.result = " + rsp.result.intValue() + ", rsp.queryUid = " + rsp.queryUid.longValue() +
                rsp.isOpen);
        if (rsp.result.intValue() == 0) {
            notifyClients(IPrivateMsgClient.class, "onQueryBlockSwitch", true, rsp.queryUid.longValue(), rsp.isOpen);
        } else {
            notifyClients(IPrivateMsgClient.class, "onQueryBlockSwitch", false, rsp.queryUid.longValue(), rsp.isOpen);
        }
    }

    private void handleQueryMasterSwitchResult(PrivateMsgProtocol.LetterQueryMasterBlockSwitchRsp rsp) {
        Logger2.e(TAG, "handleQueryMasterSwitchResult rsp.result = " + rsp.result.intValue() + ", rsp.queryUid = " + rsp.queryUid.longValue() +
                rsp.isOpen);
        if (rsp.result.intValue() == 0) {
            // Only the signed-in user's own switch is cached.
            if (rsp.queryUid.longValue() == CoreManager.getAuthCore().getUserId()) {
                savePrivateMsgSwitch(rsp.isOpen);
            }
            notifyClients(IPrivateMsgClient.class, "onQueryPrivateMsgSwitch", true, rsp.queryUid.longValue(), rsp.isOpen);
        } else {
            addPrivateMsgAlertEvent(AlertEvent.AlertEventType.PROTOCOL, AlertEvent.AlertEventErrorType.PM_QUERY_BLOCK_FAIL, null,
                    rsp.getMaxType().intValue(), rsp.getMinType().intValue(),
                    "rsp.result = " + rsp.result.intValue() + ", rsp.queryUid = " + rsp.queryUid.longValue(), null, true);
            notifyClients(IPrivateMsgClient.class, "onQueryPrivateMsgSwitch", false, rsp.queryUid.longValue(), rsp.isOpen);
        }
    }

    /**
     * The reply's open field uses the request's encoding, so 1 becomes true and 2 false.
     */
    private void handleBlockSwitchResult(PrivateMsgProtocol.LetterBlockSwitchRsp rsp) {
        Logger2.e(TAG, "handleBlockSwitchResult rsp.result = " + rsp.result.intValue() + ", rsp.blockUid = " + rsp.blockUid.longValue() +
                rsp.open.intValue());
        if (rsp.result.intValue() == 0) {
            notifyClients(IPrivateMsgClient.class, "onUpdateBlockSwitch", true, rsp.blockUid.longValue(), rsp.open.intValue() == 1);
        } else {
            addPrivateMsgAlertEvent(AlertEvent.AlertEventType.PROTOCOL, AlertEvent.AlertEventErrorType.PM_BLOCK_SOMEONE_FAIL, null,
                    rsp.getMaxType().intValue(), rsp.getMinType().intValue(),
                    "rsp.result = " + rsp.result.intValue() + ", rsp.blockUid " + rsp.blockUid.longValue(), null, true);
            notifyClients(IPrivateMsgClient.class, "onUpdateBlockSwitch", false, rsp.blockUid.longValue(), rsp.open.intValue() == 1);
        }
    }

    /**
     * openState 1 means open. On success the value is cached before listeners run, so they read
     * the new value from isMasterSwitchOpen.
     */
    private void handleMasterBlockSwitchResult(PrivateMsgProtocol.LetterMasterBlockSwitchRsp rsp) {
        Logger2.e(TAG, "handleMasterBlockSwitchResult rsp.result = " + rsp.result.intValue() + "" + rsp.openState.intValue());
        if (rsp.result.intValue() == 0) {
            // 缓存私信开关
            savePrivateMsgSwitch(rsp.openState.intValue() == 1);
            notifyClients(IPrivateMsgClient.class, "onUpdateMasterBlockSwitch", true, rsp.openState.intValue() == 1);
            Logger2.e(TAG, "handleMasterBlockSwitchResult mIsMasterSwitchOpen = " + mIsMasterSwitchOpen);
        } else {
            addPrivateMsgAlertEvent(AlertEvent.AlertEventType.PROTOCOL, AlertEvent.AlertEventErrorType.PM_UPDATE_SWITCH_FAIL, null,
                    rsp.getMaxType().intValue(), rsp.getMinType().intValue(),
                    "rsp.result = " + rsp.result.intValue(), null, true);
            notifyClients(IPrivateMsgClient.class, "onUpdateMasterBlockSwitch", false, rsp.openState.intValue() == 1);
        }
    }

    /**
     * requestId carries the database id that was registered in publishPrivateMsg or
     * rePublicPrivateMsg.
     */
    private void handlePublishPrivateMsgResult(PrivateMsgProtocol.LetterPublishRsp rsp) {
        Logger2.e(this, "handlePublishPrivateMsgResult rsp.result = " + rsp.result.intValue() + ", rsp.seqid = " + rsp.seqid.longValue() + ", rsp.errorMsg = " + rsp.errorMsg);
        updateSendingPrivateMsg(rsp.requestId.intValue(), rsp, null);
    }

    /**
     * Builds a ProtocolAlertEvent from the max and min types, or a FuncAlertEvent from function.
     * Any other event type leaves alert null and nothing is set. The description, the immediate
     * flag and each extra pair are copied onto the event.
     */
    private void addPrivateMsgAlertEvent(AlertEvent.AlertEventType protocolOrFunc, AlertEvent.AlertEventErrorType type,
                                         FuncAlertEvent.UgcFunction function, int maxType, int minType, String error, Map<String, String> extra,
                                         boolean reportImmediately) {
        AlertEvent alert = null;
        if (protocolOrFunc == AlertEvent.AlertEventType.PROTOCOL) {
            alert = new ProtocolAlertEvent(maxType, minType, type);
        } else if (protocolOrFunc == AlertEvent.AlertEventType.FUNCTION) {
            alert = new FuncAlertEvent(function, type);
        }
        if (null != alert) {
            alert.setAlertEventDesc(error);
            alert.setShouldReportImmediately(reportImmediately);
            if (extra != null) {
                for (String key : extra.keySet()) {
                    alert.addExtra(key, extra.get(key));
                }
            }
        }
    }

    /**
     * Settles an in-flight letter. rsp is null on timeout, with errorMsg from onError, or it is
     * the publish reply, with errorMsg null. Result 0 stores the server seqid and marks the letter
     * sent. Result 508 also marks it sent, with BE_BLOCKED, and still counts as success. Any other
     * code, or a timeout, sets sendStatus 0 and reports failure.
     */
    private void updateSendingPrivateMsg(int requestId, PrivateMsgProtocol.LetterPublishRsp rsp, final String errorMsg) {
        boolean publishResult = true;
        PrivateMsgInfo privateMsgInfo = mSendingPrivateMsgInfo.remove(requestId);
        ShenquUtils.Assert(privateMsgInfo != null);
        if (privateMsgInfo == null) { // a reply after the timeout, or a second reply, finds none
            return;
        }
        if (rsp != null) {
            if (rsp.result.intValue() == 0) {
                privateMsgInfo.seqId = rsp.seqid.longValue();
                privateMsgInfo.sendStatus = 1; // 发送成功
                privateMsgInfo.errorCode = PrivateMsgInfo.ErrorCode.SUCCESS;
            } else if (rsp.result.intValue() == PublishMsgResult.HI_BLOCKED_ME) { // 被屏蔽
                privateMsgInfo.sendStatus = 1; // 发送成功
                privateMsgInfo.errorCode = PrivateMsgInfo.ErrorCode.BE_BLOCKED;
            } else {
                privateMsgInfo.sendStatus = 0;
                privateMsgInfo.errorCode = PrivateMsgInfo.ErrorCode.UNKOWN_ERROR;
                int rsultCode = rsp.result.intValue();
                // Codes 500 to 504 also build an alert. Codes 505, 506, 507, 509, 510 and unknown
                // codes only fail the letter.
                switch (rsultCode) {
                    case PublishMsgResult.UNKOWN_ERROR:
                    case PublishMsgResult.OUT_OF_LIMIT:
                    case PublishMsgResult.ILLEGAL_PARAMS:
                    case PublishMsgResult.PART_ERROR:
                    case PublishMsgResult.DATA_ISNOT_EXIST:
                        addPrivateMsgAlertEvent(AlertEvent.AlertEventType.PROTOCOL, AlertEvent.AlertEventErrorType.SEND_PM_FAIL, null,
                                rsp.getMaxType().intValue(), rsp.getMinType().intValue(),
                                "rsp.result = " + rsp.result.intValue(), null, true);

                        break;
                    case PublishMsgResult.SEND_OUT_OF_LIMIT:
                    case PublishMsgResult.BLOCKED_LIMIT:
                    case PublishMsgResult.I_BLOCKED_YOU:
                    case PublishMsgResult.HI_BLOCKED_LETTET:
                    case PublishMsgResult.SEND_OUT_OF_LIMIT_P:
                    default:
                        break;
                }
                publishResult = false;
            }
        } else { // 超时
            Logger2.i(TAG, "updateSendingPrivateMsg errorMsg = " + (rsp == null ? errorMsg : rsp.errorMsg));
            privateMsgInfo.sendStatus = 0;
            publishResult = false;
        }
        Logger2.debug(TAG, "updateSendingPrivateMsg publishResult = " + publishResult);
        final boolean finalPublishResult = publishResult;
        // Only seq_id and send_status are named as fields to save; errorCode stays on the object
        // handed to listeners.
        List<String> privateMsgFields = new ArrayList<>();
        privateMsgFields.add("seq_id");
        privateMsgFields.add("send_status");
        mPrivateMsgDbCore.savePrivateMsg(privateMsgInfo, privateMsgFields, new PrivateMsgDb.Callback<PrivateMsgInfo>() {
            @Override
            public void onCallback(boolean success, PrivateMsgInfo privateMsgInfo) {
                Logger2.debug(TAG, "updateSendingPrivateMsg onCallback success = " + success + ", msg = " + privateMsgInfo);
                updateUnreadPrivateMsgCountAndLatestPrivateMsgToImDb(true);
                String publishErrorMsg = errorMsg;
                // A caller message wins. Otherwise a failed reply's code is translated: 505 gives
                // the fixed client text, while 508 keeps the server text. On success
                // publishErrorMsg stays null.
                if (StringUtils.isEmpty(publishErrorMsg) && rsp != null && rsp.result.intValue() != 0) {
                    publishErrorMsg = PublishMsgResult.transErrorMsg(rsp.result.intValue(), rsp.errorMsg);
                }
                // isResend, set only by rePublicPrivateMsg, picks the listener method. Listeners
                // see success only when both the publish and the save succeeded.
                if (privateMsgInfo.isResend) {
                    notifyClients(IPrivateMsgClient.class, "onRePublishPrivateMsg", finalPublishResult && success, publishErrorMsg, privateMsgInfo);
                }else{
                    notifyClients(IPrivateMsgClient.class, "onPublishPrivateMsg", finalPublishResult && success, publishErrorMsg, privateMsgInfo);
                }
            }
        });
    }


    /**
     * Records why a sync was started, and its name is sent in the request's extendInfo. PROFILE
     * alone is delayed; the other tags go out at once.
     */
    public enum SynchronousTag {
        PROFILE,
        BROADCAST,
        SYNCHRONOUS,
        SYNCHRONOUS_SOME_ONE,
        DB_READY
    }

    /**
     * Used for broadcasts. It marks its start time before syncing, so the next getNextTime counts
     * from this run. Its tag is not PROFILE, so synchronousPrivateMsg sends at once instead of
     * rescheduling.
     */
    private class SynchronousPrivateMsgRunnable implements Runnable {
        SynchronousTag tag;
        Calculagraph synchronousCalculagraph;

        SynchronousPrivateMsgRunnable(Calculagraph calculagraph, SynchronousTag tag) {
            this.tag = tag;
            synchronousCalculagraph = calculagraph;
        }

        @Override
        public void run() {
            Logger2.e(TAG, "SynchronousPrivateMsgRunnable run");
            synchronousCalculagraph.updateNow();
            synchronousPrivateMsg(tag);
        }
    }

    /**
     * Calls synchronousPrivateMsgFromUid directly, because going through synchronousPrivateMsg
     * with PROFILE would only post this runnable again.
     */
    private class SynchronousPrivateMsgFromProfileRunnable implements Runnable {
        Calculagraph synchronousCalculagraph;

        SynchronousPrivateMsgFromProfileRunnable(Calculagraph calculagraph) {
            synchronousCalculagraph = calculagraph;
        }

        @Override
        public void run() {
            Logger2.e(TAG, "SynchronousPrivateMsgRunnable run");
            synchronousCalculagraph.updateNow();
            synchronousPrivateMsgFromUid(SynchronousTag.PROFILE, 0);
        }
    }

    private void handleQueryLatestMsgRspResult(PrivateMsgProtocol.QueryLatestMsgRsp rsp) {

    }

    /**
     * Bursts of broadcasts collapse into one full sync, at most once per MAX_SYNCHRONOUS_PERIOD.
     * Example: broadcasts at 0, 200 and 400 ms after a run leave one run pending, due at 1000 ms.
     */
    private void handlePrivateMsgBroadcastRspRspResult(PrivateMsgProtocol.PrivateMsgBroadcastRsp rsp) {
        Logger2.e(this, "handlePrivateMsgBroadcastRspRsp rsp.fromuid = " + rsp.fromUid.intValue());
        if (mSynchronousPrivateMsgRunnableByBroadcast == null) {
            mSynchronousPrivateMsgRunnableByBroadcast = new SynchronousPrivateMsgRunnable(new Calculagraph(MAX_SYNCHRONOUS_PERIOD), SynchronousTag.BROADCAST);
        }
        mInternalHandler.removeCallbacks(mSynchronousPrivateMsgRunnableByBroadcast);
        long delay = mSynchronousPrivateMsgRunnableByBroadcast.synchronousCalculagraph.getNextTime();
        Logger2.debug(TAG, "handlePrivateMsgBroadcastRspRspResult delay = " + delay);
        mInternalHandler.postDelayed(mSynchronousPrivateMsgRunnableByBroadcast, delay);
    }

    /**
     * Each page is saved, grouped and announced before the next page is requested. A full sync
     * (fromUid 0) advances mMaxMsgSeqId to the page's seqid and persists it before asking again. A
     * one-sender sync continues from the reply's seqid without moving the cursor.
     */
    private void handleSynchronousPrivateMsgRspResult(PrivateMsgProtocol.SynchronousPrivateMsgRsp rsp) {
        Logger2.e(this, "handleSynchronousPrivateMsgRsp " +
                "rsp.result = " + rsp.result.intValue() + "" + rsp.isEndPage.intValue() + ", " +
                "rsp.seqid = " + rsp.seqid.longValue() + ", " +
                "rsp.errorInfo = " + rsp.errorInfo + ", " +
                "rsp.fromuid = " + rsp.fromUid.intValue() + ", " +
                "rsp.privateMsgs.size = " + rsp.privateMsgs.size());

        if (rsp.result.intValue() == 0) {
            // An end page with seqid 0 means there is nothing new, so nothing is saved and the
            // cursor stays.
            if (rsp.isEndPage.intValue() == 1 && rsp.seqid.longValue() == 0) {
                // 没有同步到数据
            } else {
                // 存储私信
                List<String> fields = new ArrayList<>();
                fields.add("seq_id");
                fields.add("mtime");
                fields.add("from_uid");
                fields.add("to_uid");
                fields.add("msg_text");
                fields.add("send_status");
                fields.add("is_send");
                // Only the listed columns are taken from the server letters.
                mPrivateMsgDbCore.savePrivateMsg(PrivateMsgInfo.translateFromPrivateMsgList(rsp.privateMsgs), fields, new PrivateMsgDb.Callback<List<PrivateMsgInfo>>() {
                    @Override
                    public void onCallback(boolean success, List<PrivateMsgInfo> msgs) {
                        Logger2.debug(TAG, "handleSynchronousPrivateMsgRspResult success = " + success);
                        updateUnreadPrivateMsgCountAndLatestPrivateMsgToImDb(true);
                        // Listeners get the saved letters grouped by conversation id.
                        notifyClients(IPrivateMsgClient.class, "onReceivePrivateMsg", categoryPrivateMsg(msgs));

                        CoreManager.getCore(IImMineMessageCore.class).requestUpdateMineMsgCount();

                        // The fromUid echoed by the server tells a one-sender sync apart from a
                        // full one.
                        boolean isSynchronousSomeOne = rsp.fromUid.longValue() != 0;
                        // 更新maxSequenceId
                        if (!isSynchronousSomeOne) {
                            mMaxMsgSeqId = rsp.seqid.longValue();
                            mPrivateMsgDbCore.updateMaxSynchronousSeqId(mMaxMsgSeqId);
                        }

                        // 是否同步完毕
                        if (rsp.isEndPage.intValue() == 0) {
                            Logger2.debug(TAG, "handleSynchronousPrivateMsgRspResult continue synchronous private msg");
                            // 继续同步私信
                            if (isSynchronousSomeOne) {
                                synchronousPrivateMsgFromUid(rsp.fromUid.longValue(), rsp.seqid.longValue(), false);
                            } else {
                                // fromUid is 0 here, so this is a full sync from the cursor just
                                // updated.
                                synchronousPrivateMsgFromUid(SynchronousTag.SYNCHRONOUS, rsp.fromUid.longValue());
                            }
                        }
                    }
                });
            }
        } else {
            Logger2.i(TAG, "handleSynchronousPrivateMsgRspResult errorMsg = " + rsp.errorInfo);
            // A failed page stops the chain. The cursor keeps its last value, so the next trigger
            // resumes from there.
            addPrivateMsgAlertEvent(AlertEvent.AlertEventType.PROTOCOL, AlertEvent.AlertEventErrorType.SYNC_PM_FAIL, null,
                    rsp.getMaxType().intValue(), rsp.getMinType().intValue(),
                    "rsp.result = " + rsp.result.intValue() + ", rsp.fromUid.longValue() = " + rsp.fromUid.longValue() +
                            ", rsp.seqid.longValue() = " + rsp.seqid.longValue() + ", rsp.errorInfo " + rsp.errorInfo, null, true);
        }
    }

    /**
     * Groups letters by conversation_id, keeping input order within each list; null or empty input
     * gives an empty map. Example: letters in conversations A, B, A give {A: [first, third], B:
     * [second]}.
     */
    private Map<String, List<PrivateMsgInfo>> categoryPrivateMsg(List<PrivateMsgInfo> msgs) {
        Map<String, List<PrivateMsgInfo>> msgMap = new HashMap<>();
        if (msgs == null || msgs.size() == 0) {
            return msgMap;
        }
        for (PrivateMsgInfo msg : msgs) {
            if (msgMap.containsKey(msg.conversation_id)) {
                msgMap.get(msg.conversation_id).add(msg);
            } else {
                List<PrivateMsgInfo> conversationMsgs = new ArrayList<>();
                conversationMsgs.add(msg);
                msgMap.put(msg.conversation_id, conversationMsgs);
            }
        }
        return msgMap;

    }

    /**
     * Reads the unread count and latest letter. With no latest letter the mine-message entry is
     * removed; otherwise it is inserted or updated with the count and text. isUpdateSendTime true
     * stamps the current time, and false leaves sendTime unset on the new object. A failed or
     * empty query changes nothing.
     */
    private void updateUnreadPrivateMsgCountAndLatestPrivateMsgToImDb(final boolean isUpdateSendTime) {
        Logger2.debug(TAG, "updateUnreadPrivateMsgCountAndLatestPrivateMsgToImDb");
        mPrivateMsgDbCore.queryUnreadPrivateMsgCountAndLatestPrivateMsg(new PrivateMsgDb.Callback<PrivateMsgConversationSnapshot>() {
            @Override
            public void onCallback(boolean success, PrivateMsgConversationSnapshot privateMsgConversationSnapshot) {
                if (success && privateMsgConversationSnapshot != null) {
                    PrivateMsgInfo msg = privateMsgConversationSnapshot.mLatestPrivateMsg;
                    if (msg == null) {
                        Logger2.debug(TAG, "updateUnreadPrivateMsgCountAndLatestPrivateMsgToImDb 删除我的消息的私信记录");
                        CoreManager.getCore(IImMineMessageCore.class).requestDeletePrivateMsgMessage();
                    } else {
                        MineMessageInfo mineMessageInfo = new MineMessageInfo();
                        mineMessageInfo.msgType = MineMsgType.PrivateMsg;
                        mineMessageInfo.senderUid = 2;
                        mineMessageInfo.senderName = "";
                        mineMessageInfo.unReadCount = privateMsgConversationSnapshot.mUnreadMsgCount;
                        mineMessageInfo.msgText = msg == null ? null : msg.msgText;
                        if (isUpdateSendTime) {
                            mineMessageInfo.sendTime = Calendar.getInstance().getTimeInMillis();
                        }
                        mineMessageInfo.status = MineMessageInfo.Status.UNREAD;
                        Logger2.debug(TAG, "updateUnreadPrivateMsgCountAndLatestPrivateMsgToImDb mUnreadMsgCount =  " + privateMsgConversationSnapshot.mUnreadMsgCount);
                        CoreManager.getCore(IImMineMessageCore.class).requestInsertOrUpdatePrivateMsg(mineMessageInfo);
                        // 私信的记录刷新
                        queryUnreadPrivateMsgCountAndLatestPrivateMsg();
                    }


                }
            }
        });
    }


    /**
     * Sends one page for fromUid from the given seqid with tag SYNCHRONOUS, and sends nothing when
     * endPage is true. Unlike the public overload, it does not read mMaxMsgSeqId.
     */
    private void synchronousPrivateMsgFromUid(long fromUid, long seqId, boolean endPage) {
        Logger2.e(this, "synchronousPrivateMsgFromUid fromUid = " + fromUid + ", seqid = " + seqId + "isEnd = " + endPage);
        if (!endPage) {
            PrivateMsgProtocol.SynchronousPrivateMsgReq synchronousPrivateMsgReq = new PrivateMsgProtocol.SynchronousPrivateMsgReq();
            synchronousPrivateMsgReq.pageCount = Uint32.toUInt(SYNCHRONOUS_PAGE_COUNT);
            synchronousPrivateMsgReq.seqid = new Uint64(seqId);
            synchronousPrivateMsgReq.fromUid = new Uint64(fromUid);
            synchronousPrivateMsgReq.extendInfo.put("tag", SynchronousTag.SYNCHRONOUS.name());
            sendEntRequest(synchronousPrivateMsgReq);
        }
    }

    /**
     * The signed-in user's private message database is open: the letters after the last one it
     * synchronised are fetched into it, where the conversation list reads them.
     */
    @CoreEvent(coreClientClass = IPrivateMsgDbReadClient.class)
    public void onAuthLoginPrivateMsgDbReady(String dbPathName) {
        // Starts the login chain; the stored max seq id comes back in onQueryMaxMsgSeqid.
        mPrivateMsgDbCore.queryMaxMsgSeqId();
    }

    /**
     * Loads the cursor, then starts a full sync at once. On failure no sync starts and the cursor
     * keeps its value.
     */
    @CoreEvent(coreClientClass = IPrivateMsgDbClient.class)
    public void onQueryMaxMsgSeqid(boolean success, long maxMsgSeqid) {
        Logger2.e(this, "onQueryMaxMsgSeqid success = " + success + ", maxSeqId = " + maxMsgSeqid);
        if (success) {
            mMaxMsgSeqId = maxMsgSeqid;
            synchronousPrivateMsg(SynchronousTag.DB_READY);
        }
    }


    /**
     * Throttle clock based on uptime millis, which do not jump when the wall clock is changed.
     */
    private static class Calculagraph {
        private long mPeriod;
        private long mLastTime;

        public Calculagraph(long period) {
            mPeriod = period;
        }

        /**
         * Returns how long to wait so runs stay mPeriod apart. With period 1000 and the last run
         * 300 ms ago it gives 700; with the last run 1500 ms ago it gives 0. Before the first
         * updateNow, mLastTime is 0, so the whole uptime counts as elapsed.
         */
        public long getNextTime() {
            long now = SystemClock.uptimeMillis();
            long dur = now - mLastTime;
            return Math.max(0, mPeriod - dur);
        }

        /**
         * Called at the start of each run, not when the run is scheduled.
         */
        public void updateNow() {
            mLastTime = SystemClock.uptimeMillis();
        }
    }

}
