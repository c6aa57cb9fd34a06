/*
 * Converts protocol one-to-one messages into Im1v1MsgInfo records and sorts them into all messages
 * and unread ones by comparing global sequence ids with a threshold pair. The package converter
 * runs this per session twice. The first pass keeps everything. The second drops messages already
 * in a per-session ignore list and adds the user's own sent messages to it, so that list is
 * shared, mutable state across calls.
 */
package com.garvato.core.im;

import android.util.Pair;

import com.im.protocol.base.ImProtoTypes;
import com.im.outlet.SeqIdComparator;
import com.yy.mobile.richtext.media.MediaFilter;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImDataTypeConverter {

    /**
     * Returns a pair of lists: first every message kept, then those marked unread. A null or empty
     * list gives two empty lists.
     */
    public static Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>> convertToIm1v1MsgInfo(
            long myUid, long peerUid, ArrayList<ImProtoTypes.Im1v1Msg> list, Pair<Long, Long> maxSeqIdPair, int readType, List<Im1v1MsgInfo> canIgnore) {
        List<Im1v1MsgInfo> msgInfos = new ArrayList<Im1v1MsgInfo>();
        List<Im1v1MsgInfo> unreadMsgInfos = new ArrayList<Im1v1MsgInfo>();
        Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>> result = new Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>(msgInfos, unreadMsgInfos);
        if (!CollectionUtils.isEmpty(list)) {
            for (ImProtoTypes.Im1v1Msg msg : list) {
                Im1v1MsgInfo info = new Im1v1MsgInfo();
                // The protocol only says whether the message was sent, so the sender is myUid for
                // sent ones and peerUid otherwise.
                info.sendUid = msg.isSend ? myUid : peerUid;
                info.clientGuid = msg.clientGuid;
                info.globSeqid = msg.getGlobSeqId();
                info.globSeqIdEx = msg.getGlobSeqIdEx();
                info.isSend = msg.isSend;
                info.msgText = msg.msgText;
                info.mParam = msg.param;
                info.readType = readType;
                // The protocol time is in seconds, so for example a sendTime of 12 becomes 12000
                // milliseconds.
                info.timeStamp = msg.sendTime * 1000l;
                info.seqId = msg.seqId;
                info.msgType = msg.msgType;
                // Any non-zero msgType has its timestamp replaced by the local clock at conversion
                // time.
                if (info.msgType != 0) {
                    info.timeStamp = System.currentTimeMillis();
                }
                // contains uses equals, which compares only seqId, so a message whose seqId is
                // already listed is skipped entirely.
                if (canIgnore != null && canIgnore.contains(info)) {
                    Logger2.e("convertToIm1v1MsgInfo", "exclude msgs msg sended by me");
                    continue;
                }
                // Only sent messages are recorded, in the caller's own list. A later copy with the
                // same seqId, in this call or a later one, is then skipped.
                if (info.isSend && canIgnore != null) {
                    canIgnore.add(info);
                }
                msgInfos.add(info);
                if (maxSeqIdPair != null) {
                    // A positive result puts the message in the unread list with the caller's
                    // readType. Otherwise it stays read: 18 when MediaFilter sees media text, 17
                    // for other text.
                    int seqId = SeqIdComparator.compare(info.globSeqid, info.globSeqIdEx, maxSeqIdPair.first, maxSeqIdPair.second);
                    if (seqId > 0) {
                        info.readType = readType;
                        unreadMsgInfos.add(info);
                    } else if (MediaFilter.isMediaMessage(info.msgText)) {
                        info.readType = 18;
                    } else {
                        info.readType = 17;
                    }
                } else {
                    // With no threshold, every kept message counts as unread.
                    info.readType = readType;
                    unreadMsgInfos.add(info);
                }
            }
        }
        return result;
    }

    /**
     * 按会话转换消息包：第一个 map 含全部消息，第二个 map 排除 canIgnore 中已有的消息
     */
    public static Pair<Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>>, Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>>>
    convert1v1Package(long myUid, Map<Long, ? extends ImProtoTypes.Im1v1MsgPackage> msgPkg, Map<Long, Pair<Long, Long>> reqSeqList, Map<Long, Integer> changedSession, Map<Long, List<com.garvato.core.im.Im1v1MsgInfo>> canIgnore) {
        // Both maps get an entry for every session key in msgPkg, even when the package is null or
        // empty; such a session maps to null in each.
        Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> sendmsg = new HashMap<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>>();
        Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> recvmsg = new HashMap<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>>();
        Pair<Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>>, Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>>> result = new Pair<Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>>, Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>>>(sendmsg, recvmsg);
        if (!CollectionUtils.isEmpty(msgPkg)) {
            for (Long uid : msgPkg.keySet()) {
                ImProtoTypes.Im1v1MsgPackage pkg = msgPkg.get(uid);
                // canIgnore is read without a null check, so callers must pass a map, though it
                // may lack the uid.
                List<Im1v1MsgInfo> canIgnoreList = canIgnore.get(uid);
                Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>> send = null;
                Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>> recv = null;
                Pair<Long, Long> reqPair = null;
                if (reqSeqList != null) reqPair = reqSeqList.get(uid);
                if (pkg != null && !CollectionUtils.isEmpty(pkg.msgList)) {
                    // Read type 16 is the default unless changedSession has an entry for this
                    // session.
                    int readType = 16;
                    if (!CollectionUtils.isEmpty(changedSession) && changedSession.containsKey(uid)) {
                        readType = changedSession.get(uid);
                    }
                    // With no ignore list, the first pass neither filters nor records anything.
                    // Each pass builds its own separate record objects from the same protocol
                    // messages.
                    send = convertToIm1v1MsgInfo(myUid, uid, pkg.msgList, reqPair, readType, null);
                    recv = convertToIm1v1MsgInfo(myUid, uid, pkg.msgList, reqPair, readType, canIgnoreList);
                }
                sendmsg.put(uid, send);
                recvmsg.put(uid, recv);
            }
        }
        return result;
    }

}
