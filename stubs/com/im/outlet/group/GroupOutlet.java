// Stand-in for the maker's IM SDK (com.im.outlet): group requests. A group has one folder, itself (folder
// id = group id).
package com.im.outlet.group;

import com.im.outlet.ImServer;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupOutlet {

    private static boolean sListHandled;

    private static Set<Integer> ids(int[] ids) {
        Set<Integer> set = new HashSet<Integer>();
        for (int id : ids) {
            set.add(id);
        }
        return set;
    }

    /** Answered by 43004. */
    public static void requestGroupList() {
        sListHandled = false;
        ImServer.get().requestGroupList(false);
    }

    /** Answered by 43074 (the sociaty form of the list). */
    public static void reqGroupList(int type) {
        ImServer.get().requestGroupList(true);
    }

    /** The app has taken the last list; the SDK then sends it again only when asked. */
    public static void onGroupListHandled() {
        sListHandled = true;
    }

    /** Sends the list again (43004) unless the app already handled the last one. */
    public static void syncGroupList() {
        if (!sListHandled) {
            ImServer.get().requestGroupList(false);
        }
    }

    public static void requestGroupSimpleProperty(int[] groupIds) {
        ImServer.get().requestGroupProperty(ids(groupIds), true);
    }

    public static void requestGroupProperty(int[] groupIds) {
        ImServer.get().requestGroupProperty(ids(groupIds), false);
    }

    public static void reqGroupProperties(Set<Integer> groupIds) {
        ImServer.get().requestGroupProperty(groupIds, false);
    }

    public static void requestGroupByAliasId(int aliasId) {
        ImServer.get().requestGroupByAliasId(aliasId);
    }

    public static void requestFolderSimpleProperty(int groupId, int[] folderIds) {
        ImServer.get().requestFolderProperty(groupId, folderIds, true);
    }

    public static void requestFolderProperty(int groupId, int[] folderIds) {
        ImServer.get().requestFolderProperty(groupId, folderIds, false);
    }

    public static void setGroupMsgRcvMode(int groupId, int folderId, int mode) {
        ImServer.get().setGroupMsgRcvMode(groupId, folderId, mode);
    }

    /** Answered by 43058 and 43021; authMode 1 asks joiners for verification. */
    public static void createGroup(String name, String desc, String bulletin, Short authMode, Short topicMode,
                                   Short category, Short subCategory, Integer logoIndex, String logoUrl) {
        ImServer.get().createGroup(name, desc, bulletin, authMode == null ? 0 : authMode);
    }

    public static void updateGroupProperties(Integer groupId, String name, String desc, String bulletin, Short authMode,
                                             Short topicMode, Short category, Short subCategory, Integer logoIndex,
                                             String logoUrl) {
        ImServer.get().updateGroupProperties(groupId, name, authMode);
    }

    public static void dismissGroup(Integer groupId, String reason) {
        ImServer.get().dismissGroup(groupId, reason);
    }

    public static void joinGroup(long groupId, String reason) {
        ImServer.get().joinGroup((int) groupId, reason, false);
    }

    public static void reqJoinGroup(int groupId, String authMsg) {
        ImServer.get().joinGroup(groupId, authMsg, true);
    }

    public static void approveJoin(int groupId, long uid) {
        ImServer.get().approveJoin(groupId, uid);
    }

    public static void approveJoinGroupRequest(int groupId, long uid) {
        ImServer.get().approveJoin(groupId, uid);
    }

    public static void rejectJoin(int groupId, int folderId, int uid, String reason) {
        ImServer.get().rejectJoin(groupId, uid, reason);
    }

    public static void quitGroup(int groupId, int folderId) {
        ImServer.get().quitGroup(groupId, true);
    }

    public static void quitGroupOrFolder(int groupId, int folderId) {
        ImServer.get().quitGroup(groupId, false);
    }

    public static void kickOffMembers(Integer groupId, Integer folderId, Collection<Long> uids) {
        ImServer.get().kickOffMembers(groupId, uids);
    }

    public static void appointAdmin(Integer groupId, Integer folderId, Long uid) {
        ImServer.get().setAdmins(groupId, Collections.singletonList(uid), true, false);
    }

    public static void appointAdmins(Integer groupId, Integer folderId, Collection<Long> uids) {
        ImServer.get().setAdmins(groupId, uids, true, true);
    }

    public static void revokeAdmin(Integer groupId, Integer folderId, Long uid) {
        ImServer.get().setAdmins(groupId, Collections.singletonList(uid), false, false);
    }

    public static void revokeAdmins(int groupId, int folderId, Collection<Long> uids) {
        ImServer.get().setAdmins(groupId, uids, false, true);
    }

    /** Answered by 43047. */
    public static void reqRoleList(Integer groupId, Integer folderId) {
        ImServer.get().reqRoleList(groupId);
    }

    public static void inviteMembers(Integer groupId, Integer folderId, Collection<Long> uids, String welcome,
                                     String ext, Integer inviteType) {
        ImServer.get().inviteMembers(groupId, uids);
    }

    public static void acceptGroupOrFolderInvitation(int groupId, int folderId, int inviterId, int checkSum,
                                                     int reserve, int fromDefaultFolder) {
        ImServer.get().answerInvitation(groupId, true);
    }

    public static void rejectGroupOrFolderInvitation(int groupId, int folderId, int inviterId, String reason,
                                                     int fromDefaultFolder) {
        ImServer.get().answerInvitation(groupId, false);
    }

    public static void acceptGroupInvitationFromChannel(int groupId, int channelId, int checkSum, int reserve) {
        ImServer.get().answerChannelInvitation(groupId, channelId, true);
    }

    public static void rejectGroupInvitationFromChannel(int groupId, int channelId, String reason) {
        ImServer.get().answerChannelInvitation(groupId, channelId, false);
    }

    /** Answered by 43018. */
    public static void updateGroupOrFolderList(int groupId, int op, List<Integer> folderIds) {
        ImServer.get().answerFolderListUpdate(groupId);
    }

    public static void reportGFolderListUpdate(int groupId, int op, Set<Integer> folderIds) {
        ImServer.get().answerFolderListUpdate(groupId);
    }
}
