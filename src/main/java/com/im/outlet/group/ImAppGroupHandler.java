/*
 * Declares the callbacks for app-scoped group and folder events. Every method is abstract and
 * tagged with an SdkMessage id from 43058 to 43098, so a concrete subclass must implement each one
 * and receives results, notifications and broadcasts as plain parameters. Many methods share a
 * name with a callback in ImGroupHandler but carry a different id. Some also order their
 * same-typed int arguments differently, so an implementation should follow the signature in this
 * class. The class declares no fields and enforces no call order.
 */
package com.im.outlet.group;

import com.im.d.a.c;
import com.yy.mobile.AnnotatedHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public abstract class ImAppGroupHandler extends AnnotatedHandler {
    protected ImAppGroupHandler() {
        // Hands null to the AnnotatedHandler constructor. This is the only constructor, and it is
        // protected on an abstract class, so every subclass chains to this no-argument form.
        super(null);
    }

    /**
     * This has the same name and map shape as ImGroupHandler's onGetGroupListRes, but the id here
     * is 43074 rather than 43004, so the two are separate callbacks.
     */
    @SdkMessage(id = 43074)
    public abstract void onGetGroupListRes(Map<Integer, c.c_2> groups);

    @SdkMessage(id = 43075)
    public abstract void onGetGroupListTimeout(int appId);

    @SdkMessage(id = 43058)
    public abstract void onNewGroupNotify(int appId, int groupType, int resultCode,
        long groupId);

    @SdkMessage(id = 43071)
    public abstract void onQuitGroupOrFolderNotify(int appId, int groupType, int resultCode, long groupId,
        boolean isFolder);

    /**
     * flags is a single signed byte, so a bit pattern above 127 reads as negative when widened to
     * int unless it is masked with 0xFF.
     */
    @SdkMessage(id = 43060)
    public abstract void onJoinGroupOrFolderRes(int appId, long groupId, int groupType,
        int resultCode, long uid, byte flags);

    @SdkMessage(id = 43059)
    public abstract void onRecvJoinGroupRequest(int appId, long groupId, String alias);

    /**
     * isFolder comes second and role sits between groupType and groupId; the order matches
     * ImGroupHandler's 43028 callback of the same name.
     */
    @SdkMessage(id = 43061)
    public abstract void onAddNewUserToGroupOrFolder(int appId, boolean isFolder, int groupType, int role,
        long groupId, long uid, byte flags);

    @SdkMessage(id = 43062)
    public abstract void onRejectUserJoinGrpOrFldRes(int appId, int groupType,
        long groupId, long uid);

    @SdkMessage(id = 43064)
    public abstract void onAcceptedInvitationToGroupOrFolderNotify(int appId, int resultCode, int groupType,
        long uid, long groupId, int role, boolean isFolder);

    /**
     * This carries a trailing flags byte, while the broadcast variant 43073 below has the same
     * leading arguments and no flags.
     */
    @SdkMessage(id = 43063)
    public abstract void onRejectUserJoinGrpOrFld(int appId, int groupType, long groupId, long uid, String reason,
        byte flags);

    @SdkMessage(id = 43073)
    public abstract void onRejectUserJoinGrpOrFldBroc(int appId, int groupType, long groupId, long uid, String reason);

    @SdkMessage(id = 43077)
    public abstract void onDismissGrp(int appId, int groupType, int resultCode, long groupId, String reason);

    /**
     * Here groupType comes before resultCode, the reverse of ImGroupHandler's 43009 callback of
     * the same name. Both are int, so swapping them still compiles and silently mixes the values.
     */
    @SdkMessage(id = 43067)
    public abstract void onKickGrpOrFldMemberNotify(int appId, int groupType, int resultCode, long groupId, String alias,
        boolean isFolder, ArrayList<Long> uidList, ArrayList<Long> extraUidList,
        Map<Long, Integer> results);

    /**
     * Unlike its neighbours, this takes boxed Integer and Long. Unboxing any of them in an
     * implementation throws NullPointerException if a null is delivered.
     */
    @SdkMessage(id = 43068)
    public abstract void onInviteJoinGrpOrFldRes(Integer appId, Integer groupType, Long groupId, Integer resultCode,
        Map<Long, Integer> results);

    /**
     * The last long is named channelId here, whereas ImGroupHandler's 43033 callback with the same
     * name calls it uid.
     */
    @SdkMessage(id = 43065)
    public abstract void onAcceptedInvitationToGroupFromChannelNotify(int appId, int groupType, long groupId,
        long channelId);

    @SdkMessage(id = 43085)
    public abstract void onGetPrivateGroupListRes(Map<Integer, c.c_2> groups);

    @SdkMessage(id = 43078)
    public abstract void onSetGroupOrFoldAdminRes(int appId, int resultCode, int groupType, long uid, long groupId);

    @SdkMessage(id = 43079)
    public abstract void onGroupOrFoldAdminSetNotify(int appId, int resultCode, int groupType, long uid, long groupId);

    @SdkMessage(id = 43080)
    public abstract void onRevokeGroupOrFoldAdminRes(int appId, int resultCode, int groupType, long uid, long groupId);

    @SdkMessage(id = 43081)
    public abstract void onGroupOrFoldAdminRevokeNotify(int appId, int resultCode, int groupType, long uid,
        long groupId);

    /**
     * uids is typed only as Collection, so an implementation should not rely on order or on the
     * absence of duplicates.
     */
    @SdkMessage(id = 43082)
    public abstract void onNewAppPrivateGroupNotify(int appId, int resultCode, long groupId, int groupType,
        Collection<Long> uids);

    @SdkMessage(id = 43083)
    public abstract void onQuitAppPrivateGroupNotify(int appId, int resultCode, long groupId);

    @SdkMessage(id = 43084)
    public abstract void onInviteToAppPrivateGroupNotify(int appId, int resultCode, long groupId,
        Collection<Long> uids, Map<Long, Integer> results, int groupType);

    @SdkMessage(id = 43070)
    public abstract void onInviteToGroupFromChannel(int appId, long uid, long groupId, int resultCode, String alias,
        String message);

    @SdkMessage(id = 43069)
    public abstract void onInviteUserToGroupOrFolder(int appId, int groupType, long groupId, long uid,
        int role, String nick, String reason, int flag);

    /**
     * Unlike the group kick callbacks 43066 and 43067, this one has no groupType and no
     * extraUidList.
     */
    @SdkMessage(id = 43086)
    public abstract void onKickOutOfAppPrivateGroupNotify(int appId, int resultCode, long groupId,
        ArrayList<Long> uidList, Map<Long, Integer> results);

    /**
     * resultCode precedes groupType here, while the notify variant 43067 above has them the other
     * way round.
     */
    @SdkMessage(id = 43066)
    public abstract void onKickUserOutOfGrpOrFldRes(int appId, int resultCode, int groupType,
        long groupId, String alias, boolean isFolder, ArrayList<Long> uidList, ArrayList<Long> extraUidList,
        Map<Long, Integer> results);

    @SdkMessage(id = 43095)
    public abstract void onImRejectPullJoinAppGrpOrFldRes(int appId, int groupType, long groupId, int resultCode,
        long uid);

    /**
     * The results map comes before groupId, unlike the other pull-join callbacks, where groupId
     * follows groupType directly.
     */
    @SdkMessage(id = 43093)
    public abstract void onImPullJoinAppGrpOrFldRequestToAdmin(int appId, int groupType, Map<Long, Integer> results,
        long groupId, String nick, String reason, int flag);

    @SdkMessage(id = 43091)
    public abstract void onImPullJoinAppGrpOrFldRes(int appId, int groupType, long groupId, int resultCode,
        Map<Long, Integer> results);

    @SdkMessage(id = 43092)
    public abstract void onImPullJoinAppGrpOrFldBroc(int appId, int groupType, long groupId, long uid, String nick,
        String reason, int flag, Collection<Long> uids);

    @SdkMessage(id = 43096)
    public abstract void onImRejectPullJoinAppGrpOrFldBroc(int appId, int groupType, int resultCode, long groupId,
        long uid, String reason, Collection<Long> uids);

    /**
     * isFolder is the final argument here, after flag, rather than following the ids as in most
     * other callbacks.
     */
    @SdkMessage(id = 43094)
    public abstract void onImApprovePullJoinAppGrpOrFldRes(int appId, int groupType, long groupId, int resultCode,
        long uid, Collection<Long> uids, int flag, boolean isFolder);

    /**
     * In both batch admin callbacks groupType precedes resultCode. The single-user admin callbacks
     * 43078 to 43081 put resultCode first.
     */
    @SdkMessage(id = 43090)
    public abstract void onImRevokeAppGrpOrFldAdminBatchRes(int appId, int groupType, int resultCode, long groupId,
        Collection<Long> uids);

    @SdkMessage(id = 43089)
    public abstract void onSetGroupOrFoldAdminBatchRes(int appId, int groupType, int resultCode, long groupId,
        Collection<Long> uids);

    @SdkMessage(id = 43097)
    public abstract void onImJoinAppFolderRequest(int appId, int groupType, long groupId, String name);

    /**
     * This has exactly the same parameter list as onDismissGrp (43077), so a shared implementation
     * can serve both.
     */
    @SdkMessage(id = 43098)
    public abstract void onImDismissAppFld(int appId, int groupType, int resultCode, long groupId, String reason);
}
