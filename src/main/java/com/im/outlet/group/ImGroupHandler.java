package com.im.outlet.group;

import com.im.d.a.c;
import com.im.d.a.d;
import com.yy.mobile.a;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Every callback is abstract, so a concrete subclass implements all of them. This class uses
 * numbers 43001 to 43057 plus 43072, 43076, 43087, 43088 and 43099. ImAppGroupHandler holds the
 * rest of 43001 to 43099, so no number repeats across the two.
 */
public abstract class ImGroupHandler extends a {
    protected ImGroupHandler() {
        // Subclasses cannot pass their own argument; this constructor always passes null.
        super(null);
    }

    @a_2(a = 43001)
    public abstract void onGetGroupPropertyRes(Map<Integer, c.j> properties);

    @a_2(a = 43005)
    public abstract void onGetFolderPropertyRes(int appId, Map<Integer, c.a> properties);

    @a_2(a = 43004)
    public abstract void onGetGroupListRes(Map<Integer, c.c_2> groups);

    @a_2(a = 43002)
    public abstract void onJoinGroupOrFolderRes(int appId, long groupId, int groupType, int resultCode, long uid,
        byte flag);

    @a_2(a = 43003)
    public abstract void onSetGrpMsgRcvModeRes(int appId, int resultCode, int groupType, int flag);

    @a_2(a = 43014)
    public abstract void onJoinGroupWithVerifyNotifyRes(int appId, int resultCode, int groupType, long groupId,
        long uid, String alias);

    /**
     * There is no resultCode, unlike ImAppGroupHandler.onDismissGrp. Both trailing Strings are
     * nick and reason.
     */
    @a_2(a = 43010)
    public abstract void onDismissGrp(int appId, int groupType, long groupId, String nick, String reason);

    /**
     * resultCode comes before groupType, the reverse of ImAppGroupHandler's version. Both are int,
     * so a swap compiles silently.
     */
    @a_2(a = 43009)
    public abstract void onKickGrpOrFldMemberNotify(int appId, int resultCode, int groupType, long groupId, String nick,
        boolean isFolder, ArrayList<Long> uidList, ArrayList<Long> extraUidList, Map<Long, Integer> results);

    @a_2(a = 43012)
    public abstract void onDismissFld(int appId, int resultCode, int groupType, long groupId, String reason);

    /**
     * Same order as onKickGrpOrFldMemberNotify: resultCode, then groupType. ImAppGroupHandler's
     * version takes them the other way round.
     */
    @a_2(a = 43013)
    public abstract void onQuitGroupOrFolderNotify(int appId, int resultCode, int groupType, long groupId,
        boolean isFolder);

    @a_2(a = 43011)
    public abstract void onRejectUserJoinGrpOrFld(int appId, int groupType, long groupId, long uid,
        String reason, byte flag);

    /**
     * There is no appId, unlike most callbacks, and groupId is the first argument.
     */
    @a_2(a = 43015)
    public abstract void onGrpFldBanMe(long groupId, int resultCode, int groupType, int duration, String reason);

    @a_2(a = 43016)
    public abstract void onGrpFldUnbanMe(long groupId, int resultCode, int groupType);

    @a_2(a = 43008)
    public abstract void onGetGroupByAlaisIdRes(int appId, int groupType, int resultCode, long groupId, int flag,
        String alias);

    @a_2(a = 43007)
    public abstract void onGetFolderSimplePropertyRes(int appId, Map<Integer, c.b> properties);

    @a_2(a = 43006)
    public abstract void onGetGroupSimplePropertyRes(Map<Integer, c.k> properties);

    @a_2(a = 43018)
    public abstract void onAddGrpListRes(int appId);

    @a_2(a = 43017)
    public abstract void onGetGroupListTimeout(int appId);

    @a_2(a = 43020)
    public abstract void onGetGroupLogoUrlRes(Map<Integer, String> logoUrls);

    @a_2(a = 43023)
    public abstract void onNewGroupNotify(int appId, int groupType, int resultCode, long groupId);

    @a_2(a = 43024)
    public abstract void onNewGroupFolderBroc(int appId, int groupType, int resultCode, long groupId);

    @a_2(a = 43021)
    public abstract void onNewGroupDetialPropsRes(c.j groupProps);

    /**
     * resultCode is the last argument here, not the second or third as elsewhere.
     */
    @a_2(a = 43076)
    public abstract void onGroupLogoUrlUpdatedBroc(int appId, int groupType, long groupId, String logoUrl,
        int resultCode);

    @a_2(a = 43022)
    public abstract void onNewFolderSimplePropsRes(int appId, c.b folderProps);

    @a_2(a = 43025)
    public abstract void onNotifyNewFolder(int appId, c.m folder);

    @a_2(a = 43026)
    public abstract void onInviteUserToGroupOrFolder(int appId, int groupType, long groupId, long uid, int role,
        String nick, String reason, int flag);

    @a_2(a = 43027)
    public abstract void onAcceptedInvitationToGroupOrFolderNotify(int appId, int resultCode, int groupType, long uid,
        long groupId, int role, boolean isFolder);

    @a_2(a = 43028)
    public abstract void onAddNewUserToGroupOrFolder(int appId, boolean isFolder, int groupType, int role,
        long groupId, long uid, byte flags);

    /**
     * The last long is uid here but channelId in ImAppGroupHandler's same-named callback.
     */
    @a_2(a = 43033)
    public abstract void onAcceptedInvitationToGroupFromChannelNotify(int appId, int groupType, long groupId,
        long uid);

    @a_2(a = 43030)
    public abstract void onRecvJoinGroupRequest(int appId, long groupId, String alias);

    @a_2(a = 43031)
    public abstract void onRecvJoinFolderRequest(int appId, int groupType, long folderId, String alias);

    /**
     * This shares only its name with ImAppGroupHandler.onInviteToGroupFromChannel. Here it takes
     * channelId and groupType; there it takes uid and resultCode.
     */
    @a_2(a = 43032)
    public abstract void onInviteToGroupFromChannel(int appId, long groupId, long channelId, int groupType, String nick,
        String reason);

    @a_2(a = 43029)
    public abstract void onGetGrpFldChatBanListNotify(int appId, Map<Integer, d.l> banLists);

    @a_2(a = 43040)
    public abstract void onNewDiscussionGroupNotify(int appId, int groupType, long groupId, ArrayList<Long> uidList);

    @a_2(a = 43041)
    public abstract void onInviteJoinDiscussionGroupNotify(int appId, int groupType, long groupId,
        ArrayList<Long> uidList);

    @a_2(a = 43042)
    public abstract void onQuitDiscussionGroupNotify(int appId, int groupType, long groupId);

    @a_2(a = 43034)
    public abstract void onSetGroupAliasRes(int appId, int resultCode, String alias);

    @a_2(a = 43035)
    public abstract void onUpdateGroupPropsRes(int appId, int resultCode, Map<String, String> props);

    @a_2(a = 43036)
    public abstract void onNotifyGroupPropsChange(int appId, long groupId, Map<String, String> props);

    /**
     * The member is identified by a String memberId, not the long uid that other callbacks take.
     */
    @a_2(a = 43038)
    public abstract void onGMemberInfoChange(int appId, long groupId, String memberId, int resultCode, String alias,
        String nick, String reason, String extra, boolean changed);

    @a_2(a = 43039)
    public abstract void onGetDetailGMemberInfoRes(int appId, ArrayList<c.f> memberInfos);

    @a_2(a = 43037)
    public abstract void onSetGMemberInfoRes(int appId, int resultCode, long groupId, String memberId, int flag,
        String alias, String nick, String reason, String extra, boolean changed);

    /**
     * uid precedes groupId. Both are long, so a reversed call still compiles.
     */
    @a_2(a = 43043)
    public abstract void onSetGroupOrFoldAdminRes(int appId, int resultCode, int groupType, long uid, long groupId);

    @a_2(a = 43044)
    public abstract void onGroupOrFoldAdminSetNotify(int appId, int resultCode, int groupType, long uid, long groupId);

    @a_2(a = 43045)
    public abstract void onRevokeGroupOrFoldAdminRes(int appId, int resultCode, int groupType, long uid, long groupId);

    @a_2(a = 43046)
    public abstract void onGroupOrFoldAdminRevokeNotify(int appId, int resultCode, int groupType, long uid,
        long groupId);

    @a_2(a = 43047)
    public abstract void onGetGroupOrFoldRoleList(int appId, Map<Integer, c.h> groupRoles, Map<Integer, c.g> folderRoles);

    @a_2(a = 43048)
    public abstract void onKickUserOutOfGrpOrFldRes(int appId, int resultCode, int groupType,
        long groupId, String alias, boolean isFolder, ArrayList<Long> uidList, ArrayList<Long> extraUidList,
        Map<Long, Integer> results);

    @a_2(a = 43049)
    public abstract void onBindGroupWithChannelRes(int appId, int resultCode, int groupType, long groupId);

    @a_2(a = 43050)
    public abstract void onGetGroupBindWithChannelInfoRes(Collection<c.d> bindInfos);

    /**
     * groupId is an int here, while every other callback takes a long. Widen it before comparing
     * it with those.
     */
    @a_2(a = 43051)
    public abstract void onGetGroupMemberPagesRes(int appId, int resultCode, int groupType, int groupId);

    @a_2(a = 43053)
    public abstract void onGetImportChannelTimesRes(int appId, Map<Long, Integer> importTimes);

    /**
     * The parameters are boxed and may be null. Unboxing a null one throws NullPointerException.
     */
    @a_2(a = 43054)
    public abstract void onImportChannelRes(Integer appId, Integer groupType, Integer resultCode, Long groupId,
        Map<Integer, c.i> importResults, Set<Long> uids, Set<Long> failedUids);

    /**
     * The parameters are boxed, with the same null caution as onImportChannelRes.
     */
    @a_2(a = 43055)
    public abstract void onImportChannelRoc(Integer appId, Integer groupType, Long groupId, Long channelId,
        Map<Integer, c.i> importResults, Set<Long> uids, Set<Long> failedUids);

    /**
     * The parameters are boxed, so null is type-valid, as in ImAppGroupHandler's version.
     */
    @a_2(a = 43056)
    public abstract void onInviteJoinGrpOrFldRes(Integer appId, Integer groupType, Long groupId, Integer resultCode,
        Map<Long, Integer> results);

    @a_2(a = 43057)
    public abstract void onRejectUserJoinGrpOrFldRes(int appId, int groupType, long groupId, long uid);

    @a_2(a = 43072)
    public abstract void onRejectUserJoinGrpOrFldBroc(int appId, int groupType, long groupId, long uid, String reason);

    @a_2(a = 43052)
    public abstract void onGetGroupPageMembersRes(int appId, int page, Collection<Long> uids, int firstRes);

    @a_2(a = 43087)
    public abstract void onGetGroupFoldersRes(int appId, Map<Integer, c.e> groupFolders, Map<Integer, c.e> otherFolders);

    @a_2(a = 43088)
    public abstract void onCopyMemberToFolderNotify(int appId, long groupId, int groupType, int flag, int resultCode,
        Collection<Long> uids);

    /**
     * Unlike onGetGroupListRes, this takes appId as a separate first argument.
     */
    @a_2(a = 43099)
    public abstract void onGetDiscussGroupListRes(int appId, Map<Integer, c.c_2> groups);
}
