package com.im.outlet.imchat;

import android.util.Pair;

import com.im.d.a.b;
import com.yy.mobile.a;

import java.util.Collection;
import java.util.Map;

/**
 * Abstract callbacks for one-to-one and app chat. Every method lacks a body, so a subclass
 * implements them all.
 */
public abstract class ImChatHandler extends a {
    protected ImChatHandler() {
        // Passes null to the base constructor, the same way every handler here does.
        super(null);
    }

    @a_2(a = 41008)
    public abstract void onNewMsgNotify(long uid, long serviceType);

    @a_2(a = 41007)
    public abstract void onSendChatMsgRes(long fromUid, long toUid, byte serviceType, int retCode, String msgId, long inSeqId, long sendTime);

    @a_2(a = 41018)
    public abstract void onSendImChatTimeout(long fromUid, long appId, long msgId);

    /**
     * The login pull returns an extra map of Pair<Long, Long> keyed by Long. The plain pull below
     * returns only msgList.
     */
    @a_2(a = 41010)
    public abstract void onPullLoginImChatMsgRes(long uid, long appId, Map<Long, b.g> msgList, Map<Long, Pair<Long, Long>> imAppSeqList);

    @a_2(a = 41009)
    public abstract void onPullImChatMsgRes(long fromUid, long toUid, Map<Long, b.g> msgList);

    @a_2(a = 41022)
    public abstract void onPullLoginImChatAppMsgRes(long uid, long appId, Map<Long, b.g> msgList, Map<Long, Pair<Long, Long>> imAppSeqList);

    @a_2(a = 41021)
    public abstract void onPullImChatAppMsgRes(long fromUid, long appId, Map<Long, b.g> msgList);

    @a_2(a = 41020)
    public abstract void onNewMsgAndReadInfoNotify(long fromUid, long appId, long msgId, long peerReadSeq);

    /**
     * The V2 login pulls replace the Pair<Long, Long> map with b.h values. The older forms keep
     * their own numbers, so both must still be implemented.
     */
    @a_2(a = 41023)
    public abstract void onPullLoginImChatMsgResV2(long fromUid, long toUid, Map<Long, b.g> msgList, Map<Long, b.h> appUserSeqMap);

    @a_2(a = 41024)
    public abstract void onPullLoginImChatAppMsgResV2(long fromUid, long appId, Map<Long, b.g> msgList, Map<Long, b.h> appUserSeqMap);

    @a_2(a = 41033)
    public abstract void onImAppForwardStatus(long appId, long wid, int status);

    @a_2(a = 41029)
    public abstract void onImAnalyzerMsgAlert(byte msgType, long appId, long callId, long uid, int uri, String content, long msgId, long inSeq);

    @a_2(a = 41031)
    public abstract void onImMsgVerifyCaRes(long loginRet, int retCode, Map<Integer, String> attributes);

    @a_2(a = 41025)
    public abstract void onPullImChatHistoryMsgRes(int retCode, long fromUid, Collection<b.e> msgList);

    @a_2(a = 41027)
    public abstract void onImChatStrangerTextType(Map<Long, Byte> type);

    @a_2(a = 41028)
    public abstract void onImResetStrangerTextType(int retCode);

    @a_2(a = 41034)
    public abstract void onImGetKeFuStatusRes(long uid, long kefuId, int retCode, Map<Integer, String> channelStatusList);

    @a_2(a = 41036)
    public abstract void onImRevertImMsgRes(long id, long openId, long fromUid, int retCode);

    /**
     * 42031 lies outside this class's 41xxx numbers but matches none of ImUserHandler's numbers.
     */
    @a_2(a = 42031)
    public abstract void onMutualLoginSyncReadInfo(long fromUid, long appId);
}
