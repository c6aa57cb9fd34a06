/*
 * Runs one group or folder chat screen on top of ChatActivity. hideSendControls reads group and
 * folder ids from the launch intent, looks up or requests group info, and fires the first history,
 * unread-count and first-unread queries. The answers arrive through the @CoreEvent handlers, which
 * keep only events for the current folder and feed messageAdapter. Outgoing text and images go
 * through IImGroupMsgCore, and send results arrive later as events keyed by seqId. Senders with no
 * cached profile are batched into one user-info request tagged with this activity, and only
 * replies carrying that tag are applied.
 */
package com.yy.peiwan.ui.im.chat;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import com.yy.mobile.richtext.media.MediaFilter;
import com.yy.mobile.richtext.media.MediaUtils;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.GarvaToApp;
import com.yy.peiwan.ui.im.ConfirmDialogHelper;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImGroupClient;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.IImGroupMsgClient;
import com.garvato.core.im.IImGroupMsgCore;
import com.garvato.core.im.IImMineMessageCore;
import com.garvato.core.im.IMineMessageClient;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.im.ImGroupMsgInfo;
import com.garvato.core.im.ImMsgInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群聊天Activity
 */
public class GroupChatActivity extends ChatActivity {
    /**
     * Holds sender uids that had no cached friend profile while one batch of messages is handled.
     * Each handler fills it, sends one requestBaseUserInfo and clears it, so it is empty between
     * callbacks. A sender with several messages in the batch is added once per message.
     */
    private List<Long> pendingUserIds = new ArrayList<Long>();

    private int groupOptionSurface;
    /**
     * The group or folder being shown; hideSendControls sets it, and onRequestDetailGroupInfo
     * replaces it when it reports the matching folder. Many methods dereference it without a null
     * check, so it has to be set before the title bar, sending or event handling runs.
     */
    private ImGroupInfo groupInfo;
    private IImGroupCore groupCore;
    private IImGroupMsgCore groupMsgCore;

    /**
     * Resend handler for failed messages: the clicked view's tag holds the message, and nothing
     * happens if the tag is null or the user cancels.
     */
    private View.OnClickListener messageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final ImMsgInfo msgInfo = (ImMsgInfo) v.getTag();
            if (msgInfo != null) {
                dialogManager3.showOkCancelDialog(getString(R.string.str_send_fail), "重发", "取消", new DialogManager.ConfirmCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {

                        // Media messages take one of two paths based on the first media entry. A
                        // network URL removes the old row, sends the same text as a new chat
                        // message and adds that new message in its place. Any other content goes
                        // to sendGroupImageMsg with the existing message object, which stays in
                        // the list and is only redrawn.
                        if (MediaUtils.hasMedia(((ImGroupMsgInfo) msgInfo).msgText)) {
                            List<MediaFilter.MediaInfo> medias = MediaUtils.parseMedia(msgInfo.msgText);
                            // An empty parse result does nothing, so the failed row stays as it
                            // was.
                            if (!CollectionUtils.isEmpty(medias)) {
                                if (MediaUtils.isNetworkUrl(medias.get(0).content)) {
                                    messageAdapter.removeMessage((ImGroupMsgInfo) msgInfo);
                                    ImGroupMsgInfo item =
                                            CoreFactory.getCore(IImGroupMsgCore.class).sendGrpChatMsg(((ImGroupMsgInfo) msgInfo).groupId,
                                                    ((ImGroupMsgInfo) msgInfo).folderId, msgInfo.msgText, msgInfo.nickName);
                                    messageAdapter.addMessage(item);
                                } else {
                                    CoreFactory.getCore(IImGroupMsgCore.class).sendGroupImageMsg((ImGroupMsgInfo) msgInfo, medias.get(0).content);
                                    messageAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Plain text is resent on the same message object. A sendType of 34 on
                            // the result refreshes the list; any other value shows the banned
                            // toast and leaves the row unchanged.
                            ImGroupMsgInfo imMessage = groupMsgCore.sendGrpChatMsg((ImGroupMsgInfo) msgInfo);
                            if (imMessage.sendType == 34) {
                                messageAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getContext(), R.string.str_you_are_banned, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

            }
        }
    };

    /**
     * This override and the two below adapt the base class's ImMsgInfo-typed hooks to the group
     * versions by casting, so they need ImGroupMsgInfo instances.
     */
    @Override
    protected ImMsgInfo createMediaMessage(MediaFilter.MediaInfo mediaInfo) {
        return createImageMessage(mediaInfo);
    }

    /**
     * A null beforeMsg passes through the cast and reaches the branch that queries without an
     * anchor.
     */
    @Override
    protected void loadHistoryMessages(ImMsgInfo beforeMsg, int msgNum) {
        loadHistoryMessages((ImGroupMsgInfo) beforeMsg, msgNum);
    }

    /**
     * Unlike handleImageMessage, this retries an upload on a message already in the list, so
     * nothing new is added.
     */
    @Override
    protected void sendImageMessage(ImMsgInfo message, String imgPath) {
        sendImageMessage((ImGroupMsgInfo) message, imgPath);
    }

    /**
     * Builds the extras map sent with requestBaseUserInfo: a single entry whose value is this
     * activity's String.valueOf. checkUserInfoExtras uses that entry to tell this instance's
     * replies from replies to other screens.
     */
    private Map<Long, String> showSendControls() {
        Map<Long, String> extras = new HashMap<Long, String>();
        extras.put(1193046L, String.valueOf(this));
        return extras;
    }

    /**
     * Accepts user-info replies only when their extras hold the same key with a value equal to
     * this instance's String.valueOf. A null map, or a reply made for another instance, is
     * rejected.
     */
    private boolean checkUserInfoExtras(Map<Integer, String> extras) {
        return (extras != null && extras.containsKey(1193046L) && extras.get(1193046L).equals(
                String.valueOf(this)));
    }

    /**
     * Restores the saved group info, then runs hideSendControls before super.onCreate so the cores
     * and groupInfo are already set when base-class setup starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            groupInfo = (ImGroupInfo) savedInstanceState.getSerializable("group_info_key");
        }
        hideSendControls();
        super.onCreate(savedInstanceState);
    }

    /**
     * Enters the folder while the screen is visible; onPause exits it with the same ids, so each
     * resume is matched by one exit. Both calls are skipped while groupInfo is null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (groupInfo != null) {
            groupMsgCore.enterImGroupFolder(groupInfo.groupId, groupInfo.folderId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (groupInfo != null) {
            groupMsgCore.exitImGroupFolder(groupInfo.groupId, groupInfo.folderId);
        }
    }

    /**
     * Saves groupInfo under group_info_key, the key onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("group_info_key", groupInfo);
    }

    @Override
    protected void onInputChanged(Editable editable) {

    }

    /**
     * Reads the launch extras, obtains both cores and starts the initial loading. A missing
     * key_groupid defaults to 0, which shows the group-not-exist toast and calls finish.
     */
    private void hideSendControls() {
        long groupId = getIntent().getLongExtra("key_groupid", 0);
        long folderId = getIntent().getLongExtra("key_folderid", 0);

        groupOptionSurface = getIntent().getIntExtra("key_group_option_surface", 0);
        groupCore = CoreFactory.getCore(IImGroupCore.class);
        groupMsgCore = CoreFactory.getCore(IImGroupMsgCore.class);
        if (groupId == 0) {
            Toast.makeText(this, R.string.str_group_not_exist, Toast.LENGTH_SHORT).show();
            finish();
        }
        // When the core has no cached info, a minimal ImGroupInfo is built from the two ids so the
        // screen can run at once, and folder details are requested. onRequestDetailGroupInfo swaps
        // in the returned record when it matches this folder.
        groupInfo = groupCore.getGroupInfo(groupId, folderId);
        if (groupInfo == null) {
            groupInfo = new ImGroupInfo();
            groupInfo.groupId = groupId;
            groupInfo.folderId = folderId;
            groupInfo.groupName = "test";
            groupInfo.folderName = "test";

            // The detail request takes a list of folder ids; here it holds only the current one.
            ArrayList<Long> folderIds = new ArrayList<Long>() {
                {
                    add(folderId);
                }
            };
            groupCore.requestDetailFolderInfo(groupId, folderIds);
        }
        // Initial load: a page of 20 history messages with -1 and 0 in place of an anchor
        // timestamp and seqId, the same values loadHistoryMessages uses without an anchor. It then
        // asks for the unread count and the first unread message. Replies arrive in
        // onGetGroupMsgList, onQueryCountOfGroupUnreadMsg and onQueryFirstUnreadGroupMsg.
        groupMsgCore.queryHistoryMsgList(groupId, folderId, -1, 0, 20);
        groupMsgCore.queryGroupMsgUnreadCount(groupId, folderId);
        groupMsgCore.queryFirstUnreadGroupMsg(groupId, folderId);
    }

    /**
     * Sets the resend listener and group mode on the adapter before super.initListView, so both
     * are in place when the base class sets up the list.
     */
    @Override
    public void initListView() {
        messageAdapter.setOnResendClickListener(messageClickListener);
        messageAdapter.setGroupChat(true);
        super.initListView();
    }

    /**
     * Sends an image and returns the new message, or returns null with an error log when groupInfo
     * or myUserInfo is missing. When the media carries a tag message, that message's timeStamp is
     * passed along with the send.
     */
    protected ImGroupMsgInfo createImageMessage(MediaFilter.MediaInfo mediaInfo) {
        ImGroupMsgInfo imGroupMsgInfo = null;
        if (groupInfo == null || myUserInfo == null) {
            Logger2.error(this, "createImageMessage error, groupinfo = " + groupInfo +
                    ", userinfo = " + myUserInfo);
        } else {
            if (mediaInfo.tag != null) {
                ImGroupMsgInfo tagMsg = ((ImGroupMsgInfo) mediaInfo.tag);
                imGroupMsgInfo =
                        groupMsgCore.sendGroupImageMsg(groupInfo.groupId, groupInfo.folderId,
                                mediaInfo.content, myUserInfo.nickName, tagMsg.timeStamp);
            } else {
                imGroupMsgInfo =
                        groupMsgCore.sendGroupImageMsg(groupInfo.groupId, groupInfo.folderId,
                                mediaInfo.content, myUserInfo.nickName);
            }

        }
        return imGroupMsgInfo;
    }

    /**
     * The title is the folder name when groupInfo is a folder and the group name otherwise;
     * isListAtTop applies the same rule after group info is refreshed.
     */
    @Override
    public void initTitleBar() {
        super.initTitleBar();

        actionBar.setTitle(groupInfo.isFolder() ? groupInfo.folderName
                : groupInfo.groupName);
    }

    /**
     * Handles the action chosen for the message at position; a position with no message returns at
     * once.
     */
    @Override
    protected void onMessageAction(int position, int actionId) {
        final ImGroupMsgInfo msgInfo = messageAdapter.getMessage(position);
        if (msgInfo == null) {
            return;
        }
        switch (actionId) {
            case 0: { //复制
                // API 11 and above use the content ClipboardManager with a plain-text ClipData;
                // older versions fall back to the text ClipboardManager.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("content", msgInfo.msgText));
                } else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setText(msgInfo.msgText);
                }
                Toast.makeText(getContext(), R.string.str_tips_im_message_copy, Toast.LENGTH_SHORT).show();
                break;
            }

            case 1: { //删除按钮
                // The row leaves the adapter first, then the core deletes the stored message.
                messageAdapter.removeMessageAt(position);
                CoreFactory.getCore(IImGroupMsgCore.class).deleteGroupMsg(msgInfo);
                break;
            }
            case 2: { //清空聊天记录
                // Clearing happens only on confirmation and removes every message of the pressed
                // message's group and folder, both from the screen and from the core.
                ConfirmDialogHelper.showClearHistoryDialog(this, getDialogManager(), new DialogItem.DialogItemAction() {
                    @Override
                    public void onAction() {
                        messageAdapter.clearMessages();
                        CoreFactory.getCore(IImGroupMsgCore.class).deleteGroupAllMsg(msgInfo.groupId, msgInfo.folderId);
                    }
                });
                break;
            }
            default: {
                Logger2.error(this, "unknow item id!");
            }
        }
    }

    /**
     * Records the folder in GarvaToApp.cacheMap with false the first time a message is sent to it
     * and leaves an existing entry untouched. Nothing is recorded when the map is null.
     */
    @Override
    protected void sendTextMessage(String content) {
        if (GarvaToApp.cacheMap != null && !GarvaToApp.cacheMap.containsKey(groupInfo.folderId)) {
            GarvaToApp.cacheMap.put(groupInfo.folderId, false);
        }
        // The returned sendType decides the outcome: 34 adds the row and scrolls to the end, and
        // any other value shows the banned toast without adding it.
        ImGroupMsgInfo item = groupMsgCore.sendGrpChatMsg(groupInfo.groupId, groupInfo.folderId, content, myUserInfo.nickName);
        if (item.sendType == 34) {
            Logger2.debug("hjinw", "sendMessage sendUid = " + item.sendUid);
            messageAdapter.addMessage(item);
            listView.setSelection(messageAdapter.getCount());
        }else {
            Toast.makeText(getContext(), R.string.str_you_are_banned, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void startVoiceRecord(Runnable runnable) {
    }

    @Override
    protected void stopVoiceRecord(boolean send) {
    }

    /**
     * Queries msgNum history messages. With an anchor, the query uses its timeStamp and seqId;
     * without one, it uses -1 and 0 as in the initial load.
     */
    protected void loadHistoryMessages(ImGroupMsgInfo beforeMsg, int msgNum) {
        if (beforeMsg != null) {
            groupMsgCore.queryHistoryMsgList(groupInfo.groupId, groupInfo.folderId,
                    beforeMsg.timeStamp, beforeMsg.seqId, msgNum);
        } else {
            groupMsgCore.queryHistoryMsgList(groupInfo.groupId, groupInfo.folderId,
                    -1, 0, msgNum);
        }
    }

    /**
     * A reply may cover several groups; each entry matching the current folder replaces groupInfo
     * and refreshes the title. The error is only logged, so the list is still scanned when an
     * error is set.
     */
    @CoreEvent(coreClientClass = IImGroupClient.class)
    public void onRequestDetailGroupInfo(List<ImGroupInfo> groupInfoList, CoreError error) {
        Logger2.debug("hjinw", "error = " + error);
        for (ImGroupInfo info : groupInfoList) {
            Logger2.debug("hjinw", "info = " + info + ";gid = " + info.groupId +
                    "; fid = " + info.folderId);
            if (isCurrentGroup(info)) {
                groupInfo = info;
                isListAtTop();
            }
        }
    }

    /**
     * A remark change triggers a fresh detailed request for that user rather than a local update.
     */
    @Override
    public void updateFriendRemarkInfo(long uid, String remark) {
        imFriendCore.requestDetailUserInfo(uid);
    }

    /**
     * Title refresh used after groupInfo is replaced.
     */
    private void isListAtTop() {
        actionBar.setTitle(groupInfo.isFolder() ? groupInfo.folderName
                : groupInfo.groupName);

    }

    private boolean isCurrentGroup(ImGroupMsgInfo info) {
        return isCurrentFolder(info.groupId, info.folderId);
    }

    private boolean isCurrentGroup(ImGroupInfo info) {
        return isCurrentFolder(info.groupId, info.folderId);
    }

    /**
     * Matching compares folderId only; the groupId argument does not take part, and both
     * isCurrentGroup overloads rely on this.
     */
    private boolean isCurrentFolder(long groupId, long folderId) {
        return groupInfo.folderId == folderId;
    }

    /**
     * A kick notice for the current folder with no error shows a toast and closes the screen.
     * Notices with an error, or for other folders, are ignored.
     */
    @CoreEvent(coreClientClass = IImGroupClient.class)
    public void onKickGrpOrFldMemberNotify(long groupId, long folderId,
                                           String adminOrKickerName,
                                           long uid,
                                           CoreError error) {
        Logger2.debug("hjinw", "groupId = " + groupId + "; folderId = " + folderId);
        if (error == null && isCurrentFolder(groupId, folderId)) {
            Toast.makeText(this, R.string.str_you_have_been_move_out_group,
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Appends a synced message when it belongs to the current folder; the forbidden variant below
     * does the same.
     */
    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onGChatMutalLoginSyncMsg(ImGroupMsgInfo info) {
        if (isCurrentGroup(info)) {
            messageAdapter.addMessage(info);
        }
    }

    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onGChatMutalLoginSyncMsgForbidden(ImGroupMsgInfo info) {
        if (isCurrentGroup(info)) {
            messageAdapter.addMessage(info);
        }
    }

    /**
     * An authCode of 2 for the current folder shows the admin-mode tip and sets the message with
     * this seqId to status 32. Other codes are only logged.
     */
    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onGChatMsgAuthRes(int authCode, long groupId, long folderId, long seqId) {
        Logger2.debug(this, "zs -- onGChatMsgAuthRes authCode "
                + authCode + " gid " + groupId + " fid " + folderId + " seqId " + seqId);
        if (authCode == 2 && isCurrentFolder(groupId, folderId)) {
            Toast.makeText(getContext(), R.string.str_tips_admin_mode, Toast.LENGTH_SHORT).show();
            messageAdapter.updateMessageStatus(seqId, 32);
        }
    }

    /**
     * For the current folder, the ban duration in seconds is formatted into the tip text.
     */
    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onGChatMsgBanRes(long groupId, long folderId, int durationSeconds) {
        if (isCurrentFolder(groupId, folderId)) {
            Toast.makeText(getContext(), getString(R.string.str_tips_banned_time_format, durationSeconds), Toast
                    .LENGTH_SHORT).show();
        }
    }

    /**
     * For the current folder, each sender's cached profile is handed to the adapter, null
     * included, and senders without one are queued. The queue goes out as one tagged request and
     * is cleared before the messages are appended. For example, messages from uids 7, 7 and 9,
     * none cached, queue [7, 7, 9] and send a single request. A null list is logged and ignored.
     */
    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onRecvGChatMsg(long groupId, long folderId,
                               List<ImGroupMsgInfo> infos) {
        Logger2.debug("hjinw", "onRecvGChatMsg gid = " + groupId + "; fid = " + folderId);
        if (infos == null) {
            Logger2.error(this, "Groupchat onRecvGChatMsg info is NULL");
            return;
        }
        if (isCurrentFolder(groupId, folderId)) {
            for (ImGroupMsgInfo info : infos) {
                if (imFriendCore.getFriendInfo(info.sendUid) == null) {
                    pendingUserIds.add(info.sendUid);
                }
                messageAdapter.addUserInfo(imFriendCore.getFriendInfo(info.sendUid));
            }
            if (pendingUserIds.size() > 0) {
                imFriendCore.requestBaseUserInfo(pendingUserIds, showSendControls());
                pendingUserIds.clear();
            }
            messageAdapter.addMessages(infos);
        }
    }

    /**
     * Same flow as onRecvGChatMsg, for the forbidden variant of incoming messages.
     */
    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onRecvGChatMsgForbidden(long groupId, long folderId,
                                        List<ImGroupMsgInfo> infos) {
        Logger2.debug("hjinw", "onRecvGChatMsgForbidden gid = " + groupId + "; fid = " + folderId);
        if (infos == null) {
            Logger2.error(this, "Group onRecvGChatMsgForbidden msgs is NULL");
            return;
        }
        if (isCurrentFolder(groupId, folderId)) {
            for (ImGroupMsgInfo info : infos) {
                if (imFriendCore.getFriendInfo(info.sendUid) == null) {
                    pendingUserIds.add(info.sendUid);
                }
                messageAdapter.addUserInfo(imFriendCore.getFriendInfo(info.sendUid));
            }
            if (pendingUserIds.size() > 0) {
                imFriendCore.requestBaseUserInfo(pendingUserIds, showSendControls());
                pendingUserIds.clear();
            }
            messageAdapter.addMessages(infos);
        }
    }

    /**
     * Uses a history page only when it has no error, is non-null and is for the current folder.
     * Each message is checked again against the current folder, its sender profile is passed to
     * the adapter, and missing profiles are queued for one tagged request.
     */
    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onGetGroupMsgList(long groupId, long folderId,
                                  List<ImGroupMsgInfo> groupMsgList,
                                  long lastSeqId, CoreError error) {
        Logger2.debug("hjinw", "gid = " + groupId + "; fid = " + folderId + "; error = " + error);
        if (error == null && isCurrentFolder(groupId, folderId) &&
                groupMsgList != null) {
            List<ImGroupMsgInfo> infos = new ArrayList<ImGroupMsgInfo>();
            for (ImGroupMsgInfo info : groupMsgList) {
                if (isCurrentGroup(info)) {
                    infos.add(info);
                    messageAdapter.addUserInfo(imFriendCore.getFriendInfo(info.sendUid));
                    if (imFriendCore.getFriendInfo(info.sendUid) == null) {
                        pendingUserIds.add(info.sendUid);
                    }
                }
            }
            if (pendingUserIds.size() > 0) {
                imFriendCore.requestBaseUserInfo(pendingUserIds, showSendControls());
                pendingUserIds.clear();
            }
            // The filtered messages go to addHistoryMessages, and the list selects position
            // infos.size(); with 15 kept messages, index 15 is selected.
            messageAdapter.addHistoryMessages(infos);
            listView.setSelection(infos.size());
            // onHistoryLoaded gets true when no message passed the filter and false otherwise,
            // together with the unfiltered page and lastSeqId.
            if (infos.size() == 0) {
                onHistoryLoaded(true, groupMsgList, lastSeqId);
            } else {
                onHistoryLoaded(false, groupMsgList, lastSeqId);
            }
        }
    }

    /**
     * Applies the returned profiles only when the reply has no error and carries this instance's
     * tag from showSendControls.
     */
    @Override
    public void onRequestImBaseUserInfo(List list, final Map extras, CoreError error) {
        Logger2.debug("ly", "ly--onRequestImBaseUserInfo");

        if (error == null && checkUserInfoExtras(extras)) {
            messageAdapter.addUserInfoList(list);
        }
    }

    /**
     * Forwards the success to the base class with the arguments reordered to seqId, folder id and
     * timestamp; the group id is dropped.
     */
    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onSendMsgImRes(long gid, long fid, long seqId, long timeStamp) {
        onMsgSendSucceed(seqId, fid, timeStamp);
    }

    /**
     * Marks the message with this seqId in this folder as failed.
     */
    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onSendMsgFailed(long groupId, long folderId, long seqId, long timeStamp) {
        updateGroupMsgSendedFailed(seqId, folderId, timeStamp);
    }

    /**
     * For the current folder, stores info under mediaPath in mediaInfoCache when the path is
     * non-empty, then appends the message to the list.
     */
    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onSendImageError(final String mediaPath, final ImGroupMsgInfo info) {
        Logger2.debug("BaseActivity", "group onSendImageError info = " + info);
        if (isCurrentGroup(info)) {
            if (!CollectionUtils.isEmpty(mediaPath) && info != null) {
                mediaInfoCache.put(mediaPath, info);
            }
            messageAdapter.addMessage(info);
        }
    }

    /**
     * A successful count for the current folder is narrowed to int and shown through
     * updateUnreadButton; failures are only logged.
     */
    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onQueryCountOfGroupUnreadMsg(boolean success, long groupId,
                                             long folderId, long count) {
        Logger2.debug("UnreadMsgNavi", "onQueryCountOfGroupUnreadMsg. gid = " +
                groupId + ";fid = " + folderId + ";success = " + success + ";count = " + count);
        if (success && isCurrentFolder(groupId, folderId)) {
            updateUnreadButton((int) count);
        }
    }

    /**
     * Marks in the adapter where the unread messages start; a null message is logged as a warning
     * and ignored.
     */
    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onQueryFirstUnreadGroupMsg(long groupId, long folderId,
                                           ImGroupMsgInfo info) {
        Logger2.debug("UnreadMsgNavi", "onQueryFirstUnreadGroupMsg. gid = " +
                groupId + ";fid = " + folderId + ";info = " + info);
        if (info == null) {
            Logger2.warn(this, "Groupchat onQueryFirstUnreadGroupMsg info is NULL");
            return;
        }
        if (isCurrentFolder(groupId, folderId)) {
            messageAdapter.setFirstUnreadMessage(info);
        }
    }

    /**
     * Sends a picked image from path, and only logs when the path is empty. A null result from the
     * core shows the invalid-parameter toast; otherwise the message is added and the list scrolls
     * to the end.
     */
    @Override
    protected void handleImageMessage(String path) {
        if (CollectionUtils.isEmpty(path)) {
            Logger2.error(this, "personal handleImageMessage path is NULL");
        } else {
            ImGroupMsgInfo imGroupMsgInfo = CoreManager.getCore(IImGroupMsgCore.class).sendGroupImageMsg(
                    groupInfo.groupId, groupInfo.folderId, path, myUserInfo.nickName);
            if (imGroupMsgInfo == null) {
                Toast.makeText(this, R.string.send_msg_param_invalid, Toast.LENGTH_SHORT).show();
            } else {
                messageAdapter.addMessage(imGroupMsgInfo);
                listView.setSelection(messageAdapter.getCount());
            }
        }
    }

    /**
     * Only a redraw follows, because the retried message object is already in the adapter.
     */
    protected void sendImageMessage(ImGroupMsgInfo message, String imgPath) {
        CoreManager.getCore(IImGroupMsgCore.class).sendGroupImageMsg(message, imgPath);
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the image browser for this chat. The group and folder ids are narrowed to int and
     * passed with the path, the adapter's row count and the tapped media tag.
     */
    @Override
    protected void openMedia(String paths, MediaFilter.MediaInfo tag) {

        Logger2.debug(this, "zs -- viewFullImage paths  " + paths + " tag  " + tag);

        ActivityNavigator.openImageBrowser(getContext(),
                (int) groupInfo.groupId,
                (int) groupInfo.folderId,
                paths,
                2,
                messageAdapter.getCount(),
                tag);
    }

    @Override
    protected boolean hasUnreadMessages() {
        return false;
    }

    /**
     * Redraws the message list only when the mine-message core reports getScroll as true;
     * resultCode is only logged.
     */
    @CoreEvent(coreClientClass = IMineMessageClient.class)
    public void onQuerySecureWap(int resultCode) {
        Logger2.verbose("zs--", "onQuerySecureWap resultCode " + resultCode + " getScroll() " + CoreManager
                .getCore(IImMineMessageCore.class).getScroll(), new Object[0]);
        if (CoreManager.getCore(IImMineMessageCore.class).getScroll())
            messageAdapter.notifyDataSetChanged();
    }

}
