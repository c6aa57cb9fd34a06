package com.yy.core.im.core;

import android.support.v4.util.LongSparseArray;
import android.util.Pair;

import com.yy.common.notification.NotifyListener;
import com.yy.core.beardb.bean.Im1v1MsgInfo;
import com.yy.core.ent.peiwan.protocols.GetBs2TokenMsgResp;

import java.util.List;
import java.util.Map;

/**
 * 私聊消息类
 */
public interface IIm1v1MsgClient extends NotifyListener
{

    /**
     * 接收私聊消息,用于刷新消息列表
     */
    void onReceiveMsg(Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> msg, boolean isChangedUnReadCount);

    void onSendMsg(Im1v1MsgInfo msg);

    /**
     * Reports a send outcome by ssid and msgId, without the message object.
     */
    void onSendMsgResult(boolean success, long ssid, long msgId);

    /**
     * Keyed by a long. Each Pair holds two message lists.
     */
    void onGetNewMessage(Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> msg, boolean isChangedUnReadCount);

    void onGet1v1NewMessage(int msgsCount, List<Im1v1MsgInfo> lastestMsgs, boolean isChangedUnreadMsgCount);

    /**
     * The voice callbacks below pass the ssid together with the affected message.
     */
    void onSendVoiceError(long ssid, Im1v1MsgInfo msg);

    void onRecordCancel(long ssid, Im1v1MsgInfo msg);

    void onPlayVoiceStop(long ssid, Im1v1MsgInfo msg);

    void onPlayVoiceError(long ssid, Im1v1MsgInfo msg);

    void onRecordError(long ssid, Im1v1MsgInfo msg);

    void onRecordTooShort(long ssid, Im1v1MsgInfo msg);

    /**
     * 发送图片错误信息
     * @param errorInfo
     * @param msg
     */
    void onSendImageError(String errorInfo, Im1v1MsgInfo msg);

    /**
     * Receives the parsed token body, not the response wrapper.
     */
    void onGetBs2TokenMsg(GetBs2TokenMsgResp.GetBs2TokenMsgRespData data);

    void onReceiveSystemMsg(long ssid, Im1v1MsgInfo msg);

    /**
     *
     * @param unReadMsgSum 总未读条数
     * @param unReadSs 有未读ssid
     */
    void onNewUnreadMsgNotice(int unReadMsgSum, String unReadSs);

    /**
     *
     * @param ssid ssid
     * @param sumUnread 新未读条数
     */
    void onUpdateBuddyMsgReaded(long ssid, int sumUnread);

    void onBuddyAllMsgReaded(long ssid);

    /**
     *
     * @param ssid ssid
     * @param imageList 图片列表
     */
    void onQueryIm1v1ImageMsgs(long ssid, List<Im1v1MsgInfo> imageList);

    /**
     *
     * @param ssid ssid
     * @param totalCount 未读总条数
     */
    void onQueryCountOf1v1UnreadMessage(long ssid, long totalCount);

    /**
     * 从数据库查详细信息返回 用于刷新消息列表 未读条数刷新 用于拉取新消息 未读条数比较
     * @param success 是否成功
     * @param ssid ssid
     * @param msgList 消息列表
     */
    void onGetUnreadMsgMessage(boolean success, int ssid, List<Im1v1MsgInfo> msgList);

    /**
     * 从db里返回未读消息 用于LatestNewMessage 每次进入消息列表刷新
     * @param success 是否成功
     * @param ssid ssid
     * @param msgList 未读消息
     * @param index 有未读consts.byseq;大于maxseqid的条数
     */
    void onQueryMsgByIndex(boolean success, long ssid, long index, List<Im1v1MsgInfo> msgList, long unreadCount);

    void onQuery1v1FirstUnreadMsg(long ssid, Im1v1MsgInfo im1v1MsgInfo);

    /**
     * A LongSparseArray of message lists, keyed by long.
     */
    void onNotifyMsgTabNewMsgs(LongSparseArray<List<Im1v1MsgInfo>> newMsgMaps);
}
