/*
 * Runs a one-to-one private message chat with the user whose uid arrives in the intent extra
 * "target_uid". On create it reads that uid and requests both users' profiles. It then asks the
 * private message core for the peer's message switch, the block state and the stored messages,
 * starts a sync and marks the conversation read. Replies come back through the @CoreEvent methods
 * below, which ignore other uids or conversations and feed chatAdapter, including local info
 * notices made with insertInfoMsg. The isBlocked flag, set by the block handlers, makes every send
 * or resend clear the block first.
 */
package com.yy.peiwan.ui.privatemsg;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.yy.mobile.ui.widget.ToastUtil;
import com.yy.mobile.util.text.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.im.ConfirmDialogHelper;
import com.yy.peiwan.ui.im.addfriend.AddFriendStrategyManager;
import com.yy.peiwan.ui.shenqu.videoplayer.ShenquPersonInfoHandler;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.SysMessageInfo;
import com.garvato.core.privatemsg.IPrivateMsgClient;
import com.garvato.core.privatemsg.IPrivateMsgCore;
import com.garvato.core.privatemsg.IPrivateMsgDbClient;
import com.garvato.core.privatemsg.PrivateMsgCoreImpl;
import com.garvato.core.privatemsg.PrivateMsgInfo;
import com.garvato.core.user.UserInfo;

import java.util.List;
import java.util.Map;

/**
 * 单聊
 */
public class PrivateMsgChatActivity extends PrivateMsgActivity<PrivateMsgInfo> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // targetUid is read before super.onCreate and doWork, so every later query and
        // conversation id built from the logged-in user's id and targetUid uses the real peer.
        initInputFilter();
        super.onCreate(savedInstanceState);
        doWork();
        sendEventStatistic();
    }

    public void sendEventStatistic() {
    }

    public void doWork() {
        // These requests only start work; their results are handled by the matching @CoreEvent
        // handlers further down, not by return values.
        CoreManager.getCore(IPrivateMsgCore.class).queryPrivateMsgSwitch(targetUid);
        CoreManager.getCore(IPrivateMsgCore.class).queryIsBlockUser(targetUid);
        CoreManager.getCore(IPrivateMsgCore.class).queryAllPrivateMsgByConversationId(PrivateMsgInfo.buildConversationId(CoreManager.getAuthCore().getUserId(), targetUid));

        CoreManager.getCore(IPrivateMsgCore.class).synchronousPrivateMsgFromUid(PrivateMsgCoreImpl.SynchronousTag.SYNCHRONOUS_SOME_ONE, targetUid);

        initViews();


        // When the master message switch is closed, a local hint notice is added to this
        // conversation so the user sees why messages may not flow.
        if(!CoreManager.getCore(IPrivateMsgCore.class).isMasterSwitchOpen()){
            CoreManager.getCore(IPrivateMsgCore.class).insertInfoMsg(PrivateMsgInfo.buildConversationId(CoreManager.getAuthCore().getUserId(), targetUid),
                    getString(R.string.msg_switch_hint),true);
        }

    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 将当前会话标记为已读
     */
    private void initViews() {
        CoreManager.getCore(IPrivateMsgCore.class).updateReadByConversationId(PrivateMsgInfo.buildConversationId(CoreManager.getAuthCore().getUserId(), targetUid));
    }

    /**
     * 读取对方uid，并请求双方的用户信息
     */
    private void initInputFilter() {
        // A missing extra gives 0, and every query below then runs against uid 0.
        targetUid = getIntent().getLongExtra("target_uid", 0L);

        ShenquPersonInfoHandler.newInstance().requestUserInfo(targetUid, new ShenquPersonInfoHandler.UserInfoCallback() {
            @Override
            public void onUserInfo(UserInfo userInfo) {
                // myUserInfo ends up holding the other party's profile; its nickName is what
                // initTitleBar and onUpdateBlockSwitch display.
                myUserInfo = userInfo;
                // The profile can arrive before titleBar exists or come back null, so both are
                // checked before the title is set.
                if (titleBar != null && userInfo != null) {
                    titleBar.setTitlte(userInfo.nickName);
                }
            }
        });

        ShenquPersonInfoHandler.newInstance().requestUserInfo( CoreManager.getAuthCore().getUserId(), new ShenquPersonInfoHandler.UserInfoCallback() {
            @Override
            public void onUserInfo(UserInfo userInfo) {
                // peerUserInfo ends up holding the logged-in user's own profile.
                peerUserInfo = userInfo;
            }
        });
    }


    @Override
    public void initListView() {
        // The listener is assigned before super.initListView, so it is already on the adapter when
        // the base list setup runs.
        this.chatAdapter.retryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Object tag = v.getTag();
                // Only a view tagged with a PrivateMsgInfo, the failed message itself, opens the
                // resend dialog.
                if (tag != null && tag instanceof PrivateMsgInfo) {
                    dialogManager.showConfirm(getString(R.string.str_send_fail),"重发","取消", new DialogManager.ConfirmCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            // A blocked peer is unblocked first, because resending to someone you
                            // have blocked would otherwise contradict that state.
                            if (isBlocked){
                                CoreManager.getCore(IPrivateMsgCore.class).updateBlockUser(targetUid, false);
                            }
                            // The resent message is appended now, and onRePublishPrivateMsg later
                            // updates its sent or failed status.
                            chatAdapter.addMessage(CoreManager.getCore(IPrivateMsgCore.class).rePublicPrivateMsg((PrivateMsgInfo) tag));
                        }
                    });
                }
            }
        };
        super.initListView();
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();

        // If the profile callback has not run yet the title starts empty and is filled in when it
        // does.
        if(myUserInfo !=null){
            titleBar.setTitlte(myUserInfo.nickName);
        }else{
            titleBar.setTitlte("");
        }

        titleBar.setRightImageBtn(R.drawable.haoyouziliao_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Opens the peer's profile page, passing the PASSED system message status.
                    ActivityNavigator.toFriendInfo(PrivateMsgChatActivity.this, targetUid, SysMessageInfo.SysMsgStatus.PASSED);
            }
        });
    }


    @Override
    protected void onMessageAction(int position, int menuId) {
        // Menu ids are fixed: 0 copies the text, 1 deletes this message, 2 clears the whole
        // conversation. A null message for the position does nothing.
        PrivateMsgInfo message = chatAdapter.getMessage(position);
        if (message != null) {
            switch (menuId) {
                case 0:
                    // API level 11 brought android.content.ClipboardManager with clip data; older
                    // devices only have the text-based android.text.ClipboardManager.
                    if (Build.VERSION.SDK_INT >= 11) {
                        ((android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("content", message.msgText));
                    } else {
                        ((android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(message.msgText);
                    }
                    Toast.makeText(getContext(), R.string.str_tips_im_message_copy, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // The row is removed from the list at once; the database result arrives in
                    // onDeletePrivateMsg, which only logs it.
                    chatAdapter.removeMessage(position);
                    CoreManager.getCore(IPrivateMsgCore.class).deletePrivateMsg(message.id);
                    break;
                case 2:
                    ConfirmDialogHelper.show(this, this.getDialogManager(), new DialogItem.DialogItemAction() {
                        @Override
                        public void onClick() {
                            // Runs only after the user confirms, and deletes stored messages for
                            // this conversation before emptying the adapter.
                            CoreManager.getCore(IPrivateMsgCore.class).deletePrivateMsgByConversationId(PrivateMsgInfo.buildConversationId(CoreManager.getAuthCore().getUserId(), targetUid));
                            chatAdapter.clearMessages();
                        }
                    });
                    break;
                default:
                    Logger2.i(this, "unknow item id!");
            }
        }
    }


    @Override
    protected void sendTextMessage(String text) {
        // Passing true makes the list scroll to the new message.
        sendPrivateMsg(text, true);
    }

    /**
     * 发送私信
     */
    protected void sendPrivateMsg(String text, boolean addToList) {
        // Sending to a peer you have blocked first lifts the block, and onUpdateBlockSwitch then
        // posts the unblock notice.
        if (isBlocked){
            CoreManager.getCore(IPrivateMsgCore.class).updateBlockUser(targetUid, false);
        }
        PrivateMsgInfo info = CoreManager.getCore(IPrivateMsgCore.class).publishPrivateMsg(targetUid, text);
        chatAdapter.addMessage(info);
        if (addToList) {
            // Selecting index getCount() moves past the last item; with 5 messages it selects
            // position 5, so the list ends at the bottom.
            chatListView.setSelection(chatAdapter.getCount());
        }
    }

    @CoreEvent(coreClientClass = IPrivateMsgClient.class)
    public void onReceivePrivateMsg(Map<String, List<PrivateMsgInfo>> allMsgs){
        Logger2.e("PrivateMsg","onReceivePrivateMsg msgs = "+allMsgs);
        String conversationId = PrivateMsgInfo.buildConversationId(CoreManager.getAuthCore().getUserId(),targetUid);
        // Batches for other conversations are skipped; only messages under this conversation's id
        // are shown.
        if(!StringUtils.isEmpty(allMsgs) && allMsgs.containsKey(conversationId)){
            // They are marked read right away because the user is looking at this conversation.
            CoreManager.getCore(IPrivateMsgCore.class).updateReadByConversationId(conversationId);
            chatAdapter.addMessages(allMsgs.get(conversationId));
        }
    }

    @CoreEvent(coreClientClass = IPrivateMsgDbClient.class)
    public void onDeletePrivateMsg(boolean success, int msgId){
        Logger2.e("PrivateMsg","onDeletePrivateMsg success = "+success+" id = "+msgId);

    }

    @CoreEvent(coreClientClass = IPrivateMsgClient.class)
    public void onUpdateBlockSwitch(boolean success,long uid,boolean value){
        Logger2.e("PrivateMsg","onUpdateBlockSwitch success = "+success+" uid = "+uid+ " isBlock = "+value);
        String nickName = myUserInfo!=null?myUserInfo.nickName:"";
        // Example: success with uid equal to targetUid and value true posts the blocked notice and
        // sets the button to unblock; value false posts the unblock notice instead; failure or
        // another uid changes nothing.
        if (success && targetUid == uid&& value) {
            CoreManager.getCore(IPrivateMsgCore.class).insertInfoMsg(PrivateMsgInfo.buildConversationId(CoreManager.getAuthCore().getUserId(), targetUid),
                    getString(R.string.mask_man_str,nickName),true);
            isBlocked = true;
            maskManText.setText("取消屏蔽");
        } else if (success && targetUid == uid) {
            CoreManager.getCore(IPrivateMsgCore.class).insertInfoMsg(PrivateMsgInfo.buildConversationId(CoreManager.getAuthCore().getUserId(), targetUid),
                    getString(R.string.cancel_mask_man_str,nickName),true);
            isBlocked = false;
            maskManText.setText("屏蔽此人");

        }
    }

    @CoreEvent(coreClientClass = IPrivateMsgClient.class)
    public void onQueryBlockSwitch(boolean success,long uid,boolean value){
        Logger2.e("PrivateMsg","onQueryBlockSwitch success = "+success+" uid = "+uid+ " isBlock = "+value);
        // Unlike the update handler, any failure or other uid here resets isBlocked to false and
        // shows the block button.
        if (success && uid == targetUid && value) {
            CoreManager.getCore(IPrivateMsgCore.class).insertInfoMsg(PrivateMsgInfo.buildConversationId(CoreManager.getAuthCore().getUserId(), targetUid),
                    getString(R.string.send_openmask_hint),true);
            isBlocked = true;
            maskManText.setText("取消屏蔽");
        } else {
            isBlocked = false;
            maskManText.setText("屏蔽此人");
        }


    }

    @CoreEvent(coreClientClass = IPrivateMsgClient.class)
    public void onInsertInfoPrivateMsgInfo(boolean success, PrivateMsgInfo msgInfo){
        Logger2.e("PrivateMsg","onInsertInfoPrivateMsgInfo success = "+success+" msg = "+msgInfo);
        // Notices created by insertInfoMsg in this class reach the list through this handler.
        if(success){
            chatAdapter.addMessage(msgInfo);
        }
    }
    @CoreEvent(coreClientClass = IPrivateMsgClient.class)
    public void onQueryPrivateMsgSwitch(boolean success, long targetUid,boolean result){
        Logger2.e("PrivateMsg","onQueryPrivateMsgSwitch success = "+success+" isOpen = " +result
        +" uid = "+targetUid+ " mUid = "+this.targetUid);
        // The parameter shadows the field, hence this.targetUid; a result of false means the
        // peer's switch is closed, so a hint is posted.
        if(success && this.targetUid == targetUid && !result){
            CoreManager.getCore(IPrivateMsgCore.class).insertInfoMsg(PrivateMsgInfo.buildConversationId(CoreManager.getAuthCore().getUserId(), this.targetUid),
                    getString(R.string.send_open_otherman_mask_hink),true);
        }
    }
    @CoreEvent(coreClientClass = IPrivateMsgClient.class)
    public void onUpdateMasterBlockSwitch(boolean success,boolean isOpen){
        Logger2.e("PrivateMsg","onUpdateMasterBlockSwitch success = "+success+ " isOpen="+isOpen);
        // Only an opening switch refreshes the list and posts the reopened notice; closing is
        // ignored here.
        if(success && isOpen && chatAdapter!=null){
            chatAdapter.notifyDataSetChanged();

            CoreManager.getCore(IPrivateMsgCore.class).insertInfoMsg(PrivateMsgInfo.buildConversationId(CoreManager.getAuthCore().getUserId(), targetUid),
                    getString(R.string.msg_open_switch_hint),true);
        }
    }

    @Override
    public void onDestroy() {
        // The add-friend strategy singleton is stopped before base teardown so it stops working
        // for this closed screen.
        AddFriendStrategyManager.getInstance().stop();
        super.onDestroy();
    }

    @CoreEvent(coreClientClass = IPrivateMsgDbClient.class)
    public void onBatchDeletePrivateMsg(boolean success, List<PrivateMsgInfo> failedMsgs) {
        Logger2.e("PrivateMsg","onBatchDeletePrivateMsg success="+success);

    }
    @CoreEvent(coreClientClass = IPrivateMsgClient.class)
    public void onRePublishPrivateMsg(boolean success,String message,PrivateMsgInfo msgInfo){
        Logger2.e("PrivateMsg","onRePublishPrivateMsg success = "+success+" errorMsg = "+message+" msg = "+msgInfo);
        if(!success){
            // A null or empty error message falls back to the generic send error string.
            Toast.makeText(this,message==null || message.length()==0? getString(R.string.msg_send_error):message,Toast.LENGTH_SHORT).show();
        }
        // The status is updated on success and failure alike, so the row leaves its sending state
        // either way.
        chatAdapter.updateMessageStatus(success,msgInfo);

    }
    @CoreEvent(coreClientClass = IPrivateMsgClient.class)
    public void onPublishPrivateMsg(boolean success, String message,PrivateMsgInfo msgInfo){
        Logger2.e("PrivateMsg","onPublishPrivateMsg success = "+success+" errorMsg = "+message);
        if(!success){
            Toast.makeText(this,message==null || message.length()==0? getString(R.string.msg_send_error):message,Toast.LENGTH_SHORT).show();
        }
        chatAdapter.updateMessageStatus(success,msgInfo);

    }

    @CoreEvent(coreClientClass = IPrivateMsgDbClient.class)
    public void onQueryAllPrivateMsgByConversationId(boolean success, List<PrivateMsgInfo> msgs) {
        Logger2.e("PrivateMsg","onQueryAllPrivateMsgByUid = msgs = "+msgs+";success = "+success);
        // A failed or empty load leaves the adapter as it is; otherwise the list is replaced and
        // scrolled to its last message.
        if(success && msgs!=null && msgs.size()>0){
            chatAdapter.setMessages(msgs);
            chatListView.setSelection(msgs.size());
        }
    }


    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onAddFriendNotify(long uid,int result,ImFriendInfo info){
        Logger2.e("PrivateMsg","onAddFriendNotify uid = "+uid+ " mUid = "+targetUid);

        // Once the peer is added as a friend the chat moves to the friend chat screen and this
        // activity closes.
        if(uid == targetUid){
            ActivityNavigator.toFriendChat(this,targetUid);
            finish();
        }
    }
    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onSearchAddBuddyByScoreRes(int code, boolean isOk, int score) {
        Logger2.debug("PrivateMsg","-- onSearchAddBuddyByScoreRes ,isok , score= "+ isOk+" score= "+score);
        // Only success shows a toast; a failed search gives no feedback.
        if (isOk) {
            ToastUtil.show(this, "添加好友成功，等待对方确认", true);
        }
    }
}
