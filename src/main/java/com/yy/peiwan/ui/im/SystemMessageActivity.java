/*
 * Lists the user's system messages of types AddFriend, AddGroup and AddReceiveGroup, and routes
 * taps and long-presses on them to the matching screens or actions. The list is requested from
 * IImMineMessageCore in onCreate and again in every onResume. Results arrive through @CoreEvent
 * callbacks, which edit the adapter's entries in place and then call notifyDataSetChanged.
 * Deletion takes two steps: the dialog action only sends a request, and the entry leaves the list
 * when onDeleteSysMessage reports success. Friend-added and invitation-accepted notifications
 * change the status of a matching entry to PASSED.
 */
package com.yy.peiwan.ui.im;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupClient;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.IImMineMessageCore;
import com.garvato.core.im.IMineMessageClient;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.MineMsgType;
import com.garvato.core.im.SysMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends BaseActivity{
	private SystemMessageAdapter messageAdapter;
	private ListView messageList;
	private DialogManager dialogManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_system_message);
		dialogManager=getDialogManager();
		initTitleBar();
		initMessageList();
		// The answer arrives later in onQuerySysMessageList. Because onResume sends the same
		// request, a first launch sends it twice.
		CoreManager.getCore(IImMineMessageCore.class).requestQueryAllSysMessageList();
	}
	private void initTitleBar(){
		SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftImageBtn(R.drawable.icon_nav_back, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		titleBar.setTitlte("系统消息");
	}
	private void initMessageList() {
		messageList = (ListView) findViewById(R.id.msg_list);
		messageAdapter = new SystemMessageAdapter(this);
		messageList.setAdapter(messageAdapter);

		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter may return null for a position, and in that case the tap does
				// nothing.
				SysMessageInfo info = messageAdapter.getItem(position);
				if (info != null) {
						// For a PASSED AddFriend entry, this opens the sender's friend page if
						// they are already a friend, and otherwise the verification page. For
						// AddGroup, it opens the group if the user is already in it, and otherwise
						// the invite page with the stored checksum and invite type.
						if(info.status==SysMessageInfo.SysMsgStatus.PASSED){
							if (info.msgType == MineMsgType.AddFriend) {
								if(CoreFactory.getCore(IImFriendCore.class).isMyFriend(info.senderUid)){
									ActivityNavigator.toFriend(SystemMessageActivity.this, info.senderUid);
								}else{
									ActivityNavigator.toFriendVerify(SystemMessageActivity.this, info.senderUid, info.status);
								}
							} else if (info.msgType == MineMsgType.AddGroup) {
								if (CoreFactory.getCore(IImGroupCore.class).isMyGroupOrFolder(info.senderGid, info.senderFid)) {
									//如果己经在该群中则打开;
									ActivityNavigator.toGroup(SystemMessageActivity.this, info.senderGid, info.senderFid, 0);
								} else {
									//还没加入该群;
									ActivityNavigator.toGroupInvite(SystemMessageActivity.this, info.senderGid, info.senderFid, 0L,
											info.senderUid, info.inviteAddGroupCheckSum, info.inviteAddGroupType, info.status, 0);
								}
							}

							// This is a separate if rather than part of the chain above, but the
							// types are exclusive, so only one branch runs. A passed
							// AddReceiveGroup entry leads to the sender's friend or verification
							// page, not to the group.
							if (info.msgType == MineMsgType.AddReceiveGroup) {
								if(CoreFactory.getCore(IImFriendCore.class).isMyFriend(info.senderUid)){
									ActivityNavigator.toFriend(SystemMessageActivity.this, info.senderUid);
								}else{
									ActivityNavigator.toFriendVerify(SystemMessageActivity.this, info.senderUid, info.status);
								}
							}
						}else if(info.status==SysMessageInfo.SysMsgStatus.UNPASS){
							//点击进入添加好友页面(待验证处理);
							if (info.msgType == MineMsgType.AddFriend) {
								// This runs for UNPASS entries, and each type opens its
								// pending-handling page. Any other status ignores the tap.
								ActivityNavigator.toFriendVerify(getContext(),info.senderUid, info.status);
							} else if (info.msgType == MineMsgType.AddGroup) {
								ActivityNavigator.toGroupInvite(getContext(),info.senderGid, info.senderFid, 0L,
										info.senderUid, info.inviteAddGroupCheckSum, info.inviteAddGroupType, info.status, 0);

							} else if (info.msgType == MineMsgType.AddReceiveGroup) {
								ActivityNavigator.toGroupApply(getContext(), info.senderGid, info.senderUid);
							}
						}
				}
			}
		});

		messageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				Logger2.info(this, "onItemLongClick " + position);
				int currentPos = position;
				// Header rows shift list positions relative to the adapter. For example, with one
				// header a long-press at position 3 targets adapter item 2.
				if(messageList.getHeaderViewsCount()>0) currentPos = currentPos - messageList.getHeaderViewsCount();
				// The anonymous dialog actions below need an effectively final copy of the
				// adjusted position.
				final int itemPosition =currentPos;
				messageAdapter.getItem(currentPos);
				// The ids passed to handleMessageAction (0 for delete, 1 for cancel) must match
				// the cases in its switch.
				DialogItem delItem = new DialogItem(
						"删除", new DialogItem.DialogItemAction() {
							@Override
							public void onAction() {
								handleMessageAction(itemPosition, 0);
							}
						});

				DialogItem cancelItem = new DialogItem(
						"取消", 1,
						new DialogItem.DialogItemAction() {
							@Override
							public void onAction() {
								handleMessageAction(itemPosition, 1);
							}
						});
				List<DialogItem>   items = new ArrayList<DialogItem>();
				items.add(delItem);
				items.add(cancelItem);
				dialogManager.showItemListDialog(getString(R.string.str_my_message_delete_title), items);
				
				return true;
			}
		});
	}
	/**
	 * Case 0 only asks the core to delete by message id. The local list is left unchanged until
	 * onDeleteSysMessage confirms. Case 1 is the cancel choice and does nothing, and any other id
	 * is only logged.
	 */
	protected void handleMessageAction(int position, int itemId) {
		SysMessageInfo info = messageAdapter.getItem(position);
		if (info != null) {
			switch (itemId) {
			case 0:
				CoreManager.getCore(IImMineMessageCore.class).requestDeleteSysMessage(info.id);
				break;
			case 1:
				
				break;

			default:
				Logger2.warn(this, "unknow item id!");
				break;
			}
		}
	}
	
	@CoreEvent(coreClientClass = IImFriendClient.class)
	public void onAddFriendNotify(long uid, int status, ImFriendInfo friendInfo) {
		markFriendPassed(uid,status,friendInfo);
	}
	
	@CoreEvent(coreClientClass = IImGroupClient.class)
	public void onAcceptInvitationNotify(long gid, long fid, long srcuid,
			boolean bAgree, CoreError error) {
		markGroupPassed(gid, fid, srcuid, bAgree, error);
	}
	
	/**
	 * A nonzero resultCode or a null list leaves the current entries on screen. On success, each
	 * entry with an empty msgText gets a default text for its type, and then the whole list
	 * replaces the adapter's items.
	 */
	@CoreEvent(coreClientClass = IMineMessageClient.class)
	public void onQuerySysMessageList(int resultCode, List<SysMessageInfo> list) {
		if(resultCode ==0 && list!=null){
			Logger2.info(this, "onQuerySysMessageList");
			for (SysMessageInfo info : list) {
				Logger2.info(this, "SysMessageList msgType=" + info.msgType + " gid=" + info.senderGid + " fid=" + info.senderFid+" status = "+info.status);
				if (info.msgType == MineMsgType.AddFriend) {
					if (StringUtils.isEmpty(info.msgText)) {
						info.msgText = "对方请求添加你为好友";
					}
				} else if (info.msgType == MineMsgType.AddGroup) {
					if (StringUtils.isEmpty(info.msgText)) {
						info.msgText = "对方邀请你加入该群";
					}
				}else if(info.msgType==MineMsgType.AddReceiveGroup){
					if (StringUtils.isEmpty(info.msgText)){
						info.msgText = "对方申请加入该群";
					}
				}
			}
			Logger2.info(this, "zs --onQuerySysMessageList list" + list);
			messageAdapter.setItems(list);
			messageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The matching entry is removed from the list returned by getItems. The loop stops right after
	 * the removal, so the shifted indexes are never read. On a nonzero resultCode nothing changes.
	 */
	@CoreEvent(coreClientClass = IMineMessageClient.class)
	public void onDeleteSysMessage(int resultCode, long msgID) {
		if(resultCode==0){
			List<SysMessageInfo> list=messageAdapter.getItems();
			for(int i=0;i<list.size();i++){
				SysMessageInfo info=messageAdapter.getItem(i);
				if(info.id==msgID){
					list.remove(i);
					break;
				}
			}
			messageAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Only the first entry whose id matches and whose type is one of the three handled types gets
	 * the new status. Ids that match no entry are ignored.
	 */
	@CoreEvent(coreClientClass = IMineMessageClient.class)
	public void onUpdateSysMessageStatus(int resultCode,long messageId,SysMessageInfo.SysMsgStatus status){
		if (resultCode != 0) {
			return;
		}
		for(int i=0;i<messageAdapter.getItems().size();i++){
			SysMessageInfo info=messageAdapter.getItem(i);
			if(messageId == info.id&&info.msgType == MineMsgType.AddGroup){
				info.status=status;
				messageAdapter.notifyDataSetChanged();
				return;
			}else if(messageId == info.id&&info.msgType==MineMsgType.AddFriend){
				info.status=status;
				messageAdapter.notifyDataSetChanged();
				return;
			}else if(messageId == info.id && info.msgType == MineMsgType.AddReceiveGroup){
				info.status = status;
				messageAdapter.notifyDataSetChanged();
				return;
			}
		}
	}
	
	/**
	 * A uid of 0 is ignored. Only the first AddFriend entry from that sender is marked PASSED, and
	 * the status and friendInfo arguments do not affect the result.
	 */
	private void markFriendPassed(long uid,int status,ImFriendInfo friendInfo){
		if(uid == 0)return;
		

		for(int i = 0; i<messageAdapter.getItems().size(); i++) {
			SysMessageInfo info = messageAdapter.getItem(i);
			if(uid == info.senderUid && info.msgType == MineMsgType.AddFriend) {
				info.status = SysMessageInfo.SysMsgStatus.PASSED;
				messageAdapter.notifyDataSetChanged();
				return;
			}
		}
	}
	
	/**
	 * The entry is matched by sender uid and the AddGroup type alone, and gid, fid and bAgree are
	 * not consulted. Any non-null error leaves every entry unchanged.
	 */
	private void markGroupPassed(long gid,long fid,long senduid,boolean bAgree,CoreError error) {
		if(error == null){
			for(int i=0;i<messageAdapter.getItems().size();i++){
				SysMessageInfo info=messageAdapter.getItem(i);
				if(senduid == info.senderUid && info.msgType == MineMsgType.AddGroup){
					info.status = SysMessageInfo.SysMsgStatus.PASSED;
					messageAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sending the query on every resume refreshes the list after returning from the friend,
		// group or verification screens.
		CoreManager.getCore(IImMineMessageCore.class).requestQueryAllSysMessageList();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
}
