/*
 * Declares the callbacks for general group, folder and discussion-group events. These cover
 * property and list queries, membership changes, bans, admin roles, channel binding and member
 * imports. Each method is abstract and tagged with an SdkMessage id from 43001 to 43099, so a
 * concrete subclass implements all of them and receives each result as parameters. Several
 * callbacks mirror ImAppGroupHandler by name but use different ids and sometimes a different
 * argument order. The class declares no fields and so holds no state.
 */
package com.im.outlet.group;

import com.im.d.a.c;
import com.im.d.a.d;
import com.yy.mobile.AnnotatedHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public abstract class ImGroupHandler extends AnnotatedHandler {
    protected ImGroupHandler() {
        // Hands null to the AnnotatedHandler constructor. This is the only constructor, so every
        // subclass chains to it.
        super(null);
    }

    /**
     * This has no appId argument, unlike the folder variant 43005 below, which passes appId
     * alongside its map.
     */
    @SdkMessage(id = 43001)
    public abstract void onGetGroupPropertyRes(Map<Integer, c.j> properties);

    @SdkMessage(id = 43005)
    public abstract void onGetFolderPropertyRes(int appId, Map<Integer, c.a> properties);

    /**
     * The id 43004 differs from the 43074 used by ImAppGroupHandler's method of the same name.
     */
    @SdkMessage(id = 43004)
    public abstract void onGetGroupListRes(Map<Integer, c.c_2> groups);

    /**
     * flag is a signed byte, so mask it with 0xFF before treating it as an unsigned value above
     * 127.
     */
    @SdkMessage(id = 43002)
    public abstract void onJoinGroupOrFolderRes(int appId, long groupId, int groupType, int resultCode, long uid,
        byte flag);

    /**
     * Here flag is an int, and resultCode precedes groupType.
     */
    @SdkMessage(id = 43003)
    public abstract void onSetGrpMsgRcvModeRes(int appId, int resultCode, int groupType, int flag);

    @SdkMessage(id = 43014)
    public abstract void onJoinGroupWithVerifyNotifyRes(int appId, int resultCode, int groupType, long groupId,
        long uid, String alias);

    /**
     * This dismissal has a nick and no resultCode. ImAppGroupHandler's onDismissGrp (43077) has a
     * resultCode and no nick.
     */
    @SdkMessage(id = 43010)
    public abstract void onDismissGrp(int appId, int groupType, long groupId, String nick, String reason);

    /**
     * resultCode precedes groupType here, the reverse of ImAppGroupHandler's 43067. Both are int,
     * so a mismatch still compiles.
     */
    @SdkMessage(id = 43009)
    public abstract void onKickGrpOrFldMemberNotify(int appId, int resultCode, int groupType, long groupId, String nick,
        boolean isFolder, ArrayList<Long> uidList, ArrayList<Long> extraUidList, Map<Long, Integer> results);

    @SdkMessage(id = 43012)
    public abstract void onDismissFld(int appId, int resultCode, int groupType, long groupId, String reason);

    @SdkMessage(id = 43013)
    public abstract void onQuitGroupOrFolderNotify(int appId, int resultCode, int groupType, long groupId,
        boolean isFolder);

    @SdkMessage(id = 43011)
    public abstract void onRejectUserJoinGrpOrFld(int appId, int groupType, long groupId, long uid,
        String reason, byte flag);

    /**
     * This has no appId and starts with groupId; duration is an int. The unban callback 43016
     * below drops both duration and reason.
     */
    @SdkMessage(id = 43015)
    public abstract void onGrpFldBanMe(long groupId, int resultCode, int groupType, int duration, String reason);

    @SdkMessage(id = 43016)
    public abstract void onGrpFldUnbanMe(long groupId, int resultCode, int groupType);

    /**
     * The method name keeps its spelling as written, so an overriding method must use that exact
     * name to override.
     */
    @SdkMessage(id = 43008)
    public abstract void onGetGroupByAlaisIdRes(int appId, int groupType, int resultCode, long groupId, int flag,
        String alias);

    @SdkMessage(id = 43007)
    public abstract void onGetFolderSimplePropertyRes(int appId, Map<Integer, c.b> properties);

    @SdkMessage(id = 43006)
    public abstract void onGetGroupSimplePropertyRes(Map<Integer, c.k> properties);

    @SdkMessage(id = 43018)
    public abstract void onAddGrpListRes(int appId);

    @SdkMessage(id = 43017)
    public abstract void onGetGroupListTimeout(int appId);

    @SdkMessage(id = 43020)
    public abstract void onGetGroupLogoUrlRes(Map<Integer, String> logoUrls);

    @SdkMessage(id = 43023)
    public abstract void onNewGroupNotify(int appId, int groupType, int resultCode, long groupId);

    @SdkMessage(id = 43024)
    public abstract void onNewGroupFolderBroc(int appId, int groupType, int resultCode, long groupId);

    /**
     * This receives a single c.j rather than the map of c.j keyed by Integer that 43001 delivers.
     */
    @SdkMessage(id = 43021)
    public abstract void onNewGroupDetialPropsRes(c.j groupProps);

    @SdkMessage(id = 43076)
    public abstract void onGroupLogoUrlUpdatedBroc(int appId, int groupType, long groupId, String logoUrl,
        int resultCode);

    /**
     * This receives a single c.b plus appId, whereas 43007 delivers a map of them.
     */
    @SdkMessage(id = 43022)
    public abstract void onNewFolderSimplePropsRes(int appId, c.b folderProps);

    @SdkMessage(id = 43025)
    public abstract void onNotifyNewFolder(int appId, c.m folder);

    @SdkMessage(id = 43026)
    public abstract void onInviteUserToGroupOrFolder(int appId, int groupType, long groupId, long uid, int role,
        String nick, String reason, int flag);

    @SdkMessage(id = 43027)
    public abstract void onAcceptedInvitationToGroupOrFolderNotify(int appId, int resultCode, int groupType, long uid,
        long groupId, int role, boolean isFolder);

    @SdkMessage(id = 43028)
    public abstract void onAddNewUserToGroupOrFolder(int appId, boolean isFolder, int groupType, int role,
        long groupId, long uid, byte flags);

    /**
     * The last long is named uid here, while ImAppGroupHandler's 43065 callback with the same name
     * calls it channelId.
     */
    @SdkMessage(id = 43033)
    public abstract void onAcceptedInvitationToGroupFromChannelNotify(int appId, int groupType, long groupId,
        long uid);

    @SdkMessage(id = 43030)
    public abstract void onRecvJoinGroupRequest(int appId, long groupId, String alias);

    @SdkMessage(id = 43031)
    public abstract void onRecvJoinFolderRequest(int appId, int groupType, long folderId, String alias);

    /**
     * channelId comes third, after groupId. ImAppGroupHandler's method of this name (43070)
     * instead takes uid, resultCode and a message.
     */
    @SdkMessage(id = 43032)
    public abstract void onInviteToGroupFromChannel(int appId, long groupId, long channelId, int groupType, String nick,
        String reason);

    @SdkMessage(id = 43029)
    public abstract void onGetGrpFldChatBanListNotify(int appId, Map<Integer, d.l> banLists);

    /**
     * Both discussion callbacks pass members as ArrayList<Long>, while the quit notice 43042
     * carries no list.
     */
    @SdkMessage(id = 43040)
    public abstract void onNewDiscussionGroupNotify(int appId, int groupType, long groupId, ArrayList<Long> uidList);

    @SdkMessage(id = 43041)
    public abstract void onInviteJoinDiscussionGroupNotify(int appId, int groupType, long groupId,
        ArrayList<Long> uidList);

    @SdkMessage(id = 43042)
    public abstract void onQuitDiscussionGroupNotify(int appId, int groupType, long groupId);

    @SdkMessage(id = 43034)
    public abstract void onSetGroupAliasRes(int appId, int resultCode, String alias);

    @SdkMessage(id = 43035)
    public abstract void onUpdateGroupPropsRes(int appId, int resultCode, Map<String, String> props);

    @SdkMessage(id = 43036)
    public abstract void onNotifyGroupPropsChange(int appId, long groupId, Map<String, String> props);

    /**
     * memberId is a String here and in 43037, unlike the long uid used elsewhere. In this callback
     * resultCode follows memberId.
     */
    @SdkMessage(id = 43038)
    public abstract void onGMemberInfoChange(int appId, long groupId, String memberId, int resultCode, String alias,
        String nick, String reason, String extra, boolean changed);

    @SdkMessage(id = 43039)
    public abstract void onGetDetailGMemberInfoRes(int appId, ArrayList<c.f> memberInfos);

    /**
     * In the reply, resultCode comes before groupId and an int flag follows memberId, so its order
     * differs from 43038 above.
     */
    @SdkMessage(id = 43037)
    public abstract void onSetGMemberInfoRes(int appId, int resultCode, long groupId, String memberId, int flag,
        String alias, String nick, String reason, String extra, boolean changed);

    @SdkMessage(id = 43043)
    public abstract void onSetGroupOrFoldAdminRes(int appId, int resultCode, int groupType, long uid, long groupId);

    @SdkMessage(id = 43044)
    public abstract void onGroupOrFoldAdminSetNotify(int appId, int resultCode, int groupType, long uid, long groupId);

    @SdkMessage(id = 43045)
    public abstract void onRevokeGroupOrFoldAdminRes(int appId, int resultCode, int groupType, long uid, long groupId);

    @SdkMessage(id = 43046)
    public abstract void onGroupOrFoldAdminRevokeNotify(int appId, int resultCode, int groupType, long uid,
        long groupId);

    /**
     * The two maps share Integer keys but have different value types, c.h and c.g.
     */
    @SdkMessage(id = 43047)
    public abstract void onGetGroupOrFoldRoleList(int appId, Map<Integer, c.h> groupRoles, Map<Integer, c.g> folderRoles);

    /**
     * resultCode precedes groupType, matching 43009 in this class.
     */
    @SdkMessage(id = 43048)
    public abstract void onKickUserOutOfGrpOrFldRes(int appId, int resultCode, int groupType,
        long groupId, String alias, boolean isFolder, ArrayList<Long> uidList, ArrayList<Long> extraUidList,
        Map<Long, Integer> results);

    @SdkMessage(id = 43049)
    public abstract void onBindGroupWithChannelRes(int appId, int resultCode, int groupType, long groupId);

    /**
     * This has no appId; every bind record arrives in one Collection.
     */
    @SdkMessage(id = 43050)
    public abstract void onGetGroupBindWithChannelInfoRes(Collection<c.d> bindInfos);

    @SdkMessage(id = 43051)
    public abstract void onGetGroupMemberPagesRes(int appId, int resultCode, int groupType, int groupId);

    @SdkMessage(id = 43053)
    public abstract void onGetImportChannelTimesRes(int appId, Map<Long, Integer> importTimes);

    /**
     * The arguments are boxed Integer and Long, so unboxing a null would throw
     * NullPointerException. uids and failedUids are Sets, so neither holds duplicates.
     */
    @SdkMessage(id = 43054)
    public abstract void onImportChannelRes(Integer appId, Integer groupType, Integer resultCode, Long groupId,
        Map<Integer, c.i> importResults, Set<Long> uids, Set<Long> failedUids);

    /**
     * This has the same shape as 43054, but channelId takes the place of resultCode.
     */
    @SdkMessage(id = 43055)
    public abstract void onImportChannelRoc(Integer appId, Integer groupType, Long groupId, Long channelId,
        Map<Integer, c.i> importResults, Set<Long> uids, Set<Long> failedUids);

    /**
     * The arguments are boxed, like 43054, so guard against null before unboxing.
     */
    @SdkMessage(id = 43056)
    public abstract void onInviteJoinGrpOrFldRes(Integer appId, Integer groupType, Long groupId, Integer resultCode,
        Map<Long, Integer> results);

    @SdkMessage(id = 43057)
    public abstract void onRejectUserJoinGrpOrFldRes(int appId, int groupType, long groupId, long uid);

    @SdkMessage(id = 43072)
    public abstract void onRejectUserJoinGrpOrFldBroc(int appId, int groupType, long groupId, long uid, String reason);

    /**
     * page and firstRes are plain ints, and uids arrives as a Collection whose order is not fixed
     * by its type.
     */
    @SdkMessage(id = 43052)
    public abstract void onGetGroupPageMembersRes(int appId, int page, Collection<Long> uids, int firstRes);

    /**
     * Both maps use c.e values and Integer keys.
     */
    @SdkMessage(id = 43087)
    public abstract void onGetGroupFoldersRes(int appId, Map<Integer, c.e> groupFolders, Map<Integer, c.e> otherFolders);

    /**
     * Here groupId precedes groupType, the reverse of most callbacks in this class.
     */
    @SdkMessage(id = 43088)
    public abstract void onCopyMemberToFolderNotify(int appId, long groupId, int groupType, int flag, int resultCode,
        Collection<Long> uids);

    /**
     * This passes appId alongside the map, unlike 43004, which delivers the map alone.
     */
    @SdkMessage(id = 43099)
    public abstract void onGetDiscussGroupListRes(int appId, Map<Integer, c.c_2> groups);
}
