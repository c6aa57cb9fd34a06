// Stand-in for the maker's IM SDK (com.im.outlet): buddy and user requests.
package com.im.outlet.user;

import com.im.outlet.ImServer;

import java.util.List;
import java.util.Map;

public class ImUser {

    /** Tactics the setters below choose: 1 peer verifies, 2 refuse all, 3 score limit, 4 question. */
    private static final int TACTIC_VERIFY = 1;
    private static final int TACTIC_REFUSE = 2;
    private static final int TACTIC_SCORE = 3;
    private static final int TACTIC_QUESTION = 4;

    public static void getMyImId() {
        ImServer.get().getMyImId();
    }

    public static void getBuddyList() {
        ImServer.get().getBuddyList();
    }

    public static void batchGetUserBaseInfo(List<Long> uids, Map<Long, String> context) {
        ImServer.get().batchGetUserBaseInfo(uids, context);
    }

    public static void getUserDetailInfo(long uid) {
        ImServer.get().getUserDetailInfo(uid);
    }

    public static void getBuddyOnlineStatus(List<Long> uids) {
        ImServer.get().getBuddyOnlineStatus(uids);
    }

    public static void searchBuddyByYYCode(int yyCode, String face, String reserve) {
        ImServer.get().searchBuddyByImId(yyCode);
    }

    public static void getBuddyTacticsVerify(int uid) {
        ImServer.get().getBuddyTacticsVerify(uid);
    }

    public static void addBuddyVerify(int peerUid, int folderId, String msg, String ip, String reserve) {
        ImServer.get().addBuddyVerify(peerUid, folderId, msg);
    }

    public static void addBuddyByQuestion(int peerUid, int questionId, String answer) {
        ImServer.get().addBuddyByQuestion(peerUid, answer);
    }

    public static void addBuddyByScoreVerify(int peerUid, String key, String value) {
        ImServer.get().addBuddyByScore(peerUid);
    }

    /** op 1 accepts uid's request, anything else refuses it. */
    public static void handleAddMeReq(int uid, int resCode, String nick, String verifyMsg, String folderName, byte op) {
        ImServer.get().handleAddMeReq(uid, op);
    }

    public static void getBuddiesAddMeResultList() {
        ImServer.get().getBuddiesAddMeResultList();
    }

    /** The same waiting add requests as getBuddiesAddMeResultList. */
    public static void getAddMeReqList() {
        ImServer.get().getBuddiesAddMeResultList();
    }

    /** The peers' answers to the user's requests arrive as onAddBuddyRes when they accept. */
    public static void getPeerHandleMyAddReq() {
        ImServer.get().getBuddyList();
    }

    public static void deleteBuddy(int uid) {
        ImServer.get().deleteBuddy(uid);
    }

    public static void getBuddyRemarkList() {
        ImServer.get().getBuddyRemarkList();
    }

    public static void getBuddyRemarkListByUids(List<Long> uids) {
        ImServer.get().getBuddyRemarkListByUids(uids);
    }

    public static void updateBuddyRemark(int uid, String remark) {
        ImServer.get().updateBuddyRemark(uid, remark);
    }

    public static void getBuddyChannelList(List<Long> uids) {
        ImServer.get().getBuddyChannelList(uids);
    }

    public static void updateMyImPresenceForChannel(int channelId, String status, String sign, String isPub) {
        ImServer.get().updateMyPresenceForChannel(channelId, status, sign, isPub);
    }

    public static void setAddBuddyNeedVerify() {
        ImServer.get().setMyTactic(TACTIC_VERIFY, null, null, 0, false);
    }

    public static void setAddBuddyRejectVerify() {
        ImServer.get().setMyTactic(TACTIC_REFUSE, null, null, 0, false);
    }

    public static void setAddBuddyScoreLimit(int score) {
        ImServer.get().setMyTactic(TACTIC_SCORE, null, null, score, false);
    }

    public static void setAddBuddyQuestionLimit(String question, String answer) {
        ImServer.get().setMyTactic(TACTIC_QUESTION, question, answer, 0, false);
    }

    /** A question, and the peer still verifies after a right answer. */
    public static void setTwoAddBuddyVerify(String question, String answer) {
        ImServer.get().setMyTactic(TACTIC_QUESTION, question, answer, 0, true);
    }

    public static void getMyAddBuddyTactic() {
        ImServer.get().getMyAddBuddyTactic();
    }
}
