/*
 * Declares the user and buddy callbacks as abstract methods, each bound by @SdkMessage to an id in
 * the 42000 range, and a subclass must implement all of them since none has a body. Ids are unique
 * within the file but not in numeric order. 42002, 42004, 42026 and 42031 are absent from the
 * 42001 to 42058 span. The class holds no state, and its constructor passes null to
 * AnnotatedHandler.
 */
package com.im.outlet.user;

import com.im.d.a.d;
import com.yy.mobile.AnnotatedHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public abstract class ImUserHandler extends AnnotatedHandler {
    /**
     * The constructor is protected on an abstract class, so it runs only when a subclass instance
     * is built.
     */
    protected ImUserHandler() {
        super(null);
    }

    @SdkMessage(id = 42001)
    public abstract void onGetUserDetailInfo(int retCode, d.f detailInfo);

    @SdkMessage(id = 42003)
    public abstract void onBatchGetUserBaseInfo(int retCode, Map<Long, d.i> infoList, Map<Long, String> attributes);

    /**
     * 42040 and 42042 take the same Map<Long, String>, so only the message id tells these two
     * results apart.
     */
    @SdkMessage(id = 42040)
    public abstract void onBuddyRemarkList(Map<Long, String> buddyRemarkList);

    @SdkMessage(id = 42042)
    public abstract void onGetBuddyRemarkListByUids(Map<Long, String> buddyRemarkList);

    /**
     * onlineStatus is a byte here but an int in the 42016 form, which also adds nickName and
     * signature before it.
     */
    @SdkMessage(id = 42005)
    public abstract void onSearchBuddyRes(int retCode, long uid, int buddyType, byte onlineStatus);

    @SdkMessage(id = 42016)
    public abstract void onSearchBuddyResVer2(int retCode, long uid, int buddyType, String nickName, String signature, int onlineStatus);

    /**
     * Buddy and black lists arrive as ArrayList<Long>, while groups and folders arrive as maps
     * keyed by Integer.
     */
    @SdkMessage(id = 42006)
    public abstract void onGetBuddyListRes(ArrayList<Long> buddylist, ArrayList<Long> blacklist, Map<Integer, d.d_2> groupList, Map<Integer, String> folderList);

    @SdkMessage(id = 42038)
    public abstract void onBuddyChannelList(int retCode, ArrayList<d.c> channelList);

    /**
     * The callbacks 42032 to 42035 each pair a Long-keyed map of per-user values with a second
     * Map<Long, String> of attributes.
     */
    @SdkMessage(id = 42035)
    public abstract void onBuddyOnlineStatusList(Map<Long, Byte> onlineStatusList, Map<Long, String> attributes);

    @SdkMessage(id = 42034)
    public abstract void onBuddyPhotoInfoList(Map<Long, d.h> photoInfoList, Map<Long, String> attributes);

    @SdkMessage(id = 42033)
    public abstract void onBuddySimpleInfoList(Map<Long, d.j> simpleInfoList, Map<Long, String> attributes);

    @SdkMessage(id = 42032)
    public abstract void onBuddyImidList(Map<Long, Long> buddyImIdList, Map<Long, String> attributes);

    @SdkMessage(id = 42007)
    public abstract void onRecvAddMeReq(long uid, String nickName, String url, String content);

    /**
     * policy is a long here but an int in the 42043 and 42044 tactic responses, so passing it
     * across needs a narrowing cast.
     */
    @SdkMessage(id = 42008)
    public abstract void onGetBuddyCeLue(long policy, int retCode, int tacticType, String tacticData);

    @SdkMessage(id = 42011)
    public abstract void onGetBuddyTacticsVerifyRes(long uid, int retCode, int tacticType, String identifyingCode, String answerKey, String iIdentifyingCode);

    @SdkMessage(id = 42027)
    public abstract void onReqAddBuddyVerifyRes(int retCode, long uid, int type, String question, String answerKey, String iIdentifyingCode, int score);

    /**
     * Callbacks that start with reqId report their outcome as a boolean result, not as an int
     * retCode like most others here.
     */
    @SdkMessage(id = 42029)
    public abstract void onReqAddBuddyByQuestionRes(long reqId, boolean result, int tag, String question, String answerKey);

    @SdkMessage(id = 42009)
    public abstract void onAddBuddyPeerRes(long uid, byte requestType, String installUrl);

    @SdkMessage(id = 42013)
    public abstract void onCheckScoreBeforeAddBuddyRes(long reqId, boolean result, int tag);

    @SdkMessage(id = 42014)
    public abstract void onReqAddBuddyByScoreVerifyRes(int retCode, long uid, String tips, String installUrl);

    @SdkMessage(id = 42015)
    public abstract void onReqAddBuddyByScoreRes(long reqId, boolean result, int tag);

    @SdkMessage(id = 42012)
    public abstract void onReqAddBuddyByOpRes(long reqId, boolean result);

    /**
     * Has the same parameter list as 42029, so the two are told apart by id alone.
     */
    @SdkMessage(id = 42028)
    public abstract void onCheckAnswreBeforeAddBuddyRes(long reqId, boolean result, int tag, String question, String answerKey);

    /**
     * 42013, 42015 and this 42030 callback share the signature of a long reqId, a boolean result
     * and an int tag.
     */
    @SdkMessage(id = 42030)
    public abstract void onReqAddBuddyByJiFenRes(long reqId, boolean result, int tag);

    @SdkMessage(id = 42010)
    public abstract void onBuddyOnlineStatusChanged(long uid, byte onlineStatus);

    @SdkMessage(id = 42017)
    public abstract void onAnswerByQuestionRes(long reqId, boolean result);

    /**
     * Unlike most results here, the int result comes third, after the user info and the group id.
     */
    @SdkMessage(id = 42018)
    public abstract void onAddBuddyRes(d.i userInfo, int groupId, int result, int ext, String tips);

    @SdkMessage(id = 42024)
    public abstract void onDeleteBuddyRes(int retCode, long ouid, int uidType);

    @SdkMessage(id = 42023)
    public abstract void onRemoveFolderRes(int retCode, int forderid);

    @SdkMessage(id = 42022)
    public abstract void onAddFolderRes(int retCode, int fid, String foldername);

    @SdkMessage(id = 42025)
    public abstract void onBuddyInfoChanged(d.k userInfo);

    @SdkMessage(id = 42020)
    public abstract void onGetAddMeReqListRes(ArrayList<d.b> reqlist);

    @SdkMessage(id = 42019)
    public abstract void onGetBuddiesAddMeResultlListRes(ArrayList<Long> alreadyAddMeUsers);

    @SdkMessage(id = 42021)
    public abstract void onGetPeerHandleMyAddFriendReqRes(ArrayList<d.a> reqlist);

    @SdkMessage(id = 42039)
    public abstract void onBuddyChannelInfoUpdate(long ouid, long channelId, String channelName, String channelUrl, String extend);

    @SdkMessage(id = 42036)
    public abstract void onMoveBuddyToBackListNotify(long uid, int type);

    @SdkMessage(id = 42041)
    public abstract void onRemarkUpdate(int retCode, long ouid, int type, String remarkName);

    @SdkMessage(id = 42037)
    public abstract void onUpdateMyImPresenceForChannelRes(long groupId, String channelExtend, String channelOName, String channelTags);

    @SdkMessage(id = 42043)
    public abstract void onSetAddBuddyTacticResponse(int retcode, int policy, String question, String strParam, int intParam, boolean showPhone);

    /**
     * Has exactly the same parameter list as the 42043 set response, so only the id separates
     * getting a tactic from setting one.
     */
    @SdkMessage(id = 42044)
    public abstract void onGetMyAddBuddyTacticResponse(int retcode, int policy, String question, String strParam, int intParam, boolean showPhone);

    @SdkMessage(id = 42046)
    public abstract void onImGetSmsVerifyCodeRes(int retCode, int type);

    @SdkMessage(id = 42045)
    public abstract void onGetMyImIdRes(long uid);

    @SdkMessage(id = 42047)
    public abstract void onImGetBlackListBatchRes(int retCode, int cnum, ArrayList<Long> uids);

    @SdkMessage(id = 42048)
    public abstract void onImDelBlackListBatchRes(int retCode, int cnum);

    /**
     * The argument order differs from the 42049 notify: retcode and nflag come before ouid here,
     * while 42049 puts ouid first.
     */
    @SdkMessage(id = 42050)
    public abstract void onIsInBlackListRes(int retcode, int nflag, long ouid, boolean inBlacklist);

    @SdkMessage(id = 42049)
    public abstract void onDelFromBackListNotify(long ouid, int nflag);

    @SdkMessage(id = 42051)
    public abstract void onImDeleteMyLocationRes(int retCode);

    @SdkMessage(id = 42053)
    public abstract void onImGetUserLocationRes(int retCode, Collection<d.g> userLocations);

    /**
     * Takes the same Collection<d.g> type as 42053 but adds totalCnt and nStartIndex ahead of it.
     */
    @SdkMessage(id = 42052)
    public abstract void onImGetNearbyUserRes(int retCode, int totalCnt, int nStartIndex, Collection<d.g> nearbyUsers);

    @SdkMessage(id = 42054)
    public abstract void onImGetUserLinkStateRes(int retCode, Map<Long, d.e> userLinkStates, String uData);

    /**
     * Matches the 42054 result without its leading retCode, with the same map and uData string.
     */
    @SdkMessage(id = 42055)
    public abstract void onImUserLinkStateNotify(Map<Long, d.e> userLinkStates, String uData);

    @SdkMessage(id = 42056)
    public abstract void onImGetMyMsgNotifySettingsRes(int retCode, long privacyFlags, int notifyFlags, Map<Integer, Byte> otherSettings);

    /**
     * Takes the same retCode, privacyFlags and notifyFlags as 42056, but has no otherSettings map.
     */
    @SdkMessage(id = 42057)
    public abstract void onImSetMyMsgNotifySettingsRes(int retCode, long privacyFlags, int notifyFlags);

    /**
     * Starts with the same retcode and count as 42047 but takes the uids as a Collection rather
     * than an ArrayList.
     */
    @SdkMessage(id = 42058)
    public abstract void onIsInBlackListBatchRes(int retcode, int cnum, Collection<Long> uids);
}
