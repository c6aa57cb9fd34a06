/*
 * Shows the users present in one sub-channel as a paged, pull-to-refresh list and lets the viewer
 * act on each of them. The channel ids come in as the "topSid" and "subSid" intent extras.
 * requestOnlineUsers asks the game-voice core for a slice of user ids, and
 * onUpdateOnlineUserIdList turns each id into a placeholder UserInfo in onlineUsers.
 * onQuerySubChannelOnlineUserInfo later fills in nickname, avatar, gender and role. The inner
 * adapter renders onlineUsers directly, so each handler that changes that list or a role redraws
 * afterwards. Row buttons promote, kick or open a private chat, enabled by comparing the viewer's
 * role with the row user's role, and point-to-point messages flash a banner for three seconds.
 */
package com.yy.peiwan.ui.gamevoice.subchannel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageScrollListener;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.gamevoice.BaseInnerChannelActivity;
import com.yy.peiwan.ui.gamevoice.GameVoiceChannelPrivateChatActivity;
import com.yy.peiwan.ui.gamevoice.channel.NoDataFragment;
import com.yy.peiwan.ui.home.FaceHelper;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.RoleIconHelper;
import com.yy.peiwan.ui.widget.StatusLayout;
import com.yy.peiwan.ui.widget.StatusLayoutController;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.yy.pushsvc.util.StringUtil;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelOneChat0neMessage;
import com.garvato.core.gamevoice.ChannelRoleUtil;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.IGameVoiceCore;
import com.garvato.core.gamevoice.api.MobileChannelMemberInfo;
import com.garvato.core.gamevoice.api.MobileChannelRole;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.strategy.IProtocol;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Pages hold 40 users, and page n starts at offset (n - 1) * 40. The three strings passed to
 * queryChannelOnlineUserInfos are the names of the three onQuerySubChannelOnlineUserInfo handlers
 * declared in this class.
 */
public class GameVoiceSubChannelOnlineActivity extends BaseInnerChannelActivity {


    private PullToRefreshListView onlineListView;
    private OnlineUserAdapter adapter;
    private StatusLayoutController statusHelper;

    /**
     * One-based page counter. Every first-page request resets it to 1, and load-more increments it
     * before the offset is computed from it.
     */
    private int pageIndex;
    /**
     * Decides whether the next id list replaces onlineUsers or is appended to it. It also decides
     * whether an empty result shows the no-data fragment.
     */
    private boolean isFirstPage;
    private boolean isPullRefreshing;

    /**
     * Id of the row whose action menu is expanded. 0 means no row, so at most one menu is open at
     * a time.
     */
    private long selectedUserId = 0;
    /**
     * Backing list for the adapter, shared with every core event handler. Entries start as
     * placeholders and are later updated in place, never replaced.
     */
    private LinkedList<UserInfo> onlineUsers = new LinkedList<UserInfo>();
    private LinkedList<Integer> tempUserIds = new LinkedList<Integer>();

    /**
     * Three items built once in onCreate and reused by every kick dialog. Each item reads
     * selectedUser only when it runs.
     */
    private List<DialogItem> kickOffDialogItems = new ArrayList<DialogItem>();

    /**
     * Target of the pending kick. It is set when a kick button is clicked and read by the dialog
     * actions and by notifyKickOff.
     */
    private UserInfo selectedUser;


    /**
     * Set to true after an empty id list and to false after a non-empty one. checkCanLoadMore
     * reads it.
     */
    private boolean canLoadMore = true;

    private View privateChatRecordItem;
    private ViewGroup chatMessageContainer;
    private View chatMessageView;
    private TextView chatMessageText;
    private View chatMessageCloseView;
    /**
     * Only topSid and subSid are filled, both copied from the intent extras. The channel-home
     * button and the promotion listeners read them.
     */
    private MobileChannelInfo channelInfo = new MobileChannelInfo();

    /**
     * Taken just before the first request and used only to log the elapsed time when user details
     * arrive.
     */
    private long requestStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamevoice_subchannel_online);
        channelInfo.subSid = getIntent().getStringExtra("subSid");
        channelInfo.topSid = getIntent().getStringExtra("topSid");
        initViews();
        // The first load is page 1, so it asks for offset 0 with limit 40, and its response
        // replaces onlineUsers.
        isFirstPage = true;
        pageIndex = 1;
        // The dialog items must exist before any row's kick button can open the list dialog that
        // shows them.
        initKickOffDialogs();

        // Without a network no request is sent and the reload state is shown instead. The listener
        // from getLoadListener then restarts the load at page 1.
        if (isNetworkAvailable()) {
            showLoading();
            requestStartTime = System.currentTimeMillis();
            Logger2.info(this, ">>>> requestOnlineAudienceList");
            requestOnlineUsers(0, 40);
        } else {
            showReload();
        }

    }

    @Override
    public View.OnClickListener getLoadListener() {
        // A retry resets to page 1, exactly like the first load, so its response replaces the list
        // rather than appending to it.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.info(this, ">>>> requestOnlineAudienceList reload");
                //显示等待，重新请求在线用户列表
                showLoading();
                isFirstPage = true;
                pageIndex = 1;
                requestOnlineUsers(0, 40);
            }
        };
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy and the gc request are wrapped together, so any Throwable from either is
        // logged instead of propagating.
        try {
            super.onDestroy();
            System.gc();
        } catch (Throwable t) {
            Logger2.exception(this, t);
        }
    }

    private SimpleTitleBar titleBar;

    private void initViews() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("现场用户");
        titleBar.setLeftButton(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightButton(R.drawable.gamevoice_channel_home_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The channel-home button relies on the ids copied from the intent. If either id
                // is missing it only shows a toast and does not navigate.
                if (channelInfo == null || StringUtil.isNullOrEmpty(channelInfo.subSid) || StringUtil.isNullOrEmpty(channelInfo.topSid)) {
                    Toast.makeText(getContext(), "获取频道信息失败", Toast.LENGTH_SHORT).show();
                } else {
                    ActivityNavigator.toMobileChannel(getContext(),
                            channelInfo.topSid,
                            channelInfo.subSid);
                }

            }
        });

        onlineListView = (PullToRefreshListView) findViewById(R.id.lv_online);
        // Only pulling from the top is enabled. Further pages come through statusHelper's
        // load-more callbacks rather than the pull gesture.
        onlineListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        onlineListView.setScrollingWhileRefreshingEnabled(true);
        // This listener is later replaced by the one that is also given statusHelper, once
        // statusHelper exists.
        onlineListView.setOnScrollListener(new ImageScrollListener(ImageLoader.getInstance(), true, true));
        adapter = new OnlineUserAdapter(this);
        onlineListView.setAdapter(adapter);
        onlineListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The refresh goes out only when checkNetToast passes. Otherwise no request is
                // sent, and the list's j call is posted 100 ms later.
                if (checkNetToast()) {
                    isFirstPage = true;
                    isPullRefreshing = true;
                    // A pull refresh starts again from offset 0, so its response clears and
                    // refills onlineUsers.
                    pageIndex = 1;
                    requestOnlineUsers(0, 40);
                } else {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onlineListView.j();
                        }
                    }, 100);
                }
            }
        });

        statusHelper = new StatusLayoutController((StatusLayout) findViewById(R.id.status_layout));
        statusHelper.setLoadMoreListener(new StatusLayoutController.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Worked page arithmetic: starting from pageIndex 1, this becomes 2 and requests
                // offset (2 - 1) * 40 = 40 with limit 40. The next call asks for offset 80.
                isFirstPage = false;
                pageIndex++;
                requestOnlineUsers((pageIndex - 1) * 40, 40);
            }

            @Override
            public boolean checkCanLoadMore() {
                // When canLoadMore is true or there is no network, finishLoadMore is scheduled for
                // 500 ms later and false is returned. In every other case true is returned.
                if (canLoadMore || !isNetworkAvailable()) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            statusHelper.finishLoadMore();
                        }
                    }, 500);
                    return false;
                }
                return true;
            }
        });
        // Images pause while the list scrolls, and its end asks for the next page.
        onlineListView.setOnScrollListener(new ImageScrollListener(ImageLoader.getInstance(), true, true, statusHelper));

        privateChatRecordItem = findViewById(R.id.private_chat_record_item);
        // The private-chat entry stays hidden until the first non-empty id list arrives, and it is
        // never hidden again after that.
        privateChatRecordItem.setVisibility(View.GONE);
        privateChatRecordItem.setOnClickListener(privateChatClickListener);

        chatMessageContainer = (ViewGroup) findViewById(R.id.layout_chat_message_container);
        chatMessageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the banner opens the private-chat screen only when the network check
                // passes and the activity is still alive.
                if (checkNetToast() && isAlive()) {
                    openPrivateChat();
                }
            }
        });

        // The banner content is inflated once and kept inside the container. Showing and hiding it
        // toggles only the container's visibility.
        chatMessageView = LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_message, null);
        chatMessageText = (TextView) chatMessageView.findViewById(R.id.tv_chat_message);
        chatMessageCloseView = chatMessageView.findViewById(R.id.iv_chat_message_close);
        chatMessageCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideChatMessage();
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chatMessageContainer.addView(chatMessageView, params);
    }


    private void showChatMessage(ChannelOneChat0neMessage chatMessage) {
        // Any pending hide is cancelled first, so each new message restarts the 3000 ms timer. For
        // example, messages at 0 s and 2 s leave the banner up until 5 s instead of hiding it at 3
        // s.
        getHandler().removeCallbacks(hideChatMessageTask);
        hideChatMessage();
        // Only the sender's nickname is shown, not the message text.
        chatMessageText.setText(String.format("%s", chatMessage.formNickname));
        chatMessageContainer.setVisibility(View.VISIBLE);
        getHandler().postDelayed(hideChatMessageTask, 3 * 1000);
    }

    private void hideChatMessage() {
        chatMessageContainer.setVisibility(View.GONE);
    }

    /**
     * One shared instance, so removeCallbacks in showChatMessage can cancel the exact Runnable
     * that was posted.
     */
    private Runnable hideChatMessageTask = new Runnable() {
        @Override
        public void run() {
            hideChatMessage();
        }
    };

    private void requestOnlineUsers(int index, int limit) {
        // The ids are read again from the intent rather than from channelInfo. If either is empty,
        // the activity toasts and finishes instead of sending a request.
        Intent intent = getIntent();
        String subSidStr = intent.getStringExtra("subSid");
        String topSidStr = intent.getStringExtra("topSid");
        if (StringUtils.isEmpty(subSidStr) || StringUtils.isEmpty(topSidStr)) {
            toast("获取当前子频道id失败");
            finish();
        } else {
            // The result arrives asynchronously as the onUpdateOnlineUserIdList event, which reads
            // isFirstPage to decide between replacing and appending.
            CoreManager.getCore(IGameVoiceCore.class).requestChannelOnlineUserList(index, limit, subSidStr, topSidStr);
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateChannelOneChat0neMessage(ChannelOneChat0neMessage message, List<ChannelOneChat0neMessage> messages) {
        //判断当前是否是点对点信息
        if (message.formUid != 0 && message.toUid != 0) {
            //判断并不是自己发出去的点对点信息
            Long metaId = CoreManager.getAuthCore().getUserId();
            // A banner appears only when both uids are nonzero, marking a point-to-point message,
            // and the sender is not the logged-in user.
            if (message.formUid != metaId) {
                showChatMessage(message);
            }
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateMobileChannelAllMemberList() {
        // Only a redraw is needed, because getView reads roles and the viewer's own role afresh on
        // every bind.
        adapter.notifyDataSetChanged();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateKickOffOnlineUser(long usrid) {
        // Returns early when the activity is gone or the list is empty or null, so nothing is
        // redrawn.
        if (!isAlive() || onlineUsers == null || onlineUsers.size() <= 0) {
            return;
        }
        UserInfo deleteInfo = null;
        // The match is found first and removed after the loop, because removing inside a for-each
        // over a LinkedList would throw ConcurrentModificationException. Only the first row with
        // that id is removed.
        for (UserInfo userInfo : onlineUsers) {
            if (userInfo.userId == usrid) {
                deleteInfo = userInfo;
                break;
            }
        }
        if (deleteInfo != null) {
            onlineUsers.remove(deleteInfo);
            adapter.notifyDataSetChanged();
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateMobileChannelAdminList(String cid, LongSparseArray<MobileChannelMemberInfo> adinList) {
        // Redraws only when the event's channel id equals the current mobile channel's id. Admin
        // changes for any other channel are ignored.
        MobileChannelInfo mobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
        if (mobileChannelInfo != null && StringUtils.isEqual(cid, mobileChannelInfo.channelId)) {
            adapter.notifyDataSetChanged();
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onUpdateOnlineUserIdList(LinkedList<Long> linkedList, CoreError error) {
        Logger2.info("GameVoiceChannelOnlineActivity", ">>> onlineUidList.size()=" + linkedList.size());
        // Every response clears the loading status first, whatever its outcome.
        hideStatus();
        // On error, both refresh indicators are finished and the reload view is shown. onlineUsers
        // is left unchanged.
        if (error != null) {
            onlineListView.j();
            statusHelper.finishLoadMore();
            showReload();
        } else {
            // An empty result finishes both indicators and sets canLoadMore to true.
            if (linkedList == null || linkedList.size() == 0) {
                onlineListView.j();
                statusHelper.finishLoadMore();
                canLoadMore = true;
                // The no-data fragment goes into the status container only for a first page. An
                // empty later page keeps the rows already shown.
                if (isFirstPage) {
                    View status_container = findViewById(R.id.status_container);
                    NoDataFragment fragment = NoDataFragment.newInstance(R.drawable.icon_mobile_channel_bear,
                            "当前子频道没有用户哦！");

                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(status_container.getId(), fragment, "STATUS_TAG")
                            .commitAllowingStateLoss();
                }
            } else {
                canLoadMore = false;
                if (linkedList != null && linkedList.size() > 0) {
                    List<UserInfo> pageList = new ArrayList<UserInfo>();
                    for (Long uid : linkedList) {
                        // Each id becomes a placeholder with a default nickname until its details
                        // arrive. Because that nickname is non-empty, private chat with the row is
                        // already allowed before the details are merged.
                        UserInfo userInfo = new UserInfo();
                        userInfo.userId = uid;
                        userInfo.nickName = "手机YY新人";
                        pageList.add(userInfo);
                    }

                    // Worked case: a pull refresh returning 40 ids clears the old rows and adds
                    // 40, and a following page of 40 appends to give 80 rows.
                    if (isFirstPage) {
                        isPullRefreshing = false;
                        onlineUsers.clear();
                        onlineUsers.addAll(pageList);
                    } else {
                        onlineUsers.addAll(pageList);
                    }
                    adapter.notifyDataSetChanged();
                    onlineListView.j();
                    statusHelper.finishLoadMore();

                }
                // The private-chat entry is shown on the first non-empty page and then stays
                // visible.
                if (privateChatRecordItem.getVisibility() == View.GONE) {
                    privateChatRecordItem.setVisibility(View.VISIBLE);
                }

                // Details are queried only for this page's ids. The top sid comes from the core's
                // current state, not from the intent extra.
                long topSid = CoreManager.getGameVoiceCore().getCurrentTopSid();

                // Success, failure and error come back as the events named by these three strings,
                // which are handled below.
                CoreManager.getCore(IProtocol.class).queryChannelOnlineUserInfos(topSid,
                        linkedList, "onQuerySubChannelOnlineUserInfo", "onQuerySubChannelOnlineUserInfoFail", "onQuerySubChannelOnlineUserInfoEror");
            }
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onQuerySubChannelOnlineUserInfo(List<UserInfo> userInfoList) {
        Logger2.info("GameVoiceSubChannelOnlineActivity", ">>>>>>> userInfos.size()=" + userInfoList.size());
        Logger2.info("GameVoiceSubChannelOnlineActivity", ">>>>>>>>>> onUpdateOnlineUserInfoList use time=" + (System.currentTimeMillis() - requestStartTime) + " ms");

        // Merges incoming details by userId into the existing placeholders. Ids not found in
        // onlineUsers are ignored, and each incoming entry updates at most one row. The cost is
        // incoming entries times rows, for example 40 × 80 comparisons after the second page.
        if (userInfoList != null && userInfoList.size() > 0) {
            for (UserInfo userInfo : userInfoList) {
                for (UserInfo onlineUser : onlineUsers) {
                    if (onlineUser.userId == userInfo.userId) {
                        onlineUser.gender = userInfo.gender;
                        onlineUser.nickName = userInfo.nickName;
                        onlineUser.role = userInfo.role;
                        onlineUser.userId = userInfo.userId;
                        onlineUser.iconUrl_100_100 = userInfo.iconUrl_100_100;
                        onlineUser.iconIndex = userInfo.iconIndex;
                        break;
                    }
                }
            }
        }
        // Redraws even when the incoming list is empty or null.
        adapter.notifyDataSetChanged();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onQuerySubChannelOnlineUserInfoFail(String msg) {
        // Shows the failure message from the details query as given.
        toast(msg);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onQuerySubChannelOnlineUserInfoEror() {
        toast("获取现场用户信息异常");
    }

    /**
     * Opens the private-chat screen without a target user, unlike the per-row listener in getView.
     */
    private View.OnClickListener privateChatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openPrivateChat();
        }
    };


    /**
     * No extras are put on the intent, so no specific user is passed to the chat screen.
     */
    private void openPrivateChat() {
        Intent intent = new Intent(getContext(), GameVoiceChannelPrivateChatActivity.class);
        ActivityNavigator.startActivity(getContext(), intent);
    }

    private void openPrivateChatWithUser(long uid, String nickName) {
        Intent intent = new Intent(getContext(), GameVoiceChannelPrivateChatActivity.class);
        // The chat screen receives the target uid and nickname under these two extra keys.
        intent.putExtra("channel_one_message", uid);
        intent.putExtra("nick_message", nickName);
        ActivityNavigator.startActivity(getContext(), intent);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyKickOff() {
        Toast.makeText(getContext(), "踢人成功", Toast.LENGTH_SHORT).show();
        // This removes the row of the user chosen when the kick dialog was opened. When the list
        // becomes empty, the no-data fragment replaces the status container.
        if (selectedUser != null) {
            updateKickOffOnlineUser(selectedUser.userId);
        }
        // Checked after the removal, so kicking the last remaining user shows the empty state.
        if (adapter.getCount() == 0) {
            View status_container = findViewById(R.id.status_container);
            NoDataFragment fragment = NoDataFragment.newInstance(R.drawable.icon_mobile_channel_bear,
                    "当前子频道没有用户哦！");

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(status_container.getId(), fragment, "STATUS_TAG")
                    .commitAllowingStateLoss();
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyKickOffFail(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyKickOffError() {
        Toast.makeText(getContext(), "踢人时发生异常,请稍后再试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the three kick choices. They differ only in label, duration argument and the notice
     * sent to the kicked user. The duration argument is minutes times 60: 60, 300 and 1800.
     */
    private void initKickOffDialogs() {
        DialogItem dialogItem = new DialogItem("1分钟不允许进入", new DialogItem.DialogItemAction() {
            @Override
            public void execute() {
                // Channel ids come from the core's current ChannelInfo, not from the intent
                // extras. The ids and the target uid are narrowed to int, so only the low 32 bits
                // of each long are sent.
                ChannelInfo channelInfo = CoreManager.getGameVoiceCore().getCurrentChannelInfo();
                MobileChannelInfo mobileChannelInfo = GameVoiceSubChannelOnlineActivity.this.channelInfo;
                UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
                // Nothing happens when no cached login user exists. A missing ChannelInfo shows a
                // toast and logs an error instead of kicking.
                if (userInfo != null) {
                    String myName = userInfo.nickName;
                    if (channelInfo != null) {
                        String toastContent = "您被\"" + myName + "\"请离手频,1分钟不能进入";
                        // The notice, which contains the kicker's nickname, is encoded with the
                        // platform default charset because getBytes takes no charset.
                        CoreManager.getGameVoiceCore().kickOff((int) channelInfo.topSid, (int) channelInfo.subSid, (int) selectedUser.userId, 1 * 60, toastContent.getBytes());
                    } else {
                        Toast.makeText(getContext(), "频道参数有误", Toast.LENGTH_SHORT).show();
                        Logger2.error(this, "kickOff channelInfo is null");
                    }
                }
            }
        });
        kickOffDialogItems.add(dialogItem);
        // Same as the one-minute item, with a duration argument of 5 * 60 = 300.
        dialogItem = new DialogItem("5分钟不允许进入", new DialogItem.DialogItemAction() {
            @Override
            public void execute() {
                ChannelInfo channelInfo = CoreManager.getGameVoiceCore().getCurrentChannelInfo();
                MobileChannelInfo mobileChannelInfo = GameVoiceSubChannelOnlineActivity.this.channelInfo;
                UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
                if (userInfo != null) {
                    String myName = userInfo.nickName;
                    if (channelInfo != null) {
                        String toastContent = "您被\"" + myName + "\"请离手频,5分钟不能进入";
                        CoreManager.getGameVoiceCore().kickOff((int) channelInfo.topSid, (int) channelInfo.subSid, (int) selectedUser.userId, 5 * 60, toastContent.getBytes());
                    } else {
                        Toast.makeText(getContext(), "频道参数有误", Toast.LENGTH_SHORT).show();
                        Logger2.error(this, "kickOff channelInfo is null");
                    }
                }
            }
        });
        kickOffDialogItems.add(dialogItem);

        // Same as the one-minute item, with a duration argument of 30 * 60 = 1800.
        dialogItem = new DialogItem("30分钟不允许进入", new DialogItem.DialogItemAction() {
            @Override
            public void execute() {
                ChannelInfo channelInfo = CoreManager.getGameVoiceCore().getCurrentChannelInfo();
                MobileChannelInfo mobileChannelInfo = GameVoiceSubChannelOnlineActivity.this.channelInfo;
                UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
                if (userInfo != null) {
                    String myName = userInfo.nickName;
                    if (channelInfo != null) {
                        String toastContent = "您被\"" + myName + "\"请离手频,30分钟不能进入";
                        CoreManager.getGameVoiceCore().kickOff((int) channelInfo.topSid, (int) channelInfo.subSid, (int) selectedUser.userId, 30 * 60, toastContent.getBytes());
                    } else {
                        Toast.makeText(getContext(), "频道参数有误", Toast.LENGTH_SHORT).show();
                        Logger2.error(this, "kickOff channelInfo is null");
                    }
                }
            }
        });
        kickOffDialogItems.add(dialogItem);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onUpdateChanelMember(UserInfo userInfo, boolean flag) {
        adapter.updateUserRole(userInfo);
    }

    /**
     * Reads the activity's onlineUsers directly and keeps no copy, so positions always match that
     * list.
     */
    class OnlineUserAdapter extends BaseAdapter {

        private Context context;

        public OnlineUserAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object getItem(int position) {
            return getUser(position);
        }

        @Override
        public int getCount() {
            // Reports 0 rather than failing when onlineUsers is null.
            return onlineUsers != null ? onlineUsers.size() : 0;
        }

        /**
         * Updates the first row with the same userId and redraws. An id that is not in the list
         * changes nothing.
         */
        public void updateUserRole(UserInfo roleInfo) {
            if (onlineUsers != null) {
                for (UserInfo userInfo : onlineUsers) {
                    if (userInfo.userId == roleInfo.userId) {
                        userInfo.role = roleInfo.role;
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        public UserInfo getUser(int position) {
            // Throws for a position outside the list. ListView only asks for positions below
            // getCount.
            return onlineUsers.get(position);
        }

        public void removeUser(int kickPosition) {
            // Positions outside 0 to size - 1 are ignored, so no exception is thrown and no redraw
            // happens.
            if (kickPosition >= 0 && kickPosition < onlineUsers.size()) {
                onlineUsers.remove(kickPosition);
                notifyDataSetChanged();
            }
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids shift whenever a row is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new holder and view are made when there is no view or the view carries no tag.
            // Otherwise the holder is taken from the tag.
            if (convertView == null || convertView.getTag() == null) {
                viewHolder = new ViewHolder();
                convertView = inflateItemView(convertView, viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final UserInfo user = getUser(position);

            // Only the selected row shows its menu, with indicator level 1. Other rows are
            // collapsed only if their view currently shows a menu.
            if (user.userId == selectedUserId) {
                viewHolder.menuLayout.setVisibility(View.VISIBLE);
                viewHolder.menuIndicatorView.getDrawable().setLevel(1);
            } else if (viewHolder.menuLayout.getVisibility() == View.VISIBLE) {
                viewHolder.menuLayout.setVisibility(View.GONE);
                viewHolder.menuIndicatorView.getDrawable().setLevel(0);
            }

            // The logged-in user's own row has no menu indicator, and its click handler below
            // ignores taps.
            if (isSelfUser(user)) {
                viewHolder.menuIndicatorView.setVisibility(View.GONE);
            } else {
                viewHolder.menuIndicatorView.setVisibility(View.VISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo myUserInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
                    // Tapping the selected row again sets the selection to 0, and tapping another
                    // row moves the selection there. Each tap redraws all rows.
                    if (user == null || myUserInfo == null || user.userId != myUserInfo.userId) {
                        if (selectedUserId == user.userId) {
                            selectedUserId = 0;
                        } else {
                            selectedUserId = user.userId;
                        }
                        notifyDataSetChanged();
                    }
                }
            });

            // Each promotion button carries its row's UserInfo as its tag. The promotion listeners
            // read the uid and role from the tag when clicked.
            viewHolder.addMemberTextButton.setTag(user);
            viewHolder.addMemberImageButton.setTag(user);

            viewHolder.addAdminTextButton.setTag(user);
            viewHolder.addAdminImageButton.setTag(user);

            //设置管理层与会员
            MobileChannelRole currentRole = CoreManager.getGameVoiceCore().getCurrentLoginUserRole();
            IAuthCore authCore = CoreManager.getCore(IAuthCore.class);
            // Anonymous users cannot be promoted. Their admin buttons are hidden, and their member
            // buttons are shown but disabled and greyed.
            if (authCore.isAnonymousUser(user.userId)) {
                viewHolder.addAdminImageButton.setVisibility(View.GONE);
                viewHolder.addAdminTextButton.setVisibility(View.GONE);
                viewHolder.addMemberTextButton.setEnabled(false);
                viewHolder.addMemberImageButton.setEnabled(false);
                viewHolder.addMemberTextButton.setTextColor(Color.parseColor("#a6a3a3"));
                viewHolder.addMemberImageButton.setVisibility(View.VISIBLE);
                viewHolder.addMemberTextButton.setVisibility(View.VISIBLE);
            } else {
                View.OnClickListener addMemberClickListener = createAddMemberListener(user);
                MobileChannelRole userRole = ChannelRoleUtil.trans2MobileChannelRole(user.role);
                // Visitors are offered the member action, which only Admin or Chair viewers can
                // use. Visitor and Member viewers see it disabled.
                if (userRole == MobileChannelRole.JustVisitor) {
                    viewHolder.addAdminTextButton.setVisibility(View.GONE);
                    viewHolder.addAdminImageButton.setVisibility(View.GONE);
                    viewHolder.addMemberImageButton.setVisibility(View.VISIBLE);
                    viewHolder.addMemberTextButton.setVisibility(View.VISIBLE);

                    if (currentRole == MobileChannelRole.Admin || currentRole == MobileChannelRole.Chair) {
                        viewHolder.addMemberTextButton.setEnabled(true);
                        viewHolder.addMemberImageButton.setEnabled(true);
                        viewHolder.addMemberTextButton.setTextColor(getResources().getColor(R.color.common_color_11));
                        viewHolder.addMemberImageButton.setOnClickListener(addMemberClickListener);
                        viewHolder.addMemberTextButton.setOnClickListener(addMemberClickListener);
                    } else if (currentRole == MobileChannelRole.JustVisitor || currentRole == MobileChannelRole.Member) {
                        viewHolder.addMemberImageButton.setEnabled(false);
                        viewHolder.addMemberTextButton.setEnabled(false);
                        viewHolder.addMemberTextButton.setTextColor(Color.parseColor("#a6a3a3"));
                    }
                } else {
                    // Users with any other role are offered the admin action instead. Only a Chair
                    // viewer gets it enabled, and only on a Member row. An existing Admin row
                    // stays disabled.
                    viewHolder.addMemberImageButton.setVisibility(View.GONE);
                    viewHolder.addMemberTextButton.setVisibility(View.GONE);
                    viewHolder.addAdminImageButton.setVisibility(View.VISIBLE);
                    viewHolder.addAdminTextButton.setVisibility(View.VISIBLE);
                    if (currentRole == MobileChannelRole.Chair) {
                        View.OnClickListener addAdminClickListener = createAddAdminListener(user);
                        if (userRole == MobileChannelRole.Admin) {
                            viewHolder.addAdminImageButton.setEnabled(false);
                            viewHolder.addAdminTextButton.setEnabled(false);
                            viewHolder.addAdminTextButton.setTextColor(Color.parseColor("#a6a3a3"));
                        } else if (userRole == MobileChannelRole.Member || userRole == MobileChannelRole.JustVisitor) {
                            viewHolder.addAdminImageButton.setEnabled(true);
                            viewHolder.addAdminTextButton.setEnabled(true);
                            viewHolder.addAdminTextButton.setTextColor(getResources().getColor(R.color.common_color_11));
                            viewHolder.addAdminImageButton.setOnClickListener(addAdminClickListener);
                            viewHolder.addAdminTextButton.setOnClickListener(addAdminClickListener);
                        }
                    } else {
                        viewHolder.addAdminImageButton.setEnabled(false);
                        viewHolder.addAdminTextButton.setEnabled(false);
                        viewHolder.addAdminTextButton.setTextColor(Color.parseColor("#a6a3a3"));
                    }
                }
            }

            // Kick is reset to disabled on every bind because row views are reused. It is enabled
            // below only when the role rule allows it.
            viewHolder.kickOffImageButton.setEnabled(false);
            viewHolder.kickOffTextButton.setEnabled(false);
            viewHolder.kickOffTextButton.setTextColor(Color.parseColor("#a6a3a3"));

            if (channelInfo != null && user != null) {
                MobileChannelRole beKickedRole = ChannelRoleUtil.trans2MobileChannelRole(user.role);
                // A Chair may kick anyone, while an Admin may kick only Members and visitors. For
                // example, an Admin viewing another Admin's row keeps the greyed buttons.
                if (currentRole == MobileChannelRole.Chair ||
                        (currentRole == MobileChannelRole.Admin && (beKickedRole == MobileChannelRole.Member || beKickedRole == MobileChannelRole.JustVisitor))) {
                    View.OnClickListener kickOffClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isLogined()) {
                                showLoginDialog();
                            } else {
                                // selectedUser must be set before the dialog opens. The dialog
                                // actions read it, and notifyKickOff removes its row.
                                selectedUser = user;
                                getDialogManager().showListDialog("请设置请离时长", kickOffDialogItems, getString(R.string.str_cancel));
                            }
                        }
                    };
                    viewHolder.kickOffImageButton.setEnabled(true);
                    viewHolder.kickOffTextButton.setEnabled(true);
                    viewHolder.kickOffTextButton.setTextColor(getResources().getColor(R.color.common_color_11));
                    viewHolder.kickOffImageButton.setOnClickListener(kickOffClickListener);
                    viewHolder.kickOffTextButton.setOnClickListener(kickOffClickListener);
                }
            }

            if (user != null) {
                String imgUrl = FaceHelper.getFaceUrl(user.iconUrl_100_100, user.iconIndex);
                // The URL is stored as the avatar's tag, so rebinding a row with the same URL
                // skips reloading the image.
                if (imgUrl != null && !imgUrl.equals(viewHolder.avatarView.getTag())) {
                    viewHolder.avatarView.setTag(imgUrl);
                    FaceHelper.loadFace(user.iconUrl_100_100, user.iconIndex,
                            FaceHelper.FaceType.FriendFace,
                            viewHolder.avatarView,
                            ImageOptions.defaultOptions(), R.drawable.default_portrait);
                }
                viewHolder.nickNameView.setText(user.nickName);
                // Tapping the avatar opens that user's profile, whatever the viewer's role.
                viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.toUserInfo(getContext(), user.userId);
                    }
                });
            }

            // Private chat requires login, a positive user id and a non-empty nickname. Otherwise
            // it shows a toast saying the user does not exist.
            View.OnClickListener privateChatClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isLogined()) {
                        showLoginDialog();
                    } else {
                        if (user != null) {
                            if (user.userId > 0 && !StringUtils.isEmpty(user.nickName)) {
                                openPrivateChatWithUser(user.userId, user.nickName);
                            } else {
                                Toast.makeText(getContext(), "该用户不存在", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            };

            IAuthCore authApi = CoreManager.getCore(IAuthCore.class);
            // Anonymous users cannot be messaged. Their buttons are disabled and greyed, and no
            // listener is set on them.
            if (authApi.isAnonymousUser(user.userId)) {
                viewHolder.privateChatImageButton.setEnabled(false);
                viewHolder.privateChatTextButton.setEnabled(false);
                viewHolder.privateChatTextButton.setTextColor(Color.parseColor("#a6a3a3"));
            } else {
                viewHolder.privateChatImageButton.setEnabled(true);
                viewHolder.privateChatTextButton.setEnabled(true);
                viewHolder.privateChatTextButton.setTextColor(getResources().getColor(R.color.common_color_11));
                viewHolder.privateChatImageButton.setOnClickListener(privateChatClickListener);
                viewHolder.privateChatTextButton.setOnClickListener(privateChatClickListener);
            }

            // The role icon depends on the role and gender. Any gender other than Female passes
            // true.
            viewHolder.roleIconView.setImageBitmap(RoleIconHelper
                    .getRoleIcon(user.role, user.gender != UserInfo.Gender.Female, false));

            return convertView;

        }

        /**
         * The captured user is used only for logging and the null check. The uid and role that are
         * sent come from the clicked view's tag, which getView sets to the same user. If parsing
         * an id throws, the error is logged and that id stays 0. Without a tag, uid 0 and the
         * value "20" are sent.
         */
        private View.OnClickListener createAddMemberListener(UserInfo loginUserInfo) {
            final UserInfo user = loginUserInfo;
            View.OnClickListener addMemberClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isLogined()) {
                        showLoginDialog();
                    } else {
                        UserInfo mUserInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
                        MobileChannelInfo mobileChannelInfo = GameVoiceSubChannelOnlineActivity.this.channelInfo;
                        Logger2.info(this, "addMemberClickListener userInfo: " + user + " mUserInfo: " + mUserInfo +
                                " mobileChannelInfo: " + mobileChannelInfo);
                        if (user != null && mUserInfo != null && mobileChannelInfo != null) {
                            int topSid = 0;
                            try {
                                topSid = StringUtils.parseInt(mobileChannelInfo.topSid);
                            } catch (Exception e) {
                                Logger2.error(this, "change2Member topSid parseInt error = " + e.getMessage());
                            }
                            int subSid = 0;
                            try {
                                subSid = StringUtils.parseInt(mobileChannelInfo.subSid);
                            } catch (Exception e) {
                                Logger2.error(this, "change2Member subSid parseInt error = " + e.getMessage());
                            }
                            UserInfo userInfo = (UserInfo) v.getTag();
                            int uid = 0;
                            String reason = "20";
                            if (userInfo != null) {
                                // The userId is narrowed to int, and the role is sent as its
                                // string form.
                                uid = (int) userInfo.userId;
                                reason = "" + userInfo.role;
                            }
                            CoreManager.getGameVoiceCore().change2Member(topSid, subSid, uid, reason);
                        } else {
                            Toast.makeText(getContext(), "参数有误，设置失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };
            return addMemberClickListener;
        }

        /**
         * Same flow as createAddMemberListener, but it calls change2Admin. getView attaches it
         * only for Chair viewers on Member rows.
         */
        private View.OnClickListener createAddAdminListener(UserInfo loginUserInfo) {
            final UserInfo user = loginUserInfo;
            View.OnClickListener addAdminClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isLogined()) {
                        showLoginDialog();
                    } else {
                        MobileChannelInfo mobileChannelInfo = GameVoiceSubChannelOnlineActivity.this.channelInfo;
                        UserInfo mUserInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
                        Logger2.debug(this, "addAdminClickListener userInfo: " + user + " mUserInfo: " + mUserInfo +
                                " mobileChannelInfo: " + mobileChannelInfo);
                        if (user != null && mUserInfo != null && mobileChannelInfo != null) {
                            int topSid = 0;
                            try {
                                topSid = StringUtils.parseInt(mobileChannelInfo.topSid);
                            } catch (Exception e) {
                                Logger2.error(this, "change2Admin topSid parseInt error = " + e.getMessage());
                            }
                            int subSid = 0;
                            try {
                                subSid = StringUtils.parseInt(mobileChannelInfo.subSid);
                            } catch (Exception e) {
                                Logger2.error(this, "change2Admin subSid parseInt error = " + e.getMessage());
                            }
                            UserInfo userInfo = (UserInfo) v.getTag();
                            int uid = 0;
                            String role = "20";
                            if (userInfo != null) {
                                uid = (int) userInfo.userId;
                                role = "" + userInfo.role;
                            }
                            CoreManager.getGameVoiceCore().change2Admin(topSid, subSid, uid, role);
                        } else {
                            Toast.makeText(getContext(), "参数有误，设置失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };
            return addAdminClickListener;
        }

        /**
         * Inflates a fresh row and fills every holder field. The caller uses the returned view,
         * because reassigning the parameter does not change the caller's variable.
         */
        private View inflateItemView(View convertView, ViewHolder viewHolder) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_gamevoice_subchannel_online_item, null);
            viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_portrait);
            viewHolder.roleIconView = (RecycleImageView) convertView.findViewById(R.id.iv_role_icon);
            viewHolder.nickNameView = (TextView) convertView.findViewById(R.id.tv_nick_name);
            viewHolder.menuIndicatorView = (ImageView) convertView.findViewById(R.id.iv_menu_indicator);
            viewHolder.menuLayout = (ViewGroup) convertView.findViewById(R.id.itemlayout_menu);
            viewHolder.addAdminImageButton = (Button) convertView.findViewById(R.id.add_admin_image_btn);
            viewHolder.addAdminTextButton = (Button) convertView.findViewById(R.id.add_admin_txt_btn);
            viewHolder.addMemberImageButton = (Button) convertView.findViewById(R.id.add_member_image_btn);
            viewHolder.addMemberTextButton = (Button) convertView.findViewById(R.id.add_member_txt_btn);
            viewHolder.privateChatImageButton = (Button) convertView.findViewById(R.id.private_chat_image_btn);
            viewHolder.privateChatTextButton = (Button) convertView.findViewById(R.id.private_chat_txt_btn);
            viewHolder.kickOffImageButton = (Button) convertView.findViewById(R.id.kickoff_image_btn);
            viewHolder.kickOffTextButton = (Button) convertView.findViewById(R.id.kickoff_txt_btn);
            return convertView;
        }

        /**
         * Each action has an image button and a text button, and getView always gives both the
         * same enabled state and listener.
         */
        class ViewHolder {
            CircleImageView avatarView;
            RecycleImageView roleIconView;
            TextView nickNameView;
            ImageView menuIndicatorView;
            ViewGroup menuLayout;
            Button addAdminImageButton, addAdminTextButton;
            Button addMemberImageButton, addMemberTextButton;
            Button privateChatTextButton, privateChatImageButton;
            Button kickOffTextButton, kickOffImageButton;
        }

        /**
         * Returns false when either user is null, and compares by userId only.
         */
        private boolean isSelfUser(UserInfo userInfo) {
            UserInfo myUserInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
            return userInfo != null && myUserInfo != null && userInfo.userId == myUserInfo.userId;
        }
    }
}
