// Stand-in for the maker's IM SDK (com.im.outlet): group chat.
package com.im.outlet.imchat;

import com.im.outlet.ImServer;
import com.im.protocol.data.GroupChatData;

import java.util.Collection;
import java.util.List;

public class ImChat {

    /** Answered by 41004 (stored) or 41016 (not a member). */
    public static void sendGroupMsg(int gid, int fid, long seqId, String text, String nick, int bubbleType, String params) {
        ImServer.get().sendGroupMsg(gid, fid, seqId, text, nick, params);
    }

    /** The server has no push service, so pushUids get nothing beyond the stored message. */
    public static void sendGroupMsgWithPush(int gid, int fid, long seqId, String text, String nick, int bubbleType,
                                            String params, Collection<Long> pushUids) {
        ImServer.get().sendGroupMsg(gid, fid, seqId, text, nick, params);
    }

    public static void reportToken(int token) {
        ImServer.get().reportToken(token);
    }

    /** Answered by 41014: 1 when token is the one reported last. */
    public static void checkToken(int token) {
        ImServer.get().checkToken(token);
    }

    /** Answered by 41015 with the read positions the user uploaded. */
    public static void getAllGroupMsgReadCnt() {
        ImServer.get().getAllGroupMsgReadCnt();
    }

    /** Answered by 41012: up to pageSize messages after the first readCount; by 41013 with the position they reach. */
    public static void getUnreadMsgByTimestamp(int gid, int fid, int pageSize, int readCount, int readTime) {
        ImServer.get().getUnreadMsg(gid, fid, pageSize, readCount);
    }

    /** Answered by 41011. */
    public static void getUnreadMsgCntByTimestamp(int gid, int fid, int readCount, int readTime) {
        ImServer.get().getUnreadMsgCnt(gid, fid, readCount, readTime);
    }

    public static void syncReadInfo(int clientType, List<GroupChatData.ReadInfo> infos) {
        ImServer.get().storeGroupRead(infos);
    }

    public static void uploadReadInfo(int token, List<GroupChatData.ReadInfo> infos) {
        ImServer.get().storeGroupRead(infos);
    }
}
