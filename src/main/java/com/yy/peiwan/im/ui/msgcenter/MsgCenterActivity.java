/*
 * Hosts one message-center page chosen by an integer message type from the launching intent, and
 * for the two order-push types (4 and 8) also manages an on/off push switch. onCreate and
 * onNewIntent follow the same path: createFragment picks the page, applyMsgType records the
 * visiting type, loads the cached switch value, sends the server query and sets the page
 * arguments, and then the page is swapped into the container. The switch value lives in
 * switchState and is cached in CommonPref under a per-user key. The menu asks the server for the
 * opposite value, and the observer methods change switchState and the cache only when a reply
 * reports success.
 */
package com.yy.peiwan.im.ui.msgcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.notification.ThreadMode;
import com.yy.mobile.ui.widget.ActionBar;
import com.yy.common.util.pref.CommonPref;
import com.yy.core.auth.AuthManager;
import com.yy.core.im.core.ChatPushStateManager;
import com.garvato.core.im.IMineMessageClient;
import com.yy.core.msgcenter.IMsgCenterNotify;
import com.yy.core.msgcenter.MsgCenterVisitManager;
import com.yy.core.msgcenter.bean.MsgCenterSwitchInfo;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.BaseFragment;
import com.yy.peiwan.baseui.widget.dialog.MenuItem;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

//消息中心Activity
public class MsgCenterActivity extends BaseActivity {
    /**
     * Page for the current msgType; null for type 0 or any type createFragment does not handle, in
     * which case nothing is attached and the action bar keeps its defaults.
     */
    private BaseFragment currentFragment;
    /**
     * Read from EXTRA_MSG_TPYE with default 0; 1, 2, 4 and 8 select a page, and only 4 and 8
     * enable the switch menu.
     */
    private int msgType;
    /**
     * Passed to the type 4 and 8 page as role_type; read only in onCreate, so onNewIntent keeps
     * the first value.
     */
    private int roleType;
    /**
     * Passed as push_id; 0 when the extra is absent, and re-read by onNewIntent when the type
     * changes.
     */
    private long pushId;
    private ActionBar actionBar;
    private List<MenuItem> popupItems;
    /**
     * Push flag for type 4 or 8, 0 when nothing is cached; showSwitchMenu picks its label from it
     * and requests the opposite value. For type 4 it holds the inverse of the chat push state the
     * server reports.
     */
    private int switchState;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            msgType = getIntent().getIntExtra("EXTRA_MSG_TPYE", 0);
            roleType = getIntent().getIntExtra("EXTRA_ROLE_TYPE", 0);
            pushId = getIntent().getLongExtra("EXTRA_PUSH_ID", 0);
        }
        setContentView(R.layout.activity_msg_center);
        actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the left view closes the page; visiting type -1 replaces the type recorded
                // by applyMsgType before finishing.
                if (v == actionBar.getLeftView()) {
                    MsgCenterVisitManager.getInstance().setVisitingType(-1);
                    finish();
                }
            }
        });

        currentFragment = createFragment(msgType); //根据传入的不同的消息类型获取对应的页面
        // Runs before the commit below, so setArguments is called on a fragment that has not been
        // added yet.
        applyMsgType(); //应用对应的消息类型
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, currentFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 根据类型创建对应的Fragment
     * @param msgType 消息类型
     * @return Fragment
     */
    private BaseFragment createFragment(int msgType) {
        // Types 4 and 8 share one page class and are told apart by the msg_type argument set in
        // applyMsgType; 0 and unknown types give null.
        BaseFragment baseFragment = null;
        switch (msgType) {
            case 0:
                break;
            case 1:
                baseFragment = OrderMsgFragment.newInstance();
                break;
            case 2:
                baseFragment = SysMsgFragment.newInstance();
                break;
            case 4:
            case 8:
                baseFragment = OrderPaiFragment.newInstance();
                break;
        }
        return baseFragment;
    }

    /**
     * 应用对应的消息类型
     */
    private void applyMsgType() {
        if (currentFragment != null) {
            // Recorded only when a page exists, so an unknown type leaves the previous visiting
            // type in place.
            MsgCenterVisitManager.getInstance().setVisitingType(msgType);
            switch (msgType) {
                case 0:
                    break;
                case 1:
                    actionBar.setTitle("");
                    break;
                case 2:
                    actionBar.setTitle("");
                    break;
                case 4:
                case 8:
                    if (msgType == 4) {
                        // Each type has its own cache key, a prefix plus the user id, so accounts
                        // on one device keep separate values; 0 is used until a reply has been
                        // cached.
                        switchState = CommonPref.getInstance().getInt("msg_pai_switch"
                                + AuthManager.getInstance().getUserId(), 0);
                    } else {
                        switchState = CommonPref.getInstance().getInt("msg_qiang_switch"
                                + AuthManager.getInstance().getUserId(), 0);
                    }
                    // Sends the server query; until an observer overwrites switchState, the menu
                    // works from the cached value read above.
                    markMsgsRead();
                    actionBar.setRightIcon(R.drawable.ic_im_order_setthing);
                    actionBar.getRightView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSwitchMenu();
                        }
                    });

                    if (msgType == 8) {
                        actionBar.setTitle("");
                    } else if (msgType == 4) {
                        actionBar.setTitle("");
                    }

                    // Arguments are built only for types 4 and 8; pages for 1 and 2 receive none.
                    Bundle arguments = new Bundle();
                    arguments.putInt("msg_type", msgType);
                    arguments.putInt("role_type", roleType);
                    arguments.putLong("push_id", pushId);
                    currentFragment.setArguments(arguments);

                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null) {
            int type = intent.getIntExtra("EXTRA_MSG_TPYE", 0);
            // Only a change of type rebuilds the page; the same type arriving again keeps the
            // current page and leaves pushId unchanged.
            if (msgType != type) {
                msgType = type;
                pushId = intent.getLongExtra("EXTRA_PUSH_ID", 0L);
                currentFragment = createFragment(msgType); //根据传入的不同的消息类型获取对应的页面
                applyMsgType(); //应用对应的消息类型
                if (currentFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, currentFragment)
                            .commitAllowingStateLoss();
                }
            }
        }
    }


    //抢单或派单时向服务端请求
    private void markMsgsRead() {
        // Sends only the switch query: type 8 goes through MsgCenterVisitManager, type 4 through
        // ChatPushStateManager, and any other type does nothing.
        if (msgType == 8) {
            MsgCenterVisitManager.getInstance().querySwitch(msgType);
        } else if (msgType == 4) {
            ChatPushStateManager.getInstance().queryChatPushState();
        }
    }

    private void setSwitch( int state) {
        if (msgType == 8) {
            MsgCenterVisitManager.getInstance().setSwitch(msgType, state);
        } else if (msgType == 4) {
            // Type 4 sends the inverse of the requested menu state: 0 becomes 1 and anything else
            // becomes 0, the reverse of how onGetChatPushStateRes maps a reported 1 to switchState
            // 0. Type 8 passes the state unchanged.
            int value = 0;
            if (state == 0) {
                value = 1;
            }
            ChatPushStateManager.getInstance().setChatPushState(value);
        }
    }

    /**
     * 显示推送开关菜单
     */
    private void showSwitchMenu() {
        // A new list on every call, holding a single entry.
        popupItems = new ArrayList<MenuItem>(2);
        String menuStr = "";
        if (switchState == 1) {
            menuStr = (msgType == 8 ? "不接收抢单推送" : "不接收派单推送");
        } else {
            menuStr = (msgType == 8 ? "" : "");
        }
        popupItems.add(new MenuItem(menuStr, new MenuItem.Callback() {
            @Override
            public void onSelected() {
                // The selection requests the opposite of switchState, 1 gives 0 and anything else
                // gives 1; switchState itself changes only when a success reply arrives.
                int state = 0;

                if (switchState == 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                setSwitch(state);
            }
        }));
        getPicCodeDialog().showMenu(popupItems, getString(R.string.str_cancel));
    }

    @NotifyObserver(client = IMsgCenterNotify.class, threadMode = ThreadMode.UI)
    public void onQuerySwitchResponse(MsgCenterSwitchInfo bean) {
        // Acts only while showing type 8 and only on the entry keyed "1"; the first match is
        // stored and cached, and other entries are ignored.
        if (bean != null && bean.moduleAndflags != null) {
            Set<Map.Entry<String, Integer>> entries = bean.moduleAndflags.entrySet();

            for (Map.Entry<String, Integer> entry : entries) {
                if (msgType == 8 && entry.getKey().equals("1")) { //1 代表抢单
                    switchState = entry.getValue();
                    CommonPref.getInstance().putInt("msg_qiang_switch"
                            + AuthManager.getInstance().getUserId(), switchState);
                    break;
                }
            }
        }
    }

    @NotifyObserver(client = IMineMessageClient.class, threadMode = ThreadMode.UI)
    public void onGetChatPushStateRes(int errCode, int state) {
        // Reported state 1 maps to switchState 0 and any other state to 1; ignored on error and
        // for any type but 4.
        if (errCode == 0 && msgType == 4) {
            switchState = (state == 1 ? 0 : 1);
            CommonPref.getInstance().putInt("msg_pai_switch"
                    + AuthManager.getInstance().getUserId(), switchState);
        }
    }

    @NotifyObserver(client = IMineMessageClient.class, threadMode = ThreadMode.UI)
    public void onSetChatPushStateRes(int errCode) {
        if (errCode == 0) {
            // On success it flips switchState and caches it under the pai key without checking
            // msgType; the toast is shown on success and on failure.
            switchState = (switchState == 1 ? 0 : 1);
            CommonPref.getInstance().putInt("msg_pai_switch"
                    + AuthManager.getInstance().getUserId(), switchState);
        }

        ToastUtils.show(errCode == 0 ? "" : "");
    }

    @NotifyObserver(client = IMsgCenterNotify.class, threadMode = ThreadMode.UI)
    public void onSetSwitchResponse(int resCode, int opearte ) {
        // Needs both a zero result and opearte 1, and the flip applies only on type 8; the toast
        // still shows for every reply.
        if (resCode == 0 && opearte == 1) { //设置成功,同时是抢单的设置
            if (msgType == 8) {
                switchState = (switchState == 1 ?  0 : 1);
                CommonPref.getInstance().putInt("msg_qiang_switch"
                        + AuthManager.getInstance().getUserId(), switchState);
            }
        }

        ToastUtils.show(resCode == 0 ? "" : "");
    }
}
