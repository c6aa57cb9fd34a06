/*
 * Keeps the app's guild groups in step with the IM SDK's group service, the local IM databases and
 * the guild web API. Public methods mostly forward requests to GroupOutlet, and the SDK answers
 * through the SociatyGroupSdk handlers on the main looper. Those handlers update in-memory state,
 * write the DB cores and report to SociatyApiCore, then broadcast to ISociatyGroupClient and
 * ISociatyDbClient listeners. The keys of mGroupModeMap decide which groups count as the user's
 * own, and several handlers ignore groups missing from it. Login, relogin and logout events keep
 * mUserId and that map tied to the current account, while the role, member and uid caches are
 * filled from SDK and API responses.
 */
package com.garvato.core.sociaty;

import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.widget.Toast;

import com.im.outlet.group.GroupOutlet;
import com.im.outlet.user.ImUserInfo;
import com.im.protocol.data.ImBuddyProtocol;
import com.im.protocol.data.ImGroupProtocol;
import com.melvirex.duowan.mobile.utils.CommonUtils;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.SdkEventHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.UserPrefs;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.db.DbManager;
import com.garvato.core.im.IImDbClient;
import com.garvato.core.im.IImDbCore;
import com.garvato.core.im.IImDbReadyClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupMsgCore;
import com.garvato.core.im.IImLoginClient;
import com.garvato.core.im.IImMineMessageCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.im.MineMsgType;
import com.garvato.core.im.SysMessageInfo;
import com.garvato.core.im.gvpprotocol.base.GvpProtocolFactory;
import com.garvato.core.im.gvpprotocol.method.ShowSystemMsgMethod;
import com.garvato.core.message.MessageListDbCore;
import com.garvato.core.message.MessageListInfo;
import com.garvato.core.message.SociatyCacheCore;
import com.garvato.core.sociaty.vo.SociatyMember;
import com.garvato.core.sociaty.vo.SociatyMemberRole;
import com.garvato.core.sociaty.vo.SociatyMemberUtils;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IHandlerCore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SociatyGroupCoreImpl extends AbstractBaseCore implements SociatyGroupCore
{
    /**
     * The constructor sets these to the same literals that the methods below pass to UserPrefs and
     * the logger directly, so changing a field value alone does not change the key that is read or
     * written.
     */
    final String KEY_CREATE_SOCIATY_ABILITY;
    final String KEY_SOCIATY_MSG_TOP;
    final String TAG;
    /**
     * Created on first use by reqSociatyRoleList while IM is not logged in; it holds one deferred
     * group id that onImLoginSucceed replays.
     */
    private GetRolesAfterLoginTask mGetRolesTask;
    /**
     * IM database core used for sociaty group rows, system messages and the nick and logo updates
     * of join-request system messages.
     */
    private IImDbCore mDbCore;
    /**
     * Maps group id to message-receive mode for the user's groups. isMySociaty reads only its
     * keys, so putting an entry here is what makes a group count as the user's own.
     * onGetGroupListRes replaces the whole map, and it is cleared on IM logout or when a different
     * account becomes current.
     */
    private Map<Long, ImGroupInfo.GroupMsgRcvMode> mGroupModeMap;
    /**
     * Stores incoming join requests and their status; queried for the pending count and for pages
     * of requests.
     */
    private JoinSociatyDbCore mJoinDbCore;
    private MessageListDbCore mMessageDbCore;
    /**
     * Group id to member uid set from the API's per-group uid response; kick and quit events
     * remove uids from these sets in place.
     */
    private LongSparseArray<Set<Long>> mMemberUidsCache;
    /**
     * Replaced as a whole by the multi-group uid response; read only by
     * getSociatyMemberUidsDeduplication.
     */
    private LongSparseArray<Set<Long>> mMemberUidsDeduplicationCache;
    /**
     * Group id to the SDK role table whose roleMap maps uid to a role byte; read by the role and
     * admin-power checks and patched by admin set and revoke notifications.
     */
    private LongSparseArray<ImGroupProtocol.GroupRoles> mRoleCache;
    /**
     * Identity token passed with this core's DB queries and writes; the DB callbacks compare it
     * with == so replies to other callers' requests are ignored.
     */
    private Object mContext;
    private RegisterMsgSender mRegisterSender;
    /**
     * A single sociaty being created or edited: createSociaty stores it with group id 0,
     * updateSociaty and updateLogo store the edited group. getSociatyCache returns it only for a
     * matching id.
     */
    private SociatyInfo mSociatyCache;
    /**
     * Current account id, 0 after logout; SDK handlers compare event uids with it to tell the
     * user's own actions from other members'.
     */
    private long mUserId;
    private CheckCreateAbilityTask mCheckTask;
    /**
     * Member details from the latest API member list keyed by uid; used only to put names on
     * receivers of admin and kick system messages, and emptied on every member-list response.
     */
    private LongSparseArray<SociatyMember> mMemberCacheList;
    /**
     * Set after an automatic relogin has already requested the group list, so the next
     * onImLoginDbReady skips its own request once.
     */
    private boolean isAutoReLoginPull;

    public SociatyGroupCoreImpl()
    {
        this.TAG = "SociatyGroupCoreImpl";
        this.KEY_CREATE_SOCIATY_ABILITY = "create.sociaty.ability";
        this.KEY_SOCIATY_MSG_TOP = "key_sociaty_msg_top";
        this.mGroupModeMap = new HashMap<>();
        this.mRoleCache = new LongSparseArray<>();
        this.mContext = new Object();
        this.mMemberUidsCache = new LongSparseArray<>();
        this.mMemberUidsDeduplicationCache = new LongSparseArray<>();
        this.mCheckTask = new CheckCreateAbilityTask();
        this.mMemberCacheList = new LongSparseArray<>();
        this.isAutoReLoginPull = false;
        CoreManager.addClient(new ImDbClientHandler());
        CoreManager.addClient(new ImLoginClientHandler());
        CoreManager.addClient(new ImApiClientHandler());
        CoreManager.addClient(this.mCheckTask);
        this.mDbCore = DbManager.getDb(IImDbCore.class);
        this.mMessageDbCore = DbManager.getDb(MessageListDbCore.class);
        DbManager.tryFetchImDbData();
        this.mJoinDbCore = DbManager.getDb(JoinSociatyDbCore.class);
        // The IM SDK's group events (creation, properties, roles, joins) reach this core here.
        com.im.outlet.ImOutlet.registerHandler(new SociatyGroupSdk());
    }

    /**
     * Only when the admin whose role changed is the current user is the pending join-request count
     * refreshed, because queryJoinWaitingReqNum answers by the user's own cached role.
     */
    private void afterSociatyAdminChanged(long groupId, long uid)
    {
        if (uid == this.mUserId)
            queryJoinWaitingReqNum(groupId);
    }

    /**
     * Persists the flag under the current user so canCreateSociaty can answer synchronously from
     * prefs, then tells DB clients the new value.
     */
    private void changeCreateAbilityFlag(boolean canCreate)
    {
        UserPrefs.forUser(this.mUserId).putBoolean("create.sociaty.ability", canCreate);
        notifyClients(ISociatyDbClient.class, "onSociatyCreateAbilityChanged", new Object[] { Boolean.valueOf(canCreate) });
    }

    /**
     * Called with the server's current group id set; both DB cores receive that same set, and the
     * sociaty-list call also gets a flag saying whether the set is empty.
     */
    private void clearDirtySociatyGroup(Set<Integer> groupIds)
    {
        this.mDbCore.delSociatyListExcept(groupIds, CommonUtils.isEmpty(groupIds));
        this.mMessageDbCore.delMessageListExcept(groupIds, MessageListInfo.MsgType.SOCIATY);
    }

    /**
     * The group is put into mGroupModeMap with the default mode before its properties are
     * requested, so isMySociaty is already true when the reply passes through filterSociatyMap in
     * onGetGroupPropertyRes. The partial row is written now, marked as a sociaty group, and the
     * full properties overwrite it when they arrive. A null argument does nothing.
     */
    private void createOrUpdateSociaty(ImGroupInfo groupInfo)
    {
        if (groupInfo != null)
        {
            this.mGroupModeMap.put(Long.valueOf(groupInfo.groupId), ImGroupInfo.GroupMsgRcvMode.Msg_Rcv_Default);
            HashSet<Integer> groupIds = new HashSet<>(1);
            // The SDK property request takes an Integer set, so the group id is narrowed to int
            // here.
            groupIds.add(Integer.valueOf((int)groupInfo.groupId));
            requestDetailGroupInfo(groupIds);
            ArrayList<ImGroupInfo> groupList = new ArrayList<>(1);
            groupInfo.setSociatyGroup();
            groupList.add(groupInfo);
            updateSociatyDbList(groupList);
        }
    }

    private void deleteGroup(long groupId)
    {
        this.mDbCore.delSociatyById(groupId);
    }

    private void fetchGroupListFromDb()
    {
        this.mDbCore.queryGameVoiceGroupList(this.mContext);
    }

    /**
     * Starts from mSociatyCache when it holds this group, otherwise builds a fresh SociatyInfo
     * from the stored receive mode, then applies only the name and auth-mode keys present in
     * props. Example: props holding only GROUP_NAME "A" change the name and leave the auth mode as
     * it was.
     */
    private SociatyInfo getSociatyAfterUpdate(long groupId, Map<String, String> props)
    {
        SociatyInfo sociatyInfo = getSociatyCache(groupId);
        if (sociatyInfo == null)
            sociatyInfo = new SociatyInfo(groupId, this.mGroupModeMap.get(Long.valueOf(groupId)).getValue());
        String groupName = props.get(ImGroupProtocol.PropertyKeys.GROUP_NAME);
        if (groupName != null)
            sociatyInfo.setGroupName(groupName);
        Object authMode = props.get(ImGroupProtocol.PropertyKeys.AUTH_MODE);
        if (authMode != null)
            sociatyInfo.setGroupAuthMode(StringUtils.toInt(authMode.toString()));
        return sociatyInfo;
    }

    /**
     * Returns the cached info only for a matching id, so the pending create stored under id 0 is
     * never handed out for a real group.
     */
    private SociatyInfo getSociatyCache(long groupId)
    {
        return (this.mSociatyCache != null) && (this.mSociatyCache.getGroupId() == groupId) ? this.mSociatyCache : null;
    }

    /**
     * Reads the name from SociatyCacheCore rather than this core's state and returns an empty
     * string when the group or its name is unknown, so notifications never carry a null name.
     */
    private String getSociatyNameById(long groupId)
    {
        String name = "";
        SociatyInfo sociatyInfo = CoreManager.getCore(SociatyCacheCore.class).getSociatyById(groupId);
        if ((sociatyInfo != null) && (sociatyInfo.getGroupName() != null))
            name = sociatyInfo.getGroupName();
        return name;
    }

    /**
     * Sends the invited uids to the API as one comma-joined string; for example [5, 9] becomes
     * "5,9".
     */
    private void notifyInvitedByOperator(int groupId, int operatorUid, List<Integer> uids)
    {
        String uidsText = StringUtils.join(uids, ",");
        CoreManager.getCore(SociatyApiCore.class).reqAddSociatyMembers(groupId, operatorUid, uidsText);
    }

    /**
     * Reports only when the current user is the operator; other users receiving the same join
     * event do nothing here.
     */
    private void notifyJoinedSociaty(int groupId, long uid, long operatorUid)
    {
        if (operatorUid == this.mUserId)
            CoreManager.getCore(SociatyApiCore.class).notifyJoinSociaty(groupId, uid, CoreManager.getAuthCore().getWebToken());
    }

    /**
     * Self-join: the current user is both member and operator, so the operator check in the
     * overload always passes. A JoinSociaty statistics event with the group id is sent as well.
     */
    private void notifyJoinedSociaty(int groupId)
    {
        notifyJoinedSociaty(groupId, this.mUserId, this.mUserId);
        Property property = new Property();
        property.putString("sociatyid", String.valueOf(groupId));
        CoreManager.getCore(IHiidoStatisticCore.class).sendEventStatistic(CoreManager.getCore(IAuthCore.class).getUserId(), "JoinSociaty", null, property);
    }

    /**
     * Runs only for the operator. The API removal request is skipped when no login user is cached,
     * but the kicked system message is still sent either way.
     */
    private void notifyKickedOffToAdmin(int groupId, ArrayList<Integer> kickedUids, long operatorUid)
    {
        if (operatorUid == this.mUserId)
        {
            List<Integer> uidList = new ArrayList<>();
            for (Integer uid : kickedUids)
                uidList.add(uid);
            String uidsText = StringUtils.join(uidList, ",");
            // The operator id sent to the API comes from the cached login user, not from mUserId.
            UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
            if (userInfo != null)
                CoreManager.getCore(SociatyApiCore.class).reqRemoveSociatyMembers(groupId, userInfo.userId, uidsText);
            sendKickedSystemMsg(groupId, kickedUids);
        }
    }

    /**
     * Tells the API that the current user was removed by operatorUid, using the current web token.
     */
    private void notifyKickedOffToSelf(int groupId, int operatorUid)
    {
        CoreManager.getCore(SociatyApiCore.class).notifyKickOutSociaty(groupId, operatorUid, CoreManager.getAuthCore().getWebToken(), this.mUserId);
    }

    /**
     * Only the user who quit reports it; quit notices about other members make no API call.
     */
    private void notifyQuitedSociaty(int groupId, long uid)
    {
        if (this.mUserId == uid)
            CoreManager.getCore(SociatyApiCore.class).notifyQuitSociaty(groupId, this.mUserId, CoreManager.getAuthCore().getWebToken());
    }

    /**
     * Batch role report: the uids are joined with commas and sent with the cached login user's id;
     * nothing is sent when no login user is cached.
     */
    private void notifyRoleChangedByAdmin(int groupId, Collection<Integer> uids, boolean isAdmin)
    {
        List<Integer> uidList = new ArrayList<>();
        for (Integer uid : uids)
            uidList.add(uid);
        String uidsText = StringUtils.join(uidList, ",");
        UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
        if (userInfo != null)
            CoreManager.getCore(SociatyApiCore.class).notifyUpdateGuildMembersRole(groupId, userInfo.userId, uidsText, isAdmin);
    }

    /**
     * Single-uid role report that uses mUserId as the operator together with the current web
     * token.
     */
    private void notifyRoleChangedByAdmin(long groupId, long uid, boolean isAdmin)
    {
        CoreManager.getCore(SociatyApiCore.class).notifyUpdateRole(groupId, this.mUserId, CoreManager.getAuthCore().getWebToken(), uid, isAdmin);
    }

    private void notifySociatyChanged(long groupId, String groupName, String logoUrl, boolean needAuth)
    {
        CoreManager.getCore(SociatyApiCore.class).updateSociatyInfo(groupId, this.mUserId, groupName, logoUrl, needAuth);
    }

    /**
     * Completes a pending create: the SociatyInfo stored under id 0 by createSociaty receives the
     * new group, is sent to the API, and a CreateSociaty statistics event records its id. Clients
     * get onSociatyCreated with true in every case, carrying a null info when nothing was pending.
     */
    private void onSdkCreateSociaty(ImGroupInfo groupInfo)
    {
        if (groupInfo == null)
            Logger2.warn("SociatyGroupCoreImpl", "onSdkCreateSociaty group is null");
        SociatyInfo sociatyInfo = getSociatyCache(0L);
        if (sociatyInfo != null)
        {
            sociatyInfo.setGroup(groupInfo);
            CoreManager.getCore(SociatyApiCore.class).createSociaty(sociatyInfo, this.mUserId, CoreManager.getAuthCore().getWebToken());
            Property property = new Property();
            if (sociatyInfo != null)
                property.putString("sociatyid", String.valueOf(sociatyInfo.getGroupId()));
            CoreManager.getCore(IHiidoStatisticCore.class).sendEventStatistic(CoreManager.getCore(IAuthCore.class).getUserId(), "CreateSociaty", null, property);
        }
        else
        {
            Logger2.warn("SociatyGroupCoreImpl", "onSdkCreateSociaty sociaty is null");
        }
        notifyClients(ISociatyGroupClient.class, "onSociatyCreated", new Object[] { Boolean.valueOf(true), sociatyInfo });
    }

    /**
     * Builds the updated info from props and reports its name, logo and auth flag to the API.
     */
    private void onSdkUpdateSociaty(long groupId, Map<String, String> props)
    {
        if (props == null)
            Logger2.warn("SociatyGroupCoreImpl", "onSdkUpdateSociaty group is null");
        SociatyInfo sociatyInfo = getSociatyAfterUpdate(groupId, props);
        if (sociatyInfo != null)
            notifySociatyChanged(sociatyInfo.getGroupId(), sociatyInfo.getGroupName(), sociatyInfo.getLogoUrl(), sociatyInfo.isNeedAuth());
        else
            Logger2.warn("SociatyGroupCoreImpl", "onSdkUpdateSociaty sociaty is null");
    }

    /**
     * Persists the updated group row and then notifies clients; a null info does nothing.
     */
    private void performAfterUpdateSociaty(SociatyInfo sociatyInfo)
    {
        if (sociatyInfo != null)
        {
            this.mDbCore.updateSociatyInfo(sociatyInfo.getGroup());
            notifyClients(ISociatyGroupClient.class, "onSociatyPropsUpdate", new Object[] { sociatyInfo });
        }
    }

    /**
     * Asks the SDK for the user's group list; the answer arrives in onGetGroupListRes.
     */
    private void reqGroupListFromRemote()
    {
        GroupOutlet.reqGroupList(2);
        Logger2.debug("SociatyGroupCoreImpl", "reqGroupListFromRemote");
    }

    /**
     * The API logo request takes a set, so the single id is wrapped; the result arrives in
     * onGetSociatyLogos.
     */
    private void reqSociatyLogo(long groupId)
    {
        HashSet<Long> groupIds = new HashSet<>(1);
        groupIds.add(Long.valueOf(groupId));
        CoreManager.getCore(SociatyApiCore.class).reqSociatyLogos(groupIds);
    }

    /**
     * Null or empty sets make no SDK call; replies arrive in onGetGroupPropertyRes.
     */
    private void requestDetailGroupInfo(Set<Integer> groupIds)
    {
        if ((groupIds != null) && (groupIds.size() > 0))
            GroupOutlet.reqGroupProperties(groupIds);
    }

    /**
     * Builds a showSystemMsg payload with the current user as sender and one receiver per kicked
     * uid, named from mMemberCacheList when that member is known and by uid alone otherwise. An
     * empty or null list sends nothing. This is the only system message here sent with false as
     * the last argument.
     */
    private void sendKickedSystemMsg(long groupId, List<Integer> kickedUids)
    {
        if (!CommonUtils.isEmpty(kickedUids))
        {
            ShowSystemMsgMethod.SystemMsgParams msgParams = new ShowSystemMsgMethod.SystemMsgParams();
            msgParams.scope = 20;
            msgParams.msgType = 104;
            UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
            String nickName;
            if (userInfo == null)
                nickName = null;
            else
                nickName = userInfo.nickName;
            msgParams.sender = new ShowSystemMsgMethod.Member(this.mUserId, nickName);
            List<ShowSystemMsgMethod.Member> receivers = new ArrayList<>(kickedUids.size());
            for (Integer uid : kickedUids)
            {
                SociatyMember member = this.mMemberCacheList.get(uid.intValue());
                if (member != null)
                    receivers.add(new ShowSystemMsgMethod.Member(uid.intValue(), member.uname));
                else
                    receivers.add(new ShowSystemMsgMethod.Member(uid.intValue()));
            }
            msgParams.receivers = receivers;
            String message = GvpProtocolFactory.buildGvpMessage("showSystemMsg", msgParams);
            CoreManager.getCore(IImGroupMsgCore.class).sendSystemMsg(groupId, message, nickName, false);
        }
    }

    /**
     * The sender is created once and kept, so its record of group and user pairs already greeted
     * lasts as long as this core.
     */
    private void sendRegisterMsg(long groupId)
    {
        if (this.mRegisterSender == null)
            this.mRegisterSender = new RegisterMsgSender();
        this.mRegisterSender.sendRegisterMsg(groupId, this.mUserId);
    }

    /**
     * When the group's uid set has been fetched, the joining uid is added to it.
     */
    private void updateMemberCacheByJoin(int groupId, long uid)
    {
        Set<Long> uids = this.mMemberUidsCache.get(groupId);
        if (uids != null)
            uids.add(Long.valueOf(uid));
        else
            new HashSet<Long>().add(Long.valueOf(uid));
    }

    /**
     * Removes the uid from the group's cached set; nothing happens when that group's uids were
     * never fetched.
     */
    private void updateMemberCacheByLeave(int groupId, long uid)
    {
        Set<Long> uids = this.mMemberUidsCache.get(groupId);
        if (uids != null)
            uids.remove(Long.valueOf(uid));
    }

    /**
     * The write is tagged with mContext so onUpdateGroupInfoList reacts only to this core's
     * writes.
     */
    private void updateSociatyDbList(List<ImGroupInfo> groupList)
    {
        this.mDbCore.updateGroupInfoList(groupList, this.mContext);
    }

    /**
     * Answers at once from the per-user pref, false when not logged in or never stored. While no
     * API result is held it also starts a check whose answer later updates the pref and fires
     * onSociatyCreateAbilityChanged, so a first call can return false before the real value is
     * known.
     */
    @Override
    public boolean canCreateSociaty()
    {
        boolean canCreate = false;
        if (CoreManager.getAuthCore().isLogined())
        {
            this.mCheckTask.check(this.mUserId);
            canCreate = UserPrefs.forUser(this.mUserId).getBoolean("create.sociaty.ability", false);
        }
        return canCreate;
    }

    /**
     * The description fills two argument positions, and needAuth is sent as 1 or 0. The result
     * arrives through onNewGroupNotify and onNewGroupDetialPropsRes; the new group replaces the
     * pending entry's group there.
     */
    @Override
    public void createSociaty(String groupName, List<String> gameList, String description, boolean needAuth)
    {
        GroupOutlet.createGroup(groupName, description, description, Short.valueOf((short)(needAuth ? 1 : 0)), Short.valueOf((short)0), Short.valueOf((short)0), Short.valueOf((short)0), Integer.valueOf(-1), "");
        ImGroupInfo groupInfo = new ImGroupInfo();
        groupInfo.groupName = groupName;
        // Pending under group id 0 until onSdkCreateSociaty picks it up.
        this.mSociatyCache = new SociatyInfo(groupInfo);
    }

    /**
     * A single kick goes through the batch SDK call with the group id also passed as the folder
     * id; the outcome arrives in onKickUserOutOfGrpOrFldRes.
     */
    @Override
    public void kickOffMember(long groupId, long uid)
    {
        HashSet<Long> uids = new HashSet<>(1);
        uids.add(Long.valueOf(uid));
        GroupOutlet.kickOffMembers(Integer.valueOf((int)groupId), Integer.valueOf((int)groupId), uids);
    }

    /**
     * The outcome arrives in onAddNewUserToGroupOrFolder, which updates the stored request status.
     */
    @Override
    public void approveJoinSociaty(long groupId, long uid)
    {
        GroupOutlet.approveJoin((int)groupId, (long)(int)uid);
    }

    /**
     * Group id is also passed as the folder id and the reason is empty; the SDK's broadcast
     * reaches onRejectUserJoinGrpOrFldBroc.
     */
    @Override
    public void rejectJoinSociaty(long groupId, long uid)
    {
        GroupOutlet.rejectJoin((int)groupId, (int)groupId, (int)uid, "");
    }

    /**
     * Reads the list from the local DB; the rows arrive in onGetGameVoiceGroupList, matched by
     * mContext.
     */
    @Override
    public void queryAllSociaty()
    {
        fetchGroupListFromDb();
    }

    /**
     * Looks the uid up in the cached role table. A missing uid falls back to the MEMBER value
     * before mapping, and a missing table gives MEMBER directly. Example: roleMap {42: owner byte}
     * asked for uid 7 gives MEMBER.
     */
    @Override
    public SociatyMemberRole getMemberRoleByCache(long groupId, long uid)
    {
        ImGroupProtocol.GroupRoles groupRoles = this.mRoleCache.get(groupId);
        SociatyMemberRole role;
        if ((groupRoles != null) && (groupRoles.roleMap != null))
        {
            Byte roleValue = groupRoles.roleMap.get(uid);
            int value = SociatyMemberRole.MEMBER.getValue();
            if (roleValue != null)
                value = roleValue.byteValue();
            role = SociatyMemberUtils.getRole(value);
        }
        else
        {
            role = SociatyMemberRole.MEMBER;
        }
        return role;
    }

    /**
     * The outcome arrives in onQuitGroupOrFolderNotify, which drops the group locally on success.
     */
    @Override
    public void quitSociaty(long groupId)
    {
        Logger2.info("SociatyGroupCoreImpl", "quitSociaty " + groupId);
        GroupOutlet.quitGroup((int)groupId, (int)groupId);
    }

    /**
     * Users whose cached role lacks admin power get 0 at once without a DB query; admins get the
     * count through JoinSociatyDbCore. Until the role list has loaded the user reads as MEMBER, so
     * onGetGroupOrFoldRoleList calls this again after storing roles.
     */
    @Override
    public void queryJoinWaitingReqNum(long groupId)
    {
        SociatyMemberRole role = getMemberRoleByCache(groupId, this.mUserId);
        if ((role == null) || (role.hasAdminPower() == false))
        {
            notifyClients(ISociatyGroupClient.class, "onJoinReqNumChanged", new Object[] { Integer.valueOf(0) });
            return;
        }
        Logger2.debug("SociatyGroupCoreImpl", "queryJoinWaitingReqNum " + groupId);
        this.mJoinDbCore.queryWaitingReqNum(groupId);
    }

    /**
     * Membership is decided only by the keys of mGroupModeMap.
     */
    @Override
    public boolean isMySociaty(long groupId)
    {
        return this.mGroupModeMap.keySet().contains(Long.valueOf(groupId));
    }

    /**
     * A null info counts as not the user's.
     */
    @Override
    public boolean isMySociaty(SociatyInfo sociatyInfo)
    {
        boolean mine;
        if (sociatyInfo != null)
            mine = isMySociaty(sociatyInfo.getGroupId());
        else
            mine = false;
        return mine;
    }

    /**
     * Only the first key the iterator returns is checked, so for a map with several groups the
     * answer depends on iteration order; a null or empty map gives false.
     */
    @Override
    public boolean isMySociaty(Map<Integer, ?> groupMap)
    {
        if (!CommonUtils.isEmpty(groupMap))
        {
            Iterator<Integer> iterator = groupMap.keySet().iterator();
            if (iterator.hasNext())
                return isMySociaty(iterator.next().intValue());
        }
        return false;
    }

    /**
     * The logo is stored in SociatyInfo's logo store before any answer arrives. The outcome
     * arrives in onJoinGroupOrFolderRes when accepted, or onRejectUserJoinGrpOrFld when rejected.
     */
    @Override
    public void reqJoinSociaty(long groupId, String authMsg, String logoUrl)
    {
        GroupOutlet.reqJoinGroup((int)groupId, authMsg);
        if (!TextUtils.isEmpty(logoUrl))
            SociatyInfo.updateLogo(groupId, logoUrl);
        Logger2.info("SociatyGroupCoreImpl", "申请加群：%d, %s", new Object[] { Long.valueOf(groupId), authMsg });
    }

    /**
     * The inviter's outcome arrives in onImPullJoinAppGrpOrFldRes and the broadcast to members in
     * onImPullJoinAppGrpOrFldBroc.
     */
    @Override
    public void reqInviteMembers2Sociaty(long groupId, Collection<Long> uids, String welMsg, String extMsg, Integer inviteType)
    {
        Logger2.info(this, "reqInviteMembers2Sociaty groupId = %d,uids.size = %d,welMsg = %s", new Object[] { Long.valueOf(groupId), Integer.valueOf(uids != null ? uids.size() : 0), welMsg });
        GroupOutlet.inviteMembers(Integer.valueOf((int)groupId), Integer.valueOf((int)groupId), uids, welMsg, extMsg, inviteType);
    }

    /**
     * The outcome arrives in onDismissGrp, which deletes the row and reports to the API.
     */
    @Override
    public void reqDismissSociaty(long groupId, String reason)
    {
        GroupOutlet.dismissGroup(Integer.valueOf((int)groupId), reason);
    }

    /**
     * Keeps only entries for the user's own groups and widens the keys to long; null or empty
     * input gives an empty map, never null.
     */
    private Map<Long, ImGroupProtocol.GroupProperty> filterSociatyMap(Map<Integer, ImGroupProtocol.GroupProperty> propertyMap)
    {
        Map<Long, ImGroupProtocol.GroupProperty> sociatyMap = new HashMap<>();
        if (!CommonUtils.isEmpty(propertyMap))
        {
            for (Map.Entry<Integer, ImGroupProtocol.GroupProperty> entry : propertyMap.entrySet())
            {
                long groupId = entry.getKey().intValue();
                if (isMySociaty(groupId))
                    sociatyMap.put(Long.valueOf(groupId), entry.getValue());
            }
        }
        return sociatyMap;
    }

    /**
     * The response arrives through onGetMemberUidList and lands in mMemberUidsCache.
     */
    @Override
    public void reqSociatyMemberUids(String context, long groupId, boolean deduplicate)
    {
        CoreManager.getCore(SociatyApiCore.class).reqSociatyMemberUids(context, groupId, deduplicate);
    }

    /**
     * Requested with deduplicate false; the response arrives in onGetMembersUidList and replaces
     * mMemberUidsDeduplicationCache.
     */
    @Override
    public void reqMultiSociatyMemberUids(String context, List<Long> groupIds)
    {
        CoreManager.getCore(SociatyApiCore.class).reqSociatysMemberUids(context, groupIds, false);
    }

    /**
     * Returns the cached set itself, or null when the group's uids were never fetched, so callers
     * see later join and leave changes to it.
     */
    @Override
    public Collection<Long> getSociatyMemberUids(long groupId)
    {
        return this.mMemberUidsCache.get(groupId);
    }

    @Override
    public Collection<Long> getSociatyMemberUidsDeduplication(long groupId)
    {
        return this.mMemberUidsDeduplicationCache.get(groupId);
    }

    /**
     * With IM logged in the roles are requested at once. Otherwise the group is remembered and
     * requested after IM login; only the latest id is kept, so calls for several groups before
     * login replay only the last one.
     */
    @Override
    public void reqSociatyRoleList(long groupId)
    {
        if (CoreManager.getImLoginCore().isImLogined())
        {
            GroupOutlet.reqRoleList(Integer.valueOf((int)groupId), Integer.valueOf((int)groupId));
        }
        else
        {
            if (this.mGetRolesTask == null)
                this.mGetRolesTask = new GetRolesAfterLoginTask();
            this.mGetRolesTask.prepareTask(groupId);
        }
    }

    /**
     * Sum mode is used for free-disturbing, the default mode otherwise, and both the SDK and the
     * API are told at once. The API receives the inverse flag. mGroupModeMap changes only when
     * onSetGrpMsgRcvModeRes confirms, so isFreeDisturbing keeps the old value until then.
     */
    @Override
    public void setFreeDisturbing(long groupId, boolean freeDisturbing)
    {
        ImGroupInfo.GroupMsgRcvMode rcvMode = ImGroupInfo.GroupMsgRcvMode.Msg_Rcv_Default;
        if (freeDisturbing)
            rcvMode = ImGroupInfo.GroupMsgRcvMode.Msg_Rcv_Sum;
        GroupOutlet.setGroupMsgRcvMode((int)groupId, (int)groupId, rcvMode.getValue());
        CoreManager.getCore(SociatyApiCore.class).updateMsgPushRecvMode(groupId, this.mUserId, !freeDisturbing);
    }

    /**
     * The caller's context is passed through to the DB callback unchanged.
     */
    @Override
    public void querySociatyDetails(long groupId, Object context)
    {
        this.mDbCore.querySociaty(groupId, context);
    }

    /**
     * Same lookup as getMemberRoleByCache, but the answer is false when no role table is cached.
     */
    @Override
    public boolean hasAdminPower(long groupId, long uid)
    {
        ImGroupProtocol.GroupRoles groupRoles = this.mRoleCache.get(groupId);
        boolean hasPower;
        if ((groupRoles != null) && (groupRoles.roleMap != null))
        {
            Byte roleValue = groupRoles.roleMap.get(uid);
            int value = SociatyMemberRole.MEMBER.getValue();
            if (roleValue != null)
                value = roleValue.byteValue();
            hasPower = SociatyMemberUtils.hasAdminPower(value);
        }
        else
        {
            hasPower = false;
        }
        return hasPower;
    }

    /**
     * Creates the GroupRoles entry and its roleMap when missing, so admin notifications can write
     * a role before any role list was fetched for the group.
     */
    private Map<Long, Byte> getNotNullRoleMap(int groupId)
    {
        ImGroupProtocol.GroupRoles groupRoles = this.mRoleCache.get(groupId);
        if (groupRoles == null)
        {
            groupRoles = new ImGroupProtocol.GroupRoles();
            this.mRoleCache.put(groupId, groupRoles);
        }
        if (groupRoles.roleMap == null)
            groupRoles.roleMap = new HashMap<>(1);
        return groupRoles.roleMap;
    }

    /**
     * The outcome arrives in onRevokeGroupOrFoldAdminRes.
     */
    @Override
    public void revokeAdmin(long groupId, long uid)
    {
        GroupOutlet.revokeAdmin(Integer.valueOf((int)groupId), Integer.valueOf((int)groupId), Long.valueOf(uid));
    }

    /**
     * The outcome arrives in onSetGroupOrFoldAdminRes.
     */
    @Override
    public void appointAdmin(long groupId, long uid)
    {
        GroupOutlet.appointAdmin(Integer.valueOf((int)groupId), Integer.valueOf((int)groupId), Long.valueOf(uid));
    }

    /**
     * Batch revoke; the outcome arrives in onImRevokeAppGrpOrFldAdminBatchRes.
     */
    @Override
    public void revokeAdmins(long groupId, Collection<Long> uids)
    {
        Logger2.info(this, "revokeAdmins groupId = %d,uids.size = %d", new Object[] { Long.valueOf(groupId), Integer.valueOf(uids != null ? uids.size() : 0) });
        GroupOutlet.revokeAdmins((int)groupId, (int)groupId, uids);
    }

    /**
     * Batch appoint; the outcome arrives in onSetGroupOrFoldAdminBatchRes.
     */
    @Override
    public void appointAdmins(long groupId, Collection<Long> uids)
    {
        Logger2.info(this, "appointAdmins groupId = %d,uids.size = %d", new Object[] { Long.valueOf(groupId), Integer.valueOf(uids != null ? uids.size() : 0) });
        GroupOutlet.appointAdmins(Integer.valueOf((int)groupId), Integer.valueOf((int)groupId), uids);
    }

    /**
     * The outcome arrives in onKickUserOutOfGrpOrFldRes, as for a single kick.
     */
    @Override
    public void kickOffMembers(long groupId, Collection<Long> uids)
    {
        Logger2.info(this, "kickOffMembers groupId = %d,uids.size = %d", new Object[] { Long.valueOf(groupId), Integer.valueOf(uids != null ? uids.size() : 0) });
        GroupOutlet.kickOffMembers(Integer.valueOf((int)groupId), Integer.valueOf((int)groupId), uids);
    }

    /**
     * Sends the name and an auth flag of 1 for Need_auth and 0 otherwise; the other properties go
     * as null. The info is kept in mSociatyCache so onUpdateGroupPropsRes can build the reported
     * update from it. A null argument only logs a warning.
     */
    @Override
    public void updateSociaty(SociatyInfo sociatyInfo)
    {
        if (sociatyInfo != null)
        {
            int needAuth = sociatyInfo.getAuthMode() == ImGroupInfo.GroupAuthMode.Need_auth ? 1 : 0;
            GroupOutlet.updateGroupProperties(Integer.valueOf((int)sociatyInfo.getGroupId()), sociatyInfo.getGroupName(), null, null, Short.valueOf((short)needAuth), Short.valueOf((short)0), null, null, null, null);
            this.mSociatyCache = sociatyInfo;
        }
        else
        {
            Logger2.warn("SociatyGroupCoreImpl", "updateSociaty with a null param");
        }
    }

    /**
     * startIndex is taken as 1-based and handed to the DB core 0-based, with the order changed to
     * group, offset, size. Example: startIndex 1 and pageSize 20 query offset 0 with 20 rows.
     */
    @Override
    public void queryJoinSociatyReq(long groupId, long pageSize, long startIndex)
    {
        this.mJoinDbCore.queryList(groupId, startIndex - 1L, pageSize);
    }

    /**
     * Replaces mSociatyCache with a bare info holding only this group id, so an edit started
     * earlier through updateSociaty no longer has its cached info. The logo goes only to the API;
     * its answer arrives in onUpdateSociatyInfo.
     */
    @Override
    public void updateLogo(long groupId, String logoUrl)
    {
        ImGroupInfo groupInfo = new ImGroupInfo();
        groupInfo.groupId = groupId;
        this.mSociatyCache = new SociatyInfo(groupInfo);
        CoreManager.getCore(SociatyApiCore.class).updateSociatyInfo(groupId, this.mUserId, null, logoUrl, null);
    }

    /**
     * True only when the stored mode is Msg_Rcv_Sum; groups with no stored mode give false.
     */
    @Override
    public boolean isFreeDisturbing(long groupId)
    {
        ImGroupInfo.GroupMsgRcvMode rcvMode = this.mGroupModeMap.get(Long.valueOf(groupId));
        return rcvMode != null ? rcvMode == ImGroupInfo.GroupMsgRcvMode.Msg_Rcv_Sum : false;
    }

    /**
     * For the user's own groups builds an info carrying the stored receive mode with isBanMe
     * false; any other group gives null.
     */
    @Override
    public ImGroupInfo getGroupBannedInfo(long groupId, long folderId)
    {
        ImGroupInfo groupInfo;
        if (isMySociaty(groupId))
        {
            groupInfo = new ImGroupInfo(groupId, folderId, this.mGroupModeMap.get(Long.valueOf(groupId)).getValue());
            groupInfo.isBanMe = false;
        }
        else
        {
            groupInfo = null;
        }
        return groupInfo;
    }

    /**
     * Returns the uid whose cached role is OWNER, or 0 when no role table is cached or no entry
     * matches.
     */
    @Override
    public long getSociatyOwnerIdByCache(long groupId)
    {
        ImGroupProtocol.GroupRoles groupRoles = this.mRoleCache.get(groupId);
        if (groupRoles != null)
        {
            Map<Long, Byte> roleMap = groupRoles.roleMap;
            if (roleMap != null)
            {
                for (Map.Entry<Long, Byte> entry : roleMap.entrySet())
                {
                    if (((entry == null) && (entry.getValue() == null)) || (SociatyMemberRole.OWNER.getValue() != entry.getValue().byteValue()))
                        continue;
                    return entry.getKey().longValue();
                }
            }
        }
        return 0L;
    }

    /**
     * An empty stored list is reported as null, so callers check for null only.
     */
    @Override
    public List<Integer> getSociatyMsg2TopList(long uid)
    {
        List<Integer> topList = UserPrefs.forUser(uid).getIntList("key_sociaty_msg_top");
        if (CommonUtils.isEmpty(topList))
            topList = null;
        return topList;
    }

    @Override
    public boolean isSociatyTop(long uid, long groupId)
    {
        List<Integer> topList = UserPrefs.forUser(uid).getIntList("key_sociaty_msg_top");
        return CommonUtils.isEmpty(topList) || !topList.contains((int)groupId);
    }

    /**
     * The list is stored per user as an int list; when it becomes empty the key is removed rather
     * than saving an empty list. Clients are notified only when the list actually changes, and the
     * list is read through the core registered with CoreManager rather than this instance.
     */
    @Override
    public void setSociatyMsg2TopState(long uid, long groupId, boolean isTop)
    {
        if (isTop)
        {
            List<Integer> topList = CoreManager.getCore(SociatyGroupCore.class).getSociatyMsg2TopList(uid);
            if ((CommonUtils.isEmpty(topList) == false) && (topList.contains((int)groupId)))
            {
                topList.remove(Integer.valueOf((int)groupId));
                if (CommonUtils.isEmpty(topList))
                    UserPrefs.forUser(uid).remove("key_sociaty_msg_top");
                else
                    UserPrefs.forUser(uid).putIntList("key_sociaty_msg_top", topList);
                CoreManager.notifyClients(ISociatyDbClient.class, "onChangeSociatyTopMsgState", new Object[] { Long.valueOf(groupId), Boolean.valueOf(true) });
            }
        }
        else
        {
            List<Integer> topList = CoreManager.getCore(SociatyGroupCore.class).getSociatyMsg2TopList(uid);
            if (CommonUtils.isEmpty(topList))
                topList = new ArrayList<>();
            if (!topList.contains((int)groupId))
            {
                topList.add(Integer.valueOf((int)groupId));
                UserPrefs.forUser(uid).putIntList("key_sociaty_msg_top", topList);
                CoreManager.notifyClients(ISociatyDbClient.class, "onChangeSociatyTopMsgState", new Object[] { Long.valueOf(groupId), Boolean.valueOf(false) });
            }
        }
    }

    /**
     * Receives DB readiness and DB query callbacks. Each of the three readiness events clears
     * mGroupModeMap when the auth user differs from mUserId before adopting that id.
     */
    private class ImDbClientHandler
    {
        public ImDbClientHandler()
        {
            CoreManager.addClient(this);
        }

        /**
         * Auth-login DB ready: the group list is loaded from the local DB.
         */
        @CoreEvent(coreClientClass=IImDbReadyClient.class)
        public void onAuthLoginDbReady(String dbName)
        {
            Logger2.info("SociatyGroupCoreImpl", "onAuthLoginDbReady dbName = " + dbName);
            if (SociatyGroupCoreImpl.this.mUserId != CoreManager.getAuthCore().getUserId())
                SociatyGroupCoreImpl.this.mGroupModeMap.clear();
            SociatyGroupCoreImpl.this.mUserId = CoreManager.getAuthCore().getUserId();
            SociatyGroupCoreImpl.this.fetchGroupListFromDb();
        }

        /**
         * IM-login DB ready: the list is requested from the server unless an automatic relogin
         * already asked for it. The flag is reset afterwards in both cases, so only one request is
         * skipped.
         */
        @CoreEvent(coreClientClass=IImDbReadyClient.class)
        public void onImLoginDbReady(String dbName)
        {
            Logger2.info("SociatyGroupCoreImpl", "onLoginReadyDb dbName = " + dbName);
            if (SociatyGroupCoreImpl.this.isAutoReLoginPull == false)
            {
                if (SociatyGroupCoreImpl.this.mUserId != CoreManager.getAuthCore().getUserId())
                    SociatyGroupCoreImpl.this.mGroupModeMap.clear();
                SociatyGroupCoreImpl.this.mUserId = CoreManager.getAuthCore().getUserId();
                SociatyGroupCoreImpl.this.reqGroupListFromRemote();
            }
            SociatyGroupCoreImpl.this.isAutoReLoginPull = false;
        }

        /**
         * Last-account DB ready: handled like the auth-login case, loading the list from the local
         * DB.
         */
        @CoreEvent(coreClientClass=IImDbReadyClient.class)
        public void onLastAccountDbReady(String dbName)
        {
            Logger2.info("SociatyGroupCoreImpl", "onLastAccountDbReady dbName = " + dbName);
            if (SociatyGroupCoreImpl.this.mUserId != CoreManager.getAuthCore().getUserId())
                SociatyGroupCoreImpl.this.mGroupModeMap.clear();
            SociatyGroupCoreImpl.this.mUserId = CoreManager.getAuthCore().getUserId();
            SociatyGroupCoreImpl.this.fetchGroupListFromDb();
        }

        /**
         * Forwards the new request to clients as a one-item list and refreshes the pending count;
         * the only difference from onJoinReqUpdate is the second argument, -1 here and 0 there. A
         * null request does nothing.
         */
        @CoreEvent(coreClientClass=ISociatyDbClient.class)
        public void onJoinReqAdd(long groupId, JoinSociatyReqInfo reqInfo)
        {
            if (reqInfo != null)
            {
                List<JoinSociatyReqInfo> reqList = new ArrayList<>(1);
                reqList.add(reqInfo);
                SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onGetJoinSociatyReqList", new Object[] { Long.valueOf(groupId), Integer.valueOf(-1), reqList });
                SociatyGroupCoreImpl.this.queryJoinWaitingReqNum(groupId);
            }
        }

        /**
         * A status change only refreshes the pending count.
         */
        @CoreEvent(coreClientClass=ISociatyDbClient.class)
        public void onJoinReqStatusUpdate(long groupId)
        {
            SociatyGroupCoreImpl.this.queryJoinWaitingReqNum(groupId);
        }

        @CoreEvent(coreClientClass=ISociatyDbClient.class)
        public void onJoinReqUpdate(long groupId, JoinSociatyReqInfo reqInfo)
        {
            if (reqInfo != null)
            {
                List<JoinSociatyReqInfo> reqList = new ArrayList<>(1);
                reqList.add(reqInfo);
                SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onGetJoinSociatyReqList", new Object[] { Long.valueOf(groupId), Integer.valueOf(0), reqList });
                SociatyGroupCoreImpl.this.queryJoinWaitingReqNum(groupId);
            }
        }

        /**
         * Handles only replies tagged with mContext, and nothing is sent to clients on error. A
         * null list is reported as an empty list, and every successful reply is followed by
         * onSociatyListChanged.
         */
        @CoreEvent(coreClientClass=IImDbClient.class)
        public void onGetGameVoiceGroupList(List<ImGroupInfo> groupList, Object context, CoreError error)
        {
            if (context == SociatyGroupCoreImpl.this.mContext)
            {
                Logger2.info("SociatyGroupCoreImpl", "onGetGameVoiceGroupList error = " + error);
                if (error == null)
                {
                    if (groupList != null)
                    {
                        List<SociatyInfo> sociatyList = new ArrayList<>(groupList.size());
                        for (ImGroupInfo groupInfo : groupList)
                        {
                            if (groupInfo != null)
                            {
                                groupInfo.msgRcvMode = SociatyGroupCoreImpl.this.mGroupModeMap.get(Long.valueOf(groupInfo.folderId));
                                sociatyList.add(new SociatyInfo(groupInfo));
                            }
                        }
                        SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onGetSociatyList", new Object[] { Boolean.valueOf(error == null), sociatyList });
                    }
                    else
                    {
                        SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onGetSociatyList", new Object[] { Boolean.valueOf(error == null), new ArrayList<SociatyInfo>(0) });
                    }
                    SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onSociatyListChanged", new Object[0]);
                }
            }
        }

        /**
         * Only successful writes tagged with mContext notify clients.
         */
        @CoreEvent(coreClientClass=IImDbClient.class)
        public void onUpdateGroupInfoList(List<ImGroupInfo> groupList, Object context, CoreError error)
        {
            if (context == SociatyGroupCoreImpl.this.mContext)
            {
                Logger2.info("SociatyGroupCoreImpl", "onUpdateGroupInfoList error = " + error);
                if (error == null)
                    SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onSociatyListChanged", new Object[0]);
            }
        }
    }

    /**
     * Receives the guild web API's responses.
     */
    private class ImApiClientHandler
    {
        /**
         * Each response replaces the whole member cache; uid strings are parsed to long keys, and
         * null members are skipped.
         */
        @CoreEvent(coreClientClass=ISociatyApiClient.class)
        public void onGetMemberList(CoreError error, List<SociatyMember> memberList)
        {
            SociatyGroupCoreImpl.this.mMemberCacheList.clear();
            if (!CommonUtils.isEmpty(memberList))
            {
                for (SociatyMember member : memberList)
                {
                    if (member != null)
                        SociatyGroupCoreImpl.this.mMemberCacheList.put(StringUtils.toLong(member.uid), member);
                }
            }
        }

        /**
         * On success with a non-empty list the group's uid set is replaced with the parsed values.
         * Listeners are notified in every case, including errors, so they may get unchanged data.
         */
        @CoreEvent(coreClientClass=ISociatyApiClient.class)
        public void onGetMemberUidList(String context, CoreError error, long groupId, List<String> uidList)
        {
            if ((error == null) && (!CommonUtils.isEmpty(uidList)))
            {
                Set<Long> uids = new HashSet<>();
                for (String uid : uidList)
                    uids.add(StringUtils.toLong(uid));
                SociatyGroupCoreImpl.this.mMemberUidsCache.put(groupId, uids);
            }
            // clone copies the array but not the sets, so listeners receive the same Set objects
            // the cache holds.
            SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onMemberUidsUpdate", new Object[] { context, SociatyGroupCoreImpl.this.mMemberUidsCache.clone() });
        }

        /**
         * On success the response array itself becomes the cache and listeners get a clone; an
         * error or empty response changes nothing and notifies no one.
         */
        @CoreEvent(coreClientClass=ISociatyApiClient.class)
        public void onGetMembersUidList(String context, CoreError error, LongSparseArray<Set<Long>> uidsArray)
        {
            if ((error == null) && (uidsArray != null) && (uidsArray.size() > 0))
            {
                SociatyGroupCoreImpl.this.mMemberUidsDeduplicationCache = uidsArray;
                SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onMultiMemberUidsUpdate", new Object[] { context, uidsArray.clone() });
            }
        }

        /**
         * Stores all logos, then reports one group id when the response holds exactly one entry
         * and 0 otherwise. Example: logos for three groups are reported as 0.
         */
        @CoreEvent(coreClientClass=ISociatyApiClient.class)
        public void onGetSociatyLogos(CoreError error, LongSparseArray<String> logoArray)
        {
            if (error == null)
            {
                SociatyInfo.setLogoArray(logoArray);
                long groupId = 0L;
                if ((logoArray != null) && (logoArray.size() == 1))
                    groupId = logoArray.keyAt(0);
                SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onSociatyLogoUpdate", new Object[] { Long.valueOf(groupId) });
            }
        }

        @CoreEvent(coreClientClass=ISociatyApiClient.class)
        public void onUpdateSociatyGames(long groupId, CoreError error, String games)
        {
        }

        /**
         * Only a successful update that carries a logo stores it and notifies clients.
         */
        @CoreEvent(coreClientClass=ISociatyApiClient.class)
        public void onUpdateSociatyInfo(long groupId, String groupName, String logoUrl, CoreError error)
        {
            if ((error == null) && (logoUrl != null))
            {
                SociatyInfo.updateLogo(groupId, logoUrl);
                SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onSociatyLogoUpdate", new Object[] { Long.valueOf(groupId) });
            }
        }
    }

    /**
     * Tracks the account through IM and auth login events.
     */
    private class ImLoginClientHandler
    {
        public ImLoginClientHandler()
        {
            CoreManager.addClient(this);
        }

        /**
         * Aligns the user and membership map, forces a fresh ability check for the new user, and
         * replays any role request deferred while IM was offline.
         */
        @CoreEvent(coreClientClass=IImLoginClient.class)
        public void onImLoginSucceed(long userId)
        {
            syncUserAndData();
            SociatyGroupCoreImpl.this.mCheckTask.forceCheck(userId);
            if (SociatyGroupCoreImpl.this.mGetRolesTask != null)
                SociatyGroupCoreImpl.this.mGetRolesTask.performAfterLogin();
            Logger2.info("SociatyGroupCoreImpl", "onImLoginSucceed userId=%d", new Object[] { Long.valueOf(userId) });
        }

        /**
         * IM logout clears the membership map and user id; the role, uid and member caches stay as
         * they are.
         */
        @CoreEvent(coreClientClass=IImLoginClient.class)
        public void onImLogout()
        {
            SociatyGroupCoreImpl.this.mGroupModeMap.clear();
            SociatyGroupCoreImpl.this.mUserId = 0L;
        }

        /**
         * On automatic relogin the group list is pulled at once, and the flag makes the following
         * onImLoginDbReady skip a second request.
         */
        @CoreEvent(coreClientClass=IImLoginClient.class)
        public void onImStateChange(IImLoginClient.ImState state)
        {
            if (state == IImLoginClient.ImState.AutoRelogin)
            {
                syncUserAndData();
                SociatyGroupCoreImpl.this.reqGroupListFromRemote();
                SociatyGroupCoreImpl.this.isAutoReLoginPull = true;
            }
            Logger2.info("SociatyGroupCoreImpl", "onImStateChange state=%s", new Object[] { state });
        }

        /**
         * Auth login only sets the user id; data loading waits for the DB-ready events.
         */
        @CoreEvent(coreClientClass=IAuthClient.class)
        public void onLoginSucceed(long userId)
        {
            SociatyGroupCoreImpl.this.mUserId = userId;
        }

        /**
         * Auth logout only resets the user id; the membership map is cleared by onImLogout.
         */
        @CoreEvent(coreClientClass=IAuthClient.class)
        public void onLogout()
        {
            SociatyGroupCoreImpl.this.mUserId = 0L;
        }

        /**
         * Clears the membership map only when the account changed, so a reconnect by the same user
         * keeps it.
         */
        private void syncUserAndData()
        {
            if (SociatyGroupCoreImpl.this.mUserId != CoreManager.getAuthCore().getUserId())
                SociatyGroupCoreImpl.this.mGroupModeMap.clear();
            SociatyGroupCoreImpl.this.mUserId = CoreManager.getAuthCore().getUserId();
        }
    }

    /**
     * Holds at most one deferred group id; 0 means nothing is pending.
     */
    private static class GetRolesAfterLoginTask
    {
        private int groupId;

        /**
         * Sends the role request once and resets the id, so later logins do not repeat it.
         */
        public void performAfterLogin()
        {
            if (this.groupId > 0)
            {
                GroupOutlet.reqRoleList(Integer.valueOf(this.groupId), Integer.valueOf(this.groupId));
                this.groupId = 0;
            }
        }

        /**
         * Overwrites any earlier pending id.
         */
        public void prepareTask(long groupId)
        {
            this.groupId = (int)groupId;
        }
    }

    /**
     * Sends the join greeting at most once per group and user pair while this object lives,
     * remembering pairs in memory only.
     */
    private static class RegisterMsgSender
    {
        /**
         * Tags of the form groupId_uid; created on first add.
         */
        private Set<String> historyMsgTag;

        private void addHistoryTag(long groupId, long uid)
        {
            if (this.historyMsgTag == null)
                this.historyMsgTag = new HashSet<>();
            this.historyMsgTag.add(getTag(groupId, uid));
        }

        /**
         * Example: group 12 and user 34 give the tag "12_34".
         */
        private String getTag(long groupId, long uid)
        {
            return String.format("%d_%d", new Object[] { Long.valueOf(groupId), Long.valueOf(uid) });
        }

        private boolean hasSended(long groupId, long uid)
        {
            return this.historyMsgTag != null ? this.historyMsgTag.contains(getTag(groupId, uid)) : false;
        }

        /**
         * The tag is recorded before the nickname is checked, so a pair whose nickname was missing
         * is marked as done and is not retried. With a nickname, a system message and a group chat
         * text built from the nickname are both sent.
         */
        public void sendRegisterMsg(long groupId, long uid)
        {
            if (hasSended(groupId, uid))
            {
                Logger2.info("SociatyGroupCore", "已经在群：%d，发送过消息了", new Object[] { Long.valueOf(groupId) });
            }
            else
            {
                addHistoryTag(groupId, uid);
                UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
                if ((userInfo != null) && (userInfo.nickName != null))
                {
                    ShowSystemMsgMethod.SystemMsgParams msgParams = new ShowSystemMsgMethod.SystemMsgParams();
                    msgParams.scope = 0;
                    msgParams.msgType = 101;
                    msgParams.sender = new ShowSystemMsgMethod.Member(uid, userInfo.nickName);
                    String message = GvpProtocolFactory.buildGvpMessage("showSystemMsg", msgParams);
                    CoreManager.getCore(IImGroupMsgCore.class).sendSystemMsg(groupId, message, userInfo.nickName, true);
                    CoreManager.getCore(IImGroupMsgCore.class).sendGrpChatMsg(groupId, groupId, String.format("大家好，我是%s", new Object[] { userInfo.nickName }), userInfo.nickName);
                }
                else
                {
                    Logger2.warn("SociatyGroupCore", "从缓存中拿用户身份或昵称为空，导致没有进行加入群上报");
                }
            }
        }
    }

    /**
     * gotResult records whether the API has answered; check asks only for a non-zero user with no
     * result held, and forceCheck clears the record first.
     */
    private class CheckCreateAbilityTask
    {
        /**
         * Set only by onValidCreateSociaty and cleared by forceCheck.
         */
        private boolean gotResult;

        public void check(long userId)
        {
            if ((userId != 0L) && (!this.gotResult))
                CoreManager.getCore(SociatyApiCore.class).reqCreateSociatyAbility(userId);
        }

        public void forceCheck(long userId)
        {
            this.gotResult = false;
            check(userId);
        }

        /**
         * When the API reports no result the pref is left unchanged and the next check asks again.
         */
        @CoreEvent(coreClientClass=ISociatyApiClient.class)
        public void onValidCreateSociaty(boolean gotResult, boolean canCreate)
        {
            this.gotResult = gotResult;
            if (gotResult)
                SociatyGroupCoreImpl.this.changeCreateAbilityFlag(canCreate);
        }
    }

    /**
     * SDK event receiver bound to the main looper, so its handlers run on the main thread; each
     * method is routed by its SdkEvent msgId.
     */
    private class SociatyGroupSdk extends SdkEventHandler
    {
        /**
         * Context keys and marker value used to tag buddy-info requests made for join requests, so
         * buddy replies without that tag are ignored.
         */
        private final long SOCIATY_CTX_KEY = 100L;
        private final long SOCIATY_ID_KEY = 101L;
        private final String JOIN_SOCIATY_CTX_STR = "joinSociaty";

        public SociatyGroupSdk()
        {
            super(Looper.getMainLooper());
        }

        /**
         * Example: group 77 gives {100: "joinSociaty", 101: "77"}.
         */
        private Map<Long, String> createJoinSociatyReqContext(long groupId)
        {
            Map<Long, String> context = new HashMap<>();
            context.put(Long.valueOf(100L), "joinSociaty");
            context.put(Long.valueOf(101L), String.valueOf(groupId));
            return context;
        }

        /**
         * Recognizes the tag by the marker value stored under key 100.
         */
        private boolean isJoinSociatyReqContext(Map<Integer, String> context)
        {
            return "joinSociaty".equals(context.get(Long.valueOf(100L)));
        }

        /**
         * Asks the SDK for the requester's buddy info with the tagged context; replies arrive in
         * onBuddySimpleInfoList and onBuddyPhotoInfoList.
         */
        private void requestJoinUserDetails(long uid, long groupId)
        {
            List<Long> uids = new ArrayList<>();
            uids.add(Long.valueOf(uid));
            ImUserInfo.requestBuddyInfo(uids, createJoinSociatyReqContext(groupId));
        }

        /**
         * Builds the same payload shape as sendKickedSystemMsg, choosing the message type by
         * appoint; an empty or null uid list sends nothing.
         */
        private void sendAppointOrRevokeAdminSystemMsg(long groupId, Collection<Integer> uids, boolean appoint)
        {
            if (!CommonUtils.isEmpty(uids))
            {
                ShowSystemMsgMethod.SystemMsgParams msgParams = new ShowSystemMsgMethod.SystemMsgParams();
                msgParams.scope = 10;
                if (appoint)
                    msgParams.msgType = 102;
                else
                    msgParams.msgType = 103;
                UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
                String nickName;
                if (userInfo == null)
                    nickName = null;
                else
                    nickName = userInfo.nickName;
                msgParams.sender = new ShowSystemMsgMethod.Member(SociatyGroupCoreImpl.this.mUserId, nickName);
                List<ShowSystemMsgMethod.Member> receivers = new ArrayList<>(uids.size());
                for (Integer uid : uids)
                {
                    SociatyMember member = SociatyGroupCoreImpl.this.mMemberCacheList.get(uid.intValue());
                    if (member != null)
                        receivers.add(new ShowSystemMsgMethod.Member(uid.intValue(), member.uname));
                    else
                        receivers.add(new ShowSystemMsgMethod.Member(uid.intValue()));
                }
                msgParams.receivers = receivers;
                String message = GvpProtocolFactory.buildGvpMessage("showSystemMsg", msgParams);
                CoreManager.getCore(IImGroupMsgCore.class).sendSystemMsg(groupId, message, nickName, true);
            }
        }

        /**
         * A null name means the name did not change and nothing is sent; otherwise the new name
         * travels in the assit field.
         */
        private void sendChangeNameSystemMsg(long groupId, String newName)
        {
            if (newName != null)
            {
                ShowSystemMsgMethod.SystemMsgParams msgParams = new ShowSystemMsgMethod.SystemMsgParams();
                msgParams.scope = 0;
                msgParams.msgType = 105;
                UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
                String nickName;
                if (userInfo == null)
                    nickName = null;
                else
                    nickName = userInfo.nickName;
                msgParams.sender = new ShowSystemMsgMethod.Member(SociatyGroupCoreImpl.this.mUserId, nickName);
                msgParams.assit = new ShowSystemMsgMethod.UpdateNameParams(newName).getParams();
                String message = GvpProtocolFactory.buildGvpMessage("showSystemMsg", msgParams);
                CoreManager.getCore(IImGroupMsgCore.class).sendSystemMsg(groupId, message, nickName, true);
            }
        }

        /**
         * Receivers are named from the friend list, falling back to uid only. Sending is delayed
         * by 1000 ms on the main thread through IHandlerCore; the final copies exist because the
         * Runnable must capture them.
         */
        private void sendPullMember(final long groupId, List<Integer> uids)
        {
            if (!CommonUtils.isEmpty(uids))
            {
                ShowSystemMsgMethod.SystemMsgParams msgParams = new ShowSystemMsgMethod.SystemMsgParams();
                msgParams.scope = 0;
                msgParams.msgType = 100;
                UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
                String nickName;
                if (userInfo == null)
                    nickName = null;
                else
                    nickName = userInfo.nickName;
                msgParams.sender = new ShowSystemMsgMethod.Member(SociatyGroupCoreImpl.this.mUserId, nickName);
                List<ShowSystemMsgMethod.Member> receivers = new ArrayList<>(uids.size());
                for (Integer uid : uids)
                {
                    ImFriendInfo friendInfo = CoreManager.getCore(IImFriendCore.class).getFriendInfo(uid.intValue());
                    if (friendInfo != null)
                        receivers.add(new ShowSystemMsgMethod.Member(uid.intValue(), friendInfo.nickName));
                    else
                        receivers.add(new ShowSystemMsgMethod.Member(uid.intValue()));
                }
                msgParams.receivers = receivers;
                final String message = GvpProtocolFactory.buildGvpMessage("showSystemMsg", msgParams);
                final String senderNick = nickName;
                // The payload and nickname are built now, so changes to the login user during the
                // delay are not picked up.
                CoreManager.getCore(IHandlerCore.class).performInMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        CoreManager.getCore(IImGroupMsgCore.class).sendSystemMsg(groupId, message, senderNick, true);
                    }
                }
                , 1000L);
            }
        }

        /**
         * Only the admin who rejected the request updates its stored status; other admins only
         * log.
         */
        @SdkEventHandler.SdkEvent(msgId=43073)
        public void onRejectUserJoinGrpOrFldBroc(int groupId, int folderId, int uid, int adminUid, String reason)
        {
            if (adminUid == SociatyGroupCoreImpl.this.mUserId)
            {
                SociatyGroupCoreImpl.this.mJoinDbCore.updateStatus(uid, groupId, JoinSociatyReqInfo.Status.REJECTED);
                Logger2.info("SociatyGroupCoreImpl", "onRejectUserJoinGrpOrFldBroc 我处理的");
            }
            else
            {
                Logger2.info("SociatyGroupCoreImpl", "onRejectUserJoinGrpOrFldBroc 并非我处理的");
            }
        }

        /**
         * On 200 for the user's own group the create flag is turned off and the new folder is
         * reported to the SDK; the group's properties arrive separately. Any other code also turns
         * the flag off, shows a toast (a dedicated one for 10104) and reports failure with a null
         * info.
         */
        @SdkEventHandler.SdkEvent(msgId=43058)
        public void onNewGroupNotify(int resCode, int groupId, int grpAliasId, int ownerId)
        {
            Logger2.info("SociatyGroupCoreImpl", "新增公会群 resCode = %d,gid = %d,grpAliasId = %d,ownerId = %d", new Object[] { Integer.valueOf(resCode), Integer.valueOf(groupId), Integer.valueOf(grpAliasId), Integer.valueOf(ownerId) });
            if (resCode == 200)
            {
                if (ownerId == SociatyGroupCoreImpl.this.mUserId)
                {
                    SociatyGroupCoreImpl.this.changeCreateAbilityFlag(false);
                    HashSet<Integer> folderIds = new HashSet<>(1);
                    folderIds.add(Integer.valueOf(groupId));
                    GroupOutlet.reportGFolderListUpdate(groupId, 0, folderIds);
                    Logger2.info("SociatyGroupCoreImpl", "ImAppGroup.reportGFolderListUpdate(%d, 0, fidArrayList)", new Object[] { Integer.valueOf(groupId) });
                }
            }
            else
            {
                SociatyGroupCoreImpl.this.changeCreateAbilityFlag(false);
                if (resCode == 10104)
                    Toast.makeText(SociatyGroupCoreImpl.this.getContext(), "新建群数量超过上限", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(SociatyGroupCoreImpl.this.getContext(), "新建群失败，resCode=" + resCode, Toast.LENGTH_SHORT).show();
                SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onSociatyCreated", new Object[] { Boolean.valueOf(false), null });
            }
        }

        /**
         * Only the requester acts. Codes 200 and 10102 both count as success; on success the role
         * change goes to the API and a system message names the new admin.
         */
        @SdkEventHandler.SdkEvent(msgId=43078)
        public void onSetGroupOrFoldAdminRes(int resCode, int groupId, int folderId, int reqUid, int newAdminUid)
        {
            if (reqUid == SociatyGroupCoreImpl.this.mUserId)
            {
                boolean success = (resCode == 200) || (resCode == 10102);
                SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onAppointAdmin", new Object[] { Boolean.valueOf(success), Integer.valueOf(groupId), Integer.valueOf(newAdminUid), SdkResCodeUtils.getSetOrRevokeAdminReason(resCode) });
                if (success)
                {
                    SociatyGroupCoreImpl.this.notifyRoleChangedByAdmin(groupId, newAdminUid, true);
                    List<Integer> uids = new ArrayList<>(1);
                    uids.add(Integer.valueOf(newAdminUid));
                    sendAppointOrRevokeAdminSystemMsg(groupId, uids, true);
                }
            }
            Logger2.info("SociatyGroupCoreImpl", "onSetGroupOrFoldAdminRes resCode=%d reqUid=%d newAdminUid=%d", new Object[] { Integer.valueOf(resCode), Integer.valueOf(reqUid), Integer.valueOf(newAdminUid) });
        }

        /**
         * Batch form of the appoint result, with the same success codes and the whole uid
         * collection reported and messaged.
         */
        @SdkEventHandler.SdkEvent(msgId=43089)
        public void onSetGroupOrFoldAdminBatchRes(int resCode, int groupId, int folderId, int reqUid, Collection<Integer> newAdminUids)
        {
            Logger2.debug(SociatyGroupCoreImpl.this, "onSetGroupOrFoldAdminBatchRes", "");
            if (reqUid == SociatyGroupCoreImpl.this.mUserId)
            {
                boolean success = (resCode == 200) || (resCode == 10102);
                SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onAppointNewAdmins", new Object[] { Boolean.valueOf(success), Integer.valueOf(groupId), newAdminUids, SdkResCodeUtils.getSetOrRevokeAdminReason(resCode) });
                if (success)
                {
                    SociatyGroupCoreImpl.this.notifyRoleChangedByAdmin(groupId, newAdminUids, true);
                    sendAppointOrRevokeAdminSystemMsg(groupId, newAdminUids, true);
                }
            }
            Logger2.info("SociatyGroupCoreImpl", "onSetGroupOrFoldAdminBatchRes resCode=%d reqUid=%d newAdminUids=%s", new Object[] { Integer.valueOf(resCode), Integer.valueOf(reqUid), String.valueOf(newAdminUids) });
        }

        /**
         * Revoke result, handled like appoint with the admin flag false.
         */
        @SdkEventHandler.SdkEvent(msgId=43080)
        public void onRevokeGroupOrFoldAdminRes(int resCode, int groupId, int folderId, int reqUid, int adminUid)
        {
            if (reqUid == SociatyGroupCoreImpl.this.mUserId)
            {
                boolean success = (resCode == 200) || (resCode == 10102);
                SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onRevokeAdmin", new Object[] { Boolean.valueOf(success), Integer.valueOf(groupId), Integer.valueOf(adminUid), SdkResCodeUtils.getSetOrRevokeAdminReason(resCode) });
                if (success)
                {
                    SociatyGroupCoreImpl.this.notifyRoleChangedByAdmin(groupId, adminUid, false);
                    List<Integer> uids = new ArrayList<>(1);
                    uids.add(Integer.valueOf(adminUid));
                    sendAppointOrRevokeAdminSystemMsg(groupId, uids, false);
                }
            }
            Logger2.info("SociatyGroupCoreImpl", "onRevokeGroupOrFoldAdminRes resCode=%d reqUid=%d isMe=%b", new Object[] { Integer.valueOf(resCode), Integer.valueOf(reqUid), Boolean.valueOf(reqUid == SociatyGroupCoreImpl.this.mUserId) });
        }

        /**
         * Batch revoke result, handled like the batch appoint with the admin flag false.
         */
        @SdkEventHandler.SdkEvent(msgId=43090)
        public void onImRevokeAppGrpOrFldAdminBatchRes(int resCode, int groupId, int folderId, int reqUid, Collection<Integer> adminUids)
        {
            Logger2.debug(SociatyGroupCoreImpl.this, "onImRevokeAppGrpOrFldAdminBatchRes", "");
            if (reqUid == SociatyGroupCoreImpl.this.mUserId)
            {
                boolean success = (resCode == 200) || (resCode == 10102);
                SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onRevokeAdmins", new Object[] { Boolean.valueOf(success), Integer.valueOf(groupId), adminUids, SdkResCodeUtils.getSetOrRevokeAdminReason(resCode) });
                if (success)
                {
                    SociatyGroupCoreImpl.this.notifyRoleChangedByAdmin(groupId, adminUids, false);
                    sendAppointOrRevokeAdminSystemMsg(groupId, adminUids, false);
                }
            }
            Logger2.info("SociatyGroupCoreImpl", "onRevokeGroupOrFoldAdminRes resCode=%d reqUid=%d isMe=%b", new Object[] { Integer.valueOf(resCode), Integer.valueOf(reqUid), Boolean.valueOf(reqUid == SociatyGroupCoreImpl.this.mUserId) });
        }

        /**
         * On 200 the admin role is written into the cached role table, the user's own pending
         * count is refreshed when the new admin is the user, and clients get the group, uid, an
         * is-me flag and the group name.
         */
        @SdkEventHandler.SdkEvent(msgId=43079)
        public void onGroupOrFoldAdminSetNotify(int resCode, int groupId, int folderId, int reqUid, int adminUid)
        {
            if (resCode == 200)
            {
                SociatyGroupCoreImpl.this.getNotNullRoleMap(groupId).put(Long.valueOf(adminUid), Byte.valueOf((byte)SociatyMemberRole.SOCIATY_ADMIN.getValue()));
                SociatyGroupCoreImpl.this.afterSociatyAdminChanged(groupId, adminUid);
                Object[] args = new Object[4];
                args[0] = Integer.valueOf(groupId);
                args[1] = Integer.valueOf(adminUid);
                args[2] = Boolean.valueOf(adminUid == SociatyGroupCoreImpl.this.mUserId);
                args[3] = SociatyGroupCoreImpl.this.getSociatyNameById(groupId);
                SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onGetAdminTitle", args);
            }
            Logger2.info("SociatyGroupCoreImpl", "onGroupOrFoldAdminSetNotify resCode=%d reqUid=%d isMe=%b", new Object[] { Integer.valueOf(resCode), Integer.valueOf(reqUid), Boolean.valueOf(reqUid == SociatyGroupCoreImpl.this.mUserId) });
        }

        /**
         * Removing the uid from the role table makes later role lookups fall back to MEMBER for
         * it.
         */
        @SdkEventHandler.SdkEvent(msgId=43081)
        public void onGroupOrFoldAdminRevokeNotify(int resCode, int groupId, int folderId, int reqUid, int adminUid)
        {
            if (resCode == 200)
            {
                SociatyGroupCoreImpl.this.getNotNullRoleMap(groupId).remove(Long.valueOf(adminUid));
                SociatyGroupCoreImpl.this.afterSociatyAdminChanged(groupId, adminUid);
                Object[] args = new Object[4];
                args[0] = Integer.valueOf(groupId);
                args[1] = Integer.valueOf(adminUid);
                args[2] = Boolean.valueOf(adminUid == SociatyGroupCoreImpl.this.mUserId);
                args[3] = SociatyGroupCoreImpl.this.getSociatyNameById(groupId);
                SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onLostAdminRole", args);
            }
        }

        /**
         * Three paths: the requester reports a successful kick to the API or tells clients of a
         * failure; a user who finds their own uid among the kicked drops the group from the map
         * and DB and reports it; then on any success every kicked uid is removed from the cached
         * uid set.
         */
        @SdkEventHandler.SdkEvent(msgId=43066)
        public void onKickUserOutOfGrpOrFldRes(int resCode, int groupId, int folderId, int reqUid, String message, boolean flag, ArrayList<Integer> kickedUids, ArrayList<Integer> otherUids, Map<Integer, Integer> resultMap)
        {
            boolean success = (resCode == 200);
            if (reqUid == SociatyGroupCoreImpl.this.mUserId)
            {
                if (success)
                {
                    if (!CommonUtils.isEmpty(kickedUids))
                        SociatyGroupCoreImpl.this.notifyKickedOffToAdmin(groupId, kickedUids, reqUid);
                }
                else
                {
                    Object[] args = new Object[4];
                    args[0] = Boolean.valueOf(false);
                    args[1] = Integer.valueOf(groupId);
                    args[2] = null;
                    args[3] = Boolean.valueOf(reqUid == SociatyGroupCoreImpl.this.mUserId);
                    SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onKickOutSociaty", args);
                    Logger2.warn("SociatyGroupCoreImpl", "admin kick member failed resCode=%d", new Object[] { Integer.valueOf(resCode) });
                }
            }
            else if ((resCode == 200) && (kickedUids != null) && (kickedUids.contains(Integer.valueOf((int)SociatyGroupCoreImpl.this.mUserId))))
            {
                SociatyGroupCoreImpl.this.mGroupModeMap.remove(Long.valueOf(groupId));
                SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onKickedByAdmin", new Object[] { Integer.valueOf(groupId) });
                SociatyGroupCoreImpl.this.deleteGroup(groupId);
                SociatyGroupCoreImpl.this.notifyKickedOffToSelf(groupId, reqUid);
            }
            if (success && (!CommonUtils.isEmpty(kickedUids)))
                for (Integer kickedUid : kickedUids)
                    SociatyGroupCoreImpl.this.updateMemberCacheByLeave(groupId, kickedUid.intValue());
            Logger2.info("SociatyGroupCoreImpl", "onKickUserOutOfGrpOrFldRes resCode=%d isMeOpt=%b gid=%d", new Object[] { Integer.valueOf(resCode), Boolean.valueOf(reqUid == SociatyGroupCoreImpl.this.mUserId), Integer.valueOf(groupId) });
        }

        /**
         * Broadcast of a successful kick: clients get the kicked list and whether the current user
         * did it, and the uids leave the cached uid set.
         */
        @SdkEventHandler.SdkEvent(msgId=43067)
        public void onKickGrpOrFldMemberNotify(int resCode, int groupId, int folderId, int reqUid, String message, boolean flag, ArrayList<Integer> kickedUids, ArrayList<Integer> otherUids, Map<Integer, Integer> resultMap)
        {
            if ((resCode == 200) && (!CommonUtils.isEmpty(kickedUids)))
            {
                Object[] args = new Object[4];
                args[0] = Boolean.valueOf(true);
                args[1] = Integer.valueOf(groupId);
                args[2] = kickedUids;
                args[3] = Boolean.valueOf(reqUid == SociatyGroupCoreImpl.this.mUserId);
                SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onKickOutSociaty", args);
                for (Integer kickedUid : kickedUids)
                    SociatyGroupCoreImpl.this.updateMemberCacheByLeave(groupId, kickedUid.intValue());
            }
            Logger2.info("SociatyGroupCoreImpl", "onKickGrpOrFldMemberNotify resCode=%d gid=%d", new Object[] { Integer.valueOf(resCode), Integer.valueOf(groupId), Boolean.valueOf(kickedUids != null) });
        }

        /**
         * Only successful changes to the user's own groups are stored; an rcvMode of 2 is reported
         * to clients as free-disturbing.
         */
        @SdkEventHandler.SdkEvent(msgId=43003)
        public void onSetGrpMsgRcvModeRes(int resCode, int groupId, int folderId, int rcvMode)
        {
            if ((SociatyGroupCoreImpl.this.isMySociaty(groupId)) && (resCode == 200))
            {
                SociatyGroupCoreImpl.this.mGroupModeMap.put(new Long(groupId), ImGroupInfo.GroupMsgRcvMode.getMode(rcvMode));
                boolean freeDisturbing = (rcvMode == 2);
                SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onSetRecvMode", new Object[] { Integer.valueOf(groupId), Boolean.valueOf(freeDisturbing) });
                SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onRecvModeChanged", new Object[0]);
            }
        }

        /**
         * Properties of a newly created group: it is registered as the user's group and stored
         * first, then the pending create is completed with it.
         */
        @SdkEventHandler.SdkEvent(msgId=43021)
        public void onNewGroupDetialPropsRes(ImGroupProtocol.GroupProperty groupProperty)
        {
            Logger2.info("SociatyGroupCoreImpl", "新建群属性返回");
            ImGroupInfo groupInfo = new ImGroupInfo(groupProperty);
            SociatyGroupCoreImpl.this.createOrUpdateSociaty(groupInfo);
            SociatyGroupCoreImpl.this.onSdkCreateSociaty(groupInfo);
        }

        /**
         * Only the user's own groups are handled. On 200 the API is told, clients are notified,
         * the row is saved, and a name-change system message is sent when a name was among the
         * props.
         */
        @SdkEventHandler.SdkEvent(msgId=43035)
        public void onUpdateGroupPropsRes(int resCode, int groupId, Map<String, String> props)
        {
            if (SociatyGroupCoreImpl.this.isMySociaty(groupId))
            {
                if (resCode == 200)
                {
                    SociatyGroupCoreImpl.this.onSdkUpdateSociaty(groupId, props);
                    SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onUpdateSociatyProps", new Object[] { Boolean.valueOf(true), Integer.valueOf(groupId) });
                    SociatyGroupCoreImpl.this.performAfterUpdateSociaty(SociatyGroupCoreImpl.this.getSociatyAfterUpdate(groupId, props));
                    sendChangeNameSystemMsg(groupId, props.get(ImGroupProtocol.PropertyKeys.GROUP_NAME));
                }
                else
                {
                    SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onUpdateSociatyProps", new Object[] { Boolean.valueOf(false), Integer.valueOf(groupId) });
                }
            }
        }

        /**
         * Property changes made by others are saved and announced, without an API report or system
         * message.
         */
        @SdkEventHandler.SdkEvent(msgId=43036)
        public void onNotifyGroupPropsChange(int groupId, int folderId, Map<String, String> props)
        {
            if (SociatyGroupCoreImpl.this.isMySociaty(groupId))
                SociatyGroupCoreImpl.this.performAfterUpdateSociaty(SociatyGroupCoreImpl.this.getSociatyAfterUpdate(groupId, props));
        }

        /**
         * The server list is taken as authoritative: rows for absent groups are removed,
         * properties are requested, the membership map is rebuilt from the list's receive modes,
         * and logos are requested for every group in the new map.
         */
        @SdkEventHandler.SdkEvent(msgId=43074)
        public void onGetGroupListRes(Map<Integer, ImGroupProtocol.GroupListItem> groupMap)
        {
            Logger2.info("SociatyGroupCoreImpl", "onGetGroupListRes size=%d", new Object[] { Integer.valueOf(CommonUtils.sizeOf(groupMap)) });
            // Must run before the map is rebuilt below, since it works from the server's id set
            // rather than the old map.
            SociatyGroupCoreImpl.this.clearDirtySociatyGroup(groupMap.keySet());
            if (groupMap != null)
                SociatyGroupCoreImpl.this.requestDetailGroupInfo(groupMap.keySet());
            SociatyGroupCoreImpl.this.mGroupModeMap = ImUtils.getGroupRecvMode(groupMap);
            SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onRecvModeChanged", new Object[0]);
            GroupOutlet.syncGroupList();
            // Uses the rebuilt map's keys, so logos are requested only for groups in the latest
            // list.
            CoreManager.getCore(SociatyApiCore.class).reqSociatyLogos(SociatyGroupCoreImpl.this.mGroupModeMap.keySet());
        }

        /**
         * Only the user who asked to join is told of the rejection.
         */
        @SdkEventHandler.SdkEvent(msgId=43063)
        public void onRejectUserJoinGrpOrFld(int groupId, int folderId, int uid, int adminUid, String reason, byte flag)
        {
            if (uid == SociatyGroupCoreImpl.this.mUserId)
                SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onRejectedJoinSociaty", new Object[] { reason, Integer.valueOf(groupId) });
        }

        /**
         * Builds rows only for the user's own groups, marks each as a sociaty group with its
         * stored receive mode, and writes them in one DB update.
         */
        @SdkEventHandler.SdkEvent(msgId=43001)
        public void onGetGroupPropertyRes(Map<Integer, ImGroupProtocol.GroupProperty> propertyMap)
        {
            Map<Long, ImGroupProtocol.GroupProperty> sociatyMap = SociatyGroupCoreImpl.this.filterSociatyMap(propertyMap);
            if (sociatyMap.size() > 0)
            {
                List<ImGroupInfo> groupList = new ArrayList<>();
                for (Map.Entry<Long, ImGroupProtocol.GroupProperty> entry : sociatyMap.entrySet())
                {
                    ImGroupInfo groupInfo = new ImGroupInfo(entry.getValue());
                    groupInfo.setSociatyGroup();
                    groupInfo.msgRcvMode = SociatyGroupCoreImpl.this.mGroupModeMap.get(groupInfo.folderId);
                    groupList.add(groupInfo);
                }
                SociatyGroupCoreImpl.this.updateSociatyDbList(groupList);
            }
            Logger2.debug("SociatyGroupCoreImpl", "onGetGroupPropertyRes");
        }

        /**
         * Every incoming request is stored as a join record and as an unread system message with
         * status UNPASS and the current time; the requester's details are then fetched to fill in
         * nick and photo on both.
         */
        @SdkEventHandler.SdkEvent(msgId=43059)
        public void onRecvJoinGroupRequest(int groupId, int uid, String authMsg)
        {
            JoinSociatyReqInfo reqInfo = new JoinSociatyReqInfo();
            reqInfo.groupId = groupId;
            reqInfo.uid = uid;
            reqInfo.authMsg = authMsg;
            SociatyGroupCoreImpl.this.mJoinDbCore.insertRecord(reqInfo);
            SysMessageInfo sysMessage = new SysMessageInfo();
            sysMessage.msgType = MineMsgType.JOIN_SOCIATY;
            sysMessage.senderUid = uid;
            sysMessage.senderGid = groupId;
            sysMessage.senderFid = groupId;
            sysMessage.msgText = authMsg;
            sysMessage.status = SysMessageInfo.SysMsgStatus.UNPASS;
            sysMessage.sendTime = Calendar.getInstance().getTimeInMillis();
            sysMessage.setRead(false);
            SociatyGroupCoreImpl.this.mDbCore.createOrUpdateSysMessage(sysMessage);
            requestJoinUserDetails(uid, groupId);
        }

        /**
         * Only the user's own join result is handled. On 200 the group is registered and stored,
         * reported to the API and statistics, reported as a new folder, greeted once and its logo
         * fetched; clients get the result and reason in every case.
         */
        @SdkEventHandler.SdkEvent(msgId=43060)
        public void onJoinGroupOrFolderRes(int resCode, int userId, int groupId, int folderId, int checkSum, byte flag)
        {
            Logger2.debug("SociatyGroupCoreImpl", "onJoinGroupOrFolderRes resCode = %d ; userId = %d, ;groupId = %d", new Object[] { Integer.valueOf(resCode), Integer.valueOf(userId), Integer.valueOf(groupId) });
            if (userId == SociatyGroupCoreImpl.this.mUserId)
            {
                boolean success = (resCode == 200);
                if (success)
                {
                    ImGroupInfo groupInfo = new ImGroupInfo(groupId, groupId, ImGroupInfo.GroupMsgRcvMode.Msg_Rcv_Default.getValue());
                    SociatyGroupCoreImpl.this.createOrUpdateSociaty(groupInfo);
                    SociatyGroupCoreImpl.this.notifyJoinedSociaty(groupId);
                    if (userId == SociatyGroupCoreImpl.this.mUserId)
                    {
                        HashSet<Integer> folderIds = new HashSet<>(1);
                        folderIds.add(Integer.valueOf(groupId));
                        GroupOutlet.reportGFolderListUpdate(groupId, 0, folderIds);
                        Logger2.info("SociatyGroupCoreImpl", "ImAppGroup.reportGFolderListUpdate(%d, 0, fidArrayList)", new Object[] { Integer.valueOf(groupId) });
                    }
                    SociatyGroupCoreImpl.this.sendRegisterMsg(groupId);
                    SociatyGroupCoreImpl.this.reqSociatyLogo(groupId);
                }
                SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onAcceptJoinSociaty", new Object[] { Boolean.valueOf(success), SdkResCodeUtils.getJoinSociatyReason(resCode), Integer.valueOf(resCode), Integer.valueOf(groupId), Integer.valueOf(folderId) });
                Logger2.debug("SociatyGroupCoreImpl", "onJoinGroupOrFolderRes ON_ACCEPT_JOIN_SOCIATY ", "");
            }
        }

        /**
         * Only the inviter acts. Uids whose code is 200 or 10102 count as invited: {5: 200, 9:
         * 10102, 11: any other code} gives [5, 9]. An empty result reports failure; otherwise the
         * API and a delayed system message follow. A null or empty map reports failure with a null
         * list.
         */
        @SdkEventHandler.SdkEvent(msgId=43091)
        public void onImPullJoinAppGrpOrFldRes(int groupId, int folderId, int reqUid, int checkSum, Map<Integer, Integer> uidResCodes)
        {
            Logger2.info("SociatyGroupCoreImpl", "onImPullJoinAppGrpOrFldRes gid=%d,reqUid=%d,mapUidRCode.size=%d", new Object[] { Integer.valueOf(groupId), Integer.valueOf(reqUid), Integer.valueOf(uidResCodes == null ? 0 : uidResCodes.size()) });
            if (reqUid == SociatyGroupCoreImpl.this.mUserId)
            {
                if (!CommonUtils.isEmpty(uidResCodes))
                {
                    List<Integer> invitedUids = new ArrayList<>();
                    for (Map.Entry<Integer, Integer> entry : uidResCodes.entrySet())
                    {
                        Logger2.debug(SociatyGroupCoreImpl.this, "onImPullJoinAppGrpOrFldResKey = " + entry.getKey() + ", Value = " + entry.getValue(), "");
                        if ((200 == entry.getValue().intValue()) || (10102 == entry.getValue().intValue()))
                            invitedUids.add(entry.getKey());
                    }
                    if (CommonUtils.isEmpty(invitedUids))
                    {
                        SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onInvitationResult", new Object[] { Boolean.valueOf(false), Integer.valueOf(groupId), invitedUids });
                    }
                    else
                    {
                        SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onInvitationResult", new Object[] { Boolean.valueOf(true), Integer.valueOf(groupId), invitedUids });
                        SociatyGroupCoreImpl.this.notifyInvitedByOperator(groupId, reqUid, invitedUids);
                        sendPullMember(groupId, invitedUids);
                    }
                }
                else
                {
                    SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onInvitationResult", new Object[] { Boolean.valueOf(false), Integer.valueOf(groupId), null });
                }
            }
        }

        /**
         * Broadcast of an invitation: if the current user is among the invitees the group is
         * joined locally as for an accepted request; listeners are told whenever the list is
         * non-empty.
         */
        @SdkEventHandler.SdkEvent(msgId=43092)
        public void onImPullJoinAppGrpOrFldBroc(int groupId, int folderId, int reqUid, int inviterId, String welMsg, String extMsg, int checkSum, Collection<Integer> inviteeUids)
        {
            Logger2.info("SociatyGroupCoreImpl", "onImPullJoinAppGrpOrFldBroc gid=%d,reqUid=%d,mapUidRCode.size=%d,inviterId=%d,welMsg=%s", new Object[] { Integer.valueOf(groupId), Integer.valueOf(reqUid), Integer.valueOf(inviteeUids == null ? 0 : inviteeUids.size()), Integer.valueOf(inviterId), welMsg });
            if (!CommonUtils.isEmpty(inviteeUids))
            {
                ImGroupInfo groupInfo = new ImGroupInfo(groupId, folderId, ImGroupInfo.GroupMsgRcvMode.Msg_Rcv_Default.getValue());
                if (inviteeUids.contains(Integer.valueOf((int)SociatyGroupCoreImpl.this.mUserId)))
                {
                    SociatyGroupCoreImpl.this.createOrUpdateSociaty(groupInfo);
                    SociatyGroupCoreImpl.this.notifyJoinedSociaty(groupId);
                    HashSet<Integer> folderIds = new HashSet<>(1);
                    folderIds.add(Integer.valueOf(groupId));
                    GroupOutlet.reportGFolderListUpdate(groupId, 0, folderIds);
                    Logger2.info("SociatyGroupCoreImpl", "ImAppGroup.reportGFolderListUpdate(%d, 0, fidArrayList)", new Object[] { Integer.valueOf(groupId) });
                }
                SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onInvitee2Sociaty", new Object[] { Integer.valueOf(groupId), Integer.valueOf(reqUid), Integer.valueOf(inviterId), inviteeUids });
            }
        }

        /**
         * Only logs the request; no state changes.
         */
        @SdkEventHandler.SdkEvent(msgId=43093)
        public void onImPullJoinAppGrpOrFldRequestToAdmin(int groupId, int folderId, Map<Integer, Integer> inviteeCheckSums, int inviterId, String welMsg, String extMsg, int checkSum)
        {
            Logger2.info("SociatyGroupCoreImpl", "onImPullJoinAppGrpOrFldRequestToAdmin gid=%d,mMapInviteeUidAndCheckSum.size=%d,inviterId=%d,welMsg=%s", new Object[] { Integer.valueOf(groupId), Integer.valueOf(inviteeCheckSums != null ? inviteeCheckSums.size() : 0), Integer.valueOf(inviterId), welMsg });
        }

        /**
         * For the user's own successful quit the group leaves the map, the folder removal is
         * reported with 1 where joins pass 0, and the row is deleted; the user is told the result
         * either way. Any successful quit also updates the uid cache and tells clients.
         */
        @SdkEventHandler.SdkEvent(msgId=43071)
        public void onQuitGroupOrFolderNotify(int resCode, int groupId, int folderId, int uid, boolean flag)
        {
            boolean success = (resCode == 200);
            if (uid == SociatyGroupCoreImpl.this.mUserId)
            {
                if (success)
                {
                    SociatyGroupCoreImpl.this.mGroupModeMap.remove(Long.valueOf(groupId));
                    HashSet<Integer> folderIds = new HashSet<>();
                    folderIds.add(Integer.valueOf(folderId));
                    GroupOutlet.reportGFolderListUpdate(groupId, 1, folderIds);
                    SociatyGroupCoreImpl.this.deleteGroup(groupId);
                }
                SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onQuitSociaty", new Object[] { Boolean.valueOf(success), Integer.valueOf(groupId), SdkResCodeUtils.getQuitSociatyReason(resCode) });
            }
            if (success)
            {
                SociatyGroupCoreImpl.this.notifyQuitedSociaty(groupId, uid);
                SociatyGroupCoreImpl.this.updateMemberCacheByLeave(groupId, uid);
                SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onMemberQuitSociaty", new Object[] { Integer.valueOf(groupId), Integer.valueOf(uid) });
            }
            Logger2.info("SociatyGroupCoreImpl", "onQuitGroupOrFolderNotify resCode=%d gid=%d", new Object[] { Integer.valueOf(resCode), Integer.valueOf(groupId) });
        }

        /**
         * On 200 the local row is deleted and the dismissal is reported to the API.
         */
        @SdkEventHandler.SdkEvent(msgId=43077)
        public void onDismissGrp(int resCode, int groupId, int folderId, int reqUid, String grpName)
        {
            Logger2.info("SociatyGroupCoreImpl", "onDismissGrp resCode = %d,gid = %d,fid = %d,reqUid = %d,grpName=%s", new Object[] { Integer.valueOf(resCode), Integer.valueOf(groupId), Integer.valueOf(folderId), Integer.valueOf(reqUid), grpName });
            if (200 == resCode)
            {
                SociatyGroupCoreImpl.this.deleteGroup(groupId);
                CoreManager.getCore(SociatyApiCore.class).reqDismissSociaty(groupId);
            }
        }

        /**
         * The approving admin gets the result. Codes map to stored statuses: 200 APPROVED, 10102
         * HANDLED, 10114 REJECTED; other codes leave the status unchanged. On success the join is
         * reported to the API by the admin only and the uid joins the cached set.
         */
        @SdkEventHandler.SdkEvent(msgId=43061)
        public void onAddNewUserToGroupOrFolder(int resCode, boolean flag, int groupId, int folderId, int uid, int adminUid, byte type)
        {
            boolean success = (resCode == 200);
            if (adminUid == SociatyGroupCoreImpl.this.mUserId)
                SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onApproveOperationRes", new Object[] { Boolean.valueOf(success), SdkResCodeUtils.getRejectJoinGroupReason(resCode) });
            JoinSociatyReqInfo.Status status = null;
            if (success)
                status = JoinSociatyReqInfo.Status.APPROVED;
            else if (resCode == 10102)
                status = JoinSociatyReqInfo.Status.HANDLED;
            else if (resCode == 10114)
                status = JoinSociatyReqInfo.Status.REJECTED;
            if (status != null)
            {
                SociatyGroupCoreImpl.this.mJoinDbCore.updateStatus(uid, groupId, status);
                CoreManager.getCore(IImMineMessageCore.class).requestUpdateCacheData(groupId, uid, MineMsgType.JOIN_SOCIATY);
            }
            if (success)
            {
                SociatyGroupCoreImpl.this.notifyJoinedSociaty(groupId, uid, adminUid);
                SociatyGroupCoreImpl.this.updateMemberCacheByJoin(groupId, uid);
            }
            Logger2.info("SociatyGroupCoreImpl", "onAddNewUserToGroupOrFolder resCode=%d", new Object[] { Integer.valueOf(resCode) });
        }

        /**
         * Stores only the table for the requested group; if the reply lacks it, listeners receive
         * whatever was cached before. The pending count is then refreshed with the new roles.
         */
        @SdkEventHandler.SdkEvent(msgId=43047)
        public void onGetGroupOrFoldRoleList(int groupId, Map<Integer, ImGroupProtocol.GroupRoles> rolesMap, Map<Integer, ImGroupProtocol.RoleListItem> roleItems)
        {
            if (rolesMap != null)
            {
                ImGroupProtocol.GroupRoles groupRoles = rolesMap.get(Integer.valueOf(groupId));
                if (groupRoles != null)
                    SociatyGroupCoreImpl.this.mRoleCache.put(groupId, groupRoles);
                SociatyGroupCoreImpl.this.notifyClients(ISociatyGroupClient.class, "onGetSociatyRole", new Object[] { Integer.valueOf(groupId), SociatyGroupCoreImpl.this.mRoleCache.get(groupId) });
                SociatyGroupCoreImpl.this.queryJoinWaitingReqNum(groupId);
            }
            Logger2.debug("SociatyGroupCoreImpl", "onGetGroupOrFoldRoleList gid=%d", new Object[] { Integer.valueOf(groupId) });
        }

        /**
         * Fills the requester's nickname into both the join record and the system message; the
         * group id is recovered from the context string.
         */
        @SdkEventHandler.SdkEvent(msgId=42033)
        public void onBuddySimpleInfoList(Map<Long, ImBuddyProtocol.BuddySimpleInfo> infoMap, Map<Integer, String> context)
        {
            if (isJoinSociatyReqContext(context))
            {
                long groupId = StringUtils.toLong(context.get(101L));
                // only the first non-null entry is handled
                for (Map.Entry<Long, ImBuddyProtocol.BuddySimpleInfo> entry : infoMap.entrySet())
                {
                    if (entry == null)
                        continue;
                    long uid = entry.getKey().intValue();
                    ImBuddyProtocol.BuddySimpleInfo simpleInfo = entry.getValue();
                    if (simpleInfo != null)
                    {
                        SociatyGroupCoreImpl.this.mJoinDbCore.updateNick(uid, groupId, simpleInfo.nickName);
                        SociatyGroupCoreImpl.this.mDbCore.updateSysMsgNick(uid, groupId, groupId, simpleInfo.nickName);
                    }
                    break;
                }
            }
        }

        /**
         * Same as the nickname handler, filling the logo index and URL into the join record and
         * the logo URL into the system message.
         */
        @SdkEventHandler.SdkEvent(msgId=42034)
        public void onBuddyPhotoInfoList(Map<Long, ImBuddyProtocol.BuddyPhotoInfo> infoMap, Map<Integer, String> context)
        {
            if (isJoinSociatyReqContext(context))
            {
                long groupId = StringUtils.toLong(context.get(101L));
                // only the first non-null entry is handled
                for (Map.Entry<Long, ImBuddyProtocol.BuddyPhotoInfo> entry : infoMap.entrySet())
                {
                    if (entry == null)
                        continue;
                    long uid = entry.getKey().intValue();
                    ImBuddyProtocol.BuddyPhotoInfo photoInfo = entry.getValue();
                    if (photoInfo != null)
                    {
                        SociatyGroupCoreImpl.this.mJoinDbCore.updateLogoUrl(uid, groupId, photoInfo.logoIndex, photoInfo.logoUrl);
                        SociatyGroupCoreImpl.this.mDbCore.updateSysMsgLogo(uid, groupId, groupId, photoInfo.logoUrl);
                    }
                    break;
                }
            }
        }
    }
}
