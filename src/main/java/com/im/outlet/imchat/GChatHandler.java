/*
 * Declares the group chat callbacks as abstract methods, each bound by an @SdkMessage annotation
 * to a numeric id in the 41000 range, so a concrete subclass has to supply every body. The class
 * holds no state and only passes null up to AnnotatedHandler.
 */
package com.im.outlet.imchat;

import com.im.d.a.b;
import com.yy.mobile.AnnotatedHandler;

import java.util.ArrayList;
import java.util.Map;

public abstract class GChatHandler extends AnnotatedHandler {
    protected GChatHandler() {
        // Because the class is abstract, this protected constructor runs only as part of building
        // a subclass instance.
        super(null);
    }

    @SdkMessage(id = 41006)
    public abstract void onRecvGChatMsg(long seq, int opUid, int appId, int gid, int msgType, long time, String extend, String msg, int retryCount);

    @SdkMessage(id = 41005)
    public abstract void onSendGChatMsgTimeout(int appId, int gid, long seq);

    @SdkMessage(id = 41004)
    public abstract void onSendGChatMsgRes(int appId, int gid, long seq, int retryCount, long inSeq);

    @SdkMessage(id = 41003)
    public abstract void onGChatMutalLoginSyncMsg(int loginRes, int appId, int gid, long inSeq, b.c ownGChatMsg);

    @SdkMessage(id = 41017)
    public abstract void onGChatMsgBanRes(int appId, int gid, int isBanned);

    /**
     * Unlike the 41035 history result, this unread result carries no group id, only appId next to
     * the message list.
     */
    @SdkMessage(id = 41012)
    public abstract void onGetGrpChatUnreadMsgByTimestampRes(int retCode, int hasMore, int appId, ArrayList<b.b_2> msgs);

    @SdkMessage(id = 41011)
    public abstract void onGetGrpChatUnreadMsgCntByTimestampRes(int retCode, int appId, int gid, int newMsgCnt, int seq);

    /**
     * Takes the same arguments as the 41003 callback plus a leading uid, with the group and
     * sequence fields named grpId and inSeqId.
     */
    @SdkMessage(id = 41038)
    public abstract void onGChatMutalLoginSyncMsg2(int loginRes, int uid, int appId, int grpId, long inSeqId, b.c ownGChatMsg);

    @SdkMessage(id = 41035)
    public abstract void onGetGrpChatHistoryMsgRes(int retCode, int appId, int gid, int hasMore, ArrayList<b.b_2> msgs);

    @SdkMessage(id = 41013)
    public abstract void onGrpChatMsgPopInfoRes(int retCode, int appId, int gid, int attr);

    @SdkMessage(id = 41015)
    public abstract void onGetAllGroupMsgReadCntRes(Map<Integer, b.k> newMsgCountList);

    @SdkMessage(id = 41019)
    public abstract void onMutalLoginSyncGChatReadInfo(int retCode, ArrayList<b.i> readInfolist);

    @SdkMessage(id = 41016)
    public abstract void onGChatMsgAuthRes(int retCode, int grpId, int uid, int result);

    @SdkMessage(id = 41014)
    public abstract void onCheckTokenRes(int result);

    /**
     * grpId is a long here, while every other group id in this file is an int, so code that stores
     * both must widen the int ones.
     */
    @SdkMessage(id = 41037)
    public abstract void onImRevertGrpMsgRes(long id, int retCode, int appId, long grpId, int serviceType);
}
