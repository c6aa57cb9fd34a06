/*
 * Declares the chat callbacks as abstract methods, each tied by @SdkMessage to a numeric id, for a
 * subclass to implement. Every id is in the 41000 range except 42031, which falls in the gap
 * between ImUserHandler's 42030 and 42032. No state is held, and the base AnnotatedHandler is
 * constructed with null.
 */
package com.im.outlet.imchat;

import android.util.Pair;

import com.im.d.a.b;
import com.yy.mobile.AnnotatedHandler;

import java.util.Collection;
import java.util.Map;

public abstract class ImChatHandler extends AnnotatedHandler {
    protected ImChatHandler() {
        super(null);
    }

    @SdkMessage(id = 41008)
    public abstract void onNewMsgNotify(long uid, long serviceType);

    /**
     * serviceType is a byte here but a long in the 41008 callback, so a value moved between the
     * two needs an explicit narrowing cast.
     */
    @SdkMessage(id = 41007)
    public abstract void onSendChatMsgRes(long fromUid, long toUid, byte serviceType, int retCode, String msgId, long inSeqId, long sendTime);

    /**
     * msgId is a long here but a String in the 41007 send result, so matching a timeout to a send
     * result needs a conversion.
     */
    @SdkMessage(id = 41018)
    public abstract void onSendImChatTimeout(long fromUid, long appId, long msgId);

    @SdkMessage(id = 41010)
    public abstract void onPullLoginImChatMsgRes(long uid, long appId, Map<Long, b.g> msgList, Map<Long, Pair<Long, Long>> imAppSeqList);

    /**
     * 41009 and 41021 have the same shape, two longs followed by a Map<Long, b.g>, and differ only
     * in id and in the name of the second long.
     */
    @SdkMessage(id = 41009)
    public abstract void onPullImChatMsgRes(long fromUid, long toUid, Map<Long, b.g> msgList);

    @SdkMessage(id = 41022)
    public abstract void onPullLoginImChatAppMsgRes(long uid, long appId, Map<Long, b.g> msgList, Map<Long, Pair<Long, Long>> imAppSeqList);

    @SdkMessage(id = 41021)
    public abstract void onPullImChatAppMsgRes(long fromUid, long appId, Map<Long, b.g> msgList);

    @SdkMessage(id = 41020)
    public abstract void onNewMsgAndReadInfoNotify(long fromUid, long appId, long msgId, long peerReadSeq);

    /**
     * The V2 form swaps the Pair<Long, Long> map of 41010 for a Map<Long, b.h>. Both forms are
     * abstract, so a subclass must implement each one.
     */
    @SdkMessage(id = 41023)
    public abstract void onPullLoginImChatMsgResV2(long fromUid, long toUid, Map<Long, b.g> msgList, Map<Long, b.h> appUserSeqMap);

    @SdkMessage(id = 41024)
    public abstract void onPullLoginImChatAppMsgResV2(long fromUid, long appId, Map<Long, b.g> msgList, Map<Long, b.h> appUserSeqMap);

    @SdkMessage(id = 41033)
    public abstract void onImAppForwardStatus(long appId, long wid, int status);

    @SdkMessage(id = 41029)
    public abstract void onImAnalyzerMsgAlert(byte msgType, long appId, long callId, long uid, int uri, String content, long msgId, long inSeq);

    @SdkMessage(id = 41031)
    public abstract void onImMsgVerifyCaRes(long loginRet, int retCode, Map<Integer, String> attributes);

    /**
     * Unlike the other pull results, which take a Map keyed by Long, this one takes a Collection
     * after a leading retCode.
     */
    @SdkMessage(id = 41025)
    public abstract void onPullImChatHistoryMsgRes(int retCode, long fromUid, Collection<b.e> msgList);

    @SdkMessage(id = 41027)
    public abstract void onImChatStrangerTextType(Map<Long, Byte> type);

    @SdkMessage(id = 41028)
    public abstract void onImResetStrangerTextType(int retCode);

    @SdkMessage(id = 41034)
    public abstract void onImGetKeFuStatusRes(long uid, long kefuId, int retCode, Map<Integer, String> channelStatusList);

    @SdkMessage(id = 41036)
    public abstract void onImRevertImMsgRes(long id, long openId, long fromUid, int retCode);

    @SdkMessage(id = 42031)
    public abstract void onMutualLoginSyncReadInfo(long fromUid, long appId);
}
