/*
 * Mirrors the signed-in user's IM groups and folders across the IM SDK, a local database and two
 * in-memory maps keyed by folder id. A group's own entry uses its group id as its folder id. SDK
 * replies arrive on a main-looper handler whose methods update the maps, persist member entries
 * through the database core and then notify group clients; outgoing requests are thin wrappers
 * over the SDK outlet. Login and database-ready events clear the member map when the user id
 * changes, then pull the group list from the database, the server or both. Each database write
 * gets a fresh context object and a one-shot listener that unregisters itself when the matching
 * reply arrives.
 */
package com.garvato.core.im;

import android.os.Looper;

import com.im.data.group.GroupData;
import com.yy.mobile.SdkMessageHandler;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.T9SearchEngine;
import com.yy.mobile.util.cache.CacheStore;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.db.DbManager;
import com.garvato.core.im.IImLoginClient.ImState;
import com.garvato.core.im.ImGroupInfo.GroupAuthMode;
import com.garvato.core.im.ImGroupInfo.GroupMsgRcvMode;
import com.garvato.core.im.ImGroupInfo.GroupTopicMode;
import com.garvato.core.sociaty.SociatyGroupCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * im Group Core SDK 操作
 *
 */
public class ImGroupCoreImpl extends AbstractBaseCore implements IImGroupCore {

    /**
     * Log tag; also used by the static sort comparator, which has no instance to log against.
     */
    private static final String TAG = "ImGroupCoreImplTag";

    /**
     * Prefix for the per-entry forbidden flag kept in CacheStore. The full key is the prefix plus
     * the folder id, or the group id when the folder id is 0; for example, folder 101 gives
     * group_msg_forbidden_101.
     */
    private static final String GROUP_MSG_FORBIDDEN_PREF_PREFIX = "group_msg_forbidden_";

    /**
     * Database core for group rows. Its replies come back as IImDbClient events, which is why each
     * write below passes a context object to match its reply.
     */
    private IImDbCore db;

    /**
     * 保存登录用户的群信息
     */
    private Map<Long, ImGroupInfo> myGroupInfoCache = new ConcurrentHashMap<Long, ImGroupInfo>();
    /**
     * 从别的请求中有可能得到其他你不存在的群信息
     */
    private Map<Long, ImGroupInfo> nonMyGroupInfoCache = new ConcurrentHashMap<Long, ImGroupInfo>();

    /**
     * User whose groups fill myGroupInfoCache. Each login or db-ready event compares it with the
     * auth core's id and clears the cache on a mismatch; logout resets it to 0. SDK notifications
     * compare uids against it to decide whether an event concerns the current user.
     */
    private long myUserId;

    /**
     * Set when an auto-relogin has already started a server pull, so the next onImLoginDbReady
     * skips its own pull. That handler clears the flag every time it runs.
     */
    private boolean isAutoReloginPull = false;

    public ImGroupCoreImpl() {
        // Registering as a core client lets the @CoreEvent methods below receive login and
        // database events.
        CoreManager.addClient(this);

        db = DbManager.getDb(IImDbCore.class);
        DbManager.tryFetchImDbData();
        // sdkHandler is a field initializer, so it runs before this constructor body and a
        // non-null handler is registered here.
        com.im.outlet.ImOutlet.registerHandler(sdkHandler);
    }

    /**
     * Handler bound to the main looper, so every SDK callback below runs on the main thread. Each
     * method is dispatched by the message id in its HandleMessage annotation.
     */
    private SdkMessageHandler sdkHandler = new SdkMessageHandler(Looper.getMainLooper()) {

        // Full group list from the server. The outer key is a group id, and folderRcvModes maps
        // each id under it to a receive mode. Every id is put into myGroupInfoCache, reusing
        // cached entries; detail requests then go out per group and per folder, and cached entries
        // not in the reply are dropped. Example: reply {100: {100, 101}} where only 101 reports
        // isFolder() requests folder details as (100, [101]) and group details as [100], and
        // removes a cached entry with folder id 55.
        @SdkMessageHandler.HandleMessage(id = 43004)
        public void onGetGroupListRes(Map<Integer, GroupData.GroupFolderList> groupListToRcvMode) {
            Logger2.e(TAG, "onGetGroupListRes groupListToRcvMode.size = "
                    + CollectionUtils.sizeOf(groupListToRcvMode));
            if (groupListToRcvMode != null) {
                List<ImGroupInfo> groupList = new ArrayList<ImGroupInfo>();
                List<Long> groupIds = new ArrayList<Long>();
                List<Long> allIds = new ArrayList<Long>();
                for (Map.Entry<Integer, GroupData.GroupFolderList> entry : groupListToRcvMode.entrySet()) {
                    List<Long> folderIds = new ArrayList<Long>();
                    for (Map.Entry<Integer, Integer> folderEntry : entry.getValue().folderRcvModes.entrySet()) {
                        ImGroupInfo info = null;
                        // Cached entries are reused so that names and details from earlier replies
                        // or the database survive; only the group id and the receive mode are
                        // overwritten.
                        if (myGroupInfoCache.containsKey(Long.valueOf(folderEntry.getKey()))) {
                            info = myGroupInfoCache.get(Long.valueOf(folderEntry.getKey()));
                        } else {
                            info = new ImGroupInfo();
                            info.folderId = folderEntry.getKey();
                            myGroupInfoCache.put(info.folderId, info);
                        }
                        info.groupId = entry.getKey();
                        // A locally stored forbidden flag wins over the server mode, because
                        // choosing Forbidden is never sent to the server.
                        if (isGroupOrFolderForbidden(info.groupId, info.folderId)) {
                            info.msgRcvMode = GroupMsgRcvMode.Msg_Rcv_Forbidden;
                        } else {
                            info.msgRcvMode = GroupMsgRcvMode.getMode(folderEntry.getValue());
                        }
                        if (info.isFolder()) {
                            folderIds.add(Long.valueOf(info.folderId));
                        }
                        groupList.add(info);
                    }
                    groupIds.add(Long.valueOf(entry.getKey()));
                    // Called once per group even when folderIds is empty; requestDetailFolderInfo
                    // ignores an empty list.
                    requestDetailFolderInfo(entry.getKey(), folderIds);
                    allIds.addAll(folderIds);
                }
                // One batched detail request covers all groups; the reply arrives on the 43001
                // handler.
                requestDetailGroupInfo(groupIds);
                allIds.addAll(groupIds);

                // allIds must hold both folder ids and group ids; without the group ids, the
                // groups' own entries would be treated as retired and removed.
                removeRetiredDBGroupOrFolder(allIds);
                // The SDK is told only after the cache update and the retirement pass are done.
                com.im.outlet.group.GroupOutlet.onGroupListHandled();
                notifyClients(IImGroupClient.class, "onRequestGroupList", groupList, null);
                Logger2.e(TAG, "onGetGroupListRes groupList.size = " + CollectionUtils.sizeOf(groupList));
            } else {
                // A null map is reported to clients as a CoreError and leaves both caches
                // unchanged.
                notifyClients(IImGroupClient.class, "onRequestGroupList", null, new CoreError(CoreError.Domain.Im, 1003, "group list is null"));
            }
        }

        // Basic group properties. Each returned group gets its name and logo index updated,
        // whether it sits in the member or the non-member cache; createIfNotCached puts unknown
        // groups in the non-member one. Only member groups are written to the database, while
        // clients receive all of them.
        @SdkMessageHandler.HandleMessage(id = 43006)
        public void onGetGroupSimplePropertyRes(Map<Integer, GroupData.GroupSimpleProperty> groupProps) {
            Logger2.info(this, "zs ---groupProps.size()=%s ", groupProps == null ? 0 : groupProps.size());
            if (groupProps != null) {
                List<ImGroupInfo> groupList = new ArrayList<ImGroupInfo>();
                List<ImGroupInfo> myGroupList = new ArrayList<ImGroupInfo>();
                for (Map.Entry<Integer, GroupData.GroupSimpleProperty> entry : groupProps.entrySet()) {
                    GroupData.GroupSimpleProperty p = entry.getValue();
                    // Folder id 0 makes createIfNotCached key the entry by group id, i.e. the
                    // group's own entry.
                    ImGroupInfo info = createIfNotCached(p.groupId, 0);
                    info.groupName = p.groupName;
                    info.logoIndex = p.logoIndex;
                    groupList.add(info);
                    if (isMyGroupOrFolder(info.groupId, info.folderId)) {
                        myGroupList.add(info);
                    }
                }
                // A fresh object per call means the listener below matches only the reply to this
                // database write. Object.equals is identity, so replies to other writes leave the
                // listener registered until its own reply arrives.
                final Object ctx = new Object();
                CoreManager.addClient(new Object() {
                    @SuppressWarnings("unused")
                    @CoreEvent(coreClientClass = IImDbClient.class)
                    public void onUpdateGroupInfoList(List<ImGroupInfo> groups, Object context,
                                                      CoreError error) {
                        if (context.equals(ctx)) {
                            CoreManager.removeClient(this);
                        }
                    }
                });
                db.updateGroupInfoList(myGroupList, ctx);
                notifyClients(IImGroupClient.class, "onRequestBaseGroupInfo", groupList, null);
                Logger2.e(TAG, "onGetGroupSimplePropertyRes size = " + CollectionUtils.sizeOf(groupList));
            }
        }

        // Detailed group properties are copied only into groups the user belongs to. For any other
        // group, createIfNotCached still leaves a bare entry in the non-member cache, but no
        // fields are copied and nothing is reported. The updated groups are persisted and passed
        // to clients.
        @SdkMessageHandler.HandleMessage(id = 43001)
        public void onGetGroupPropertyRes(Map<Integer, GroupData.GroupProperty> groupProps) {
            Logger2.info(TAG, "onGetGroupPropertyRes");
            if (groupProps != null) {
                Logger2.info(this, "zs ---groupProps.size()=%s ", groupProps.size());
                List<ImGroupInfo> groupList = new ArrayList<ImGroupInfo>();
                for (Map.Entry<Integer, GroupData.GroupProperty> entry : groupProps.entrySet()) {
                    GroupData.GroupProperty p = entry.getValue();
                    ImGroupInfo info = createIfNotCached(p.groupId, 0);
                    if (isMyGroupOrFolder(info.groupId, info.folderId)) {
                        info.groupName = p.groupName;
                        info.logoIndex = p.logoIndex;
                        info.logoUrl = p.logoUrl;
                        info.aliasId = p.aliasId;
                        info.allowAdHocChat = p.allowAdHocChat;
                        info.authMode = GroupAuthMode.getMode(p.authMode);
                        info.category = p.category;
                        info.subCategory = p.subCategory;
                        info.createTime = p.createTime;
                        info.groupBulletin = p.groupBulletin;
                        info.groupDesc = p.groupDesc;
                        info.isPrivate = p.isPrivate;
                        info.topicMod = GroupTopicMode.getMode(p.topicMode);

                        // Folder entries carry their parent group's alias id, so every cached
                        // folder of this group is updated to the new alias.
                        setFolderGroupAliasId(p.groupId, p.aliasId);
                        groupList.add(info);
                    }
                }
                final Object ctx = new Object();
                CoreManager.addClient(new Object() {
                    @SuppressWarnings("unused")
                    @CoreEvent(coreClientClass = IImDbClient.class)
                    public void onUpdateGroupInfoList(List<ImGroupInfo> groups, Object context,
                                                      CoreError error) {
                        if (context.equals(ctx)) {
                            CoreManager.removeClient(this);
                        }
                    }
                });
                db.updateGroupInfoList(groupList, ctx);
                notifyClients(IImGroupClient.class, "onRequestDetailGroupInfo", groupList, null);
                Logger2.e(TAG, "onGetGroupPropertyRes size = " + CollectionUtils.sizeOf(groupList));
            }
        }

        // Lookup by alias id. Only resCode 200 fills an entry, member or non-member, with the
        // alias, auth mode and name. Any other code goes to clients as the CoreError code, with a
        // null info.
        @SdkMessageHandler.HandleMessage(id = 43008)
        public void onGetGroupByAliasIdRes(int resCode, int groupId, int groupAliasId,
                                           int creatorUid, int authMode, String groupName) {
            Logger2.e(TAG, "onGetGroupByAliasIdRes resCode=" + resCode + ",authMode=" + authMode);
            if (resCode == 200) {
                ImGroupInfo info = createIfNotCached(groupId, 0);
                info.aliasId = groupAliasId;
                info.authMode = GroupAuthMode.getMode(authMode);
                info.groupName = groupName;
                notifyClients(IImGroupClient.class, "onRequestGroupByGroupAliasId", info, null);
            } else {
                notifyClients(IImGroupClient.class, "onRequestGroupByGroupAliasId", null, new CoreError(CoreError.Domain.Im, resCode));
            }
        }

        // Basic folder properties for one group. A null or empty map returns without notifying
        // clients. Each folder gets its name, auth mode and the parent's alias; only member
        // folders are persisted, but all are reported.
        @SdkMessageHandler.HandleMessage(id = 43007)
        public void onGetFolderSimplePropertyRes(int groupId,
                                                 Map<Integer, GroupData.FolderSimpleProperty> groupProps) {
            Logger2.e(TAG, "onGetFolderSimplePropertyRes gid = " + groupId);
            if (groupProps != null && groupProps.size() > 0) {
                List<ImGroupInfo> folderList = new ArrayList<ImGroupInfo>();
                List<ImGroupInfo> myFolderList = new ArrayList<ImGroupInfo>();
                for (Map.Entry<Integer, GroupData.FolderSimpleProperty> entry : groupProps.entrySet()) {
                    GroupData.FolderSimpleProperty p = entry.getValue();
                    ImGroupInfo info = null;
                    info = createIfNotCached(groupId, p.folderId);
                    info.folderName = p.folderName;
                    info.authMode = GroupAuthMode.getMode(p.authMode);
                    folderList.add(info);

                    // getGroupAliasId returns 0 unless the parent group's own entry is in the
                    // member cache, so folders of groups the user is not in get alias 0.
                    info.aliasId = getGroupAliasId(groupId);
                    if (isMyGroupOrFolder(info.groupId, info.folderId)) {
                        myFolderList.add(info);
                    }
                }
                final Object ctx = new Object();
                CoreManager.addClient(new Object() {
                    @SuppressWarnings("unused")
                    @CoreEvent(coreClientClass = IImDbClient.class)
                    public void onUpdateGroupInfoList(List<ImGroupInfo> groups, Object context,
                                                      CoreError error) {
                        if (context.equals(ctx)) {
                            CoreManager.removeClient(this);
                        }
                    }
                });
                db.updateGroupInfoList(myFolderList, ctx);
                notifyClients(IImGroupClient.class, "onRequestBaseFolderInfo", folderList, null);
                Logger2.e(TAG, "onGetFolderSimplePropertyRes size = " + CollectionUtils.sizeOf(folderList));
            }
        }

        // Detailed folder properties. Same flow as the basic folder handler, but also copies
        // creation time, description, bulletin and topic mode, the last three into the entry's
        // group-level fields.
        @SdkMessageHandler.HandleMessage(id = 43005)
        public void onGetFolderPropertyRes(int groupId,
                                           Map<Integer, GroupData.FolderProperty> groupProps) {
            if (groupProps != null && groupProps.size() > 0) {
                List<ImGroupInfo> folderList = new ArrayList<ImGroupInfo>();
                List<ImGroupInfo> myFolderList = new ArrayList<ImGroupInfo>();
                for (Map.Entry<Integer, GroupData.FolderProperty> entry : groupProps.entrySet()) {
                    GroupData.FolderProperty p = entry.getValue();
                    ImGroupInfo info = null;
                    info = createIfNotCached(groupId, p.folderId);
                    info.folderName = p.folderName;
                    info.authMode = GroupAuthMode.getMode(p.authMode);
                    info.createTime = p.createTime;
                    info.groupDesc = p.folderDesc;
                    info.groupBulletin = p.folderBulletin;
                    info.topicMod = GroupTopicMode.getMode(p.topicMode);

                    info.aliasId = getGroupAliasId(groupId);
                    folderList.add(info);

                    if (isMyGroupOrFolder(info.groupId, info.folderId)) {
                        myFolderList.add(info);
                    }
                }
                final Object ctx = new Object();
                CoreManager.addClient(new Object() {
                    @SuppressWarnings("unused")
                    @CoreEvent(coreClientClass = IImDbClient.class)
                    public void onUpdateGroupInfoList(List<ImGroupInfo> groups, Object context,
                                                      CoreError error) {
                        if (context.equals(ctx)) {
                            CoreManager.removeClient(this);
                        }
                    }
                });
                db.updateGroupInfoList(myFolderList, ctx);
                notifyClients(IImGroupClient.class, "onRequestDetailFolderInfo", folderList, null);
                Logger2.e(TAG, "onGetGroupPropertyRes size = " + CollectionUtils.sizeOf(folderList));
            }
        }

        // Reply to setGroupMessageReceiveMode for any mode other than Forbidden. Groups that
        // SociatyGroupCore reports as the user's own are skipped with no log and no notification.
        // On resCode 200 the cache entry gets the new mode, the local forbidden flag is cleared
        // and the mode is persisted. Clients are notified only once the database replies, and they
        // receive its error if there is one.
        @SdkMessageHandler.HandleMessage(id = 43003)
        public void onSetGrpMsgRcvModeRes(int resCode, int groupId, int folderId, int mode) {
            if (CoreManager.getCore(SociatyGroupCore.class).isMySociaty(groupId)) {
                return;
            }
            Logger2.e(TAG, "onSetGrpMsgRcvModeRes resCode = " + resCode + ", gid = " + groupId
                    + ", fid = " + folderId + ", recvMode = " + mode);
            if (resCode == 200) {
                GroupMsgRcvMode msgRcvMode = GroupMsgRcvMode.getMode(mode);
                ImGroupInfo groupInfo = createIfNotCached(groupId, folderId);
                groupInfo.msgRcvMode = msgRcvMode;
                // Clearing the flag matters: while it is set, the next group list reply or
                // database load would override the server mode with Forbidden again.
                setGroupOrFolderForbidden(groupId, folderId, false);

                final Object ctx = new Object();
                CoreManager.addClient(new Object() {
                    @SuppressWarnings("unused")
                    @CoreEvent(coreClientClass = IImDbClient.class)
                    public void onUpdateGroupMsgRevMode(long gid, long fid, GroupMsgRcvMode mode,
                                                        Object context, CoreError error) {
                        if (context.equals(ctx)) {
                            CoreManager.removeClient(this);
                            if (error == null) {
                                notifyClients(IImGroupClient.class,
                                        "onSetGroupMessageReceiveMode", gid, fid, mode, null);
                            } else {
                                notifyClients(IImGroupClient.class,
                                        "onSetGroupMessageReceiveMode", gid, fid, mode, error);
                            }
                        }
                    }
                });
                db.updateGroupMsgRevMode(groupId, folderId, msgRcvMode, ctx);
            } else {
                notifyClients(IImGroupClient.class, "onSetGroupMessageReceiveMode", groupId,
                        folderId, GroupMsgRcvMode.getMode(mode), new CoreError(CoreError.Domain.Im, resCode));
            }
        }

        // Folder dismissal. On resCode 200 the folder moves to the non-member cache and is deleted
        // from the database. Clients get the result either way, with a null reason.
        @SdkMessageHandler.HandleMessage(id = 43012)
        public void onDismissFld(int resCode, int groupId, int folderId, int requesterUid,
                                 String folderName) {
            Logger2.info(this,"zs ---groupProps.size()=%s ", groupId);
            Logger2.e(TAG, "onDismissFld resCode = " + resCode + ", gid = " + groupId + ", fid = "
                    + folderId + ", reqUid = " + requesterUid + ", fldName = " + folderName);
            if(resCode == 200) {
                delGroupOrFolder(groupId, folderId);
                notifyClients(IImGroupClient.class, "onDismissGroupOrFolderNotify", groupId, folderId, requesterUid, folderName, null, null);
            } else {
                notifyClients(IImGroupClient.class, "onDismissGroupOrFolderNotify", groupId, folderId, requesterUid, folderName, null,
                        new CoreError(CoreError.Domain.Im, resCode));
            }
        }

        // Group dismissal, skipped for groups SociatyGroupCore claims. The group id is passed as
        // the folder id because that is the key of the group's own entry; cached folder entries of
        // the group are not touched here.
        @SdkMessageHandler.HandleMessage(id = 43010)
        public void onDismissGrp(int resCode, int groupId, int requesterUid, String groupName,
                                 String reason) {
            if (CoreManager.getCore(SociatyGroupCore.class).isMySociaty(groupId)) {
                return;
            }
            Logger2.e(TAG, "onDismissGrp resCode = " + resCode + ", gid = " + groupId + ", reqUid = "
                    + requesterUid + ", grpName = " + groupName + ", reason = " + reason);
            if (resCode == 200) {
                delGroupOrFolder(groupId, groupId);
                notifyClients(IImGroupClient.class, "onDismissGroupOrFolderNotify", groupId, groupId, requesterUid, groupName, reason, null);
            } else {
                notifyClients(IImGroupClient.class, "onDismissGroupOrFolderNotify", groupId, groupId, requesterUid, groupName, reason, new CoreError(CoreError.Domain.Im, resCode));
            }
        }

        // Result of the group-list update is only logged; resCode is not checked.
        @SdkMessageHandler.HandleMessage(id = 43018)
        public void onAddGrpListRes(int resCode) {
            Logger2.e(TAG, "onAddGrpListRes");
        }

        // Ban notice. It applies only to entries in the member cache: isBanMe is set and the entry
        // is persisted with a null context, so no listener waits for the reply.
        @SdkMessageHandler.HandleMessage(id = 43015)
        public void onGrpFldBanMe(int requesterUid, int groupId, int folderId, int reason,
                                  String content) {
            Logger2.e(TAG, "onGrpFldBanMe reqUid = " + requesterUid + ", gid = " + groupId
                    + ", fid = " + folderId + ", banReason = " + reason + ", custReason = "
                    + content);
            if (isMyGroupOrFolder(groupId, folderId)) {
                ImGroupInfo info = createIfNotCached(groupId, folderId);
                info.isBanMe = true;
                db.updateGroupInfo(info, null);
                notifyClients(IImGroupClient.class, "onGroupOrFolderBanMeNotify", groupId,
                        folderId, requesterUid);
            }
        }

        // Counterpart of the ban handler, with the same membership check; it clears isBanMe.
        @SdkMessageHandler.HandleMessage(id = 43016)
        public void onGrpFldUnbanMe(int requesterUid, int groupId, int folderId) {
            Logger2.e(TAG, "onGrpFldUnbanMe reqUid = " + requesterUid + ", gid = " + groupId
                    + ", fid = " + folderId);
            if (isMyGroupOrFolder(groupId, folderId)) {
                ImGroupInfo info = createIfNotCached(groupId, folderId);
                info.isBanMe = false;
                db.updateGroupInfo(info, null);
                notifyClients(IImGroupClient.class, "onGroupOrFolderUnbanMeNotify", groupId,
                        folderId, requesterUid);
            }
        }

        // An incoming invitation is only logged; no client is notified from here.
        @SdkMessageHandler.HandleMessage(id = 43026)
        public void onInviteUserToGroupOrFolder(int groupId, int folderId, int inviterId,
                                                int inviteeId, int checkSum, String idtMsg, String extMsg, int type) {
            Logger2.e(TAG, "onInviteUserToGroupOrFolder gid = " + groupId + ", fid = " + folderId
                    + ", inviteeId = " + inviterId + ", inviterId = " + inviteeId + ", checkSum = "
                    + checkSum + ", invitationMsg = " + idtMsg + ", extMsg = " + extMsg + ", type = " + type);
        }

        // Invitation acceptance result, ignored unless the inviterId argument equals myUserId. On
        // 200, addGroupOrFolder adds, reports, fetches and stores the entry; any other code goes
        // to clients as a CoreError.
        @SdkMessageHandler.HandleMessage(id = 43027)
        public void onAcceptedInvitationToGroupOrFolderNotify(int resCode, int groupId,
                                                              int folderId, int inviterId, int inviteeId, int type, boolean fromDefaultFolder) {
            Logger2.e(TAG, "onAcceptedInvitationToGroupOrFolderNotify resCode = " + resCode
                    + ", gid = " + groupId + ", fid = " + folderId + ", inviteeId = " + inviterId
                    + ", inviterId = " + inviteeId + ", type = " + type + ", fromDefaultFolder = " + fromDefaultFolder);
            if (inviterId != myUserId) {
                return;
            }
            if (resCode == 200) {
                addGroupOrFolder(groupId, folderId);
                notifyClients(IImGroupClient.class, "onAcceptInvitationNotify", groupId, folderId, inviteeId, fromDefaultFolder, null);
            } else {
                notifyClients(IImGroupClient.class, "onAcceptInvitationNotify", groupId, folderId, inviteeId, fromDefaultFolder,
                        new CoreError(CoreError.Domain.Im, resCode));
            }
        }

        // A channel invitation is only logged.
        @SdkMessageHandler.HandleMessage(id = 43032)
        public void onInviteToGroupFromChannel(int groupId, int channelId, int inviterId, int checkSum, String idtInfo, String extInfo) {
            Logger2.e(TAG, "onInviteToGroupFromChannel gid = " + groupId + ", channelId = " + channelId + ", inviteeId = " + inviterId + ", checkSum = "
                    + checkSum + ", invitationMsg = " + idtInfo + ", extMsg = " + extInfo);
        }

        // Channel invitation acceptance, with the same inviterId check as above. On 200 the
        // group's own entry (folder id equal to group id) is added.
        @SdkMessageHandler.HandleMessage(id = 43033)
        public void onAcceptedInvitationToGroupFromChannelNotify(int resCode, int groupId, int channelId, int inviterId) {
            Logger2.e(TAG, "onAcceptedInvitationToGroupOrFolderNotify resCode = " + resCode + ", groupId = " + groupId + ", channelId = "
                    + channelId + ", inviteeId = " + inviterId);
            if (inviterId == myUserId) {
                if (resCode == 200) {
                    addGroupOrFolder(groupId, groupId);
                    notifyClients(IImGroupClient.class, "onAcceptJoinGroupInvitationFromChannelNotify", groupId, channelId, inviterId, null);
                } else {
                    notifyClients(IImGroupClient.class, "onAcceptJoinGroupInvitationFromChannelNotify", groupId, channelId, inviterId,
                            new CoreError(CoreError.Domain.Im, resCode));
                }
            }
        }

        // Rejection notices are forwarded to clients as received, with no cache change.
        @SdkMessageHandler.HandleMessage(id = 43011)
        public void onRejectUserJoinGrpOrFld(int groupId, int folderId, int requesterUid,
                                             int responserUid,
                                             String invitationMsg, byte type) {
            Logger2.e(TAG, "onRejectUserJoinGrpOrFld gid = " + groupId + ", fid = " + folderId
                    + ", requesterUid = " + requesterUid + ", responserUid = " + responserUid
                    + ", reason = " + invitationMsg + ", rejectType = " + type);
            notifyClients(IImGroupClient.class, "onRejectUserJoinGrpOrFld", groupId, folderId,
                    requesterUid, responserUid, invitationMsg, type);
        }

        // Kick notice. It is acted on only when the entry is a member and the kicked list contains
        // myUserId narrowed to int; the list holds Integers, so an unnarrowed Long would never
        // match. With resCode 200, a helper result of 1 removes just this entry, 0 removes every
        // member entry of the group, and any other value does nothing. Example: result 0 for group
        // 100 with cached entries 100 and 101 removes both and sends two notifications.
        @SdkMessageHandler.HandleMessage(id = 43009)
        public void onKickGrpOrFldMemberNotify(int resCode, int groupId, int folderId,
                                               int adminUid, String adminName,
                                               ArrayList<Integer> allKickMembers,
                                               ArrayList<Integer> allIndepentMembers,
                                               Map<Integer, Integer> kickFailMembers) {
            Logger2.e(TAG, "onKickGrpOrFldMemberNotify resCode = " + resCode + ", gid = " + groupId
                    + ", fid = " + folderId + ", reqUid = " + adminUid + ", fldName = " + adminName
                    + ", kickedUids = " + CollectionUtils.sizeOf(allKickMembers) + ", indepentUids = "
                    + CollectionUtils.sizeOf(allIndepentMembers) + ", noKick = " + CollectionUtils.sizeOf(kickFailMembers));
            if (isMyGroupOrFolder(groupId, folderId)) {
                if (allKickMembers.contains((int) myUserId)) {
                    if (resCode == 200) {
                        if (!(isGroupOrFolder(groupId, folderId) == 0)) {
                            if (isGroupOrFolder(groupId, folderId) == 1) {
                                delGroupOrFolder(groupId, folderId);
                                notifyClients(IImGroupClient.class, "onKickGrpOrFldMemberNotify", groupId, folderId, adminName,adminUid, null);
                                Logger2.e(TAG, "notify onKickGrpOrFldMemberNotify groupId = " + groupId + ", folderId = " + folderId);
                            }
                        } else {
                            // Removing entries through delGroupOrFolder during this loop is
                            // allowed: ConcurrentHashMap iterators are weakly consistent and do
                            // not throw ConcurrentModificationException.
                            for (Map.Entry<Long, ImGroupInfo> entry : myGroupInfoCache.entrySet()) {
                                if (groupId == entry.getValue().groupId) {
                                    delGroupOrFolder(entry.getValue().groupId, entry.getValue().folderId);
                                    notifyClients(IImGroupClient.class, "onKickGrpOrFldMemberNotify", entry.getValue().groupId,
                                            entry.getValue().folderId,adminName,adminUid, null);
                                    Logger2.e(TAG, "notify onKickGrpOrFldMemberNotify groupId = " + entry.getValue().groupId + ", folderId = "
                                            + entry.getValue().folderId);
                                }
                            }
                        }
                    } else {
                        notifyClients(IImGroupClient.class, "onKickGrpOrFldMemberNotify", groupId, folderId,adminName, adminUid, new CoreError(CoreError.Domain.Im, resCode));
                    }
                }
            }
        }

        // Quit result, skipped for SociatyGroupCore groups. It is acted on only when requesterUid
        // equals myUserId and the entry is a member; removal follows the same helper-result rule
        // as the kick handler.
        @SdkMessageHandler.HandleMessage(id = 43013)
        public void onQuitGroupOrFolderNotify(int resCode, int groupId, int folderId,
                                              int requesterUid, boolean isGroupToIndepent) {
            if (CoreManager.getCore(SociatyGroupCore.class).isMySociaty(groupId)) {
                return;
            }
            Logger2.e(TAG, "onQuitGroupOrFolderNotify resCode = " + resCode + ", gid = " + groupId
                    + ", fid = " + folderId + ", reqUid = " + requesterUid + ", becomeIndepent = "
                    + isGroupToIndepent);
            if (requesterUid == myUserId) {
                if (isMyGroupOrFolder(groupId, folderId)) {
                    if (resCode == 200) {
                        if (!(isGroupOrFolder(groupId, folderId) == 0)) {
                            if (isGroupOrFolder(groupId, folderId) == 1) {
                                delGroupOrFolder(groupId, folderId);
                                notifyClients(IImGroupClient.class, "onQuitGroupOrFolderNotify", groupId, folderId, null);
                                Logger2.e(TAG, "notify onQuitGroupOrFolderNotify groupId = " + groupId + ", folderId = " + folderId);
                            }
                        } else {
                            for (Map.Entry<Long, ImGroupInfo> entry : myGroupInfoCache.entrySet()) {
                                if (groupId == entry.getValue().groupId) {
                                    delGroupOrFolder(entry.getValue().groupId, entry.getValue().folderId);
                                    notifyClients(IImGroupClient.class, "onQuitGroupOrFolderNotify", entry.getValue().groupId, entry.getValue().folderId, null);
                                    Logger2.e(TAG, "notify onQuitGroupOrFolderNotify groupId = " + entry.getValue().groupId + ", folderId = "
                                            + entry.getValue().folderId);
                                }
                            }
                        }
                    } else {
                        notifyClients(IImGroupClient.class, "onQuitGroupOrFolderNotify", groupId, folderId, new CoreError(CoreError.Domain.Im, resCode));
                    }
                }
            }
        }

        // Join result. It is acted on only when the adminUid argument equals myUserId and the
        // target is not already a member. On 200, addGroupOrFolder adds and fetches the entry; any
        // other code goes to clients as a CoreError.
        @SdkMessageHandler.HandleMessage(id = 43002)
        public void onJoinGroupOrFolderRes(int resCode, int adminUid, int groupId, int folderId,
                                           int userId, byte addType) {

            Logger2.e(TAG, "onJoinGroupOrFolderRes resCode = " + resCode + ", userId = " + adminUid + ", groupId = "
                    + groupId + ", folderId = " + folderId + ", adminUid = " + userId + ", addType = " + addType);
            if (adminUid == myUserId) {
                Logger2.info(this,"onJoinGroupOrFolderRes=1111111111111111111111");
                // Folder id 0 means the group itself, whose entry is keyed by group id;
                // normalizing before the membership check and the add keeps both on the same key.
                if (folderId == 0) {
                    folderId = groupId;
                }
                if (!isMyGroupOrFolder(groupId, folderId)) {
                    Logger2.info(this,"onJoinGroupOrFolderRes=2222222222222222222");
                    if (resCode == 200) {
                        Logger2.info(this,"onJoinGroupOrFolderRes=3333333333333333333");
                        addGroupOrFolder(groupId, folderId);
                        notifyClients(IImGroupClient.class, "onJoinGroupOrFolderNotify", groupId, folderId, null);
                        Logger2.e(TAG, "notify onJoinGroupOrFolderRes groupId = " + groupId + ", folderId = " + folderId);
                    } else {
                        Logger2.info(this,"onJoinGroupOrFolderRes=444444444444444444444444");
                        notifyClients(IImGroupClient.class, "onJoinGroupOrFolderNotify", groupId, folderId, new CoreError(CoreError.Domain.Im, resCode));
                    }
                }
            }
            Logger2.info(this,"onJoinGroupOrFolderRes=55555555555555555555555");
        }

        // Join with verification. On 200, a group not yet cached as a member gets an entry keyed
        // by its group id and a detail request; the 43001 reply then persists it, because it is
        // now a member entry. Unlike addGroupOrFolder, this path neither reports the list update
        // to the SDK nor calls db.addGroupOrFolder. A non-200 code is reported even if the group
        // is already a member.
        @SdkMessageHandler.HandleMessage(id = 43014)
        public void onJoinGroupWithVerifyNotifyRes(int resCode, int groupId, int timestamp,
                                                   long oldKey, long key, String greeting) {
            Logger2.e(TAG, "onJoinGroupWithVerifyNotifyRes resCode = " + resCode + ", groupId = "
                    + groupId + ", timeStamp = " + timestamp + ", oldKey = " + oldKey + ", key = "
                    + key + ", pngBin = " + greeting);
            if (resCode == 200) {
                if (!isMyGroupOrFolder(groupId, groupId)) {
                    ImGroupInfo info = new ImGroupInfo();
                    info.groupId = groupId;
                    info.folderId = groupId;
                    myGroupInfoCache.put(info.folderId, info);

                    List<Long> groupIds = new ArrayList<Long>();
                    groupIds.add(Long.valueOf(groupId));
                    requestDetailGroupInfo(groupIds);

                    notifyClients(IImGroupClient.class, "onJoinGroupWithVerifyNotify", groupId, null);
                    Logger2.e(TAG, "notify onJoinGroupWithVerifyNotifyRes groupId = " + groupId);
                }
            } else {
                notifyClients(IImGroupClient.class, "onJoinGroupWithVerifyNotify", groupId, new CoreError(CoreError.Domain.Im, resCode));
            }
        }
    };

    /**
     * IM相关登录成功回调，开始请求群信息
     */
    @CoreEvent(coreClientClass = IImDbReadyClient.class)
    public void onImLoginDbReady(String dbName) {
        // Runs when the IM database is ready after an IM login and pulls only from the server. If
        // an auto-relogin has already pulled, it just clears the flag.
        Logger2.e(TAG, "onLoginReadyDb dbName = " + dbName);
        if (!isAutoReloginPull) {
            // A different user invalidates the member cache; the non-member cache is kept.
            if (myUserId != CoreManager.getAuthCore().getUserId()) {
                myGroupInfoCache.clear();
            }
            myUserId = CoreManager.getAuthCore().getUserId();
            requestGroupList(false, true);
        }
        isAutoReloginPull = false;
    }

    @CoreEvent(coreClientClass = IImDbReadyClient.class)
    public void onAuthLoginDbReady(String dbName) {
        // After an account login, loads the stored list from the database only; the server pull is
        // left to the IM login path.
        Logger2.e(TAG, "onAuthLoginDbReady dbName = " + dbName);
        if (myUserId != CoreManager.getAuthCore().getUserId()) {
            myGroupInfoCache.clear();
        }
        myUserId = CoreManager.getAuthCore().getUserId();
        requestGroupList(true, false);
    }

    @CoreEvent(coreClientClass = IImDbReadyClient.class)
    @SuppressWarnings("unused")
    public void onLastAccountDbReady(String dbName) {
        // Same as onAuthLoginDbReady: clears the member cache on a user change and reads only the
        // database.
        Logger2.e(TAG, "onLastAccountDbReady dbName = " + dbName);
        if (myUserId != CoreManager.getAuthCore().getUserId()) {
            myGroupInfoCache.clear();
        }
        myUserId = CoreManager.getAuthCore().getUserId();
        requestGroupList(true, false);
    }

    @Override
    public void requestGroupList(boolean db, boolean server) {
        // The two sources are independent. Passing true for both reads the database and also asks
        // the server, whose reply reaches the 43004 handler.
        Logger2.e(TAG, "requestGroupList db = " + db + ", server = " + server);
        if (db) {
            getGroupListFromDB();
        }
        if (server) {
            getGroupListFromServer();
        }
    }

    private void getGroupListFromServer() {
        com.im.outlet.group.GroupOutlet.requestGroupList();
    }

    private void getGroupListFromDB() {
        // Reads stored rows. If the member cache is empty, every row is adopted. Otherwise a row
        // replaces a cached entry only when that entry has both names empty, as the entries the
        // 43004 handler creates do before their details arrive; rows with no cached entry are not
        // added. The forbidden flag is applied to each row either way.
        final Object ctx = new Object();
        CoreManager.addClient(new Object() {

            @SuppressWarnings("unused")
            @CoreEvent(coreClientClass = IImDbClient.class)
            public void onQueryGroupList(List<ImGroupInfo> groupList, Object context,
                                         CoreError error) {
                if (context.equals(ctx)) {
                    CoreManager.removeClient(this);
                    List<ImGroupInfo> groupInfoList = new ArrayList<ImGroupInfo>();
                    if (error == null) {
                        // An empty cache means no server list has arrived for this user yet, so
                        // the database copy is taken whole.
                        if (myGroupInfoCache.size() == 0) {
                            for (ImGroupInfo groupInfo : groupList) {
                                myGroupInfoCache.put(groupInfo.folderId, groupInfo);
                                groupInfoList.add(groupInfo);
                                if (isGroupOrFolderForbidden(groupInfo.groupId, groupInfo.folderId)) {
                                    groupInfo.msgRcvMode = GroupMsgRcvMode.Msg_Rcv_Forbidden;
                                }
                            }
                        } else {
                            for (ImGroupInfo groupInfo : groupList) {
                                ImGroupInfo cacheGInfo = myGroupInfoCache.get(Long.valueOf(groupInfo.folderId));
                                if (cacheGInfo != null && CollectionUtils.isEmpty(cacheGInfo.groupName) && CollectionUtils.isEmpty(cacheGInfo.folderName)) {
                                    myGroupInfoCache.put(groupInfo.folderId, groupInfo);
                                    groupInfoList.add(groupInfo);
                                }
                                if (isGroupOrFolderForbidden(groupInfo.groupId, groupInfo.folderId)) {
                                    groupInfo.msgRcvMode = GroupMsgRcvMode.Msg_Rcv_Forbidden;
                                }
                            }
                        }
                    }
                    // Clients are notified if at least one row was adopted or the query failed,
                    // and they receive the full DB list, not just the adopted rows.
                    if (groupInfoList.size() > 0 || error != null) {
                        notifyClients(IImGroupClient.class, "onRequestGroupList", groupList, error);
                    }

                    Logger2.e(TAG, "onRequestGroupList size = " + CollectionUtils.sizeOf(groupList));
                }
            }
        });
        // The listener is registered before the query, so it already exists even if the reply is
        // delivered at once.
        db.queryGroupList(ctx);
    }

    @Override
    public List<ImGroupInfo> getGroupList() {
        // Returns a new list copied from the member cache in the map's iteration order, so callers
        // can sort it with sortGroupList without changing the cache.
        Logger2.e(TAG, "getGroupList");
        List<ImGroupInfo> myGroupInfo = new ArrayList<ImGroupInfo>();
        for (ImGroupInfo info : myGroupInfoCache.values()) {
            myGroupInfo.add(info);
        }
        return myGroupInfo;
    }

    @Override
    public ImGroupInfo getGroupInfo(long groupId, long folderId) {
        // The membership check picks which cache to read, and folder id 0 selects the group's own
        // entry. The result is null when the chosen map has no such key.
        ImGroupInfo info = isMyGroupOrFolder(groupId, folderId) ? myGroupInfoCache.get(Long
                .valueOf(folderId == 0 ? groupId : folderId)) : nonMyGroupInfoCache
                .get(Long.valueOf(folderId == 0 ? groupId : folderId));
        return info;
    }

    @Override
    public long getGroupId(long folderId) {
        // Only the member cache is searched; -1 means the folder id is not a member key.
        if (myGroupInfoCache.containsKey(folderId)) {
            return myGroupInfoCache.get(folderId).groupId;
        }
        return -1l;
    }

    @Override
    public ImGroupInfo getGroupInfoByAliasId(long aliasId) {
        ImGroupInfo info = null;
        // Member entries are searched first, then non-member ones. Entries reporting isFolder()
        // are skipped because folders copy their parent's alias; the result is null if nothing
        // matches.
        for (ImGroupInfo tmpInfo : myGroupInfoCache.values()) {
            if (!tmpInfo.isFolder() && tmpInfo.aliasId == aliasId) {
                return tmpInfo;
            }
        }
        for (ImGroupInfo tmpInfo : nonMyGroupInfoCache.values()) {
            if (!tmpInfo.isFolder() && tmpInfo.aliasId == aliasId) {
                return tmpInfo;
            }
        }
        return info;
    }

    @Override
    public int isGroupOrFolder(long groupId, long folderId) {
        // Both ids are narrowed to int for the SDK helper, whose return value drives the kick and
        // quit handlers.
        return com.im.outlet.group.GroupHelper.isGroupOrFolder((int) groupId, (int) folderId);
    }

    @Override
    public void requestBaseGroupInfo(List<Long> groupIds) {
        // Null or empty lists are ignored; the ids go to the SDK as an int array, and the reply
        // arrives on 43006.
        if (groupIds != null && groupIds.size() > 0) {
            Logger2.e(TAG, "requestBaseGroupInfo size = " + groupIds.size());
            com.im.outlet.group.GroupOutlet.requestGroupSimpleProperty(CollectionUtils.toIntArray(groupIds));
        }
    }

    @Override
    public void requestDetailGroupInfo(List<Long> groupIds) {
        // Same guard as requestBaseGroupInfo; the reply arrives on 43001.
        if (groupIds != null && groupIds.size() > 0) {
            Logger2.e(TAG, "requestDetailGroupInfo size = " + groupIds.size());
            com.im.outlet.group.GroupOutlet.requestGroupProperty(CollectionUtils.toIntArray(groupIds));
        }
    }

    @Override
    public void requestGroupByGroupAliasId(long groupAliasId) {
        // Negative alias ids are ignored; the reply arrives on 43008.
        if (groupAliasId >= 0) {
            Logger2.e(TAG, "requestGroupByGroupAliasId groupAliasId = " + groupAliasId);
            com.im.outlet.group.GroupOutlet.requestGroupByAliasId((int) groupAliasId);
        }
    }

    @Override
    public void requestBaseFolderInfo(long groupId, List<Long> folderIds) {
        // Requires a non-negative group id and a non-empty folder list; the reply arrives on
        // 43007.
        if (groupId >= 0 && folderIds != null && folderIds.size() > 0) {
            Logger2.e(TAG, "requestBaseFolderInfo groupId = " + groupId + "folderId size = "
                    + folderIds.size());
            com.im.outlet.group.GroupOutlet.requestFolderSimpleProperty((int) groupId, CollectionUtils.toIntArray(folderIds));
        }
    }

    @Override
    public void requestDetailFolderInfo(long groupId, List<Long> folderIds) {
        // Same guard as requestBaseFolderInfo; the reply arrives on 43005.
        if (groupId >= 0 && folderIds != null && folderIds.size() > 0) {
            Logger2.e(TAG, "requestDetailFolderInfo groupId = " + groupId + "folderId size = "
                    + folderIds.size());
            com.im.outlet.group.GroupOutlet.requestFolderProperty((int) groupId, CollectionUtils.toIntArray(folderIds));
        }
    }

    @Override
    public void setGroupMessageReceiveMode(long groupId, long folderId,
                                           GroupMsgRcvMode mode) {
        Logger2.e(TAG, "setGroupMessageReceiveMode groupId = " + groupId + ", folderId = "
                + folderId + ", mode = " + mode);
        // Forbidden is handled only locally. For a member entry the flag is stored, the cached
        // mode is set, clients are notified at once and the mode is persisted; a non-member gets
        // CoreError code 4003. Every other mode is sent to the SDK and applied only when the 43003
        // reply arrives.
        if (mode == GroupMsgRcvMode.Msg_Rcv_Forbidden) {
            if (isMyGroupOrFolder(groupId, folderId)) {
                setGroupOrFolderForbidden(groupId, folderId, true);
                // The membership check above used the same folder-id-or-group-id key, so this
                // lookup finds the entry.
                ImGroupInfo info = myGroupInfoCache.get(folderId == 0 ? groupId : folderId);
                info.msgRcvMode = mode;
                notifyClients(IImGroupClient.class, "onSetGroupMessageReceiveMode", groupId, folderId, mode, null);

                final Object ctx = new Object();
                CoreManager.addClient(new Object(){
                    @CoreEvent(coreClientClass = IImDbClient.class)
                    public void onUpdateGroupMsgRevMode(long gid, long fid, GroupMsgRcvMode mode,
                                                        Object context, CoreError error) {
                        if (context.equals(ctx)) {
                            CoreManager.removeClient(this);
                        }
                    }
                });
                db.updateGroupMsgRevMode(groupId, folderId, mode, ctx);
            } else {
                notifyClients(IImGroupClient.class, "onSetGroupMessageReceiveMode", groupId, folderId, mode, new CoreError(CoreError.Domain.Im, 4003));
            }
        } else {
            com.im.outlet.group.GroupOutlet.setGroupMsgRcvMode((int) groupId, (int) folderId, mode.getValue());
        }
    }

    @Override
    public void quitGroupOrFolder(long groupId, long folderId) {
        Logger2.e(TAG, "quitGroupOrFolder groupId = " + groupId + ", folderId = " + folderId);
        // The outcome arrives on the 43013 handler.
        com.im.outlet.group.GroupOutlet.quitGroupOrFolder((int) groupId, (int) folderId);
    }

    @Override
    public void acceptJoinGroupOrFolderInvitation(long groupId, long folderId, long inviterId,
                                                  int checkSum, int fromDefaultFolder) {
        Logger2.e(TAG, "acceptJoinGroupOrFolderInvitation groupId = " + groupId + ", folderId = "
                + folderId + ", inviterUid = " + inviterId + ", checkSum = " + checkSum + ", type = " + fromDefaultFolder);
        // The outcome arrives on the 43027 handler, which acts only when its inviterId argument
        // matches myUserId.
        com.im.outlet.group.GroupOutlet.acceptGroupOrFolderInvitation((int) groupId, (int) folderId, (int) inviterId, checkSum,
                0, fromDefaultFolder);
    }

    @Override
    public void rejectJoinGroupOrFolderInvitation(long groupId, long folderId, long inviterId,
                                                  String reason, int fromDefaultFolder) {
        Logger2.e(TAG, "rejectJoinGroupOrFolderInvitation groupId = " + groupId + ", folderId = "
                + folderId + ", inviterUid = " + inviterId + ", rejectReason = " + reason + ", type = " + fromDefaultFolder);
        com.im.outlet.group.GroupOutlet.rejectGroupOrFolderInvitation((int) groupId, (int) folderId, (int) inviterId, reason, fromDefaultFolder);
    }

    @Override
    public void acceptapproveJoinGroupRequest(long groupId, long requesterUid) {
        Logger2.e(TAG, "acceptapproveJoinGroupRequest groupId = " + groupId + ", uid = " + requesterUid);
        // requesterUid is narrowed to int and widened back, so only its low 32 bits reach the SDK.
        com.im.outlet.group.GroupOutlet.approveJoinGroupRequest((int) groupId, (long) (int) requesterUid);
        // The mine-message core is told to refresh its cached data for this group and requester.
        CoreManager.getCore(IImMineMessageCore.class).requestUpdateCacheData(groupId, requesterUid, MineMsgType.AddReceiveGroup);
    }

    @Override
    public ImGroupInfo getMyGroupInfoByAliasId(long aliasId) {
        ImGroupInfo info = null;
        // Like getGroupInfoByAliasId, but searches only the member cache.
        for (ImGroupInfo tmpInfo : myGroupInfoCache.values()) {
            if (!tmpInfo.isFolder() && tmpInfo.aliasId == aliasId) {
                return tmpInfo;
            }
        }
        return info;
    }

    @Override
    public void acceptJoinGroupInvitationFromChannel(long groupId, long channelId, int checkSum) {
        Logger2.e(TAG, "acceptJoinGroupInvitationFromChannel groupId = " + groupId + ", channelId = "
                + channelId + ", checkSum = " + checkSum);
        // The outcome arrives on the 43033 handler.
        com.im.outlet.group.GroupOutlet.acceptGroupInvitationFromChannel((int) groupId, (int) channelId, checkSum, 0);
    }

    @Override
    public void rejectJoinGroupInvitationFromChannel(long groupId, long channelId, String reason) {
        Logger2.e(TAG, "rejectJoinGroupInvitationFromChannel groupId = " + groupId + ", channelId = "
                + channelId + ", rejectReason = " + reason);
        com.im.outlet.group.GroupOutlet.rejectGroupInvitationFromChannel((int) groupId, (int) channelId, reason);
    }

    @Override
    public boolean isMyGroupOrFolder(long groupId, long folderId) {
        // Membership means the key is present in myGroupInfoCache; folder id 0 looks up the
        // group's own entry.
        return folderId == 0 ? myGroupInfoCache.containsKey(Long.valueOf(groupId))
                : myGroupInfoCache.containsKey(Long.valueOf(folderId));
    }

    /**
     * Tells the SDK that one id under a group was added (operation 0) or removed (operation 1);
     * both the add and the delete paths call it.
     */
    private void reportGroupOrFolderListUpdate(long groupId, long folderId, boolean add) {
        List<Integer> assocFolderIds = new ArrayList<Integer>();
        assocFolderIds.add((int) folderId);
        com.im.outlet.group.GroupOutlet.updateGroupOrFolderList((int) groupId, add ? 0 : 1, assocFolderIds);
    }

    @Override
    public void requestJoinGroup(int groupId, String reason) {
        com.im.outlet.group.GroupOutlet.joinGroup(groupId, reason);
    }

    /**
     * Looks in the member cache, then the non-member cache, and otherwise creates the entry in the
     * non-member cache, so SDK replies about unknown groups never create memberships. Folder id 0
     * is first mapped to the group id; for example, (100, 0) returns the entry keyed 100.
     */
    private ImGroupInfo createIfNotCached(long groupId, long folderId) {
        if (folderId == 0) {
            folderId = groupId;
        }
        ImGroupInfo info = null;
        if (myGroupInfoCache.containsKey(Long.valueOf(folderId))) {
            info = myGroupInfoCache.get(Long.valueOf(folderId));
        } else if (nonMyGroupInfoCache.containsKey(Long.valueOf(folderId))) {
            info = nonMyGroupInfoCache.get(Long.valueOf(folderId));
        } else {
            info = new ImGroupInfo();
            info.groupId = groupId;
            info.folderId = folderId;
            nonMyGroupInfoCache.put(folderId, info);
        }
        return info;
    }

    private void delGroupOrFolder(long groupId, long folderId) {
        // Moves a member entry to the non-member cache so later lookups still find its data, then
        // deletes the row from the database and reports the removal to the SDK. The last two steps
        // run even when the entry was not a member.
        folderId = folderId == 0 ? groupId : folderId;
        if (isMyGroupOrFolder(groupId, folderId)) {
            // The put comes before the remove, so the entry is never missing from both maps at
            // once.
            nonMyGroupInfoCache.put(folderId, myGroupInfoCache.get(folderId));
            myGroupInfoCache.remove(Long.valueOf(folderId));
        }

        final Object ctx = new Object();
        CoreManager.addClient(new Object(){
            @CoreEvent(coreClientClass = IImDbClient.class)
            public void onDelGroupOrFolder(long gid, long fid, Object context,
                                           CoreError error) {
                if (context.equals(ctx)) {
                    CoreManager.removeClient(this);
                }
            }
        });
        db.delGroupOrFolder(groupId, folderId, ctx);
        reportGroupOrFolderListUpdate(groupId, folderId, false);
    }

    /**
     * Always reports the addition to the SDK, but creates, fetches and stores an entry only when
     * the folder id is not yet a member key. Returns whether an entry was created.
     */
    private boolean addGroupOrFolder(long groupId, long folderId) {
        boolean add = false;
        reportGroupOrFolderListUpdate(groupId, folderId, true);
        if (!myGroupInfoCache.containsKey(folderId)) {
            add = true;
            ImGroupInfo info = new ImGroupInfo();
            info.groupId = groupId;
            info.folderId = folderId;
            myGroupInfoCache.put(folderId, info);
            // A folder entry needs folder details under its group, while a group's own entry needs
            // group details.
            if (info.isFolder()) {
                List<Long> folderIds = new ArrayList<Long>();
                folderIds.add(Long.valueOf(folderId));
                requestDetailFolderInfo(groupId, folderIds);
            } else {
                List<Long> folderIds = new ArrayList<Long>();
                folderIds.add(Long.valueOf(groupId));
                requestDetailGroupInfo(folderIds);
            }
            // A throwaway context is passed and no listener is registered, so the database reply
            // is not awaited.
            db.addGroupOrFolder(info, new Object());
        }
        return add;
    }

    /**
     * Reads the alias from the parent group's own entry; returns 0 when that group is not a
     * member.
     */
    private long getGroupAliasId(long groupId) {
        long aliasId = 0;
        if (isMyGroupOrFolder(groupId, groupId)) {
            aliasId = myGroupInfoCache.get(Long.valueOf(groupId)).aliasId;
        }
        return aliasId;
    }

    private void setFolderGroupAliasId(long groupId, long aliasId) {
        // Copies a group's alias to every cached folder entry of that group; the group's own entry
        // keeps what the caller set.
        for (ImGroupInfo info : myGroupInfoCache.values()) {
            if (info.groupId == groupId) {
                if (info.isFolder()) {
                    info.aliasId = aliasId;
                }
            }
        }
    }

    private boolean isGroupOrFolderForbidden(long groupId, long folderId) {
        // A missing key reads as false, so entries without a stored flag use the server's mode.
        long key = folderId != 0 ? folderId : groupId;
        return CacheStore.instance().getBoolean(GROUP_MSG_FORBIDDEN_PREF_PREFIX + key, false);
    }

    private void setGroupOrFolderForbidden(long groupId, long folderId, boolean forbidden) {
        // Clearing stores false rather than removing the key, which reads the same as a missing
        // key.
        long key = folderId != 0 ? folderId : groupId;
        CacheStore.instance().putBoolean(GROUP_MSG_FORBIDDEN_PREF_PREFIX + key, forbidden);
    }

    public static void sortGroupList(List<ImGroupInfo> groupList) {
        // Sorts in place, ignoring case, by the pinyin sort key of the folder name for folder
        // entries and of the group name otherwise. A pair with a null element compares as equal.
        Collections.sort(groupList, new Comparator<ImGroupInfo>() {

            @Override
            public int compare(ImGroupInfo object1, ImGroupInfo object2) {
                int result = 0;
                if (object1 != null && object2 != null) {
                    String pinyin1 = T9SearchEngine.getPinyinSortKeyOfHanziString((object1
                            .isFolder() ? object1.folderName : object1.groupName));
                    String pinyin2 = T9SearchEngine.getPinyinSortKeyOfHanziString((object2
                            .isFolder() ? object2.folderName : object2.groupName));
                    Logger2.info(TAG, "sortGroupList2 pinyin1 = " + pinyin1
                            + ", pinyin2 = " + pinyin2);
                    result = pinyin1.compareToIgnoreCase(pinyin2);
                }
                return result;
            }
        });
    }

    /**
     * IM登录群列表不含当前所有群，移除多余群
     */
    private void removeRetiredDBGroupOrFolder(List<Long> grpListToRcvMode) {
        // A null or empty id list removes nothing, so an empty reply cannot wipe the cache.
        // Otherwise each member entry whose folder id is absent from the list is removed from the
        // cache, and all of them are deleted from the database in one batch. The batch delete runs
        // even when nothing was removed.
        if (grpListToRcvMode != null && grpListToRcvMode.size() > 0) {

            List<Long> delFolders = new ArrayList<Long>();
            for (ImGroupInfo info : myGroupInfoCache.values()) {
                // The Long list matches because info.folderId autoboxes to Long for contains.
                if (!grpListToRcvMode.contains(info.folderId)) {
                    myGroupInfoCache.remove(Long.valueOf(info.folderId));
                    delFolders.add(Long.valueOf(info.folderId));
                }
            }
            db.delGroupOrFolderList(delFolders, new Object());
        }
    }

    @SuppressWarnings("unused")
    @CoreEvent(coreClientClass = IImLoginClient.class)
    public void onImStateChange(ImState state) {
        // On auto-relogin, pulls the list from the server and sets isAutoReloginPull so the
        // following IM database-ready event does not pull again. Other states are ignored.
        if (state == ImState.AutoRelogin) {
            Logger2.e(TAG, "onAutoRelogin");
            if (myUserId != CoreManager.getAuthCore().getUserId()) {
                myGroupInfoCache.clear();
            }
            myUserId = CoreManager.getAuthCore().getUserId();
            requestGroupList(false, true);
            isAutoReloginPull = true;
        }
    }

    @SuppressWarnings("unused")
    @CoreEvent(coreClientClass = IImLoginClient.class)
    public void onImLoginSucceed(long uid) {
        // Only syncs myUserId and clears the member cache on a user change; no pull starts here.
        if (myUserId != CoreManager.getAuthCore().getUserId()) {
            myGroupInfoCache.clear();
        }
        myUserId = CoreManager.getAuthCore().getUserId();
    }

    @SuppressWarnings("unused")
    @CoreEvent(coreClientClass = IImLoginClient.class)
    public void onImLogout() {
        // Logout empties the member cache and resets myUserId to 0, so the next login starts from
        // an empty cache. The non-member cache is kept.
        myGroupInfoCache.clear();
        myUserId = 0;
    }
}
