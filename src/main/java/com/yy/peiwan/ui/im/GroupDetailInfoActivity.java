/*
 * Shows the details of one IM group, or of a folder inside a group, and offers one of three
 * actions: quit, accept a pending invitation, or join. onCreate reads the ids from intent extras,
 * builds the views and listeners, and registers an event client with the core. It then renders any
 * locally cached info and asks the core for fresh details. Core callbacks arrive through the
 * anonymous client and go to the public on* handlers, which update the views using the shared
 * groupId, folderId and aliasId fields. The loading, accept and quit requests also post
 * timeoutRunnable for ten seconds, and their response handlers remove it; onDestroy drops both the
 * client and the timeout.
 */
package com.yy.peiwan.ui.im;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.ToastUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.async.UiHandler;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.home.FaceHelper;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.ToastHelper;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImGroupClient;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.sociaty.SociatyGroupCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 群或组详情界面；被邀请时 i）已加入 ii）未加入（显示接受）
 */
public class GroupDetailInfoActivity extends BaseActivity {
	private SimpleTitleBar titleBar;
	private CircleImageView groupIcon;
	private TextView groupNameView;
	private TextView groupNumberView;
	private TextView creatorView;
	private TextView settingView;
	private TextView quitGroupButton;
	private View acceptAskView;
	private View addGroupView;
	private TextView groupIntroView;
	private TextView groupIntroLabel;
	private TextView groupIntroDetailView;
	private TextView groupNumberLabel;
	private TextView settingLabel;
	private RelativeLayout settingContainer;
	/**
	 * Main-thread handler that runs timeoutRunnable; it is assigned in onCreate and used in
	 * onDestroy, so onDestroy relies on onCreate having run.
	 */
	private UiHandler uiHandler;
	/**
	 * Receive-mode choices for the setting dialog, added once by initRcvModeOptions in the order
	 * beat, summary, forbidden.
	 */
	private List<DialogItem> settingOptions = new ArrayList<DialogItem>();
	/**
	 * Result of the local cache lookup in loadLocalGroupInfo; when non-null, requestGroupDetail
	 * skips the loading dialog and timeout, and onGetDetailGroupOrFolderInfo leaves the timeout
	 * alone.
	 */
	private ImGroupInfo groupInfo;
	/**
	 * Set from the core on each detail result; it gates the receive-mode dialog and selects the
	 * quit button.
	 */
	private boolean isMyGroup;
	/**
	 * Anonymous event listener created in registerCoreClient; the same reference must be passed to
	 * removeClient in onDestroy.
	 */
	private Object coreClient;
	/**
	 * Identity of the shown group or folder: all requests use these ids, and isShownGroup compares
	 * incoming events against groupId and folderId. A nonzero aliasId means the ids are not yet
	 * known and must be resolved first.
	 */
	private long groupId;
	private long folderId;
	private long aliasId;
	/**
	 * Filled only when the launcher passed "key_group_info_list"; its first entry then supplies
	 * the ids, and the join button uses it instead of detailGroupInfo.
	 */
	private ArrayList<ImGroupInfo> groupInfoList = new ArrayList<ImGroupInfo>();
	/**
	 * Invitation data read from separate extras and passed unchanged, with checksum and groupType,
	 * to acceptJoinGroupOrFolderInvitation.
	 */
	private long inviterUid;
	private int checksum;
	private int groupType;
	/**
	 * Most recent detail, from the cache or the server; the join button uses it when no list was
	 * passed.
	 */
	private ImGroupInfo detailGroupInfo;
	/**
	 * The accept button appears only when this equals 2 and inviterUid is positive.
	 */
	private int inviteStatus;
	/**
	 * Read from "key_group_option_surface"; it decides what onQuitGroup does after a successful
	 * quit (0 goes home, 1 reads the current voice channel).
	 */
	private int optionSurface=0;
	/**
	 * Written only in the surface 1 branch of onQuitGroup.
	 */
	private long currentTopSid;
	private long currentSubSid;

	/**
	 * Shared timeout for the loading, accept and quit dialogs. It acts only if a dialog is still
	 * showing, so a firing after a response has dismissed the dialog does nothing.
	 */
	private Runnable timeoutRunnable = new Runnable() {

		@Override
		public void run() {
			if (getDialogManager().isDialogShowing()) {
				getDialogManager().dismissDialog();
				ToastHelper.showToast(getContext(), R.string.str_network_not_capable);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Keeps a pending timeout from running after destruction, and unregisters the client so
		// core events no longer reach this activity.
		uiHandler.removeCallbacks(timeoutRunnable);
		CoreManager.removeClient(coreClient);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_info);

		// Bundle.getParcelableArrayList returns null when the key is absent, which routes to the
		// branch that reads each id and invite field from its own key.
		if (getIntent().getExtras() != null) {
			try {
				if (groupInfoList != null) {
					groupInfoList.clear();
				}
				groupInfoList = getIntent().getExtras().getParcelableArrayList("key_group_info_list");
			} catch (Exception e) {
			}
			if (groupInfoList != null) {
				// Only the first list entry supplies the ids.
				ImGroupInfo groupInfo = groupInfoList.get(0);
				folderId = groupInfo.folderId;
				groupId = groupInfo.groupId;
				aliasId = groupInfo.aliasId;
			} else {
				folderId = getIntent().getExtras().getLong("key_folderid");
				groupId = getIntent().getExtras().getLong("key_groupid");
				aliasId = getIntent().getExtras().getLong("key_aliasid");
				inviterUid = getIntent().getExtras().getLong("key_inviteruid");
				checksum = getIntent().getExtras().getInt("key_checksum");
				groupType = getIntent().getExtras().getInt("key_type");
				inviteStatus = getIntent().getExtras().getInt("key_status");
				optionSurface=getIntent().getExtras().getInt("key_group_option_surface");

			}
		}
		// The user cannot cancel progress dialogs, so only a response handler or timeoutRunnable
		// closes them.
		getDialogManager().setDialogCancelable(false);
		uiHandler = UiHandler.getInstance();
		initViews();
		// Everything after view setup runs only when checkNetToast returns true; otherwise the
		// action buttons stay hidden and no request is made.
		if (checkNetToast()) {
			// The list path sets no invite fields, so inviterUid stays 0 and the accept button
			// never appears.
			if (groupInfoList != null) {
				// Both branches run the same setup apart from this initial visibility, which
				// onGetDetailGroupOrFolderInfo overwrites once details arrive.
				addGroupView.setVisibility(View.VISIBLE);
				bindClickListeners();
				initRcvModeOptions();
				// The client is registered before requestGroupDetail sends its request, so the
				// response has a receiver.
				registerCoreClient();
				loadLocalGroupInfo();
				requestGroupDetail();
			} else {
				addGroupView.setVisibility(View.GONE);
				bindClickListeners();
				initRcvModeOptions();
				registerCoreClient();
				loadLocalGroupInfo();
				requestGroupDetail();
			}
		}

	}

	private void initViews() {
		titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
		groupIcon = (CircleImageView) findViewById(R.id.group_icon);
		groupNameView = (TextView) findViewById(R.id.groupname);
		groupNumberLabel = (TextView) findViewById(R.id.group_number_label);
		groupNumberView = (TextView) findViewById(R.id.group_number);
		creatorView = (TextView) findViewById(R.id.creator);
		settingView = (TextView) findViewById(R.id.setting);
		settingLabel = (TextView) findViewById(R.id.setting_label);
		quitGroupButton = (TextView) findViewById(R.id.quit_group);
		acceptAskView = findViewById(R.id.accept_ask);
		addGroupView = findViewById(R.id.add_group);
		groupIntroView = (TextView) findViewById(R.id.group_intro);
		groupIntroLabel = (TextView) findViewById(R.id.group_intro_label);
		groupIntroDetailView = (TextView) findViewById(R.id.group_intro_detail);
		settingContainer = (RelativeLayout) findViewById(R.id.setting_container);

		// All three action buttons start hidden; onGetDetailGroupOrFolderInfo later shows exactly
		// one of them.
		quitGroupButton.setVisibility(View.GONE);
		acceptAskView.setVisibility(View.GONE);
		addGroupView.setVisibility(View.GONE);

		titleBar.setTitlte(getString(R.string.str_group_detail));
		titleBar.setLeftImageButton(R.drawable.icon_nav_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GroupDetailInfoActivity.this != null) {
					GroupDetailInfoActivity.this.finish();
				}
			}
		});
	}

	private void bindClickListeners() {
		settingContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showModeDialog();
			}
		});
		quitGroupButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showQuitDialog();
			}
		});
		acceptAskView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				acceptInvitation();
			}
		});
		addGroupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the list entry passed in the intent if there is one, otherwise the latest
				// detail.
				ImGroupInfo info;
				if (groupInfoList == null) {
					info = detailGroupInfo;
				} else {
					info = groupInfoList.get(0);
				}
				Logger2.debug(this, "zs --   mAdd.setOnClickListener( " + info + " authMode= " + info);

				// By_session and No_auth send a join request with an empty message; the outcome
				// arrives in onJoinGroupOrFolderNotify, which finishes the page. Need_auth opens a
				// navigator page and passes the group id as an int under "gid". No_adding and
				// Unknown_mode show a toast and close the page.
				switch (info.authMode) {
				case By_session:
					CoreManager.getCore(IImGroupCore.class).requestJoinGroup((int) info.groupId, "");
					break;
				case Need_auth:
					Bundle bundle = new Bundle();
					bundle.putInt("gid", (int) info.groupId);
					ActivityNavigator.openPage(GroupDetailInfoActivity.this,
							4, 1, bundle);
					break;
				case No_adding:
					Toast.makeText(GroupDetailInfoActivity.this, getString(R.string.str_search_rejected_join_no), Toast.LENGTH_SHORT)
							.show();
					finish();
					break;
				case No_auth:
					CoreManager.getCore(IImGroupCore.class).requestJoinGroup((int) info.groupId, "");
					break;
				case Unknown_mode:
					ToastUtil.showToast(GroupDetailInfoActivity.this, "未知原因错误", false);
					finish();
					break;
				default:
					break;
				}
			}
		});
	}

	private void initRcvModeOptions() {
		// Each option only sends the request; settingView changes when
		// onSetGroupMessageReceiveMode reports success.
		DialogItem item1 = new DialogItem(getString(R.string.str_group_rcv_beat), new DialogItem.DialogItemAction() {

			@Override
			public void onClick() {
				setMsgRcvMode(ImGroupInfo.GroupMsgRcvMode.Msg_Rcv_Beat);
			}
		});
		settingOptions.add(item1);
		DialogItem item2 = new DialogItem(getString(R.string.str_group_rcv_sum), new DialogItem.DialogItemAction() {

			@Override
			public void onClick() {
				setMsgRcvMode(ImGroupInfo.GroupMsgRcvMode.Msg_Rcv_Sum);
			}
		});
		settingOptions.add(item2);
		DialogItem item3 = new DialogItem(getString(R.string.str_group_rcv_forbidden), new DialogItem.DialogItemAction() {

			@Override
			public void onClick() {
				setMsgRcvMode(ImGroupInfo.GroupMsgRcvMode.Msg_Rcv_Forbidden);
			}
		});
		settingOptions.add(item3);
	}

	private void registerCoreClient() {
		// Each method carries @CoreEvent for IImGroupClient and forwards to a handler on the
		// activity; CoreManager.addClient below registers the object.
		coreClient = new Object() {

			@CoreEvent(coreClientClass = IImGroupClient.class)
			public void onRequestDetailGroupInfo(List<ImGroupInfo> infoList, CoreError error) {
				// The third argument selects the layout: 0 for a group, 1 for a folder, matching
				// the values isGroupOrFolder yields in requestGroupDetail.
				GroupDetailInfoActivity.this.onGetDetailGroupOrFolderInfo(infoList, error, 0);
			}

			@CoreEvent(coreClientClass = IImGroupClient.class)
			public void onRequestDetailFolderInfo(List<ImGroupInfo> infoList, CoreError error) {
				GroupDetailInfoActivity.this.onGetDetailGroupOrFolderInfo(infoList, error, 1);
			}

			@CoreEvent(coreClientClass = IImGroupClient.class)
			public void onRequestGroupByGroupAliasId(ImGroupInfo groupInfo, CoreError error) {
				GroupDetailInfoActivity.this.onGetDetailGroupByAliasId(groupInfo, error);
			}

			@CoreEvent(coreClientClass = IImGroupClient.class)
			public void onAcceptInvitationNotify(long groupId, long folderId, long inviterId, boolean isDefaultFolder,
					CoreError error) {
				// onAcceptRequestGroup, called right after, dismisses this dialog again and
				// cancels the timeout.
				if (!isFinishing()) {
					getDialogManager().showProgressDialog(GroupDetailInfoActivity.this, "处理中...");
				}
				GroupDetailInfoActivity.this.onAcceptRequestGroup(groupId, folderId, inviterId, isDefaultFolder, error);
			}

			@CoreEvent(coreClientClass = IImGroupClient.class)
			public void onQuitGroupOrFolderNotify(long groupId, long folderId, CoreError error) {
				// Quit events are ignored for the user's own sociaty groups and for any group or
				// folder other than the shown one.
				if (!CoreManager.getCore(SociatyGroupCore.class).isMySociaty(groupId)
						&& isShownGroup(groupId, folderId)) {
					GroupDetailInfoActivity.this.onQuitGroup(groupId, folderId, error);
				}
			}

			@CoreEvent(coreClientClass = IImGroupClient.class)
			public void onSetGroupMessageReceiveMode(long groupId, long folderId, ImGroupInfo.GroupMsgRcvMode mode,
					CoreError error) {
				GroupDetailInfoActivity.this.onSetGroupMsgRcvMode(groupId, folderId, mode, error);
			}

			@CoreEvent(coreClientClass = IImGroupClient.class)
			public void onKickGrpOrFldMemberNotify(long groupId, long folderId, String cookie, long oprAdmin,
					CoreError error) {
				// Being removed from the shown group is handled the same way as a voluntary quit.
				if (isShownGroup(groupId, folderId)) {
					GroupDetailInfoActivity.this.onQuitGroup(groupId, folderId, error);
				}
			}

			@CoreEvent(coreClientClass = IImGroupClient.class)
			public void onJoinGroupOrFolderNotify(long groupId, long folderId, CoreError error) {
				Logger2.debug(this, "zs -- onJoinGroupOrFolderNotify error=" + error);
				// Success and each error code map to a toast, except 10105, which shows none; the
				// page finishes in every case.
				if (error == null) {
					Toast.makeText(GroupDetailInfoActivity.this, getString(R.string.str_search_success_group),
							Toast.LENGTH_SHORT).show();

				} else {
					if (error.code == 10114) {
						Toast.makeText(GroupDetailInfoActivity.this, getString(R.string.str_search_rejected_join_no),
								Toast.LENGTH_SHORT).show();
					} else if (error.code == 10105) {
					} else if (error.code == 10119) {
						Toast.makeText(GroupDetailInfoActivity.this, getString(R.string.str_search_join_role_group),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(GroupDetailInfoActivity.this, "加群失败", Toast.LENGTH_SHORT).show();
					}
				}
				finish();
			}
		};
		CoreManager.addClient(coreClient);
	}

	/**
	 * Both ids must match: an event for (groupId, 0) does not match a shown folder (groupId, 5).
	 */
	private boolean isShownGroup(long eventGroupId, long eventFolderId) {
		return eventGroupId == groupId && eventFolderId == folderId;
	}

	/**
	 * Adds one confirm item, which calls quitGroup; the cancel label has no action attached.
	 */
	private void showQuitDialog() {
		List<DialogItem> items = new ArrayList<DialogItem>();
		DialogItem item = new DialogItem(getString(R.string.btn_ok), new DialogItem.DialogItemAction() {

			@Override
			public void onClick() {
				quitGroup();
			}
		});
		items.add(item);
		getDialogManager().showOptionDialog(getString(R.string.str_group_quit_title), items, getString(R.string.str_cancel));
	}

	private void showModeDialog() {
		// isMyGroup stays false until the first detail result, so taps before then do nothing.
		if (isMyGroup) {
			getDialogManager().showOptionDialog(getString(R.string.str_group_mode_title), settingOptions, getString(R.string.str_cancel));
		}
	}

	private void acceptInvitation() {
		// The request is sent before the dialog appears; onAcceptRequestGroup later dismisses the
		// dialog and removes the timeout.
		CoreFactory.getCore(IImGroupCore.class).acceptJoinGroupOrFolderInvitation(groupId, folderId, inviterUid, checksum,
				groupType);
		if (!isFinishing()) {
			getDialogManager().showProgressDialog(this, "处理中...");
			uiHandler.postDelayed(timeoutRunnable, 10000);
		}
	}

	/**
	 * Renders cached info at once through the same handler used for server results, passing a null
	 * error. The alias path looks up by alias id and always treats the result as a group
	 * (queryType 0); the id path asks isGroupOrFolder for the type.
	 */
	private void loadLocalGroupInfo() {
		int queryType = 0;
		if (aliasId != 0) {
			groupInfo = CoreFactory.getCore(IImGroupCore.class).getGroupInfoByAliasId(aliasId);
			queryType = 0;
		} else {
			groupInfo = CoreFactory.getCore(IImGroupCore.class).getGroupInfo(groupId, folderId);
			queryType = CoreFactory.getCore(IImGroupCore.class).isGroupOrFolder(groupId, folderId);
		}
		if (groupInfo != null) {
			detailGroupInfo = groupInfo;
			List<ImGroupInfo> infoList = new ArrayList<ImGroupInfo>();
			infoList.add(groupInfo);
			onGetDetailGroupOrFolderInfo(infoList, null, queryType);
		}
	}

	/**
	 * Example with aliasId 123: requestGroupByGroupAliasId(123) runs, then
	 * onGetDetailGroupByAliasId stores the resolved ids, sets aliasId to 0 and calls this method
	 * again. The second pass asks isGroupOrFolder whether to fetch group or folder details.
	 */
	private void requestGroupDetail() {
		// Without cached info the user sees a loading dialog; with it, the cached view stays on
		// screen while fresh data loads.
		if (groupInfo == null) {
			if (!isFinishing()) {
				getDialogManager().showProgressDialog(this, "加载中...");
				uiHandler.postDelayed(timeoutRunnable, 10000);
			}

		}
		if (aliasId != 0) {
			CoreFactory.getCore(IImGroupCore.class).requestGroupByGroupAliasId(aliasId);
		} else {
			int queryType = CoreFactory.getCore(IImGroupCore.class).isGroupOrFolder(groupId, folderId);
			List<Long> idList = new ArrayList<Long>();
			if (queryType == 0) {
				idList.add(groupId);
				CoreFactory.getCore(IImGroupCore.class).requestDetailGroupInfo(idList);
			} else if (queryType == 1) {
				idList.add(folderId);
				CoreFactory.getCore(IImGroupCore.class).requestDetailFolderInfo(groupId, idList);
			} else {
				Toast.makeText(GroupDetailInfoActivity.this, "参数错误！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void quitGroup() {
		// The dialog and timeout are set up before the request is sent; the reply reaches
		// onQuitGroup through the quit or kick event.
		if (!isFinishing()) {
			getDialogManager().showProgressDialog(this, "处理中...");
			uiHandler.postDelayed(timeoutRunnable, 10000);
		}

		CoreFactory.getCore(IImGroupCore.class).quitGroupOrFolder(groupId, folderId);
	}

	private void setMsgRcvMode(ImGroupInfo.GroupMsgRcvMode mode) {
		// Shows no dialog and posts no timeout; the label changes only in onSetGroupMsgRcvMode, on
		// success.
		CoreFactory.getCore(IImGroupCore.class).setGroupMessageReceiveMode(groupId, folderId, mode);
	}

	/**
	 * Both outcomes close the dialog and cancel the timeout; only success finishes the page, so
	 * after an error the accept button stays available.
	 */
	public void onAcceptRequestGroup(long groupId, long folderId, long inviterId, boolean fromDefaultFolder, CoreError error) {
		getDialogManager().dismissDialog();
		uiHandler.removeCallbacks(timeoutRunnable);
		if (error == null) {
			Logger2.info("GroupDetailInfoActivity", "accept success: groupId:" + groupId + ", folderId:" + folderId
					+ ", inviterId:" + inviterId + ", fromDefaultFolder:" + fromDefaultFolder);

			finish();

		} else {
			Toast.makeText(GroupDetailInfoActivity.this, "发生错误！", Toast.LENGTH_SHORT).show();
			Logger2.error("GroupDetailInfoActivity", "quit group error: groupId: " + groupId + ", folderId:" + folderId
					+ ", inviterId:" + inviterId + ", fromDefaultFolder:" + fromDefaultFolder + ", error code:"
					+ error.code);
		}
	}

	public void onQuitGroup(long groupId, long folderId, CoreError error) {
		getDialogManager().dismissDialog();
		uiHandler.removeCallbacks(timeoutRunnable);
		if (error == null) {
			Toast.makeText(GroupDetailInfoActivity.this, "成功退出该群", Toast.LENGTH_SHORT).show();

			Logger2.info("GroupDetailInfoActivity", "toast delete group for test groupId=" + groupId);
			// After the toast, any optionSurface other than 0 leaves the page open; surface 1 only
			// reads the channel ids into fields.
			if(optionSurface==0){
				ActivityNavigator.navigateToHome(this, 2);
				finish();
			}
			else if(optionSurface==1){
				currentTopSid=CoreManager.getGameVoiceCore().getCurrentChannelInfo().topSid;
				currentSubSid=CoreManager.getGameVoiceCore().getCurrentChannelInfo().subSid;
				if (currentTopSid != 0) {
				}

			}

		} else {

			// 10110 gets its own toast and an info log; every other code gets a generic failure
			// toast and an error log.
			if (error.code == 10110) {
				// 创建人不能退出群
				Toast.makeText(GroupDetailInfoActivity.this, "创建人不能退出群", Toast.LENGTH_SHORT).show();
				Logger2.info("GroupDetailInfoActivity", "user try to quit his own group, gourpId=" + groupId + ", folderId="
						+ folderId);
			} else {
				Toast.makeText(GroupDetailInfoActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
				Logger2.error("GroupDetailInfoActivity",
						"quit group error: groupId: " + groupId + ", folderId:" + folderId + ", error code:" + error.code);
			}
		}
	}

	/**
	 * The alias lookup only resolves ids; rendering waits for the second requestGroupDetail call.
	 * Removing the timeout first lets that call post a fresh one. On error the dialog closes and
	 * nothing is rendered.
	 */
	public void onGetDetailGroupByAliasId(ImGroupInfo groupInfo, CoreError error) {
		uiHandler.removeCallbacks(timeoutRunnable);
		if (error == null) {
			groupId = groupInfo.groupId;
			folderId = groupInfo.folderId;
			aliasId = 0;
			requestGroupDetail();
		} else {
			getDialogManager().dismissDialog();
			Logger2.error("GroupDetailInfoActivity", "queryGroupOrFolderInfo by aliasId error:" + error.code);
		}
	}

	/**
	 * Handles both cached and server results, so it always dismisses the dialog. It removes the
	 * timeout only when no cached info existed, since only then did requestGroupDetail post one.
	 */
	public void onGetDetailGroupOrFolderInfo(List<ImGroupInfo> infoList, CoreError error, int queryType) {
		getDialogManager().dismissDialog();
		if (groupInfo == null) {
			uiHandler.removeCallbacks(timeoutRunnable);
		}
		if (infoList != null && infoList.size() != 0) {
			// Only the first entry is shown.
			ImGroupInfo detailInfo = infoList.get(0);
			detailGroupInfo = detailInfo;
			FaceHelper.loadFace(detailInfo.logoUrl, detailInfo.logoIndex, FaceHelper.FaceType.GroupFace, groupIcon,
					ImageOptions.defaultOptions(), R.drawable.quntouxiang);
			// Folder results relabel the number, intro, quit and setting captions and are named by
			// folderName; groups are named by groupName. Both types show aliasId as the number.
			if (queryType == 1) {
				groupNumberLabel.setText("所属群号");
				groupIntroLabel.setText("组简介");
				groupNameView.setText(detailInfo.folderName);
				quitGroupButton.setText(getString(R.string.str_group_quit_zu));
				settingLabel.setText(getString(R.string.str_group_rcvmode_zu));
				groupNumberView.setText(String.valueOf(detailInfo.aliasId));
			} else if (queryType == 0) {
				groupNameView.setText(detailInfo.groupName);
				groupNumberView.setText(String.valueOf(detailInfo.aliasId));
			}
			// An empty description leaves the placeholder intro view as it was.
			if (!StringUtils.isNullOrEmpty(detailInfo.groupDesc)) {
				groupIntroDetailView.setText(detailInfo.groupDesc);
				groupIntroDetailView.setVisibility(View.VISIBLE);
				groupIntroView.setVisibility(View.GONE);
			}
			isMyGroup = CoreFactory.getCore(IImGroupCore.class).isMyGroupOrFolder(groupId, folderId);
			// Priority: membership shows quit; otherwise a pending invite (inviterUid above 0 and
			// inviteStatus 2) shows accept; otherwise join. For example, inviterUid 5 with
			// inviteStatus 1 shows join.
			if (isMyGroup) {
				quitGroupButton.setVisibility(View.VISIBLE);
				acceptAskView.setVisibility(View.GONE);
				addGroupView.setVisibility(View.GONE);
			} else if (inviterUid > 0 && inviteStatus == 2) {
				acceptAskView.setVisibility(View.VISIBLE);
				quitGroupButton.setVisibility(View.GONE);
				addGroupView.setVisibility(View.GONE);
			} else {
				quitGroupButton.setVisibility(View.GONE);
				acceptAskView.setVisibility(View.GONE);
				addGroupView.setVisibility(View.VISIBLE);
			}
			// Beat, default and pop all show the beat label; a null mode leaves the label
			// unchanged.
			if (detailInfo.msgRcvMode != null) {
				switch (detailInfo.msgRcvMode) {
				case Msg_Rcv_Beat:
				case Msg_Rcv_Default:
				case Msg_Rcv_Pop:
					settingView.setText(getString(R.string.str_group_rcv_beat));
					break;
				case Msg_Rcv_Sum:
					settingView.setText(getString(R.string.str_group_rcv_sum));
					break;
				case Msg_Rcv_Forbidden:
					settingView.setText(getString(R.string.str_group_rcv_forbidden));
					break;

				default:
					break;
				}
			}
		} else {
			if (error != null) {
				Logger2.info("GroupDetailInfoActivity",
						"get null group detail info, error info: code:" + error.code + " message: " + error.message);
			}
		}
	}

	/**
	 * Updates the label from the mode the core reports, not from the option tapped; Msg_Rcv_Pop
	 * falls to default and leaves the label unchanged. Failures are only logged.
	 */
	public void onSetGroupMsgRcvMode(long groupId, long folderId, ImGroupInfo.GroupMsgRcvMode mode, CoreError error) {
		if (error == null) {

			Logger2.info("GroupDetailInfoActivity", "消息模式设置成功！");
			switch (mode) {
			case Msg_Rcv_Beat:
				settingView.setText(getString(R.string.str_group_rcv_beat));
				break;
			case Msg_Rcv_Default:
				settingView.setText(getString(R.string.str_group_rcv_beat));
				break;
			case Msg_Rcv_Sum:
				settingView.setText(getString(R.string.str_group_rcv_sum));
				break;
			case Msg_Rcv_Forbidden:
				settingView.setText(getString(R.string.str_group_rcv_forbidden));
				break;

			default:
				break;
			}
		} else {
			Logger2.error("GroupDetailInfoActivity", "消息模式设置失败，resCode:" + error.code);

		}
	}

}
