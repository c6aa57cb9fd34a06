/*
 * Observer callbacks that deliver IM database results, one method per query or save. They cover
 * 1v1 messages by ssid, unread counts, max sequence info, group info and lists, and a
 * system-message change signal. Most carry a success flag or a CoreError next to the data.
 */
package com.yy.core.im.core;

import android.support.v4.util.LongSparseArray;

import com.yy.common.notification.NotifyListener;
import com.yy.core.beardb.bean.Im1v1MsgInfo;
import com.yy.core.beardb.bean.ImGroupInfo;
import com.yy.core.beardb.bean.ImGroupMsgInfo;
import com.yy.core.beardb.bean.MaxSeqInfo;
import com.yy.core.consts.CoreError;

import java.util.List;

public interface IImDbClient extends NotifyListener
{

    /**
     * user_data, like userData in the group callbacks, is an untyped Object whose shape is not
     * fixed here.
     */
    void onGetSociatyDetails(ImGroupInfo imGroupInfo, Object user_data, CoreError coreError);

    public void onQuery1v1FirstUnreadMsg(boolean success, long ssid, Im1v1MsgInfo msg);

    public void  onQuery1v1UnreadMsg(long ssid, List<Im1v1MsgInfo> unreadMsgs, CoreError error);

    //查询最新未删除的私聊消息
    public void onQueryLastestNotDelete1v1Msg(boolean success, long ssid, Im1v1MsgInfo msg);

    public void onQueryIm1v1MsgInfoList(long ssid, List<Im1v1MsgInfo> list, CoreError error);

    //    获取最大msgid、seqid
    public void onQueryMaxSeq(int ssid, MaxSeqInfo maxSeq, CoreError error);

    //    保存私聊消息到DB
    public void onSave1v1MsgSuceess(long ssid, List<Im1v1MsgInfo> imIv1MsgInfo);
    //    更新MaxSeq到数据库
    public void  onSaveMaxSeq(MaxSeqInfo maxSeqInfo);
    //    更新私聊消息已读
    public void onUpdate1v1MsgReaded(boolean success, long ssid, long unReadCount, long msgId, int orderType);
    //查询未读消息条数
    public void onQueryCountOf1v1UnreadMsg(boolean success,long ssid, long totalCount);


    public void onQueryIm1v1ImageMsgs(long ssid, List<Im1v1MsgInfo> imageList, CoreError error);

    void onQueryFriendMsgBySeqID(boolean success, long ssid, long seqID, String querySql, Im1v1MsgInfo imageInfo);

    public void onQueryIm1v1MsgInfoListByIndex(long ssid, long index, List<Im1v1MsgInfo> list, CoreError error);

    public void onGetLatestSociatyMsg(ImGroupMsgInfo imGroupMsgInfo, Object userData, int msgCount);

    public void onSysMsgDbChanged();

    /**
     * Has the same parameter type as IIm1v1MsgClient.onNotifyMsgTabNewMsgs: lists of Im1v1MsgInfo
     * keyed by a long.
     */
    void onNotifyMsgTabNewMsgs(LongSparseArray<List<Im1v1MsgInfo>> maxSeqs);

    void onGetGameVoiceGroupList(List<ImGroupInfo> imGroupInfos, Object userData, CoreError error);
}
