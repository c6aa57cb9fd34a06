/*
 * Sends an invitation to join the user's current voice channel, both to individual users and to
 * groups, in three asynchronous steps. sendInvite checks for a cached login user and a current
 * channel, stores a pending request keyed by top sid, and asks the game voice core for the
 * channel's online user list. onUpdateOnlineUserIdList finds that pending request, records the
 * online count and requests a member icon. onGetTeamMembersIcon fills in the icon, builds the GVP
 * invite text and runs the callback, which sends 1v1 messages per uid and group messages per tid
 * after a member-uid query. Completed requests are then removed from the map.
 */
package com.garvato.core.channel;

import android.support.v4.util.LongSparseArray;

import com.melvirex.duowan.mobile.utils.CommonUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.im.IIm1v1Core;
import com.garvato.core.im.IImGroupMsgCore;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImGroupMsgInfo;
import com.garvato.core.im.gvpprotocol.base.GvpProtocolFactory;
import com.garvato.core.im.gvpprotocol.method.InviteJoinChannelMethod;
import com.garvato.core.sociaty.ISociatyApiClient;
import com.garvato.core.sociaty.SociatyApiCore;
import com.garvato.core.sociaty.SociatyGroupCore;
import com.garvato.core.sociaty.team.ISociatyTeamClient;
import com.garvato.core.sociaty.team.PushMsgHelper;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IHandlerCore;
import com.yymobilecore.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ChannelTeamCoreImpl extends AbstractBaseCore implements ChannelTeamCore {
    private final static String TAG = ChannelTeamCoreImpl.class.getSimpleName();

    /**
     * Context tag sent with the member-uid request and checked in the anonymous listener, so
     * replies meant for other callers of the same event are ignored.
     */
    private static final String REQMULTISOCIATYMEMBERUIDS_CTX = "ChannelTeamCoreImpl_reqMultiSociatyMemberUids";

    public ChannelTeamCoreImpl() {
        CoreManager.addClient(this);
    }

    @Override
    public void sendInvite(List<Long> tids, List<Long> uids) {
        buildInviteMsg(tids, uids);
    }

    private void buildInviteMsg(final List<Long> tids, final List<Long> uids) {

        // Stops with only a log line when there is no cached login user or no current channel, and
        // nothing is queued in that case.
        final UserInfo myUserInfo = CoreManager.getUserCore().getCacheLoginUserInfo();

        if (myUserInfo == null) {
            Logger2.warn(TAG, "buildInviteMsg myUserInfo is null. Don't send invite msg.");
            return;
        }

        final MobileChannelInfo mobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();

        if (mobileChannelInfo == null) {
            Logger2.warn(TAG, "buildInviteMsg mobileChannelInfo is null. Don't send invite msg.");
            return;
        }

        // The callback runs only after the icon reply arrives and reuses the channel info captured
        // here. It skips an empty uids or tids list, so if both are empty the message is built but
        // never sent.
        _buildInviteMsg(myUserInfo, mobileChannelInfo, new GetInviteMsgCallback() {
            @Override
            public void onGetInviteMsg(String msg) {

                if (!CommonUtils.isEmpty(uids)) {    // 给个人发消息
                    sendInvite2User(msg, uids, mobileChannelInfo.getTopSid(), mobileChannelInfo.getSubSid());
                }

                if (!CommonUtils.isEmpty(tids)) {    // 给群发消息
                    sendInvite2Group(msg, tids, myUserInfo.nickName, mobileChannelInfo.getTopSid(), mobileChannelInfo.getSubSid());
                }
            }
        });

    }


    private interface GetInviteMsgCallback {
        void onGetInviteMsg(String msg);
    }


    /**
     * Pending invites keyed by top sid. A second invite from the same top channel before the first
     * completes overwrites it, so only the latest callback fires. Entries are removed only in
     * onGetTeamMembersIcon.
     */
    private Map<Long, BuildInviteMsgRequest> inviteMsgReqMap = new ConcurrentHashMap<>();

    private void _buildInviteMsg(final UserInfo myUserInfo,
                                 final MobileChannelInfo mobileChannelInfo, final GetInviteMsgCallback callback) {

        BuildInviteMsgRequest req = new BuildInviteMsgRequest(myUserInfo, mobileChannelInfo, callback);

        // Stored before the online-list request is issued, so onUpdateOnlineUserIdList can find
        // it; that request passes the fixed arguments 0 and 9.
        inviteMsgReqMap.put(mobileChannelInfo.getTopSid(), req);

        // 步骤
        //  1. 请求频道在线成员的uid列表
        //  2. -->onUpdateOnlineUserIdList 请求成员头像
        //  3. -->onGetTeamMembersIcon 拼接邀请消息并发送
        CoreManager.getGameVoiceCore().requestChannelOnlineUserList(0, 9);
    }

    private void sendInvite2User(String invite, final List<Long> uids, final long topSid, final long subSid) {
        Logger2.info(TAG, "sendInvite2User msg:%s", invite);

        // Two 1v1 messages go out for each uid: the invite itself, then a push payload built from
        // the first send's result. The push is sent even when send1v1Msg returns null, while the
        // client notification is skipped in that case.
        for (Long uid : uids) {  // 个人
            Im1v1MsgInfo msgInfo = CoreManager.getCore(IIm1v1Core.class).send1v1Msg(uid, invite,
                    256, true);
            sendInvitePush2User(uid, msgInfo, topSid, subSid);
            if (msgInfo != null) {
                CoreManager.getCore(IHandlerCore.class)
                        .notifyClientsInMainThread(ISociatyTeamClient.class,
                                "onSendInviteTeamMsg2Friend", msgInfo);
            }
        }
    }

    private void sendInvitePush2User(long uid, Im1v1MsgInfo msgInfo, final long topSid, final long subSid) {
        String pushPayload = PushMsgHelper
                .createPersonalChannelPushPayload(getContext(), msgInfo, topSid, subSid);
        CoreManager.getCore(IIm1v1Core.class).send1v1Msg(uid, pushPayload, 256, true);
    }

    private void sendInvite2Group(final String invite, final List<Long> tids, final String nick, final long topSid, final long subSid) {
        Logger2.info(TAG, "sendInvite2Group msg:%s", invite);

        // One-shot listener, registered before the member-uid request is issued. It unregisters
        // itself on the first reply whose ctx matches, even an error reply, so later replies are
        // not handled.
        CoreManager.addClient(new Object() {
            @CoreEvent(coreClientClass = ISociatyApiClient.class)
            public void onGetMembersUidList(String ctx, CoreError error, LongSparseArray<Set<Long>> uidArray) {
                if (REQMULTISOCIATYMEMBERUIDS_CTX.equals(ctx)) {
                    CoreManager.removeClient(this);
                }
                if (error != null) {
                    Logger2.error(TAG, "onGetMembersUidList", error.throwable);
                    return;
                }

                // uidArray is only checked for null and its contents are not used; the invite goes
                // to every tid regardless.
                if (!REQMULTISOCIATYMEMBERUIDS_CTX.equals(ctx) || uidArray == null) {
                    return;
                }

                Logger2.info(TAG, "onMultiMemberUidsUpdate " + uidArray);
                for (Long tid : tids) { // 每个群发一次
                    // tid is passed as both of the first two arguments, and each group gets
                    // exactly one message signed with the sender's nick.
                    ImGroupMsgInfo msg = CoreManager.getCore(IImGroupMsgCore.class).sendGrpChatMsg(tid, tid, invite, nick);
                    if (msg != null) {
                        CoreManager.getCore(IHandlerCore.class)
                                .notifyClientsInMainThread(ISociatyTeamClient.class,
                                        "onSendInviteTeamMsg2Group", msg);
                    }
                }
            }
        });

        CoreManager.getCore(SociatyGroupCore.class)
                .reqMultiSociatyMemberUids(REQMULTISOCIATYMEMBERUIDS_CTX, tids);
    }

    /**
     * Fires for any online-list update, not just ones this class requested, so it acts only if a
     * pending request exists for the current top sid. On error or an empty list it returns early
     * and leaves the pending request in the map.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onUpdateOnlineUserIdList(LinkedList<Long> list, CoreError error) {
        Logger2.info(TAG, "onUpdateOnlineUserIdList list:%s error:%s", list, error);

        if (error != null || CommonUtils.isEmpty(list)) {
            return;
        }

        final MobileChannelInfo channelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
        if (channelInfo == null) {
            return;
        }
        BuildInviteMsgRequest req = inviteMsgReqMap.get(channelInfo.getTopSid());


        if (req == null) {
            return;
        }

        final UserInfo myUserInfo = CoreManager.getUserCore().getCacheLoginUserInfo();

        if (myUserInfo == null) {
            Logger2.warn(TAG, "buildInviteMsg myUserInfo is null. Don't send invite msg.");
            return;
        }

        // The count comes from the channel's online number, not from the size of list.
        req.memberCount = CoreManager.getGameVoiceCore().getCurrentChannelOnlineNum();

        // onGetTeamMembersIcon compares its counterSign with the current top sid and uses it as
        // the map key, which ties this icon request to the pending entry.
        CoreManager.getCore(SociatyApiCore.class).reqTeamMembersIcon(myUserInfo.userId, channelInfo.getTopSid(), list);
    }


    @CoreEvent(coreClientClass = ISociatyApiClient.class)
    public void onGetTeamMembersIcon(CoreError error, long counterSign, String iconUrl) {
        Logger2.info(TAG, "onGetTeamMembersIcon counterSign:%d iconUrl:%s", counterSign, iconUrl);

        // An error is only logged at debug level. Processing continues, and the invite is still
        // built with whatever iconUrl was delivered.
        if (error != null) {
            Logger2.debug(TAG, "onGetTeamMembersIcon", error);
        }

        MobileChannelInfo channelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
        if (channelInfo == null) {
            return;
        }

        // A mismatch means the user has switched channels. The stale request stays in the map
        // until the same top sid is used again and the entry is overwritten.
        if (counterSign != channelInfo.getTopSid()) { // 已经切换频道了
            return;
        }

        BuildInviteMsgRequest req = inviteMsgReqMap.get(counterSign);

        if (req != null) {
            req.membersIcon = iconUrl;
            // buildMsg runs the callback synchronously, so the invite is dispatched before the
            // entry is removed.
            req.buildMsg();

            inviteMsgReqMap.remove(counterSign);
        }

    }


    /**
     * Overload of the two-argument buildInviteMsg. It returns an empty string when myUserInfo is
     * null; otherwise it returns a GVP message named inviteJoinChannel carrying the sender,
     * channel ids, logo, name, online count and icon URL. memberNames is the invite_join_channel
     * resource formatted with the sender's nick.
     */
    private String buildInviteMsg(UserInfo myUserInfo, String iconUrl, MobileChannelInfo mobileChannelInfo, long memberCount) {
        String invite = "";
        if (myUserInfo != null) {
            InviteJoinChannelMethod.InviteJoinChannelMethodParams params = new InviteJoinChannelMethod.InviteJoinChannelMethodParams();
            params.uid = myUserInfo.userId;
            params.nick = myUserInfo.nickName;
            params.sid = mobileChannelInfo.getTopSid();
            params.ssid = mobileChannelInfo.getSubSid();
            params.msid = mobileChannelInfo.channelId;
            params.channelLogo = mobileChannelInfo.channelLogo;
            params.channelName = mobileChannelInfo.channelName;
            params.memberCount = memberCount;
            params.memberNames = String.format(getContext().getString(R.string.invite_join_channel), myUserInfo.nickName);
            params.memberLogo = iconUrl;

            invite = GvpProtocolFactory.buildGvpMessage("inviteJoinChannel", params);
            Logger2.info(TAG, "buildInviteMsg %s", invite);
        }
        return invite;
    }

    /**
     * Holds one pending invite across the three steps. It is an inner class so buildMsg can reach
     * the outer buildInviteMsg and getContext. The event handlers fill membersIcon and memberCount
     * before buildMsg runs.
     */
    private class BuildInviteMsgRequest {

        UserInfo myUserInfo;

        MobileChannelInfo info;

        GetInviteMsgCallback callback;

        String membersIcon;

        long memberCount;

        public BuildInviteMsgRequest(UserInfo myUserInfo, MobileChannelInfo info, GetInviteMsgCallback callback) {
            this.myUserInfo = myUserInfo;
            this.callback = callback;
            this.info = info;
        }

        public void buildMsg() {
            String invite = buildInviteMsg(myUserInfo, membersIcon, info, memberCount);
            commit(invite);
        }

        private void commit(String msg) {
            if (callback != null) {
                callback.onGetInviteMsg(msg);
            }
        }
    }
}
