/*
 * Connects the group-chat side of an IM SDK to a local message database and to app clients. SDK
 * replies arrive on a main-looper handler, become ImGroupMsgInfo records, are saved through
 * IImDbCore and are announced by event name to IImGroupMsgClient and ISociatyGroupClient
 * listeners. At startup the group-list reply fills groupSet and starts a token check. The check's
 * result chooses either stored read infos or a full server recount, and both paths end in per-fid
 * requests for messages after the last read point. Outgoing messages built by getSendInfo get a
 * local sequence number and are tracked in mSendedMsgs until a send reply or timeout; they are
 * stored at once and queued on a background transport thread. Non-system sociaty messages are then
 * passed to a second thread that fetches member uids and sends push copies.
 */
package com.garvato.core.im;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LongSparseArray;

import com.duowan.mobile.YYApp;
import com.im.protocol.data.GroupChatData;
import com.im.protocol.data.GroupData;
import com.yy.mobile.YYHandler;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.richtext.media.ImageMsgText;
import com.yy.mobile.richtext.media.VoiceMsgText;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.CallbackHandler;
import com.yy.mobile.util.async.UiHandler;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.db.DbManager;
import com.garvato.core.im.gvpprotocol.base.GvpProtocolFactory;
import com.garvato.core.im.gvpprotocol.base.Method;
import com.garvato.core.im.gvpprotocol.method.InviteJoinChannelMethod;
import com.garvato.core.im.gvpprotocol.method.InviteJoinTeamMethod;
import com.garvato.core.im.gvpprotocol.method.ShowSystemMsgMethod;
import com.garvato.core.sociaty.ISociatyGroupClient;
import com.garvato.core.sociaty.SociatyGroupCore;
import com.garvato.core.sociaty.team.PushMsgHelper;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.uploadMedia.media.UploadMediaUtils;
import com.garvato.core.uploadMedia.media.UrlGenerator;
import com.garvato.core.utils.IHandlerCore;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * IM消息Core层实现
 */
public class ImGroupMsgCoreImpl extends AbstractBaseCore implements IImGroupMsgCore {
    private static final String TAG = "ImGroupMsgCoreImpl";

    /**
     * Fetched once in the constructor; every save, update and query goes through it. Query results
     * come back later as IImDbClient events, which the object registered in initGroupMsgDbClient
     * receives.
     */
    private IImDbCore mImDb;
    /**
     * Last known read info keyed by fid, not gid. It is filled from database queries, server
     * pop-info replies and multi-device sync, and read when a folder is exited or an unread count
     * is requested. Being a ConcurrentHashMap, it cannot hold null values, so every put here is
     * guarded against null.
     */
    private Map<Long, ImGroupMsgReadInfo> msgReadCntCache = new ConcurrentHashMap<Long, ImGroupMsgReadInfo>();
    /**
     * Maps the fid of each folder currently open to its gid. enterImGroupFolder adds an entry and
     * exitImGroupFolder removes it. Incoming messages for an entry present here are stored with
     * readType 17 instead of 16.
     */
    private Map<Long, Long> currentGFMap = new HashMap<Long, Long>();
    /**
     * Holds every folder key seen in the group-list reply. onQueryAllGroupMsgReadInfo drops stored
     * read infos whose fid is neither here nor a sociaty of this user.
     */
    private Set<Long> groupSet = new HashSet<>();
    /**
     * The user the caches currently belong to. The DB-ready handlers clear the caches only when
     * the signed-in user differs from this value.
     */
    private long mUserId;

    /**
     * Field initializers, including sdkHandler and mSendedMsgs, run before this body, so
     * sdkHandler is already built when it is added to the SDK. The database fetch may start before
     * groupMsgClient is registered on the last line.
     */
    public ImGroupMsgCoreImpl() {
        CoreManager.addClient(this);

        mImDb = DbManager.getDb(IImDbCore.class);
        DbManager.tryFetchImDbData();
        com.im.outlet.ImSdk.addHandler(sdkHandler);
        initGroupMsgDbClient();
    }

    /**
     * When the user differs from mUserId, it resets the sequence counter to 0 so the next
     * getMsgMaxSeq call seeds it again, and empties groupSet and the read cache. It records the
     * current user either way.
     */
    @CoreEvent(coreClientClass = IImDbReadyClient.class)
    public void onImLoginDbReady(String dbname) {
        Logger2.info(TAG, "onImLoginDbReady dbName=" + dbname);
        if (mUserId != CoreManager.getAuthCore().getUserId()) {
            LOCAL_MSG_SEQ_ID = 0;
            groupSet.clear();
            msgReadCntCache.clear();
        }
        mUserId = CoreManager.getAuthCore().getUserId();
    }

    @CoreEvent(coreClientClass = IImDbReadyClient.class)
    public void onAuthLoginDbReady(String dbName) {
        if (mUserId != CoreManager.getAuthCore().getUserId()) {
            LOCAL_MSG_SEQ_ID = 0;
            groupSet.clear();
            msgReadCntCache.clear();
        }
        mUserId = CoreManager.getAuthCore().getUserId();
    }

    @CoreEvent(coreClientClass = IImDbReadyClient.class)
    public void onLastAccountDbReady(String dbName) {
        Logger2.verbose(TAG, "onLastAccountDbReady dbName = " + dbName);
        if (mUserId != CoreManager.getAuthCore().getUserId()) {
            LOCAL_MSG_SEQ_ID = 0;
            groupSet.clear();
            msgReadCntCache.clear();
        }
        mUserId = CoreManager.getAuthCore().getUserId();
    }

    /**
     * Registers an anonymous object whose annotated methods receive IImDbClient query results.
     * Most of them forward the result to IImGroupMsgClient under a different event name, dropping
     * some arguments.
     */
    private void initGroupMsgDbClient() {
        Object groupMsgClient = new Object() {

            @CoreEvent(coreClientClass = IImDbClient.class)
            public void onQueryGroupMsgReadInfo(long gid, long fid, ImGroupMsgReadInfo info, CoreError error) {
                Logger2.info(TAG, "onQueryGroupMsgReadInfo gid = " + gid + ", info = " + info + ", error = " + error);
                if (info != null) {
                    msgReadCntCache.put(fid, info);
                }
            }

            @CoreEvent(coreClientClass = IImDbClient.class)
            public void onQueryAllGroupMsgReadInfo(List<ImGroupMsgReadInfo> readInfos, CoreError error) {
                Logger2.info(TAG, "onQueryAllGroupMsgReadInfo infos = " + Logger2.sizeOf(readInfos) + ", error = " + error);
                if (CollectionUtils.isEmpty(readInfos)) {
                    getAllGroupMsgReadCnt();
                } else {
                    for (ImGroupMsgReadInfo readInfo : readInfos) {
                        if (groupSet.contains(readInfo.mfId) || isMySociaty(readInfo.mfId)) {
                            msgReadCntCache.put(readInfo.mfId, readInfo);
                            getGrpChatUnreadMsgByTimestamp(readInfo.mgId, readInfo.mfId, readInfo.mSumMsgNum, readInfo.mUpdateTime);
                        } else {
                            Logger2.warn(TAG, "group set not contain fid = " + readInfo.mfId);
                        }
                    }
                }
            }


            @CoreEvent(coreClientClass = IImDbClient.class)
            public void onQueryHistoryGroupMsg(long gid, long fid, long lastMsgSeq, List<ImGroupMsgInfo> msgs, CoreError error, long pageSize) {
                Logger2.info(TAG, "onQueryHistoryGroupMsg gid = " + gid + ", info = " + Logger2.sizeOf(msgs) + ", error = " + error);
                notifyClients(IImGroupMsgClient.class, "onGetGroupMsgList", gid, fid, msgs, pageSize, error);
            }

            @CoreEvent(coreClientClass = IImDbClient.class)
            public void onQueryGroupMsgByReadStatus(long gid, long fid, List<ImGroupMsgInfo> msgs, CoreError error) {
                Logger2.info(TAG, "onQueryGroupMsgByReadStatus gid = " + gid + ", info = " + Logger2.sizeOf(msgs) + ", error = " + error);
                notifyUnreadMsg(gid, fid, msgs);
            }

            @CoreEvent(coreClientClass = IImDbClient.class)
            public void onQueryCountOfGroupUnreadMsg(boolean success, long gid, long fid, long unReadCount) {
                notifyClients(IImGroupMsgClient.class, "onQueryCountOfGroupUnreadMsg",
                        success, gid, fid, unReadCount);
            }

            @CoreEvent(coreClientClass = IImDbClient.class)
            public void onQueryHistoryImageGroupMsg(long gid, long fid, long lastMsgSeq, List<ImGroupMsgInfo> msgs, CoreError error) {
                notifyClients(IImGroupMsgClient.class, "onQueryHistoryImageGroupMsg", gid, fid, msgs);
            }

            @CoreEvent(coreClientClass = IImDbClient.class)
            public void onDbQueryFirstUnreadGroupMsg(boolean success, long gid, long fid, ImGroupMsgInfo info) {
                notifyClients(IImGroupMsgClient.class, "onQueryFirstUnreadGroupMsg", gid, fid, info);
            }

            @CoreEvent(coreClientClass = IImDbClient.class)
            public void onUpdateGroupMsgReadStateByTs(boolean success, long gid, long fid, long timeStamp, boolean readed, int affectRows) {
                notifyClients(IImGroupMsgClient.class, "onUpdateGroupMsgReadStateByTs", success, gid, fid, readed, affectRows);
            }
        };

        CoreManager.addClient(groupMsgClient);
    }

    /**
     * Built on the main looper, so all handlers below run on the main thread. Each method is bound
     * to an SDK message id through its annotation.
     */
    private YYHandler sdkHandler = new YYHandler(Looper.getMainLooper()) {

        //获取群列表，记录其中所有的fid
        @YYHandler.MessageHandler(message = 43004)
        public void onGetGroupListRes(Map<Integer, GroupData.GroupRcvModes> groupListToRcvMode) {
            Logger2.info(TAG, "--------onGetGroupListRes---------, groupListToRcvMode = " + Logger2.sizeOf(groupListToRcvMode));
            if (!CollectionUtils.isEmpty(groupListToRcvMode)) {
                for (Map.Entry<Integer, GroupData.GroupRcvModes> entry : groupListToRcvMode.entrySet()) {
                    for (Map.Entry<Integer, Integer> e : entry.getValue().folderRcvModes.entrySet()) {
                        groupSet.add(e.getKey().longValue());
                    }
                }
            }
            checkToken();//拉数据
        }

        @YYHandler.MessageHandler(message = 41014)
        public void onCheckTokenRes(int checkRes) {
            Logger2.info(TAG, "onCheckTokenRes checkRes=%d", checkRes);
            if (checkRes == 1) {//数据一致，从db拉消息数
                mImDb.queryAllGroupMsgReadInfo();
            } else {//数据不一致，重新拉消息，全量拉
                getAllGroupMsgReadCnt();
            }
        }

        @YYHandler.MessageHandler(message = 41015)
        public void onGetAllGroupMsgReadCntRes(Map<Integer, GroupChatData.ReadCount> topicCnt) {
            Logger2.info(TAG, "onGetAllGroupMsgReadCntRes topicCnt = " + Logger2.sizeOf(topicCnt));
            IImGroupCore imGroupCore = CoreManager.getCore(IImGroupCore.class);
            if (!CollectionUtils.isEmpty(topicCnt)) {
                for (Integer fid : topicCnt.keySet()) {
                    GroupChatData.ReadCount value = topicCnt.get(fid);
                    int gid = 0;
                    if (isMySociaty(fid)) {
                        gid = fid;
                    } else {
                        // The long group id from the group core is narrowed to int here.
                        gid = ((int) imGroupCore.getGroupId(fid));
                    }
                    Logger2.info(this, "onGetAllGroupMsgReadCntRes fid=%d,mSumMsgNum=%d,mUpdateTime=%d", fid, value.sumMsgNum, value.updateTime);
                    getGrpChatUnreadMsgByTimestamp(gid, fid, value.sumMsgNum, value.updateTime);
                    // Scales the second-based update time to the unit of message timestamps
                    // (milliseconds times 1000). For example, an update time of 100 s becomes
                    // 100,000,000, the same as a timestamp built from 100,000 ms. The 1000L makes
                    // the product long, so large second values cannot overflow int.
                    mImDb.updateGroupMsgReadStateByTs(gid, fid, value.updateTime * 1000L * 1000, true);
                }
            }
        }

        //获取未读消息，保存到db中
        @YYHandler.MessageHandler(message = 41012)
        public void onGetGrpChatUnreadMsgByTimestampRes(final int mGid, final int mFid, int mSumMsgNum, final ArrayList<GroupChatData.ChatMsg> chatMsgs) {
            if (isMySociaty(mFid)) {
                UiHandler.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!CollectionUtils.isEmpty(chatMsgs)) {
                            // The ascending timestamp order is required by ReceiveOfflineMsgTask:
                            // it walks the list from the end to find the newest read message and
                            // treats the last element as the latest.
                            Collections.sort(chatMsgs, new Comparator<GroupChatData.ChatMsg>() {

                                @Override
                                public int compare(GroupChatData.ChatMsg arg0, GroupChatData.ChatMsg arg1) {
                                    return Long.compare(arg0.timeStamp, arg1.timeStamp);
                                }
                            });
                            List<ImGroupMsgInfo> dataList = new ArrayList<ImGroupMsgInfo>(chatMsgs.size());
                            for (GroupChatData.ChatMsg chatMsg : chatMsgs) {
                                if (chatMsg != null) {
                                    // Offline messages get seqId 0, and their params string is
                                    // parsed with safeParseInt.
                                    ImGroupMsgInfo info = newMsgInfo(chatMsg.sendUid, mGid, mFid, 0, chatMsg.sendTime, chatMsg.timeStamp, chatMsg.content.msgText, chatMsg.content.nickname, StringUtils.safeParseInt(chatMsg.content.params));
                                    Method method = GvpProtocolFactory.parseMethod(chatMsg.content.msgText);
                                    boolean isSystemMsg = method != null && "showSystemMsg".equals(method.getName());
                                    // A system message is kept only if its method reports it
                                    // valid, and it is then stored as read (17). An invalid one is
                                    // dropped; ordinary messages are always kept.
                                    if(isSystemMsg) {
                                    	if(((ShowSystemMsgMethod) method).isMessageValid()) {
                                        	info.setSystemMsg();
                                        	info.readType = 17;
                                            dataList.add(info);
                                    	}
                                    } else {
                                    	dataList.add(info);
                                    }
                                }

                            }

                            ReceiveOfflineMsgTask task = new ReceiveOfflineMsgTask(dataList, mGid, mFid);
                            CoreManager.getCore(IHandlerCore.class).performInMainThread(task);
                        }
                    }
                });
            }
        }

        //返回 未读消息数目、最晚消息时间戳
        @YYHandler.MessageHandler(message = 41013)
        public void onGrpChatMsgPopInfoRes(int mGid, int mFid, int mSumMsgNum, int mUpdateTime) {
            Logger2.info(TAG, "onGrpChatMsgPopInfoRes gid=%d,fId=%d,sumMsgNum=%d,updateTime=%d", mGid, mFid, mSumMsgNum, mUpdateTime);
            if (mGid > 0 && mFid > 0) {
                ImGroupMsgReadInfo info = new ImGroupMsgReadInfo(CoreManager.getAuthCore().getUserId(), mSumMsgNum, mUpdateTime, mGid, mFid);
                msgReadCntCache.put((long) mFid, info);
                Logger2.info(TAG, "onGrpChatMsgPopInfoRes save folder  = " + mFid + " readinfo = " + info);
                mImDb.saveGroupMsgReadInfo(info);
            }
        }

        //更新未读消息数目
        @YYHandler.MessageHandler(message = 41011)
        public void onGetGrpChatUnreadMsgCntByTimestampRes(int mGid, int mFid, int mUnreadCount, int mReadTimestamp, int mLastMsgTimestamp) {
            Logger2.info(TAG, "onGetGrpChatUnreadMsgCntByTimestampRes gid=%d,fId=%d,unreadCnt=%d,lastMsgTimestamp=%d", mGid, mFid, mUnreadCount, mLastMsgTimestamp);
            notifyClients(IImGroupMsgClient.class, "onGetGrpChatUnreadMsgCnt", mGid, mFid, mUnreadCount, mReadTimestamp);
        }

        //多端登录时，同步自己在其他端发出的消息
        @YYHandler.MessageHandler(message = 41003)
        public void onGChatMutalLoginSyncMsg(int groupId, int msgGroupId, int sendTime, long timeStamp, GroupChatData.ClientMsg info) {
            if (info == null) {
                Logger2.error(TAG, "onGChatMutalLoginSyncMsg gid = " + groupId + " invalid clientMsg");
                return;
            }
            ImGroupMsgInfo imGroupMsgInfo = newMsgInfo(CoreManager.getAuthCore().getUserId(), groupId, msgGroupId, getMsgMaxSeq(), sendTime, timeStamp, info.msgText, info.nickname, StringUtils.safeParseInt(info.params));
            imGroupMsgInfo.readType = 17;
            Logger2.info(TAG, "onGChatMutalLoginSyncMsg groupId=%d,folderId=%d,sendTime=%d,timeStamp=%d,msg=%s,nick=%s",
                    groupId, msgGroupId, sendTime, timeStamp, info.msgText, info.nickname);
            saveGroupMsg(groupId, msgGroupId, imGroupMsgInfo);
            mImDb.updateGroupMsgReadStateByTs(groupId, msgGroupId, timeStamp, false);
            notifyClients(IImGroupMsgClient.class, "onGChatMutalLoginSyncMsg", imGroupMsgInfo);
            notifyLatestMsg(imGroupMsgInfo);
        }

        @YYHandler.MessageHandler(message = 41004)
        public void onSendGChatMsgRes(int gid, int fid, long msgSeq, int sendTime, long timeStamp) {
            Logger2.info(TAG, "onSendGChatMsgRes groupId=%d,folderId=%d,seqId=%d,sendTime=%d,timeStamp=%d", gid, fid, msgSeq, sendTime, timeStamp);
            try {
                ImGroupMsgInfo sendedMsg = newMsgInfo(CoreManager.getAuthCore().getUserId(), gid, fid, msgSeq, sendTime, timeStamp, "", "", 0);
                sendedMsg.sendType = 33;
                mImDb.updateGroupMsgOnSendRes(sendedMsg);
            } catch (SQLException e) {
                Logger2.error(TAG, "updateGroupMsgOnSendRes error happen, e = " + e);
            }

            notifyClients(IImGroupMsgClient.class, "onSendMsgImRes", gid, fid, msgSeq, timeStamp);
            removeSendedMsg(fid, msgSeq);
        }

        //发送消息超时
        @YYHandler.MessageHandler(message = 41005)
        public void onSendGChatMsgTimeout(int gid, int fid, long msgSeq) {
            Logger2.info(TAG, "onSendGChatMsgTimeout groupId=%d,folderId=%d,seqId=%d", gid, fid, msgSeq);
            try {
                mImDb.updateGroupMsgSendState(gid, fid, msgSeq, 32);//更新消息发送失败
            } catch (Exception e) {
                Logger2.error(TAG, "onSendGChatMsgTimeout folderId = " + fid + ", seqid = " + msgSeq);
            }
            ImGroupMsgInfo sendedMsg = removeSendedMsg(fid, msgSeq);
            if (null != sendedMsg)
                notifyClients(IImGroupMsgClient.class, "onSendMsgFailed", sendedMsg.groupId, sendedMsg.folderId, sendedMsg.seqId, sendedMsg.timeStamp);
        }

        @YYHandler.MessageHandler(message = 41006)
        public void onRecvGChatMsg(final int senderUid, final int groupId, final int folderId, final int seqId, final int sendTime, final long timeStamp, final String msgText, final String nickname, final int oldRealType) {
            if (isMySociaty(folderId)) {
                UiHandler.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        ImGroupMsgInfo info = newMsgInfo(senderUid, groupId, folderId, seqId, sendTime, timeStamp, msgText, nickname, oldRealType);
                        Method method = GvpProtocolFactory.parseMethod(msgText);
                        boolean isSystemMsg = method != null && "showSystemMsg".equals(method.getName());
                        if(isSystemMsg) {
                        	if(((ShowSystemMsgMethod) method).isMessageValid()) {
                        		info.setSystemMsg();
                                info.readType = 17;
                        	}
                        	else {
                        		info = null;
                        	}
                        }
                        ReceiveOnlineMsgTask task = new ReceiveOnlineMsgTask(info, groupId, folderId, sendTime, senderUid, timeStamp);
                        CoreManager.getCore(IHandlerCore.class).performInMainThread(task);
                    }
                });
            }
        }

        @YYHandler.MessageHandler(message = 41016)
        public void onGChatMsgAuthRes(int authRes, int groupId, int folderId, int seqId) {
            Logger2.info(TAG, "onGChatMsgAuthRes authCode=%d,gid=%d,fid=%d,seqId=%d", authRes, groupId, folderId, seqId);
            notifyClients(IImGroupMsgClient.class, "onGChatMsgAuthRes", authRes, groupId, folderId, seqId);
            try {
                mImDb.updateGroupMsgSendState(groupId, folderId, seqId, 32);//更新消息发送失败
            } catch (Exception e) {
                Logger2.error(TAG, "onGChatMsgAuthRes folderId = " + folderId + ", seqid = " + seqId);
            }
        }

        @YYHandler.MessageHandler(message = 41017)
        public void onGChatMsgBanRes(int groupId, int folderId, int endTime) {
            Logger2.info(TAG, "onGChatMsgBanRes gid=%d,fid=%d,banTime=%d", groupId, folderId, endTime);
            notifyClients(IImGroupMsgClient.class, "onGChatMsgBanRes", groupId, folderId, endTime);
        }


        //多端同步已读状态
        @YYHandler.MessageHandler(message = 41019)
        public void onMutalLoginSyncGChatReadInfo(int clientType, ArrayList<GroupChatData.ReadInfo> readInfo) {
            if (CollectionUtils.isEmpty(readInfo)) {
                Logger2.error(TAG, "onMutalLoginSyncGChatReadInfo clienttype = " + clientType + ", readinfos is NULL");
            } else {
                Logger2.info(TAG, "onMutalLoginSyncGChatReadInfo clienttype = " + clientType + ", readinfos size = " + readInfo.size());
                List<ImGroupMsgReadInfo> readInfos = new ArrayList<>();
                for (GroupChatData.ReadInfo item : readInfo) {
                    ImGroupMsgReadInfo info = new ImGroupMsgReadInfo(CoreManager.getAuthCore().getUserId(), item.sumMsgNum, item.updateTime, item.groupId,
                            item.folderId);
                    readInfos.add(info);
                    msgReadCntCache.put(info.mfId, info);
                    notifyClients(IImGroupMsgClient.class, "onGroupMsgReaded", info.mgId, info.mfId);
                }
                mImDb.batchSaveGroupMsgReadInfo(readInfos);
            }
        }

        @YYHandler.MessageHandler(message = 30006)
        public void onReportGroupMsgToken() {
            Logger2.info(TAG, "onReportGroupMsgToken");
            reportGroupMsgToken();
        }

        // 在线消息的处理任务，这些消息可能显示在消息列表上
        class ReceiveOnlineMsgTask implements Runnable {
            private ImGroupMsgInfo info;
            private long groupId;
            private long folderId;
            private int sendTime;
            private long senderUid;
            private long timeStamp;

            public ReceiveOnlineMsgTask(ImGroupMsgInfo info, long groupId, long folderId, int sendTime, long senderUid, long timeStamp) {
                this.info = info;
                this.groupId = groupId;
                this.folderId = folderId;
                this.sendTime = sendTime;
                this.senderUid = senderUid;
                this.timeStamp = timeStamp;
            }

            @Override
            public void run() {
                if (info != null) {
                    Logger2.debug(TAG, "onRecvGChatMsg info = " + info);
                    // Messages for an open folder and system messages are stored as read (17); all
                    // others as unread (16).
                    if (isCurrentGroupFolder(groupId, folderId) || info.isSystemMsg()) {
                        	info.readType = 17;
                    } else {
                        info.readType = 16;
                    }

                    List<ImGroupMsgInfo> dataList = saveGroupMsg(groupId, folderId, info);

                    // Every received message increases the cached sum by one and moves the update
                    // time to its sendTime. The updated record is saved so the next read-count
                    // sync starts from it. Without a cached entry nothing is counted.
                    ImGroupMsgReadInfo readInfo = msgReadCntCache.get(folderId);
                    if (readInfo != null) {
                        readInfo.mSumMsgNum++;
                        readInfo.mUpdateTime = sendTime;
                        Logger2.info(TAG, "onRecvGChatMsg save folder  = " + folderId + " readinfo = " + readInfo);
                        mImDb.saveGroupMsgReadInfo(readInfo);
                    } else {
                        Logger2.warn(TAG, "cache read info is empty, fid = " + folderId);
                    }

                    // A message sent by this user marks everything up to its timestamp as read.
                    if (senderUid == CoreManager.getAuthCore().getUserId()) {
                        mImDb.updateGroupMsgReadStateByTs(groupId, folderId, timeStamp, false);
                    }

                    notifyClients(IImGroupMsgClient.class, "onRecvGChatMsg", groupId, folderId, dataList);
                    notifyLatestMsg(info);

                    // Only unread messages go to onQueryGroupUnreadMsg; onRecvGChatMsg, the
                    // latest-message event and the new-message event are raised for every non-null
                    // message.
                    if (info.readType == 16) {
                        notifyUnreadMsg(groupId, folderId, dataList);
                    }
                    notifyReceiveNewMsg(info);
                }
            }
        }

        // 离线消息的处理任务，会影响消息列表中的未读消息数
        class ReceiveOfflineMsgTask implements Runnable {
            private List<ImGroupMsgInfo> msgList;
            private long groupId;
            private long folderId;

            public ReceiveOfflineMsgTask(List<ImGroupMsgInfo> msgList, long groupId, long folderId) {
                this.msgList = msgList;
                this.groupId = groupId;
                this.folderId = folderId;
            }


            @Override
            public void run() {
                if (CollectionUtils.isEmpty(msgList)) {
                    Logger2.warn(this, "onGetGrpChatUnreadMsgByTimestampRes unread msg is empty...");
                } else {
                    List<ImGroupMsgInfo> unreadMsgList = new LinkedList<ImGroupMsgInfo>();

                    int readType;
                    // The starting state applies to the newest messages: read when the folder is
                    // open, unread otherwise.
                    if (isCurrentGroupFolder(groupId, folderId)) {
                        readType = 17;
                    } else {
                        readType = 16;
                    }

                    ImGroupMsgInfo needUpdateInfo = null;
                    // Walks from newest to oldest. Once a message from this user is met, readType
                    // stays 17 for it and every older one. Example with the folder closed and the
                    // list [A other, B mine, C other]: C gets 16, B sets 17 and becomes
                    // needUpdateInfo, A gets 17, so only C is unread.
                    for (int i = msgList.size() - 1; i >= 0; --i) {
                        ImGroupMsgInfo info = msgList.get(i);
                        //自己发出的消息及其之前的消息都视为已读
                        if (info.sendUid == CoreManager.getAuthCore().getUserId()) {
                            readType = 17;
                        }
                        // A system message stays read (17), as set when it came, and is no read point.
                        if (info.isSystemMsg()) {
                            continue;
                        }

                        info.readType = readType;
                        if (info.readType == 16) {
                            unreadMsgList.add(info);
                        } else {
                            // Because the loop goes newest first, the first read message met is
                            // the newest read one; its timestamp is the read mark sent to the
                            // database.
                            if (needUpdateInfo == null) {
                                // 记录最新的一条已读消息
                                needUpdateInfo = info;
                            }
                        }
                    }

                    Logger2.info(TAG, "batchSaveGroupMsg onGetGrpChatUnreadMsgByTimestampRes dataList = " + msgList + ", size = " + Logger2.sizeOf(msgList));
                    // the db thread saves a copy of its own: msgList is sorted below while the
                    // save may still be walking it
                    batchSaveGroupMsg(groupId, folderId, new ArrayList<ImGroupMsgInfo>(msgList));

                    if (needUpdateInfo != null) {
                        mImDb.updateGroupMsgReadStateByTs(groupId, folderId, needUpdateInfo.timeStamp, true);
                    }

                    // The list is non-empty in this branch and sorted ascending, so the last
                    // element is the newest message.
                    ImGroupMsgInfo latest = msgList.get(msgList.size() - 1);
                    Logger2.debug(TAG, "latest info = " + latest);
                    notifyLatestMsg(latest);
                    // sortGroupInfo sorts msgList in place and returns it, so this is the same
                    // list object that was saved above.
                    notifyClients(IImGroupMsgClient.class, "onRecvGChatMsg", groupId, folderId, sortGroupInfo(msgList, true));
                    //处理未读消息逻辑
                    Collections.sort(unreadMsgList);
                    notifyUnreadMsg(groupId, folderId, unreadMsgList);
                }
            }
        }    // end of ReceiveOfflineMsgTask
    };

    // -----------------------------发送消息---------------------------------------------------------
    private Map<Long, List<ImGroupMsgInfo>> mSendedMsgs = new HashMap<Long, List<ImGroupMsgInfo>>();

    /**
     * Removes and returns the first message in the fid's list with the given seqId. It returns
     * null when the fid has no list, the list is empty or no seqId matches. An emptied list stays
     * in the map, and getSendInfo replaces it with a new list.
     */
    private ImGroupMsgInfo removeSendedMsg(long fid, long seqId) {
        List<ImGroupMsgInfo> list = mSendedMsgs.get(fid);
        if (!CollectionUtils.isEmpty(list)) {
            ImGroupMsgInfo data = null;
            for (ImGroupMsgInfo tmp : list) {
                if (tmp.seqId == seqId) {
                    data = tmp;
                    break;
                }
            }
            if (data != null) {
                list.remove(data);
            }
            return data;
        }
        return null;
    }

    // **********************本地状态*********************************************************
    public static long LOCAL_MSG_SEQ_ID = 0;

    @Override
    public boolean isInGroupChating(long gid, long fid) {
        return isCurrentGroupFolder(gid, getFid(gid, fid));
    }

    @Override
    public void enterImGroupFolder(long gid, long fid) {
        Logger2.info(TAG, "enterImGroupFolder gid=%d,fid=%d", gid, fid);
        fid = getFid(gid, fid);
        currentGFMap.put(fid, gid);
        try {
            mImDb.updateGroupMsgReadedState(gid, fid);
            notifyClients(IImGroupMsgClient.class, "onGroupMsgReaded", gid, fid);
        } catch (SQLException e) {
            Logger2.error(TAG, "updateGroupMsgReadedState error happen, e = " + e);
        }
    }

    @Override
    public void exitImGroupFolder(long gid, long fid) {
        fid = getFid(gid, fid);
        Logger2.info(TAG, "exitImGroupFolder gid=%d,fid=%d", gid, fid);
        currentGFMap.remove(fid);
        ImGroupMsgReadInfo cacheInfo = msgReadCntCache.get(fid);
        if (cacheInfo != null) {
            syncMutipleDevicesGroupReadInfo(cacheInfo);
            upLoadGChatMsgReadInfo(cacheInfo);
        } else {
            Logger2.info(this, "exitImGroupFolder readinfo is NULL, fid = " + fid + ", gid = " + gid + ", cache readinfo = " + msgReadCntCache);

            //如果从db拉取发现数据库为空，上传这个第一次进入的圈子的read info数据
            final Object sigleGroupMsgClient = new Object() {
                @CoreEvent(coreClientClass = IImDbClient.class)
                public void onQueryGroupMsgReadInfo(long gid, long fid, ImGroupMsgReadInfo info, CoreError error) {
                    Logger2.info(TAG, "exitImGroupFolder onQueryGroupMsgReadInfo gid = " + gid + ", info = " + info + ", error = " + error);
                    if (error == null) {
                        if (info != null) {
                            msgReadCntCache.put(fid, info);
                            syncMutipleDevicesGroupReadInfo(info);
                            upLoadGChatMsgReadInfo(info);
                        } else {
                            uploadSociatyGChatMsgFirst(gid);
                        }
                    }
                    CoreManager.removeClient(this);//加载完成之后移除
                }
            };
            // Registering before the query starts means the answer cannot arrive before a listener
            // exists.
            CoreManager.addClient(sigleGroupMsgClient);//加载，需要放入onQueryGroupMsgReadInfo中

            mImDb.queryGroupMsgReadInfo(gid, fid);
        }
        stopPlayVoice();
    }
    
    /**
     * Only for a sociaty of this user: it creates a read info with both ids set to groupId and
     * default counts, caches it, and uploads it. The record is not written to the database here.
     */
    private void uploadSociatyGChatMsgFirst(long groupId) {
    	if(isMySociaty(groupId)) {
    		 ImGroupMsgReadInfo sociatyInfo = new ImGroupMsgReadInfo();
    		 sociatyInfo.loginUid = CoreManager.getAuthCore().getUserId();
             sociatyInfo.mfId = groupId;
             sociatyInfo.mgId = groupId;
             msgReadCntCache.put(groupId, sociatyInfo);
             upLoadGChatMsgReadInfo(sociatyInfo);
    	}
    }

    //上报已读信息的同时，多端也要同步。
    private void syncMutipleDevicesGroupReadInfo(ImGroupMsgReadInfo info) {
        Logger2.info(TAG, "syncMutipleDevicesGroupReadInfo readinfo = " + info);
        GroupChatData.ReadInfo itemInfo = new GroupChatData.ReadInfo();
        itemInfo.folderId = (int) info.mfId;
        itemInfo.groupId = (int) info.mgId;
        itemInfo.sumMsgNum = info.mSumMsgNum;
        itemInfo.updateTime = info.mUpdateTime;
        List<GroupChatData.ReadInfo> infos = new ArrayList<>();
        infos.add(itemInfo);
        com.im.outlet.imchat.ImChat.syncReadInfo(68, infos);
    }

    // **********************查询******************************************************************
    private boolean isMySociaty(long gid) {
        return CoreManager.getCore(SociatyGroupCore.class).isMySociaty(gid);//判定是否是该圈子
    }

    @Override
    public void queryHistoryMsgList(long gid, long fid, long lastMsgSeqId, long seqId, long pageSize) {
        Logger2.debug(TAG, "queryGrpChatMsgList gid=%d,fid=%d ,index=%d,seqId=%d,pageSize=%d", gid, fid, lastMsgSeqId, seqId, pageSize);
        mImDb.queryHistoryGroupMsg(gid, fid, lastMsgSeqId, seqId, pageSize);
    }

    @Override
    public void queryHistoryImageMsgList(long gid, long fid, long lastMsgSeqId, long seqId, long pageSize) {
        mImDb.queryHistoryImageGroupMsg(gid, fid, lastMsgSeqId, seqId, pageSize);
    }

    @Override
    public void queryGroupMsgUnreadCount(long gid, long fid) {
        Logger2.debug(TAG, "queryGroupMsgUnreadCount gid = " + gid + ", fid = " + fid);
        mImDb.queryCountOfGroupUnreadMsg(gid, fid, CoreManager.getAuthCore().getUserId());
    }

    @Override
    public void queryFirstUnreadGroupMsg(long gid, long fid) {
        mImDb.queryFirstUnreadGroupMsg(gid, fid);
    }

    // --------------------------------------------------------------------------------
    // 发送消息
    @Override
    public ImGroupMsgInfo sendGrpChatMsg(long gid, long fid, String msgText, String nickname) {
        ImGroupMsgInfo info = sendMsg(getSendInfo(gid, fid, msgText, nickname), true);
        notifyLatestMsg(info);
        return info;
    }

    @Override
    public ImGroupMsgInfo sendGrpChatMsg(ImGroupMsgInfo info) {
        return sendMsg(info, true);
    }

    @Override
    public void sendSystemMsg(long gid, String msgText, String nickname, boolean save) {
        ImGroupMsgInfo info = getSendInfo(gid, gid, msgText, nickname);
        info.setSystemMsg();
        sendMsg(info, save);
        notifyClients(ISociatyGroupClient.class, "onReceiveSystemMsg", info);
    }

    // 发送图片
    @Override
    public ImGroupMsgInfo sendGroupImageMsg(long gid, long fid, String imagePath, String nickname) {
        return sendGroupImageMsg(gid, fid, imagePath, nickname, 0);
    }

    @Override
    public ImGroupMsgInfo sendGroupImageMsg(long gid, long fid, String imagePath, String nickName, long timeStamp) {
        ImGroupMsgInfo imGroupMsgInfo = null;
        if (gid <= 0 || fid <= 0) {
            Logger2.warn(TAG, "saveImage gid or fid is INVALID");
        } else if (CollectionUtils.isEmpty(imagePath)) {
            Logger2.warn(TAG, "saveImage msg is INVALID");
        } else {
            String progressMsgText = ImageMsgText.buildWithProgress(imagePath, 0);
            imGroupMsgInfo = getSendInfo(gid, fid, progressMsgText, nickName, timeStamp);
            imGroupMsgInfo.path = imagePath;
            sendMsg(imGroupMsgInfo, false);
            internalUploadImageAndSend(imGroupMsgInfo, imagePath);
            notifyLatestMsg(imGroupMsgInfo);
        }

        return imGroupMsgInfo;
    }

    @Override
    public ImGroupMsgInfo sendGroupImageMsg(ImGroupMsgInfo data, String imagePath) {
        ImGroupMsgInfo info = null;
        if (data == null || data.groupId <= 0 || data.folderId <= 0 || data.seqId <= 0 || CollectionUtils.isEmpty(data.msgText)) {
            Logger2.warn(TAG, "sendImageMsg info is INVALID, info = " + data);
        } else if (CollectionUtils.isEmpty(imagePath)) {
            Logger2.error(TAG, "sendGroupImageMsg path is NULL");
        } else {
            data.msgText = ImageMsgText.buildWithProgress(imagePath, 0);
            long now = System.currentTimeMillis();
            data.timeStamp = now * 1000;
            data.sendTime = now / 1000;
            data.sendType = 34;
            info = data;
            info.path = imagePath;
            internalUploadImageAndSend(data, imagePath);
        }

        return info;
    }

    @Override
    public List<ImGroupMsgInfo> sendGroupImageMsgList(long gid, long fid, String nickName, List<String> imagePathList) {
        List<ImGroupMsgInfo> infoList = null;
        if (gid <= 0 || fid <= 0) {
            Logger2.warn(TAG, "saveImage gid or fid is INVALID");
        } else if (CollectionUtils.isEmpty(imagePathList)) {
            Logger2.warn(TAG, "saveImage msg is INVALID");
        } else {
            infoList = new ArrayList<>();
            for (String imagePath : imagePathList) {
                infoList.add(sendGroupImageMsg(gid, fid, imagePath, nickName));
            }
        }

        return infoList;
    }

    /**
     * All three callbacks change the same info object. Success replaces the text with the uploaded
     * result and queues the send; failure stores the -1 progress text with state 32 and notifies;
     * progress only notifies, without saving.
     */
    private void internalUploadImageAndSend(final ImGroupMsgInfo info, final String imagePath) {
        final ResponseListener<String> uploadComplete = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                Logger2.debug(TAG, "internalUploadImageAndSend response = " + response);
                info.msgText = ImageMsgText.build(response);
                info.sendType = 34;
                // sendMsg already saves after queueing; the save below stores the record again.
                sendMsg(info, true);
                try {
                    mImDb.saveGroupMsg(info.groupId, info.folderId, info);
                } catch (SQLException e) {
                    Logger2.error(TAG, "internalUploadImageAndSend save group msg error, e1 = " + e);
                }
            }
        };

        final ErrorListener uploadError = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.debug(TAG, "internalUploadImageAndSend error = " + error);
                info.msgText = ImageMsgText.buildWithProgress(imagePath, -1);
                info.sendType = 32;
                try {
                    mImDb.saveGroupMsg(info.groupId, info.folderId, info);
                } catch (SQLException e) {
                    Logger2.error(TAG, "internalUploadImageAndSend save group msg error, e2 = " + e);
                }

                notifyClients(IImGroupMsgClient.class, "onSendImageError", imagePath, info);
            }
        };

        final ProgressListener uploadProgress = new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                Logger2.debug(TAG, "internalUploadImageAndSend info = " + progressInfo);
                info.sendType = 34;
                // Multiplying by 100L before dividing keeps integer division from flooring small
                // fractions to 0 and keeps the product in long range. For example, 512 of 2048
                // gives 51200 / 2048 = 25.
                int percent = (int) (progressInfo.getProgress() * 100L / progressInfo.getTotal());
                info.msgText = ImageMsgText.buildWithProgress(imagePath, percent);
                Logger2.debug(TAG, "internalUploadImageAndSend percent = " + percent);
                notifyClients(IImGroupMsgClient.class, "onSendImageProgress", info);
            }
        };

        UploadMediaUtils.uploadByHttp(imagePath, UrlGenerator.MediaType.IMAGE, uploadComplete, uploadError, uploadProgress);
    }


    @Override
    @Deprecated
    public ImGroupMsgInfo saveImage(long gid, long fid, String msgText, String nickName) {
        ImGroupMsgInfo imGroupMsgInfo = null;
        if (gid <= 0 || fid <= 0) {
            Logger2.warn(TAG, "saveImage gid or fid is INVALID");
        } else if (CollectionUtils.isEmpty(msgText)) {
            Logger2.warn(TAG, "saveImage msg is INVALID");
        } else {
            if (CoreManager.getAuthCore().isLogined()) {
                imGroupMsgInfo = getSendInfo(gid, fid, msgText, nickName);
                saveGroupMsg(gid, fid, imGroupMsgInfo);
            } else {
                Logger2.error(TAG, "saveImage not login");
            }
        }

        return imGroupMsgInfo;
    }

    @Override
    @Deprecated
    public ImGroupMsgInfo sendImageMsg(ImGroupMsgInfo imGroupMsgInfo) {
        if (imGroupMsgInfo == null || imGroupMsgInfo.groupId <= 0 || imGroupMsgInfo.folderId <= 0 || imGroupMsgInfo.seqId <= 0
                || CollectionUtils.isEmpty(imGroupMsgInfo.msgText)) {
            Logger2.warn(TAG, "sendImageMsg info is INVALID, info = " + imGroupMsgInfo);
            return null;
        }
        return sendMsg(imGroupMsgInfo, true);
    }

    @Override
    public void deleteGroupMsg(ImGroupMsgInfo info) {
        try {
            mImDb.deleteGroupMsg(info);
        } catch (SQLException e) {
            Logger2.error(TAG, "deleteGroupMsg error, SQLException = " + e.getStackTrace());
        }
    }

    @Override
    public void deleteGroupAllMsg(long groupId, long folderId) {
        try {
            mImDb.deleteGroupAllMsg(groupId, folderId);
        } catch (SQLException e) {
            Logger2.error(TAG, "deleteGroupAllMsg error, SQLException = " + e.getStackTrace());
        }
    }

    /**
     * 上传圈子消息已读信息
     */
    @Override
    public void upLoadGChatMsgReadInfo(List<ImGroupMsgReadInfo> readinfos) {
        if (CollectionUtils.isEmpty(readinfos)) {
            Logger2.error(TAG, "upLoadGChatMsgReadInfo readinfos is INVALID");
        } else {
            int token = generateToken();
            List<GroupChatData.ReadInfo> infos = new ArrayList<GroupChatData.ReadInfo>();
            for (ImGroupMsgReadInfo info : readinfos) {
                GroupChatData.ReadInfo i = new GroupChatData.ReadInfo();
                i.sumMsgNum = info.mSumMsgNum;
                i.updateTime = info.mUpdateTime;
                i.groupId = (int) info.mgId;
                i.folderId = (int) info.mfId;
                infos.add(i);
            }
            Logger2.info(this, "upLoadGChatMsgReadInfo token=%d,size=%d", token, infos.size());
            com.im.outlet.imchat.ImChat.uploadReadInfo(token, infos);
        }
    }

    @Override
    public void uploadReadInfo(long fid) {
        ImGroupMsgReadInfo info = msgReadCntCache.get(fid);
        if (info != null) {
            upLoadGChatMsgReadInfo(info);
        }
    }

    /**
     * Sorts the given list in place, ascending by getTimeStamp, and returns the same list. A null
     * or empty list is returned untouched.
     */
    private List<ImGroupMsgInfo> sortGroupInfo(List<ImGroupMsgInfo> src, boolean ascend) {
        if (!CollectionUtils.isEmpty(src)) {
            Collections.sort(src, new Comparator<ImGroupMsgInfo>() {
                @Override
                public int compare(ImGroupMsgInfo lhs, ImGroupMsgInfo rhs) {
                    return Long.compare(lhs.getTimeStamp(), rhs.getTimeStamp());
                }
            });
        }

        return src;
    }

    // --------------------------------------------------------------------------------


    private boolean isCurrentGroupFolder(long gid, long fid) {
        // Both keys must match: with the map {7 → 3}, (3, 7) is true and (4, 7) is false.
        // Comparing the Long with a long unboxes it, so the check is numeric, not by reference.
        Long currentGid = currentGFMap.get(fid);
        return (currentGid != null && currentGid == gid);
    }

    private long getFid(long gid, long fid) {
        // Folders addressed with fid 0 or less use gid as their key throughout this class.
        return fid > 0 ? fid : gid;
    }

    /**
     * Static and synchronized because it is called from the main-thread paths and from the push
     * dispatcher thread. A 0 counter is seeded from ImLoginCore.SERVER_SYNC_TIME, or from the
     * current millisecond time if that is still not positive. It returns the current value, then
     * increments it: a seed of 5000 gives 5000, then 5001.
     */
    private static synchronized long getMsgMaxSeq() {
        //如果拿不到服务器的seq，则用自己seq，用当前时间，毫秒算
        if (LOCAL_MSG_SEQ_ID==0){
            LOCAL_MSG_SEQ_ID=ImLoginCore.SERVER_SYNC_TIME;
        }

        if (LOCAL_MSG_SEQ_ID <= 0) {
            LOCAL_MSG_SEQ_ID = System.currentTimeMillis();
        }

        return LOCAL_MSG_SEQ_ID++;
    }

    /**
     * The hash of the device id string gives the same int on every call on one device, and all
     * token calls here share it.
     */
    private static int generateToken() {
        return DeviceUtils.getDeviceId(YYApp.appContext).hashCode();
    }

    private ImGroupMsgInfo newMsgInfo(long sendUid, long gId, long fId, long seqId, long sendTime, long timeStamp, String msg, String nickName,int mParams) {
        // mParam is set after construction because the constructor used here does not take it.
        ImGroupMsgInfo tmp = new ImGroupMsgInfo(sendUid, gId, fId, seqId, sendTime, timeStamp, msg, nickName);
        tmp.mParam = mParams;
        return tmp;
    }

    /**
     * 检查多端同步的token
     */
    public void checkToken() {
        // The SDK's verdict comes back to onCheckTokenRes.
        int token = generateToken();
        Logger2.info(this, "checkToken=%d", token);
        com.im.outlet.imchat.ImChat.checkToken(token);
    }

    /**
     * 获取所有的圈子、频道的聊天已读消息数
     * 目前用于：多端同步token不一样或db中没有数据时的获取
     */
    public void getAllGroupMsgReadCnt() {
        // Called after a token mismatch or when the database holds no read info;
        // onGetAllGroupMsgReadCntRes is the handler here that takes per-fid read counts.
        Logger2.info(this, "getAllGroupMsgReadCnt begin");
        com.im.outlet.imchat.ImChat.getAllGroupMsgReadCnt();
    }

    /**
     * 上报圈聊的token
     */
    private void reportGroupMsgToken() {
        // Triggered by SDK message 30006 through onReportGroupMsgToken.
        int token = generateToken();
        Logger2.info(this, "reportGroupMsgToken=%d", token);
        com.im.outlet.imchat.ImChat.reportToken(token);
    }

    private ImGroupMsgInfo getSendInfo(long gid, long fid, String msgText, String nickname) {
        return getSendInfo(gid, fid, msgText, nickname, 0);
    }

    /**
     * Tries the IM group core first and falls back to the sociaty core's banned-info record. If
     * both return null, sendMsg fails the message with reason 3.
     */
    public ImGroupInfo createSendMsgBanGroupInfo(long gid, long fid) {
        IImGroupCore imGroupCore = CoreManager.getCore(IImGroupCore.class);
        ImGroupInfo imGroupInfo = imGroupCore.getGroupInfo(gid, fid);
        return imGroupInfo == null ? CoreManager.getCore(SociatyGroupCore.class).getGroupBannedInfo(gid, fid) : imGroupInfo;
    }

    /**
     * A positive timeStamp is taken in the unit used for message timestamps; for example,
     * 1,700,000,000,000,000 gives sendTime 1,700,000,000 s. Otherwise the current time is used:
     * sendTime = now / 1000 and the stored timestamp = now * 1000. The new record is appended to
     * the fid's mSendedMsgs list, or starts a new list when it is absent or empty.
     */
    private ImGroupMsgInfo getSendInfo(long gid, long fid, String msgText, String nickname, long timeStamp) {
        long seqId = getMsgMaxSeq();
        long sendTime, nano;
        if(timeStamp > 0) {
        	nano = timeStamp;
        	sendTime = nano / 1000 / 1000;
        }
        else {
        	long now = System.currentTimeMillis();
        	sendTime = now / 1000;
        	nano = now * 1000;
        }

        final long sendUid = CoreManager.getAuthCore().getUserId();
        final ImGroupMsgInfo info = newMsgInfo(sendUid, gid, fid, seqId, sendTime, nano, msgText, nickname, 0);
        if (CollectionUtils.isEmpty(mSendedMsgs.get(info.folderId))) {
            List<ImGroupMsgInfo> list = new ArrayList<>();
            list.add(info);
            mSendedMsgs.put(info.folderId, list);
        } else {
            mSendedMsgs.get(info.folderId).add(info);
        }

        return info;
    }


    public static boolean msgRcvIsForbidden(long gId, long fId) {
        // Compares enum ordinals. A group with no info maps to the Invalid mode, so this returns
        // false for unknown groups.
        if (getGroupMsgMode(gId, fId) == ImGroupInfo.GroupMsgRcvMode.Msg_Rcv_Forbidden.ordinal()) {
            Logger2.info("imdev", "msgRcvIsForbidden,gid=%d,fId=%d", gId, fId);
            return true;
        } else {
            return false;
        }
    }

    public static boolean msgRecvForibiddenButCount(long gId, long fId) {
        // Same ordinal comparison against the Sum mode; unknown groups give false.
        if (getGroupMsgMode(gId, fId) == ImGroupInfo.GroupMsgRcvMode.Msg_Rcv_Sum.ordinal()) {
            Logger2.info("imdev", "msgRecvForibiddenButCount,gid=%d,fId=%d", gId, fId);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the Invalid ordinal when the group core has no info for the pair.
     */
    private static int getGroupMsgMode(long gId, long fId) {

        IImGroupCore imGroupCore = CoreManager.getCore(IImGroupCore.class);
        ImGroupInfo info = imGroupCore.getGroupInfo(gId, fId);
        return info != null ? info.msgRcvMode.ordinal() : ImGroupInfo.GroupMsgRcvMode.Msg_Rcv_Invalid.ordinal();
    }

    /**
     * Stamps sendTime and timeStamp with the current time on every call and always saves the
     * record, even when sending fails. A missing group gives failure reason 3; a ban on this user
     * gives reason 0; both get state 32. Otherwise the record becomes read (17) with bubble 0. It
     * is queued for the transport when needSend is true, and a system message or a local-only
     * record is marked 33 at once.
     */
    private ImGroupMsgInfo sendMsg(final ImGroupMsgInfo imGroupMsgInfo, boolean needSend) {
        ImGroupMsgInfo data = null;
        if (imGroupMsgInfo == null) {
            Logger2.error(TAG, "sendMsg invalid param : info is NULL");
        } else {
            data = imGroupMsgInfo;
            final long gId = data.groupId, fId = data.folderId;
            ImGroupInfo imGroupInfo = createSendMsgBanGroupInfo(gId, fId);

            // Set before the ban checks so a message that passes them starts in state 34.
            data.sendType = 34;
            long now = System.currentTimeMillis();
            data.sendTime = now / 1000;
            data.timeStamp = now * 1000;
            if (imGroupInfo == null) {//查不到群信息，发送失败
                data.sendingFailReason = 3;
                data.sendType = 32;
            } else if (imGroupInfo.isBanMe) {//被封直接发送失败 自己不收
                data.sendingFailReason = 0;
                data.sendType = 32;
            } else {
                final long seqId = data.seqId;
                final String msgText = data.msgText, nickname = data.nickName;
                final int bubbleType = 0;
                final String params = String.valueOf(data.mParam);
                Logger2.info(TAG, "sendGrpChatMsg gid=%d,fid=%d,seqId=%d,msgText=%s,nickname=%s,bubbleType=%d,params=%s",
                        gId, fId, seqId, msgText, nickname, bubbleType, params);
                data.readType = 17;
                data.sendType = 34;
                data.bubbleType = bubbleType;

                //需要发送的消息放入队列依次发送
                if (needSend) {
                    MsgTransport.self().insertMsg(data);
                    if (data.isSystemMsg()) {
                        data.sendType = 33;
                    }
                } else {
                    data.sendType = 33;
                }
            }

            Logger2.info(TAG, "sendMsg %s sendType:%d", data, data.sendType);
            saveGroupMsg(gId, fId, data);
        }

        return data;
    }

    /**
     * Wraps one record in a list for the list overload; a null record is only logged.
     */
    private void upLoadGChatMsgReadInfo(ImGroupMsgReadInfo readInfo) {
        Logger2.info(TAG, "sync msg readed state with ino = " + readInfo);
        if (readInfo == null) {
            Logger2.error(TAG, "upLoadGChatMsgReadInfo readinfo is NULL");
        } else {
            List<ImGroupMsgReadInfo> infos = new ArrayList<>();
            infos.add(readInfo);
            upLoadGChatMsgReadInfo(infos);
        }
    }

    // --------------------------------------------------------------------------------

    private int mUnreadMsgPageSize = 20;

    /**
     * Requests up to 20 messages newer than the given read sum and time. The reply lands in
     * onGetGrpChatUnreadMsgByTimestampRes. Non-positive ids send nothing, and the ids are narrowed
     * to int.
     */
    public void getGrpChatUnreadMsgByTimestamp(long groupId, long folderId, int sumMsgNum, int updateTime) {
        Logger2.trace("getGrpChatUnreadMsgByTimestamp");
        Logger2.info(TAG, "getGrpChatUnreadMsgByTimestamp gid=%d,fid=%d,sumMsgNum=%d,updateTime=%d,pageSize=%d", groupId, folderId, sumMsgNum, updateTime, mUnreadMsgPageSize);
        if (groupId > 0 && folderId > 0)
            com.im.outlet.imchat.ImChat.getUnreadMsgByTimestamp((int) groupId, (int) folderId, mUnreadMsgPageSize, sumMsgNum, updateTime);
    }

    /**
     * Needs cached read info for the fid; without it no request is made. The answer reaches
     * clients through onGetGrpChatUnreadMsgCntByTimestampRes.
     */
    public void getGrpChatUnreadMsgCntByTimestamp(long groupId, long folderId) {
        ImGroupMsgReadInfo readInfo = msgReadCntCache.get(folderId);
        if (readInfo != null) {
            int readCnt = readInfo.mSumMsgNum;
            int readTimestamp = readInfo.mUpdateTime;
            Logger2.debug(this, "getGrpChatUnreadMsgCntByTimestamp gid=%d,fid=%d,readCnt=%d,readTimestamp=%d", groupId, folderId, readCnt, readTimestamp);
            com.im.outlet.imchat.ImChat.getUnreadMsgCntByTimestamp((int) groupId, (int) folderId, readCnt, readTimestamp);
        }
    }
    
    /**
     * Returns the one-element list it saved, holding the same info object, so callers can pass it
     * straight to client events.
     */
    private List<ImGroupMsgInfo> saveGroupMsg(long gid, long fid, ImGroupMsgInfo info) {
        List<ImGroupMsgInfo> list = new ArrayList<ImGroupMsgInfo>();
        list.add(info);
        batchSaveGroupMsg(gid, fid, list);

        return list;
    }

    /**
     * A SQLException is logged and swallowed, so callers go on to notify clients even when nothing
     * was stored.
     */
    private void batchSaveGroupMsg(long gid, long fid, List<ImGroupMsgInfo> msgList) {
        try {
            Logger2.verbose(TAG, "batchSaveGroupMsg msg = " + msgList + " fid = " + fid);
            mImDb.saveGroupMsg(gid, fid, msgList);
        } catch (SQLException e) {
            Logger2.error(TAG, "batchSaveGroupMsg error happen, e = " + e);
        }
    }

    /**
     * A null or empty list raises no event.
     */
    private void notifyUnreadMsg(long gid, long fid, List<ImGroupMsgInfo> imGroupMsgInfos) {
        if (!CollectionUtils.isEmpty(imGroupMsgInfos)) {
            notifyClients(IImGroupMsgClient.class, "onQueryGroupUnreadMsg", gid, fid, imGroupMsgInfos);
        }
    }

    private void notifyLatestMsg(ImGroupMsgInfo imGroupMsgInfo) {
        if (imGroupMsgInfo != null) {
            notifyClients(IImGroupMsgClient.class, "onReceiveLatestMsg", imGroupMsgInfo);
        }
    }

    //接收到新消息提醒
    private void notifyReceiveNewMsg(ImGroupMsgInfo info) {
        // Called only from the online task, after its null check.
        notifyClients(IImGroupMsgClient.class, "onReceiveNewGroupMsg", info);
    }

    @CoreEvent(coreClientClass = IImLoginClient.class)
    public void onImStateChange(IImLoginClient.ImState state) {
    }

    @CoreEvent(coreClientClass = IImLoginClient.class)
    public void onImLoginSucceed(long uid) {
    }

    @CoreEvent(coreClientClass = IImLoginClient.class)
    public void onImLoginFail(CoreError error) {
    }

    @CoreEvent(coreClientClass = IImLoginClient.class)
    public void onImKickOff() {
    }

    @CoreEvent(coreClientClass = IImLoginClient.class)
    public void onImLogout() {
        LOCAL_MSG_SEQ_ID = 0;
        groupSet.clear();
        msgReadCntCache.clear();
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onMemberUidsUpdate(String context, LongSparseArray<Set<Integer>> memberSet) {
        if (!StringUtils.isBlank(context)) {
            MsgPushDispatcher.self().onMemberUidsUpdate(context);
        }
    }

    // 发送消息
    private static class MsgTransport extends AbstractBaseCore implements Runnable {
        private Thread mHT;
        private BlockingQueue<ImGroupMsgInfo> mMQ;
        private volatile boolean run;
        private Handler mMainHandler;

        /**
         * The flag is true before start, so the new thread enters its loop at once.
         */
        private MsgTransport() {
            mHT = new Thread(this, "GroupMsgTransport");
            mMQ = new LinkedBlockingDeque<ImGroupMsgInfo>();
            run = false;
            mMainHandler = new Handler(Looper.getMainLooper());
            run = true;
            mHT.start();
        }

        public void stop() {
            run = false;
        }

        private static MsgTransport self;

        /**
         * Created on the first insert, which is also when its thread starts.
         */
        public static synchronized MsgTransport self() {
            if (self == null) {
                self = new MsgTransport();
            }

            return self;
        }

        /**
         * A null message is ignored. The deque has no capacity bound, so offer does not reject for
         * size.
         */
        public void insertMsg(ImGroupMsgInfo msg) {
            if (msg != null) {
                mMQ.offer(msg);
            }
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            while (run) {
                ImGroupMsgInfo info = null;
                try {
                    // take blocks until a message arrives. If interrupted, info stays null and the
                    // loop goes round again.
                    info = mMQ.take();
                } catch (InterruptedException e) {
                    Logger2.exception(TAG, e);
                }

                if (info != null) {
                    if (CoreManager.getImLoginCore().isImLogined()) {
                        sendGrpChat(info);
                        try {
                            // Spaces sends at least a second apart: three queued messages go out
                            // at about 0, 1 and 2 seconds.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Logger2.error(TAG, "sleep e = " + e);
                        }
                    } else {
                        Logger2.error(TAG, "GroupMsgTransport sendmsg not login");
                        info.sendType = 32;

                        try {
                            // A static nested class has no mImDb, so it fetches the database core
                            // itself.
                            DbManager.getDb(IImDbCore.class).saveGroupMsg(info.groupId, info.folderId, info);
                        } catch (SQLException e) {
                            Logger2.error(TAG, "GroupMsgTransport saveGroupMsg invalid");
                        }

                        final ImGroupMsgInfo failedInfo = info;
                        // Posted to the main looper so the failure event is raised on the main
                        // thread, not on the transport thread.
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyClients(IImGroupMsgClient.class, "onSendMsgFailed", failedInfo.groupId, failedInfo.folderId, failedInfo.seqId, failedInfo.timeStamp);
                            }
                        });
                    }
                }
            }
        }

        private void sendGrpChat(ImGroupMsgInfo info) {
            // The SDK send call is the same in both branches. Only non-system sociaty messages
            // also go to the push dispatcher, which receives new ImGroupMsgInfo(info) rather than
            // info itself; insert then assigns a new seqId to that object.
            boolean isSociatyMsg = CoreManager.getCore(SociatyGroupCore.class).isMySociaty(info.groupId);
            Logger2.info(TAG, "sendGroupMsg isSociatyMsg:%b", isSociatyMsg);

            if (isSociatyMsg) {
                com.im.outlet.imchat.ImChat.sendGroupMsg((int) info.groupId, (int) info.folderId, info.seqId, info.msgText,
                        info.nickName, info.bubbleType, String.valueOf(info.mParam));

                //圈聊处理群推送
                if (null != info && !info.isSystemMsg())
                    MsgPushDispatcher.self().insert(new ImGroupMsgInfo(info));//创建推送发送队列
            } else {
                com.im.outlet.imchat.ImChat.sendGroupMsg((int) info.groupId, (int) info.folderId, info.seqId, info.msgText,
                        info.nickName, info.bubbleType, String.valueOf(info.mParam));
            }
        }
    }

    /**
     * Sends push copies of sociaty messages on its own HandlerThread, one after another. insert
     * stores the message and queues a member-uid request. A uid update for that group takes the
     * message back and queues the push. Team and channel invites skip the uid step and are pushed
     * straight away with deduplicated uids.
     */
    private static class MsgPushDispatcher extends AbstractBaseCore implements Handler.Callback {
        private static final int REQ_UIDS_MSG_WHAT = 100;

        private HandlerThread thread;
        private volatile Looper mTaskLooper;
        //推送请求在单独的消息队列中依次处理，防止出现乱序
        private volatile CallbackHandler mTaskHandler;

        /**
         * Keyed by groupId, so each group holds at most one pending push; a later insert replaces
         * one still waiting.
         */
        private ConcurrentHashMap<Long, ImGroupMsgInfo> pendingPushMsgQueue;

        private MsgPushDispatcher() {
            pendingPushMsgQueue = new ConcurrentHashMap<Long, ImGroupMsgInfo>();
            thread = new HandlerThread("MsgPushDispatcher", android.os.Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            mTaskLooper = thread.getLooper();
            mTaskHandler = new CallbackHandler(mTaskLooper, this);
        }

        /**
         * Assigns a fresh local sequence number, stores the message as its group's pending push,
         * and queues a uid request message carrying it.
         */
        public void insert(ImGroupMsgInfo imGroupMsgInfo) {
            if (null != imGroupMsgInfo) {
                imGroupMsgInfo.seqId = getMsgMaxSeq();
                Logger2.info(TAG, "insert push queue:%s", imGroupMsgInfo);
                pendingPushMsgQueue.put(imGroupMsgInfo.groupId, imGroupMsgInfo);
                Message message = Message.obtain(mTaskHandler, REQ_UIDS_MSG_WHAT);
                message.obj = imGroupMsgInfo;
                mTaskHandler.sendMessage(message);
            }
        }

        /**
         * A numeric context, for example "12345", becomes key 12345; anything else becomes 0.
         * Message.obtain() leaves what at 0, so handleMessage sends the message to the push
         * branch, not the request branch.
         */
        public void onMemberUidsUpdate(String context) {
            Logger2.info(TAG, "onMemberUidsUpdate context:%s", context);
            long sid = 0;// 圈子
            if (StringUtils.isNumeric(context)) {
                sid = StringUtils.parseLong(context);
            }

            // 处理队列
            if (pendingPushMsgQueue.containsKey(sid)) {
                ImGroupMsgInfo imGroupMsgInfo = pendingPushMsgQueue.remove(sid);
                Message message = Message.obtain();
                message.obj = imGroupMsgInfo;
                mTaskHandler.sendMessage(message);
            }
        }

        private static MsgPushDispatcher self;

        /**
         * Drops every queued message, then stops the looper. quitSafely exists only from API 18,
         * so older devices use quit.
         */
        public void stop() {
            mTaskHandler.removeCallbacksAndMessages(null);//停止所有的消息
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
                thread.quit();
            else
                thread.quitSafely();
        }

        public static synchronized MsgPushDispatcher self() {
            if (null == self)
                self = new MsgPushDispatcher();

            return self;
        }

        @SuppressWarnings("unused")
        @Override
        public boolean handleMessage(Message msg) {
            boolean result = false;
            do {
                if (msg == null) {
                    result = true;
                    break;
                } else if (msg.what == REQ_UIDS_MSG_WHAT) {// 请求成员信息
                    ImGroupMsgInfo info = (ImGroupMsgInfo) msg.obj;
                    Logger2.info(TAG, "reqSociatyMemberUids groupId:%d", info.groupId);
                    Method method = GvpProtocolFactory.parseMethod(info.msgText);
                    // Plain text and any method other than the two invites go to
                    // reqSociatyMemberUids. It passes the group id string as context, which
                    // onMemberUidsUpdate parses back into the pending key.
                    if(null == method) {
                    	CoreManager.getCore(SociatyGroupCore.class).reqSociatyMemberUids(String.valueOf(info.groupId), info.groupId, true);
                    	result = true;
                    	break;
                    } else if("inviteJoinTeam".equals(method.getName())) {
                    	sendPushForTeam(info, (InviteJoinTeamMethod) method);
                    	result = true;
                    	break;
                    } else if("inviteJoinChannel".equals(method.getName())) {
                    	sendPushForChannel(info, (InviteJoinChannelMethod) method);
                    	result = true;
                    	break;
                    }
                    else {
                    	CoreManager.getCore(SociatyGroupCore.class).reqSociatyMemberUids(String.valueOf(info.groupId), info.groupId, true);
                    	result = true;
                    	break;
                    }
                }
                // 发送推送请求
                else if (msg.obj != null && msg.obj instanceof ImGroupMsgInfo) {
                    sendPushForMsg((ImGroupMsgInfo) msg.obj);
                    result = true;
                    break;
                }
            } while (false);

            return result;
        }
        
        /**
         * Uses the full member uid list of the group. With no uids it only logs, and no push or
         * statistic is sent.
         */
        private void sendPushForMsg(ImGroupMsgInfo imGroupMsgInfo) {
            Collection<Long> uids = CoreManager.getCore(SociatyGroupCore.class).getSociatyMemberUids(imGroupMsgInfo.groupId);
            String pushContent =  PushMsgHelper.createGroupMsgPushPayload(getContext(),imGroupMsgInfo);

            if (!CollectionUtils.isEmpty(uids)) {
                sendWithPush(imGroupMsgInfo, pushContent, uids);
                // 统计
                CoreManager.getCore(IHiidoStatisticCore.class).reportCountEvent(
                		imGroupMsgInfo.sendUid, "GroupPushSend", uids.size(), "GroupMsg");
            } else {
                Logger2.error(TAG, "uids is null, don't send group msg push.");
            }            
        }

        /**
         * Pushes to deduplicated member uids, with the invite's countersign in the payload; the
         * count event is tagged TeamMsg.
         */
        private void sendPushForTeam(ImGroupMsgInfo imGroupMsgInfo, InviteJoinTeamMethod method) {
            // 团队邀请通知去重后的所有成员
            Collection<Long> teamUids = CoreManager.getCore(SociatyGroupCore.class).getSociatyMemberUidsDeduplication(imGroupMsgInfo.groupId);
            String pushContent =  PushMsgHelper.createGroupTeamPushPayload(getContext(),imGroupMsgInfo, method.getParams().countersign);

            if (!CollectionUtils.isEmpty(teamUids)) {
                sendWithPush(imGroupMsgInfo, pushContent, teamUids);
                // 统计            
                CoreManager.getCore(IHiidoStatisticCore.class).reportCountEvent(
                		imGroupMsgInfo.sendUid, "GroupPushSend", teamUids.size(), "TeamMsg");
            } else {
                Logger2.error(TAG, "uidsPushAllInGroup is null, don't send group msg push.");
            }         	
        }        

        /**
         * Pushes to deduplicated member uids, with the invite's sid and ssid in the payload; the
         * count event is tagged ChannelMsg.
         */
        private void sendPushForChannel(ImGroupMsgInfo imGroupMsgInfo, InviteJoinChannelMethod method) {
            // 频道邀请通知去重后的所有成员
            Collection<Long> channelUids = CoreManager.getCore(SociatyGroupCore.class).getSociatyMemberUidsDeduplication(imGroupMsgInfo.groupId);
            String pushContent =  PushMsgHelper.createGroupChannelPushPayload(getContext(),imGroupMsgInfo, method.getParams().sid, method.getParams().ssid);

            if (!CollectionUtils.isEmpty(channelUids)) {
                sendWithPush(imGroupMsgInfo, pushContent, channelUids);
                // 统计            
                CoreManager.getCore(IHiidoStatisticCore.class).reportCountEvent(
                		imGroupMsgInfo.sendUid, "GroupPushSend", channelUids.size(), "ChannelMsg");
            } else {
                Logger2.error(TAG, "uidsPushAllInGroup is null, don't send group msg push.");
            }            
        	
        }                
        
        /**
         * The push payload takes the place of msgText in the SDK call; the ids are narrowed to
         * int.
         */
        private void sendWithPush(ImGroupMsgInfo info, String pushContent, Collection<Long> pushUids) {
            Logger2.info(TAG, "sendWithPush info:%s payload:%s uids:%d", info, pushContent, pushUids.size());

            com.im.outlet.imchat.ImChat.sendGroupMsgWithPush((int) info.groupId, (int) info.folderId,
                    info.seqId, pushContent, info.nickName, info.bubbleType, String.valueOf(info.mParam), pushUids);
        }
    }

    //语音相关
    @Override
    public ImGroupMsgInfo startRecord(long groupId, long folderId, String nickName, Runnable completeTask) {
        ImGroupMsgInfo imGroupMsgInfo = getSendInfo(groupId, folderId, VoiceMsgText.build(new VoiceMsgText.VoiceInfo(0, "", "", "")), nickName);
        imGroupMsgInfo.msgRawType = 258;
        AudioMessage audioMsg = AudioMessageFactory.getAudioMsgForRecord(imGroupMsgInfo);
        AudioEngine.INSTANCE.startRecord(audioMsg,completeTask);
        sendMsg(imGroupMsgInfo, false);
        notifyLatestMsg(imGroupMsgInfo);
        return imGroupMsgInfo;
    }

    @Override
    public void stopRecord(boolean discard) {
        AudioEngine.INSTANCE.stopRecord(discard);
    }

    @Override
    public void playVoice(ImGroupMsgInfo info) {
        AudioMessage audioMsg = AudioMessageFactory.getAudioMsgForPlay(info);
        AudioEngine.INSTANCE.playVoice(audioMsg);
    }

    @Override
    public void stopPlayVoice() {
        AudioEngine.INSTANCE.stopPlayVoice();
    }

    @Override
    public boolean isPlayingVoice() {
        return AudioEngine.INSTANCE.isPlayingVoice();
    }

    @Override
    public void reSendVoiceMsg(ImGroupMsgInfo info) {
        AudioEngine.INSTANCE.reSendAudioMsg(AudioMessageFactory.getAudioMsgForSend(info));
    }

    @CoreEvent(coreClientClass = AudioEngine.IAudioClient.class)
    public void onUploadSuccess(AudioMessage msg) {
        if(msg != null && msg.msgInfo instanceof ImGroupMsgInfo) {
            CoreManager.getDotApiCore().reportBaseData(240600);

            ImGroupMsgInfo info = (ImGroupMsgInfo) msg.msgInfo;
            try {
                mImDb.saveGroupMsg(info.groupId, info.folderId, info);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            sendMsg(info, true);
        }

    }

    @CoreEvent(coreClientClass = AudioEngine.IAudioClient.class)
    public void onUploadFailed(AudioMessage msg) {
        if(msg != null && msg.msgInfo instanceof ImGroupMsgInfo) {
            ImGroupMsgInfo info = (ImGroupMsgInfo) msg.msgInfo;
            msg.msgInfo.sendType = 32;
            try {
                mImDb.saveGroupMsg(info.groupId, info.folderId, info);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            notifyClients(ISociatyGroupClient.class,"onSendVoiceError", msg.msgInfo);
        }
    }

    @CoreEvent(coreClientClass = AudioEngine.IAudioClient.class)
    public void onRecordTimeShort(AudioMessage msg) {
        if(msg != null && msg.msgInfo instanceof ImGroupMsgInfo) {
            ImGroupMsgInfo info = (ImGroupMsgInfo) msg.msgInfo;
            try {
                mImDb.deleteGroupMsg(info);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            notifyClients(ISociatyGroupClient.class, "onRecordTooShort", msg.msgInfo);
        }
    }

    @CoreEvent(coreClientClass = AudioEngine.IAudioClient.class)
    public void onRecordFail(AudioMessage msg) {
        if(msg != null && msg.msgInfo instanceof ImGroupMsgInfo) {
            ImGroupMsgInfo info = (ImGroupMsgInfo) msg.msgInfo;
            try {
                mImDb.deleteGroupMsg(info);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @CoreEvent(coreClientClass = AudioEngine.IAudioClient.class)
    public void onPlayVoiceStop(PlayingVoiceInfo voiceInfo) {
        if(voiceInfo != null && voiceInfo.info instanceof ImGroupMsgInfo) {
            notifyClients(ISociatyGroupClient.class,"onPlayVoiceStop", voiceInfo.info);
        }
    }

    @CoreEvent(coreClientClass = AudioEngine.IAudioClient.class)
    public void onPlayVoiceError(PlayingVoiceInfo voiceInfo) {
        if(voiceInfo != null && voiceInfo.info instanceof ImGroupMsgInfo) {
            notifyClients(ISociatyGroupClient.class,"onPlayVoiceError", voiceInfo.info);
        }
    }

    @CoreEvent(coreClientClass = AudioEngine.IAudioClient.class)
    public void onPlayedAudio(PlayingVoiceInfo voiceInfo) {
        if(voiceInfo != null && voiceInfo.info instanceof ImGroupMsgInfo) {
            try {
                ImGroupMsgInfo info = (ImGroupMsgInfo) voiceInfo.info;
                mImDb.saveGroupMsg(info.groupId, info.folderId, info);
            } catch (SQLException e) {
                Logger2.error(TAG, "onPlayedAudio saveGroupMsg failed");
            }
        }
    }

    @CoreEvent(coreClientClass = AudioEngine.IAudioClient.class)
    public void onRecordCancel(AudioMessage message) {
        if(message != null && message.msgInfo instanceof ImGroupMsgInfo) {
            ImGroupMsgInfo info = (ImGroupMsgInfo) message.msgInfo;

            try {
                mImDb.deleteGroupMsg(info);
            } catch (SQLException e) {
                Logger2.error(TAG, "onRecordCancel saveGroupMsg failed");
            }
            notifyClients(ISociatyGroupClient.class,"onRecordCancel", info);
        }
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onSetRecvMode(long gid, boolean isRecv) {
        ShowSystemMsgMethod.SystemMsgParams params = new ShowSystemMsgMethod.SystemMsgParams();
        params.scope = 20;
        if(isRecv) {
            params.msgType = 106;
        } else {
            params.msgType = 107;
        }
        params.sender = new ShowSystemMsgMethod.Member(mUserId);

        sendSystemMsg(gid, GvpProtocolFactory.buildGvpMessage("showSystemMsg", params),
                "", false);
    }
}
