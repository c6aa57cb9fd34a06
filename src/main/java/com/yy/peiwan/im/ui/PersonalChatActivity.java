/*
 * Runs a one-to-one chat screen with a single peer, who is identified by the "target_uid" intent
 * extra. onCreate resolves that peer into friendInfo and registers notificationObserver, and
 * onPostCreate then asks the managers for history, the unread count, the first unread message and
 * the most recent order. The answers come back through the NotifyObserver callbacks, which filter
 * by friendInfo.id and update the shared adapter and messageListView. A recent order can add an
 * OrderStatesComponent fragment above the list, and the list's top padding is shifted to make room
 * for it. SayHelloTracker measures how long the user takes to answer the peer's greeting and
 * reports that time once.
 */
package com.yy.peiwan.im.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.richtext.media.MediaFilter;
import com.yy.common.richtext.media.MediaPathUtil;
import com.yy.common.richtext.media.MediaTextParser;
import com.yy.common.util.ActivityUtil;
import com.yy.common.util.CollectionUtils;
import com.yy.common.util.ConfigManager;
import com.yy.common.util.StringUtils;
import com.yy.common.util.thread.ThreadManager;
import com.yy.core.auth.AuthManager;
import com.yy.core.beardb.bean.Im1v1MsgInfo;
import com.yy.core.beardb.bean.ImMsgInfo;
import com.yy.core.centerorder.ICenterOrderClient;
import com.yy.core.centerorder.PayOrderEntity;
import com.yy.core.consts.CoreError;
import com.yy.core.stats.StatisticsReporter;
import com.yy.core.db.bean.ImFriendInfo;
import com.yy.core.sensitive.SensitiveWordFilter;
import com.yy.core.im.ImConnectionManager;
import com.yy.core.im.ImTipsNotify;
import com.yy.core.im.core.IIm1v1MsgClient;
import com.yy.core.im.core.IImFriendClient;
import com.yy.core.im.core.Im1v1Manager;
import com.yy.core.im.core.VoicePermissionClient;
import com.yy.core.speedorder.SOrderClient;
import com.yy.core.speedorder.manager.SpeedOrderManager;
import com.yy.core.speedorder.bean.AOrderStatuChangeBean;
import com.yy.core.speedorder.bean.AOrderStatus;
import com.yy.core.speedorder.bean.RecentlyOrderBean;
import com.yy.core.speedorder.bean.RecentlyOrderContent;
import com.yy.core.user.UserManager;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.peiwan.BearApp;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.baseui.widget.dialog.MenuItem;
import com.yy.peiwan.baseui.widget.toast.DebugToast;
import com.yy.peiwan.baseui.widget.toast.ToastHelper;
import com.yy.peiwan.im.item.MessageItem;
import com.yy.peiwan.util.NavigationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonalChatActivity extends VoiceChatActivity {
	/**
	 * Key for every query, send and delete on this screen. It is first set in
	 * registerRichTextHandlers during onCreate and is later replaced by the detail response in
	 * onRequestImDetailUserInfo, so it must never be null once onCreate has run.
	 */
	private ImFriendInfo friendInfo;
	//订单状态
	private OrderStatesComponent orderStatesComponent;
	private SayHelloTracker sayHelloTracker = new SayHelloTracker();

	/**
	 * Separate listener object registered in onCreate and removed in onDestroy. It carries the
	 * friend-info and voice-permission callbacks.
	 */
	public Object notificationObserver = new Object() {
		@NotifyObserver(client = IImFriendClient.class)
		public void onRequestImDetailUserInfo(ImFriendInfo imFriendInfo, CoreError coreError) {
			// Failed responses are ignored. The two id checks are independent, so one response can
			// update the user's own info, the peer's info, or neither.
			if (coreError == null) {
				if (imFriendInfo.id == authCore.getUserId()) {
					Logger.debug("", "userId = " + imFriendInfo.id + "; ImFriendInfo = " + imFriendInfo);
					// When the main avatar URL is empty, it falls back to the 100x100 URL before
					// the info is handed to the adapter.
					if (TextUtils.isEmpty(imFriendInfo.headPhotoUrl)) {
						imFriendInfo.headPhotoUrl = imFriendInfo.headPhotoUrl_100_100;
					}
					myInfo = imFriendInfo;
					adapter.setMyInfo(myInfo);
				}
				// The whole friendInfo object is replaced by the fresh response. The title uses
				// reserve1 when it is non-empty and nickName otherwise, the same rule that
				// initActionBar uses.
				if (imFriendInfo.id == friendInfo.id) {
					Logger.debug("", "userId = " + imFriendInfo.id + "; ImFriendInfo = " + imFriendInfo);
					friendInfo = imFriendInfo;
					if (friendInfo.reserve1 != null && !friendInfo.reserve1.equals("")) {
						titleBar.setTitle(friendInfo.reserve1);
					} else {
						titleBar.setTitle(friendInfo.nickName);
					}
					adapter.setFriendInfo(friendInfo);
				}
			}
		}

		@NotifyObserver(client = IImFriendClient.class)
		public void updateChatChannelTopBar(long friendUid, long fromUid) {
			Logger.debug(this, "zs -- updateChatChannelTopBar " + fromUid);
		}

		@NotifyObserver(client = IImFriendClient.class)
		public void updateFriendRemarkInfo(long friendUid, String friendRemark) {
			// The friendRemark argument only decides which field is shown. The title text itself
			// comes from friendInfo.reserve1 or friendInfo.nickName.
			if (!CollectionUtils.isNullOrEmpty(friendRemark)) {
				titleBar.setTitle(friendInfo.reserve1);
			} else {
				titleBar.setTitle(friendInfo.nickName);
			}
		}

		@NotifyObserver(client = IImFriendClient.class)
		public void onFriendOnlineStatusChangedNotify(long imIuid, ImFriendInfo.ImOnlineStatus onlineType) {
			// Acts only for the current peer whose status is online, gaming or busy, or is leave
			// while currentChannelId is positive.
			if (friendInfo.id == imIuid) {
				Logger.debug(this, "zs --- uid " + imIuid + " " + friendInfo.id);
				if (onlineType != ImFriendInfo.ImOnlineStatus.ImOffline && onlineType != ImFriendInfo.ImOnlineStatus.ImHide) {
					if (onlineType == ImFriendInfo.ImOnlineStatus.ImOnline || onlineType == ImFriendInfo.ImOnlineStatus.ImGaming
							|| onlineType == ImFriendInfo.ImOnlineStatus.ImBusy
							|| (onlineType == ImFriendInfo.ImOnlineStatus.ImLeave && currentChannelId > 0)) {
						List<Long> uids = new ArrayList<>();
						uids.add(imIuid);

					}
				}
			}
		}

		@NotifyObserver(client = IImFriendClient.class)
		public void requestFriendStatusChangeChannelInfo(List<ImFriendInfo> friends) {

		}

		@NotifyObserver(client = IImFriendClient.class)
		public void onDeleteFriendNotify(long friendUid, CoreError error) {
			Logger.info("PersonalChatActivity", "onDeleteFriendNotify  friendUid" + friendUid);
		}

		@NotifyObserver(client = VoicePermissionClient.class)
		public void voicePermissionFail(String reason) {
			// A null or empty reason shows nothing. The reason is compared with the
			// recorder-failure string resource.
			if (!StringUtils.isEmpty(reason)) {
				if (reason.equals(getContext().getResources().getString(R.string.str_record_manager_fail))) {
					// For the recorder failure, a choice dialog lets the user jump to the app's
					// system settings page, and cancelling just dismisses it.
					getPicCodeDialog().showChoiceDialog(getString(R.string.str_record_manager_fail), getString(R.string.str_setting), getString(R.string.str_setting_cancel), new ConfirmDialog.ChoiceCallback() {
						@Override
						public void onCancel() {
							getPicCodeDialog().dismiss();
						}

						@Override
						public void onConfirm() {
							NavigationUtils.openAppSettings(getContext());
						}
					});
				} else {
					// Any other reason is shown as-is in a single-button dialog that only
					// dismisses.
					getPicCodeDialog().showConfirmDialog(reason, false, false, new ConfirmDialog.ConfirmCallback() {
						@Override
						public void onConfirm() {
							getPicCodeDialog().dismiss();
						}
					});
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before anything that reads friendInfo. onPostCreate and onResume
		// dereference it right after onCreate.
		registerRichTextHandlers();
		NotificationCenter.INSTANCE.addObserver(notificationObserver);

		// An optional preset text is sent straight away to the targetUid set by
		// registerRichTextHandlers, and the returned message is appended to the list.
		String defaultText = getIntent().getStringExtra("extra_default-text");
		if (!TextUtils.isEmpty(defaultText)) {
			Im1v1MsgInfo msg = Im1v1Manager.getInstance().sendTextMessage(ChatActivity.targetUid, defaultText);
			adapter.addMessage(msg);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Requests the newest page, with timestamp -1 and seq 0, of 20 messages. onQueryMsgByIndex
		// compares the returned count against that same 20 to decide whether more history remains.
		Im1v1Manager.getInstance().queryHistoryMessages(friendInfo.id, -1, 0, 20);
		Im1v1Manager.getInstance().queryUnreadCount(friendInfo.id);

		// The results arrive in onQueryCountOf1v1UnreadMsg, onQuery1v1FirstUnreadMsg and
		// notifyRecentlyOrderRsp respectively.
		Im1v1Manager.getInstance().queryFirstUnreadMessage(friendInfo.id);
		//请求最近订单内容
		SpeedOrderManager.getInstance().requestRecentlyOrder(friendInfo.id);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (friendInfo != null) {

			// Reports chat status 17 while the screen is visible. onPause reports 16 for the same
			// peer.
			Im1v1Manager.getInstance().notifyChatStatus(friendInfo.id, 17);
			// Fetches the peer's user info only when UserManager has none cached.
			if (UserManager.getInstance().getUserInfo(friendInfo.id) == null) {
				UserManager.getInstance().requestUserInfo(friendInfo.id, true);
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (friendInfo != null) {
			Im1v1Manager.getInstance().notifyChatStatus(friendInfo.id, 16);
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Resend handler for failed messages. The clicked view's tag must be the Im1v1MsgInfo
		// itself, and any other tag is ignored.
		adapter.setOnResendClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object tag = v.getTag();
				if (tag != null && tag instanceof Im1v1MsgInfo) {
					confirmDialog.showChoiceDialog(getString(R.string.str_send_fail), "", "", new ConfirmDialog.ChoiceCallback() {
						@Override
						public void onCancel() {

						}

						@Override
						public void onConfirm() {
							// For an image with a local path, the same message object is uploaded
							// again. An image that already has a remote URL is deleted and sent
							// again as a new text message carrying the same media text.
							if (MediaPathUtil.isImageMessage(((Im1v1MsgInfo) tag).msgText)) {
								List<MediaFilter.MediaInfo> mediaInfos = MediaPathUtil.parseMediaInfos(((Im1v1MsgInfo) tag).msgText);
								if (!CollectionUtils.isEmpty(mediaInfos)) {
									if (!MediaPathUtil.isRemoteUrl(mediaInfos.get(0).content)) {
										Im1v1Manager.getInstance().uploadMediaMessage(friendInfo.id, (Im1v1MsgInfo) tag, mediaInfos.get(0).content);
										adapter.notifyDataSetChanged();
									} else {
										adapter.removeMessage((Im1v1MsgInfo) tag);
										Im1v1Manager.getInstance().deleteMessage(friendInfo.id, (Im1v1MsgInfo) tag);
										sendTextMessage(((Im1v1MsgInfo) tag).msgText, false);
									}

								}

							} else if (MediaTextParser.isVoiceMessage(((Im1v1MsgInfo) tag).msgText)) {
								// Voice messages have sendType set to 34 before either branch
								// runs. Already-uploaded voice text is re-sent as a new message,
								// and otherwise resendVoiceMessage works on the existing object.
								Logger.debug(this, "im voice msg resend text = " + ((Im1v1MsgInfo) tag).msgText);
								((Im1v1MsgInfo) tag).sendType = 34;
								if (MediaTextParser.isUploaded(((Im1v1MsgInfo) tag).msgText)) {
									adapter.removeMessage((Im1v1MsgInfo) tag);
									Im1v1Manager.getInstance().deleteMessage(friendInfo.id, (Im1v1MsgInfo) tag);
									sendTextMessage(((Im1v1MsgInfo) tag).msgText, false);
								} else {
									Im1v1Manager.getInstance().resendVoiceMessage(friendInfo.id, (Im1v1MsgInfo) tag);
								}
								adapter.notifyDataSetChanged();

							} else {
								// Any other message is removed from both the list and storage,
								// then sent again through sendMediaPath, which also scrolls to the
								// bottom.
								adapter.removeMessage((Im1v1MsgInfo) tag);
								Im1v1Manager.getInstance().deleteMessage(friendInfo.id, (Im1v1MsgInfo) tag);
								sendMediaPath(((Im1v1MsgInfo) tag).msgText);
							}
						}
					});
				}
			}
		});
		// Sender names are turned off for this one-to-one list.
		adapter.setShowSenderName(false);
		adapter.setMyInfo(myInfo);
	}

	@Override
	protected void loadOnResume() {
	}

	@Override
	protected boolean isRichTextEnabled() {
		return true;
	}

	/**
	 * Reads the intent extras, sets targetUid and friendInfo, and starts the detail request whose
	 * answer arrives in onRequestImDetailUserInfo. The nickname extra sets the title first, and a
	 * cached nickName overwrites it. finish() does not return here, so a uid of 0 still runs the
	 * remaining lines with id 0.
	 */
	private void registerRichTextHandlers() {
		targetUid = getIntent().getLongExtra("target_uid", 0);
		String nickName = getIntent().getStringExtra("extra_nick_name");
		String headUrl = getIntent().getStringExtra("extra_avatar_url");
		if (nickName != null) {
			titleBar.setTitle(nickName);
		}
		if (!TextUtils.isEmpty(headUrl)) {
			adapter.setFriendAvatarUrl(headUrl);
		}
		if (targetUid == 0) {
			Toast.makeText(this, R.string.str_chat_user_not_exist, Toast.LENGTH_SHORT).show();
			finish();
		}
		friendInfo = friendCore.getFriendInfo(targetUid);
		if (friendInfo == null) {
			// Placeholder that carries only the id, so that later friendInfo.id reads work before
			// the detail response arrives.
			friendInfo = new ImFriendInfo();
			friendInfo.id = targetUid;
		}
		if (!TextUtils.isEmpty(friendInfo.nickName)) {
			titleBar.setTitle(friendInfo.nickName);
		}
		if (!TextUtils.isEmpty(friendInfo.headPhotoUrl)) {
			adapter.setFriendAvatarUrl(friendInfo.headPhotoUrl);
		}
		friendCore.requestFriendDetail(targetUid);
		adapter.setFriendInfo(friendInfo);
	}

	@Override
	protected ImMsgInfo findMessageForMedia(MediaFilter.MediaInfo info) {
		return buildMediaMessage(info);
	}

	@Override
	protected void onMediaLoaded(ImMsgInfo msg, String text) {
		updateMsgContent((Im1v1MsgInfo) msg, text);
	}

	protected Im1v1MsgInfo buildMediaMessage(MediaFilter.MediaInfo info) {
		// Builds a local message for the current peer from the media content, using a fixed type
		// of 257 and a false flag.
		return Im1v1Manager.getInstance().createMessage(friendInfo.id, info.content, 257, false);
	}

	@Override
	protected void loadHistoryBefore(ImMsgInfo msg, int aroundWhat) {
		// The base class's anchor message must be an Im1v1MsgInfo, because the cast throws
		// otherwise.
		requestHistoryAround((Im1v1MsgInfo) msg, aroundWhat);
	}

	@Override
	public void initActionBar() {
		super.initActionBar();
		if (friendInfo != null) {
			if (!CollectionUtils.isNullOrEmpty(friendInfo.reserve1)) {
				titleBar.setTitle(friendInfo.reserve1);
			} else {
				titleBar.setTitle(friendInfo.nickName);
			}
		}

	}

	@Override
	protected void onMessageAction(int position, int action) {
		// Action codes: 0 copies the text, 1 deletes this message, and 2 clears the whole
		// conversation after confirmation. A position with no message does nothing.
		final Im1v1MsgInfo msg = adapter.getMessage(position);
		if (msg != null) {
			switch (action) {
				case 0:
					// From Honeycomb onward the content ClipboardManager is used. Older releases
					// only have the text-package clipboard.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setPrimaryClip(ClipData.newPlainText("content", msg.msgText));
					} else {
						@SuppressWarnings("deprecation")
						android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						clipboard.setText(msg.msgText);
					}
					Toast.makeText(getContext(), R.string.str_tips_im_message_copy, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					// The item is removed from the adapter by position first, and then from
					// storage for this peer.
					adapter.removeMessageAt(position);
					Im1v1Manager.getInstance().deleteMessage(friendInfo.id, msg);
					break;
				case 2:
					showClearMessageDialog(getPicCodeDialog(), new MenuItem.Callback() {
						@Override
						public void onClick() {
							// Clearing happens only when the user picks the menu item, and it
							// empties both the adapter and the stored conversation.
							adapter.clearMessages();
							Im1v1Manager.getInstance().clearMessages(friendInfo.id);
						}
					});
					break;
				default:
					Logger.error(this, "unknow item id!");
					break;
			}
		}
	}
	//清除删除聊天记录的弹窗
	private void showClearMessageDialog(ConfirmDialog picCodeDialog, MenuItem.Callback callback) {
		List<MenuItem> menuItems = new ArrayList<>();
		menuItems.add(new MenuItem(getString(R.string.str_my_message_clear_confirm_clear), callback));
		picCodeDialog.showMenuDialog(getString(R.string.str_my_message_clear_confirm_title), menuItems, getString(R.string.str_cancel));
		ActivityUtil.hideKeyboard(this);
	}


	@Override
	protected void sendMediaPath(String imageFile) {
		// Media paths travel as message text, so they share the text send path and always scroll
		// to the bottom.
		sendTextMessage(imageFile, true);
	}

	protected void sendTextMessage(String text, boolean scrollToBottom) {
		// Puts the peer into chatFlagMap as false the first time only. Existing entries keep their
		// value, and nothing happens when the map is null.
		if (BearApp.chatFlagMap != null && !BearApp.chatFlagMap.containsKey(friendInfo.id)) {
			BearApp.chatFlagMap.put(friendInfo.id, false);
		}
		// The returned message is shown at once. Its delivery outcome arrives later in
		// onSendMsgResult, keyed by seqId.
		Im1v1MsgInfo msgInfo = Im1v1Manager.getInstance().sendTextMessage(friendInfo.id, text);
		adapter.addMessage(msgInfo);
		if (scrollToBottom) {
			// Selecting the position equal to the count scrolls the list to its last item.
			messageListView.setSelection(adapter.getCount());
		}

	}

	@Override
	protected boolean canSendPicture(String content) {
		boolean result = true;
		content = content.trim();
		if (!TextUtils.isEmpty(content)) {
			boolean show = false;
			if (!isNetworkAvailable()) {
				checkNetworkWithToast();
				show = true;
			}
			if (!ImConnectionManager.getInstance().isConnected()) {
				super.showToast(getString(R.string.str_send_im_message_failed), 0);
				show = true;
			}
			// A sensitive-word hit leaves result at its initial true, whatever the network checks
			// found.
			if (SensitiveWordFilter.getInstance().containsHighSensitiveWord(content)) {
				Logger.notice("PersonalChatActivity", "containHighSensitiveWord:" + content);
				this.showToastMessage(getString(R.string.str_forbid_send_with_sensitive_word));
			} else {
				result = show;
			}
		} else {
			Toast.makeText(this, getString(R.string.str_chat_input_tip), Toast.LENGTH_SHORT).show();
			result = true;
		}
		return result;
	}

	@NotifyObserver(client = IIm1v1MsgClient.class, threadMode = ThreadMode.UI)
	public void onRecordTooShort(long uid, Im1v1MsgInfo msgInfo) {
		// The too-short recording is dropped from the list together with the toast, and a null
		// message is ignored.
		if (msgInfo != null) {
			Logger.verbose(this, "zs -- onRecordTooShort ");
			ToastHelper.INSTANCE.show(getString(R.string.str_short_say_btn));
			adapter.removeMessage(msgInfo);
			adapter.notifyDataSetChanged();
		}
	}

	@NotifyObserver(client = IIm1v1MsgClient.class, threadMode = ThreadMode.UI)
	public void onPlayVoiceStop(long uid, Im1v1MsgInfo msgInfo) {
		// Does nothing for a null message, an empty list or a message that is not in the list.
		if (msgInfo != null && adapter.getCount() != 0 && adapter.indexOfMessage(msgInfo) >= 0) {
			// Stops the finished message's animation and scrolls to it.
			adapter.getMessage(adapter.indexOfMessage(msgInfo)).animated = false;
			messageListView.setSelection(adapter.indexOfMessage(msgInfo));
			if (adapter.indexOfMessage(msgInfo) < adapter.getCount()) {
				// Auto-plays the next voice message. Starting just after the stopped item, it
				// plays the first message whose readType is not 18 and that was not sent by uid,
				// then stops. For example, if index 3 stops, it scans 4 to count-1, and if nothing
				// matches, nothing plays.
				for (int i = 1 + adapter.indexOfMessage(msgInfo); i < adapter.getCount(); i++) {
					if (adapter.getMessage(i).readType != 18 && !adapter.getMessage(i).isSendByMe(uid)) {
						adapter.getMessage(i).animated = true;
						Im1v1Manager.getInstance().playVoice(uid, adapter.getMessage(i));
						break;
					}
				}
			}
			adapter.notifyDataSetChanged();
		}

	}

	@NotifyObserver(client = IIm1v1MsgClient.class, threadMode = ThreadMode.UI)
	public void onPlayVoiceError(long uid, Im1v1MsgInfo msgInfo) {
		// An error is handled like a normal stop, so the next voice message can still auto-play,
		// and then a toast with empty text is shown.
		onPlayVoiceStop(uid, msgInfo);
		showToastMessage("");
	}

	@Override
	protected void postDelayedTask(Runnable runnable) {
		// Starts recording for the peer, passing the runnable to the manager, and appends the
		// placeholder message it returns to the end of the list.
		Im1v1MsgInfo im1v1MsgInfo = Im1v1Manager.getInstance().startRecord(friendInfo.id, runnable);
		Logger.debug("PersonalChatActivity", "start record --msgInfo  " + im1v1MsgInfo);
		adapter.addMessage(im1v1MsgInfo);
		messageListView.setSelection(adapter.getCount());
		adapter.notifyDataSetChanged();


	}

	@Override
	protected void setRefreshing(boolean NeedToBeSend) {
		Logger.debug("PersonalChatActivity", "stop record -- shouldSend  " + NeedToBeSend);

		// When NeedToBeSend is false, the last list item is removed, which is where
		// postDelayedTask appended the recording placeholder.
		Im1v1Manager.getInstance().stopRecord(friendInfo.id, NeedToBeSend);
		if (!NeedToBeSend && adapter.getCount() - 1 >= 0) {
			adapter.removeMessageAt(adapter.getCount() - 1);
		}
		adapter.notifyDataSetChanged();

	}

	@NotifyObserver(client = IIm1v1MsgClient.class, threadMode = ThreadMode.UI)
	public void onRecordCancel(long uid, Im1v1MsgInfo msgInfo) {
		Logger.debug("PersonalChatActivity", "onRecordCancel -- msgInfo  " + msgInfo);

		// Unlike setRefreshing, the last item is removed only when it equals the cancelled
		// message.
		if (adapter.getCount() - 1 >= 0) {
			Im1v1MsgInfo im1v1MsgInfo = adapter.getLastMessage();
			if (im1v1MsgInfo != null && im1v1MsgInfo.equals(msgInfo)) {
				adapter.removeMessageAt(adapter.getCount() - 1);
				adapter.notifyDataSetChanged();
			}
		}
	}


	/**
	 * A null anchor asks for the newest page. Otherwise the anchor's timestamp and seqId are used,
	 * and aroundWhat fills the slot that onPostCreate fills with 20 and comes back in
	 * onQueryMsgByIndex.
	 */
	protected void requestHistoryAround(Im1v1MsgInfo msg, int aroundWhat) {
		if (msg != null) {
			Im1v1Manager.getInstance().queryHistoryMessages(friendInfo.id, msg.timeStamp, msg.seqId, aroundWhat);
		} else {
			Im1v1Manager.getInstance().queryHistoryMessages(friendInfo.id, -1, 0, aroundWhat);
		}
	}

	@Override
	protected void openMediaFile(String path, MediaFilter.MediaInfo mediaInfo) {
		Logger.debug(this, "zs -- viewFullImage paths  " + path + " mediaInfo " + mediaInfo);
		// Opens the full-image viewer for this peer's conversation, passing the path, the media
		// info and the current message count.
		NavigationUtils.toViewFullImage(getContext(), friendInfo.id, 0, path, 1, adapter.getCount(), mediaInfo);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops notificationObserver's callbacks from reaching this finished screen.
		NotificationCenter.INSTANCE.removeObserver(notificationObserver);
		findViewById(R.id.order_state_container).getViewTreeObserver().addOnGlobalLayoutListener(orderStateLayoutListener);
	}

	@NotifyObserver(client = IIm1v1MsgClient.class, threadMode = ThreadMode.UI)
	public void onGetNewMessage(Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> listMap, boolean hasUnreadMsg) {
		// The map is keyed by peer uid. Only the first list of this peer's pair is appended, and
		// the second element is not read.
		if (listMap == null || listMap.size() == 0) {
			return;
		}
		if (friendInfo == null || listMap.get(friendInfo.id) == null) {
			return;
		}

		List<Im1v1MsgInfo> list = listMap.get(friendInfo.id).first;
		if (!CollectionUtils.isEmpty(list)) {
			for (Im1v1MsgInfo item : list) {
				Logger.debug("", "msgInfo sendUid = " + item.sendUid + "; isSend = " + item.isSend + "got send timeStamp = " + item.getTimeStamp());
			}
			adapter.addNewMessages(list);

		}
	}


	@NotifyObserver(client = IIm1v1MsgClient.class, threadMode = ThreadMode.UI)
	public void onNotifyMsgTabNewMsgs(LongSparseArray<List<Im1v1MsgInfo>> msgInfo) {

	}


	@NotifyObserver(client = IIm1v1MsgClient.class, threadMode = ThreadMode.UI)
	public void onGet1v1NewMessage(int feedbackBuddyUid, List<Im1v1MsgInfo> listMap, boolean hasUnreadMsg) {

	}

	@NotifyObserver(client = IIm1v1MsgClient.class, threadMode = ThreadMode.UI)
	public void onSendMsg(Im1v1MsgInfo msgInfo) {
		Logger.debug("", "chating uid:" + friendInfo.id + " onSendMsg info = " + msgInfo);
		// A message whose sendUid is not the peer only updates the greeting tracker. A message
		// from the peer is appended and scrolled to.
		if (friendInfo.id != msgInfo.sendUid) {
			sayHelloTracker.recordSayHello();
		} else {
			adapter.addMessage(msgInfo);
			messageListView.setSelection(adapter.getCount());
		}
	}


	@NotifyObserver(client = IIm1v1MsgClient.class, threadMode = ThreadMode.UI)
	public void onSendImageError(String formatId, Im1v1MsgInfo msgInfo) {
		Logger.debug("", "chating uid:" + friendInfo.id + " onSendImageError info = " + msgInfo);
		// Only for the current peer. A non-empty formatId keeps the failed message in
		// failedImageMessages under that key, and the message is shown either way.
		if ((msgInfo != null) && friendInfo.id == msgInfo.peerUid) {
			if (!CollectionUtils.isNullOrEmpty(formatId)) {
				failedImageMessages.put(formatId, msgInfo);
			}
			adapter.addMessage(msgInfo);
		}

	}

	@NotifyObserver(client = IIm1v1MsgClient.class, threadMode = ThreadMode.UI)
	public void onSendVoiceError(long uid, Im1v1MsgInfo msgInfo) {
		// The toast appears only for a non-null message, but the list is refreshed in every case.
		if (msgInfo != null) {
			Toast.makeText(this, getString(R.string.str_im_voice_not_exit), Toast.LENGTH_SHORT).show();
		}
		adapter.notifyDataSetChanged();

	}

	protected void updateMsgContent(Im1v1MsgInfo msgInfo, String format) {
		// The format string is uploaded as the media content of the existing message, and the
		// refresh then redraws its state.
		Im1v1Manager.getInstance().uploadMediaMessage(friendInfo.id, msgInfo, format);
		adapter.notifyDataSetChanged();
	}

	@NotifyObserver(client = IIm1v1MsgClient.class, threadMode = ThreadMode.UI)
	public void onSendMsgResult(final boolean result, final long uid, final long msgSeqId) {
		// Handled 100 ms later and only for the current peer. A failure shows a toast and marks
		// the message as failed by seqId. A success marks it as sent and lets the tracker measure
		// the reply time.
		ThreadManager.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!result && uid == friendInfo.id) {
					Toast.makeText(PersonalChatActivity.this, getString(R.string.str_send_im_message_failed), Toast.LENGTH_SHORT).show();
					adapter.updateSendResult(false, msgSeqId);
				} else if (result && uid == friendInfo.id) {
					adapter.updateSendResult(true, msgSeqId);
					sayHelloTracker.measureResponseTime(msgSeqId);
				}
			}
		}, 100);

	}

	@NotifyObserver(client = IIm1v1MsgClient.class, threadMode = ThreadMode.UI)
	public void onQueryMsgByIndex(boolean result, long uid, long totalCount, List<Im1v1MsgInfo> msg1v1Infos, long aroundWhat) {
		if (uid == friendInfo.id) {
			Logger.debug("PersonalChatActivity", "buddyId = " + uid + ";success = " + result);
			Logger.debug("PersonalChatActivity", "history msg count :" + (msg1v1Infos == null ? 0 : msg1v1Infos.size()));
			// Non-null lists are always accepted, including empty ones. An exactly full page of 20
			// reports that more history may remain, and a shorter page reports the end. For
			// example, 7 messages pass true.
			if (result && msg1v1Infos != null && msg1v1Infos.size() >= 0) {
				adapter.addHistoryMessages(msg1v1Infos);
				// Selects the position equal to the number of messages just loaded.
				messageListView.setSelection(msg1v1Infos.size());
				if (msg1v1Infos.size() == 20) {
					onHistoryLoaded(false, msg1v1Infos, aroundWhat);
				} else {
					onHistoryLoaded(true, msg1v1Infos, aroundWhat);
				}

			}
		}
	}

	@NotifyObserver(client = IIm1v1MsgClient.class, threadMode = ThreadMode.UI)
	public void onGetUnreadMsgMessage(boolean result, long uid, List<Im1v1MsgInfo> msg1v1Infos) {
	}

	@NotifyObserver(client = IIm1v1MsgClient.class, threadMode = ThreadMode.UI)
	public void onBuddyAllMsgReaded(long uid) {
	}

	@NotifyObserver(client = IIm1v1MsgClient.class, threadMode = ThreadMode.UI)
	public void onQueryCountOf1v1UnreadMsg(long buddyUid, long msgCnt) {
		Logger.debug("UnreadMsgNavi", "onQueryCountOf1v1UnreadMessage. buddyId = " + buddyUid + ";count = " + msgCnt);
		if (buddyUid == friendInfo.id) {
			// The count is narrowed from long to int for the base class.
			setUnreadCount((int) msgCnt);
		}

	}

	@NotifyObserver(client = IIm1v1MsgClient.class, threadMode = ThreadMode.UI)
	public void onQuery1v1FirstUnreadMsg(long uid, Im1v1MsgInfo msgInfo) {
		// A null message is logged and ignored. A message for another peer is also ignored.
		if (msgInfo == null) {
			Logger.warn(this, "Personchat onQuery1v1FirstUnreadMsg info is NULL");
			return;
		}

		Logger.debug("UnreadMsgNavi", "onQuery1v1FirstUnreadMsg. buddyId = " + uid + ";info = " + msgInfo.toString());
		if (uid == friendInfo.id) {
			adapter.setFirstUnreadMessage(msgInfo);
		}
	}

	@Override
	protected void sendPicture(String path) {
		// A null or empty path is only logged. A null message from sendImage means the parameters
		// were rejected, and a toast is shown.
		if (CollectionUtils.isNullOrEmpty(path)) {
			Logger.error(this, "personal handleImageMessage path is NULL");
		} else {

			Im1v1MsgInfo im1v1MsgInfo = Im1v1Manager.getInstance().sendImage(friendInfo.id, path);
			if (null == im1v1MsgInfo) {
				Toast.makeText(this, R.string.send_msg_param_invalid, Toast.LENGTH_SHORT).show();
			} else {
				// Clears the animated flag on every item before the image is appended.
				for (int i = 0; i < adapter.getCount(); i++) {
					if (adapter.getMessage(i).animated == true) {
						adapter.getMessage(i).animated = false;
					}
				}
				adapter.addMessage(im1v1MsgInfo);
				messageListView.setSelection(adapter.getCount());
			}
		}
	}

	@NotifyObserver(client = SOrderClient.class, threadMode = ThreadMode.UI)
	public void notifyASpeedOrderStatus(AOrderStatuChangeBean orderStatuChangeBean) {
		// Only while no banner exists. The loop skips statuses other than 102, 203 and 200 and
		// other peers, and the first match triggers a single recent-order request.
		if (orderStatuChangeBean != null && !CollectionUtils.isEmpty(orderStatuChangeBean.content) && orderStatesComponent == null) {
			for (AOrderStatus item : orderStatuChangeBean.content) {
				if (item.status != 102
						&& item.status != 203
						&& item.status != 200) {
					continue;
				}
				if (item.peipeiUid != friendInfo.id) {
					continue;
				}
				//请求最近订单内容
				SpeedOrderManager.getInstance().requestRecentlyOrder(friendInfo.id);
				break;
			}
		}

	}

	@NotifyObserver(client = ICenterOrderClient.class, threadMode = ThreadMode.UI)
	public void payOrderResult(PayOrderEntity payOrderEntity) {
		// A result of 0 with no banner shown requests the recent order again, so a banner can
		// appear.
		if (payOrderEntity != null && payOrderEntity.result == 0 && orderStatesComponent == null) {
			SpeedOrderManager.getInstance().requestRecentlyOrder(friendInfo.id);
		}
	}

	@NotifyObserver(client = ImTipsNotify.class, threadMode = ThreadMode.UI)
	public void onAddMsgTip(Im1v1MsgInfo msgInfo) {
		// Tip messages are appended like normal messages and scrolled to.
		if (msgInfo != null) {
			adapter.addMessage(msgInfo);
			messageListView.setSelection(adapter.getCount());
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Removes the order banner and restores the list padding after the base finish.
		removeOrderStatesComponent();
	}

	@NotifyObserver(client = SOrderClient.class, threadMode = ThreadMode.UI)
	public void notifyRecentlyOrderRsp(RecentlyOrderBean recentlyOrderBean) {
		// Requires result 0, a non-empty order list and no existing banner. Only the first order
		// is used, and a status of 101 shows no banner.
		if (recentlyOrderBean != null && recentlyOrderBean.result == 0 && !CollectionUtils.isEmpty(recentlyOrderBean.orders) && orderStatesComponent == null) {
			RecentlyOrderContent recentlyOrderContent = recentlyOrderBean.orders.get(0);
			if (recentlyOrderContent != null && recentlyOrderContent.status != 101) {
				orderStatesComponent = OrderStatesComponent.newInstance();
				Bundle bundle = new Bundle();
				bundle.putSerializable("EXTRA_ORDER_CONTENT", recentlyOrderContent);
				bundle.putLong("EXTRA_ORDER_OPERA_TIME", recentlyOrderBean.operaTime);
				bundle.putLong("EXTRA_TARGET_UID", friendInfo.id);
				orderStatesComponent.setArguments(bundle);
				// commitAllowingStateLoss lets the banner be added even if the response arrives
				// after the state has been saved.
				getSupportFragmentManager().beginTransaction().replace(R.id.order_state_container, orderStatesComponent, OrderStatesComponent.class.getSimpleName()).commitAllowingStateLoss();
				// Padding can only be measured after layout, so this listener waits for the
				// fragment's view to gain a height.
				findViewById(R.id.order_state_container).getViewTreeObserver().addOnGlobalLayoutListener(orderStateLayoutListener);
			}
		}

	}

	private ViewTreeObserver.OnGlobalLayoutListener orderStateLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			// Runs once the banner is visible, then removes itself so the padding is added only
			// once. It saves the original top padding and adds the banner's height, so a padding
			// of 8 with a 120-pixel banner becomes 128.
			if (orderStatesComponent != null && orderStatesComponent.isVisible()) {
				findViewById(R.id.order_state_container).getViewTreeObserver().removeGlobalOnLayoutListener(this);

				listPaddingTop = messageListView.getPaddingTop();
				int height = orderStatesComponent.getView().getHeight();
				messageListView.setPadding(messageListView.getPaddingLeft(), height + messageListView.getPaddingTop(), messageListView.getPaddingRight(), messageListView.getPaddingBottom());
			}
		}
	};

	/**
	 * Removes the pending layout listener first. With no banner, only that removal runs. Otherwise
	 * the fragment is removed, the field is reset to null and the saved top padding is restored,
	 * for example from 128 back to 8.
	 */
	public void removeOrderStatesComponent() {
		findViewById(R.id.order_state_container).getViewTreeObserver().removeGlobalOnLayoutListener(orderStateLayoutListener);

		if (orderStatesComponent != null) {
			getSupportFragmentManager().beginTransaction().remove(orderStatesComponent).commitAllowingStateLoss();
			orderStatesComponent = null;
			messageListView.setPadding(messageListView.getPaddingLeft(), listPaddingTop, messageListView.getPaddingRight(), messageListView.getPaddingBottom());
		}
	}

	/**
	 * Top padding of the list from before the banner was added, restored by
	 * removeOrderStatesComponent.
	 */
	private int listPaddingTop;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// A different uid, including 0 when the extra is missing, closes this screen and opens
			// a chat for that uid. The same uid keeps the current screen.
			long uid = intent.getLongExtra("target_uid", 0);
			if (uid != targetUid) {
				finish();
				NavigationUtils.toPersonalChatByUid(this, uid);
			}

		}
	}

	/**
	 * 统计对方打招呼消息到本方首次回复之间的响应时间并上报。
	 */
	private class SayHelloTracker {
		/**
		 * 0 means no greeting time has been found. awaitingReply starts true and becomes false
		 * once a time has been measured or a message of sendType 33 by the user is seen, after
		 * which nothing more is recorded.
		 */
		private long sayHelloTime = 0;
		private boolean awaitingReply = true;

		public void recordSayHello() {
			// Does nothing once tracking has ended or while the list is empty.
			if (!awaitingReply || adapter.getCount() <= 0) {
				return;
			}
			// If the user has not sent a sendType 33 message, this stores the peer's greeting
			// timestamp when one is found. Otherwise tracking ends without reporting.
			if (!hasSentGreeting()) {
				long msgTime = findSayHelloTime(ChatActivity.targetUid);
				Logger.debug("PersonalChatActivity", "sayHelloMsgTime :" + msgTime);
				if (msgTime != 0) {
					sayHelloTime = msgTime;
				}
			} else {
				awaitingReply = false;
			}
		}

		/**
		 * Scans the whole list for any message sent by the signed-in user with sendType 33.
		 */
		private boolean hasSentGreeting() {
			int count = adapter.getCount();
			for (int index = 0; index < count; index++) {
				MessageItem<Im1v1MsgInfo> item = adapter.getMessageItem(index);
				if (item != null) {
					Im1v1MsgInfo info = item.getMessage();
					if (info != null && info.isSendByMe(AuthManager.getInstance().getUserId())) {
						Logger.debug("PersonalChatActivity", "hasMsgSendedByMe msgType :" + info.sendType);
						int sendType = info.sendType;
						if (sendType == 33) {
							return true;
						}
					}
				}
			}
			return false;
		}

		/**
		 * Returns the timestamp of the first list message from targetUid with msgType 11, or 0
		 * when there is none.
		 */
		private long findSayHelloTime(long targetUid) {
			int count = adapter.getCount();
			for (int index = 0; index < count; index++) {
				MessageItem<Im1v1MsgInfo> item = adapter.getMessageItem(index);
				if (item != null) {
					ImMsgInfo info = item.getMessage();
					Logger.debug("PersonalChatActivity", "getTargetSayHelloMsgTime type :" + info.msgType + "msgTxt :" + info.msgText);
					if (info == null) continue;
					if (info.getSendUid() == targetUid && info.msgType == 11) {
						return info.getTimeStamp();
					}
				}
			}
			return 0;
		}

		private void measureResponseTime(long seqId) {
			// Only while a greeting time is set and tracking is active. The message with the
			// matching seqId supplies the end time. For example, a greeting at 1000 and a reply at
			// 4500 give 3500, which is then reported, while a negative difference is not reported.
			if (sayHelloTime > 0 && awaitingReply) {
				List<Im1v1MsgInfo> infos = adapter.getMessages();
				if (infos != null && infos.size() > 0) {
					for (Im1v1MsgInfo info : infos) {
						if (info.getSeqId() == seqId) {
							long startTime = sayHelloTime;
							// Resetting sayHelloTime and awaitingReply makes this a single
							// measurement.
							sayHelloTime = 0;
							long endTime = info.getTimeStamp();
							awaitingReply = false;
							long responseTime = endTime - startTime;
							Logger.debug("PersonalChatActivity", "upload response time :" + responseTime);
							if (ConfigManager.getInstance().isDebugMode()) {
								DebugToast.show("" + responseTime + "");
							}
							//上报数据
							if (responseTime >= 0) {
								uploadResponseTime(responseTime);
							}
						}
					}
				}
			}
		}

		private void uploadResponseTime(long time) {
			// Sends the response time as a string under key1, together with the user id and fixed
			// event codes.
			Property property = new Property();
			property.putString("key1", String.valueOf(time));
			StatisticsReporter.getInstance().report(AuthManager.getInstance().getUserId(), "1201", "0001", property);
		}
	}
}
