/*
 * Coordinates a voice team's lifecycle and the invites sent for it. It creates teams through the
 * sociaty API core, tracks the team whose temporary channel the user is in, and reacts to channel
 * and API events delivered through CoreManager. An invite waits as pending until the user is in
 * the team's temp channel, or goes at once for team type 1. After a delay, a request keyed by team
 * countersign waits for the channel's online user list and then a members icon, and only then is
 * the message built and sent to friends and groups. Leaving the team's temp channel clears the
 * current team and sends a delayed team status request.
 */
package com.garvato.core.sociaty.team;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.melvirex.duowan.mobile.utils.CommonUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.async.UiHandler;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.ChannelUserInfo;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.im.IIm1v1Core;
import com.garvato.core.im.IImGroupMsgCore;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImGroupMsgInfo;
import com.garvato.core.im.gvpprotocol.base.GvpProtocolFactory;
import com.garvato.core.im.gvpprotocol.method.InviteJoinTeamMethod;
import com.garvato.core.sociaty.ISociatyApiClient;
import com.garvato.core.sociaty.SociatyApiCore;
import com.garvato.core.sociaty.SociatyGroupCore;
import com.garvato.core.sociaty.vo.SociatyTeam;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IHandlerCore;
import com.yymobilecore.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SociatyTeamCoreImpl extends AbstractBaseCore implements SociatyTeamCore {
    /**
     * Length at which the comma-joined member names are cut and ended with "...".
     */
    private static final int MAX_MEMBER_NAME_LEN = 15;
    /**
     * Milliseconds an invite waits on the UI handler before its message request starts.
     */
    private static final int SEND_INVITE_DELAY = 4000;
    /**
     * Milliseconds between leaving the team's temp channel and sending its team status request.
     */
    private static final int SEND_LEAVE_CHANNEL_DELAY = 4000;
    private static final String TAG = SociatyTeamCoreImpl.class.getSimpleName();

    private static final String REQSOCIATYMEMBERUIDS_CTX = "SociatyTeamCore_reqSociatyMemberUids";
    /**
     * Context passed with the multi-group member uid request, so the one-shot listener in
     * sendInvite2Group can tell its own reply apart from other replies.
     */
    private static final String REQMULTISOCIATYMEMBERUIDS_CTX = "SociatyTeamCore_reqMultiSociatyMemberUids";

    /**
     * Pending invite-message requests keyed by parsed team countersign; a second request for the
     * same countersign replaces the first, and an entry is removed once its icon reply builds the
     * message.
     */
    private Map<Long, BuildInviteMsgRequest> inviteMsgReqMap = new ConcurrentHashMap<Long, BuildInviteMsgRequest>();

    /**
     * Caller's context for the team creation in flight; onCreateTeam hands it back and then resets
     * it to an empty string, so only one creation's context is held at a time.
     */
    private String createTeamContext;

    /**
     * Team whose temp channel the user is in; set by joinTeam or a matching onGetTeamBySid, and
     * cleared when that channel is left.
     */
    private SociatyTeam mCurrentTeam;
    /**
     * Only one invite can wait here; a later sendInvite replaces an unsent one. It is sent and
     * cleared by sendInvite or on entering a temp channel.
     */
    private InviteTeamInfo pendingInviteTeamInfo;

    {
        // Registers this instance as an event client so its @CoreEvent methods are called, and
        // registers the team protocols.
        CoreManager.addClient(this);
        SocaityTeamProtocol.registerProtocols();
    }

    public SociatyTeamCoreImpl() {
    }

    /**
     * The result arrives later through onCreateTeam, which reports it with the context stored
     * below.
     */
    @Override
    public void createTeam(String context, long uid, String teamName, String bibleVerse) {
        MLog.info(this, "createTeam uid:%d teamName:%s", uid, teamName);
        CoreManager.getCore(SociatyApiCore.class).createTeam(uid, teamName, bibleVerse);
        createTeamContext = context;
    }

    /**
     * Needs a team and at least one friend or group. Type 0 sends only if the user is already in
     * the team's temp channel, otherwise it waits for onJoinChannel; type 1 sends at once; any
     * other type only stays pending.
     */
    @Override
    public void sendInvite(List<Long> groupIds, List<Long> friendUserIds, SociatyTeam team) {
        if (team == null || (CommonUtils.isEmpty(groupIds) && CommonUtils.isEmpty(friendUserIds))) {
            MLog.info(this, "sendInvite params is not valid");
            return;
        }

        pendingInviteTeamInfo = new InviteTeamInfo(friendUserIds, groupIds, team);

        MLog.info(this, "sendInvite team:%s", team);

        if (team.teamType == 0) {
            if (isInTeam(team)) {
                MLog.info(this, "sendInvite directly cause invite again.");
                sendPendingInviteInfo(pendingInviteTeamInfo);
                pendingInviteTeamInfo = null;
            }
        } else if (team.teamType == 1) {
            MLog.info(this, "sendInvite directly cause invite.");
            sendPendingInviteInfo(pendingInviteTeamInfo);
            pendingInviteTeamInfo = null;
        }
    }

    /**
     * True only when the current team has the same tmpTopSid as team and the voice core is in a
     * channel whose top sid equals that tmpTopSid parsed as a long.
     */
    private boolean isInTeam(SociatyTeam team) {
        return mCurrentTeam != null
                && TextUtils.equals(mCurrentTeam.tmpTopSid, team.tmpTopSid)
                && CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.In_Channel
                && CoreManager.getGameVoiceCore().getCurrentTopSid() == StringUtils.safeParseLong(team.tmpTopSid);
    }

    private void sendPendingInviteInfo(InviteTeamInfo inviteTeamInfo) {
        MLog.info(this, "sendPendingInviteInfo InviteTeamInfo:%s", inviteTeamInfo);
        buildInviteMsg(inviteTeamInfo);
    }

    /**
     * Captures the cached login user now; without one nothing is sent. After SEND_INVITE_DELAY the
     * message request starts, and its callback sends the same message to each friend, with the
     * team countersign, and to each group, with the user's nickname.
     */
    private void buildInviteMsg(final InviteTeamInfo inviteTeamInfo) {
        final UserInfo myUserInfo = CoreManager.getUserCore().getCacheLoginUserInfo();

        if (myUserInfo == null) {
            MLog.warn(this, "buildInviteMsg myUserInfo is null. Don't send invite msg.");
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                buildInviteMsg(myUserInfo, inviteTeamInfo.team, new OnGetInviteMsgCallback() {
                    @Override
                    public void onGetInviteMsg(String msg) {
                        if (!CommonUtils.isEmpty(inviteTeamInfo.friendUserIds)) {
                            sendInvite2User(msg, inviteTeamInfo.friendUserIds, inviteTeamInfo.team.countersign);
                        }

                        if (!CommonUtils.isEmpty(inviteTeamInfo.groupIds)) {
                            sendInvite2Group(msg, inviteTeamInfo.groupIds, myUserInfo.nickName);
                        }
                    }
                });
            }
        };

        UiHandler.getInstance().postDelayed(task, SEND_INVITE_DELAY);
    }

    /**
     * For each user, sends the invite as a 1v1 message, then sends a push payload built from that
     * sent message as a second message; clients hear of a friend invite only when send1v1Msg
     * returned info.
     */
    private void sendInvite2User(String msg, List<Long> userIds, String countersign) {
        MLog.info(TAG, "sendInvite2User msg:%s", msg);
        for (Long userId : userIds) {
            Im1v1MsgInfo im1v1MsgInfo = CoreManager.getCore(IIm1v1Core.class).send1v1Msg(userId, msg, 256, true);
            sendInvitePush2User(userId, im1v1MsgInfo, StringUtils.safeParseLong(countersign));
            if (im1v1MsgInfo != null) {
                CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(ISociatyTeamClient.class, "onSendInviteTeamMsg2Friend", im1v1MsgInfo);
            }
        }
    }

    private void sendInvitePush2User(long userId, Im1v1MsgInfo im1v1MsgInfo, long countersign) {
        String payload = PushMsgHelper.createPersonalTeamPushPayload(getContext(), im1v1MsgInfo, countersign);
        CoreManager.getCore(IIm1v1Core.class).send1v1Msg(userId, payload, 256, true);
    }


    /**
     * The listener is added before the member uid request so the reply cannot be missed, and it
     * removes itself on the reply carrying REQMULTISOCIATYMEMBERUIDS_CTX. A successful, non-null
     * reply gates the sending: each id in groupIds then gets the message, with groupId passed for
     * both id arguments.
     */
    private void sendInvite2Group(final String msg, final List<Long> groupIds, final String nickName) {
        MLog.info(TAG, "sendInvite2Group msg:%s", msg);

        CoreManager.addClient(new Object() {
            @CoreEvent(coreClientClass = ISociatyApiClient.class)
            public void onGetMembersUidList(String context, CoreError coreError, LongSparseArray<Set<Long>> sociatyGrpMemberUids) {
                // Removal happens before the error check, so the listener is gone even when the
                // reply failed.
                if (REQMULTISOCIATYMEMBERUIDS_CTX.equals(context)) {
                    CoreManager.removeClient(this);
                }

                if (coreError != null) {
                    MLog.error(TAG, "onGetMembersUidList", coreError.throwable, new Object[0]);
                } else if (REQMULTISOCIATYMEMBERUIDS_CTX.equals(context) && sociatyGrpMemberUids != null) {
                    MLog.info(TAG, "onMultiMemberUidsUpdate " + sociatyGrpMemberUids);
                    for (Long groupId : groupIds) {
                        ImGroupMsgInfo imGroupMsgInfo = CoreManager.getCore(IImGroupMsgCore.class).sendGrpChatMsg(groupId, groupId, msg, nickName);
                        if (imGroupMsgInfo != null) {
                            CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(ISociatyTeamClient.class, "onSendInviteTeamMsg2Group", imGroupMsgInfo);
                        }
                    }

                }
            }
        });

        CoreManager.getCore(SociatyGroupCore.class).reqMultiSociatyMemberUids(REQMULTISOCIATYMEMBERUIDS_CTX, groupIds);
    }

    /**
     * Only records the team; type-0 invites compare against it in isInTeam.
     */
    @Override
    public void joinTeam(SociatyTeam team) {
        MLog.info(this, "joinTeam team:%s", team);
        mCurrentTeam = team;
    }


    @Override
    public SociatyTeam getCurrentTeam() {
        return mCurrentTeam;
    }

    /**
     * Forwards the API result with the stored context, then clears that context.
     */
    @CoreEvent(coreClientClass = ISociatyApiClient.class)
    public void onCreateTeam(CoreError coreEror, SociatyTeam team) {
        MLog.info(this, "onCreateTeam result:%s", team);
        notifyClients(ISociatyTeamClient.class, "onCreateTeam", createTeamContext, coreEror, team);
        createTeamContext = "";
    }

    /**
     * The first branch holds only for No_Channel; any state other than In_Channel and No_Channel
     * is ignored.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onChannelChanged(ChannelInfo info) {
        MLog.info(this, "onChannelChanged info:%s", info);
        // Leaving a temp channel ends its team; joining one looks its team up.
        if (!ChannelState.In_Channel.equals(CoreManager.getGameVoiceCore().getCurrentChannelState())
                && ChannelState.No_Channel.equals(CoreManager.getGameVoiceCore().getCurrentChannelState())) {
            onLeaveChannel(info);
        } else if (ChannelState.In_Channel.equals(CoreManager.getGameVoiceCore().getCurrentChannelState())) {
            onJoinChannel(info);
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onRequestJoinChannel(ChannelInfo channelInfo, CoreError mError) {
        MLog.info(this, "onRequestJoinChannel error code = " + (mError == null ? null : mError.code));
        if (mError != null && mError.code == 3001) {
        }
    }

    /**
     * On an error or a null team, clients get onGetTeam with a null team and the channel is left.
     * Otherwise the team is kept and reported only while the user is still in a channel whose top
     * sid equals its tmpTopSid; if the user has moved on, nothing is reported.
     */
    @CoreEvent(coreClientClass = ISociatyApiClient.class)
    public void onGetTeamBySid(CoreError coreError, SociatyTeam team, long sid) {
        MLog.info(this, "onGetTeamBySid team:%s sid:%d", team, sid);
        if (coreError != null || team == null) {
            notifyClients(ISociatyTeamClient.class, "onGetTeam", coreError, null, sid);
            CoreManager.getGameVoiceCore().leaveChannel();
        } else if (ChannelState.In_Channel.equals(CoreManager.getGameVoiceCore().getCurrentChannelState())
                && CoreManager.getGameVoiceCore().getCurrentTopSid() == StringUtils.safeParseLong(team.tmpTopSid)) {
            mCurrentTeam = team;
            notifyClients(ISociatyTeamClient.class, "onGetTeam", null, team, sid);
        }
    }

    /**
     * Acts only for temp channels. A waiting invite is sent first, and the team is looked up by
     * sid only when none is known, with the answer arriving in onGetTeamBySid.
     */
    private void onJoinChannel(ChannelInfo info) {
        MLog.debug(this, "onJoinChannel");

        if (info == null || !CoreManager.getGameVoiceCore().isTempChannel(info.topSid)) {
            return;
        }

        if (pendingInviteTeamInfo != null) {
            sendPendingInviteInfo(pendingInviteTeamInfo);
            pendingInviteTeamInfo = null;
        }

        if (mCurrentTeam == null) {
            CoreManager.getCore(SociatyApiCore.class).reqSociatyTeamBySid(info.topSid);
        }
    }


    /**
     * Only leaving the current team's own temp channel sends the status request and clears the
     * team; leaving any other temp channel changes nothing.
     */
    private void onLeaveChannel(ChannelInfo info) {
        MLog.debug(this, "onLeaveChannel");
        if (info == null || !CoreManager.getGameVoiceCore().isTempChannel(info.topSid)) {
            return;
        }

        if(info != null && mCurrentTeam != null && info.topSid == StringUtils.safeParseLong(mCurrentTeam.tmpTopSid)) {
            sendTeamStatusReq(StringUtils.safeParseInt(mCurrentTeam.countersign), info.topSid);
            mCurrentTeam = null;
        }

    }

    /**
     * The request is built now from the arguments, so clearing mCurrentTeam afterward does not
     * affect it; it is sent on the game service core after SEND_LEAVE_CHANNEL_DELAY.
     */
    private void sendTeamStatusReq(final int countersign, final long tmpTopSid) {
        final TeamStatusReq req = new TeamStatusReq();
        TeamStatusReq.TeamStatusReqData reqData = new TeamStatusReq.TeamStatusReqData();
        reqData.countersign = countersign;
        reqData.tmpTopSid = tmpTopSid;
        req.setData(reqData);
        UiHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                CoreManager.getGmSvcCore().send(req);
            }
        }, SEND_LEAVE_CHANNEL_DELAY);
    }

    /**
     * Starts a two-step gathering: the request is parked under the parsed countersign, then the
     * online user list is requested; onUpdateOnlineUserIdList and onGetTeamMembersIcon finish it.
     */
    private void buildInviteMsg(UserInfo userinfo, SociatyTeam teamInfo, OnGetInviteMsgCallback callback) {
        BuildInviteMsgRequest req = new BuildInviteMsgRequest(userinfo, teamInfo, callback);
        addPendingMsgRequest(StringUtils.safeParseLong(teamInfo.countersign), req);
        CoreManager.getGameVoiceCore().requestChannelOnlineUserList(0, 9);
    }


    private BuildInviteMsgRequest getPendingMsgRequest(long countersign) {
        return inviteMsgReqMap.get(countersign);
    }

    private void addPendingMsgRequest(long countersign, BuildInviteMsgRequest req) {
        inviteMsgReqMap.put(countersign, req);
    }

    private void removeMsgRequest(long countersign) {
        inviteMsgReqMap.remove(countersign);
    }

    /**
     * With one uid, formats that user's cached name into team_member_one, or returns empty if the
     * name is not cached. With more uids, joins the cached names with commas, trims them, and
     * appends team_member_multi formatted with onlineNum; uids without cached info are skipped,
     * and if none are cached the result is empty.
     */
    private String createMemberNames(List<Long> onlineUids, long onlineNum) {
        StringBuilder sb = new StringBuilder();

        if (onlineUids.size() == 1) {
            ChannelUserInfo userInfo = CoreManager.getGameVoiceCore().getCurrentCacheChannelUserInfo(onlineUids.get(0));
            if (userInfo != null) {
                sb.append(String.format(getContext().getString(R.string.team_member_one), userInfo.name));
            }
        } else {
            for (Long memberUid : onlineUids) {
                ChannelUserInfo userInfo = CoreManager.getGameVoiceCore().getCurrentCacheChannelUserInfo(memberUid);
                if (userInfo != null) {
                    sb.append(userInfo.name).append(",");
                }
            }

            if (sb.length() > 0) {
                int len = sb.length();
                if (len > MAX_MEMBER_NAME_LEN) {
                    // Example: "Alexander,Benjamin," is 19 long, so it becomes
                    // "Alexander,Benja..."; StringBuilder clamps an end past the length.
                    sb.replace(MAX_MEMBER_NAME_LEN, len + 1, "...");
                } else {
                    // Example: "Ann,Bob," is 8 long, so the last comma is removed, giving
                    // "Ann,Bob".
                    int idx = sb.lastIndexOf(",");
                    sb.replace(idx, idx + 1, "");
                }

                sb.append(String.format(getContext().getString(R.string.team_member_multi), onlineNum));
            }
        }

        MLog.info(this, "createMemberNames %s", sb.toString());
        return sb.toString();
    }

    /**
     * Errors and empty lists are ignored, leaving pending requests waiting. Every pending request
     * gets the same names and count, since the list describes the current channel.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onUpdateOnlineUserIdList(LinkedList<Long> onlineUserList, CoreError mError) {
        MLog.info(this, "onUpdateOnlineUserIdList list:%s error:%s", onlineUserList, mError);
        if (mError != null || CommonUtils.isEmpty(onlineUserList)) {
            return;
        }

        // Each pending request asks for its own team's icons, under the countersign it is kept by.
        for (BuildInviteMsgRequest req : inviteMsgReqMap.values()) {
            req.membersName = createMemberNames(onlineUserList, CoreManager.getGameVoiceCore().getCurrentChannelOnlineNum());
            // memberCount is the size of the returned list, while the names text reports the
            // channel's online count.
            req.memberCount = onlineUserList.size();

            CoreManager.getCore(SociatyApiCore.class).reqTeamMembersIcon(StringUtils.safeParseLong(req.teamInfo.uid), StringUtils.safeParseLong(req.teamInfo.countersign), onlineUserList);
        }
    }

    /**
     * An error is only logged: the message is still built with whatever iconUrl came, and the
     * request is removed after its callback has run. Replies with no pending request are ignored.
     */
    @CoreEvent(coreClientClass = ISociatyApiClient.class)
    public void onGetTeamMembersIcon(CoreError coreError, long countersign, String iconUrl) {
        MLog.info(this, "onGetTeamMembersIcon counterSign:%d iconUrl:%s", countersign, iconUrl);
        if (coreError != null) {
            MLog.logError(this, "onGetTeamMembersIcon", coreError);
        }

        // The reply's countersign is the one its pending request is kept by.
        BuildInviteMsgRequest req = getPendingMsgRequest(countersign);
        if (req != null) {
            req.membersIcon = iconUrl;
            req.buildMsg();
            removeMsgRequest(countersign);
        }
    }

    /**
     * Holds one sendInvite call's targets and team until they are sent; either list may be empty
     * or null.
     */
    private class InviteTeamInfo {
        public List<Long> friendUserIds;
        public List<Long> groupIds;
        public SociatyTeam team;

        public InviteTeamInfo(List<Long> friendUserIds, List<Long> groupIds, SociatyTeam team) {
            this.friendUserIds = friendUserIds;
            this.groupIds = groupIds;
            this.team = team;
        }

        @Override
        public String toString() {
            return "InviteTeamInfo{" +
                    "friendUserIds=" + friendUserIds +
                    ", groupIds=" + groupIds +
                    ", team=" + team +
                    '}';
        }
    }

    /**
     * Collects what the invite message needs across the asynchronous replies: names and count from
     * the online list, then the icon, after which buildMsg hands the text to the callback.
     */
    private class BuildInviteMsgRequest {
        UserInfo myUserInfo;
        SociatyTeam teamInfo;
        OnGetInviteMsgCallback callback;
        String membersName;
        String membersIcon;
        int memberCount;

        public BuildInviteMsgRequest(UserInfo myUserInfo, SociatyTeam teamInfo, OnGetInviteMsgCallback callback) {
            this.myUserInfo = myUserInfo;
            this.teamInfo = teamInfo;
            this.callback = callback;
        }

        public void buildMsg() {
            commit(buildInviteMsg(myUserInfo, teamInfo, membersName, membersIcon, memberCount));
        }

        /**
         * Returns an empty string without a user or team. Type-1 teams show the share_paint_text
         * string in place of member names, and createTime is the build moment in milliseconds; the
         * fields are encoded by GvpProtocolFactory under the inviteJoinTeam method.
         */
        private String buildInviteMsg(UserInfo myUserInfo, SociatyTeam teamInfo, String membersName, String membersIcon, int memberCount) {
            if (myUserInfo == null || teamInfo == null) {
                return "";
            }

            InviteJoinTeamMethod.InviteJoinTeamMethodParams params = new InviteJoinTeamMethod.InviteJoinTeamMethodParams();
            params.uid = myUserInfo.userId;
            params.nick = myUserInfo.nickName;
            params.countersign = StringUtils.safeParseLong(teamInfo.countersign);
            params.name = teamInfo.teamName;
            params.gameLogo = teamInfo.gameLogo;
            params.gameName = teamInfo.gameName;
            params.createTime = System.currentTimeMillis();
            params.memberCount = memberCount;
            if (teamInfo.teamType == 1) {
                params.memberNames = getContext().getString(R.string.share_paint_text);
            } else {
                params.memberNames = membersName;
            }
            params.memberLogo = membersIcon;
            params.teamTopSid = teamInfo.teamTopSid;
            params.teamType = teamInfo.teamType;

            String strParams = GvpProtocolFactory.buildGvpMessage("inviteJoinTeam", params);
            MLog.info(this, "buildInviteMsg %s", strParams);
            return strParams;
        }

        /**
         * With a null callback the built message is dropped.
         */
        private void commit(String msg) {
            if (callback != null) {
                callback.onGetInviteMsg(msg);
            }
        }
    }

    /**
     * Receives the built invite message text, which is empty when the user or team was missing.
     */
    private interface OnGetInviteMsgCallback {
        public void onGetInviteMsg(String msg);
    }
}
