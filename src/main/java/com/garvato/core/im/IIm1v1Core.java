package com.garvato.core.im;

import com.garvato.core.IBaseCore;

import java.util.List;

/**
 * Core for one-to-one chat with the user given by sendToUid.
 */
public interface IIm1v1Core extends IBaseCore {
    /**
     * 首次默认发送的内容
     */
    public static final String FIRST_DEFAULT_1V1_HI = "Hi\uff01";

    /**
     * 发送消息
     *
     * @param sendToUid
     * @param content
     */
    Im1v1MsgInfo send1v1Msg(long sendToUid, String content);
    /**
     * These overloads add a request type, an nFrom value and an audit flag to the plain text send.
     */
    Im1v1MsgInfo send1v1Msg(long sendToUid,String content, int requestType, boolean needAudit);
    Im1v1MsgInfo send1v1Msg(long sendToUid,String content, int requestType, int nFrom, boolean needAudit);

    Im1v1MsgInfo sendFirstHi(long peerUid, String msgText);

    /**
     * 多个图片
     *
     * @param sendToUid
     * @param path
     */
    List<Im1v1MsgInfo> send1v1ImageMsgList(long sendToUid, List<String> path);
    /**
     * This is the same as the overload above, with an explicit needAudit flag.
     */
    List<Im1v1MsgInfo> send1v1ImageMsgList(long sendToUid, List<String> path, boolean needAudit);

    /**
     * 开始发送消息
     *
     * @param sendToUid
     * @param path
     */
    Im1v1MsgInfo send1v1ImageMsg(long sendToUid, String path);

    /**
     * 发送图片消息
     *
     * @param sendToUid
     * @param msgInfo
     */
    void send1v1ImageMsg(long sendToUid, Im1v1MsgInfo msgInfo);

    /**
     * 入库并发送图片
     *
     * @param sendToUid
     * @param msgInfo
     * @param path
     */
    void send1v1ImageMsg(long sendToUid, Im1v1MsgInfo msgInfo, String path);

    /**
     * 发送系统消息
     *
     * @param sendToUid
     * @param content
     */
    Im1v1MsgInfo sendSystemMsg(long sendToUid, String content);

    /**
     * 开始录音
     *
     * @param sendToUid
     */
    Im1v1MsgInfo startRecord(long sendToUid, Runnable runnable);

    /**
     * 停止录音
     *
     * @param sendToUid
     * @param shouldSend
     */
    void stopRecord(long sendToUid, boolean shouldSend);

    /**
     * Voice playback is queried and stopped without a uid, unlike playVoice.
     */
    boolean isPlayingVoice();

    void playVoice(long sendToUid, Im1v1MsgInfo msgInfo);

    void stopPlayVoice();

    /**
     * 重发语音消息
     *
     * @param sendToUid
     * @param msgInfo
     */
    void reSendVoiceMsg(long sendToUid, Im1v1MsgInfo msgInfo);

    /**
     * 查询1V1消息
     *
     * @param sendToUid
     * @param startSeq
     * @param endSeq
     * @param nextStartIndex
     */
    void queryMsg(long sendToUid, long startSeq, long endSeq, long nextStartIndex);

    /**
     * 确认消息状态
     *
     * @param sendToUid
     * @param preStartIndex 发送的startSeq
     */
    void confirmMsgState(long sendToUid, int preStartIndex);

    void queryUnreadMsg(long sendToUid);

    void syncServerMsgState(long startSeq);

    void syncMutipleDevicesMsgState(long endSeq);

    /**
     * The state is given both as an int and as a MsgState request object.
     */
    void updateMsgState(long sendUid, int state, MsgState waitStateMsgReq);

    void queryCountOf1v1UnreadMsgs(long sendToUid);

    void query1v1FirstUnreadMsg(long sendToUid);

    void restartChannel();

    void closeChannel();

    /**
     * start_seq and end_seq bound the range of image messages queried.
     */
    void query1v1ImageMsgs(long sendToUid, long start_seq, long end_seq);

    void deleteMsg(long sendToUid, Im1v1MsgInfo msgInfo);

    void deleteAllMsg(long sendToUid);

    void updateAllMsgReaded(long sendToUid);

    /**
     * 是否正在与该用户聊天
     */
    boolean isInChating(long sendToUid);

    /**
     * 本地数据库最后一条
     *
     * @param sendToUid
     */
    Im1v1MsgInfo getDBLastestMsg(long sendToUid);

    /**
     * Channel ids are held as a top/sub pair, each with its own setter and getter.
     */
    void setSubSid(long subSid);

    void setTopSid(long topSid);

    long getSubSid();

    long getTopSid();

    /**
     * 请求我的YY号
     */
    void requestMyYYId();
}
