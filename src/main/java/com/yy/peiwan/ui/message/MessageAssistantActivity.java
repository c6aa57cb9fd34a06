/*
 * Shows the system messages on the message-assistant screen and lets the user act on each one.
 * onCreate builds the adapter, binds the views and the title bar, then shows a loading dialog and
 * asks the mine-message core for all system messages. The reply arrives in onQuerySysMessageList,
 * which dismisses that dialog, fills the adapter with MessageItem rows in reverse order and resets
 * the system unread count. Each row reports taps to itemListener, which opens a user card or
 * accepts a friend or join-sociaty request and shows the same shared dialog while waiting.
 */
package com.yy.peiwan.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.yy.mobile.list.BaseSectionAdapter;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.message.items.MessageItem;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.dialog.LoadingDialog;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImMineMessageCore;
import com.garvato.core.im.IMineMessageClient;
import com.garvato.core.im.MineMsgType;
import com.garvato.core.im.SysMessageInfo;
import com.garvato.core.message.MessageListCore;
import com.garvato.core.message.MessageListInfo;
import com.garvato.core.sociaty.SociatyGroupCore;

import java.util.List;

public class MessageAssistantActivity extends BaseActivity{
    private SimpleTitleBar titleBar;
    private ListView listView;
    private BaseSectionAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * Every MessageItem row shares this listener. Both callbacks ignore a null message and act
     * only on the AddFriend and JOIN_SOCIATY types, doing nothing for any other type.
     */
    private MessageItem.ItemListener itemListener = new MessageItem.ItemListener() {

        @Override
        public void onItemClick(SysMessageInfo sysInfo) {
            if(sysInfo != null) {
                // For AddFriend, a PASSED request opens the sender's plain user card, while any
                // other status passes the extra argument 2 to openUserCard.
                if(sysInfo.msgType == MineMsgType.AddFriend) {
                    if(sysInfo.status == SysMessageInfo.SysMsgStatus.PASSED) {
                        if(CoreManager.getCore(IImFriendCore.class).isMyFriend(sysInfo.senderUid)){
                            ActivityNavigator.openUserCard(MessageAssistantActivity.this, sysInfo.senderUid);
                        } else {
                            ActivityNavigator.openUserCard(getContext(), sysInfo.senderUid);
                        }
                    } else {
                        ActivityNavigator.openUserCard(getContext(), sysInfo.senderUid, 2);
                    }
                } else if(sysInfo.msgType == MineMsgType.JOIN_SOCIATY) {
                    ActivityNavigator.openUserCard(getContext(), sysInfo.senderUid);
                }
            }
        }

        @Override
        public void onItemAction(SysMessageInfo sysInfo) {
            if(sysInfo != null) {

                if(sysInfo.msgType == MineMsgType.AddFriend) {
                    //同意加好友
                    CoreFactory.getCore(IImFriendCore.class).handleAddMeReq(sysInfo.senderUid, 1, "", sysInfo.msgText, "",
                            IImFriendCore.AddMeReqOperator.Accept);
                } else if(sysInfo.msgType == MineMsgType.JOIN_SOCIATY) {
                    CoreManager.getCore(SociatyGroupCore.class).approveJoinSociaty(sysInfo.senderGid, sysInfo.senderUid);
                }

                // The dialog is created lazily and shared with requestSysMessages, so the same
                // instance serves both the loading state and the waiting state after an action.
                if(loadingDialog == null) {
                    loadingDialog = new LoadingDialog(MessageAssistantActivity.this);
                }
                loadingDialog.show(getString(R.string.waiting), 15000L);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_assistant);

        initAdapter();

        initViews();

        setupTitleBar();

        requestSysMessages();

    }

    private void initAdapter() {
        adapter = new BaseSectionAdapter();
    }

    private void initViews() {
        titleBar = (SimpleTitleBar) findViewById(R.id.titleBar);
        listView = (ListView) findViewById(R.id.listView);
    }

    private void setupTitleBar() {
        titleBar.setTitlte(getString(R.string.title_msg_assistant));
        titleBar.setLeftButton(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setAdapter(adapter);
    }

    @Override
    public void onLogout() {
        super.onLogout();
        finish();
    }

    private void requestSysMessages() {
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show(getString(R.string.loading), 15000L);
        // The reply comes later as the onQuerySysMessageList event, which dismisses the dialog
        // shown above without a null check.
        CoreManager.getCore(IImMineMessageCore.class).requestQueryAllSysMessageList();
    }

    private void clearSysUnreadCount() {
        // Sets the SYSTEM message-list unread count to 0 under the fixed id 100000L. It is called
        // only after a query that returned code 0.
        CoreManager.getCore(MessageListCore.class).setUnreadCount(100000L, MessageListInfo.MsgType.SYSTEM, 0);
    }

    // IMineMessageClient
    @CoreEvent(coreClientClass = IMineMessageClient.class)
    public void onQuerySysMessageList(int code, List<SysMessageInfo> sysMessages) {
        // The dialog is dismissed before the code is checked, so the loading dialog closes on
        // failure too.
        loadingDialog.dismiss();
        if(code == 0) { //Data Ok
            // A null list leaves the current rows untouched, yet the unread count is still cleared
            // below for any reply with code 0.
            if(sysMessages != null) {
                // Auto-notify is switched off so that clear and each addItem do not refresh the
                // list one by one; the single notifyDataSetChanged below redraws it once.
                adapter.setAutoNotify(false);
                int size = sysMessages.size();
                adapter.clear();
                // Walks the reply from its last element to its first, so the rows show it
                // reversed: for [a, b, c] the rows are c, b, a. Null entries are skipped.
                for(int i=size-1;i>=0;i--) {
                    SysMessageInfo info = sysMessages.get(i);
                    if(info != null) {
                        adapter.addItem(new MessageItem(getContext(), info, itemListener));
                    }
                }
                adapter.notifyDataSetChanged();
                // Selects index size-1, the bottom row. With three messages it selects index 2,
                // which holds a, the first element of the reply.
                listView.setSelection(size-1);
            }
            //clear unread count
            clearSysUnreadCount();
        } else {
            // Any nonzero code shows a retry toast and leaves the current rows and the unread
            // count as they were.
            toast("数据异常,请稍候重试");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing so it does not outlive the destroyed activity's
        // window.
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
