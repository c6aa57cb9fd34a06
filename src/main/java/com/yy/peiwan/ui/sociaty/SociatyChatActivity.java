/*
 * Runs the chat screen for one sociaty group folder on top of VoiceChatActivity, sending text,
 * image and voice messages and reacting to core events. setupListListeners reads the group and
 * folder ids from the intent, resolves groupInfo from the group core or builds a placeholder, and
 * fires history, unread, role, member and detail queries. Their answers arrive later through the
 * @CoreEvent methods, most of which first check isCurrentGroup against groupInfo so that events
 * for other groups or folders are dropped. groupInfo, pendingUids and the adapter rows are shared
 * by all handlers. Voice recording relies on startVoiceRecord appending a placeholder row that the
 * cancel and stop paths later remove as the last row.
 */
package com.yy.peiwan.ui.sociaty;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.yy.mobile.richtext.media.MediaFilter;
import com.yy.mobile.richtext.media.MediaUtils;
import com.yy.mobile.richtext.media.VoiceMediaUtils;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.GarvaToApp;
import com.yy.peiwan.ui.app.IPageLifecycleClient;
import com.yy.peiwan.ui.component.SociatyParams;
import com.yy.peiwan.ui.gamevoice.GameVoiceJoin;
import com.yy.peiwan.ui.im.ConfirmDialogHelper;
import com.yy.peiwan.ui.im.chat.MethodListener;
import com.yy.peiwan.ui.im.chat.VoiceChatActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.ToastHelper;
import com.yy.peiwan.ui.widget.chat.ChatTipHelper;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.yy.peiwan.ui.widget.dialog.LoadingDialog;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImDbClient;
import com.garvato.core.im.IImGroupClient;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.IImGroupMsgClient;
import com.garvato.core.im.IImGroupMsgCore;
import com.garvato.core.im.IImMineMessageCore;
import com.garvato.core.im.IMineMessageClient;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.im.ImGroupMsgInfo;
import com.garvato.core.im.ImMsgInfo;
import com.garvato.core.im.gvpprotocol.base.Method;
import com.garvato.core.im.gvpprotocol.method.InviteJoinChannelMethod;
import com.garvato.core.im.gvpprotocol.method.InviteJoinTeamMethod;
import com.garvato.core.sociaty.ISociatyGroupClient;
import com.garvato.core.sociaty.SociatyApiCore;
import com.garvato.core.sociaty.SociatyGroupCore;
import com.garvato.core.sociaty.SociatyInfo;
import com.garvato.core.sociaty.team.ISociatyTeamClient;
import com.garvato.core.sociaty.team.SociatyTeamStatusCore;
import com.garvato.core.sociaty.vo.SociatyTeam;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Group-mode chat screen. chatAdapter, msgListView, myUserInfo, imFriendCore, titleBar and
 * mediaInfoCache are not declared here and are inherited.
 */
public class SociatyChatActivity extends VoiceChatActivity {

    /**
     * Non-null once setupListListeners has run: either the cached info or a placeholder.
     * onGetSociatyDetails replaces it, onSociatyPropsUpdate renames it, and onSaveInstanceState
     * saves it.
     */
    private ImGroupInfo groupInfo; // 当前群聊的信息
    private IImGroupCore groupCore;
    private IImGroupMsgCore groupMsgCore;
    private SociatyGroupCore sociatyGroupCore;
    /**
     * Scratch list of sender uids that have no cached friend info. Each receive or history batch
     * fills it, and it is cleared right after the single requestBaseUserInfo call, so every batch
     * starts empty.
     */
    private List<Long> pendingUids = new ArrayList<Long>();
    /**
     * Created in initViews. onCreateTeam dismisses it, and onDestroy dismisses it and sets it to
     * null.
     */
    private LoadingDialog createTeamDialog; // 等待框
    /**
     * Shown while an invite-to-team join is running and dismissed in the join callback.
     */
    private LoadingDialog joinTeamDialog;
    /**
     * Kept so that membersClickListener can compare the clicked view by identity.
     */
    private View membersView;
    /**
     * Group id read from the intent. onReceiveSystemMsg compares against it directly, with no
     * folder check.
     */
    private long sociatyId; // 公会id
    /**
     * Identity token sent with querySociatyDetails; onGetSociatyDetails only handles a response
     * that carries this same object.
     */
    private Object detailsRequestTag = new Object();
    /**
     * Passed unchanged as the tag of reqSociatyMemberUids.
     */
    private String memberUidsTag = "0000";
    private View.OnClickListener membersClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the members view reacts: it reports a fixed event code, then opens the member
            // list for the current group and folder.
            if (v == membersView) {
                CoreManager.getDotApiCore().reportBaseData(240100);
                ActivityNavigator.toSociatyMembers(SociatyChatActivity.this, groupInfo.groupId, groupInfo.folderId, false);
            }
        }
    };
    private View.OnClickListener resendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing is resent unless checkNetToast returns true.
            if (!checkNetToast()) {
                return;
            }
            // The tapped view carries the failed message as its tag, and a null tag does nothing.
            // The confirm callback picks one of three resend paths: media text, voice, or plain
            // text.
            final ImMsgInfo msg = (ImMsgInfo) v.getTag();
            if (msg != null) {
                chatDialogManager.showOkCancelDialog(getString(R.string.str_send_fail), "重发", "取消", new DialogManager.ResendCallback() {
                    @Override
                    public void onConfirm() {
                        if (MediaUtils.isMediaText(((ImGroupMsgInfo) msg).msgText)) {
                            List<MediaFilter.MediaInfo> mediaInfoList = MediaUtils.parseMediaInfos(msg.msgText);
                            if (!CollectionUtils.isEmpty(mediaInfoList)) {
                                // For text content, the failed row is removed and a fresh message
                                // is sent and appended, so the new row takes its place. For image
                                // content, the same message object is resent and only a list
                                // refresh is needed.
                                if (MediaUtils.isTextContent(mediaInfoList.get(0).content)) {
                                    chatAdapter.removeMessage((ImGroupMsgInfo) msg);
                                    final ImGroupMsgInfo imGroupMsgInfo = CoreFactory.getCore(IImGroupMsgCore.class).sendGrpChatMsg(((ImGroupMsgInfo) msg).groupId, ((ImGroupMsgInfo) msg).folderId, msg.msgText, msg.nickName);
                                    chatAdapter.addMessage(imGroupMsgInfo);
                                } else {
                                    CoreFactory.getCore(IImGroupMsgCore.class).sendGroupImageMsg((ImGroupMsgInfo) msg, mediaInfoList.get(0).content);
                                    chatAdapter.notifyDataSetChanged();
                                }
                            }
                        } else if (VoiceMediaUtils.isVoiceMessage(((ImGroupMsgInfo) msg).msgText)) {
                            // Voice resends set sendType to 34, the same value sendTextMessage
                            // checks before showing a message, before either path below runs.
                            msg.sendType = 34;
                            // An expired voice message is deleted from the list and the store, and
                            // its text is sent again as a normal message through sendTextMessage.
                            if (VoiceMediaUtils.isVoiceExpired(((ImGroupMsgInfo) msg).msgText)) {
                                chatAdapter.removeMessage((ImGroupMsgInfo) msg);
                                CoreFactory.getCore(IImGroupMsgCore.class).deleteGroupMsg((ImGroupMsgInfo) msg);
                                sendTextMessage(msg.msgText);
                            } else {
                                CoreFactory.getCore(IImGroupMsgCore.class).reSendVoiceMsg((ImGroupMsgInfo) msg);
                            }
                            chatAdapter.notifyDataSetChanged();
                        } else {
                            // Plain text is resent through the message object itself. If the
                            // result comes back with sendType 34, the list refreshes; any other
                            // value shows the banned toast.
                            final ImGroupMsgInfo imGroupMsgInfo = groupMsgCore.sendGrpChatMsg((ImGroupMsgInfo) msg);
                            if (imGroupMsgInfo.sendType == 34) {
                                chatAdapter.notifyDataSetChanged();
                            } else {
                                toast(R.string.str_you_are_banned);
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * This and the next two overrides route the base screen's image and history hooks to their
     * group versions by casting to ImGroupMsgInfo.
     */
    @Override
    protected ImMsgInfo createMediaMessage(MediaFilter.MediaInfo info) {
        return createGroupImageMessage(info);
    }

    @Override
    protected void loadHistoryMessages(ImMsgInfo info, int count) {
        loadHistoryMessages((ImGroupMsgInfo) info, count);
    }

    @Override
    protected void showMediaMessage(ImMsgInfo info, String path) {
        sendGroupImageMessage((ImGroupMsgInfo) info, path);
    }
    /**
     * Builds the extras map passed with every requestBaseUserInfo call here. It holds one fixed
     * key mapped to this activity's string form.
     */
    private Map<Long, String> buildRequestExtras() {
        final Map<Long, String> extras = new HashMap<>();
        extras.put(1193046L, String.valueOf(this));
        return extras;
    }

    /**
     * Returns true only when extras is non-null and maps that key to a string equal to this
     * activity's string form. onRequestImBaseUserInfo applies user info only when this holds.
     */
    private boolean isOwnMarkerPresent(Map<Integer, String> extras) {
        return extras != null && extras.containsKey(1193046L) && extras.get(1193046L).equals(String.valueOf(this));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Restores the saved group info under the same key that onSaveInstanceState writes.
        if (null != savedInstanceState) { // 从bundle中恢复
            groupInfo = (ImGroupInfo) savedInstanceState.getSerializable("group_info_key");
        }
        // Runs before super.onCreate, so the cores and groupInfo are set before base setup.
        // initAttachMenu dereferences groupInfo without a null check.
        setupListListeners();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Both dialogs exist only after initViews, and onCreateTeam and InviteTeamListener use
        // them directly.
        createTeamDialog = new LoadingDialog(this, getString(R.string.loading), 10000);
        joinTeamDialog = new LoadingDialog(this, getString(R.string.loading), 10000);
        // Listeners are keyed by method name, and each listener re-checks the name before casting.
        chatAdapter.registerMethodListener("inviteJoinTeam", new InviteTeamListener());
        chatAdapter.registerMethodListener("inviteJoinChannel", new InviteChannelListener());
    }

    private void loadMyUserInfo() {
    }

    private void registerRichTextCallbacks() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Entering the folder here pairs with exiting it in onPause. Both are skipped while
        // groupInfo is null.
        if (groupInfo != null) {
            groupMsgCore.enterImGroupFolder(groupInfo.groupId, groupInfo.folderId);
        }

        if (canAutoRefreshOnResume()) {
            registerRichTextCallbacks();
        } else {
            loadMyUserInfo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (groupInfo != null) {
            groupMsgCore.exitImGroupFolder(groupInfo.groupId, groupInfo.folderId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed after super.onDestroy and then set to null.
        if (createTeamDialog != null) {
            createTeamDialog.dismiss();
            createTeamDialog = null;
        }
        if (joinTeamDialog != null) {
            joinTeamDialog.dismiss();
            joinTeamDialog = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate reads back.
        outState.putSerializable("group_info_key", groupInfo);
    }

    @Override
    protected void onInputChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            loadMyUserInfo();
        } else {
            registerRichTextCallbacks();
        }
    }

    private void setupListListeners() {
        // A missing extra defaults to 0. A group id of 0 shows the not-exist toast and finishes
        // the screen.
        sociatyId = getIntent().getLongExtra("key_groupid", 0);
        long fid = getIntent().getLongExtra("key_folderid", 0);
        groupCore = CoreFactory.getCore(IImGroupCore.class);
        groupMsgCore = CoreFactory.getCore(IImGroupMsgCore.class);
        sociatyGroupCore = CoreFactory.getCore(SociatyGroupCore.class);
        if (sociatyId == 0) {
            toast(R.string.str_group_not_exist);
            finish();
        }
        // Cached info is used first. If there is none, a placeholder with loading names gives the
        // title bar text, and folder details are requested for just this one folder.
        groupInfo = groupCore.getGroupInfo(sociatyId, fid);
        if (null == groupInfo) {
            groupInfo = new ImGroupInfo();
            groupInfo.groupId = sociatyId;
            groupInfo.folderId = fid;
            groupInfo.groupName = "加载中..";
            groupInfo.folderName = "加载中..";
            // An anonymous ArrayList subclass whose instance initializer adds the single folder
            // id.
            groupCore.requestDetailFolderInfo(sociatyId, new ArrayList<Long>() {
                {
                    add(fid);
                }
            });
        }
        // Loads the first page of 20 messages with timestamp -1 and seq 0, the same start values
        // that loadHistoryMessages uses for a null anchor. Results arrive in onGetGroupMsgList.
        groupMsgCore.queryHistoryMsgList(sociatyId, fid, -1, 0, 20);
        groupMsgCore.queryGroupMsgUnreadCount(sociatyId, fid);
        groupMsgCore.queryFirstUnreadGroupMsg(sociatyId, fid);
        // 刷新公会信息
        sociatyGroupCore.queryJoinWaitingReqNum(sociatyId);
        sociatyGroupCore.reqSociatyRoleList(sociatyId);
        sociatyGroupCore.reqSociatyMemberUids(memberUidsTag, sociatyId, false);
        requestSociatyDetails(sociatyId);
        notifyActiveSociaty(sociatyId);
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState) {
        // The role list is requested again on any change to a state other than NetworkUnavailable.
        if (newState != IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            sociatyGroupCore.reqSociatyRoleList(sociatyId);
        }
    }

    private void requestSociatyDetails(long sociatyId) {
        // The request carries detailsRequestTag so that onGetSociatyDetails can match it by
        // identity.
        final SociatyGroupCore core = CoreManager.getCore(SociatyGroupCore.class);
        core.querySociatyDetails(sociatyId, detailsRequestTag);
    }

    private void notifyActiveSociaty(long sociatyId) {
        final SociatyApiCore core = CoreManager.getCore(SociatyApiCore.class);
        core.notifySociatyActive(sociatyId);
    }

    @CoreEvent(coreClientClass = IImDbClient.class)
    public void onGetSociatyDetails(ImGroupInfo info, Object requestTag, CoreError error) {
        // Responses for other requesters are ignored. For a matched response, an error or null
        // info only shows a toast, and groupInfo is left unchanged.
        if (detailsRequestTag == requestTag) {
            if (error == null && info != null) {
                groupInfo = info;
                refreshGroupInfo();
            } else {
                toast("获取数据失败");
            }
        }
    }

    @Override
    public void initListView() {
        // The resend listener and group mode are set on the adapter before the base list setup
        // runs.
        chatAdapter.setOnResendClickListener(resendClickListener);
        chatAdapter.setGroupMode(true);
        super.initListView();
    }

    @Override
    protected void showSendControls() {
        // Reports an event code and opens the sociaty detail page. The page is built from
        // groupInfo, with the logo url derived from the group id. It falls back to sociaty home
        // when groupInfo is null.
        CoreManager.getDotApiCore().reportBaseData(240400);
        if (groupInfo != null) {
            final SociatyParams data = new SociatyParams(groupInfo.groupId, groupInfo.groupName, SociatyInfo.getLogoUrl(groupInfo.groupId), 1);
            ActivityNavigator.toSociatyDetail(SociatyChatActivity.this, data);
        } else {
            ActivityNavigator.toSociatyHome(this);
        }
    }

    /**
     * 发图片消息
     *
     * @param info
     */
    protected ImGroupMsgInfo createGroupImageMessage(MediaFilter.MediaInfo info) {
        // Returns null and logs when groupInfo or myUserInfo is missing. A non-null info.tag means
        // a failed message is being resent, and its original timestamp is reused.
        ImGroupMsgInfo imageMsg = null;
        if (null != groupInfo && null != myUserInfo) {
            if (info.tag != null) {
                //从发送失败里重发
                final ImGroupMsgInfo imGroupMsgInfo = (ImGroupMsgInfo) info.tag;
                imageMsg = groupMsgCore.sendGroupImageMsg(groupInfo.groupId, groupInfo.folderId, info.content,
                        myUserInfo.nickName, imGroupMsgInfo.timeStamp);
            } else {
                imageMsg = groupMsgCore.sendGroupImageMsg(groupInfo.groupId, groupInfo.folderId, info.content,
                        myUserInfo.nickName);
            }
        } else {
            // 发送消息参数无效
            Logger2.error("SociatyChatActivity", "createImageMessage error, groupInfo = %s, myUserInfo =%s", groupInfo, myUserInfo);
        }
        return imageMsg;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // Sets the title from groupInfo before the right-hand view is added.
        initAttachMenu();
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent and handed to the title bar as its right view; only this child
        // view is kept, and the click listener compares against it by identity.
        final View rightView = inflater.inflate(R.layout.sociaty_chat_title_bar_right_view, null);
        titleBar.setRightView(rightView);
        membersView = rightView.findViewById(R.id.sociaty_members);
        membersView.setOnClickListener(membersClickListener);
    }

    private void initAttachMenu() {
        // Uses the folder name when groupInfo is a folder, otherwise the group name.
        String title = groupInfo.isFolder() ? groupInfo.folderName : groupInfo.groupName;
        titleBar.setTitle(title);
    }

    @CoreEvent(coreClientClass = IPageLifecycleClient.class)
    public void onFinishSociatyByKicked(long sid) {
        // Goes to the main screen only when the kick is for this group and the activity is active.
        if ((groupInfo != null) && (groupInfo.groupId == sid) && isActive()) {
            ActivityNavigator.toMain(this);
        }
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onSociatyPropsUpdate(SociatyInfo sociatyInfo) {
        // Only a non-empty new name for the same group id is applied, and then the title is
        // refreshed.
        if (sociatyInfo != null && groupInfo != null && sociatyInfo.getGroupId() == groupInfo.groupId) {
            String name = sociatyInfo.getGroupName();
            if (!TextUtils.isEmpty(name)) {
                groupInfo.groupName = name;
                refreshGroupInfo();
            }
        }
    }

    @Override
    protected void onMessageAction(int position, int tag) {
        // The action applies to the adapter row at position. A missing row ends it.
        final ImGroupMsgInfo msg = chatAdapter.getMsgAt(position);
        if (msg == null) {
            return;
        }
        switch (tag) {
            // Tag 0 copies, 1 deletes one row, 2 clears all after confirmation, and any other tag
            // is logged.
            case 0: {
                // API 11 and later use the ClipData clipboard; older versions fall back to the
                // text clipboard.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("content", msg.msgText));
                } else {
                    @SuppressWarnings("deprecation")
                    android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(msg.msgText);
                }
                toast(R.string.str_tips_im_message_copy);
                break;
            }
            case 1: {
                // Removes the row from the adapter and deletes the same message from storage.
                chatAdapter.removeMessageAt(position);
                CoreFactory.getCore(IImGroupMsgCore.class).deleteGroupMsg(msg);
                break;
            }

            case 2: {
                // The clear runs only after the user confirms, and it uses the group and folder
                // ids of the row that was acted on.
                ConfirmDialogHelper.showClearConfirm(this, getDialogManager(), new DialogItem.DialogItemAction() {
                    @Override
                    public void onAction() {
                        chatAdapter.clearMessages();
                        CoreFactory.getCore(IImGroupMsgCore.class).deleteGroupAllMsg(msg.groupId, msg.folderId);
                    }
                });
                break;
            }
            default: {
                Logger2.error(this, "unknown item id!");
                break;
            }
        }
    }

    @CoreEvent(coreClientClass = ISociatyTeamClient.class)
    public void onSendInviteTeamMsg2Group(ImGroupMsgInfo info) {
        // Shown only when it belongs to this group and has sendType 34, then the list scrolls to
        // the end. groupInfo is read without a null check.
        if (info != null && groupInfo.groupId == info.groupId && info.sendType == 34) {
            Logger2.info("SociatyChatActivity", "onSendInviteTeamMsg sendUid = " + info.sendUid);
            chatAdapter.addMessage(info);
            msgListView.setSelection(chatAdapter.getCount());
        }
    }

    @Override
    protected void sendTextMessage(String text) {
        // The first send in a folder records false under its folder id. Existing entries are left
        // alone, and nothing happens when the map is null.
        if (GarvaToApp.folderSendFlags != null && !GarvaToApp.folderSendFlags.containsKey(groupInfo.folderId)) {
            GarvaToApp.folderSendFlags.put(groupInfo.folderId, false);
        }
        ImGroupMsgInfo info = groupMsgCore.sendGrpChatMsg(groupInfo.groupId, groupInfo.folderId, text, myUserInfo.nickName);
        // Only sendType 34 is appended and scrolled to. Any other value shows the banned toast and
        // adds no row.
        if (info.sendType == 34) {
            Logger2.info("SociatyChatActivity", "sendMessage sendUid = " + info.sendUid);
            chatAdapter.addMessage(info);
            msgListView.setSelection(chatAdapter.getCount());
        } else {
            toast(R.string.str_you_are_banned);
        }
    }

    @Override
    protected boolean hasUnreadMessages() {
        // Always false for this screen.
        return false;
    }

    @CoreEvent(coreClientClass = IMineMessageClient.class)
    public void onQuerySecureWap(int resultCode) {
        Logger2.verbose("SociatyChatActivity", "onQuerySecureWap resultCode " + resultCode + " getScroll() " + CoreManager.getCore(IImMineMessageCore.class).getScroll());
        // The list refreshes only when the mine-message core reports getScroll as true.
        if (CoreManager.getCore(IImMineMessageCore.class).getScroll()) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    @CoreEvent(coreClientClass = ISociatyTeamClient.class)
    public void onCreateTeam(String tag, CoreError error, SociatyTeam team) {
        // Dismissed before the tag check, so any team creation result closes the dialog. Only
        // results tagged with this class's simple name go on to an error toast or the team room.
        createTeamDialog.dismiss();
        if (StringUtils.isEmpty(tag) || !tag.equals(SociatyChatActivity.class.getSimpleName())) {
            return;
        }
        if (error != null) {
            toast(R.string.error_create_team);
            return;
        }
        if (team != null) {//跳转到语音房
            ActivityNavigator.toTeamRoom(SociatyChatActivity.this, team);
        }
    }

    @Override
    protected void startVoiceRecord(Runnable runnable) {
        // startRecord returns a placeholder row that is appended to the end. onRecordCancel and
        // stopVoiceRecord rely on it still being the last row.
        final ImGroupMsgInfo msg = CoreManager.getCore(IImGroupMsgCore.class).startRecord(groupInfo.groupId, groupInfo.folderId, myUserInfo.nickName, runnable);
        chatAdapter.addMessage(msg);
        msgListView.setSelection(chatAdapter.getCount());
        chatAdapter.notifyDataSetChanged();
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onPlayVoiceStop(ImGroupMsgInfo info) {
        // Needs a non-null message that is still in the adapter.
        if (info != null && chatAdapter.getCount() != 0 && chatAdapter.indexOfMessage(info) >= 0) {
            // Stops the animation on the finished row and scrolls to it.
            chatAdapter.getMsgAt(chatAdapter.indexOfMessage(info)).animated = false;
            msgListView.setSelection(chatAdapter.indexOfMessage(info));
            if (chatAdapter.indexOfMessage(info) < chatAdapter.getCount()) {
                // Auto-plays the next unplayed voice. The scan moves forward from the stopped row
                // and plays the first row whose readType is not 18 and that was not sent by the
                // current user. Example: stop at index 5; index 6 is own; index 7 is another
                // user's with readType 10, so index 7 plays.
                for (int i = chatAdapter.indexOfMessage(info) + 1; i < chatAdapter.getCount(); i++) {
                    if ((chatAdapter.getMsgAt(i).readType != 18) && !chatAdapter.getMsgAt(i).isSendByMe((int) CoreManager.getAuthCore().getUserId())) {
                        chatAdapter.getMsgAt(i).animated = true;
                        CoreManager.getCore(IImGroupMsgCore.class).playVoice(chatAdapter.getMsgAt(i));
                        break;
                    }
                }
            }
            chatAdapter.notifyDataSetChanged();
        }
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onRecordCancel(ImGroupMsgInfo info) {
        // Removes the last row only when it equals the cancelled message. The equality check is
        // why the placeholder must still be last.
        if (chatAdapter.getCount() - 1 >= 0) {
            ImGroupMsgInfo infoNotifyDataSetChanged = chatAdapter.getLastMessage();
            if (infoNotifyDataSetChanged != null && infoNotifyDataSetChanged.equals(info)) {
                chatAdapter.removeMessageAt(chatAdapter.getCount() - 1);
                chatAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void stopVoiceRecord(boolean send) {
        CoreManager.getCore(IImGroupMsgCore.class).stopRecord(send);
        // Passing false drops the last row, assumed to be the placeholder added by
        // startVoiceRecord.
        if (send == false && chatAdapter.getCount() - 1 >= 0) {
            chatAdapter.removeMessageAt(chatAdapter.getCount() - 1);
        }
        chatAdapter.notifyDataSetChanged();
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onPlayVoiceError(final ImGroupMsgInfo msg) {
        // Errors reuse the stop path, so the next unplayed voice can still start, and then a toast
        // is shown.
        onPlayVoiceStop(msg);
        toast("播放失败");
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onRecordTooShort(ImGroupMsgInfo info) {
        // A recording that is too short shows a tip and removes its placeholder row.
        if (info != null) {
            ChatTipHelper.Tip.show(getString(R.string.str_short_say_btn));
            chatAdapter.removeMessage(info);
            chatAdapter.notifyDataSetChanged();
        }
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onSendVoiceError(ImGroupMsgInfo info) {
        // The toast appears only for a non-null message, but the list is refreshed either way.
        if (info != null) {
            toast(R.string.str_im_voice_not_exit);
        }
        chatAdapter.notifyDataSetChanged();
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onReceiveSystemMsg(ImGroupMsgInfo info) {
        if (info != null) {
            // System messages are matched by group id only, so any folder of this sociaty
            // qualifies.
            if (info.groupId == sociatyId) {
                chatAdapter.addMessage(info);
                msgListView.setSelection(chatAdapter.getCount());
            }
        }
    }


    protected void loadHistoryMessages(ImGroupMsgInfo msg, int count) {
        // Older pages are anchored on the given message's timestamp and seqId. A null anchor
        // starts from the newest, using -1 and 0.
        if (msg != null) {
            groupMsgCore.queryHistoryMsgList(groupInfo.groupId, groupInfo.folderId,
                    msg.timeStamp, msg.seqId, count);
        } else {
            groupMsgCore.queryHistoryMsgList(groupInfo.groupId, groupInfo.folderId,
                    -1, 0, count);
        }
    }

    @Override
    public void updateFriendRemarkInfo(long userId, String name) {
        // A remark change only re-requests the user's details.
        imFriendCore.requestDetailUserInfo(userId);
    }

    private void refreshGroupInfo() {
        // Only the title is refreshed from groupInfo.
        initAttachMenu();
    }

    private boolean isCurrentGroupMsg(ImGroupMsgInfo info) {
        return isCurrentGroup(info.groupId, info.folderId);
    }

    /**
     * Both ids must match, so a different folder of the same group counts as another group.
     */
    private boolean isCurrentGroup(long gid, long fid) {
        return groupInfo != null && groupInfo.folderId == fid && groupInfo.groupId == gid;
    }

    @Override
    protected boolean shouldStartLoginActivity() {
        return true;
    }

    @CoreEvent(coreClientClass = IImGroupClient.class)
    public void onKickGrpOrFldMemberNotify(final long groupId, final long folderId, final String errmsg, long errcode, CoreError error) {
        Logger2.info("SociatyChatActivity", "groupId = " + groupId + "; folderId = " + folderId);
        // Finishes only when there is no error and the kick targets the current group and folder.
        if (null == error && isCurrentGroup(groupId, folderId)) {
            toast(R.string.str_you_have_been_move_out_group);
            finish();
        }
    }

    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onGChatMutalLoginSyncMsg(ImGroupMsgInfo msg) {
        // Messages synced from another login are appended without scrolling.
        if (msg != null && isCurrentGroupMsg(msg)) {
            chatAdapter.addMessage(msg);
        }
    }

    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onGChatMutalLoginSyncMsgForbidden(ImGroupMsgInfo msg) {
        if (msg != null && isCurrentGroupMsg(msg)) {
            chatAdapter.addMessage(msg);
        }
    }

    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onGChatMsgAuthRes(final int authCode, final long groupId, final long folderId, final long seqId) {
        Logger2.info("SociatyChatActivity", "onGChatMsgAuthRes authCode=%d,gid=%d,fid=%d,seqId=%d", authCode, groupId, folderId, seqId);
        // Auth code 2 shows the admin-mode toast and sets the row with this seqId to sendType 32.
        if (authCode == 2 && isCurrentGroup(groupId, folderId)) {
            toast(R.string.str_tips_admin_mode);
            chatAdapter.updateSendType(seqId, 32);
        }
    }

    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onGChatMsgBanRes(long gid, long fid, int leftTime) {
        if (isCurrentGroup(gid, fid)) {
            // The remaining time is formatted into the banned-time string.
            toast(getString(R.string.str_tips_banned_time_format, leftTime));
        }
    }

    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onRecvGChatMsg(long groupId, long folderId, List<ImGroupMsgInfo> info) {
        Logger2.info("SociatyChatActivity", "onRecvGChatMsg gid = " + groupId + "; fid = " + folderId);
        // A null list is logged and ignored.
        if (info == null) {
            Logger2.error("SociatyChatActivity", "Groupchat onRecvGChatMsg info is NULL");
            return;
        }
        if (!isCurrentGroup(groupId, folderId)) {
            return;
        }
        // For each message, a sender with no cached info is queued, and the adapter gets whatever
        // info is cached, which may be null. One batch request then covers every queued uid.
        for (ImGroupMsgInfo msg : info) {
            if (imFriendCore.getFriendInfo(msg.sendUid) == null) {
                pendingUids.add(msg.sendUid);
            }
            chatAdapter.updateUserInfo(imFriendCore.getFriendInfo(msg.sendUid));
        }
        if (pendingUids.size() > 0) {
            imFriendCore.requestBaseUserInfo(pendingUids, buildRequestExtras());
            pendingUids.clear();
        }
        // Incoming messages are appended without changing the scroll position.
        chatAdapter.addMessages(info);
    }

    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onRecvGChatMsgForbidden(long groupId, long folderId, List<ImGroupMsgInfo> info) {
        Logger2.info("SociatyChatActivity", "onRecvGChatMsgForbidden gid = " + groupId + "; fid = " + folderId);
        if (info == null) {
            Logger2.error("SociatyChatActivity", "Group onRecvGChatMsgForbidden msgs is NULL");
            return;
        }
        if (!isCurrentGroup(groupId, folderId)) {
            return;
        }
        for (ImGroupMsgInfo msg : info) {
            if (imFriendCore.getFriendInfo(msg.sendUid) == null) {
                pendingUids.add(msg.sendUid);
            }
            chatAdapter.updateUserInfo(imFriendCore.getFriendInfo(msg.sendUid));
        }
        if (pendingUids.size() > 0) {
            imFriendCore.requestBaseUserInfo(pendingUids, buildRequestExtras());
            pendingUids.clear();
        }
        chatAdapter.addMessages(info);
    }

    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onGetGroupMsgList(long groupId, long folderId, List<ImGroupMsgInfo> msgList, long count, CoreError error) {
        Logger2.info("SociatyChatActivity", "onGetGroupMsgList gid = " + groupId + "; fid = " + folderId + "; error = " + error);
        // Errors and other groups are dropped silently, without calling onHistoryLoaded.
        if (error != null) {
            return;
        }

        if (!isCurrentGroup(groupId, folderId)) { // 是否属于同一个讨论组
            return;
        }
        if (msgList == null) {
            return;
        }
        final List<ImGroupMsgInfo> list = new ArrayList<ImGroupMsgInfo>();
        // Keeps only rows of the current group and folder, updates sender info, and queues unknown
        // senders.
        for (ImGroupMsgInfo msg : msgList) {
            if (isCurrentGroupMsg(msg)) {
                list.add(msg);
                chatAdapter.updateUserInfo(imFriendCore.getFriendInfo(msg.sendUid));
                if (imFriendCore.getFriendInfo(msg.sendUid) == null) {
                    pendingUids.add(msg.sendUid);
                }
            }
        }
        if (pendingUids.size() > 0) {
            imFriendCore.requestBaseUserInfo(pendingUids, buildRequestExtras());
            pendingUids.clear();
        }
        // Selecting index list.size keeps the row that was on top in view. Example: 20 older
        // messages are added, and selecting row 20 shows the previous first row.
        chatAdapter.addHistoryMessages(list);
        msgListView.setSelection(list.size());
        // True means nothing was added. This happens even when msgList had rows, if all of them
        // belonged to another group.
        if (list.size() == 0) {
            onHistoryLoaded(true, msgList, count);
        } else {
            onHistoryLoaded(false, msgList, count);
        }
    }

    @Override
    public void onRequestImBaseUserInfo(List list, Map extra, CoreError error) {
        Logger2.info("SociatyChatActivity", "ly--onRequestImBaseUserInfo");
        // Applies the user infos only without an error and when the marker check passes.
        if (null == error && isOwnMarkerPresent(extra)) {
            chatAdapter.updateUserInfos(list);
        }
    }

    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onSendMsgImRes(long errcode, long msgId, long gid, long fid) {
        // Forwards to the base success handler, reordering the arguments to gid, msgId, fid.
        onMsgSendSucceed(gid, msgId, fid);
    }

    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onSendMsgFailed(long errcode, long msgId, long gid, long fid) {
        // Forwards to the base failure handler, using the same argument order as the success path.
        updateGroupMsgSendedFailed(gid, msgId, fid);
    }

    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onSendImageError(String url, ImGroupMsgInfo info) {
        Logger2.info("SociatyChatActivity", "group onSendImageError info = " + info);
        // A failed image for this group is cached by its url in mediaInfoCache before its row is
        // appended.
        if (!isCurrentGroupMsg(info)) {
            return;
        }
        if (!CollectionUtils.isEmpty(url) && info != null) {
            mediaInfoCache.put(url, info);
        }
        chatAdapter.addMessage(info);
    }

    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onQueryCountOfGroupUnreadMsg(boolean succ, long groupId, long folderId, long count) {
        Logger2.info("SociatyChatActivity", "onQueryCountOfGroupUnreadMsg. gid = " + groupId + ";fid = " + folderId + ";success = " + succ + ";count = " + count);
        // Failed queries and other groups leave the unread button as it is.
        if (!succ) {
            return;
        }
        if (!isCurrentGroup(groupId, folderId)) {
            return;
        }
        // The long count is narrowed to int for the button.
        updateUnreadButton((int) count);
    }

    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onQueryFirstUnreadGroupMsg(long gid, long fid, ImGroupMsgInfo info) {
        Logger2.info("SociatyChatActivity", "onQueryFirstUnreadGroupMsg. gid = " + gid + ";fid = " + fid + ";info = " + info);
        if (info == null) {
            Logger2.warn("SociatyChatActivity", "Groupchat onQueryFirstUnreadGroupMsg info is NULL");
            return;
        }
        if (!isCurrentGroup(gid, fid)) {
            return;
        }
        // Marks the first unread message in the adapter for the current group.
        chatAdapter.setFirstUnreadMessage(info);
    }

    @Override
    protected void handleImageMessage(String url) {
        if (CollectionUtils.isEmpty(url)) {
            Logger2.error(this, "personal handleImageMessage path is NULL");
        }
        // Sends the image by url. A null result shows the invalid-parameter toast; otherwise the
        // row is appended and the list scrolls to the end.
        final ImGroupMsgInfo msg = CoreManager.getCore(IImGroupMsgCore.class).sendGroupImageMsg(groupInfo.groupId, groupInfo.folderId, url, myUserInfo.nickName);
        if (null == msg) {
            toast(R.string.send_msg_param_invalid);
        } else {
            chatAdapter.addMessage(msg);
            msgListView.setSelection(chatAdapter.getCount());
        }
    }

    protected void sendGroupImageMessage(ImGroupMsgInfo msg, String thumbUrl) {
        // Resends an existing image message with its thumbnail url; the row is already in the
        // list, so only a refresh follows.
        CoreManager.getCore(IImGroupMsgCore.class).sendGroupImageMsg(msg, thumbUrl);
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    protected void openMedia(String thumbUrl, MediaFilter.MediaInfo info) {
        Logger2.info("SociatyChatActivity", "zs -- viewFullImage paths  " + thumbUrl + " tag  " + info);
        // Opens the full image viewer with the group and folder ids cast to int, the thumbnail
        // url, a fixed 2, the row count and the media info.
        ActivityNavigator.toFullImage(getContext(), (int) groupInfo.groupId, (int) groupInfo.folderId, thumbUrl, 2, chatAdapter.getCount(), info);
    }

    /**
     * Handles team invites. Only teamType 0 is acted on: it shows joinTeamDialog and joins by
     * countersign. On error, the team status for that countersign is set to 1, and error code 1003
     * also shows the team-destroyed toast.
     */
    private class InviteTeamListener implements MethodListener {
        @Override
        public void onMethod(Method method) {
            if (null != method && "inviteJoinTeam".equals(method.getName())) {
                InviteJoinTeamMethod inviteJoinTeamMethod = (InviteJoinTeamMethod) method;
                if (inviteJoinTeamMethod.getParams().teamType == 0) {
                    joinTeamDialog.show();
                    ActivityNavigator.joinTeam(SociatyChatActivity.this, String.valueOf(inviteJoinTeamMethod.getParams().countersign), new GameVoiceJoin.Callback() {
                        @Override
                        public void onResult(CoreError error, SociatyTeam team, String countersign) {
                            joinTeamDialog.dismiss();
                            if (null != error) {
                                CoreManager.getCore(SociatyTeamStatusCore.class).updateTeamStatus(countersign, 1);
                                if (error.code == 1003) {
                                    ToastHelper.show(SociatyChatActivity.this, R.string.error_team_destroy);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Handles channel invites by opening the channel with the invite's sid and ssid.
     */
    private class InviteChannelListener implements MethodListener {
        @Override
        public void onMethod(Method method) {
            if (null != method && "inviteJoinChannel".equals(method.getName())) {
                InviteJoinChannelMethod inviteJoinChannelMethod = (InviteJoinChannelMethod) method;
                ActivityNavigator.toChannel(SociatyChatActivity.this, inviteJoinChannelMethod.getParams().sid, inviteJoinChannelMethod.getParams().ssid);
            }
        }
    }
}
