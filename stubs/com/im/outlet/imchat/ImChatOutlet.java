// Stand-in for the maker's IM SDK (com.im.outlet): 1v1 chat.
package com.im.outlet.imchat;

import android.util.Pair;

import com.im.outlet.ImServer;

import java.util.List;
import java.util.Map;

public class ImChatOutlet {

    /** Answered by 41007 (sent, with the global seq) or 41018 (not delivered). */
    public static void sendChatMsg(long myImId, long peerUid, long seqId, int appId, String text, boolean toFriend,
                                   byte flag, byte msgType, byte reserve) {
        ImServer.get().sendChatMsg(peerUid, seqId, text);
    }

    /** The messages after seq with the synced read positions; answered by 41010. */
    public static void loginPullImMsg(long uid, long seq, long seqEx, List<Long> unreadFriends) {
        ImServer.get().loginPullImMsg(seq);
    }

    /** The messages after seq; answered by 41009. */
    public static void pullImChatMsg(long seq, long seqEx) {
        ImServer.get().pullImChatMsg(seq);
    }

    public static void syncReadInfo(Map<Long, Pair<Long, Long>> readUpTo) {
        ImServer.get().syncReadInfo(readUpTo);
    }

    /**
     * Tells the user's other signed-in devices how far the chat with buddyUid is read, in the
     * sender's local numbering; it is no read position of the server (syncReadInfo gives that).
     * The server has no other device of the user to tell.
     */
    public static void syncMultiDeviceReadState(long buddyUid, long seq) {
    }
}
