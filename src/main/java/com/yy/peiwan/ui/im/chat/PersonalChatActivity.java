/*
 * Runs a one-to-one chat screen on top of VoiceChatActivity. It reads the peer from the launching
 * intent, loads the first history page and the unread figures through the 1v1 IM core, and then
 * keeps the message adapter in step with core events delivered to its @CoreEvent methods. User
 * actions such as sending text, images or voice, resending, copying and deleting call into the
 * core and update the adapter at once. Results that arrive later (history pages, send results, new
 * and system messages, profile details) are filtered by the peer id in friendInfo before they are
 * applied. The clientListener object is registered in onCreate and removed in onDestroy.
 */
package com.yy.peiwan.ui.im.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.yy.mobile.richtext.media.ImageMsgFilter;
import com.yy.mobile.richtext.media.MediaFilter;
import com.yy.mobile.richtext.media.VoiceMsgFilter;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.GarvaToApp;
import com.yy.peiwan.ui.component.UserCardInfo;
import com.yy.peiwan.ui.gamevoice.TeamHelper;
import com.yy.peiwan.ui.im.ConfirmDialogHelper;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.ToastHelper;
import com.yy.peiwan.ui.widget.chat.toast.ChatToast;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.yy.peiwan.ui.widget.dialog.LoadingDialog;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IIm1v1Core;
import com.garvato.core.im.IIm1v1MsgClient;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImMineMessageCore;
import com.garvato.core.im.IMineMessageClient;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImGroupMsgInfo;
import com.garvato.core.im.ImMsgInfo;
import com.garvato.core.im.ImVoicePermissionClient;
import com.garvato.core.im.gvpprotocol.base.Method;
import com.garvato.core.im.gvpprotocol.method.InviteJoinChannelMethod;
import com.garvato.core.im.gvpprotocol.method.InviteJoinTeamMethod;
import com.garvato.core.sociaty.team.ISociatyTeamClient;
import com.garvato.core.sociaty.team.SociatyTeamStatusCore;
import com.garvato.core.sociaty.vo.SociatyTeam;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonalChatActivity extends VoiceChatActivity {

    /**
     * The peer of this chat. Most event handlers compare incoming uids against its id, and
     * onRequestImDetailUserInfo replaces the whole object once detailed info for that id arrives.
     */
    private ImFriendInfo friendInfo;

    /**
     * Assigned in onCreate; several handlers fetch the same core again through CoreFactory or
     * CoreManager instead of using this field.
     */
    private IIm1v1Core im1v1Core;
    /**
     * Created in initViews so InviteTeamHandler can show it while a team join is pending; it is
     * dismissed and released in onDestroy.
     */
    private LoadingDialog loadingDialog;
    /**
     * Peer uid from the "target_uid" extra, 0 when the extra is absent.
     */
    long targetUid;

    /**
     * Registered with the adapter in initListView for "inviteJoinTeam" methods carried inside
     * messages.
     */
    private class InviteTeamHandler implements InviteMethodHandler {

        @Override
        public void onInviteMethod(Method method) {
            InviteJoinTeamMethod inviteJoinTeamMethod;
            // The name check guards the cast below; any other method is ignored.
            if (method != null && "inviteJoinTeam".equals(method.getName())) {
                inviteJoinTeamMethod = (InviteJoinTeamMethod) method;
                loadingDialog.show();
                // Only teamType 0 starts a join, and the countersign is passed on as a string.
                if (((InviteJoinTeamMethod.InviteJoinTeamMethodParams) inviteJoinTeamMethod.getParams()).teamType == 0) {
                    ActivityNavigator.joinTeam(PersonalChatActivity.this, String.valueOf(((InviteJoinTeamMethod.InviteJoinTeamMethodParams) inviteJoinTeamMethod.getParams()).countersign), new TeamHelper.JoinCallback() {
                        @Override
                        public void onResult(CoreError coreError, SociatyTeam sociatyTeam, String str) {
                            // The callback dismisses the dialog whether or not the join failed.
                            loadingDialog.dismiss();
                            if (coreError != null) {
                                // On any error the team named by str gets status 1; error code
                                // 1003 also shows the team-destroyed toast.
                                CoreManager.getCore(SociatyTeamStatusCore.class).updateTeamStatus(str, 1);
                                if (1003 == coreError.code) {
                                    ToastHelper.show(PersonalChatActivity.this, R.string.error_team_destroy);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Registered for "inviteJoinChannel" methods; opens the channel given by the params' sid and
     * ssid.
     */
    private class InviteChannelHandler implements InviteMethodHandler {

        @Override
        public void onInviteMethod(Method method) {
            InviteJoinChannelMethod inviteJoinChannelMethod;
            if (method != null && "inviteJoinChannel".equals(method.getName())) {
                inviteJoinChannelMethod = (InviteJoinChannelMethod) method;
                ActivityNavigator.toChannel(PersonalChatActivity.this, ((InviteJoinChannelMethod.InviteJoinChannelMethodParams) inviteJoinChannelMethod.getParams()).sid, ((InviteJoinChannelMethod.InviteJoinChannelMethodParams) inviteJoinChannelMethod.getParams()).ssid);
            }
        }
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        // ensureNoNetworkBar runs right after super.onCreate so friendInfo and targetUid exist
        // before the adapter and the core queries below read them.
        super.onCreate(savedInstanceState);
        CoreManager.getCore(IHiidoStatisticCore.class).sendPeiWanEvent("20014655");
        ensureNoNetworkBar();
        messageAdapter.setFriendInfo(friendInfo);
        im1v1Core = CoreFactory.getCore(IIm1v1Core.class);
        // First page of 20 messages, using the same -1 timestamp and 0 seqId anchor that
        // queryMsgPage uses when it has no message to page from.
        im1v1Core.queryMsg(friendInfo.id, -1L, 0L, 20L);
        // The answers to this query and the next arrive in onQueryCountOf1v1UnreadMsg and
        // onQuery1v1FirstUnreadMsg.
        im1v1Core.queryCountOf1v1UnreadMsgs(friendInfo.id);
        im1v1Core.query1v1FirstUnreadMsg(friendInfo.id);
        CoreManager.addClient(clientListener);
        // Text passed in "extra_default-text" is sent to targetUid at once and appended, without
        // scrolling to it.
        String stringExtra = getIntent().getStringExtra("extra_default-text");
        if (!TextUtils.isEmpty(stringExtra)) {
            Im1v1MsgInfo send1v1Msg = im1v1Core.send1v1Msg(targetUid, stringExtra);
            messageAdapter.addMessage(send1v1Msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (friendInfo != null) {
            CoreFactory.getCore(IIm1v1Core.class).confirmMsgState(friendInfo.id, 17);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (friendInfo != null) {
            CoreFactory.getCore(IIm1v1Core.class).confirmMsgState(friendInfo.id, 16);
        }
    }

    @Override
    protected ImMsgInfo sendMediaMsg(MediaFilter.MediaInfo mediaInfo) {
        return buildMediaMsg(mediaInfo);
    }

    @Override
    protected void loadMoreMsgs(ImMsgInfo info, int realSize) {
        queryMsgPage((Im1v1MsgInfo) info, realSize);
    }

    @Override
    protected void resendImageMsg(ImMsgInfo info, String path) {
        sendImageMsgWithPath((Im1v1MsgInfo) info, path);
    }

	@Override
    protected void initViews() {
        super.initViews();
        loadingDialog = new LoadingDialog(this, getString(R.string.loading), 10000L);
    }

	@Override
	protected void showSendControls() {
		CoreManager.getDotApiCore().reportBaseData(240500);
		if (friendInfo != null) {
			ActivityNavigator.toUserCard(this, new UserCardInfo(friendInfo.id,
					friendInfo.nickName, friendInfo.headPhotoUrl, 0));
		} else {
			ActivityNavigator.toDefaultCard(this);
		}
	}

    /**
     * Reads the intent extras: the nickname sets the title and a non-empty avatar URL goes to the
     * adapter. For uid 0 it toasts and calls finish(), which does not stop this method, so the
     * rest of it and onCreate still run with uid 0.
     */
    private void ensureNoNetworkBar() {
        targetUid = getIntent().getLongExtra("target_uid", 0L);
        String stringExtra = getIntent().getStringExtra("extra_nick_name");
        String avatarUrl = getIntent().getStringExtra("extra_avatar_url");
        if (stringExtra != null) {
            actionBar.setTitle(stringExtra);
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            messageAdapter.setAvatarUrl(avatarUrl);
        }
        if (targetUid == 0) {
            Toast.makeText(this, R.string.str_chat_user_not_exist, Toast.LENGTH_SHORT).show();
            finish();
        }
        // A cached friend is used when present; otherwise a placeholder holding only the id stands
        // in until requestDetailUserInfo is answered in onRequestImDetailUserInfo.
        friendInfo = imFriendCore.getFriendInfo(targetUid);
        if (friendInfo == null) {
            friendInfo = new ImFriendInfo();
            friendInfo.id = targetUid;
            imFriendCore.requestDetailUserInfo(targetUid);
        }
    }

    @Override
    public void initListView() {
        messageAdapter.setOnResendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Object tag = view.getTag();
                // Only rows tagged with an Im1v1MsgInfo can be resent; any other tag is ignored.
                if (tag == null || !(tag instanceof Im1v1MsgInfo)) {
                    return;
                }
                dialogManager.showOkCancelDialog(getString(R.string.str_send_fail), "重发", "取消", new DialogManager.ConfirmCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                        // For an image message only the first media entry is checked. If it is
                        // already uploaded, the old row is deleted and its text sent as a new
                        // message; otherwise the upload is retried on the same message object.
                        if (ImageMsgFilter.isImageMsg(((Im1v1MsgInfo) tag).msgText)) {
                            List<MediaFilter.MediaInfo> mediaInfos = ImageMsgFilter.parseMediaInfos(((Im1v1MsgInfo) tag).msgText);
                            if (!CollectionUtils.isEmpty(mediaInfos)) {
                                if (ImageMsgFilter.isUploaded(mediaInfos.get(0).content)) {
                                    // already uploaded: resend the message text
                                    messageAdapter.removeMessage((Im1v1MsgInfo) tag);
                                    CoreFactory.getCore(IIm1v1Core.class).deleteMsg(friendInfo.id, (Im1v1MsgInfo) tag);
                                    sendTextMsg(((Im1v1MsgInfo) tag).msgText, false);
                                } else {
                                    im1v1Core.send1v1ImageMsg(friendInfo.id, (Im1v1MsgInfo) tag, mediaInfos.get(0).content);
                                    messageAdapter.notifyDataSetChanged();
                                }
                            }
                        } else if (VoiceMsgFilter.isVoiceMsg(((Im1v1MsgInfo) tag).msgText)) {
                            Logger2.info(this, "im voice msg resend text = " + ((Im1v1MsgInfo) tag).msgText);
                            ((Im1v1MsgInfo) tag).sendType = 34;
                            if (VoiceMsgFilter.isUploaded(((Im1v1MsgInfo) tag).msgText)) {
                                messageAdapter.removeMessage((Im1v1MsgInfo) tag);
                                CoreFactory.getCore(IIm1v1Core.class).deleteMsg(friendInfo.id, (Im1v1MsgInfo) tag);
                                sendTextMsg(((Im1v1MsgInfo) tag).msgText, false);
                            } else {
                                im1v1Core.reSendVoiceMsg(friendInfo.id, (Im1v1MsgInfo) tag);
                            }
                            // Refreshes the list after both voice branches, since the retry
                            // changes the existing row in place.
                            messageAdapter.notifyDataSetChanged();
                        } else {
                            // Plain text is deleted and sent again through sendTextMessage, which
                            // adds it at the end and scrolls there.
                            messageAdapter.removeMessage((Im1v1MsgInfo) tag);
                            CoreFactory.getCore(IIm1v1Core.class).deleteMsg(friendInfo.id, (Im1v1MsgInfo) tag);
                            sendTextMessage(((Im1v1MsgInfo) tag).msgText);
                        }
                    }
                });
            }
        });
        messageAdapter.setGroupChat(false);
        messageAdapter.updateFriendInfo(this.friendInfo);
        messageAdapter.registerMethodHandler("inviteJoinTeam", new InviteTeamHandler());
        messageAdapter.registerMethodHandler("inviteJoinChannel", new InviteChannelHandler());
        super.initListView();
    }

    protected Im1v1MsgInfo buildMediaMsg(MediaFilter.MediaInfo mediaInfo) {
        // Sends the media content with 257 and false as the extra arguments to send1v1Msg, and
        // returns the created message for the base class to show.
        return im1v1Core.send1v1Msg(friendInfo.id, mediaInfo.content, 257, false);
    }

	@Override
    public void initTitleBar() {
        super.initTitleBar();
        if (friendInfo != null) {
            if (!CollectionUtils.isEmptyText(friendInfo.reserve1)) {
                actionBar.setTitle(friendInfo.reserve1);
            } else {
                actionBar.setTitle(friendInfo.nickName);
            }
        }
    }

	@Override
    protected void onMessageAction(int position, int which) {
        final Im1v1MsgInfo msgInfo = messageAdapter.getMsg(position);
        if (msgInfo != null) {
            switch (which) {
                case 0:
                    // API level 11 and above use ClipData; older devices fall back to the
                    // text-only clipboard.
                    if (Build.VERSION.SDK_INT >= 11) {
                        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("content", msgInfo.msgText));
                    } else {
                        ((android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(msgInfo.msgText);
                    }
                    Toast.makeText(getContext(), R.string.str_tips_im_message_copy, Toast.LENGTH_SHORT).show();
                    return;
                case 1:
                    // The row leaves the adapter first, then the core deletes the stored message.
                    messageAdapter.removeAt(position);
                    CoreFactory.getCore(IIm1v1Core.class).deleteMsg(friendInfo.id, msgInfo);
                    return;
                case 2:
                    // Clearing happens only inside the confirm action, so cancelling the dialog
                    // leaves everything in place.
                    ConfirmDialogHelper.showDeleteAllDialog(this, getDialogManager(), new DialogItem.DialogItemAction() {
                        @Override
                        public void onClick() {
                            messageAdapter.clear();
                            CoreFactory.getCore(IIm1v1Core.class).deleteAllMsg(friendInfo.id);
                        }
                    });
                    return;
                default:
                    Logger2.error(this, "unknow item id!");
                    return;
            }
        }
    }

	@Override
    protected void sendTextMessage(String text) {
        sendTextMsg(text, true);
    }

    protected void sendTextMsg(String text, boolean show) {
        // Puts false in cacheMap for the peer only when the key is absent, so an existing value is
        // never overwritten.
        if (GarvaToApp.cacheMap != null && !GarvaToApp.cacheMap.containsKey(friendInfo.id)) {
            GarvaToApp.cacheMap.put(friendInfo.id, false);
        }
        Im1v1MsgInfo send1v1Msg = im1v1Core.send1v1Msg(friendInfo.id, text);
        messageAdapter.addMessage(send1v1Msg);
        // show is true for normal sends and false for resends; when true, selecting position count
        // moves the list to its end.
        if (show) {
            listView.setSelection(messageAdapter.getCount());
        }
    }

    @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
    public void onRecordTooShort(long sendUid, Im1v1MsgInfo msgInfo) {
        if (msgInfo != null) {
            Logger2.debug(this, "zs -- onRecordTooShort ");
            ChatToast.show(getString(R.string.str_short_say_btn));
            messageAdapter.removeMessage(msgInfo);
            messageAdapter.notifyDataSetChanged();
        }
    }

    @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
    public void onPlayVoiceStop(long sendUid, Im1v1MsgInfo msgInfo) {
        if (msgInfo != null && messageAdapter.getCount() != 0 && messageAdapter.indexOf(msgInfo) >= 0) {
            messageAdapter.getMsg(messageAdapter.indexOf(msgInfo)).animated = false;
            listView.setSelection(messageAdapter.indexOf(msgInfo));
            // indexOf is already known to be at least 0, so this test holds; when the finished
            // clip is the last row the loop does nothing.
            if (messageAdapter.indexOf(msgInfo) < messageAdapter.getCount()) {
                // auto-play the next unread voice message from the peer
                for (int i = messageAdapter.indexOf(msgInfo) + 1; i < messageAdapter.getCount(); i++) {
                    if (messageAdapter.getMsg(i).readType != 18 && !messageAdapter.getMsg(i).isSendByMe(sendUid)) {
                        messageAdapter.getMsg(i).animated = true;
                        CoreManager.getCore(IIm1v1Core.class).playVoice(sendUid, messageAdapter.getMsg(i));
                        break;
                    }
                }
            }
            messageAdapter.notifyDataSetChanged();
        }
    }

    @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
    public void onPlayVoiceError(long sendUid, Im1v1MsgInfo msgInfo) {
        // Reuses the stop handling so the animation is cleared and the next clip still plays after
        // an error, then toasts.
        onPlayVoiceStop(sendUid, msgInfo);
        toast("播放失败");
    }

    @CoreEvent(coreClientClass = ISociatyTeamClient.class)
	public void onSendInviteTeamMsg2Friend(Im1v1MsgInfo im1v1MsgInfo) {
		// Shows only invite messages to this peer whose sendType is 34, and scrolls to them.
		if (im1v1MsgInfo != null && friendInfo.id == im1v1MsgInfo.peerUid && im1v1MsgInfo.sendType == 34) {
			Logger2.info("PersonalChatActivity", "onSendInviteTeamMsg sendUid = " + im1v1MsgInfo.sendUid);
			messageAdapter.addMessage(im1v1MsgInfo);
			listView.setSelection(messageAdapter.getCount());
		}
	}

	@Override
    protected void startVoiceRecord(Runnable mStopVoiceRunnable) {
        Im1v1MsgInfo startRecord = CoreManager.getCore(IIm1v1Core.class).startRecord(friendInfo.id, mStopVoiceRunnable);
        Logger2.info(this, "zs --msgInfo  " + startRecord);
        messageAdapter.addMessage(startRecord);
        listView.setSelection(messageAdapter.getCount());
        messageAdapter.notifyDataSetChanged();
    }

	@Override
    protected void stopVoiceRecord(boolean flag) {
        CoreManager.getCore(IIm1v1Core.class).stopRecord(friendInfo.id, flag);
        // When flag is false the last row is removed; e.g. with 5 rows, removeAt(4) drops the
        // placeholder. When flag is true the row stays.
        if (!flag) {
            if (messageAdapter.getCount() - 1 >= 0) {
                messageAdapter.removeAt(messageAdapter.getCount() - 1);
            }
        }
        messageAdapter.notifyDataSetChanged();
    }

    @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
    public void onRecordCancel(int sceneId, Im1v1MsgInfo msgInfo) {
        // Removes the last row only if it equals msgInfo, so a cancel for another message leaves
        // the list unchanged.
        if (messageAdapter.getCount() - 1 >= 0) {
            Im1v1MsgInfo lastMsg = messageAdapter.getLastMsg();
            if (lastMsg == null || !lastMsg.equals(msgInfo)) {
                return;
            }
            messageAdapter.removeAt(messageAdapter.getCount() - 1);
            messageAdapter.notifyDataSetChanged();
        }
    }

	@Override
    protected boolean hasUnreadMessages() {
        // Always reports unread messages to the base class.
        return true;
    }

    protected void queryMsgPage(Im1v1MsgInfo im1v1MsgInfo, int realSize) {
        // Pages backwards from the anchor's timeStamp and seqId; a null anchor starts again from
        // the first-page values used in onCreate.
        if (im1v1MsgInfo != null) {
            im1v1Core.queryMsg(friendInfo.id, im1v1MsgInfo.timeStamp, im1v1MsgInfo.seqId, realSize);
        } else {
            im1v1Core.queryMsg(friendInfo.id, -1L, 0L, realSize);
        }
    }

	@Override
    public void onDestroy() {
        // Removing clientListener stops core events from reaching this screen after it is
        // destroyed.
        super.onDestroy();
        CoreManager.removeClient(clientListener);
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
    public void onNewUnreadMsgNotice(int count) {
    }

    @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
    public void onNotifyMsgTabNewMsgs(LongSparseArray<List<Im1v1MsgInfo>> longSparseArray) {
    }

    @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
    public void onGet1v1NewMessage(int sendUid, List<Im1v1MsgInfo> msgInfos, boolean isOffline) {
    }

    @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
    public void onGetUnreadMsgs(int sendUid, int resultCode, List<ImGroupMsgInfo> msgInfos, boolean isOffline) {
    }

    @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
    public ImGroupMsgInfo onGetLatestGroupMsg(int sendUid, int resultCode) {
        return null;
	}

    @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
	public void onSendMsg(Im1v1MsgInfo im1v1MsgInfo) {
		Logger2.info("hjinw", "chating uid:" + friendInfo.id + " onSendMsg info = " + im1v1MsgInfo);
		// Appends only messages whose sendUid is the current peer.
		if (friendInfo.id == im1v1MsgInfo.sendUid) {
			messageAdapter.addMessage(im1v1MsgInfo);
			listView.setSelection(messageAdapter.getCount());
		}
	}

    @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
    public void onSendImageError(String path, Im1v1MsgInfo msgInfo) {
        Logger2.info("hjinw", "chating uid:" + this.friendInfo.id + " onSendImageError info = " + msgInfo);

        // The failed message's path is cached in mediaInfoCache against the message, and the
        // message is appended.
        if (this.friendInfo.id == msgInfo.sendUid) {
            if (!CollectionUtils.isEmptyText(path) && msgInfo != null) {
                mediaInfoCache.put(path, msgInfo);
            }
            messageAdapter.addMessage(msgInfo);
        }
    }

    @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
	public void onSendVoiceError(int i, Im1v1MsgInfo im1v1MsgInfo) {
		// Shows the toast only for a non-null message, but refreshes the list in every case.
		if (im1v1MsgInfo != null) {
			Toast.makeText(this, getString(R.string.str_im_voice_not_exit), Toast.LENGTH_SHORT).show();
		}
		messageAdapter.notifyDataSetChanged();
	}

    @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
	public void onSendMsgResult(boolean success, long uid, long receiveTime) {
		// Results for other peers are ignored; for this peer updateSendState locates the row by
		// receiveTime.
		if (!success && uid == friendInfo.id) {
			Toast.makeText(this, getString(R.string.str_send_im_message_failed), Toast.LENGTH_SHORT).show();
			messageAdapter.updateSendState(false, receiveTime);
		} else if (success && uid == friendInfo.id) {
			messageAdapter.updateSendState(true, receiveTime);
		}
	}

    @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
    public void onQueryMsgByIndex(boolean success, long sendUid, long contactId, List<Im1v1MsgInfo> msgInfos, long firstTime) {
		Logger2.info("hjinw", "buddyId = " + sendUid + ";success = " + success);
		// A non-empty page for this peer is added as history and position msgInfos.size() is
		// selected, e.g. row 20 after a page of 20. Any other case, whether failed, empty or for
		// another peer, reports onHistoryLoaded with true instead of false.
		if (success && sendUid == friendInfo.id && msgInfos != null && msgInfos.size() > 0) {
			messageAdapter.addHistory(msgInfos);
			Logger2.info(this, "size is same=" + (messageAdapter.getCount() == msgInfos.size()));
			listView.setSelection(msgInfos.size());
            onHistoryLoaded(false, msgInfos, firstTime);
			return;
		}
        onHistoryLoaded(true, msgInfos, firstTime);
	}

    @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
    public void onGetUnreadMsgMessage(boolean success, int uid, List<Im1v1MsgInfo> msgInfos) {
    }

    @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
    public void onBuddyAllMsgReaded(long buddyId) {
    }

    @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
	public void onQueryCountOf1v1UnreadMsg(long sendUid, long count) {
		Logger2.info("UnreadMsgNavi", "onQueryCountOf1v1UnreadMsg. buddyId = " + sendUid + ";count = " + count);
		if (sendUid == friendInfo.id) {
			// The long count is cast to int for the unread button.
			updateUnreadButton((int) count);
		}
	}

    @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
	public void onQuery1v1FirstUnreadMsg(long sendUid, Im1v1MsgInfo im1v1MsgInfo) {
		// A null first-unread message is logged and ignored.
		if (im1v1MsgInfo == null) {
			Logger2.warn(this, "Personchat onQuery1v1FirstUnreadMsg info is NULL");
			return;
		}
		Logger2.info("UnreadMsgNavi", "onQuery1v1FirstUnreadMsg. buddyId = " + sendUid + ";info = " + im1v1MsgInfo.toString());
		if (sendUid == friendInfo.id) {
			messageAdapter.setFirstUnreadMsg(im1v1MsgInfo);
		}
	}

    @Override
    protected void handleImageMessage(String imagePath) {

		if (CollectionUtils.isEmptyText(imagePath)) {
			Logger2.error(this, "personal handleImageMessage path is NULL");
			return;
		}
		Im1v1MsgInfo im1v1MsgInfo = CoreManager.getCore(IIm1v1Core.class).send1v1ImageMsg(friendInfo.id, imagePath);
		if (im1v1MsgInfo != null) {
			for (int i = 0; i < messageAdapter.getCount(); i++) {
				if (messageAdapter.getMsg(i).animated) {
					messageAdapter.getMsg(i).animated = false;
				}
			}
			messageAdapter.addMessage(im1v1MsgInfo);
			listView.setSelection(messageAdapter.getCount());
		} else {
			Toast.makeText(this, R.string.send_msg_param_invalid, Toast.LENGTH_SHORT).show();
		}
	}

	protected void sendImageMsgWithPath(Im1v1MsgInfo info, String path) {
        // Retries the upload on the existing row with the given path, then refreshes the list.
        CoreManager.getCore(IIm1v1Core.class).send1v1ImageMsg(friendInfo.id, info, path);
        messageAdapter.notifyDataSetChanged();
    }

	@Override
    protected void openMedia(String paths, MediaFilter.MediaInfo image) {
        Logger2.info(this, "zs -- viewFullImage paths  " + paths + " mediaInfo " + image);
        // The peer id is cast to int for the image browser, with the adapter's count as the total.
        ActivityNavigator.toImageBrowser(getContext(), (int) friendInfo.id, 0, paths, 1, messageAdapter.getCount(), image);
    }

    @CoreEvent(coreClientClass = IMineMessageClient.class)
    public void onQuerySecureWap(int resultCode) {
        Logger2.debugFormat("zs--", "onQuerySecureWap resultCode " + resultCode + " getScroll() " + CoreManager.getCore(IImMineMessageCore.class).getScroll());
        // Refreshes the list only when the core's scroll flag is set.
        if (CoreManager.getCore(IImMineMessageCore.class).getScroll()) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
    public void onReceiveSystemMsg(final int sendUid, final Im1v1MsgInfo im1v1MsgInfo) {
        // System messages are appended only for the current peer and only once friendInfo is set.
        if (im1v1MsgInfo != null && friendInfo != null && sendUid == friendInfo.id) {
            messageAdapter.addMessage(im1v1MsgInfo);
            listView.setSelection(messageAdapter.getCount());
        }
    }

    /**
     * Registered with CoreManager in onCreate; its methods read the activity's fields through the
     * outer instance.
     */
    public Object clientListener = new Object() {
        @CoreEvent(coreClientClass = IImFriendClient.class)
		public void updateChatChannelTopBar(long uid, long channelId) {
			Logger2.info(this, "zs -- updateChatChannelTopBar " + channelId);
		}

        @CoreEvent(coreClientClass = IImFriendClient.class)
		public void updateFriendRemarkInfo(long uid, String remark) {
			// Any non-empty remark sets the title from friendInfo.reserve1, and an empty one sets
			// it from nickName; the remark text itself is not used for the title.
			if (!CollectionUtils.isEmptyText(remark)) {
				actionBar.setTitle(friendInfo.reserve1);
			} else {
				actionBar.setTitle(friendInfo.nickName);
			}
		}

        @CoreEvent(coreClientClass = IImFriendClient.class)
        public void requestFriendStatusChangeChannelInfo(List<ImFriendInfo> friendInfos) {}

        @CoreEvent(coreClientClass = IImFriendClient.class)
		public void onFriendOnlineStatusChangedNotify(long uid, ImFriendInfo.ImOnlineStatus status) {
			if (friendInfo.id == uid) {
				Logger2.info(this, "zs --- uid " + uid + " " + friendInfo.id);
				// Channel info is requested for the peer when it is online, gaming or busy, or on
				// leave once lastRefreshTime is above 0; offline and hidden never trigger it.
				if (status != ImFriendInfo.ImOnlineStatus.ImOffline && status != ImFriendInfo.ImOnlineStatus.ImHide && (status == ImFriendInfo.ImOnlineStatus.ImOnline || status == ImFriendInfo.ImOnlineStatus.ImGaming || status == ImFriendInfo.ImOnlineStatus.ImBusy || (status == ImFriendInfo.ImOnlineStatus.ImLeave && lastRefreshTime > 0))) {
					// refresh the friend's channel info
					List<Long> uids = new ArrayList<Long>();
					uids.add(uid);
					CoreManager.getCore(IImFriendCore.class).requestChannel(uids);
				}
			}
		}

        @CoreEvent(coreClientClass = IImFriendClient.class)
        public void onDeleteFriendNotify(long friendUid, CoreError error) {
            Logger2.debugFormat("PersonalChatActivity", "onDeleteFriendNotify  friendUid" + friendUid, new Object[0]);
            // Closes the screen on every delete notification, whatever friendUid is.
            finish();
        }

        @CoreEvent(coreClientClass = ImVoicePermissionClient.class)
        public void voicePermissionFail(String msg) {
            if (!StringUtils.isBlank(msg)) {
                // The record-failure message offers a settings shortcut; any other non-blank
                // message gets a plain OK dialog.
                if (msg.equals(getContext().getResources().getString(R.string.str_record_manager_fail))) {
                    getDialogManager().showOkCancelDialog(getContext().getResources().getString(R.string.str_record_manager_fail), getContext().getResources().getString(R.string.str_setting), getString(R.string.str_setting_cancel), new DialogManager.ConfirmCallback() {
                        @Override
                        public void onCancel() {
                            PersonalChatActivity.this.getDialogManager().dismissDialog();
                        }

                        @Override
                        public void onOk() {
                            ActivityNavigator.toAppSettings(PersonalChatActivity.this.getContext());
                        }
                    });
                } else {
                    getDialogManager().showOkDialog(msg, false, false, new DialogManager.ConfirmCallback2() {
                        @Override
                        public void onOk() {
                            PersonalChatActivity.this.getDialogManager().dismissDialog();
                        }
                    });
                }
            }
        }
    };

    @CoreEvent(coreClientClass = IImFriendCore.class)
    @Override
    public void onRequestImDetailUserInfo(ImFriendInfo userInfo, CoreError error) {
        // super receives every successful response, while friendInfo is replaced and the title and
        // adapter refreshed only when the id matches the current peer.
        if (error == null) {
            super.onRequestImDetailUserInfo(userInfo, null);
            if (userInfo.id == this.friendInfo.id) {
                Logger2.info("hjinw", "userId = " + userInfo.id + "; ImFriendInfo = " + userInfo);
                friendInfo = userInfo;
                refreshFriendInfo(userInfo);
            }
        }
    }

    private void refreshFriendInfo(ImFriendInfo imFriendInfo) {
        // Same title rule as initTitleBar, then the adapter receives the new info.
        if (friendInfo.reserve1 != null && !friendInfo.reserve1.equals("")) {
            actionBar.setTitle(friendInfo.reserve1);
        } else {
            actionBar.setTitle(friendInfo.nickName);
        }
        this.messageAdapter.updateFriendInfo(imFriendInfo);
    }

    @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
    public void onGetNewMessage(Map<Integer, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> contentlist, boolean isOffline) {
        // Reads the peer's entry from the map and appends the first list of its pair with
        // addNewMessages; the second list is not read here.
        if (contentlist != null && contentlist.size() != 0 && friendInfo != null && contentlist.get(friendInfo.id) != null) {
            List<Im1v1MsgInfo> list = contentlist.get(friendInfo.id).first;
            if (list != null && list.size() > 0) {
                for (Im1v1MsgInfo item : list) {
					Logger2.info("hjinw", "msgInfo sendUid = " + item.sendUid + "; isSend = " + item.isSend + " timeStamp = " + item
								.getTimeStamp());
                }
                messageAdapter.addNewMessages(list);
            }
        }
    }

}
