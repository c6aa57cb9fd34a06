package com.im.outlet.user;

import com.im.d.a.d;
import com.yy.mobile.a;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Abstract user, buddy and blacklist callbacks with no bodies. Numbers run from 42001 to 42058,
 * missing 42002, 42004 and 42026. ImChatHandler takes 42031.
 */
public abstract class ImUserHandler extends a {
    protected ImUserHandler() {
        // Passes null to the base constructor.
        super(null);
    }

    @a_2(a = 42001)
    public abstract void onGetUserDetailInfo(int retCode, d.f detailInfo);

    /**
     * Results arrive as two separate maps, both keyed by Long. The same pairing of an info map
     * with attributes recurs in the buddy list callbacks.
     */
    @a_2(a = 42003)
    public abstract void onBatchGetUserBaseInfo(int retCode, Map<Long, d.i> infoList, Map<Long, String> attributes);

    @a_2(a = 42040)
    public abstract void onBuddyRemarkList(Map<Long, String> buddyRemarkList);

    @a_2(a = 42042)
    public abstract void onGetBuddyRemarkListByUids(Map<Long, String> buddyRemarkList);

    @a_2(a = 42005)
    public abstract void onSearchBuddyRes(int retCode, long uid, int buddyType, byte onlineStatus);

    /**
     * Adds nickName and signature and widens onlineStatus from byte to int. Both versions keep
     * their own numbers.
     */
    @a_2(a = 42016)
    public abstract void onSearchBuddyResVer2(int retCode, long uid, int buddyType, String nickName, String signature, int onlineStatus);

    /**
     * The buddy and black lists arrive as lists of Long. Groups and folders arrive as maps keyed
     * by Integer.
     */
    @a_2(a = 42006)
    public abstract void onGetBuddyListRes(ArrayList<Long> buddylist, ArrayList<Long> blacklist, Map<Integer, d.d_2> groupList, Map<Integer, String> folderList);

    @a_2(a = 42038)
    public abstract void onBuddyChannelList(int retCode, ArrayList<d.c> channelList);

    @a_2(a = 42035)
    public abstract void onBuddyOnlineStatusList(Map<Long, Byte> onlineStatusList, Map<Long, String> attributes);

    @a_2(a = 42034)
    public abstract void onBuddyPhotoInfoList(Map<Long, d.h> photoInfoList, Map<Long, String> attributes);

    @a_2(a = 42033)
    public abstract void onBuddySimpleInfoList(Map<Long, d.j> simpleInfoList, Map<Long, String> attributes);

    @a_2(a = 42032)
    public abstract void onBuddyImidList(Map<Long, Long> buddyImIdList, Map<Long, String> attributes);

    @a_2(a = 42007)
    public abstract void onRecvAddMeReq(long uid, String nickName, String url, String content);

    @a_2(a = 42008)
    public abstract void onGetBuddyCeLue(long policy, int retCode, int tacticType, String tacticData);

    @a_2(a = 42011)
    public abstract void onGetBuddyTacticsVerifyRes(long uid, int retCode, int tacticType, String identifyingCode, String answerKey, String iIdentifyingCode);

    @a_2(a = 42027)
    public abstract void onReqAddBuddyVerifyRes(int retCode, long uid, int type, String question, String answerKey, String iIdentifyingCode, int score);

    /**
     * This callback and the other reqId callbacks report the outcome as a boolean result, not as a
     * retCode.
     */
    @a_2(a = 42029)
    public abstract void onReqAddBuddyByQuestionRes(long reqId, boolean result, int tag, String question, String answerKey);

    @a_2(a = 42009)
    public abstract void onAddBuddyPeerRes(long uid, byte requestType, String installUrl);

    @a_2(a = 42013)
    public abstract void onCheckScoreBeforeAddBuddyRes(long reqId, boolean result, int tag);

    @a_2(a = 42014)
    public abstract void onReqAddBuddyByScoreVerifyRes(int retCode, long uid, String tips, String installUrl);

    @a_2(a = 42015)
    public abstract void onReqAddBuddyByScoreRes(long reqId, boolean result, int tag);

    @a_2(a = 42012)
    public abstract void onReqAddBuddyByOpRes(long reqId, boolean result);

    @a_2(a = 42028)
    public abstract void onCheckAnswreBeforeAddBuddyRes(long reqId, boolean result, int tag, String question, String answerKey);

    @a_2(a = 42030)
    public abstract void onReqAddBuddyByJiFenRes(long reqId, boolean result, int tag);

    @a_2(a = 42010)
    public abstract void onBuddyOnlineStatusChanged(long uid, byte onlineStatus);

    @a_2(a = 42017)
    public abstract void onAnswerByQuestionRes(long reqId, boolean result);

    @a_2(a = 42018)
    public abstract void onAddBuddyRes(d.i userInfo, int groupId, int result, int ext, String tips);

    @a_2(a = 42024)
    public abstract void onDeleteBuddyRes(int retCode, long ouid, int uidType);

    @a_2(a = 42023)
    public abstract void onRemoveFolderRes(int retCode, int forderid);

    @a_2(a = 42022)
    public abstract void onAddFolderRes(int retCode, int fid, String foldername);

    @a_2(a = 42025)
    public abstract void onBuddyInfoChanged(d.k userInfo);

    @a_2(a = 42020)
    public abstract void onGetAddMeReqListRes(ArrayList<d.b> reqlist);

    @a_2(a = 42019)
    public abstract void onGetBuddiesAddMeResultlListRes(ArrayList<Long> alreadyAddMeUsers);

    @a_2(a = 42021)
    public abstract void onGetPeerHandleMyAddFriendReqRes(ArrayList<d.a> reqlist);

    @a_2(a = 42039)
    public abstract void onBuddyChannelInfoUpdate(long ouid, long channelId, String channelName, String channelUrl, String extend);

    @a_2(a = 42036)
    public abstract void onMoveBuddyToBackListNotify(long uid, int type);

    @a_2(a = 42041)
    public abstract void onRemarkUpdate(int retCode, long ouid, int type, String remarkName);

    @a_2(a = 42037)
    public abstract void onUpdateMyImPresenceForChannelRes(long groupId, String channelExtend, String channelOName, String channelTags);

    /**
     * The set and get tactic responses share an identical parameter list. Only the method invoked
     * tells a set reply from a get reply.
     */
    @a_2(a = 42043)
    public abstract void onSetAddBuddyTacticResponse(int retcode, int policy, String question, String strParam, int intParam, boolean showPhone);

    @a_2(a = 42044)
    public abstract void onGetMyAddBuddyTacticResponse(int retcode, int policy, String question, String strParam, int intParam, boolean showPhone);

    @a_2(a = 42046)
    public abstract void onImGetSmsVerifyCodeRes(int retCode, int type);

    @a_2(a = 42045)
    public abstract void onGetMyImIdRes(long uid);

    @a_2(a = 42047)
    public abstract void onImGetBlackListBatchRes(int retCode, int cnum, ArrayList<Long> uids);

    @a_2(a = 42048)
    public abstract void onImDelBlackListBatchRes(int retCode, int cnum);

    /**
     * Answers for one ouid with a boolean. The batch form at 42058 returns cnum and a collection
     * of uids instead.
     */
    @a_2(a = 42050)
    public abstract void onIsInBlackListRes(int retcode, int nflag, long ouid, boolean inBlacklist);

    @a_2(a = 42049)
    public abstract void onDelFromBackListNotify(long ouid, int nflag);

    @a_2(a = 42051)
    public abstract void onImDeleteMyLocationRes(int retCode);

    @a_2(a = 42053)
    public abstract void onImGetUserLocationRes(int retCode, Collection<d.g> userLocations);

    @a_2(a = 42052)
    public abstract void onImGetNearbyUserRes(int retCode, int totalCnt, int nStartIndex, Collection<d.g> nearbyUsers);

    @a_2(a = 42054)
    public abstract void onImGetUserLinkStateRes(int retCode, Map<Long, d.e> userLinkStates, String uData);

    /**
     * Carries the same map and uData as the get result above, but has no retCode.
     */
    @a_2(a = 42055)
    public abstract void onImUserLinkStateNotify(Map<Long, d.e> userLinkStates, String uData);

    @a_2(a = 42056)
    public abstract void onImGetMyMsgNotifySettingsRes(int retCode, long privacyFlags, int notifyFlags, Map<Integer, Byte> otherSettings);

    /**
     * Echoes only the two flag values. The get response above also returns otherSettings.
     */
    @a_2(a = 42057)
    public abstract void onImSetMyMsgNotifySettingsRes(int retCode, long privacyFlags, int notifyFlags);

    @a_2(a = 42058)
    public abstract void onIsInBlackListBatchRes(int retcode, int cnum, Collection<Long> uids);
}
