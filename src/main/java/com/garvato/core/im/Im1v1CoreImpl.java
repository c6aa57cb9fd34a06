/*
 * Runs one-to-one instant messaging for the signed-in user. It receives server push and pull
 * results through a main-looper message handler, turns them into per-buddy message lists, stores
 * them through the IM database core and notifies UI clients. Outgoing text, image, voice and
 * system messages get a local sequence number, are stored and remembered per peer, and are then
 * queued to a single background transport thread that sends them to the server. Database requests
 * answer through events, so callers first register a throwaway listener with CoreManager that
 * removes itself once its reply arrives. The current max sequence pair, per-buddy saved maxima and
 * sent lists are cleared when the logged-in user changes or IM logs out.
 */
package com.garvato.core.im;

import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;
import android.util.Pair;
import android.util.SparseArray;

import com.im.outlet.ImOutlet;
import com.im.outlet.ImSeqUtil;
import com.im.outlet.imchat.ImChatOutlet;
import com.im.outlet.user.ImUserOutlet;
import com.im.protocol.types.ImBuddyProtocol;
import com.im.protocol.types.ImProtocol;
import com.yy.mobile.MessageHandler;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.Progress;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.richtext.media.MediaCache;
import com.yy.mobile.richtext.media.MediaTextUtils;
import com.yy.mobile.richtext.media.RichTextMedia;
import com.yy.mobile.util.FileNameUtils;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.cache.CacheStore;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.db.DbManager;
import com.garvato.core.uploadMedia.media.UrlGenerator;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public class Im1v1CoreImpl extends AbstractBaseCore implements IIm1v1Core {

    private static final boolean JUST_TEST = true;

    private static final String TAG = "im1v1 im";

    /**
     * Back-off used when there is no usable current sequence: the first pull starts this many
     * below the notified session sequence, clamped at 0.
     */
    private static final int PULL_MSG_SIZE = 20;

    //Local message sequence number
    public static long LOCAL_MSG_SEQ_ID = 0;

    /**
     * Prefixes for per-buddy CacheStore flags; the buddy id is appended. While a buddy's flag is
     * unset, the matching unread query only sets it and returns nothing.
     */
    private static final String READED_BUG_FIX_PREFERENCE_COUNT = "bug_fix_readed_state_count";

    private static final String READED_BUG_FIX_PREFERENCE_FIRST_UNREAD = "bug_fix_readed_state_first_unread";

    /**
     * Sender id from onGetMyImIdRes. It is static, so MsgTransport can read it as the fallback
     * sender id when no cached login user info exists; the reset handlers do not clear it.
     */
    private static long myYYId = 0;

    //最大的消息序列和
    private MaxSeqInfo mCurrentSeq;

    //记录每个用户在DB中保存的最大消息序列号
    //Maximum message sequence number saved in DB for each user
    private Map<Long, Pair<Long, Long>> mDbBuddyMsgMaxSeq;

    //Sent messages per peer, passed to the package converter
    private Map<Long, List<Im1v1MsgInfo>> mSendMsgs;

    //记录ui界面的已读状态
    //Record the reading status of the ui interface
    private Map<Long, Integer> mUiReadConfirmState;

    /**
     * User id that the in-memory state belongs to; the DB-ready handlers compare it with the auth
     * core's id to decide whether to clear that state.
     */
    private long mUserId;

    /**
     * Channel ids saved by closeChannel and used by restartChannel; a topSid of 0 means nothing is
     * saved.
     */
    private long topSid, subSid;

    /**
     * IM database core from DbManager. Its calls answer through IImDbClient events rather than
     * return values, so each caller registers a listener before calling.
     */
    private IImDbCore imDb;

    /**
     * Per buddy, the images of ordered batch sends in the order requested; ordered sends take from
     * the head.
     */
    private Map<Long, BlockingQueue<Im1v1MsgInfo>> mSendingImageQ = new HashMap<Long, BlockingQueue<Im1v1MsgInfo>>();

    /**
     * Per buddy, ordered-batch images whose upload has finished but which still wait behind an
     * earlier image in mSendingImageQ; the drain loop removes them as it sends them.
     */
    private Map<Long, List<Im1v1MsgInfo>> mUploadedImageList = new HashMap<Long, List<Im1v1MsgInfo>>();

    //用来处理后台线程来回调主线程消息处理的核心handler
    private MessageHandler im1v1MsgHandler = new MessageHandler(Looper.getMainLooper()) {

        // The handler was built on the main looper. With no current sequence, or a zero pair, this
        // notify starts over with a login pull from PULL_MSG_SIZE below the notified sequence:
        // seqId 105 gives maxSeq1 85, seqId 7 gives 0, and maxSeq2 is taken as notified. Otherwise
        // an ordinary pull starts from the current pair.
        @MessageHandler.Command(id = 41008)
        public void onNewMsgNotify(long seqId, long seqIdex) {
            Logger2.debug(Im1v1CoreImpl.TAG, "onNewMsgNotify seqId = " + seqId + ", seqIdex = " + seqIdex);
            if (mCurrentSeq == null || (mCurrentSeq != null && mCurrentSeq.maxSeq1 == 0 && mCurrentSeq.maxSeq2 == 0)) {
                Logger2.debug(Im1v1CoreImpl.TAG, "onNewMsgNotify current is NULL or mCurrentSeq = " + mCurrentSeq);
                mCurrentSeq = new MaxSeqInfo(1);
                mCurrentSeq.maxSeq1 = seqId < PULL_MSG_SIZE ? 0 : (int) (seqId - PULL_MSG_SIZE);
                mCurrentSeq.maxSeq2 = seqIdex;
                Logger2.debug(Im1v1CoreImpl.TAG, "onNewMsgNotify currentseq null to pull seq = " + mCurrentSeq.maxSeq1 + ", seqex = " + mCurrentSeq.maxSeq2 + ", userid = " + CoreManager.getAuthCore().getUserId());
                // Passes null as the unread-sender list, unlike loginPullImMsg, which asks the DB
                // for that list first.
                loginPullImMsgFromServer(CoreManager.getAuthCore().getUserId(), mCurrentSeq.maxSeq1, mCurrentSeq.maxSeq2, null);
            } else {
                Logger2.debug(Im1v1CoreImpl.TAG, "onNewMsgNotify mCurrentSeq.maxSeq1 = " + mCurrentSeq.maxSeq1 + ", mCurrentSeq.maxSeq2 = " + mCurrentSeq.maxSeq2 + ", userid = " + CoreManager.getAuthCore().getUserId());
                ImChatOutlet.pullImChatMsg(mCurrentSeq.maxSeq1, mCurrentSeq.maxSeq2);
            }
        }

        // Another device read this buddy's messages: all local messages with that friend are
        // marked read and clients are told. seqId is only logged.
        @MessageHandler.Command(id = 42031)
        public void onMutualLoginSyncReadInfo(int friendUid, long seqId) {
            imDb.updateAllMsgReaded(friendUid);
            Logger2.debug(Im1v1CoreImpl.TAG, "onMutualLoginSyncReadInfo friednUid = " + friendUid + ", seqId = " + seqId);
            notifyClients(IIm1v1MsgClient.class, "onBuddyAllMsgReaded", friendUid);
        }

        // Server acknowledged a send: clients get success first, then the DB row keyed by the
        // local seqId receives the global sequence pair. msgStatus and the block fields are not
        // used here.
        @MessageHandler.Command(id = 41007)
        public void onSendChatMsgRes(long receiveUid, long seqId, byte msgStatus, int blockMsgFlag, String blockMsgKeywords, long globSeqId, long globSeqIdex) {

            Logger2.debug(Im1v1CoreImpl.TAG, "onSendChatMsgRes receiveuid = " + receiveUid + ", seqId = " + seqId + ", GlobSeqId = " + globSeqId);
            notifyClients(IIm1v1MsgClient.class, "onSendMsgResult", true, receiveUid, seqId);
            imDb.updateSendedMsg(receiveUid, seqId, globSeqId, globSeqIdex);
        }

        // Send timed out: the DB row keyed by the local sequence gets send state 32, the same
        // value MsgTransport writes when it cannot send, and clients get a false result.
        @MessageHandler.Command(id = 41018)
        public void onSendImChatTimeout(int receiveUid, long seqId, long globSeqId) {
            Logger2.debug(Im1v1CoreImpl.TAG, "onSendImChatTimeout peerUid = " + receiveUid + ", localSeqId = " + seqId);
            imDb.updateSendedMsgSendedState(receiveUid, seqId, 32);
            notifyClients(IIm1v1MsgClient.class, "onSendMsgResult", false, receiveUid, seqId);
        }

        /**
         * 登陆拉取离线消息
         */
        @MessageHandler.Command(id = 41010)
        public void onPullLoginImMessage(
                long sessionIdMsgSeq,
                long broadcastMsgSeq,
                Map<Long, ImProtocol.ChatMsg> sessionIdChatMsgInfo,
                Map<Long, Pair<Long, Long>> sessionIdReadMsgSeq
        ) {
            Logger2.debug(Im1v1CoreImpl.TAG, "onPullLoginImMessage seqSrv = " + sessionIdMsgSeq + ", seqSrvEx = " + broadcastMsgSeq + "   ChatMsg ,size=" + sessionIdChatMsgInfo.size() + "   ReadSrv.size=" + sessionIdReadMsgSeq.size());
            // The login pull also carries per-buddy read sequences, which handleIm1v1Msg writes to
            // the DB read state; the plain pull handlers pass null instead. fixLocalSeqIdPullMsg
            // must run first, because handleIm1v1Msg returns early on an empty reply and would
            // never record the server pair.
            fixLocalSeqIdPullMsg(sessionIdMsgSeq, broadcastMsgSeq, sessionIdChatMsgInfo);
            handleIm1v1Msg(sessionIdChatMsgInfo, sessionIdReadMsgSeq, false);
        }

        @MessageHandler.Command(id = 41009)
        public void onPullImChatMsgRes(long sessionMsgSeq, long broadcastMsgSeq, Map<Long, ImProtocol.ChatMsg> sessionIdChatMsgInfo) {
            fixLocalSeqIdPullMsg(sessionMsgSeq, broadcastMsgSeq, sessionIdChatMsgInfo);
            handleIm1v1Msg(sessionIdChatMsgInfo, null, false);
        }

        // Only this app-message pull passes true as the pull flag, which reaches clients in
        // onReceiveMsg; the login variant below passes false.
        @MessageHandler.Command(id = 41021)
        public void onPullImChatAppMsgRes(long sessionIdMsgSeq, long broadcastMsgSeq, Map<Long, ImProtocol.ChatMsg> sessionIdChatMsgInfo) {
            fixLocalSeqIdPullMsg(sessionIdMsgSeq, broadcastMsgSeq, sessionIdChatMsgInfo);
            handleIm1v1Msg(sessionIdChatMsgInfo, null, true);
        }

        @MessageHandler.Command(id = 41022)
        public void onPullLoginImChatAppMsgRes(long sessionIdMsgSeq,
                                               long broadcastMsgSeq,
                                               Map<Long, ImProtocol.ChatMsg> sessionIdChatMsgInfo,
                                               Map<Long, Pair<Long, Long>> sessionIdReadMsgSeq) {
            fixLocalSeqIdPullMsg(sessionIdMsgSeq, broadcastMsgSeq, sessionIdChatMsgInfo);
            handleIm1v1Msg(sessionIdChatMsgInfo, sessionIdReadMsgSeq, false);
        }

        /**
         * When the pull returned no messages, lowers the current sequence to the server's one and saves it.
         */
        private void fixLocalSeqIdPullMsg(long sessionMsgSeq, long broadcastMsgSeq, Map<Long, ImProtocol.ChatMsg> sessionIdChatMsgInfo) {
            Logger2.debug(TAG, "seqInfo = " + mCurrentSeq + ", seqSrv = " + sessionMsgSeq + ", seqSrvEx = " + broadcastMsgSeq + ", ChatMsg = " + sessionIdChatMsgInfo);
            // A null map or one holding messages does nothing here. Example: current (50, 3) with
            // server (40, 9) becomes (40, 9); current (40, 2) with server (40, 9) stays (40, 2).
            // The pair is saved even when it is unchanged.
            if (null != sessionIdChatMsgInfo && sessionIdChatMsgInfo.size() == 0) {//List is empty
                if (null == mCurrentSeq) {
                    mCurrentSeq = new MaxSeqInfo(1);
                    mCurrentSeq.maxSeq1 = sessionMsgSeq;
                    mCurrentSeq.maxSeq2 = broadcastMsgSeq;
                } else {
                    if (mCurrentSeq.maxSeq1 > sessionMsgSeq) {
                        mCurrentSeq.maxSeq1 = sessionMsgSeq;
                        mCurrentSeq.maxSeq2 = broadcastMsgSeq;
                    } else if (mCurrentSeq.maxSeq1 == sessionMsgSeq && mCurrentSeq.maxSeq2 > broadcastMsgSeq) {
                        mCurrentSeq.maxSeq1 = sessionMsgSeq;
                        mCurrentSeq.maxSeq2 = broadcastMsgSeq;
                    }
                }
                imDb.save1v1MsgMaxSeq(mCurrentSeq);
            }
        }

        @MessageHandler.Command(id = 42006)
        public void onImGetBuddyListRes(
                List<Integer> blockUidList,
                List<Integer> blankUidList,
                Map<Integer, ImBuddyProtocol.BuddyGroup> buddyList,
                Map<Integer, String> folderList
        ) {
            Logger2.info(TAG, "onImGetBuddyListRes blockUid = " + blockUidList + ", blankUid = " + blankUidList + ", buddyList = " + buddyList + ", folderList = " + folderList);
            // An empty buddy list returns here, so neither the own-id request nor the
            // offline-message pull below happens.
            if (CollectionUtils.isEmpty(buddyList)) {
                return;
            }
            // Buddy ids from every group are merged into one raw list before
            // queryAllBuddyUnreadMsg.
            List buddyIds = new ArrayList();
            for (Integer groupIndex : buddyList.keySet()) {
                buddyIds.addAll(buddyList.get(groupIndex).buddyIds);
            }

            if (!CollectionUtils.isEmpty(buddyIds)) {
                Logger2.info(TAG, "buddyids is = " + buddyIds);
                queryAllBuddyUnreadMsg(buddyIds);
            } else {
                Logger2.warn(TAG, "buddyids is NULL");
            }
            Logger2.debug("imid", "Im1v1CoreImpl onImGetBuddyListRes sucess and requestMyYYId");
            // Requests the own id, which arrives in onGetMyImIdRes, then pulls offline messages;
            // that pull needs IM login and the stored max sequence.
            requestMyYYId();
            queryOfflineMsgs();
        }

        @MessageHandler.Command(id = 41020)
        public void onNewMsgAndReadInfoNotify(final long seqId, final long seqIdEx, final int lastestSyncBuddyUid, final long lastestSyncReadSeqId) {
            // The stored max pair is reloaded from the DB before deciding, so the comparison uses
            // the persisted pair.
            requestMaxSeqInfo(new Runnable() {
                @Override
                public void run() {
                    Logger2.debug(TAG, "onNewMsgAndReadInfoNotify seqid = " + seqId + ", seqidex = " + seqIdEx + ", lastestSyncBuddyUid = " + lastestSyncBuddyUid + ", lastestSyncReadSeqId = " + lastestSyncReadSeqId);
                    if (mCurrentSeq == null || (mCurrentSeq.maxSeq1 == 0 && mCurrentSeq.maxSeq2 == 0)) {
                        Logger2.debug(TAG, "onNewMsgAndReadInfoNotify current is NULL or currentseq  = " + mCurrentSeq);
                        mCurrentSeq = new MaxSeqInfo(1);
                        mCurrentSeq.maxSeq1 = seqId < PULL_MSG_SIZE ? 0 : (int) (seqId - PULL_MSG_SIZE);
                        mCurrentSeq.maxSeq2 = seqIdEx;
                        Logger2.debug(TAG, "onNewMsgAndReadInfoNotify currentseq null to pull seq = " + mCurrentSeq.maxSeq1 + ", seqex = " + mCurrentSeq.maxSeq2 + ", userid = " + CoreManager.getAuthCore().getUserId());
                        loginPullImMsgFromServer(CoreManager.getAuthCore().getUserId(), mCurrentSeq.maxSeq1, mCurrentSeq.maxSeq2, null);
                    } else {
                        // Otherwise the DB is asked for the synced buddy's latest read message.
                        // The listener is added before the query and removes itself on the first
                        // reply of that event, whatever the buddy id.
                        CoreManager.addClient(new Object() {
                            @CoreEvent(coreClientClass = IImDbClient.class)
                            public void onQueryBuddyLastedReadedMsgSeq(boolean success, int buddyId, Im1v1MsgInfo info) {
                                Logger2.debug(TAG, "onNewMsgAndReadInfoNotify current is not NULL, buddy = " + buddyId + ", info= " + info + ", success = " + success);
                                CoreManager.removeClient(this);
                                // No pull happens when compareSeq of the local pair against the
                                // notified one is positive and the DB's last read sequence for the
                                // buddy exceeds the synced one. Any other combination calls
                                // loginPullImMsg. A failed or empty DB reply only logs.
                                if (success && info != null) {
                                    //Only pull when the notified sequence is not behind the local one or the read state is newer
                                    if (ImSeqUtil.compareSeq(mCurrentSeq.maxSeq1, mCurrentSeq.maxSeq2, seqId, seqIdEx) > 0
                                            && info.getSeqId() > lastestSyncReadSeqId) {
                                        Logger2.debug(TAG, "onNewMsgAndReadInfoNotify not login pull im msg, lastestSyncReadSeqId =  " + lastestSyncReadSeqId);
                                    } else {
                                        loginPullImMsg();
                                        Logger2.debug(TAG, "onNewMsgAndReadInfoNotify login pull im msg");
                                    }
                                } else {
                                    Logger2.error(TAG, "onQueryBuddyLastedReadedMsgSeq fail, buddyid = " + buddyId);
                                }
                            }
                        });
                        imDb.queryBuddyLastedReadedMsgSeq(lastestSyncBuddyUid);
                    }
                }
            });
        }

        @MessageHandler.Command(id = 42045)
        public void onGetMyImIdRes(long myImId) {
            myYYId = myImId;
        }
    };

    public Im1v1CoreImpl() {
        mUiReadConfirmState = new HashMap<Long, Integer>();
        mDbBuddyMsgMaxSeq = new HashMap<Long, Pair<Long, Long>>();
        mSendMsgs = new HashMap<Long, List<Im1v1MsgInfo>>();
        CoreManager.addClient(this);
        ImOutlet.registerHandler(im1v1MsgHandler);
        imDb = DbManager.getDb(IImDbCore.class);
        DbManager.tryFetchImDbData();
    }

    @Override
    public long getTopSid() {
        return topSid;
    }

    @Override
    public long getSubSid() {
        return subSid;
    }

    @Override
    public void setSubSid(long sid) {
        subSid = sid;
    }

    @Override
    public void setTopSid(long sid) {
        topSid = sid;
    }

    @Override
    public void closeChannel() {
        // While in a channel, the top and sub ids are stored on the core registered for IIm1v1Core
        // before leaving, so restartChannel can rejoin that channel.
        if (CoreManager.getGameVoiceCore().getChannelState() != ChannelState.No_Channel) {
            CoreManager.getCore(IIm1v1Core.class).setTopSid(CoreManager.getGameVoiceCore().getCurrentChannelInfo().topSid);
            CoreManager.getCore(IIm1v1Core.class).setSubSid(CoreManager.getGameVoiceCore().getCurrentChannelInfo().subSid);
            CoreManager.getGameVoiceCore().leaveChannel();
        }
    }

    @Override
    public void restartChannel() {
        // Rejoins only when no channel is active and a top id was saved. Both ids are then
        // cleared, so a second call does nothing.
        if (CoreManager.getGameVoiceCore().getChannelState() == ChannelState.No_Channel) {
            long tmpTopSid = CoreManager.getCore(IIm1v1Core.class).getTopSid();
            long tmpSubSid = CoreManager.getCore(IIm1v1Core.class).getSubSid();

            if (tmpTopSid != 0) {
                CoreManager.getGameVoiceCore().joinChannel(tmpTopSid, tmpSubSid);
                Logger2.info("rejoinChannel", "Im1v1CoreImpl  restartChannel");
                setTopSid(0);
                setSubSid(0);
            }
        }
    }

    @Override
    public void requestMyYYId() {
        Logger2.debug("imid", "Im1v1CoreImpl.requestMyYYId call");
        ImUserOutlet.getMyImId();
    }

    /**
     * Keeps the larger pair in lexicographic order, comparing seq1 first and then seq2. (10, 5)
     * with (10, 7) becomes (10, 7), with (11, 0) becomes (11, 0), and with (9, 99) stays (10, 5).
     * A null info only logs.
     */
    private void computeSequence(MaxSeqInfo info, long seq1, long seq2) {
        if (info == null) {
            Logger2.error(TAG, "computeSequence error, current seq is NULL");
        } else {
            if (seq1 > info.maxSeq1) {
                info.maxSeq1 = seq1;
                info.maxSeq2 = seq2;
            } else if (seq1 == info.maxSeq1) {
                if (seq2 > info.maxSeq2) {
                    info.maxSeq1 = seq1;
                    info.maxSeq2 = seq2;
                }
            } else {
                Logger2.debug(TAG, "seqid = " + seq1 + ", exseqid = " + seq2);
                Logger2.debug(TAG, "mCurrentSeq.maxSeq1 = " + info.maxSeq1 + ", mCurrentSeq.maxSeq2 = " + info.maxSeq2);
            }
        }
    }

    /**
     * Central path for pulled messages. It converts the reply per buddy, advances and saves the
     * max sequence, applies server read sequences, stores each buddy's messages, updates the
     * buddy's read state when the batch holds one of my messages, starts media downloads and
     * finally notifies clients. readedMaxSeqMap is null for plain pulls.
     */
    private void handleIm1v1Msg(Map<Long, ImProtocol.ChatMsg> chatMsgList, Map<Long, Pair<Long, Long>> readedMaxSeqMap, final boolean pull) {
        Logger2.trace("handleIm1v1Msg");
        Logger2.debug(TAG, "handleIm1v1Msg chatmsg = " + chatMsgList + ", readMaxSeq = " + readedMaxSeqMap + ", mCurrentSeq = " + mCurrentSeq);
        // Created before the empty check, so even a pull that returns nothing leaves mCurrentSeq
        // non-null for later pulls.
        if (mCurrentSeq == null) {
            mCurrentSeq = new MaxSeqInfo(1);
            Logger2.warn(TAG, "handleIm1v1Msg currentseq is NULL");
        }
        if (CollectionUtils.isEmpty(chatMsgList)) {
            Logger2.warn(TAG, "handleIm1v1Msg chatmsg is NULL");
            return;
        } else {
            // Shallow copy of the reply, so the converter gets its own map rather than the
            // handler's argument.
            Map<Long, ImProtocol.ChatMsg> tmpMsg = new HashMap<Long, ImProtocol.ChatMsg>();
            Set<Long> uids = chatMsgList.keySet();
            for (Long uid : uids) {
                tmpMsg.put(uid, chatMsgList.get(uid));
            }

            // Only the first map of the converter's result is used. Each buddy's value pairs the
            // full message list with a second list that is logged as unread. mUiReadConfirmState
            // and mSendMsgs are passed to the converter as well.
            Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> buddyMsgs = ((Pair<Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>>, Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>>>)
                    ImDataTypeConverter.convert1v1Package(
                            CoreManager.getAuthCore().getUserId(),
                            tmpMsg,
                            readedMaxSeqMap,
                            mUiReadConfirmState,
                            mSendMsgs
                    )
            ).first;

            // The batch's overall maximum is merged into mCurrentSeq and saved before the
            // per-buddy work, so the next pull reads the advanced pair.
            Pair<Pair<Long, Long>, Map<Long, Pair<Long, Long>>> readedBuddyMsgMaxSeq = getMessageMaxSeq(buddyMsgs);
            Pair<Long, Long> msgMaxSeq = readedBuddyMsgMaxSeq.first;
            computeSequence(mCurrentSeq, msgMaxSeq.first, msgMaxSeq.second);
            imDb.save1v1MsgMaxSeq(mCurrentSeq);

            Logger2.debug(TAG,
                    "handleIm1v1Msg readed mCurrentSeq = "
                            + mCurrentSeq
                            + ", buddy size = "
                            + buddyMsgs.size()
                            + ", msgMaxSeq = { "
                            + msgMaxSeq.first
                            + " , "
                            + msgMaxSeq.second
                            + " } "

            );

            //重置已读状态
            //Reset the read status
            resetDBMsgReadedState(readedMaxSeqMap);

            Set<Long> buddyIds = buddyMsgs.keySet();

            for (Long id : buddyIds) {
                final Long buddyId = id;
                List<Im1v1MsgInfo> buddyMsgList = buddyMsgs.get(buddyId).first;
                List<Im1v1MsgInfo> unreadMsgs = buddyMsgs.get(buddyId).second;

                Im1v1MsgInfo lastedSendoutMsg = null;
                Im1v1MsgInfo info;
                // Scans from the end for the last message whose sender is the current user. That
                // message's global pair is what the buddy's read state is updated to below.
                for (int i = buddyMsgList.size() - 1; i >= 0; --i) {
                    info = buddyMsgList.get(i);
                    if (info.sendUid == CoreManager.getAuthCore().getUserId()) {
                        lastedSendoutMsg = info;
                        break;
                    }
                }

                if (!CollectionUtils.isEmpty(buddyMsgList)) {
                    for (Im1v1MsgInfo msg : buddyMsgList) {
                        Logger2.verbose(TAG, "handleIm1v1Msg recv msg = " + msg);
                    }
                }
                Logger2.debug(TAG, "handleIm1v1Msg readed max seq = " + (readedMaxSeqMap == null ? "NULL" : readedMaxSeqMap.get(buddyId) == null ? "NULL" : readedMaxSeqMap.get(buddyId).first));

                try {
                    //保存消息到DB
                    //Save messages to DB
                    CoreManager.addClient(new Object() {
                        // The listener matches on buddyId because every buddy in the batch
                        // registers its own. On success it records the saved messages' per-buddy
                        // max pair in mDbBuddyMsgMaxSeq, which syncServerMsgState later sends. The
                        // infos are passed as both lists because getMessageMaxSeq reads only the
                        // first.
                        @CoreEvent(coreClientClass = IImDbClient.class)
                        public void onSave1v1MsgSuceess(long ownerId, List<Im1v1MsgInfo> infos) {
                            if (ownerId == buddyId) {
                                Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> savedMsgs = new HashMap<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>>();
                                savedMsgs.put(ownerId, new Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>(infos, infos));
                                Pair<Pair<Long, Long>, Map<Long, Pair<Long, Long>>> savedMsgMaxSeq = getMessageMaxSeq(savedMsgs);
                                Map<Long, Pair<Long, Long>> msgMaxSeq = savedMsgMaxSeq.second;
                                mDbBuddyMsgMaxSeq.put(ownerId, msgMaxSeq.get(ownerId));
                                CoreManager.removeClient(this);
                            }
                        }

                        // An error only logs and unregisters, so mDbBuddyMsgMaxSeq keeps any
                        // earlier entry for this buddy.
                        @CoreEvent(coreClientClass = IImDbClient.class)
                        public void onSave1v1MsgError(long ownerId, List<Im1v1MsgInfo> infos) {
                            if (ownerId == buddyId) {
                                Logger2.error(TAG, "save 1v1 msg error buddyId = " + ownerId + ", infolist size = " + (CollectionUtils.isEmpty(infos) ? 0 : infos.size()));
                                CoreManager.removeClient(this);
                            }
                        }
                    });
                    Logger2.debug(TAG, "handleIm1v1Msg save1v1Msg buddy msg size = " + buddyMsgList.size() + ", buddid = " + buddyId);
                    Logger2.debug(TAG, "handleIm1v1Msg save1v1Msg buddy unread msg size = " + unreadMsgs.size() + ", buddid = " + buddyId);
                    // The listener above is added before this call, so it exists when the save
                    // reply is dispatched.
                    imDb.save1v1Msg(buddyId, buddyMsgList);

                    if (lastedSendoutMsg != null) {
                        //有我发出的消息时，更新对方的已读状态
                        //If I sent messages to this buddy, update the buddy's read state
                        CoreManager.addClient(new Object() {
                            @CoreEvent(coreClientClass = IImDbClient.class)
                            public void onUpdate1v1MsgReaded(boolean success, long ownerId, long seq1, long seq2, int readedState) {
                                if (buddyId == ownerId) {
                                    CoreManager.removeClient(this);
                                    if (success) {
                                        //重置读取状态
                                        //Reset read status
                                        notifyClients(IIm1v1MsgClient.class, "onUpdateBuddyMsgReaded", ownerId, readedState);
                                    } else {
                                        Logger2.error(TAG, "updateBuddyMsgReaded friend readed state not success");
                                    }
                                }
                            }
                        });
                        // Moves the buddy's read state up to my last sent message. The listener
                        // above forwards the resulting state to clients as onUpdateBuddyMsgReaded.
                        imDb.update1v1MsgReaded(buddyId, lastedSendoutMsg.globSeqid, lastedSendoutMsg.globSeqIdEx);
                    }

                } catch (SQLException e) {
                    // A SQLException skips the remaining DB work for this buddy only. The loop
                    // goes on, and the media download below still runs.
                    Logger2.error(TAG, "handleIm1v1Msg error happen, e = " + e);
                }

                //下载语音消息
                //Download voice messages
                downloadVoiceMsg(buddyMsgList, null, null);
            }

            // onGetNewMessage gets the batch without blacklisted buddies, while onReceiveMsg gets
            // every buddy together with the pull flag.
            notifyClients(IIm1v1MsgClient.class, "onGetNewMessage", filterBlackList(buddyMsgs), true);
            //通知新消息回调
            notifyClients(IIm1v1MsgClient.class, "onReceiveMsg", buddyMsgs, pull);
        }
    }

    /**
     * True only for a non-null message sent by uid whose msgType is 2.
     */
    private boolean filterRemoteMsg(Im1v1MsgInfo info, long uid) {
        return info != null && uid == info.sendUid && info.msgType == 2;
    }

    /**
     * For every message whose text is rich-text media with a remote URL, the file is downloaded to
     * getVoicePath(url); local media is only logged. Null listeners are replaced with ones that
     * only log, and download progress is ignored.
     */
    private void downloadVoiceMsg(List<Im1v1MsgInfo> infoList, final ResponseListener<String> responseListener, final ErrorListener errorListener) {
        if (CollectionUtils.isEmpty(infoList)) {
            Logger2.warn(TAG, "downloadVoiceMsg msg is empty");
            return;
        }
        final ResponseListener<String> responseHandler = (responseListener == null ? (new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                Logger2.verbose(TAG, "downloadVoiceMsg onResponse = " + response);
            }
        }) : responseListener);

        final ErrorListener errorHandler = (errorListener == null ? new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error(TAG, "downloadVoiceMsg error = " + error);
            }
        } : errorListener);

        for (Im1v1MsgInfo info : infoList) {
            if (RichTextMedia.isMediaText(info.msgText)) {
                RichTextMedia.MediaTag tag = RichTextMedia.parse(info.msgText);
                if (RichTextMedia.isRemoteUrl(tag.url)) {
                    HttpClient.getInstance().download(tag.url, getVoicePath(tag.url), responseHandler, errorHandler, new ProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {
                        }
                    }, true);
                } else {
                    Logger2.debug(TAG, "info is local voice, info = " + info);
                }
            }
        }
    }

    /**
     * Local path where a downloaded voice file is stored; the file name is derived from the url.
     */
    public static final String getVoicePath(String noteUrl) {
        String path;
        // An empty URL gives "" and a missing cache directory gives null. Otherwise the result is
        // the cache directory, a separator, FileNameUtils.toFileName(url) and ".aud".
        if (CollectionUtils.isEmpty(noteUrl)) {
            return "";
        }

        File file = MediaCache.getInstance().getCacheDir();
        if (file != null) {
            path = file.getAbsolutePath() + File.separator + FileNameUtils.toFileName(noteUrl) + ".aud";
            return path;
        }
        return null;
    }

    /**
     * <p>重置读取状态</p>
     * <p>Reset read status</p>
     * @param readSeq 服务器回传的已读消息序列号
     *                Read message sequence number returned by the server
     */
    private void resetDBMsgReadedState(Map<Long, Pair<Long, Long>> readSeq) {
        if (CollectionUtils.isEmpty(readSeq)) {
            Logger2.debug(TAG, "resetDBMsgReadedState no readed max seq");
            return;
        }
        // One listener per uid, each matching only its own ownerId, is added before
        // update1v1MsgReaded, so replies for different buddies are told apart. Each listener
        // forwards a successful state to clients and unregisters.
        Set<Long> uids = readSeq.keySet();
        Pair<Long, Long> seqPair;
        for (final Long uid : uids) {
            seqPair = readSeq.get(uid);
            CoreManager.addClient(new Object() {
                @CoreEvent(coreClientClass = IImDbClient.class)
                public void onUpdate1v1MsgReaded(boolean success, long ownerId, long seq1, long seq2, int readedState) {
                    if (uid == ownerId) {
                        CoreManager.removeClient(this);
                        if (success) {
                            //重置读取状态
                            //Reset read status
                            notifyClients(IIm1v1MsgClient.class, "onUpdateBuddyMsgReaded", ownerId, readedState);
                        } else {
                            Logger2.error(TAG, "updateBuddyMsgReaded friend readed state not success");
                        }
                    }
                }
            });
            imDb.update1v1MsgReaded(uid, seqPair.first, seqPair.second);
        }
    }

    /**
     * <p>过滤掉黑名单</p>
     * <p>Filter out blacklisted users</p>
     */
    private Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> filterBlackList(
            Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> buddyMsgs
    ) {
        // Blacklisted buddies are left out of a new map and the input is not changed; an empty
        // input gives an empty map. The blacklist is fetched again for every uid.
        Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> result = new HashMap<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>>();
        if (!CollectionUtils.isEmpty(buddyMsgs)) {
            Set<Long> uids = buddyMsgs.keySet();
            for (Long uid : uids) {
                if (CoreManager.getCore(IImFriendCore.class).getBlackList().contains(uid)) {
                    Logger2.debug(this, "filterBlackList user is in black list uid = " + uid);
                    continue;
                } else {
                    result.put(uid, buddyMsgs.get(uid));
                }
            }
        }
        return result;
    }

    /**
     * <p>获取消息框显示数据</p>
     * <p>get msg tab info</p>
     */
    private SparseArray<List<Im1v1MsgInfo>> getNotifyMsgTabNewMsgs(Map<Integer, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> buddyMsgs) {
        // Same filtering as filterBlackList but keyed by int. Each remaining buddy's second list
        // goes into a SparseArray, and buddies whose second list is empty are left out. The int
        // key is boxed to Long for the blacklist lookup.
        SparseArray<List<Im1v1MsgInfo>> result = new SparseArray<List<Im1v1MsgInfo>>();
        if (!CollectionUtils.isEmpty(buddyMsgs)) {
            Set<Integer> buddys = buddyMsgs.keySet();
            for (Integer uid : buddys) {
                Long tmpUid = new Long(uid);
                if (CoreManager.getCore(IImFriendCore.class).getBlackList().contains(tmpUid)) {
                    Logger2.debug(this, "getNotifyMsgTabNewMsgs user is in black list uid = " + tmpUid);
                    continue;
                } else {
                    List<Im1v1MsgInfo> unreadMsgs = buddyMsgs.get(uid).second;
                    if (!CollectionUtils.isEmpty(unreadMsgs)) {
                        result.put(uid, unreadMsgs);
                    }
                }
            }
        }
        return result;
    }

    /**
     * <p>取出最大的消息序列号</p>
     * <p>Takes out the largest message sequence numbers, overall and per buddy, from the first list of each pair</p>
     */
    private Pair<Pair<Long, Long>, Map<Long, Pair<Long, Long>>> getMessageMaxSeq(Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> buddyMsgs) {

        // Overall and per-buddy maxima are taken per component, so the pair need not come from one
        // message: messages (10, 2) and (8, 5) give (10, 5). A buddy with no messages gets (0, 0).
        // An empty input gives overall (0, 0) and an empty map.
        long maxSeqId1 = 0;
        long maxSeqId2 = 0;
        long buddyMaxSeqId1 = 0;
        long buddyMaxSeqId2 = 0;
        Map<Long, Pair<Long, Long>> buddyMsgMaxSeq = new HashMap<Long, Pair<Long, Long>>();
        if (!CollectionUtils.isEmpty(buddyMsgs)) {
            Set<Long> buddys = buddyMsgs.keySet();
            for (Long uid : buddys) {
                List<Im1v1MsgInfo> msgs = buddyMsgs.get(uid).first;
                buddyMaxSeqId1 = 0;
                buddyMaxSeqId2 = 0;
                if (!CollectionUtils.isEmpty(msgs)) {
                    for (Im1v1MsgInfo msg : msgs) {
                        Logger2.info(TAG, "getMessageMaxSeq seqpair = [ " + msg.globSeqid + " , " + msg.globSeqIdEx + " ], buddyId = " + uid);
                        maxSeqId1 = Math.max(msg.globSeqid, maxSeqId1);
                        maxSeqId2 = Math.max(msg.globSeqIdEx, maxSeqId2);
                        buddyMaxSeqId1 = Math.max(msg.globSeqid, buddyMaxSeqId1);
                        buddyMaxSeqId2 = Math.max(msg.globSeqIdEx, buddyMaxSeqId2);
                    }
                }
                Logger2.debug(TAG, "getMessageMaxSeq each user seqpair = [ " + buddyMaxSeqId1 + " , " + buddyMaxSeqId2 + " ] , buddyId = " + uid);
                buddyMsgMaxSeq.put(uid, new Pair<Long, Long>(buddyMaxSeqId1, buddyMaxSeqId2));
            }
        }
        //<seq维度1,seq维度2>
        //<seq dimension 1, seq dimension 2>
        Pair<Long, Long> maxPair = new Pair<Long, Long>(maxSeqId1, maxSeqId2);
        Pair<Pair<Long, Long>, Map<Long, Pair<Long, Long>>> output = new Pair<Pair<Long, Long>, Map<Long, Pair<Long, Long>>>(maxPair, buddyMsgMaxSeq);

        return output;
    }

    @Override
    public void queryMsg(long buddyId, long seqId1, long seqId2, long size) {

        // The listener takes the first onQueryIm1v1MsgInfoListByIndex reply of any uid, forwards
        // it with the requested size and unregisters. Success means a null error.
        CoreManager.addClient(new Object() {
            @CoreEvent(coreClientClass = IImDbClient.class)
            public void onQueryIm1v1MsgInfoListByIndex(long uid, long locSeqId, List<Im1v1MsgInfo> infoList, CoreError error) {
                boolean success = (error == null);
                notifyClients(IIm1v1MsgClient.class, "onQueryMsgByIndex", success, uid, locSeqId, infoList, size);
                CoreManager.removeClient(this);
            }
        });

        imDb.query1v1MsgByIndex(buddyId, seqId1, seqId2, size);
    }

    private void queryAllBuddyUnreadMsg(List<Long> buddyIds) {

        if (CollectionUtils.isEmpty(buddyIds)) {
            return;
        }

        for (long buddyId : buddyIds) {
        }
    }

    @Override
    public void queryUnreadMsg(long buddyId) {
        // The answer arrives as onGetUnreadMsgMessage, where success means a null error. The
        // listener unregisters after the first reply.
        CoreManager.addClient(new Object() {
            //查询未读消息的地方，返回uid,list,error //The place to query unread messages, return uid, list, error
            @CoreEvent(coreClientClass = IImDbClient.class)
            public void onQuery1v1UnreadMsg(int buddyid, List<Im1v1MsgInfo> infoList, CoreError error) {

                Logger2.verbose(TAG, "onQuery1v1UnreadMsg buddyid = " + buddyid + ", list = " + infoList + " , error = " + error);
                notifyClients(IIm1v1MsgClient.class, "onGetUnreadMsgMessage", (error == null), buddyid, infoList);
                CoreManager.removeClient(this);
            }
        });
        imDb.query1v1UnreadMsg(buddyId);
    }

    @Override
    public void updateMsgState(long buddyId, int seqId1, MsgState msgState) {

    }

    /**
     * 所有消息都标记为已读
     * All messages are marked as read
     */
    @Override
    public void updateAllMsgReaded(long buddyId) {
        imDb.updateAllMsgReaded(buddyId);
    }

    /**
     * <p>发送会话最大消息序列号到服务器</p>
     * <p>Send the maximum message sequence number of the session to the server</p>
     * @param buddyId uid
     */
    @Override
    public void syncServerMsgState(long buddyId) {
        // Sends the max pair recorded after the last successful save for this buddy. If nothing
        // was recorded, the private overload only logs.
        syncServerMsgState(buddyId, mDbBuddyMsgMaxSeq.get(buddyId));
    }

    /**
     * <p>同步消息状态到服务器</p>
     * <p>Synchronize message status to server</p>
     */
    private void syncServerMsgState(long buddyId, Pair<Long, Long> seqPair) {
        // Non-positive ids and a missing pair are rejected. Otherwise a one-entry map is sent
        // through syncReadInfo.
        if (buddyId <= 0 || seqPair == null) {
            Logger2.warn(TAG, "syncServerMsgState buddyId = " + buddyId + " or seqPair = " + seqPair);
            return;
        }

        Map<Long, Pair<Long, Long>> readedMsg = new HashMap<Long, Pair<Long, Long>>();
        readedMsg.put(buddyId, seqPair);

        Logger2.debug(TAG, "syncServerMsgState uid = " + buddyId + ", seqPair = " + "[ " + seqPair.first + ", " + seqPair.second + " ]");
        ImChatOutlet.syncReadInfo(readedMsg);
    }

    @Override
    public void syncMutipleDevicesMsgState(long buddyId) {
        if (buddyId <= 0) {
            Logger2.warn(TAG, "syncMutipleDevicesMsgState uid is INVALID");
            return;
        }
        // Sends LOCAL_MSG_SEQ_ID. getSendInfo leaves it one past the last local sequence it handed
        // out, and it is 0 before the first send after a reset.
        ImChatOutlet.syncMultiDeviceReadState(buddyId, LOCAL_MSG_SEQ_ID);
    }

    @Override
    public Im1v1MsgInfo getDBLastestMsg(long buddyId) {
        return null;
    }

    /**
     * <p>简单记录消息的已读状态</p>
     * <p>Simply record the read status of the message</p>
     * @param buddyId uid
     */
    @Override
    public void confirmMsgState(long buddyId, int state) {
        // The state is stored for isInChating and the converter. A state of 17 marks everything
        // read locally and notifies clients. A state of 16 syncs the read max to the server and
        // other devices, then drops the buddy's cached max and sent list and stops voice. The sync
        // has to come before the remove, or syncServerMsgState would find no pair. Other values
        // are only stored.
        mUiReadConfirmState.put(buddyId, state);
        if (state == 17) {
            updateAllMsgReaded(buddyId);
            notifyClients(IIm1v1MsgClient.class, "onBuddyAllMsgReaded", buddyId);
        } else if (state == 16) {
            syncServerMsgState(buddyId);
            syncMutipleDevicesMsgState(buddyId);
            mDbBuddyMsgMaxSeq.remove(buddyId);
            mSendMsgs.remove(buddyId);
            stopPlayVoice();
        }
    }

    /**
     * Keys are the prefix followed by the decimal id, so buddy 42 uses
     * "bug_fix_readed_state_count42".
     */
    private String getReadedBugFixPreferenceCountKey(long buddyId) {
        return READED_BUG_FIX_PREFERENCE_COUNT + String.valueOf(buddyId);
    }

    private String getReadedBugFixPreferenceFirstUnreadKey(long buddyId) {
        return READED_BUG_FIX_PREFERENCE_FIRST_UNREAD + String.valueOf(buddyId);
    }

    @Override
    public boolean isInChating(long buddyId) {
        // A buddy with no stored state counts as 16, so only an explicit 17 from confirmMsgState
        // gives true.
        int state = (mUiReadConfirmState.containsKey(buddyId) ? mUiReadConfirmState.get(buddyId) : 16);
        return (state == 17);
    }

    private void queryOfflineMsgs() {

        // Requires IM login. The stored max sequence is then loaded into mCurrentSeq before
        // pulling, so loginPullImMsg has a pair to start from.
        if (!CoreManager.getImLoginCore().isImLogined()) {
            Logger2.error(TAG, "try to pull offline msgs but not login");
            return;
        }
        Logger2.verbose(TAG, "begin to queryOfflineMsgs");
        requestMaxSeqInfo(new Runnable() {
            @Override
            public void run() {
                Im1v1CoreImpl.this.loginPullImMsg();
            }
        });
    }

    /**
     * 登陆拉取最新消息
     * Login to pull the latest messages
     */
    private void loginPullImMsg() {
        // Works in two steps: the DB lists the uids with unread messages, then the server pull is
        // sent from the current pair together with that list. A failed DB query sends nothing. The
        // user id is narrowed to int here.
        if (mCurrentSeq != null) {
            Logger2.trace("loginPullImMsg begin to pull msgs");
            CoreManager.addClient(new Object() {
                @CoreEvent(coreClientClass = IImDbClient.class)
                public void onQuery1v1UnreadUserIds(boolean success, List<Long> uids) {
                    CoreManager.removeClient(this);
                    Logger2.verbose(TAG, "onQuery1v1UnreadUserIds uid = " + uids + ", success = " + success);
                    if (success) {
                        int uid = (int) CoreManager.getAuthCore().getUserId();

                        Logger2.debug(TAG, "loginPullImMsg seq = " + mCurrentSeq.maxSeq1 + ", seqex = " + mCurrentSeq.maxSeq2 + ", userid = " + uid);
                        loginPullImMsgFromServer(uid, mCurrentSeq.maxSeq1, mCurrentSeq.maxSeq2, uids);
                    } else {
                        Logger2.error(TAG, "onQuery1v1UnreadUserIds not success");
                    }
                }
            });
            imDb.queryUnreadFriendMsgSenderUidList();
        } else {
            Logger2.warn(TAG, "loginPullImMsg seq is NULL");
        }
    }

    /**
     * <p>登陆拉取离线消息</p>
     * <p>Login to pull offline messages</p>
     *
     * @param reqUid        发送用户请求拉取消息的uid
     *                      The uid of the user requesting the pull
     * @param seqSrv        消息序列号
     *                      Message sequence number
     * @param seqSrvEx      扩展消息序列号
     *                      Extended message sequence number
     * @param readFrienList 有未读消息的用户uid
     *                      Uids of users with unread messages
     */
    private void loginPullImMsgFromServer(long reqUid, long seqSrv, long seqSrvEx, List<Long> readFrienList) {
        Logger2.log("loginPullImMsgFromServer reqUid = " + reqUid + ", seqId = " + seqSrv + ", seqIdEx = " + seqSrvEx + ", readFrienlist = " + readFrienList, 2);
        // A zero pair only logs; the request is still sent.
        if (seqSrv == 0 && seqSrvEx == 0) {
            Logger2.error(TAG, "loginPullImMsgFromServer seqId INVALID");
        }
        ImChatOutlet.loginPullImMsg(reqUid, seqSrv, seqSrvEx, readFrienList);
    }

    /**
     * <p>发送聊天消息</p>
     * <p>Send chat message</p>
     *
     * @param peerUid    对方uid
     *                   Counterparty uid
     * @param msgText    普通文本消息为文本,如果是图片就是图片的URL
     *                   Ordinary text messages are text, if it is a picture, it is the URL of the picture
     * @param msgRawType 消息类型
     *                   Message type
     * @param needResend 是否发送到服务器
     *                   Whether the message is sent to the server
     */
    @Override
    public Im1v1MsgInfo send1v1Msg(long peerUid, String msgText, int msgRawType, boolean needResend) {
        // needResend becomes isSendToServer. Notify and save are on and system is off, so the
        // message is shown and stored even when it is not sent.
        return internalSend1v1Msg(peerUid, msgText, msgRawType, needResend, true, true, false);
    }

    @Override
    public Im1v1MsgInfo send1v1Msg(long peerUid, String msgText, int msgRawType, int msgType, boolean needResend) {
        return internalSend1v1Msg(peerUid, msgText, msgRawType, msgType, needResend, true, true, false);
    }

    /**
     * <p>发送系统通知聊天消息</p>
     * <p>Send system notification chat message</p>
     * @param peerUid 对方uid
     *                Counterparty uid
     * @param msgText 聊天消息内容
     *                Chat message content
     */
    @Override
    public Im1v1MsgInfo sendSystemMsg(long peerUid, String msgText) {
        // A null text returns null without a notification. Otherwise the message is shown, saved
        // and flagged with setSystemMsg, but not sent. An empty non-null text gives a null message
        // that is still notified as onReceiveSystemMsg.
        Im1v1MsgInfo msgInfo = (msgText == null ? null : internalSend1v1Msg(peerUid, msgText, 256, false, true, true, true));
        if (msgText != null) {
            CoreManager.notifyClients(IIm1v1MsgClient.class, "onReceiveSystemMsg", peerUid, msgInfo);
        }
        return msgInfo;
    }

    @Override
    public Im1v1MsgInfo sendFirstHi(long peerUid, String msgText) {
        // Sent to the server but neither shown in the tab nor saved locally. The msgType 2 given
        // here is overwritten by the friendship check in internalSend1v1Msg.
        return internalSend1v1Msg(getSendInfo(peerUid, msgText, 256, 2), true, false, false, false);
    }

    private Im1v1MsgInfo internalSend1v1Msg(long peerUid, String msgText, int msgRawType, boolean isSendToServer, boolean notify, boolean save, boolean system) {
        // The msgType set here lasts only until internalSend1v1Msg replaces it with 0 or 10.
        return internalSend1v1Msg(getSendInfo(peerUid, msgText, msgRawType, 0), isSendToServer, notify, save, system);
    }

    private Im1v1MsgInfo internalSend1v1Msg(long peerUid, String msgText, int msgRawType, int msgType, boolean isSendToServer, boolean notify, boolean save, boolean system) {
        return internalSend1v1Msg(getSendInfo(peerUid, msgText, msgRawType, msgType), isSendToServer, notify, save, system);
    }

    /**
     * <p>Builds an outgoing message with the next local sequence number LOCAL_MSG_SEQ_ID,
     * which starts from the server sync time or, if that is not set, the local time in seconds.</p>
     *
     * @param peerUid    目标对象uid
     *                   Target uid
     * @param msgText    普通文本消息为文本, 图片为URL
     *                   Ordinary text messages are text, pictures are URLs
     * @param msgRawType 消息类型
     *                   Message type
     */
    private Im1v1MsgInfo getSendInfo(long peerUid, String msgText, int msgRawType, int msgType) {
        if (peerUid <= 0) {
            Logger2.warn(TAG, "sendMessage uid is INVALID");
            return null;
        }
        if (CollectionUtils.isEmpty(msgText)) {
            Logger2.warn(TAG, "sendMessage msg is INVALID");
            return null;
        }

        // Seeding: a value of 0 takes the server sync time, and a value still not positive takes
        // the current time in seconds. Example: with sync time 0 and currentTimeMillis 5,000,123,
        // the seed is 5000, this message gets 5000, and the field becomes 5001.
        if (LOCAL_MSG_SEQ_ID == 0) {
            LOCAL_MSG_SEQ_ID = ImLoginCore.SERVER_SYNC_TIME;
        }

        if (LOCAL_MSG_SEQ_ID <= 0) {
            LOCAL_MSG_SEQ_ID = System.currentTimeMillis() / 1000;
        }

        long localSeqId = LOCAL_MSG_SEQ_ID++;
        Im1v1MsgInfo msgInfo = new Im1v1MsgInfo();
        msgInfo.seqId = localSeqId;
        msgInfo.msgText = msgText;
        msgInfo.msgType = msgType;
        // sendUid is set only while IM is logged in; otherwise it keeps the new object's default.
        if (CoreManager.getImLoginCore().isImLogined()) {
            msgInfo.sendUid = CoreManager.getAuthCore().getUserId();
        }
        msgInfo.isSend = true;
        msgInfo.readType = 17;
        msgInfo.msgRawType = msgRawType;
        msgInfo.peerUid = peerUid;
        return msgInfo;
    }

    /**
     * Shared send path. It overwrites msgType from the friendship check, records the message in
     * mSendMsgs, optionally notifies the tab, optionally saves, and queues to the transport only
     * when isSendToServer is true. A null message from getSendInfo returns null here.
     */
    private Im1v1MsgInfo internalSend1v1Msg(Im1v1MsgInfo msgInfo, boolean isSendToServer, boolean notify, boolean save, boolean system) {
        if (msgInfo == null) {
            Logger2.warn(TAG, "Im1v1MsgInfo is null");
            return null;
        }

        // MsgTransport maps 0 to a friend send and 10 to a stranger send, so a caller's msgType
        // does not survive this path.
        if (CoreManager.getCore(IImFriendCore.class).isMyFriend(msgInfo.peerUid)) {
            msgInfo.msgType = 0;
        } else {
            msgInfo.msgType = 10;
        }

        // Every message starts with sendType 34. Local-only ones get 33 below, after the tab
        // notification has gone out with this same object.
        msgInfo.sendType = 34;
        msgInfo.isSendToServer = isSendToServer;

        if (system) {
            msgInfo.setSystemMsg();
        }

        msgInfo.timeStamp = System.currentTimeMillis();
        List<Im1v1MsgInfo> sendMsgs = mSendMsgs.get(msgInfo.peerUid);
        if (sendMsgs == null) {
            sendMsgs = new ArrayList<Im1v1MsgInfo>();
        }
        sendMsgs.add(msgInfo);
        //记录发送出去的消息，拉取消息时交给转换器使用
        //Remember the sent message; the package converter gets these when messages are pulled
        mSendMsgs.put(msgInfo.peerUid, sendMsgs);
        if (notify) {
            notifyNewMsgs(msgInfo.peerUid, msgInfo);
        }

        if (!isSendToServer) {
            msgInfo.sendType = 33;
        }

        if (save) {
            try {
                // A failed save is only logged; the message is still queued and returned.
                imDb.save1v1Msg(msgInfo.peerUid, msgInfo);
            } catch (SQLException e) {
                Logger2.error(TAG, "sendMsg save msg to db failed");
            }
        }
        if (isSendToServer) {
            // Handed to the single transport thread, which pauses one second after each message it
            // actually sends.
            MsgTransport.self().insertMsg(msgInfo);
        }
        return msgInfo;
    }

    @Override
    public List<Im1v1MsgInfo> send1v1ImageMsgList(long buddy, List<String> pathList) {
        return send1v1ImageMsgList(buddy, pathList, false);
    }

    @Override
    public List<Im1v1MsgInfo> send1v1ImageMsgList(long buddy, List<String> pathList, boolean order) {
        List<Im1v1MsgInfo> msgList = null;
        if (buddy <= 0 || CollectionUtils.isEmpty(pathList)) {
            Logger2.error(TAG, "send1v1ImageMsgList buddy = " + buddy + ", path = " + pathList);
            return null;
        }

        Im1v1MsgInfo info;
        // Each image goes through internalSend1v1ImageMsg, so it is saved, shown and its upload
        // started inside this loop. With order false, the queue only builds the returned list.
        BlockingQueue<Im1v1MsgInfo> queue = new LinkedBlockingDeque<Im1v1MsgInfo>();
        for (String path : pathList) {
            // Empty paths are skipped, so the result can be shorter than pathList. An ordered batch
            // is appended to any queue already held for the buddy, and the returned list holds only
            // this batch, in path order.
            if (CollectionUtils.isEmpty(path)) {
                Logger2.error(TAG, "send1v1ImageMsgList path is NULL");
                continue;
            }
            info = internalSend1v1ImageMsg(buddy, path, true, order);
            queue.offer(info);
        }

        if (order && mSendingImageQ.containsKey(buddy)) {
            mSendingImageQ.get(buddy).addAll(queue);
        } else if (order) {
            mSendingImageQ.put(buddy, queue);
        }
        msgList = new ArrayList<Im1v1MsgInfo>(queue);
        return msgList;
    }

    @Override
    public void queryCountOf1v1UnreadMsgs(long buddyId) {
        if (buddyId <= 0) {
            Logger2.error(TAG, "queryCountOf1v1UnreadMsgs buddy = " + buddyId);
            return;
        }
        // The first call for a buddy only sets its persistent CacheStore flag and notifies
        // nothing. Every later call queries the DB and answers with onQueryCountOf1v1UnreadMsg.
        // The user id is narrowed to int for the query.
        boolean readed = CacheStore.getInstance()
                .getBoolean(getReadedBugFixPreferenceCountKey(buddyId), false);
        if (readed) {
            CoreManager.addClient(new Object() {
                @CoreEvent(coreClientClass = IImDbClient.class)
                public void onQueryCountOf1v1UnreadMsg(boolean success, long ownerId, long count) {
                    Logger2.info(TAG, "onQueryCountOf1v1UnreadMsg success = " + success + ", buddyId = " + ownerId + ", count = " + count);
                    CoreManager.removeClient(this);
                    notifyClients(IIm1v1MsgClient.class, "onQueryCountOf1v1UnreadMsg", ownerId, count);
                }
            });
            imDb.queryCountOf1v1UnreadMsg(buddyId, (int) CoreManager.getAuthCore().getUserId());
        } else {
            CacheStore.getInstance().putBoolean(getReadedBugFixPreferenceCountKey(buddyId), true);
        }
    }

    @Override
    public void query1v1ImageMsgs(long buddyId, long locSeqId1, long locSeqId2) {
        if (buddyId <= 0) {
            Logger2.error(TAG, "query1v1ImageMsgs buddy = " + buddyId);
            return;
        }
        // The listener forwards the first image-list reply and unregisters. The error is only
        // logged, not passed on.
        CoreManager.addClient(new Object() {
            @CoreEvent(coreClientClass = IImDbClient.class)
            public void onQueryIm1v1ImageMsgs(long uid, List<Im1v1MsgInfo> msglist, CoreError error) {
                CoreManager.removeClient(this);
                Logger2.info(TAG, "onQueryIm1v1ImageMsgs buddyid = " + uid + ", list = " + CollectionUtils.describe(msglist));
                notifyClients(IIm1v1MsgClient.class, "onQueryIm1v1ImageMsgs", uid, msglist);
            }
        });
        imDb.query1v1ImageMsg(buddyId, locSeqId1, locSeqId2);
    }

    @Override
    public void query1v1FirstUnreadMsg(final long buddyId) {
        if (buddyId <= 0) {
            Logger2.error(TAG, "query1v1ImageMsgs buddy = " + buddyId);
            return;
        }

        // Uses the same first-call rule as the count query, with its own flag. The notification
        // uses the requested buddyId rather than the uid in the reply, and it ignores success.
        boolean readed = CacheStore.getInstance()
                .getBoolean(getReadedBugFixPreferenceFirstUnreadKey(buddyId), false);
        if (readed) {
            CoreManager.addClient(new Object() {
                @CoreEvent(coreClientClass = IImDbClient.class)
                public void onQuery1v1FirstUnreadMsg(boolean success, long uid, Im1v1MsgInfo info) {
                    CoreManager.removeClient(this);
                    Logger2.info(TAG, "query1v1FirstUnreadMsg buddyid = " + buddyId + ", info = " + info);
                    notifyClients(IIm1v1MsgClient.class, "onQuery1v1FirstUnreadMsg", buddyId, info);
                }
            });
            imDb.query1v1FirstUnreadMsg(buddyId);
        } else {
            CacheStore.getInstance().putBoolean(getReadedBugFixPreferenceFirstUnreadKey(buddyId), true);
        }

    }

    /**
     * Voice upload finished: 240700 is reported through the dot API core, and the message is saved
     * under msg.assistId. send1v1VoiceImage then queues it for the server and notifies the tab.
     * The instanceof check ignores messages of other kinds.
     */
    @CoreEvent(coreClientClass = AudioEngine.IAudioClient.class)
    public void onUploadSuccess(AudioMessage msg) {
        if (msg == null || !(msg.msgInfo instanceof Im1v1MsgInfo)) {
            return;
        }
        CoreManager.getDotApiCore().reportBaseData(240700);

        try {
            imDb.save1v1Msg(msg.assistId, ((Im1v1MsgInfo) msg.msgInfo));
        } catch (SQLException e) {
            Logger2.error(TAG, "internalUploadAndSendVoice save 1v1 msg error, e = " + e);
        }
        send1v1VoiceImage(msg.assistId, (Im1v1MsgInfo) msg.msgInfo);
    }

    /**
     * Upload failed: the message gets send state 32 and is saved, and clients get
     * onSendVoiceError. A SQLException is only printed.
     */
    @CoreEvent(coreClientClass = AudioEngine.IAudioClient.class)
    public void onUploadFailed(AudioMessage msg) {
        if (msg == null || !(msg.msgInfo instanceof Im1v1MsgInfo)) {
            return;
        }
        ((Im1v1MsgInfo) msg.msgInfo).sendType = 32;
        try {
            imDb.save1v1Msg(msg.assistId, ((Im1v1MsgInfo) msg.msgInfo));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        notifyClients(IIm1v1MsgClient.class, "onSendVoiceError", msg.assistId, msg.msgInfo);
    }

    /**
     * Too-short, cancelled and failed recordings all delete the placeholder message that
     * startRecord saved, then notify clients with the matching event.
     */
    @CoreEvent(coreClientClass = AudioEngine.IAudioClient.class)
    public void onRecordTimeShort(AudioMessage msg) {
        if (msg == null || !(msg.msgInfo instanceof Im1v1MsgInfo)) {
            return;
        }
        Im1v1MsgInfo info = (Im1v1MsgInfo) msg.msgInfo;
        imDb.delete1v1Msg(msg.assistId, info);
        notifyClients(IIm1v1MsgClient.class, "onRecordTooShort", msg.assistId, msg.msgInfo);
    }

    @CoreEvent(coreClientClass = AudioEngine.IAudioClient.class)
    public void onRecordCancel(AudioMessage msg) {
        if (msg == null || !(msg.msgInfo instanceof Im1v1MsgInfo)) {
            return;
        }
        Im1v1MsgInfo info = (Im1v1MsgInfo) msg.msgInfo;
        imDb.delete1v1Msg(msg.assistId, info);
        notifyClients(IIm1v1MsgClient.class, "onRecordCancel", msg.assistId, info);
    }

    @CoreEvent(coreClientClass = AudioEngine.IAudioClient.class)
    public void onRecordFinish(AudioMessage msg) {
        // Reports a successful send result as soon as recording ends; the upload outcome is
        // handled in onUploadSuccess and onUploadFailed.
        if (msg != null && (msg.msgInfo instanceof Im1v1MsgInfo)) {
            notifyClients(IIm1v1MsgClient.class, "onSendMsgResult", true, ((Im1v1MsgInfo) msg.msgInfo).peerUid, ((Im1v1MsgInfo) msg.msgInfo).seqId);
        }
    }

    @CoreEvent(coreClientClass = AudioEngine.IAudioClient.class)
    public void onRecordFail(AudioMessage msg) {
        if (msg == null || !(msg.msgInfo instanceof Im1v1MsgInfo)) {
            return;
        }
        Im1v1MsgInfo info = (Im1v1MsgInfo) msg.msgInfo;
        imDb.delete1v1Msg(msg.assistId, info);
        notifyClients(IIm1v1MsgClient.class, "onRecordError", msg.assistId, msg.msgInfo);
    }

    /**
     * Playback stop and error events are forwarded to clients only for 1v1 messages.
     */
    @CoreEvent(coreClientClass = AudioEngine.IAudioClient.class)
    public void onPlayVoiceStop(PlayingVoiceInfo pvi) {
        if (pvi == null || !(pvi.info instanceof Im1v1MsgInfo)) {
            return;
        }
        notifyClients(IIm1v1MsgClient.class, "onPlayVoiceStop", pvi.buddyId, pvi.info);
    }

    @CoreEvent(coreClientClass = AudioEngine.IAudioClient.class)
    public void onPlayVoiceError(PlayingVoiceInfo pvi) {
        if (pvi == null || !(pvi.info instanceof Im1v1MsgInfo)) {
            return;
        }
        notifyClients(IIm1v1MsgClient.class, "onPlayVoiceError", pvi.buddyId, pvi.info);
    }

    /**
     * After playback the message object is saved again under the buddy, so its current field
     * values are stored.
     */
    @CoreEvent(coreClientClass = AudioEngine.IAudioClient.class)
    public void onPlayedAudio(PlayingVoiceInfo pvi) {
        if (pvi == null || !(pvi.info instanceof Im1v1MsgInfo)) {
            return;
        }
        try {
            imDb.save1v1Msg(pvi.buddyId, (Im1v1MsgInfo) pvi.info);
        } catch (SQLException e) {
            Logger2.error(TAG, "playVoice save1v1Msg failed");
        }
    }

    /**
     * A successful friend deletion removes all local messages with that friend. The id is narrowed
     * to int for the DB call, as in onDelFriendList.
     */
    @CoreEvent(coreClientClass = IImDbClient.class)
    public void onDelFriend(long uid, Object obj, CoreError error) {
        if (error == null) {
            imDb.delete1v1AllMsg((int) uid);
        }
    }

    @CoreEvent(coreClientClass = IImDbClient.class)
    public void onDelFriendList(final List<Long> uid, Object obj, CoreError error) {
        if (error == null && !CollectionUtils.isEmpty(uid)) {
            for (long u : uid) {
                imDb.delete1v1AllMsg((int) u);
            }
        }
    }

    @Override
    public void deleteMsg(long buddyId, Im1v1MsgInfo info) {
        if (info == null) {
            Logger2.error(TAG, "deleteMsg uid is INVALID, info = " + info);
            return;
        }
        imDb.delete1v1Msg(buddyId, info);
    }

    @Override
    public void deleteAllMsg(long buddyId) {
        imDb.delete1v1AllMsg(buddyId);
    }

    /**
     * All three DB-ready handlers clear per-user state only when the auth user differs from
     * mUserId. The local sequence reseeds on the next send, the max pair must be reloaded, and the
     * saved maxima and sent lists are emptied. mUserId is then updated, so a repeat for the same
     * user keeps the state.
     */
    @CoreEvent(coreClientClass = IImDbReadyClient.class)
    public void onImLoginDbReady(String curUser) {
        if (mUserId != CoreManager.getAuthCore().getUserId()) {
            LOCAL_MSG_SEQ_ID = 0;
            mCurrentSeq = null;
            mDbBuddyMsgMaxSeq.clear();
            mSendMsgs.clear();
        }
        mUserId = CoreManager.getAuthCore().getUserId();
    }

    @CoreEvent(coreClientClass = IImDbReadyClient.class)
    public void onAuthLoginDbReady(String curUser) {
        if (mUserId != CoreManager.getAuthCore().getUserId()) {
            LOCAL_MSG_SEQ_ID = 0;
            mCurrentSeq = null;
            mDbBuddyMsgMaxSeq.clear();
            mSendMsgs.clear();
        }
        mUserId = CoreManager.getAuthCore().getUserId();
    }

    @CoreEvent(coreClientClass = IImDbReadyClient.class)
    public void onLastAccountDbReady(String curUser) {
        Logger2.verbose(TAG, "onLastAccountDbReady dbName = " + curUser);
        if (mUserId != CoreManager.getAuthCore().getUserId()) {
            LOCAL_MSG_SEQ_ID = 0;
            mCurrentSeq = null;
            mDbBuddyMsgMaxSeq.clear();
            mSendMsgs.clear();
        }
        mUserId = CoreManager.getAuthCore().getUserId();
    }

    /**
     * Loads the stored max pair of type 1 into mCurrentSeq, then runs the runnable on the reply.
     * The listener is added before queryMaxSeq and removes itself after the first onQueryMaxSeq of
     * any type.
     */
    private void requestMaxSeqInfo(final Runnable runnable) {
        final Object client = new Object() {
            @CoreEvent(coreClientClass = IImDbClient.class)
            public void onQueryMaxSeq(int type, MaxSeqInfo info, CoreError error) {
                Logger2.verbose(TAG, "requestMaxSeqInfo success with id = " + type + ", maxSeq = " + info + ", error = " + error);
                // A null result falls back to a copy of maxSeqInfo (1, 0, 0), so mCurrentSeq is never null
                // when the runnable runs. The runnable runs before the listener removes itself.
                if (info != null) {
                    mCurrentSeq = info;
                } else {
                    mCurrentSeq = new MaxSeqInfo(1, maxSeqInfo.maxSeq1, maxSeqInfo.maxSeq2);
                    Logger2.warn(TAG, "requestMaxSeqInfo result is NULL");
                }
                if (runnable != null) {
                    runnable.run();
                }
                CoreManager.removeClient(this);
            }
        };
        Logger2.trace("requestMaxSeqInfo with runnable = " + runnable);
        CoreManager.addClient(client);
        imDb.queryMaxSeq(1);
    }

    /**
     * Fallback for requestMaxSeqInfo. It is copied rather than assigned, so later updates to
     * mCurrentSeq leave it unchanged.
     */
    MaxSeqInfo maxSeqInfo = new MaxSeqInfo(1, 0, 0);

    /**
     * Process-wide singleton sender. One max-priority thread takes messages from a blocking queue
     * and sends them through ImChatOutlet. It posts client notifications and DB state updates back
     * to the main looper.
     */
    private static class MsgTransport extends AbstractBaseCore implements Runnable {

        private static MsgTransport self;

        private Thread mSendThread;
        private BlockingQueue<Im1v1MsgInfo> mMsgQueue;
        private volatile boolean run;
        private Handler mMainHandler;

        /**
         * The thread starts inside the constructor, so the first self() call creates the instance
         * and starts the send loop.
         */
        private MsgTransport() {
            super();
            mSendThread = new Thread(this, "1v1MsgTransport");
            mMsgQueue = new LinkedBlockingDeque<Im1v1MsgInfo>();
            run = false;
            mMainHandler = new Handler(Looper.getMainLooper());
            // Must be true before start, or run() would see false and the thread would end at
            // once.
            run = true;
            mSendThread.setPriority(Thread.MAX_PRIORITY);
            mSendThread.start();
        }

        /**
         * The loop checks the flag only after take() returns, so a thread waiting on an empty
         * queue ends only after one more message arrives and is handled.
         */
        public void stop() {
            run = false;
        }

        /**
         * Synchronized, so concurrent first callers create one instance and one thread.
         */
        public static synchronized MsgTransport self() {
            if (self == null) {
                self = new MsgTransport();
            }
            return self;
        }

        /**
         * Null messages are dropped. offer on this default-capacity LinkedBlockingDeque does not
         * block.
         */
        public void insertMsg(Im1v1MsgInfo msg) {
            if (msg != null) {
                Im1v1MsgInfo info = msg;
                Logger2.log("info peeruid = " + info.peerUid + ", seqid = " + info.seqId, 2);
                mMsgQueue.offer(msg);
            }
        }

        @Override
        public void run() {
            Im1v1MsgInfo msg = null;
            while (run) {
                try {
                    // Blocks until a message arrives. An interrupt is logged and the loop goes
                    // round again with no message.
                    msg = mMsgQueue.take();
                } catch (InterruptedException e) {
                    Logger2.printError(TAG, e);
                    msg = null;
                }

                if (msg != null) {

                    // Picks the sender id: the cached login user info's yyId first, then myYYId
                    // from onGetMyImIdRes, else 0. The friend flag follows msgType, with 0 meaning
                    // friend and 10 meaning stranger, and other values keeping true. The last
                    // branch sends with true and the raw msgType.
                    if (CoreManager.getImLoginCore().isImLogined()) {
                        boolean sleep = false;
                        // Messages not meant for the server skip sending but still get the
                        // nickname and the state handling below.
                        if (msg.isSendToServer) {
                            UserInfo u = CoreManager.getUserCore().getCacheLoginUserInfo();
                            if (u != null && msg.peerUid > 0) {
                                boolean toFriend = true;
                                if (msg.msgType == 0) {
                                    toFriend = true;
                                } else if (msg.msgType == 10) {
                                    toFriend = false;
                                }
                                Logger2.debug(TAG, "getYYId from cache by CoreManager.getUserCore().getCacheLoginUserInfo().yyId =  " + u.yyId);
                                ImChatOutlet.sendChatMsg(u.yyId, msg.peerUid, msg.seqId, 0, msg.msgText, toFriend, (byte) 0, (byte) getMsgType(msg), (byte) 0);
                                sleep = true;
                            } else if (myYYId != 0) {
                                if (msg.peerUid > 0) {
                                    boolean toFriend = true;
                                    if (msg.msgType == 0) {
                                        toFriend = true;
                                    } else if (msg.msgType == 10) {
                                        toFriend = false;
                                    }
                                    Logger2.debug(TAG, "getYYId from SDK by requestMyYYId by ImUser.getMyImId() =  " + myYYId);
                                    ImChatOutlet.sendChatMsg(myYYId, msg.peerUid, msg.seqId, 0, msg.msgText, toFriend, (byte) 0, (byte) getMsgType(msg), (byte) 0);
                                    sleep = true;
                                } else {
                                    msg.sendType = 32;
                                }
                                // A missing cached user info while authenticated asks the user
                                // core to fetch details, so later sends can take the first branch.
                                if (u == null && CoreManager.getAuthCore().getUserId() > 0) {
                                    Logger2.debug(TAG, "cache login user info is NULL, and retry to get from server by CoreManager.getCore(IUserCore.class).requestDetailUserInfo " + msg.peerUid);
                                    CoreManager.getCore(IUserCore.class).requestDetailUserInfo(CoreManager.getAuthCore().getUserId(), false);
                                }
                            } else {
                                Logger2.error(TAG, "cache login user info is NULL, not yyid used to ,set yyid = 0");
                                if (u == null && CoreManager.getAuthCore().getUserId() > 0) {
                                    Logger2.debug(TAG, "cache login user info is NULL, and retry to get from server by CoreManager.getCore(IUserCore.class).requestDetailUserInfo " + msg.peerUid);
                                    CoreManager.getCore(IUserCore.class).requestDetailUserInfo(CoreManager.getAuthCore().getUserId(), false);
                                }

                                if (msg.peerUid > 0) {
                                    ImChatOutlet.sendChatMsg(0, msg.peerUid, msg.seqId, 0, msg.msgText, true, (byte) 0, (byte) msg.msgType, (byte) 0);
                                    sleep = true;
                                } else {
                                    msg.sendType = 32;
                                }
                            }
                        }

                        // The nickname is filled on the transport thread just before the onSendMsg
                        // notification is posted.
                        if (CoreManager.getUserCore().getCacheLoginUserInfo() != null) {
                            msg.nickName = CoreManager.getUserCore().getCacheLoginUserInfo().nickName;
                        }
                        if (msg.isSendToServer) {
                            final Im1v1MsgInfo info = msg;
                            // Client notifications and DB writes are posted to the main looper
                            // rather than run on this thread.
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyClients(IIm1v1MsgClient.class, "onSendMsg", info);
                                }
                            });
                        }

                        if (msg.sendType == 32) {
                            final Im1v1MsgInfo info = msg;
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DbManager.getDb(IImDbCore.class).updateSendedMsgSendedState(info.peerUid, info.seqId, 32);
                                    notifyClients(IIm1v1MsgClient.class, "onSendMsgResult", false, info.peerUid, info.seqId);
                                }
                            });
                        }
                        // Pauses one second after each real send to space out consecutive sends.
                        // Thread.sleep is static, so it sleeps the current thread, which is the
                        // transport thread.
                        if (sleep) {
                            try {
                                mSendThread.sleep(1 * 1000);
                            } catch (InterruptedException e) {
                                Logger2.error(TAG, "sleep e = " + e);
                            }
                        }
                    } else {
                        // Not logged in: the message is marked 32 and fails at once. It has
                        // already left the queue, so it is not retried.
                        Logger2.error(TAG, "MsgTransport sendmsg not login");
                        msg.sendType = 32;
                        final Im1v1MsgInfo info = msg;
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DbManager.getDb(IImDbCore.class).updateSendedMsgSendedState(info.peerUid, info.seqId, 32);
                                notifyClients(IIm1v1MsgClient.class, "onSendMsgResult", false, info.peerUid, info.seqId);
                            }
                        });
                    }
                }
            }
        }

        /**
         * Narrows msgType to a byte; a null message gives 0.
         */
        private byte getMsgType(Im1v1MsgInfo msg) {
            byte msgType = 0;
            if (msg != null) {
                msgType = (byte) msg.msgType;
            }
            return msgType;
        }
    }

    /**
     * Unlike the DB-ready handlers, this clears the per-user state unconditionally and leaves
     * mUserId unchanged.
     */
    @CoreEvent(coreClientClass = IImLoginClient.class)
    public void onImLogout() {
        LOCAL_MSG_SEQ_ID = 0;
        mCurrentSeq = null;
        mDbBuddyMsgMaxSeq.clear();
        mSendMsgs.clear();
    }

    //发送图片消息 //Send picture messages
    @Override
    public void send1v1ImageMsg(long peerUid, Im1v1MsgInfo msg) {
        // Queues an already built and uploaded message for the server without saving it or
        // notifying the tab. Messages without a positive seqId or without text are ignored.
        if (msg == null || msg.seqId <= 0 || CollectionUtils.isEmpty(msg.msgText)) {
            Logger2.warn(TAG, "sendImageMsg info is INVALID, info = " + msg);
            return;
        }
        msg.isSendToServer = true;
        msg.peerUid = peerUid;
        msg.sendType = 34;
        MsgTransport.self().insertMsg(msg);
    }

    /**
     * Re-uploads from url. The text is reset to a local image text, the path and timestamp are
     * refreshed, and the upload runs outside any batch; its success callback saves the message and
     * queues it through the two-argument overload.
     */
    @Override
    public void send1v1ImageMsg(long peerUid, Im1v1MsgInfo msg, String url) {
        if (msg == null || msg.seqId <= 0 || CollectionUtils.isEmpty(msg.msgText)) {
            Logger2.warn(TAG, "sendImageMsg info is INVALID, info = " + msg);
            return;
        }

        if (CollectionUtils.isEmpty(url)) {
            Logger2.error(TAG, "send1v1ImageMsg path is NULL");
            return;
        }
        msg.msgText = MediaTextUtils.buildLocalImageText(url, 0);
        msg.peerUid = peerUid;
        msg.sendType = 34;
        msg.timeStamp = System.currentTimeMillis();
        msg.path = url;
        internalUploadAndSendImageMsg(peerUid, msg, url, false, false);
    }

    @Override
    public Im1v1MsgInfo send1v1ImageMsg(long peerUid, String url) {
        return internalSend1v1ImageMsg(peerUid, url, false);
    }

    private Im1v1MsgInfo internalSend1v1ImageMsg(long peerUid, String url, boolean batch) {
        return internalSend1v1ImageMsg(peerUid, url, batch, false);
    }

    /**
     * The placeholder goes through send1v1Msg with needResend false, so it is saved and shown with
     * raw type 257 but not sent. The upload callback later sends the remote-URL version.
     */
    private Im1v1MsgInfo internalSend1v1ImageMsg(long peerUid, String url, boolean batch, boolean order) {
        Im1v1MsgInfo msg = null;
        if (peerUid <= 0 || CollectionUtils.isEmpty(url)) {
            Logger2.error(TAG, "send1v1ImageMsg buddy = " + peerUid + ", path = " + url);
            return null;
        }

        msg = send1v1Msg(peerUid, MediaTextUtils.buildLocalImageText(url, 0), 257, false);
        msg.path = url;
        internalUploadAndSendImageMsg(peerUid, msg, url, batch, order);
        return msg;
    }

    // image
    private void internalUploadAndSendImageMsg(long peerUid, final Im1v1MsgInfo msg, final String url, final boolean batch, final boolean inOrder) {

        // ImAudioAndImageUpload carries the upload. imSend starts it, and the listeners below
        // handle its result.
        new

                ImAudioAndImageUpload(url, UrlGenerator.MediaType.IMAGE, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger2.debug(TAG, "internalUploadAndSendImageMsg response = " + s);
                        // Success replaces the local text with the remote image text and saves the
                        // message before deciding how to send it.
                        msg.msgText = MediaTextUtils.buildImageText(s);
                        try {
                            imDb.save1v1Msg(peerUid, msg);
                        } catch (SQLException e) {
                            Logger2.errorWithCause(TAG, "internalUploadAndSendImageMsg save1v1Msg", e);
                        }

                        // Ordered batch, with queue [A, B, C]. If B finishes first, it only joins
                        // the finished list, because head A is still pending. When A then
                        // finishes, A and B are sent in that order and the loop stops at C. An
                        // empty or missing queue returns without sending.
                        if (batch && inOrder) {
                            BlockingQueue<Im1v1MsgInfo> infoQ = mSendingImageQ.get(peerUid);
                            if (CollectionUtils.isEmpty(infoQ)) {
                                return;
                            }

                            List<Im1v1MsgInfo> finishedList = mUploadedImageList.get(peerUid);
                            if (CollectionUtils.isEmpty(finishedList)) {
                                finishedList = new LinkedList<Im1v1MsgInfo>();
                                mUploadedImageList.put(peerUid, finishedList);
                            }
                            finishedList.add(msg);

                            //Send uploaded images in queue order; stop at the first one still uploading
                            while (!infoQ.isEmpty()) {
                                Im1v1MsgInfo temp = infoQ.peek();
                                if (temp != null) {
                                    if (finishedList.contains(temp)) {
                                        temp = infoQ.poll();
                                        finishedList.remove(temp);
                                        send1v1ImageMsg(peerUid, temp);
                                    } else {
                                        return;
                                    }
                                }
                            }
                        } else {
                            // Single sends and unordered batches are sent as soon as their own
                            // upload finishes, so their order follows upload completion.
                            send1v1ImageMsg(peerUid, msg);
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        Logger2.debug(TAG, "internalUploadAndSendImageMsg error = " + error);
                        // Failure gives the message a local image text built with -1 and state 32,
                        // saves it and notifies onSendImageError.
                        msg.msgText = MediaTextUtils.buildLocalImageText(url, -1);
                        msg.sendType = 32;
                        try {
                            imDb.save1v1Msg(peerUid, msg);
                        } catch (SQLException e) {
                            Logger2.errorWithCause(TAG, "internalUploadAndSendImageMsg save1v1Msg", e);
                        }
                        notifyClients(IIm1v1MsgClient.class, "onSendImageError", url, msg);
                        // A failed batch image is removed from the ordered queue so that a later
                        // success callback can drain past it; the image itself is not sent.
                        if (batch) {
                            BlockingQueue<Im1v1MsgInfo> infoQ = mSendingImageQ.get(peerUid);
                            if (CollectionUtils.isEmpty(infoQ)) {
                                return;
                            }
                            if (infoQ.contains(msg)) {
                                infoQ.remove(msg);
                            }

                        }
                    }
                }, new ProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {

                    }
                }).

                imSend();
    }

    @Override
    public Im1v1MsgInfo send1v1Msg(long peerUid, String msg) {
        return send1v1Msg(peerUid, msg, 256, true);
    }

    @Override
    public void reSendVoiceMsg(long strangerUid, Im1v1MsgInfo info) {
        AudioEngine.INSTANCE.reSendAudioMsg(AudioMessageFactory.getAudioMsgForSend(info, strangerUid));
    }

    /**
     * Same checks as send1v1ImageMsg, but it also notifies the tab, because startRecord saved the
     * voice placeholder without a notification.
     */
    private void send1v1VoiceImage(long peerUid, Im1v1MsgInfo msgInfo) {
        if (msgInfo == null || msgInfo.seqId <= 0 || CollectionUtils.isEmpty(msgInfo.msgText)) {
            Logger2.warn(TAG, "send1v1VoiceImage info is INVALID, info = " + msgInfo);
            return;
        }

        msgInfo.isSendToServer = true;
        msgInfo.peerUid = peerUid;
        msgInfo.sendType = 34;
        MsgTransport.self().insertMsg(msgInfo);
        notifyNewMsgs(peerUid, msgInfo);
    }

    /**
     * Builds a voice message with an empty media tag and raw type 258, and starts recording with
     * it. It then stores the message locally without notifying or sending; the audio callbacks
     * later send, fail or delete it.
     */
    @Override
    public Im1v1MsgInfo startRecord(long strangerUid, Runnable runnable) {
        Im1v1MsgInfo info = getSendInfo(strangerUid, RichTextMedia.toText(new RichTextMedia.MediaTag(0, "", "", "")), 258, 0);
        AudioEngine.INSTANCE.startRecord(AudioMessageFactory.getAudioMsgForRecord(info, strangerUid), runnable);
        internalSend1v1Msg(info, false, false, true, false);
        return info;
    }

    @Override
    public void stopRecord(long strangerUid, boolean cancel) {
        AudioEngine.INSTANCE.stopRecord(cancel);
    }

    /**
     * Wraps one message in a one-entry LongSparseArray keyed by uid for onNotifyMsgTabNewMsgs.
     */
    private void notifyNewMsgs(long uid, Im1v1MsgInfo info) {
        LongSparseArray<List<Im1v1MsgInfo>> msgs = new LongSparseArray<List<Im1v1MsgInfo>>();
        List<Im1v1MsgInfo> list = new ArrayList<Im1v1MsgInfo>();
        list.add(info);
        msgs.put(uid, list);
        notifyClients(IIm1v1MsgClient.class, "onNotifyMsgTabNewMsgs", msgs);
    }

    @Override
    public void playVoice(long buddyId, Im1v1MsgInfo info) {
        AudioEngine.INSTANCE.playVoice(AudioMessageFactory.getAudioMsgForPlay(info, buddyId));
    }

    @Override
    public void stopPlayVoice() {
        AudioEngine.INSTANCE.stopPlayVoice();
    }

    @Override
    public boolean isPlayingVoice() {
        return AudioEngine.INSTANCE.isPlayingVoice();
    }
}
